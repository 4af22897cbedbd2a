// Stand-in of an outside host: a small Xtream Codes IPTV server for tests and local runs, not the real thing.
// Run: java stubs/XtreamServer.java PORT [USER PASS] [--no-timeshift]   (data read from stubs/xtream on each request)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class XtreamServer {
    static { System.setProperty("java.awt.headless", "true"); }
    private static final String[] TITLES = {"Le Journal", "Météo", "Le Magazine", "Documentaire", "Film du jour", "Série", "Sport en direct", "Jeu télévisé"};
    private static final DateTimeFormatter XMLTV = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
    private final Path dataDir;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;
    public volatile String user, pass;
    public volatile boolean timeshift = true;

    public XtreamServer(Path dataDir, String user, String pass) {
        this.dataDir = dataDir;
        this.user = user;
        this.pass = pass;
    }

    public XtreamServer start(int port) throws IOException {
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

    /** Requests so far whose path starts with pathPrefix, e.g. "/live/demo/demo/101.ts". */
    public int hits(String pathPrefix) {
        return hits.entrySet().stream().filter(e -> e.getKey().startsWith(pathPrefix)).mapToInt(Map.Entry::getValue).sum();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            if (path.startsWith("/logos/") && path.endsWith(".png")) { send(ex, 200, "image/png", logo(path)); return; }
            String[] live = path.split("/"); // "", "live", USER, PASS, "ID.ts"
            boolean isLive = live.length == 5 && live[1].equals("live") && live[4].endsWith(".ts");
            if (!isLive && !path.equals("/player_api.php") && !path.equals("/xmltv.php")) { send(ex, 404, "text/plain", "Not found".getBytes()); return; }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String u = isLive ? live[2] : q.get("username"), p = isLive ? live[3] : q.get("password");
            if (!user.equals(u) || !pass.equals(p)) { send(ex, 401, "text/plain", "Unauthorized".getBytes()); return; }
            if (isLive) send(ex, 200, "video/mp2t", ts());
            else if (path.equals("/xmltv.php")) send(ex, 200, "application/xml; charset=utf-8", xmltv().getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", api(q.get("action"), q.get("category_id"),
                    "http://" + ex.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String api(String action, String categoryId, String base) throws IOException {
        if ("get_live_categories".equals(action)) return Files.readString(dataDir.resolve("categories.json"));
        if ("get_live_streams".equals(action)) {
            StringJoiner out = new StringJoiner(",\n", "[", "]");
            for (String s : streams()) {
                if (categoryId == null || categoryId.equals(field(s, "category_id"))) out.add(s.replaceAll("\"logo:([^\"]*)\"", "\"" + base + "/logos/$1.png\""));
            }
            return out.toString();
        }
        // get_server_info (and any other action): account and server, "timeshift" at the root only when on.
        return "{\"user_info\":{\"username\":\"" + user + "\",\"password\":\"" + pass + "\",\"auth\":1,\"status\":\"Active\"},"
                + "\"server_info\":{\"url\":\"127.0.0.1\",\"port\":\"" + port() + "\",\"server_protocol\":\"http\",\"timezone\":\""
                + ZoneId.systemDefault() + "\"}" + (timeshift ? ",\"timeshift\":\"1\"" : "") + "}";
    }

    /** Today's guide in the default time zone: 1-hour slots from 00:00 to tomorrow 00:00 for every channel with an epg_channel_id. */
    private String xmltv() throws IOException {
        StringBuilder channels = new StringBuilder(), programmes = new StringBuilder();
        // A real Xtream server's guide comes from its own sources; this stub invents one for the
        // current day on each request, cycling titles from a fixed list.
        ZonedDateTime day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()), end = day.plusDays(1);
        Set<String> seen = new HashSet<>();
        for (String s : streams()) {
            String id = esc(field(s, "epg_channel_id")), name = esc(field(s, "name"));
            if (id.isEmpty() || !seen.add(id)) continue;
            channels.append("<channel id=\"").append(id).append("\"><display-name>").append(name).append("</display-name></channel>\n");
            int n = seen.size();
            for (ZonedDateTime t = day; t.isBefore(end); t = t.plusHours(1), n++) {
                String title = TITLES[n % TITLES.length];
                programmes.append("<programme start=\"").append(XMLTV.format(t)).append("\" stop=\"").append(XMLTV.format(t.plusHours(1)))
                        .append("\" channel=\"").append(id).append("\"><title>").append(title).append("</title><desc>")
                        .append(title).append(" sur ").append(name).append(".</desc></programme>\n");
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"XtreamServer stand-in\">\n" + channels + programmes + "</tv>\n";
    }

    private List<String> streams() throws IOException {
        return Pattern.compile("\\{[^{}]*}").matcher(Files.readString(dataDir.resolve("streams.json"))).results().map(MatchResult::group).toList();
    }

    /** Value of key in one flat JSON object ("" when absent). */
    private static String field(String obj, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(?:\"([^\"]*)\"|([^,}\\s]*))").matcher(obj);
        return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** MPEG-TS null packets: 0x47 0x1F 0xFF 0x10 then 184 x 0xFF. */
    private static byte[] ts() {
        // A real Xtream live URL keeps sending a channel's stream; this stub sends one fixed body
        // of 300 null packets, 56,400 bytes carrying no picture or sound, and then closes.
        byte[] b = new byte[188 * 300];
        Arrays.fill(b, (byte) 0xFF);
        for (int i = 0; i < b.length; i += 188) { b[i] = 0x47; b[i + 1] = 0x1F; b[i + 3] = 0x10; }
        return b;
    }

    /** A 64x64 PNG of one colour derived from the name. */
    private static byte[] logo(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.7f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    public static void main(String[] args) throws IOException {
        List<String> a = new ArrayList<>(List.of(args));
        boolean timeshift = !a.remove("--no-timeshift");
        XtreamServer s = new XtreamServer(Path.of("stubs/xtream"), a.size() > 1 ? a.get(1) : "demo", a.size() > 2 ? a.get(2) : "demo");
        s.timeshift = timeshift;
        s.start(Integer.parseInt(a.get(0)));
        System.out.println("XtreamServer stand-in on http://127.0.0.1:" + s.port() + " (user " + s.user + ", timeshift " + timeshift + ")");
    }
}
