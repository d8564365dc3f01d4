/*
 * Checks the recent-orders screen against a backend, reusing OrderActivityTest's login, booking
 * helper and addresses. One order is booked for now and one for a far-future time. The screen
 * splits them into an in-progress list and a future list shown through two buttons. Tapping a
 * future row finishes the screen with that order's id and a state as its result. A separate test
 * checks the message shown when there is no history.
 */
package com.galsalin.passengerapp.activities;

import static com.galsalin.passengerapp.activities.OrderActivityTest.DROPOFF;
import static com.galsalin.passengerapp.activities.OrderActivityTest.PICKUP;
import static com.galsalin.passengerapp.activities.OrderActivityTest.book;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecentOrdersActivityTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.startBackend(new PrintStream(new ByteArrayOutputStream()));
        OrderActivityTest.logIn();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void listsTheOrdersUnderTheirButtonsAndReturnsTheTappedOne() throws Exception {
        // An empty time books for now, and the order shows in the in-progress list as Allocated. A
        // far-future time gives an order listed under future as Advanced.
        String now = book(PICKUP, DROPOFF, "");
        String later = book(PICKUP, DROPOFF, "2099-06-01T10:00:00");
        RecentOrdersActivity recent = Robolectric.buildActivity(RecentOrdersActivity.class).setup().get();
        Host.run();
        RecyclerView inProgress = recent.findViewById(R.id.recyclerView_recentOrderListInProgress);
        RecyclerView future = recent.findViewById(R.id.recyclerView_recentOrderListFuture);

        assertEquals("Order " + now, text(inProgress, R.id.textView_recentOrderId));
        assertEquals("Allocated", text(inProgress, R.id.textView_recentOrderState));
        recent.findViewById(R.id.button_ordersFuture).performClick();
        assertEquals(View.GONE, inProgress.getVisibility());
        assertEquals(View.VISIBLE, future.getVisibility());
        assertEquals("Advanced", text(future, R.id.textView_recentOrderState));

        // The future list was already laid out by text() above, so its first row exists to be
        // tapped.
        future.getChildAt(0).performClick();
        assertTrue(recent.isFinishing());
        assertEquals(later, shadowOf(recent).getResultIntent().getStringExtra("orderId"));
        // The future order comes back with state "Later", not the "Advanced" label its row shows.
        assertEquals("Later", shadowOf(recent).getResultIntent().getStringExtra("orderState"));
    }

    @Test
    public void withNoOrdersSaysSo() {
        Robolectric.buildActivity(RecentOrdersActivity.class).setup();
        Host.run();
        assertEquals("No recent order available yet.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * In Robolectric a RecyclerView creates no rows until it is measured and laid out. The
     * explicit 1000x2000 layout makes at least the first row exist, and only that row is read.
     */
    private static String text(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
