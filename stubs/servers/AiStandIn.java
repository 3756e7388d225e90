// Stand-in for the AI text service (Gemini generateContent, not reachable here): a local HTTP
// server that speaks the request and answer JSON FocusUtils.queryGemini uses and derives item
// names from the context named in the prompt. A plain stand-in, not a model.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AiStandIn {
    private static final Pattern TEXT = Pattern.compile("\"text\":\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern CONTEXT = Pattern.compile("context: (.+?)\\. ");

    private AiStandIn() {
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and points "smartpack.ai.url" at it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AiStandIn::answer);
        server.start();
        System.setProperty("smartpack.ai.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Matcher text = TEXT.matcher(read(exchange.getRequestBody()));
        Matcher context = text.find() ? CONTEXT.matcher(unescape(text.group(1))) : null;
        // No API key is checked here, unlike the Gemini API, which rejects a request without a
        // valid key; a prompt lacking a "context: <name>. " phrase gets 400 here, where Gemini
        // would still answer.
        if (!"POST".equals(exchange.getRequestMethod())
                || !exchange.getRequestURI().getPath().endsWith(":generateContent")
                || context == null || !context.find()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        String name = context.group(1).trim();
        String names = name + " map, " + name + " kit, " + name + " snacks\n";
        // Only one candidate's content and role are sent, unlike the Gemini API, which also sends
        // fields such as finishReason.
        String body = "{\n  \"candidates\": [\n    {\n      \"content\": {\n        \"parts\": [\n          {\n"
                + "            \"text\": \"" + escape(names) + "\"\n          }\n        ],\n"
                + "        \"role\": \"model\"\n      }\n    }\n  ]\n}\n";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                b.append(c);
                continue;
            }
            char e = s.charAt(++i);
            if (e == 'n') b.append('\n');
            else if (e == 'r') b.append('\r');
            else if (e == 't') b.append('\t');
            else if (e == 'u' && i + 4 < s.length()) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else b.append(e);
        }
        return b.toString();
    }
}
