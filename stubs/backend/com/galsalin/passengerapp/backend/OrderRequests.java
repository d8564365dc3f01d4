/*
 * Stand-in for the operator's backend: the operator settings, order, driver and rating requests,
 * and for Google's Directions web service (part of BackendServer). Drivers move a step on each
 * tracking request, so an allocated order goes to the pickup, on to the drop-off and completes.
 */
package com.galsalin.passengerapp.backend;

import com.galsalin.passengerapp.backend.BackendServer.Driver;
import com.galsalin.passengerapp.backend.BackendServer.Order;
import com.galsalin.passengerapp.backend.BackendServer.Passenger;
import com.galsalin.passengerapp.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import static com.galsalin.passengerapp.backend.BackendServer.OPERATOR_BASE_LAT;
import static com.galsalin.passengerapp.backend.BackendServer.OPERATOR_BASE_LON;
import static com.galsalin.passengerapp.backend.BackendServer.clientId;
import static com.galsalin.passengerapp.backend.BackendServer.escaped;
import static com.galsalin.passengerapp.backend.BackendServer.latLon;
import static com.galsalin.passengerapp.backend.BackendServer.message;
import static com.galsalin.passengerapp.backend.BackendServer.miles;
import static com.galsalin.passengerapp.backend.BackendServer.payload;
import static com.galsalin.passengerapp.backend.BackendServer.round2;

/**
 * Answers the passenger app's order, driver and rating requests, plus Directions queries, from the
 * orders and drivers held in BackendServer, so their state carries from one call to the next.
 * answer picks a handler by path and gives null for any other path. An availability check must
 * come first: it creates or refreshes the order, prices each vehicle type and stores those prices,
 * and a booking on that order is refused for a type it did not price. A booked order due soon is
 * given the nearest free driver of its type at once; otherwise a later tracking call retries the
 * allocation.
 */
class OrderRequests {

    // the vehicle types the operator serves (FlavourConstants): name, id, seats, start fee, price per mile, timely uplift %
    private static final Object[][] TARIFFS = {
            {Constants.CAR_TEXT, Constants.CAR, 4, 3.00, 1.80, null},
            {Constants.EXEC_TEXT, Constants.EXEC, 4, 5.00, 2.60, 25.0},
            {Constants.MPV_TEXT, Constants.MPV, 6, 4.00, 2.20, 15.0},
            {Constants.MINIBUS_TEXT, Constants.MINIBUS, 8, 6.00, 3.00, 40.0},
    };

    // timely booking: minutes per block, price per block, minimum booking minutes, miles per block
    private static final int BLOCK_DURATION = 60;
    private static final double PER_BLOCK_PRICE = 30.00;
    private static final int MIN_BOOKING_TIME = 120;
    private static final double PER_BLOCK_ALLOWED_DISTANCE = 20.0;

    private static final double MAX_BOOKING_RADIUS_MILES = 50.0;
    private static final double NEAR_RADIUS_MILES = 10.0;
    private static final double SPEED_MPH = 20.0;
    private static final double STEP_MILES = 0.5;
    private static final double CANCEL_FEE = 5.00;
    private static final long LATER_JOB_MILLIS = 15 * 60 * 1000;
    private static final String PROMO_CODE = "WELCOME10";
    private static final double PROMO_PERCENT = 10.0;

    private final BackendServer backend;

    OrderRequests(BackendServer backend) {
        this.backend = backend;
    }

    /** The answer to a request on this path, or null when the path is not one of these. */
    String answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "/operator/getTimelyBookingSettings":
                return timelyBookingSettings();
            case "/order/availability":
                return availability(request);
            case "/order/clientbooking":
                return confirmBooking(request);
            case "/order/listorder":
                return listOrders(request);
            case "/order/checkCancelFee":
                return checkCancelFee(order(request));
            case "/order/update":
                return updateOrder(order(request), payload(request));
            case "/passenger/rateDriver":
                return rateDriver(order(request), payload(request).optDouble("Rating"));
            case "/driver/nearestDrivers":
                return nearestDrivers(latLon(payload(request).optString("PassengerLocation")));
            case "/driver/myDriver":
                return myDriver(order(request));
            case "/driver/getpicture":
                return driverPicture(payload(request).optInt("DriverId"));
            default:
                return null;
        }
    }

    private Order order(JSONObject request) {
        try {
            return backend.orders.get(Integer.parseInt(request.optString("OrderId")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String timelyBookingSettings() throws JSONException {
        JSONArray uplifts = new JSONArray();
        for (Object[] tariff : TARIFFS)
            if (tariff[5] != null)
                uplifts.put(new JSONObject().put("VehicleType", tariff[0]).put("UpliftPercent", tariff[5]));
        return escaped(message("Timely booking settings", new JSONObject()
                .put("OperatorTimelyBookingSetting", new JSONObject()
                        .put("BlockDuration", BLOCK_DURATION)
                        .put("PerBlockPrice", PER_BLOCK_PRICE)
                        .put("MinBookingTime", MIN_BOOKING_TIME)
                        .put("PerBlockAllowedDistance", PER_BLOCK_ALLOWED_DISTANCE))
                .put("OperatorTimelyBookingRateUplifts", uplifts)
                .put("OperatorUnit", "Miles")));
    }

    /** Refusals of an availability check are plain JSON (no backslash), as the receiver reads them. */
    private static String refusal(String text) throws JSONException {
        return message(text).toString();
    }

    private String availability(JSONObject request) throws JSONException {
        JSONObject payload = payload(request);
        double[] from = latLon(payload.optString("FromLocationLatLong"));
        double[] to = latLon(payload.optString("ToLocationLatLong"));
        if (from == null)
            return refusal("No details found");
        if (miles(OPERATOR_BASE_LAT, OPERATOR_BASE_LON, from[0], from[1]) > MAX_BOOKING_RADIUS_MILES
                && (to == null || miles(OPERATOR_BASE_LAT, OPERATOR_BASE_LON, to[0], to[1]) > MAX_BOOKING_RADIUS_MILES))
            return refusal("Job not within radius");

        Passenger passenger = backend.passenger(clientId(request));
        String promoCode = payload.optString("PromotionalCode").trim().toUpperCase(Locale.US);
        if (!promoCode.isEmpty() && !promoCode.equals(PROMO_CODE))
            return refusal("Promo code: The code given was invalid. Please check the code and try again");
        if (!promoCode.isEmpty() && passenger != null && passenger.usedPromoCodes.contains(promoCode))
            return refusal("Promo code: The code given has already been used by you. Promotional codes can only be used once by each user");

        Order order = order(request);
        if (order == null || order.booked) {
            order = new Order(backend.nextOrderId++);
            backend.orders.put(order.id, order);
        }
        order.clientId = passenger == null ? null : passenger.clientId;
        order.fromLocation = payload.optString("FromLocation");
        order.fromPostcode = payload.optString("FromLocationPostcode");
        order.fromLatLong = payload.optString("FromLocationLatLong");
        order.toLocation = payload.optString("ToLocation");
        order.toPostcode = payload.optString("ToLocationPostcode");
        order.toLatLong = payload.optString("ToLocationLatLong");
        order.from = from;
        order.to = to;
        order.pickupTime = pickupTime(payload.optString("PickupTime"));
        order.laterJob = order.pickupTime.getTime() - System.currentTimeMillis() > LATER_JOB_MILLIS;
        order.paymentModel = payload.optString("PaymentModel");
        order.timelyMinutes = payload.optInt("TimelyMinutesBooked");
        order.promoCode = promoCode.isEmpty() ? null : promoCode;
        order.promoPercent = promoCode.isEmpty() ? 0 : PROMO_PERCENT;

        double tripMiles = to == null ? Double.NaN : miles(from[0], from[1], to[0], to[1]);
        List<Driver> nearDrivers = freeDrivers(from, null);
        JSONArray vehiclePrices = new JSONArray();
        for (Object[] tariff : TARIFFS) {
            String type = (String) tariff[0];
            order.prices.put(type, fare(tariff, tripMiles, order));
            List<Driver> typeDrivers = freeDrivers(from, type);
            vehiclePrices.put(new JSONObject()
                    .put("VehicleId", tariff[1])
                    .put("VehicleName", type)
                    .put("Seats", tariff[2])
                    .put("OperatorUserId", payload.optString("OperatorUserId"))
                    .put("Price", order.prices.get(type))
                    .put("CustomerPrice", order.customerPrice(type))
                    .put("ETA", typeDrivers.isEmpty() ? 0 : etaSeconds(typeDrivers.get(0), from))
                    .put("TypeOfETA", typeDrivers.isEmpty() ? "Estimate" : "Actual"));
        }

        JSONArray availableDrivers = new JSONArray();
        if (!order.laterJob)
            for (Driver driver : nearDrivers)
                availableDrivers.put(driverPosition(driver, from));

        Object[] defaultTariff = TARIFFS[0];
        String defaultType = (String) defaultTariff[0];
        return escaped(new JSONObject()
                .put("OrderId", String.valueOf(order.id))
                .put("Message", availableDrivers.length() > 0 ? "Drivers available" : "No drivers available now")
                .put("Payload", new JSONObject()
                        .put("AccountActive", false)
                        .put("LaterJob", order.laterJob)
                        .put("VehiclePrices", vehiclePrices)
                        .put("AvailableDrivers", availableDrivers)
                        .put("ETA", String.valueOf(nearDrivers.isEmpty() ? 0 : etaSeconds(nearDrivers.get(0), from)))
                        .put("Price", order.prices.get(defaultType))
                        .put("PromotedPrice", order.promoCode == null ? JSONObject.NULL : order.customerPrice(defaultType))
                        .put("MinimumPrice", fare(defaultTariff, Double.NaN, order))));
    }

    private static double fare(Object[] tariff, double tripMiles, Order order) {
        if ("Timely".equals(order.paymentModel)) {
            int minutes = order.timelyMinutes > 0 ? order.timelyMinutes : MIN_BOOKING_TIME;
            double fare = (minutes / BLOCK_DURATION) * PER_BLOCK_PRICE;
            if (tariff[5] != null)
                fare += fare * (Double) tariff[5] / 100;
            return round2(fare);
        }
        double startFee = (Double) tariff[3];
        double perMile = (Double) tariff[4];
        double minimum = startFee + perMile;
        if (Double.isNaN(tripMiles))
            return round2(minimum);
        return round2(Math.max(minimum, startFee + perMile * tripMiles));
    }

    private static Date pickupTime(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text.replace('T', ' '));
        } catch (ParseException e) {
            return new Date();
        }
    }

    private String confirmBooking(JSONObject request) throws JSONException {
        Order order = order(request);
        JSONObject payload = payload(request);
        Passenger passenger = backend.passenger(clientId(request));
        JSONArray specialRequests = payload.optJSONArray("SpecialRequests");
        String carType = specialRequests != null && specialRequests.length() > 0 ? specialRequests.optString(0) : Constants.CAR_TEXT;
        if (order == null)
            return JSONObject.quote("Order not found");
        if (order.booked)
            return JSONObject.quote("Booking already received");
        if (passenger == null)
            return JSONObject.quote("Please log in to book");
        if (!order.prices.containsKey(carType))
            return JSONObject.quote("Sorry, " + carType + " is not available");

        order.booked = true;
        order.clientId = passenger.clientId;
        order.carType = carType;
        order.paymentType = payload.optString("PaymentMethod", Constants.Cash);
        order.paymentModel = payload.optString("PaymentModel", order.paymentModel);
        order.notes = payload.optString("Notes");
        order.partnerId = payload.optInt("PartnerId", -1);
        order.totalPrice = order.customerPrice(carType);
        if (order.promoCode != null)
            passenger.usedPromoCodes.add(order.promoCode);
        if (order.laterJob)
            order.state = Constants.ORDER_STATE_LATER;
        else
            allocate(order);
        return JSONObject.quote("Booking received");
    }

    /** Gives the order the nearest free driver of its type, or leaves it waiting for one. */
    private void allocate(Order order) {
        List<Driver> candidates = freeDrivers(order.from, order.carType);
        if (candidates.isEmpty()) {
            order.state = Constants.ORDER_STATE_NODRIVERS;
            return;
        }
        order.driver = candidates.get(0);
        order.driver.order = order;
        order.state = Constants.ORDER_STATE_ALLOCATED;
        order.driverState = Constants.DRIVER_STATUS_ALLOCATED;
    }

    /** Free drivers (of the type, or of every type when null) near the position, nearest first. */
    private List<Driver> freeDrivers(double[] position, String vehicleType) {
        List<Driver> free = new ArrayList<>();
        for (Driver driver : backend.drivers)
            if (driver.order == null && (vehicleType == null || vehicleType.equals(driver.vehicleType))
                    && miles(driver.lat, driver.lon, position[0], position[1]) <= NEAR_RADIUS_MILES)
                free.add(driver);
        free.sort((a, b) -> Double.compare(miles(a.lat, a.lon, position[0], position[1]), miles(b.lat, b.lon, position[0], position[1])));
        return free;
    }

    private static int etaSeconds(Driver driver, double[] position) {
        return (int) Math.round(miles(driver.lat, driver.lon, position[0], position[1]) / SPEED_MPH * 3600);
    }

    private static JSONObject driverPosition(Driver driver, double[] position) throws JSONException {
        return new JSONObject()
                .put("DriverId", driver.id)
                .put("VehicleTypeText", driver.vehicleType)
                .put("LastKnownLatLon", driver.latLon())
                .put("ETA", String.valueOf(etaSeconds(driver, position)));
    }

    private String listOrders(JSONObject request) throws JSONException {
        Passenger passenger = backend.passenger(clientId(request));
        if (passenger == null)
            return escaped(message("Passenger not found"));
        int limit = payload(request).optInt("Limit", 50);
        List<Order> passengerOrders = new ArrayList<>();
        for (Order order : backend.orders.values())
            if (order.booked && passenger.clientId.equals(order.clientId))
                passengerOrders.add(0, order);

        JSONArray orderDetail = new JSONArray();
        for (Order order : passengerOrders.subList(0, Math.min(limit, passengerOrders.size())))
            orderDetail.put(new JSONObject()
                    .put("Id", String.valueOf(order.id))
                    .put("FromLocation", order.fromLocation)
                    .put("FromLocationPostcode", order.fromPostcode)
                    .put("FromLocationLatLong", order.fromLatLong)
                    .put("ToLocation", order.toLocation)
                    .put("ToLocationPostcode", order.toPostcode)
                    .put("ToLocationLatLong", order.toLatLong)
                    .put("PickupTime", BackendServer.utc(order.pickupTime))
                    .put("TotalPrice", String.format(Locale.US, "%.2f", order.totalPrice))
                    .put("State", order.state)
                    .put("Rating", order.rating)
                    .put("PaymentType", order.paymentType)
                    .put("VehicleType", order.carType)
                    .put("RecurringId", JSONObject.NULL)
                    .put("PartnerId", order.partnerId < 0 ? JSONObject.NULL : String.valueOf(order.partnerId))
                    .put("PartnerName", JSONObject.NULL));
        return escaped(message("Orders", new JSONObject().put("OrderDetail", orderDetail)));
    }

    private String checkCancelFee(Order order) throws JSONException {
        if (order == null)
            return escaped(message("Order not found"));
        boolean driverAllocated = order.state.equals(Constants.ORDER_STATE_ALLOCATED) || order.state.equals(Constants.ORDER_STATE_INPROGRESS);
        return escaped(message("Cancel fee", new JSONObject().put("CancelFee", driverAllocated ? CANCEL_FEE : 0.0)));
    }

    private String updateOrder(Order order, JSONObject payload) throws JSONException {
        if (order == null)
            return JSONObject.quote("Order not found");
        if (!order.booked || order.state.equals(Constants.ORDER_STATE_COMPLETE) || order.state.equals(Constants.ORDER_STATE_CANCELLED)
                || order.state.equals(Constants.ORDER_STATE_MISSED) || order.state.equals(Constants.ORDER_STATE_NOSHOW))
            return JSONObject.quote("Order cannot be updated: " + order.state);
        if (!payload.optBoolean("CancelJob"))
            return JSONObject.quote("Nothing to update");

        order.state = payload.optBoolean("MissedJob") ? Constants.ORDER_STATE_MISSED : Constants.ORDER_STATE_CANCELLED;
        order.totalPrice = round2(payload.optDouble("Price", 0));
        if (order.driver != null)
            order.driver.order = null;
        return JSONObject.quote("Updated");
    }

    private String rateDriver(Order order, double rating) throws JSONException {
        if (order == null)
            return JSONObject.quote("Order not found");
        if (!order.state.equals(Constants.ORDER_STATE_COMPLETE))
            return JSONObject.quote("Only a complete order can be rated");
        if (Double.isNaN(rating) || rating < 1 || rating > 5)
            return JSONObject.quote("Invalid rating");
        order.rating = String.valueOf(rating);
        return JSONObject.quote("Rating saved");
    }

    private String nearestDrivers(double[] passengerLocation) throws JSONException {
        if (passengerLocation == null)
            return escaped(message("No details found"));
        List<Driver> near = freeDrivers(passengerLocation, null);
        JSONArray nearestDrivers = new JSONArray();
        JSONArray byType = new JSONArray();
        for (Driver driver : near)
            nearestDrivers.put(driverPosition(driver, passengerLocation));
        for (Object[] tariff : TARIFFS) {
            List<Driver> typeDrivers = freeDrivers(passengerLocation, (String) tariff[0]);
            if (typeDrivers.isEmpty())
                continue;
            JSONArray nearestDriverList = new JSONArray();
            for (Driver driver : typeDrivers)
                nearestDriverList.put(driverPosition(driver, passengerLocation));
            byType.put(new JSONObject()
                    .put("VehicleTypeText", tariff[0])
                    .put("nearestDriverList", nearestDriverList)
                    .put("ETA", String.valueOf(etaSeconds(typeDrivers.get(0), passengerLocation))));
        }
        return escaped(message(near.size() + " drivers near", new JSONObject()
                .put("NearestDrivers", near.isEmpty() ? JSONObject.NULL : nearestDrivers)
                .put("NearestDriversByType", byType)
                .put("ETA", near.isEmpty() ? JSONObject.NULL : String.valueOf(etaSeconds(near.get(0), passengerLocation)))));
    }

    /** Tracking: on each request the order's driver drives a step, and the order moves on. */
    private String myDriver(Order order) throws JSONException {
        if (order == null)
            return escaped(message("Order not found"));
        switch (order.state) {
            case Constants.ORDER_STATE_NODRIVERS:
                allocate(order);
                break;
            case Constants.ORDER_STATE_LATER:
                if (order.pickupTime.getTime() - System.currentTimeMillis() <= LATER_JOB_MILLIS)
                    allocate(order);
                break;
            case Constants.ORDER_STATE_ALLOCATED:
            case Constants.ORDER_STATE_INPROGRESS:
                drive(order);
                break;
        }

        JSONArray nearestDrivers = new JSONArray();
        if (order.state.equals(Constants.ORDER_STATE_ALLOCATED) || order.state.equals(Constants.ORDER_STATE_INPROGRESS))
            nearestDrivers.put(driverRecord(order));
        return escaped(message("Order " + order.state, new JSONObject()
                .put("OrderState", order.state)
                .put("Price", order.totalPrice)
                .put("NearestDrivers", nearestDrivers)));
    }

    private void drive(Order order) {
        Driver driver = order.driver;
        if (order.state.equals(Constants.ORDER_STATE_ALLOCATED) && !order.driverState.equals(Constants.DRIVER_STATUS_ARRIVED_AT_PICKUP)) {
            boolean arrived = driver.moveTowards(order.from[0], order.from[1], STEP_MILES);
            order.driverState = arrived ? Constants.DRIVER_STATUS_ARRIVED_AT_PICKUP : Constants.DRIVER_STATUS_DRIVING_TO_PICKUP;
            return;
        }
        // passenger on board: to the drop-off (a free drive ends where it began)
        order.state = Constants.ORDER_STATE_INPROGRESS;
        order.driverState = Constants.DRIVER_STATUS_DRIVING_TO_DESTINATION;
        double[] destination = order.to != null ? order.to : order.from;
        if (driver.moveTowards(destination[0], destination[1], STEP_MILES)) {
            order.state = Constants.ORDER_STATE_COMPLETE;
            driver.order = null;
        }
    }

    private JSONObject driverRecord(Order order) throws JSONException {
        Driver driver = order.driver;
        double[] target = order.state.equals(Constants.ORDER_STATE_INPROGRESS) && order.to != null ? order.to : order.from;
        return new JSONObject()
                .put("DriverId", driver.id)
                .put("DriverName", driver.name)
                .put("DriverMobile", driver.mobile)
                .put("DriverBadgeNumber", driver.badgeNumber)
                .put("PartnerName", "")
                .put("VehicleTypeText", driver.vehicleType)
                .put("VehicleDesc", driver.vehicleDesc)
                .put("VehicleReg", driver.vehicleReg)
                .put("DriverRate", driver.rating)
                .put("LastKnownLatLon", driver.latLon())
                .put("ETASeconds", String.valueOf(etaSeconds(driver, target)))
                .put("DriverState", order.driverState);
    }

    private String driverPicture(int driverId) throws JSONException {
        for (Driver driver : backend.drivers)
            if (driver.id == driverId)
                return escaped(message("Picture found", new JSONObject().put("Image", picture(driver))));
        return escaped(message("Driver not found"));
    }

    /** A plain PNG portrait: a square in a colour of the driver's own. */
    private static String picture(Driver driver) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor(driver.id * 0.17f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** Google Directions JSON for a straight route from origin to destination, in a few steps. */
    String directions(String query) throws JSONException {
        double[] origin = null;
        double[] destination = null;
        // Only origin and destination are read from the query; other Directions parameters such as
        // mode, waypoints, alternatives or avoid are ignored here, whereas Google's service
        // honours them and changes the route accordingly.
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            parameter = URLDecoder.decode(parameter, StandardCharsets.UTF_8);
            if (parameter.startsWith("origin="))
                origin = latLon(parameter.substring("origin=".length()));
            else if (parameter.startsWith("destination="))
                destination = latLon(parameter.substring("destination=".length()));
        }
        if (origin == null || destination == null)
            return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray()).toString();

        // The route is a straight line cut into four equal steps by linear interpolation of
        // latitude and longitude, whereas Google's service follows the road network and returns as
        // many steps as the route needs.
        int stepCount = 4;
        JSONArray steps = new JSONArray();
        List<double[]> route = new ArrayList<>();
        for (int i = 0; i <= stepCount; i++)
            route.add(new double[]{origin[0] + (destination[0] - origin[0]) * i / stepCount,
                    origin[1] + (destination[1] - origin[1]) * i / stepCount});
        // Each step is always marked DRIVING, whatever travel mode the query asks for, unlike
        // Google's service, which reports the mode actually used.
        for (int i = 0; i < stepCount; i++)
            steps.put(leg(route.get(i), route.get(i + 1))
                    .put("polyline", new JSONObject().put("points", encodePolyline(route.subList(i, i + 2))))
                    .put("travel_mode", "DRIVING"));
        return new JSONObject()
                .put("status", "OK")
                .put("routes", new JSONArray().put(new JSONObject()
                        .put("summary", "")
                        .put("legs", new JSONArray().put(leg(origin, destination).put("steps", steps)))
                        .put("overview_polyline", new JSONObject().put("points", encodePolyline(route)))))
                .toString();
    }

    private static JSONObject leg(double[] start, double[] end) throws JSONException {
        double legMiles = miles(start[0], start[1], end[0], end[1]);
        // Duration comes from the straight-line distance at a constant 20 mph, so a 5-mile leg
        // always takes 900 seconds, whereas Google's durations depend on the roads and speeds
        // along the actual route.
        long seconds = Math.round(legMiles / SPEED_MPH * 3600);
        return new JSONObject()
                .put("distance", new JSONObject().put("text", String.format(Locale.US, "%.1f mi", legMiles)).put("value", Math.round(legMiles * 1609.344)))
                .put("duration", new JSONObject().put("text", Math.max(1, seconds / 60) + " mins").put("value", seconds))
                .put("start_location", new JSONObject().put("lat", start[0]).put("lng", start[1]))
                .put("end_location", new JSONObject().put("lat", end[0]).put("lng", end[1]));
    }

    /** Google's encoded polyline algorithm. */
    private static String encodePolyline(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        encoded.append((char) (value + 63));
    }
}
