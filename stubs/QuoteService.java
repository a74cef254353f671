/*
 * Stand-in for the public quote web service that MainActivity.fetchQuote asks, which these
 * machines cannot reach. It keeps a few public-domain sayings of its own and answers
 * method=getQuote&format=json with one of them, chosen at random, as a JSON object with quoteText
 * and quoteAuthor; any other method gets HTTP 400. The app reaches it through the JVM's standard
 * proxy properties (http.proxyHost, http.proxyPort), so it reads the query of whatever URL it is
 * sent. Run it with: java stubs/QuoteService.java PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class QuoteService {
    private static final String[][] QUOTES = {
            {"The unexamined life is not worth living.", "Socrates"},
            {"Well begun is half done.", "Aristotle"},
            {"A journey of a thousand miles begins with a single step.", "Lao Tzu"},
            {"Early to bed and early to rise makes a man healthy, wealthy and wise.", "Benjamin Franklin"},
            {"Whatever you are, be a good one.", "Abraham Lincoln"},
            {"Nothing in life is to be feared, it is only to be understood.", "Marie Curie"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", QuoteService::answer);
        server.start();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        if ("getQuote".equals(query.get("method")) && "json".equals(query.get("format"))) {
            String[] quote = QUOTES[ThreadLocalRandom.current().nextInt(QUOTES.length)];
            send(exchange, 200, "{\"quoteText\":\"" + json(quote[0]) + "\",\"quoteAuthor\":\"" + json(quote[1]) + "\"}");
        } else {
            send(exchange, 400, "{\"error\":\"unknown method\"}");
        }
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
