/*
 * Exercises OrderActivity, the screen that follows one booked order, against a backend started for
 * each test. Setup registers and logs in a passenger by running the app's own RegisterService, and
 * book runs CheckOrderAvailabilityService and ConfirmBookingService in the same way, so orders
 * exist before any screen opens. Each test then picks an order through RecentOrdersActivity with
 * tapped, opens it with show, and polls with until while the screen keeps refreshing itself. Every
 * controller the tests build is collected in screens and destroyed before the backend stops.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;
import com.galsalin.passengerapp.services.CheckOrderAvailabilityService;
import com.galsalin.passengerapp.services.ConfirmBookingService;
import com.galsalin.passengerapp.services.RegisterService;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    // around the stand-in operator's base, as the map screen writes them; its first driver waits at AT_DRIVER
    static final String PICKUP = "53.440294, -2.276604";
    /**
     * Lies north of the pickup at the same longitude, so the route's first point has the pickup's
     * longitude of -2.276604.
     */
    static final String DROPOFF = "53.510294, -2.276604";
    /**
     * The tests expect a ride from AT_DRIVER to NEAR_DRIVER to finish and show the feedback view
     * within until's wait.
     */
    static final String AT_DRIVER = "53.470294, -2.264604";
    static final String NEAR_DRIVER = "53.472294, -2.264604";

    private BackendServer backend;
    /**
     * Filled by show and by the unknown-pickup test, and destroyed in stopBackend so that no order
     * screen outlives its test's backend.
     */
    private final List<ActivityController<OrderActivity>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Host.startBackend(new PrintStream(new ByteArrayOutputStream()));
        // Every test starts logged in.
        logIn();
    }

    @After
    public void stopBackend() {
        for (ActivityController<OrderActivity> screen : screens) {
            screen.destroy();
        }
        backend.stop();
    }

    @Test
    public void tracksTheDriverToThePickupThenCancelsWithTheFee() throws Exception {
        book(PICKUP, DROPOFF, "");
        // tapped returns the first order in progress, which here is the one just booked.
        OrderActivity order = show(tapped());
        assertEquals("From " + PICKUP, order.textView_pickupLocationAddress.getText().toString());
        assertEquals("Cash", order.textView_paymentType.getText().toString());
        // The driver marker appears once a tracking answer has arrived.
        until(() -> order.driverMarker != null);

        assertEquals("DRIVER IS ON THEIR WAY", order.textView_orderStatus.getText().toString());
        assertEquals("Amira Khan", order.textView_mainDriverName.getText().toString());
        assertTrue(order.textView_liveETA.getText().toString().endsWith(" min"));
        assertEquals(-2.276604, order.fromToPolyline.getPoints().get(0).longitude, 1e-5);
        // The driver's profile image is loaded as a bitmap 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) order.imageView_profileImage.getDrawable()).getBitmap().getWidth());

        // Cancelling before the pickup warns of a 5.00 charge in the app's currency.
        assertEquals("Are you sure you want to cancel this job? You will be charged " + order.getString(R.string.currency_sign) + "5.00", cancel(order));
        until(() -> order.textView_orderStatus.getText().toString().equals("This order has been cancelled"));
        // The recent orders list now reports the order as Cancelled.
        assertEquals("Cancelled", tapped().getStringExtra("orderState"));
    }

    @Test
    public void completedOrderIsRatedFromItsScreen() throws Exception {
        book(AT_DRIVER, NEAR_DRIVER, "");
        OrderActivity order = show(tapped());
        until(() -> order.linearLayout_feedback.getVisibility() == View.VISIBLE);

        order.button_submitRating.performClick();
        // Submitting with no rating set is refused with a toast.
        assertEquals("Please, set your rating first...", ShadowToast.getTextOfLatestToast());
        order.button_emailFeedback.performClick();
        // Email feedback starts a chooser, and the intent it wraps in EXTRA_INTENT is addressed to
        // the app's feedback address.
        Intent email = shadowOf(order).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(order.getString(R.string.feedbackEmail), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        order.ratingBar_orderRating.setRating(4);
        order.button_submitRating.performClick();
        // A set rating finishes the screen; Host.run() lets the rating request complete before the
        // list is read.
        assertTrue(order.isFinishing());
        Host.run();
        assertEquals("4.0", tapped().getStringExtra("rating"));

        // the next ride's screen, opened while this one's is still there, tracks its own order
        book(PICKUP, DROPOFF, "");
        // This screen is opened while the finished screen is still in screens.
        OrderActivity next = show(tapped());
        until(() -> next.driverMarker != null);
        assertEquals("DRIVER IS ON THEIR WAY", next.textView_orderStatus.getText().toString());
    }

    @Test
    public void completedOrderOpenedFromTheMapRefusesCancelAndRebooks() throws Exception {
        book(AT_DRIVER, NEAR_DRIVER, "");
        OrderActivity completed = show(tapped());
        until(() -> completed.linearLayout_feedback.getVisibility() == View.VISIBLE);

        // Opens MainActivity logged in; drawer item 1 is recent orders, and returning the tapped
        // order to main opens the order screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run();
        ((ListView) main.findViewById(R.id.mDrawerList)).performItemClick(null, 1, 1);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, tapped());
        Intent orderScreen = shadowOf(main).getNextStartedActivity();
        OrderActivity order = show(orderScreen);
        // A completed order's confirmation mentions no fee, and the cancel is refused with a
        // toast.
        assertEquals("Are you sure you want to cancel this job?", cancel(order));
        assertEquals("Sorry, something went wrong", ShadowToast.getTextOfLatestToast());
        until(() -> order.linearLayout_rebookOrder.getVisibility() == View.VISIBLE);
        // Rebook ends the screen with the order's places; handing its result back to main sets
        // main's pickup and dropoff from them.
        order.linearLayout_rebookOrder.performClick();
        shadowOf(main).receiveResult(orderScreen, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        // Joining the coordinates with ", " reproduces the format of the constants, so the doubles
        // are compared as text.
        assertEquals(AT_DRIVER, main.pickupLocationLatLng.latitude + ", " + main.pickupLocationLatLng.longitude);
        assertEquals(NEAR_DRIVER, main.dropoffLocationLatLng.latitude + ", " + main.dropoffLocationLatLng.longitude);
    }

    @Test
    public void orderWithUnknownPickupIsTrackedThoughItsFirstAnswerComesBeforeTheMap() throws Exception {
        String orderId = book(PICKUP, DROPOFF, "");
        // Overrides the pickup position with Unknown,Unknown, and only create() runs, so the map
        // is not ready yet.
        ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtras(tapped())
                        .putExtra("fromLocationLatLong", "Unknown,Unknown")).create();
        screens.add(screen);
        Bundle answer = new Bundle();
        // Feeds a real myDriver answer to the static receiver before start, as an early reply
        // would arrive.
        answer.putString("result", HttpRequests.HttpPostRequests("/driver/myDriver", new JSONObject().put("OrderId", orderId)));
        OrderActivity.trackDriverToPickupResultReceiver.onReceiveResult(0, answer);
        // The rest of the lifecycle runs afterwards; the marker still appearing shows that the
        // early answer did not stop tracking.
        OrderActivity order = screen.start().postCreate(null).resume().visible().get();
        until(() -> order.driverMarker != null);
        assertEquals("DRIVER IS ON THEIR WAY", order.textView_orderStatus.getText().toString());
    }

    /** Taps cancel, says yes to the confirmation and answers what it asked. */
    private static String cancel(OrderActivity order) {
        order.linearLayout_cancelOrder.performClick();
        Host.run();
        // The confirmation is the latest dialog shown; its message is what the tests check for the
        // fee.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
        // Confirms the cancel, and Host.run() lets the cancel request complete before the caller
        // asserts.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run();
        return message;
    }

    private OrderActivity show(Intent intent) {
        // Copies the extras onto a new explicit intent, so whatever component the source intent
        // names is not used.
        ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtras(intent)).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Runs the host until the screen shows it, at most 30 s: the order screen's tracking timer asks every 10 s. */
    private static void until(BooleanSupplier shown) throws InterruptedException {
        // Sleeps 10 ms between host runs so real time passes for the screen's timer; after 30 s
        // the loop stops and the final assert fails if the condition is still false.
        for (long end = System.currentTimeMillis() + 30000; !shown.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            Host.run();
        }
        assertTrue(shown.getAsBoolean());
    }

    /** Taps the passenger's first order in progress, else in the history, and answers what the list returns. */
    static Intent tapped() {
        RecentOrdersActivity recent = Robolectric.buildActivity(RecentOrdersActivity.class).setup().get();
        Host.run();
        for (int id : new int[] {R.id.recyclerView_recentOrderListInProgress, R.id.recyclerView_recentOrderListHistory}) {
            RecyclerView list = recent.findViewById(id);
            // RecyclerView creates no rows until measured and laid out, so a 1000 by 2000 layout
            // is forced before checking for children.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // The in-progress list is checked first; once a row is tapped, the history list is
            // skipped.
            if (list.getChildCount() > 0) {
                list.getChildAt(0).performClick();
                break;
            }
        }
        // The row's tap sets the result intent that carries the order's extras.
        return shadowOf(recent).getResultIntent();
    }

    /** Registers a passenger through the app's RegisterService and logs them in as the services read it. */
    static void logIn() throws Exception {
        JSONObject registered = new JSONObject(call(RegisterService.class, new Intent()
                .putExtra("firstName", "Ana").putExtra("lastName", "Novak")
                .putExtra("email", "ana@example.com").putExtra("password", "secret1")
                .putExtra("mobile", "+38640123456")));
        // The reply's Payload.ClientId becomes the client id both in Utils and in the credentials
        // file, where the screens read it.
        Utils.setClientId(registered.getJSONObject("Payload").getString("ClientId"));
        RuntimeEnvironment.getApplication().getSharedPreferences("com.galsalin.passengerapp.usercreds", 0).edit()
                .putString("clientId", Utils.getClientId()).apply();
    }

    /** Books a Car through the app's CheckOrderAvailabilityService and ConfirmBookingService. */
    static String book(String from, String to, String pickupTime) throws Exception {
        // The availability check returns the new OrderId, which the confirmation then books with
        // Cash and the Normal model; each position is also used, with a prefix, as its address
        // text.
        String orderId = new JSONObject(call(CheckOrderAvailabilityService.class, new Intent()
                .putExtra("carType", "Car").putExtra("paymentModel", "Normal").putExtra("pickupTime", pickupTime)
                .putExtra("fromLocation", "From " + from).putExtra("fromLocationLatLong", from)
                .putExtra("toLocation", "To " + to).putExtra("toLocationLatLong", to)))
                .getString("OrderId");
        call(ConfirmBookingService.class, new Intent().putExtra("orderId", orderId).putExtra("paymentMethod", "Cash")
                .putExtra("paymentModel", "Normal").putExtra("carType", "Car"));
        return orderId;
    }

    /** Runs the service and unwraps its answer as the app's receivers do. */
    private static String call(Class<? extends IntentService> service, Intent intent) throws Exception {
        // A one-element array lets the anonymous receiver hand back the result string.
        final String[] result = new String[1];
        intent.setClass(RuntimeEnvironment.getApplication(), service);
        // The service answers through this receiver extra; with a null Handler, send calls
        // onReceiveResult directly on the sending thread.
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result[0] = resultData.getString("result");
            }
        });
        // handleIntent runs the service's work synchronously, so result[0] is set when it returns.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        // The answer is a JSON text wrapped in quotes with its inner quotes escaped: the first and
        // last quote are dropped and every backslash removed, so "{\"A\":1}" in quotes becomes
        // {"A":1}.
        String json = result[0].replaceFirst("\"", "");
        int last = json.lastIndexOf("\"");
        return new StringBuilder(json).replace(last, last + 1, "").toString().replace("\\", "");
    }
}
