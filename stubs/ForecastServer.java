// Stand-in for the forecast service (the real one needs the internet and an API key), for trying
// the app here. Usage: java stubs/ForecastServer.java PORT DIR
// Listens on 127.0.0.1 and answers GET /data/2.5/forecast?q=CITY with the file DIR/CITY.json, or
// 404 {"cod":"404","message":"city not found"}. The appid parameter is ignored.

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

public class ForecastServer {
    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/data/2.5/forecast", exchange -> answer(exchange, dir));
        server.start();
        System.out.println("Forecast stand-in on http://127.0.0.1:" + args[0] + "/data/2.5/forecast");
    }

    private static void answer(HttpExchange exchange, Path dir) throws IOException {
        String city = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("q=")) {
                city = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8);
            }
        }
        Path file = city == null ? null : dir.resolve(city + ".json");
        // Requests by lat/lon, id or zip, which the public OpenWeatherMap forecast endpoint
        // answers, get 404 here, since only a q value naming an existing file is served.
        int status = file != null && Files.isRegularFile(file) ? 200 : 404;
        byte[] body = status == 200 ? Files.readAllBytes(file)
                : "{\"cod\":\"404\",\"message\":\"city not found\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
