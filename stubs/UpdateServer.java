// Stand-in of an outside host: the app's private update server (version document and APK), not the real thing.
// Run: java stubs/UpdateServer.java PORT [VERSION_CODE VERSION_NAME]   (APK bytes read from stubs/update/iptv.apk)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateServer {
    private final Path dataDir;
    private final int versionCode;
    private final String versionName;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    public UpdateServer(Path dataDir, int versionCode, String versionName) {
        this.dataDir = dataDir;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public UpdateServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool = Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int hits(String pathPrefix) {
        return hits.entrySet().stream().filter(e -> e.getKey().startsWith(pathPrefix)).mapToInt(Map.Entry::getValue).sum();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] body;
            if (path.equals("/version.json")) {
                body = ("{\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionName + "\",\"apk\":\"iptv.apk\"}").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
            } else if (path.equals("/iptv.apk")) {
                body = Files.readAllBytes(dataDir.resolve("iptv.apk"));
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer s = new UpdateServer(Path.of("stubs/update"), args.length > 2 ? Integer.parseInt(args[1]) : 5, args.length > 2 ? args[2] : "1.4.0");
        s.start(Integer.parseInt(args[0]));
        System.out.println("UpdateServer stand-in on http://127.0.0.1:" + s.port() + " (version " + s.versionCode + " " + s.versionName + ")");
    }
}
