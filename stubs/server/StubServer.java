/*
 * Stand-in for the internet hosts the app names (no machine here reaches them): one small
 * server on this machine, HTTPS on 443 and HTTP on 80 and 805, that serves files from a data
 * folder laid out as <host>/<path> (query strings ignored). A path with a "<path>.titles" file
 * beside it is a radio stream: its audio file is sent in a loop and, when the client asks with
 * "Icy-MetaData: 1", the answer carries icy-metaint and a StreamTitle block whenever the first
 * line of the titles file has changed. Certificate, trust store and hosts file are made by
 * scripts/aars.sh in target/server.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final int METAINT = 4096;

    public File data;

    public StubServer(File data) {
        this.data = data;
    }

    /** Starts the server once per JVM (Robolectric sandboxes each have their own statics). */
    public static synchronized void startOnce(File data, File keyStore) throws Exception {
        if (System.getProperty("stubserver.started") != null) return;
        new StubServer(data).start(keyStore);
        System.setProperty("stubserver.started", data.getAbsolutePath());
    }

    public void start(File keyStore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serve(https);
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50));
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 805), 50));
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            File file = new File(new File(data, host), ex.getRequestURI().getPath());
            File titles = new File(file.getPath() + ".titles");
            if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                ex.sendResponseHeaders(404, -1);
            } else if (titles.isFile()) {
                stream(ex, file, titles);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                ex.getResponseHeaders().set("Content-Type", type(file.getName()));
                if ("HEAD".equals(ex.getRequestMethod())) {
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, body.length);
                    ex.getResponseBody().write(body);
                }
            }
        } catch (IOException closedByClient) {
            // the client went away mid-answer
        } finally {
            ex.close();
        }
    }

    /** Sends the audio file in a loop, about 32 KB a second, with ICY titles when asked. */
    private void stream(HttpExchange ex, File audio, File titles) throws IOException {
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", type(audio.getName()));
        ex.getResponseHeaders().set("icy-name", "Stand-in radio");
        if (icy) ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        ex.sendResponseHeaders(200, 0);
        byte[] sound = Files.readAllBytes(audio.toPath());
        OutputStream out = ex.getResponseBody();
        String sent = null;
        for (int pos = 0; ; ) {
            int n = Math.min(METAINT, sound.length - pos);
            out.write(sound, pos, n);
            pos = (pos + n) % sound.length;
            if (n < METAINT) { // the file ended: loop back to fill the block
                out.write(sound, 0, METAINT - n);
                pos = METAINT - n;
            }
            if (icy) {
                String title = Files.readAllLines(titles.toPath(), StandardCharsets.UTF_8).stream()
                        .findFirst().orElse("");
                if (title.equals(sent)) {
                    out.write(0);
                } else {
                    byte[] meta = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                    int blocks = (meta.length + 15) / 16;
                    out.write(blocks);
                    out.write(meta);
                    out.write(new byte[blocks * 16 - meta.length]);
                    sent = title;
                }
            }
            out.flush();
            try {
                Thread.sleep(125);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html")) return "text/html";
        if (n.endsWith("_aac")) return "audio/mpeg"; // the stand-in stream holds MP3
        return "application/octet-stream";
    }

    public static void main(String[] args) throws Exception {
        startOnce(new File(args[0]), new File(args.length > 1 ? args[1] : "target/server/server.jks"));
        Thread.currentThread().join();
    }
}
