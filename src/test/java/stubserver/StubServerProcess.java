/*
 * Runs the test server as a child JVM and sends it control requests over HTTPS. port() starts the
 * child on its first call and blocks until the ready line. reset and drop both go through post,
 * which calls port() first, so whichever of them runs first also starts the server.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the stand-in server (stubserver.StubServer) once per test JVM, in its own process on the
 * test class path, and stops it when the JVM ends. The port is kept in a system property, so every
 * class loader of the JVM shares the one server.
 */
public final class StubServerProcess {
    private static final String PORT = "stubserver.port";

    private StubServerProcess() {
    }

    /** The server's port on 127.0.0.1; starts the server on first use. */
    public static synchronized int port() {
        String known = System.getProperty(PORT);
        if (known != null) return Integer.parseInt(known);
        try {
            // Uses the same java binary and class path as the tests, and the real port comes back
            // on the ready line. project.dir must be set, since new File(null) throws
            // NullPointerException.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), "stubserver.StubServer", "--port", "0")
                    .directory(new java.io.File(System.getProperty("project.dir"))).redirectErrorStream(true).start();
            // The hook is registered before any output is read, so the child is ended at JVM exit
            // even if it never gets ready.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("STUB-SERVER READY ")) System.out.println(line);
            // null means the child closed its output without ever saying ready.
            if (line == null) throw new IllegalStateException("the stand-in server did not start");
            // Keeps draining so the child never blocks on a full pipe; as a daemon thread it does
            // not hold the JVM open.
            Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
            drain.setDaemon(true);
            drain.start();
            // E.g. "STUB-SERVER READY 8443" stores "8443".
            System.setProperty(PORT, line.substring("STUB-SERVER READY ".length()).trim());
            return Integer.parseInt(System.getProperty(PORT));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drops every connection and all state, and loads the seed again with the given JSON merged
     * over it (maps key by key, lists item by item on "id"; null for the plain seed), e.g.
     * {"rooms":[{"id":"1001","endTime":"..."}]}.
     */
    public static void reset(String overlay) throws IOException {
        post("/__reset", overlay);
    }

    /** Closes every socket.io connection as a lost network would; the state stays. */
    public static void drop() throws IOException {
        post("/__drop", null);
    }

    private static void post(String path, String overlay) throws IOException {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream body = c.getOutputStream()) {
            body.write((overlay == null ? "" : overlay).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request; e.g. a 500 gives IOException "/__reset answered 500".
        if (c.getResponseCode() != 200) throw new IOException(path + " answered " + c.getResponseCode());
    }
}
