/*
 * Stand-in for the operator's backend server (the hub the app posts to through
 * utils.HttpRequests, FlavourConstants.url_address) and for Google's Directions web service.
 * A small in-memory HTTP server on 127.0.0.1: backend requests under /api/..., directions under
 * /directions/json. Every answer is computed from the request and what the server holds
 * (passengers, orders, drivers, cards), in the form the app's result receivers parse. Where the
 * real backend sends an SMS code or a reset e-mail, this one prints the code to its output.
 * Requests of its own for tests: /api/test/addBalanceMovement, /api/test/setOutstanding.
 */
package com.galsalin.passengerapp.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class BackendServer {

    // the operator's base, as Utils.operatorBaseLatLon
    static final double OPERATOR_BASE_LAT = 53.460294;
    static final double OPERATOR_BASE_LON = -2.276604;

    final PrintStream out;
    final SecureRandom random = new SecureRandom();

    final Map<String, Passenger> passengers = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Driver> drivers = new ArrayList<>();
    final Map<String, JSONObject> pushRegistrations = new HashMap<>();
    final Map<String, PaymentIntent> paymentIntents = new HashMap<>();
    final Map<String, Passenger> setupIntents = new HashMap<>();

    int nextClientId = 1001;
    int nextOrderId = 1;
    int nextRegistrationId = 1;
    int nextCardId = 1;
    int nextIntentId = 1;

    private final PassengerRequests passengerRequests = new PassengerRequests(this);
    private final OrderRequests orderRequests = new OrderRequests(this);
    private final StripeRequests stripeRequests = new StripeRequests(this);
    private HttpServer server;

    public BackendServer(PrintStream out) {
        this.out = out;
        drivers.add(new Driver(1, "James Walker", "Car", "Toyota Prius", "MA19 KXT", "4.8", 0.010, 0.012));
        drivers.add(new Driver(2, "Amira Khan", "Car", "Skoda Octavia", "MF20 LPD", "4.9", -0.008, 0.020));
        drivers.add(new Driver(3, "Daniel Price", "ExecutiveCar", "Mercedes-Benz E-Class", "MX21 EXE", "5.0", 0.015, -0.010));
        drivers.add(new Driver(4, "Sofia Novak", "MPV", "Ford Galaxy", "MB18 MPV", "4.7", -0.012, -0.015));
        drivers.add(new Driver(5, "Tom Hughes", "MiniBus", "Mercedes-Benz Vito", "MV17 BUS", "4.6", 0.020, 0.025));
    }

    /** Starts serving on 127.0.0.1 (port 0: a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new BackendServer(System.out).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/api");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                String body = read(exchange.getRequestBody());
                JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                answer = answer(path.substring("/api".length()), exchange.getRequestURI().getRawQuery(), request);
            } else if (path.equals("/directions/json")) {
                answer = orderRequests.directions(exchange.getRequestURI().getRawQuery());
            } else {
                answer = null;
            }
            if (answer == null)
                status = 404;
        } catch (JSONException e) {
            answer = null;
            status = 400;
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
            status = 500;
        }

        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream body = exchange.getResponseBody();
            body.write(bytes);
            body.close();
        }
        exchange.close();
    }

    private String answer(String path, String query, JSONObject request) throws JSONException {
        String answer = passengerRequests.answer(path, query, request);
        if (answer == null)
            answer = orderRequests.answer(path, request);
        if (answer == null)
            answer = stripeRequests.answer(path, request);
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1)
            bytes.write(buffer, 0, count);
        return bytes.toString("UTF-8");
    }

    /* ---------- what the server holds ---------- */

    static class Passenger {
        String clientId, firstName, lastName, email, password, mobile;
        boolean mobileVerified;
        String verificationCode, resetCode;
        byte[] picture;
        final List<JSONObject> balanceHistory = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final Set<String> usedPromoCodes = new HashSet<>();
        double outstanding;

        double credit() {
            double sum = 0;
            for (JSONObject movement : balanceHistory)
                sum += movement.optDouble("Amount", 0);
            return round2(sum);
        }
    }

    static class Card {
        String id, brand, last4;
        int expMonth, expYear;
        boolean isDefault;
    }

    static class PaymentIntent {
        String id, clientSecret, clientId, cardId, status;
        double amount;
    }

    static class Driver {
        final int id;
        final String name, vehicleType, vehicleDesc, vehicleReg, rating, mobile, badgeNumber;
        double lat, lon;
        Order order; // the order the driver is serving, null when free

        Driver(int id, String name, String vehicleType, String vehicleDesc, String vehicleReg, String rating, double dLat, double dLon) {
            this.id = id;
            this.name = name;
            this.vehicleType = vehicleType;
            this.vehicleDesc = vehicleDesc;
            this.vehicleReg = vehicleReg;
            this.rating = rating;
            this.mobile = "+4477009001" + (10 + id);
            this.badgeNumber = "PH" + (1000 + id);
            this.lat = OPERATOR_BASE_LAT + dLat;
            this.lon = OPERATOR_BASE_LON + dLon;
        }

        String latLon() {
            return lat + "," + lon;
        }

        /** Moves up to stepMiles towards the point; true when it is there. */
        boolean moveTowards(double toLat, double toLon, double stepMiles) {
            double remaining = miles(lat, lon, toLat, toLon);
            if (remaining <= stepMiles) {
                lat = toLat;
                lon = toLon;
                return true;
            }
            lat += (toLat - lat) * stepMiles / remaining;
            lon += (toLon - lon) * stepMiles / remaining;
            return false;
        }
    }

    static class Order {
        final int id;
        String clientId;
        String fromLocation, fromPostcode, fromLatLong, toLocation, toPostcode, toLatLong;
        double[] from, to; // to is null for a free drive
        Date pickupTime;
        boolean laterJob;
        String paymentModel;
        int timelyMinutes;
        String promoCode;
        double promoPercent;
        final Map<String, Double> prices = new LinkedHashMap<>();
        boolean booked;
        String carType, paymentType, notes;
        int partnerId = -1;
        String state = "NotAllocated";
        Driver driver;
        String driverState;
        double totalPrice;
        String rating = "";

        Order(int id) {
            this.id = id;
        }

        double customerPrice(String type) {
            return round2(prices.get(type) * (100 - promoPercent) / 100);
        }
    }

    /* ---------- helpers ---------- */

    Passenger passenger(String clientId) {
        return clientId == null ? null : passengers.get(clientId);
    }

    Passenger passengerByEmail(String email) {
        for (Passenger passenger : passengers.values())
            if (passenger.email.equalsIgnoreCase(email.trim()))
                return passenger;
        return null;
    }

    Passenger passengerByMobile(String mobile) {
        String digits = mobile.replaceAll("\\D", "");
        if (digits.isEmpty())
            return null;
        for (Passenger passenger : passengers.values())
            if (passenger.mobile.replaceAll("\\D", "").equals(digits))
                return passenger;
        return null;
    }

    String code(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++)
            code.append(random.nextInt(10));
        return code.toString();
    }

    static JSONObject payload(JSONObject request) {
        JSONObject payload = request.optJSONObject("Payload");
        return payload == null ? new JSONObject() : payload;
    }

    /** The passenger a request is about: Payload.ClientId, else the envelope's SenderId. */
    static String clientId(JSONObject request) {
        String clientId = payload(request).optString("ClientId", "");
        return clientId.isEmpty() ? request.optString("SenderId", "") : clientId;
    }

    /** The usual answer: a JSON string holding the escaped JSON message. */
    static String escaped(JSONObject message) {
        return JSONObject.quote(message.toString());
    }

    static JSONObject message(String text) throws JSONException {
        return new JSONObject().put("Message", text);
    }

    static JSONObject message(String text, JSONObject payload) throws JSONException {
        return new JSONObject().put("Message", text).put("Payload", payload);
    }

    /** "lat,lon" to {lat, lon}; null when it is not a position (e.g. "Unknown"). */
    static double[] latLon(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 2)
            return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
