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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SiteServer {
    private static final int OK = 100;
    private static final int NOT_FOUND = 101;
    private final Map<String, Object> data;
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
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = readAll(exchange);
            query.putAll(query(new String(body, StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
        Object reply;
        try {
            reply = answer(path, query);
        } catch (RuntimeException e) {
            reply = error(NOT_FOUND, "bad request: " + e.getMessage());
        }
        byte[] out = Json.write(reply).replace("{site}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> q) {
        switch (path) {
            case "api/config":
                // the config itself, state beside its fields: AppConfigRequest reads it whole
                Map<String, Object> config = new LinkedHashMap<>(map("config"));
                config.put("state", OK);
                return config;
            case "api/city/verifyLocation":
                return verifyLocation(q.get("province"), q.get("city"), q.get("district"));
            case "api/city/verifyDomain":
                return verifyDomain(q.get("domain"));
            case "api/home/func":
                return okList(list("func"));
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
            default:
                if (path.startsWith("api/home/") && data.containsKey(path.substring(9))) {
                    return okList(byCity(path.substring(9), q));
                }
                return null;
        }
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
        if (best == null) return error(NOT_FOUND, "no site city serves " + province + city + district);
        return ok(siteCity(best));
    }

    private Object verifyDomain(String domain) {
        for (Map<String, Object> c : list("cities")) {
            if (c.get("domain").equals(domain)) return ok(siteCity(c));
        }
        return error(NOT_FOUND, "unknown city domain " + domain);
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

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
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
