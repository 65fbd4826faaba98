// Stand-in for Google's geocoding web service and for the internet probe (http://www.google.com),
// neither of which can be reached here; not the real service. A plain HTTP server on 127.0.0.1:
// "/" answers 200 (the probe), and /maps/api/geocode/json?latlng=LAT,LNG answers in the service's
// JSON shape with the nearest place of places.csv beside this file, or ZERO_RESULTS when none lies
// within MAX_DISTANCE_KM. Start: java stubs/geocode/GeocodeServer.java PORT [PLACES_FILE]
package geocode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GeocodeServer {
    /** How far the nearest place may lie from the given point and still be its address. */
    private static final double MAX_DISTANCE_KM = 5;
    private static final double EARTH_RADIUS_KM = 6371;

    public static void main(String[] args) throws IOException {
        Path places = Paths.get(args.length > 1 ? args[1] : "stubs/geocode/places.csv");
        HttpServer server = start(Integer.parseInt(args[0]), places);
        System.out.println("Geocoding stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with the places of placesFile. */
    public static HttpServer start(int port, Path placesFile) throws IOException {
        final List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(placesFile, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                places.add(line.split(",", 3));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "text/plain", "OK");
            }
        });
        server.createContext("/maps/api/geocode/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "application/json", geocode(exchange.getRequestURI().getQuery(), places));
            }
        });
        server.start();
        return server;
    }

    /**
     * No key or language parameter is read, whereas Google's service refuses a request that lacks
     * a key.
     */
    private static String geocode(String query, List<String[]> places) {
        String latlng = null;
        for (String parameter : (query == null ? "" : query).split("&")) {
            if (parameter.startsWith("latlng=")) {
                latlng = parameter.substring("latlng=".length());
            }
        }
        String[] point = latlng == null ? new String[0] : latlng.split(",");
        if (point.length != 2) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        // A non-numeric latlng makes parseDouble throw out of the handler, so no JSON is sent,
        // whereas the service answers INVALID_REQUEST.
        double latitude = Double.parseDouble(point[0]);
        double longitude = Double.parseDouble(point[1]);
        String nearest = null;
        double nearestKm = MAX_DISTANCE_KM;
        for (String[] place : places) {
            double km = distanceKm(latitude, longitude, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
            if (km <= nearestKm) {
                nearestKm = km;
                nearest = place[2].trim();
            }
        }
        if (nearest == null) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        String address = nearest.replace("\\", "\\\\").replace("\"", "\\\"");
        // Always one result holding only formatted_address, whereas the service can send several
        // results with address_components, geometry and place_id.
        return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + address + "\"}]}";
    }

    /** Great-circle distance by the haversine formula. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    private static void reply(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
