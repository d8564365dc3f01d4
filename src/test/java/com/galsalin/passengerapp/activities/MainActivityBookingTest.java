/*
 * Exercises the map screen's booking flow under Robolectric: finding addresses, polling for
 * drivers, pricing each car type, timely and later bookings, and booking, tracking and rating a
 * ride. DeviceGeocoder replaces the platform Geocoder so that exactly two places resolve, and
 * setup puts the device's last GPS fix at the stadium, which is where the map opens. AsyncTasks
 * run inline, and every interaction is followed by Host.run() so that the pending work has settled
 * before anything is asserted. The helpers open the screen, click and type by view id, find dialog
 * fragments by tag, and read or move the map camera through getMapAsync callbacks.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.PaymentCardsItem;
import com.galsalin.passengerapp.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The Geocoder shadow is installed for every test in the class, so every address lookup made by
 * the screen goes through DeviceGeocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityBookingTest.DeviceGeocoder.class)
public class MainActivityBookingTest {

    /** The device's geocoder: it knows the stadium by its position and the station by its name. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Reverse lookup: a position whose latitude and longitude differences add up to less than
         * 0.001 from the station gives the station, and the same test against the stadium gives
         * Sir Matt Busby Way. Any other position gives an empty list; the Leeds camera at 53.7960,
         * -1.5470 is far from both, so it gets no address.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int maxResults) {
            if (Math.abs(lat - 53.4774) + Math.abs(lon + 2.2309) < 0.001)
                return place(true, "Piccadilly Station", "M60 7RA", lat, lon);
            // The address built always names Sir Matt Busby Way; the distance check decides only
            // whether it is returned.
            return place(Math.abs(lat - 53.4630) + Math.abs(lon + 2.2710) < 0.001, "Sir Matt Busby Way", "M16 0RA", lat, lon);
        }

        /**
         * Forward lookup ignores the bounding box and the result limit, and it matches any prefix
         * of the station's name, so typing Piccadilly finds the station, while text that is not
         * such a prefix finds nothing.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults, double s, double w, double n, double e) {
            return place("Piccadilly Station".startsWith(name), "Piccadilly Station", "M60 7RA", 53.4774, -2.2309);
        }

        /**
         * Builds one UK address in Manchester with the given line, postcode and position, and puts
         * it in the list only when known, because an empty list is how Geocoder reports no match.
         */
        private static List<Address> place(boolean known, String line, String postcode, double lat, double lon) {
            List<Address> found = new ArrayList<>();
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, line);
            address.setLocality("Manchester");
            address.setPostalCode(postcode);
            address.setLatitude(lat);
            address.setLongitude(lon);
            if (known)
                found.add(address);
            return found;
        }
    }

    /**
     * Set in setup and stopped after each test.
     */
    BackendServer backend;
    /**
     * Set by open(); recreate() swaps the activity inside it, which is why main is read again
     * after a recreate.
     */
    ActivityController<MainActivity> screen;
    MainActivity main;

    @Before
    public void startBackendAndPlaceTheDeviceAtTheStadium() throws Exception {
        backend = Host.startBackend(new PrintStream(new ByteArrayOutputStream()));
        // With fine location granted, the screen can read the last GPS fix set below, the stadium,
        // and centre the map on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(53.4630);
        location.setLongitude(-2.2710);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // AsyncTasks run on the calling thread, so their results are in place as soon as the call
        // that started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the map screen. */
    void open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // Lets the first address lookup and driver request finish before a test looks at the
        // screen.
        Host.run();
    }

    /**
     * Runs the host after the click, so any work the click started has finished when this returns.
     */
    void click(int id) {
        main.findViewById(id).performClick();
        Host.run();
    }

    /**
     * Unlike click, this starts no host run, so nothing pending is run.
     */
    void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    DialogFragment shown(String tag) {
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Opens the address search from the dropoff field and types the name, which fills the result
     * list through DeviceGeocoder, then taps the first result.
     */
    void searchDropoff(String name) {
        click(R.id.textView_dropoffLocationAddress);
        Dialog find = shown("find_address_dialog").getDialog();
        ((EditText) find.findViewById(R.id.editText_findAddress)).setText(name);
        Host.run();
        ((RecyclerView) find.findViewById(R.id.recyclerView_addressSearchResults)).getChildAt(0).performClick();
        Host.run();
    }

    /** The longitude in the middle of what the map shows. */
    double cameraLongitude() {
        // A one-element array lets the lambda hand its value out, because a captured local must be
        // effectively final; Host.run() lets the callback run before the array is read.
        LatLngBounds[] shown = new LatLngBounds[1];
        main.mapFragment.getMapAsync(map -> shown[0] = map.getProjection().getVisibleRegion().latLngBounds);
        Host.run();
        // Midpoint of the west and east edges of the visible bounds; for example, edges at -2.2810
        // and -2.2610 give -2.2710.
        return (shown[0].southwest.longitude + shown[0].northeast.longitude) / 2;
    }

    void moveCamera(double latitude, double longitude) {
        // Animates the camera to the point at zoom 16; the tests rely on the screen treating this
        // move the way it treats the user panning there.
        main.mapFragment.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16)));
        Host.run();
    }

    /** Posts to the backend stand-in as the app's services do and unwraps its answer. */
    JSONObject post(String path, JSONObject request) throws Exception {
        // HttpPostRequests returns the JSON body as a quoted string, so JSONTokener first reads
        // that string value and only then is it parsed as the object.
        return new JSONObject((String) new JSONTokener(HttpRequests.HttpPostRequests(path, request)).nextValue());
    }

    @Test
    public void mapOpensAtTheDeviceWithItsAddressAndItsNearestDriversEveryFewSeconds() throws Exception {
        open();
        // The pickup fields come from reverse geocoding the device's GPS fix.
        assertEquals("Sir Matt Busby Way", text(R.id.textView_pickupLocationAddress));
        assertEquals("Manchester, M16 0RA", text(R.id.textView_pickupLocationPostCode));
        // The camera starts centred on the device's longitude.
        assertEquals(-2.2710, cameraLongitude(), 1e-9);

        // After 3 s the driver request has answered with five drivers.
        Host.advance(Duration.ofSeconds(3));
        assertEquals(5, main.driverMarkers.size());
        // The fourth marker sits at 53.460294 plus 0.015 in latitude, the position the backend
        // gives that driver.
        assertEquals(53.460294 + 0.015, main.driverMarkers.get(3).getPosition().latitude, 1e-9);
        boolean again = false;
        // At least one scheduled alarm must carry the stadium's latitude and fire more than 5 s
        // from now, which shows the driver request was scheduled again.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            again |= shadowOf(alarm.operation).getSavedIntent().getDoubleExtra("latitude", 0) == 53.4630
                    && alarm.getTriggerAtMs() > System.currentTimeMillis() + 5000;
        assertTrue(again);

        // the camera moves to Leeds, where no driver is near: the next requests ask for Leeds
        moveCamera(53.7960, -1.5470);
        // After the move no driver is near, and every alarm that carries a latitude now carries
        // the latitude of Leeds.
        Host.advance(Duration.ofSeconds(3));
        assertEquals(0, main.driverMarkers.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().hasExtra("latitude"))
                assertEquals(53.7960, shadowOf(alarm.operation).getSavedIntent().getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void pausedMapStopsAskingForDriversAndItsLocationUntilItResumes() {
        open();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // the requests under way answer after the pause
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            alarms.fireAlarm(alarm);
        screen.pause();
        Host.run();
        // Pausing cancels every alarm, and the answers that arrive after the pause schedule none.
        assertEquals(0, alarms.getScheduledAlarms().size());
        screen.resume();
        Host.run();
        // Resuming schedules exactly two alarms again, one for the driver request and one for the
        // location request.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void searchedDropoffPricesEveryCarTypeAndGoToPickupMovesTheCameraBack() {
        open();
        // Choosing the station as dropoff triggers a price for every car type.
        searchDropoff("Piccadilly");
        assertEquals("Piccadilly Station", text(R.id.textView_dropoffLocationAddress));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView_estimatedFare).getVisibility());
        assertEquals(53.4774, main.dropoffLocationMarker.getPosition().latitude, 1e-9);
        assertEquals("1 - 4", text(R.id.textView_carsize));
        // Each car type gets its own price; the expected texts include the line break that the
        // screen writes after Approx.
        assertEquals("Approx\n€6.47", text(R.id.textView_carprice));
        assertEquals("ETA 1 Min", text(R.id.textView_carETA));
        assertEquals("Approx\n€10.01", text(R.id.textView_execCarprice));
        // Choosing the executive car copies its price into the estimated fare.
        click(R.id.linearLayout_execCar);
        assertEquals("Estimated fare: €10.01", text(R.id.textView_estimatedFare));

        // With both places marked, the camera centres between them: the midpoint of -2.2710 and
        // -2.2309 is -2.25095.
        assertEquals((-2.2710 - 2.2309) / 2, cameraLongitude(), 1e-9);
        // Going to the pickup centres the camera on the stadium again.
        click(R.id.imageView_goToPickupAddress);
        assertEquals(-2.2710, cameraLongitude(), 1e-9);
    }

    @Test
    public void useTheMapFromTheDropoffSetsTheDropoffAndLeavesThePickup() {
        open();
        click(R.id.textView_dropoffLocationAddress);
        // the screen turns while the search is shown
        screen.recreate();
        main = screen.get();
        Host.run();
        shown("find_address_dialog").getDialog().findViewById(R.id.button_useMap).performClick();
        // After Use map is chosen from the dropoff search, moving the camera to the station sets
        // the dropoff and leaves the pickup at the stadium.
        moveCamera(53.4774, -2.2309);
        assertEquals("Piccadilly Station", text(R.id.textView_dropoffLocationAddress));
        assertEquals("Sir Matt Busby Way", text(R.id.textView_pickupLocationAddress));
    }

    @Test
    public void freeDriveAndDiscountCodesArePricedAndRefusalsAreTold() throws Exception {
        open();
        click(R.id.textView_pickupLocationAddress);
        // Free drive is offered only in the dropoff search, not in the pickup one.
        assertTrue(!shown("find_address_dialog").getDialog().findViewById(R.id.button_freeDrive).isShown());
        shown("find_address_dialog").dismiss();
        click(R.id.textView_dropoffLocationAddress);
        shown("find_address_dialog").getDialog().findViewById(R.id.button_freeDrive).performClick();
        assertEquals("FREE DRIVE", text(R.id.textView_dropoffLocationAddress));
        click(R.id.imageButton_checkOrderAvailability);
        // The free drive car is priced at €4.80.
        assertEquals("Approx\n€4.80", text(R.id.textView_carprice));

        click(R.id.button_discountCode);
        type(R.id.editText_discountCode, "SUMMER99");
        // An unknown code is refused in an alert dialog, whose text is in the standard
        // android.R.id.message view.
        click(R.id.button_applyDiscountCode);
        assertEquals("The discount code is invalid! Please check the code and try again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        type(R.id.editText_discountCode, "WELCOME10");
        click(R.id.button_applyDiscountCode);
        click(R.id.linearLayout_car);
        // With the known code applied, the car's fare drops from €4.80 to €4.32.
        assertEquals("Estimated fare: €4.32", text(R.id.textView_estimatedFare));

        // Pointing url_address at port 1 on the loopback address, where no server is expected to
        // listen, makes the check fail, and the screen reports the failure with a toast.
        System.setProperty("url_address", "http://127.0.0.1:1/api");
        click(R.id.imageButton_checkOrderAvailability);
        assertEquals("Sorry, something went wrong!", ShadowToast.getTextOfLatestToast());

        // the check asks for the chosen car type
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port; the handler records each request body and
        // answers 404 with -1 as the length, meaning no body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("url_address", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
        click(R.id.imageButton_checkOrderAvailability);
        // The request was sent during the click, so the recorded body is already there when the
        // server stops.
        server.stop(0);
        // The request's Payload.SpecialRequests lists just the chosen car type, Car.
        assertEquals("[\"Car\"]", new JSONObject(asked.get(0)).getJSONObject("Payload").getJSONArray("SpecialRequests").toString());
    }

    @Test
    public void timelyDurationAndLaterPickupGetTheirOwnPrices() {
        open();
        // Before any choice, the timely booking shows the 2-hour option and its price.
        assertEquals("2 hours (40 miles)", text(R.id.textView_timelyBookingDuration));
        assertEquals("€60.00", text(R.id.textView_timelyBookingPrice));
        // Item 1 of the duration list is the 3-hour option.
        click(R.id.linearLayout_timelyBookingDuration);
        ((ListView) main.getSupportFragmentManager().findFragmentByTag("timelyBookingDuration").getView()
                .findViewById(R.id.listView_bookingDurations)).performItemClick(null, 1, 1);
        assertEquals("3 hours (60 miles)", text(R.id.textView_timelyBookingDuration));
        assertEquals("€90.00", text(R.id.textView_timelyBookingPrice));

        TabHost paymentModels = main.findViewById(R.id.tabHost_timelyBooking);
        // Tab 1 selects the Timely model; the check is clicked without Host.run(), so the queued
        // service's extras can be peeked before it runs.
        paymentModels.setCurrentTab(1);
        main.findViewById(R.id.imageButton_checkOrderAvailability).performClick();
        Intent check = shadowOf(main.getApplication()).peekNextStartedService();
        assertEquals("Timely", check.getStringExtra("paymentModel"));
        // 180 minutes is the chosen 3 hours.
        assertEquals(180, check.getIntExtra("timelyMinutesBooked", 0));
        Host.run();
        assertEquals("Approx\n€90.00", text(R.id.textView_carprice));
        paymentModels.setCurrentTab(0);
        // Going back to tab 0 switches the model to Meter.
        assertEquals("Meter", main.paymentModel);

        // the device's clock stands still while the app's code reads the host's: keep it from lagging
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 10000);
        click(R.id.imageButton_setPickupDateTime);
        // One month ahead keeps the date later than today on whatever day the test runs.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(nextMonth.get(Calendar.YEAR),
                nextMonth.get(Calendar.MONTH), nextMonth.get(Calendar.DAY_OF_MONTH));
        // button1 is the dialog's positive button; confirming the date opens the time picker.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.run();
        // a later day takes a time of day earlier than now
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(0, 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.run();
        // The screen writes the date in the MMM dd, yyyy pattern of the default locale.
        String day = new SimpleDateFormat("MMM dd, yyyy").format(nextMonth.getTime());
        assertEquals(day, text(R.id.textView_advancedPickupDate));
        assertEquals("00:00", text(R.id.textView_advancedPickupTime));
        click(R.id.imageButton_checkOrderAvailability);
        // A future pickup shows Later in place of an ETA, and the pickup date shows in the ETA
        // text.
        assertEquals("Later", text(R.id.textView_carETA));
        assertTrue(text(R.id.textView_ETA).startsWith("Pickup:  " + day));

        // the durations opened before the settings have come list none
        Utils.getTimelyBookingSettingsPayload = null;
        // Calls the dialog directly and idles the main looper so the fragment is attached before
        // its list is read.
        main.showTimelyBookingDurationDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) main.getSupportFragmentManager().findFragmentByTag("timelyBookingDuration").getView()
                .findViewById(R.id.listView_bookingDurations)).getCount());
    }

    @Test
    public void bookedRideOpensItsOrderAndOnceCompleteItsFareIsShownAndRated() throws Exception {
        // A client id saved in the credentials file before opening makes the screen start logged
        // in.
        String clientId = Host.registerPassenger();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.galsalin.passengerapp.usercreds", 0).edit()
                .putString("clientId", clientId).apply();
        open();
        searchDropoff("Piccadilly");
        click(R.id.linearLayout_execCar);
        click(R.id.button_noteToDriver);
        type(R.id.editText_noteToDriver, "Gate B");
        click(R.id.linearLayout_paymentMethod);
        // The payment method opens BraintreeActivity for a result; an empty RESULT_OK intent
        // leaves Cash as the method.
        Intent payment = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BraintreeActivity.class.getName(), payment.getComponent().getClassName());
        shadowOf(main).receiveResult(payment, Activity.RESULT_OK, new Intent());
        assertEquals("Cash", text(R.id.textView_paymentMethodText));

        PaymentCardsItem card = new PaymentCardsItem();
        card.setCardId("pm_visa_4242");
        // The default card is set only around the booking tap, so its id becomes the booking's
        // payment reference and later tests do not see it.
        Utils.defaultPaymentCard = card;
        main.findViewById(R.id.button_mainBookNow).performClick();
        Utils.defaultPaymentCard = null;
        // peek leaves the booking service queued; Host.run() below then runs it.
        Intent booking = shadowOf(main.getApplication()).peekNextStartedService();
        assertEquals("Gate B", booking.getStringExtra("noteToDriver"));
        assertEquals("pm_visa_4242", booking.getStringExtra("paymentReference"));
        Host.run();
        assertEquals("Booking received", ShadowToast.getTextOfLatestToast());
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The booked order has id 1, the id that the later myDriver and push steps use.
        assertEquals("1", order.getStringExtra("orderId"));

        // rebooking the ride the other way round looks both addresses up again
        shadowOf(main).receiveResult(order, Activity.RESULT_OK, new Intent().putExtra("fromLat", 53.4774)
                .putExtra("fromLng", -2.2309).putExtra("toLat", 53.4630).putExtra("toLng", -2.2710));
        // The returned places are looked up again by reverse geocoding, so the addresses come out
        // swapped.
        Host.run();
        assertEquals("Piccadilly Station", text(R.id.textView_pickupLocationAddress));
        assertEquals("Sir Matt Busby Way", text(R.id.textView_dropoffLocationAddress));

        // the allocated executive car drives to the pickup and on to the station
        JSONObject tracked = post("/driver/myDriver", new JSONObject().put("OrderId", "1")).getJSONObject("Payload");
        // The driver allocated to the executive booking is named in the first tracking answer.
        assertEquals("Daniel Price", tracked.getJSONArray("NearestDrivers").getJSONObject(0).getString("DriverName"));
        // Each pass asks the backend for the order again; the loop ends when the state reads
        // Complete, or after 20 passes.
        for (int step = 0; step < 20 && !tracked.getString("OrderState").equals("Complete"); step++)
            tracked = post("/driver/myDriver", new JSONObject().put("OrderId", "1")).getJSONObject("Payload");

        // A new intent carrying pushOrderId makes the screen show the arrival dialog for order 1.
        screen.newIntent(new Intent().putExtra("pushOrderId", 1));
        Host.run();
        Dialog arrival = shown("arrival_info_dialog").getDialog();
        // The final fare equals the executive price chosen earlier.
        assertEquals("€10.01", ((TextView) arrival.findViewById(R.id.textView_arrivalInfoFinalFareValue)).getText().toString());
        ((RatingBar) arrival.findViewById(R.id.ratingBar)).setRating(4);
        arrival.findViewById(R.id.button_arrivalInfoComplete).performClick();
        Host.run();
        // The rating and the payment type come back in the passenger's order list; a rating of 4
        // is stored as the text 4.0.
        JSONObject rated = post("/order/listorder", new JSONObject().put("SenderId", clientId))
                .getJSONObject("Payload").getJSONArray("OrderDetail").getJSONObject(0);
        assertEquals("4.0", rated.getString("Rating"));
        assertEquals("Cash", rated.getString("PaymentType"));
    }
}
