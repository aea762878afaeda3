// Stand-in for the city portal's site API, which can't be had here: a small HTTP server on this
// machine (JDK only) that answers the app's requests from the data file beside it
// (site-data.json), in the envelope the app reads: {"state":100,"info":...} on success and
// {"state":<other>,"info":"<message>"} on an error. Paths and parameters: see the README.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SiteServer {
    private static final int OK = 100;
    private static final int FAILED = 101;
    private static final int INVALID = 102;
    private final Map<String, Object> data;
    /** The posts sent to api/post, in memory; post n's page is post/n.html. */
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final HttpServer http;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private SiteServer(Map<String, Object> data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with the given data file. */
    @SuppressWarnings("unchecked")
    public static SiteServer start(int port, Path dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        SiteServer server = new SiteServer((Map<String, Object>) Json.parse(text), port);
        server.http.start();
        return server;
    }

    /** The data file next to this source, from the repository root. */
    public static Path defaultData() {
        return Paths.get("stubs", "server", "site-data.json");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The requests answered so far, each as its path and query ("api/home/cityTop?cityId=1"). */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        SiteServer server = start(port, args.length > 1 ? Paths.get(args[1]) : defaultData());
        System.out.println("site server at " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = "POST".equals(exchange.getRequestMethod()) ? readAll(exchange) : new byte[0];
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            query.putAll(query(new String(body, StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
        Object reply;
        try {
            reply = answer(path, query, body);
        } catch (RuntimeException e) {
            reply = error(FAILED, "bad request: " + e.getMessage());
        }
        boolean page = reply instanceof String;
        byte[] out = (page ? (String) reply : Json.write(reply)).replace("{site}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> q, byte[] body) throws IOException {
        switch (path) {
            case "api/app/version":
                return ok(map("appVersion"));
            case "api/dating/video":
                return storeVideo(q.get("userId"), q.get("kind"), body);
            case "api/dating/voice":
                return storeVoice(q.get("userId"), body);
            case "api/config":
                // the config itself, state beside its fields: AppConfigRequest reads it whole
                Map<String, Object> config = new LinkedHashMap<>(map("config"));
                config.put("state", OK);
                return config;
            case "api/city/verifyLocation":
                return verifyLocation(q.get("province"), q.get("city"), q.get("district"));
            case "api/city/verifyDomain":
                return verifyDomain(q.get("domain"));
            case "api/city/list":
                List<Map<String, Object>> cities = new ArrayList<>();
                for (Map<String, Object> c : list("cities")) {
                    Map<String, Object> city = new LinkedHashMap<>();
                    city.put("cityId", String.valueOf(number(c.get("cityid"))));
                    city.put("domain", c.get("domain"));
                    city.put("chineseName", c.get("name"));
                    cities.add(city);
                }
                return okList(cities);
            case "api/home/func":
                return okList(list("func"));
            case "api/chat/token":
                return chatToken(Integer.parseInt(q.get("userId")), q.get("type"));
            case "api/search/hot":
                return ok(list("hotSearch"));
            case "api/home/lifeNewsType":
                return ok(byCity("lifeNewsType", q));
            case "api/home/recommendBusiness":
                return okList(nearest(byCity("recommendBusiness", q),
                        Double.parseDouble(q.get("lng")), Double.parseDouble(q.get("lat"))));
            case "api/home/shortJob":
                List<Map<String, Object>> jobs = new ArrayList<>();
                for (Map<String, Object> job : byCity("shortJob", q)) {
                    if (number(job.get("isApply")) == Integer.parseInt(q.get("isApply"))) jobs.add(job);
                }
                return okList(jobs);
            case "api/post":
                return post(q.get("cityId"), q.get("text"), q.get("audio"));
            default:
                if (path.matches("post/\\d+\\.html")) return postPage(Integer.parseInt(path.replaceAll("\\D", "")));
                if (path.startsWith("api/home/") && data.containsKey(path.substring(9))) {
                    return okList(byCity(path.substring(9), q));
                }
                return null;
        }
    }

    /**
     * Keeps a user's recorded video (the raw body) in a file and lists it under "videos":
     * {id, userId, kind, size, file}; the answer is the entry without its file.
     */
    private Object storeVideo(String userId, String kind, byte[] video) throws IOException {
        if (userId == null || userId.isEmpty()) return error(FAILED, "请先登录");
        if (!"dynamic".equals(kind) && !"auth".equals(kind)) return error(FAILED, "unknown video kind " + kind);
        if (video.length == 0) return error(FAILED, "empty video");
        Path file = Files.createTempFile("video", ".mp4");
        Files.write(file, video);
        return keep("videos", userId, kind, video.length, "file", file.toString());
    }

    /**
     * Keeps a site user's recorded voice intro (the raw body) in memory and lists it under "voices":
     * {id, userId, size, voice}; the answer is the entry without the recording.
     */
    private Object storeVoice(String userId, byte[] voice) {
        if (userId == null || userId.isEmpty()) return error(FAILED, "请先登录");
        if (!isUser(userId)) return error(FAILED, "no user " + userId);
        if (voice.length == 0) return error(FAILED, "empty voice");
        return keep("voices", userId, null, voice.length, "voice", voice);
    }

    /**
     * Lists an upload under name (started when the data has no such list) as {id, userId, kind (when
     * given), size} with what is kept of it under key, and answers the entry without that.
     */
    private synchronized Object keep(String name, String userId, String kind, int size, String key, Object kept) {
        data.putIfAbsent(name, new ArrayList<>());
        List<Map<String, Object>> uploads = list(name);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", uploads.size() + 1);
        entry.put("userId", userId);
        if (kind != null) entry.put("kind", kind);
        entry.put("size", size);
        Map<String, Object> info = new LinkedHashMap<>(entry);
        entry.put(key, kept);
        uploads.add(entry);
        return ok(info);
    }

    /** The rows of a list whose cityId is the one number the app sends. */
    private List<Map<String, Object>> byCity(String name, Map<String, String> q) {
        int cityId = Integer.parseInt(q.get("cityId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : list(name)) {
            if (number(row.get("cityId")) == cityId) rows.add(row);
        }
        return rows;
    }

    /** Sorted by distance from (lng, lat), each with its distance as text. */
    private static List<Map<String, Object>> nearest(List<Map<String, Object>> rows, double lng, double lat) {
        List<Map<String, Object>> sorted = new ArrayList<>();
        Map<Map<String, Object>, Double> meters = new HashMap<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> copy = new LinkedHashMap<>(row);
            double m = distance(lat, lng, ((Number) row.get("lat")).doubleValue(), ((Number) row.get("lng")).doubleValue());
            copy.put("distance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
            meters.put(copy, m);
            sorted.add(copy);
        }
        sorted.sort(Comparator.comparingDouble(meters::get));
        return sorted;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A site city that serves the place: same province and city, and same district if it names one. */
    private Object verifyLocation(String province, String city, String district) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : list("cities")) {
            if (!same(c.get("province"), province) || !same(c.get("city"), city)) continue;
            if (c.get("district") == null) {
                if (best == null) best = c;
            } else if (same(c.get("district"), district)) {
                best = c;
            }
        }
        if (best == null) return error(FAILED, "no site city serves " + province + city + district);
        return ok(siteCity(best));
    }

    /** A chat token for a user of the site: "<userId>:<type>:<hash of both>". */
    private Object chatToken(int userId, String type) {
        if (!isUser(String.valueOf(userId))) return error(FAILED, "no user " + userId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("token", userId + ":" + type + ":" + Integer.toHexString((userId + "/" + type).hashCode()));
        return ok(info);
    }

    /** Whether the data's users hold this user id. */
    private boolean isUser(String userId) {
        for (Map<String, Object> user : list("users")) {
            if (String.valueOf(number(user.get("userId"))).equals(userId)) return true;
        }
        return false;
    }

    private Object verifyDomain(String domain) {
        for (Map<String, Object> c : list("cities")) {
            if (c.get("domain").equals(domain)) return ok(siteCity(c));
        }
        return error(FAILED, "unknown city domain " + domain);
    }

    /** Stores a post of a site city (audio: an optional recording, base64) and answers its page url. */
    private synchronized Object post(String cityId, String text, String audio) {
        if (text == null || text.trim().isEmpty()) return error(INVALID, "帖子内容不能为空");
        Map<String, Object> post = new LinkedHashMap<>();
        for (Map<String, Object> c : list("cities")) {
            if (String.valueOf(number(c.get("cityid"))).equals(cityId)) post.put("city", c.get("name"));
        }
        if (post.isEmpty()) return error(FAILED, "请选择城市");
        post.put("text", text);
        if (audio != null && !audio.isEmpty()) post.put("audio", Base64.getDecoder().decode(audio));
        posts.add(post);
        return ok("{site}post/" + posts.size() + ".html");
    }

    /** The page of post n: its city, text and recording (null when there is no such post). */
    private synchronized String postPage(int n) {
        if (n < 1 || n > posts.size()) return null;
        Map<String, Object> post = posts.get(n - 1);
        String text = post.get("text").toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String audio = post.containsKey("audio") ? "<audio controls src=\"data:audio/mp4;base64,"
                + Base64.getEncoder().encodeToString((byte[]) post.get("audio")) + "\"></audio>" : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + post.get("city") + "</title></head><body><p>"
                + text + "</p>" + audio + "</body></html>";
    }

    private static Map<String, Object> siteCity(Map<String, Object> c) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", c.get("name"));
        info.put("cityid", c.get("cityid"));
        info.put("domain", c.get("domain"));
        return info;
    }

    /** Place names match with or without their 省/市/区/县 suffix. */
    private static boolean same(Object a, String b) {
        return a != null && b != null && trim(a.toString()).equals(trim(b));
    }

    private static String trim(String name) {
        return name.trim().replaceFirst("[省市区县]$", "");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> map(String name) {
        return (Map<String, Object>) data.get(name);
    }

    /** A list of the data, as the server keeps it now. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String name) {
        Object rows = data.get(name);
        if (rows == null) throw new IllegalArgumentException("no list " + name);
        return (List<Map<String, Object>>) rows;
    }

    private static int number(Object o) {
        return o == null ? -1 : ((Number) o).intValue();
    }

    private static Map<String, Object> ok(Object info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", OK);
        m.put("info", info);
        return m;
    }

    private static Map<String, Object> okList(List<?> rows) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("list", rows);
        return ok(info);
    }

    private static Map<String, Object> error(int state, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("info", message);
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }
}
