/*
 * Stand-in for the market server (PHP, not to be had here): answers the app's
 * /market/controller/*.php calls from catalogue.txt beside this file, serves the pictures in img/,
 * and keeps the orders it is sent in memory. Every reply is a JSON array in UTF-8.
 * Alone: java stubs/server/market/MarketServer.java PORT (from the project's folder).
 */
package market;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketServer {
    static final Path DIR = Paths.get("stubs/server/market");
    static final String[] PRODUCT = {"id", "shop_name", "shop_content", "shop_money", "shop_img_url",
            "shop_stock", "shop_robmoney", "shop_mainId", "shop_imgppt"};
    static final String[] IMAGE = {"id", "fatherId", "shop_img", "shop_content"};
    static final String[] LINE = {"id", "order_name", "order_content", "order_each", "order_imgUrl",
            "order_quantity", "order_shopId"};
    /** Lines of one submission come within this many milliseconds of each other. */
    static final long SUBMISSION_MS = 10000;

    private final List<Map<String, String>> products = new ArrayList<>();
    private final List<Map<String, String>> images = new ArrayList<>();
    private final List<Map<String, String>> lines = new ArrayList<>();
    private final HttpServer server;

    public MarketServer(int port) throws IOException {
        for (String row : Files.readAllLines(DIR.resolve("catalogue.txt"), StandardCharsets.UTF_8)) {
            String[] f = row.split("\\|", -1);
            if (f[0].equals("product")) {
                products.add(record(PRODUCT, f));
            } else if (f[0].equals("image")) {
                images.add(record(IMAGE, f));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/market/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> record(String[] keys, String[] fields) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], fields[i + 1]);
        }
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Behind a proxy the request line holds the absolute URL: route by its path.
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/market/img/") && Files.isRegularFile(DIR.resolve("img").resolve(name))) {
            send(exchange, "image/png", Files.readAllBytes(DIR.resolve("img").resolve(name)));
            return;
        }
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/market/";
        List<Map<String, String>> reply;
        switch (path.startsWith("/market/controller/") ? name : "") {
            case "SelectShop.php":
                reply = products(base, null);
                break;
            case "SidePPT.php":
                reply = products(base, q.get("id"));
                break;
            case "GetShop.php":
                reply = products(base, q.get("ShopId"));
                break;
            case "SelectViceImg.php":
                reply = images(base, q.get("fatherId"));
                break;
            case "ShopOrder.php":
                reply = order(q);
                break;
            case "SelectUserOrderInfo.php":
                reply = orders(q.get("name"), q.get("phone"));
                break;
            case "SelectOrderInfo.php":
                reply = orderLines(q.get("total"), q.get("times"), q.get("phone"));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        send(exchange, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Every product, or the one whose id is given; picture paths made absolute. */
    private List<Map<String, String>> products(String base, String id) {
        List<Map<String, String>> reply = new ArrayList<>();
        for (Map<String, String> product : products) {
            if (id == null || product.get("id").equals(id)) {
                Map<String, String> map = new LinkedHashMap<>(product);
                map.put("shop_img_url", base + product.get("shop_img_url"));
                map.put("shop_imgppt", product.get("shop_imgppt").isEmpty() ? "" : base + product.get("shop_imgppt"));
                reply.add(map);
            }
        }
        return reply;
    }

    private List<Map<String, String>> images(String base, String fatherId) {
        List<Map<String, String>> reply = new ArrayList<>();
        for (Map<String, String> image : images) {
            if (image.get("fatherId").equals(fatherId)) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("id", image.get("id"));
                map.put("shop_img", base + image.get("shop_img"));
                map.put("shop_content", image.get("shop_content"));
                reply.add(map);
            }
        }
        return reply;
    }

    /** Stores one order line; the lines of one submission share its time. */
    private synchronized List<Map<String, String>> order(Map<String, String> q) {
        long now = System.currentTimeMillis();
        String times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
        for (Map<String, String> line : lines) {
            if (line.get("username").equals(q.get("username")) && line.get("phone").equals(q.get("phone"))
                    && line.get("order_total").equals(q.get("total"))
                    && now - Long.parseLong(line.get("received")) < SUBMISSION_MS) {
                times = line.get("order_times");
            }
        }
        Map<String, String> line = new LinkedHashMap<>();
        line.put("id", String.valueOf(lines.size() + 1));
        line.put("order_name", q.get("name"));
        line.put("order_content", q.get("content"));
        line.put("order_each", q.get("each"));
        line.put("order_imgUrl", q.get("imgUrl"));
        line.put("order_quantity", q.get("quantity"));
        line.put("order_shopId", q.get("id"));
        line.put("order_total", q.get("total"));
        line.put("order_times", times);
        line.put("phone", q.get("phone"));
        line.put("username", q.get("username"));
        line.put("contents", q.get("contents"));
        line.put("received", String.valueOf(now));
        lines.add(line);
        return List.of(Map.of("id", line.get("id"), "order_times", times));
    }

    /** One entry per order of that buyer: its first line's product, its time and total. */
    private synchronized List<Map<String, String>> orders(String name, String phone) {
        Map<String, Map<String, String>> orders = new LinkedHashMap<>();
        for (Map<String, String> line : lines) {
            if (line.get("username").equals(name) && line.get("phone").equals(phone)) {
                Map<String, String> order = new LinkedHashMap<>();
                order.put("order_shopId", line.get("order_shopId"));
                order.put("order_times", line.get("order_times"));
                order.put("order_total", line.get("order_total"));
                orders.putIfAbsent(line.get("order_times") + "|" + line.get("order_total"), order);
            }
        }
        return new ArrayList<>(orders.values());
    }

    private synchronized List<Map<String, String>> orderLines(String total, String times, String phone) {
        List<Map<String, String>> reply = new ArrayList<>();
        for (Map<String, String> line : lines) {
            if (line.get("order_total").equals(total) && line.get("order_times").equals(times)
                    && line.get("phone").equals(phone)) {
                Map<String, String> map = new LinkedHashMap<>();
                for (String key : LINE) {
                    map.put(key, line.get(key));
                }
                reply.add(map);
            }
        }
        return reply;
    }

    static String json(List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            out.append(out.length() > 1 ? ",{" : "{");
            String sep = "";
            for (Map.Entry<String, String> e : row.entrySet()) {
                out.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                sep = ",";
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(s).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        MarketServer server = new MarketServer(Integer.parseInt(args[0]));
        System.out.println("market server stand-in on 127.0.0.1:" + server.port());
    }
}
