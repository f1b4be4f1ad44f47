package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The https side of the server stand-in (stands in for the platform's https hosts): the port that
 * https.proxyHost/https.proxyPort name. It answers CONNECT as an HTTP proxy does, then speaks TLS
 * with a self-signed certificate made for the app's https hosts and hands the decrypted requests
 * to the stand-in's plain HTTP port. The certificate's key store, made once with the JDK's keytool,
 * is also the trust store of the run (javax.net.ssl.trustStore).
 */
public final class TlsProxy {

    /** The hosts of the app's https URLs: the names the certificate is made for. */
    static final String[] HOSTS = {"api.sample-server.example", "portal-site.example", "localhost",
            "test10.learning-portal.example", "book.update-server.example", "update.learning-platform.example",
            "updates.example", "test10.learning-platform.example", "test10.elearning.example",
            "learning-api.example", "learning.example", "test10.example", "train.example"};
    public static final File KEY_STORE = new File("target/stub-tls.p12").getAbsoluteFile();
    public static final String PASSWORD = "stubserver";

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SSLContext context;
    private final int httpPort;

    TlsProxy(int port, int httpPort) throws IOException {
        this.httpPort = httpPort;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        try (InputStream in = new FileInputStream(keyStore())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket c = socket.accept();
                    pool.execute(() -> tunnel(c));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /** The key store, made with keytool when it is missing. */
    static synchronized File keyStore() throws IOException, InterruptedException {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getParentFile().mkdirs();
            File tmp = File.createTempFile("stub-tls", ".p12", KEY_STORE.getParentFile());
            tmp.delete();
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : HOSTS) {
                san.append(san.length() > 4 ? ",dns:" : "dns:").append(h);
            }
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=server stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", tmp.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            String out = StubServer.utf8(StubServer.readAll(p.getInputStream()));
            if (p.waitFor() != 0) {
                throw new IOException("keytool: " + out);
            }
            Files.move(tmp.toPath(), KEY_STORE.toPath(), StandardCopyOption.ATOMIC_MOVE);
        }
        return KEY_STORE;
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** CONNECT host:443, then TLS from the client relayed as plain HTTP to the stand-in. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket plain = new Socket("127.0.0.1", httpPort)) {
            String first = line(c.getInputStream());
            while (!line(c.getInputStream()).isEmpty()) {
                // the proxy request's headers
            }
            OutputStream out = c.getOutputStream();
            if (!first.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(c, "127.0.0.1", c.getPort(), false);
            tls.setUseClientMode(false);
            pool.execute(() -> copy(plain, tls));
            copy(tls, plain);
        } catch (IOException ignored) {
            // the client or the stand-in closed the connection
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // closed
        }
        try {
            to.close();
            from.close();
        } catch (IOException ignored) {
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch; (ch = in.read()) >= 0 && ch != '\n'; ) {
            if (ch != '\r') {
                b.append((char) ch);
            }
        }
        return b.toString();
    }
}
