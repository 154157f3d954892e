// Stand-in for the game's server (hunt-server.example, which cannot be had here): a small HTTP
// server on loopback that keeps in memory what it is sent and answers the two calls of
// APIService. Run: java stubs/server/HuntServer.java PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HuntServer {

    /** group -> team -> its logs, oldest first. */
    private final Map<String, Map<String, List<Log>>> groups = new LinkedHashMap<>();
    private final HttpServer http;

    public HuntServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/Jacht/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        HuntServer server = new HuntServer(Integer.parseInt(args[0]));
        System.out.println("Game server stand-in on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // "", "Jacht", call, then its parts, each encoded by URLEncoder.
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        String body;
        if (parts.length == 7 && parts[2].equals("Log")) {
            body = log(decode(parts[3]), decode(parts[4]), decode(parts[5]), decode(parts[6]));
        } else if (parts.length == 4 && parts[2].equals("Get")) {
            body = get(decode(parts[3]));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String log(String group, String team, String lat, String lon) {
        Log log;
        try {
            log = new Log(Double.parseDouble(lat), Double.parseDouble(lon), Instant.now().truncatedTo(ChronoUnit.MILLIS));
        } catch (NumberFormatException e) {
            return "false";
        }
        groups.computeIfAbsent(group, g -> new LinkedHashMap<>()).computeIfAbsent(team, t -> new ArrayList<>()).add(log);
        return "true";
    }

    /** Each team's latest log, with its earlier positions as history. */
    private String get(String group) {
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<String, List<Log>> team : groups.getOrDefault(group, new LinkedHashMap<>()).entrySet()) {
            List<Log> logs = team.getValue();
            Log last = logs.get(logs.size() - 1);
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"group\":").append(quote(group))
                    .append(",\"tracker\":").append(quote(team.getKey()))
                    .append(",\"measureTime\":\"").append(last.time).append('"')
                    .append(',').append(last.fields())
                    .append(",\"history\":[");
            for (int i = 0; i < logs.size() - 1; i++) {
                json.append(i > 0 ? ",{" : "{").append(logs.get(i).fields()).append('}');
            }
            json.append("]}");
        }
        return json.append(']').toString();
    }

    private static String decode(String part) {
        return URLDecoder.decode(part, StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static class Log {

        final double lat;
        final double lon;
        final Instant time;

        Log(double lat, double lon, Instant time) {
            this.lat = lat;
            this.lon = lon;
            this.time = time;
        }

        String fields() {
            return "\"lat\":" + lat + ",\"lon\":" + lon + ",\"minAgo\":" + Duration.between(time, Instant.now()).toMinutes();
        }
    }
}
