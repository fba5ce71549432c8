/*
 * Stand-in for the real current-weather service that the app's LocationUpdater asks: a small HTTP
 * server on this machine. GET /weather?lat=..&lon=.. answers in the JSON shape of a common public
 * current-weather API (coord.lat/lon, weather[0].id, main.temp in Kelvin, wind.deg), with values
 * worked out from the coordinates asked for. Alone: java stubs/weather/WeatherServer.java [port]
 */
package weather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    /** The port that the app's weather_url setting names. */
    public static final int PORT = 8089;
    private static final int[] CODES = {211, 310, 501, 601, 741, 800, 801, 803};

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", exchange -> {
            Map<String, Double> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], Double.parseDouble(parts[1]));
            }
            double lat = query.get("lat");
            double lon = query.get("lon");
            String body = String.format(Locale.US, "{\"coord\":{\"lat\":%s,\"lon\":%s},"
                    + "\"weather\":[{\"id\":%d}],\"main\":{\"temp\":%.2f},\"wind\":{\"deg\":%.0f}}",
                    lat, lon, CODES[(int) Math.floor(Math.abs(lat + lon)) % CODES.length],
                    303.15 - 0.5 * Math.abs(lat), (lon + 540) % 360);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }
}
