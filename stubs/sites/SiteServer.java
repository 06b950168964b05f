/*
 * Stand-in for the two web sites the app reads: the horoscope site (daily pages with
 * "horoscope-panel" blocks, weekly pages with paragraphs) and the Yijing site (pages with
 * "separateur" and "prose_comment" blocks). It serves pages built from what is asked for, on
 * 127.0.0.1, for runs and tests; start() points the loaders' site settings at it.
 */
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class SiteServer {

    private static final String[] PANELS = {"global", "wellness", "love", "career"};

    private static final String[] SECTIONS = {"description", "judgment", "image", "line1", "line2",
            "line3", "line4", "line5", "line6", "lineAll"};

    private static HttpServer server;

    private SiteServer() {
    }

    /** Starts the server once on a free port and sets horoscope.site and yijing.site to it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", SiteServer::answer);
            server.start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("horoscope.site", base);
            System.setProperty("yijing.site", base);
        }
        return System.getProperty("horoscope.site");
    }

    /** The text the daily page of sign on day gives in panel ("love", "career", ...). */
    public static String dailyText(String sign, String day, String panel) {
        return "The " + panel + " outlook of " + sign + " for " + day + ".";
    }

    public static String weeklyText(String sign) {
        return "The week ahead of " + sign + ".";
    }

    /** The title and text of section k (0 description .. 9 lineAll) of hexagram number in lang. */
    public static String yijingTitle(int number, String lang, int k) {
        return "[" + lang + "] " + SECTIONS[k] + " of hexagram " + number;
    }

    public static String yijingText(int number, String lang, int k) {
        return "[" + lang + "] The " + SECTIONS[k] + " text of hexagram " + number + ".";
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        StringBuilder page = new StringBuilder("<html><body>");
        int status = 200;
        if (path.startsWith("/astrology/horoscope/") && query.containsKey("sign")) {
            for (String panel : PANELS) {
                page.append("<div class=\"horoscope-panel\">")
                        .append(dailyText(query.get("sign"), query.get("day"), panel)).append("</div>");
            }
        } else if (path.startsWith("/astrology/weekly-horoscope/") && path.endsWith(".html")) {
            String sign = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            page.append("<p>Weekly horoscope</p><p><em>").append(sign).append("</em></p><p>")
                    .append(weeklyText(sign)).append("</p><p>More signs</p>");
        } else if (path.equals("/wg/wengu.php") && query.containsKey("no")) {
            int number = Integer.parseInt(query.get("no"));
            String lang = query.getOrDefault("lang", "en");
            for (int k = 0; k < (number <= 2 ? 10 : 9); k++) {
                page.append("<div class=\"separateur\">").append(yijingTitle(number, lang, k)).append("</div>")
                        .append("<div class=\"prose_comment\">").append(yijingText(number, lang, k)).append("</div>");
            }
        } else {
            status = 404;
        }
        byte[] body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
