package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A reply of the server stand-in: {"Type":..,"Message":..,"Data":..}, or raw bytes for files. */
public class Reply {

    /** Thrown by an endpoint to answer at once, e.g. with Type 401 when the token is unknown. */
    public static class Failure extends RuntimeException {
        final Reply reply;

        Failure(Reply reply) {
            super(reply.message);
            this.reply = reply;
        }
    }

    final Map<String, String> headers = new LinkedHashMap<>();
    int status = 200;
    String contentType = "application/json; charset=utf-8";
    private int type;
    private String message;
    private Object data;
    private byte[] raw;

    public static Reply ok(Object data) {
        return ok("成功", data);
    }

    public static Reply ok(String message, Object data) {
        Reply r = new Reply();
        r.type = 1;
        r.message = message;
        r.data = data;
        return r;
    }

    public static Reply fail(int type, String message) {
        Reply r = new Reply();
        r.type = type;
        r.message = message;
        return r;
    }

    public static Reply unauthorized() {
        return fail(401, "登录已失效，请重新登录");
    }

    static Reply notFound(String path) {
        Reply r = fail(404, "no such path: " + path);
        r.status = 404;
        return r;
    }

    /** A file's bytes, as a static file server sends them. */
    public static Reply raw(byte[] body, String contentType) {
        Reply r = new Reply();
        r.raw = body;
        r.contentType = contentType;
        return r;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Failure asFailure() {
        return new Failure(this);
    }

    byte[] body() {
        if (raw != null) {
            return raw;
        }
        JsonObject o = new JsonObject();
        o.addProperty("Type", type);
        o.addProperty("Message", message);
        o.add("Data", data == null ? null : State.GSON.toJsonTree(data));
        return StubServer.json(o).getBytes(StandardCharsets.UTF_8);
    }
}
