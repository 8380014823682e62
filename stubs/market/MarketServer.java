/*
 * Stand-in for the task market server (MyConstant.NVWA_URL), which can't be had here. It keeps
 * shared tasks in memory only, on 127.0.0.1:
 *   POST /task/share    form fields of a task   -> 200 "分享成功,编号:N" (a new id N)
 *   POST /task/collect  _id=N                   -> 200 "收藏成功,共N次"  (that task's collect count)
 *   POST /task/zan      _id=N                   -> 200 "点赞成功,共N次"  (that task's like count)
 * An id it does not hold is refused with 404 "没有这个任务:N".
 * Start: java stubs/market/MarketServer.java PORT
 */
package market;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MarketServer {
    private final Map<Integer, Map<String, String>> tasks = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> counts = new HashMap<>();
    private final HttpServer server;

    public MarketServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/task/share", this::share);
        server.createContext("/task/collect", exchange -> count(exchange, "收藏"));
        server.createContext("/task/zan", exchange -> count(exchange, "点赞"));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void share(HttpExchange exchange) throws IOException {
        int id = tasks.size() + 1;
        tasks.put(id, form(exchange));
        answer(exchange, 200, "分享成功,编号:" + id);
    }

    private synchronized void count(HttpExchange exchange, String what) throws IOException {
        String id = form(exchange).get("_id");
        Integer key = id != null && id.matches("\\d{1,9}") ? Integer.valueOf(id) : null;
        if (key == null || !tasks.containsKey(key)) {
            answer(exchange, 404, "没有这个任务:" + id);
            return;
        }
        int n = counts.computeIfAbsent(what, k -> new HashMap<>()).merge(key, 1, Integer::sum);
        answer(exchange, 200, what + "成功,共" + n + "次");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        MarketServer market = new MarketServer(Integer.parseInt(args[0]));
        System.out.println("market stand-in on http://127.0.0.1:" + market.port());
    }
}
