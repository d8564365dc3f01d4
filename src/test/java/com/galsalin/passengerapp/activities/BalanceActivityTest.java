/*
 * Tests BalanceActivity and PassengerBalanceActivity against a local BackendServer that holds one
 * registered passenger. Balance movements are posted to the backend's test endpoint first. Each
 * screen is then built, and Host.run lets its background requests finish before the assertions.
 * One test checks the credit total and the newest movement at the top of the history list. The
 * other checks the zero balance and, when there is no history, a toast and a list with no adapter.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    private BackendServer backend;
    private String clientId;

    @Before
    public void startBackendWithPassenger() throws Exception {
        // The backend's output goes into a buffer that is never read, which keeps test output
        // quiet.
        backend = Host.startBackend(new PrintStream(new ByteArrayOutputStream()));
        clientId = Host.registerPassenger();
        // The activities send the client id set in Utils with their requests, so it must be set
        // before any screen is built.
        Utils.setClientId(clientId);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void balanceShowsCreditAndItsHistory() throws Exception {
        // The top-up has an empty order id. The two movements add up as 20 + (-7.5) = 12.5, which
        // the screen shows with two decimals as €12.50.
        addMovement("", 20, "Top up", "Voucher");
        addMovement("17", -7.5, "Ride", "Airport transfer");

        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // The credit text is checked only after Host.run has run the started services and idled
        // the looper.
        Host.run();
        assertEquals("€12.50", balance.textView_availableCredit.getText().toString());
        assertEquals(View.VISIBLE, balance.textView_availableCredit.getVisibility());
        assertEquals(View.VISIBLE, balance.textView_availableCreditLabel.getVisibility());

        balance.button_passengerBalance.performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        PassengerBalanceActivity history = Robolectric.buildActivity(PassengerBalanceActivity.class, next).setup().get();
        Host.run();
        assertFalse(history.dlg.isShowing());
        RecyclerView list = history.findViewById(R.id.recyclerView_recentOrderListInProgress);
        // Measure and layout are forced by hand because no window lays out the list; without them
        // getChildAt finds no rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 0 holds the ride, which was added second, so the newest movement is shown first.
        View latest = list.getChildAt(0);
        assertEquals("17", ((TextView) latest.findViewById(R.id.textView_balanceHistoryItemOrderId)).getText().toString());
        // A negative amount keeps its minus sign after the currency sign: -7.5 becomes €-7.50.
        assertEquals("€-7.50", ((TextView) latest.findViewById(R.id.textView_balanceHistoryAmount)).getText().toString());
        assertEquals("Ride", ((TextView) latest.findViewById(R.id.textView_balanceHistoryType)).getText().toString());
        assertEquals("Airport transfer", ((TextView) latest.findViewById(R.id.textView_balanceHistoryNote)).getText().toString());

        // only the one filter button shows; it shows its list alone
        assertEquals(View.GONE, history.findViewById(R.id.button_ordersFuture).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.button_ordersHistory).getVisibility());
        // The history screen reuses the order-list layout, so its view ids name order lists even
        // though the lists hold balance movements.
        history.findViewById(R.id.button_ordersInProgress).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.recyclerView_recentOrderListHistory).getVisibility());
    }

    @Test
    public void noMovementsShowNoHistory() {
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        Host.run();
        assertEquals("€0.00", balance.textView_availableCredit.getText().toString());

        // No intent is passed here; the screen loads the history for the client id set in Utils.
        PassengerBalanceActivity history = Robolectric.buildActivity(PassengerBalanceActivity.class).setup().get();
        Host.run();
        assertEquals("No balance history available yet.", ShadowToast.getTextOfLatestToast());
        // A null adapter shows that the activity never set one when the history came back empty.
        assertNull(((RecyclerView) history.findViewById(R.id.recyclerView_recentOrderListInProgress)).getAdapter());
    }

    /**
     * Posts straight to the backend's test endpoint without going through any screen; the amount
     * is sent as a JSON number.
     */
    private void addMovement(String orderId, double amount, String type, String notes) throws Exception {
        HttpRequests.HttpPostRequests("/test/addBalanceMovement", new JSONObject().put("ClientId", clientId)
                .put("OrderID", orderId).put("Amount", amount).put("Type", type).put("Notes", notes));
    }
}
