/*
 * Checks that a passenger who owes money is sent from the main screen to the outstanding-payments
 * screen, and that the debt is cleared only once the card payment confirms. Setup starts a
 * backend, registers a passenger, attaches a test card and sets an owed amount of 12.5. It stores
 * the client id both in the usercreds shared preferences and in Utils, so every screen sees the
 * same login. Each action that reaches the backend is followed by Host.run() before its effects
 * are asserted. The outstanding() helper asks the backend directly for the amount still owed.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OutstandingPaymentsTest {

    private BackendServer backend;
    private String clientId;

    @Before
    public void startBackendWithOwingPassenger() throws Exception {
        // Backend output goes to a buffer nobody reads; this class checks no printed messages.
        backend = Host.startBackend(new PrintStream(new ByteArrayOutputStream()));
        clientId = Host.registerPassenger();
        HttpRequests.HttpPostRequests("/stripe/addCard", new JSONObject().put("Payload",
                new JSONObject().put("ClientId", clientId).put("CardToken", "tok_visa")));
        // The owed 12.5 is what later appears as "€12.50" on both the outstanding screen and the
        // pay button.
        HttpRequests.HttpPostRequests("/test/setOutstanding", new JSONObject().put("ClientId", clientId).put("Amount", 12.5));
        RuntimeEnvironment.getApplication().getSharedPreferences("com.galsalin.passengerapp.usercreds", 0).edit()
                .putString("clientId", clientId).apply();
        Utils.setClientId(clientId);
        Utils.defaultPaymentMethod = "Cash";
    }

    @After
    public void stopBackend() {
        // Restores the payment status the test body changes to Succeeded, so a later test starts
        // from a payment that is refused.
        Stripe.intentStatus = StripeIntent.Status.RequiresPaymentMethod;
        backend.stop();
    }

    @Test
    public void resumedMapScreenOpensTheAmountPaidOnlyWhenStripeConfirms() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OutstandingPaymentsActivity.class.getName(), next.getComponent().getClassName());

        OutstandingPaymentsActivity outstanding = Robolectric.buildActivity(OutstandingPaymentsActivity.class, next).setup().get();
        assertEquals("€12.50", ((TextView) outstanding.findViewById(R.id.textView_amountOutstanding)).getText().toString());
        outstanding.button_passengerPay.performClick();
        BraintreeActivity activity = Robolectric.buildActivity(BraintreeActivity.class,
                shadowOf(outstanding).getNextStartedActivityForResult().intent).setup().get();
        Host.run();
        assertEquals("Pay €12.50", activity.button_pay.getText().toString());

        // The first attempt runs with the status still RequiresPaymentMethod. The screen shows the
        // card-details toast, stays open and leaves the debt at 12.5.
        activity.button_pay.performClick();
        Host.run();
        assertEquals("Please, insert valid card details...", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(12.5, outstanding(), 0.001);

        // Switching the static status makes the same click succeed: the screen finishes and the
        // backend then reports nothing owed.
        Stripe.intentStatus = StripeIntent.Status.Succeeded;
        activity.button_pay.performClick();
        Host.run();
        assertTrue(activity.isFinishing());
        assertEquals(0, outstanding(), 0.001);
    }

    private double outstanding() throws Exception {
        String answer = HttpRequests.HttpPostRequests("/stripe/getPassengerOutstandingStripePayments",
                new JSONObject().put("Payload", new JSONObject().put("ClientId", clientId)));
        // The answer is parsed as plain JSON and totalCustomerPrice is read from its Payload
        // object.
        return new JSONObject(answer).getJSONObject("Payload").getDouble("totalCustomerPrice");
    }
}
