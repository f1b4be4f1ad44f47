/*
 * Replaces dalvik.system.DexFile on the JVM as a Robolectric shadow. The constructor ignores the
 * file name. loadDex creates a new instance by reflection, and that instance goes through the same
 * no-op constructor. entries walks target/classes and returns every .class file as a dotted class
 * name, whatever file was named. close does nothing.
 */
package com.sytanix.jz.testing;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for dalvik.system.DexFile: the JVM has no dex, so the "dex" is the build's
 * class folder. ARouter.init lists its entries to find the generated route classes, as on a device.
 */
@Implements(className = "dalvik.system.DexFile", isInAndroidSdk = false)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static Object loadDex(String sourcePathName, String outputPathName, int flags) throws Exception {
        // Builds the instance by name and returns it as Object, so outputPathName and flags play
        // no part.
        return Class.forName("dalvik.system.DexFile").getConstructor(String.class).newInstance(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        File root = new File("target/classes");
        // The cut is the root's absolute path length plus one for the separator that follows it.
        collect(root, root.getAbsolutePath().length() + 1, names);
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void collect(File dir, int cut, List<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which then adds no names.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, cut, names);
            } else if (f.getName().endsWith(".class")) {
                String path = f.getAbsolutePath();
                // Drops the root prefix and the 6 characters of ".class", then turns separators
                // into dots. For example, ROOT/com/a/B.class becomes com.a.B.
                names.add(path.substring(cut, path.length() - 6).replace(File.separatorChar, '.'));
            }
        }
    }
}
