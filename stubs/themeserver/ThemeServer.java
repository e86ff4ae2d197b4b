/*
 * Stand-in for the theme server: a small HTTP server on loopback that serves theme list pages and
 * suggestion lists from themes.json beside it, and one placeholder preview image for every image url.
 * Run by hand: themeserver.ThemeServer [port]; the app finds it through the theme.server property.
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ThemeServer {
    private static final String DIR = "stubs/themeserver/";

    /** Starts on loopback at the given port, 0 for a free one; the server's port is its address's. */
    public static HttpServer start(int port) throws Exception {
        final JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "themes.json")),
                StandardCharsets.UTF_8));
        final byte[] image = Files.readAllBytes(Paths.get(DIR + "preview.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/img/", ex -> send(ex, 200, image));
        server.createContext("/themes", ex -> answer(ex, data, "themes"));
        server.createContext("/suggests", ex -> answer(ex, data, "suggests"));
        server.start();
        return server;
    }

    private static void answer(HttpExchange ex, JSONObject data, String list) throws IOException {
        String query = "&" + ex.getRequestURI().getQuery() + "&";
        JSONObject app = data.optJSONObject(param(query, "appid"));
        if (app == null) {
            send(ex, 404, "unknown appid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONArray all = app.optJSONArray(list);
        int from = 0;
        int to = all.length();
        if (query.contains("&page=")) {
            int count = Integer.parseInt(param(query, "count"));
            from = Math.min((Integer.parseInt(param(query, "page")) - 1) * count, to);
            to = Math.min(from + count, to);
        }
        String host = "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        try {
            JSONArray page = new JSONArray();
            for (int i = from; i < to; i++) {
                JSONObject item = new JSONObject(all.getJSONObject(i).toString());
                page.put(item.put("img", host + "/img/" + item.getString("pkg") + ".png"));
            }
            send(ex, 200, new JSONObject().put(list, page).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The value of name in a query that starts and ends with '&'. */
    private static String param(String query, String name) {
        int start = query.indexOf("&" + name + "=") + name.length() + 2;
        return query.substring(start, query.indexOf('&', start));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("theme server on " + server.getAddress());
    }
}
