package com.sytanix.jz.util;

import java.io.File;

/** Local course files: the extension a URL names, whether a file is there, how many files a folder holds. */
public class FileUtil {

    private static final FileUtil instance = new FileUtil();

    public static FileUtil getInstance() {
        return instance;
    }

    /** "mp4" for ".../a.mp4?x=1"; "" when the URL's last segment has no extension. */
    public String getExtension(String url) {
        if (url == null) {
            return "";
        }
        // The query and fragment are cut first, so a dot in them is not read as the extension:
        // "a.mp4?v=1.2" gives "a.mp4".
        String name = url.replaceAll("[?#].*$", "");
        // With no slash, lastIndexOf gives -1 and the whole string is kept.
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // "a.tar.gz" gives "gz", and "a." gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public boolean exists(String path) {
        return new File(path).exists();
    }

    /** The number of files in the folder whose name ends with "." + extension. */
    public int countFiles(String folder, String extension) {
        File[] files = new File(folder).listFiles();
        int count = 0;
        // listFiles is null when the folder is missing or not a folder, which gives 0.
        for (int i = 0; files != null && i < files.length; i++) {
            // An empty extension matches names that end in a bare dot.
            if (files[i].isFile() && files[i].getName().endsWith("." + extension)) {
                count++;
            }
        }
        return count;
    }
}
