package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the e-learning platform's server (not the real one): a small HTTP server on the
 * JDK's com.sun.net.httpserver. The app's URLs are absolute with many hosts; the app reaches this
 * server through the JVM proxy settings, and it routes by path alone, ignoring host and case.
 * State lives in memory, seeded from the JSON files in stubs/server/data; every reply is computed
 * from the request and that state.
 */
public class StubServer {

    /** One endpoint: returns a {@link Reply}, or the Data of a Type 1 reply. */
    public interface Api {
        Object handle(Req req) throws Exception;
    }

    public final State state = new State();
    private final Map<String, Api> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private TlsProxy tls;

    public StubServer() {
        AccountApi.register(this);
        // start, login, home
        HomeApi.register(this);
        // me
        MeApi.register(this);
        // training classes
        TrainClassApi.register(this);
        // intelligent learning
        VideoApi.register(this);
        // e-books
        EbookApi.register(this);
        // course player
        PlayerApi.register(this);
        // push, version
        PushApi.register(this);
        // live, articles
        LiveApi.register(this);
    }

    /** Registers an endpoint under a path tail such as "mobile/GetUserInfo" (matched ignoring case). */
    public void on(String pathTail, Api api) {
        routes.put(pathTail.toLowerCase(Locale.ROOT).replaceAll("^/+", ""), api);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        server.tls = new TlsProxy(port == 0 ? 0 : port + 1, server.port());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The CONNECT port for https URLs (https.proxyPort); trust {@link TlsProxy#KEY_STORE}. */
    public int httpsPort() {
        return tls.port();
    }

    public void stop() {
        http.stop(0);
        tls.stop();
    }

    /** The longest registered tail that the request path ends with. */
    Api find(String path) {
        String p = path.toLowerCase(Locale.ROOT).replaceAll("^/+|/+$", "");
        while (true) {
            Api api = routes.get(p);
            if (api != null) {
                return api;
            }
            int slash = p.indexOf('/');
            if (slash < 0) {
                return null;
            }
            p = p.substring(slash + 1);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(this, ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            Api api = find(req.path);
            if (api == null) {
                reply = Reply.notFound(req.path);
            } else {
                Object out = api.handle(req);
                reply = out instanceof Reply ? (Reply) out : Reply.ok(out);
            }
        } catch (Reply.Failure f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(0, "服务器错误: " + e);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        byte[] body = reply.body();
        ex.getResponseHeaders().add("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String json(Object o) {
        return o instanceof JsonElement ? o.toString() : new Gson().toJson(o);
    }

    /** Runs the stand-in as a process: port from the first argument (default 8088), https CONNECT on the next. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("server stand-in on 127.0.0.1:" + s.port() + ", https CONNECT on " + s.httpsPort());
    }

    static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
