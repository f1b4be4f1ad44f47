package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Push, version: the update file the app reads as "version;apk-url" and the apk it names.
 * Both are files on the update host, computed from push.json (Version, Apk path, ApkSize).
 */
public class PushApi {

    static void register(StubServer s) {
        StubServer.Api ini = req -> {
            JsonObject p = s.state.seed("push");
            String host = req.headers.getFirst("Host");
            String text = p.get("Version").getAsString() + ";http://" + host + "/" + p.get("Apk").getAsString() + "\n";
            return Reply.raw(text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        };
        s.on("update/jizhun/androidupdate.ini", ini);
        s.on("update/app/androidupdate.ini", ini);
        s.on(s.state.seed("push").get("Apk").getAsString(), req -> {
            JsonObject p = s.state.seed("push");
            // Unlike a real apk, these bytes are not a ZIP archive, so they cannot be installed.
            byte[] apk = new byte[p.get("ApkSize").getAsInt()];
            byte[] label = ("apk " + p.get("Version").getAsString()).getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < apk.length; i++) {
                apk[i] = label[i % label.length];
            }
            return Reply.raw(apk, "application/vnd.android.package-archive");
        });
    }
}
