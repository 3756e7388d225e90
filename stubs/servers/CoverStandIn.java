// Stand-in for the web image search that finds a new list's cover (not reachable here): a local
// HTTP server answering GET /search?q=<list name>&key=<api key> with {"url": "<image URL>"}, the
// URL derived from the query, and serving that URL (GET /images/<name>.jpg) as a small plain
// image of one colour made from the name.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class CoverStandIn {

    private CoverStandIn() {
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and points "smartpack.cover.url" at it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", CoverStandIn::answer);
        server.createContext("/images/", CoverStandIn::image);
        server.start();
        System.setProperty("smartpack.cover.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 36);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = null;
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
            if (pair.startsWith("q="))
                query = URLDecoder.decode(pair.substring(2), "UTF-8");
        if (query == null || query.trim().isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        String url = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/images/"
                + URLEncoder.encode(query.trim().toLowerCase(), "UTF-8").replace("+", "%20") + ".jpg";
        byte[] bytes = ("{\"url\": \"" + AiStandIn.escape(url) + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
