// Stand-in for com.stripe.android.Stripe of the Stripe Android SDK, a billing service: confirming a
// SetupIntent or handling a payment's next action reaches no one, so the intent it hands back through
// the activity's onActivityResult is not paid and not confirmed (RequiresPaymentMethod), unless a
// test sets intentStatus itself. A confirmed SetupIntent keeps its card in setupIntentCards, where the
// backend stand-in, Stripe's other side, attaches it to the passenger who asked for that intent.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Stripe {
    private static final int PAYMENT_REQUEST_CODE = 50000;
    private static final int SETUP_REQUEST_CODE = 50001;

    public static StripeIntent.Status intentStatus = StripeIntent.Status.RequiresPaymentMethod;

    /** The cards of the confirmed setup intents, by the intent's client secret. */
    public static final Map<String, PaymentMethodCreateParams.Card> setupIntentCards = new HashMap<>();

    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public void confirmSetupIntent(Activity activity, ConfirmSetupIntentParams confirmSetupIntentParams) {
        if (intentStatus == StripeIntent.Status.Succeeded) {
            setupIntentCards.put(confirmSetupIntentParams.getClientSecret(), confirmSetupIntentParams.getPaymentMethodCreateParams().getCard());
        }
        deliverResult(activity, SETUP_REQUEST_CODE, confirmSetupIntentParams.getClientSecret());
    }

    public void handleNextActionForPayment(Activity activity, String clientSecret) {
        deliverResult(activity, PAYMENT_REQUEST_CODE, clientSecret);
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) {
            return false;
        }
        if (data.hasExtra("error")) {
            callback.onError(new IllegalArgumentException(data.getStringExtra("error")));
        } else {
            callback.onSuccess(new PaymentIntentResult(new PaymentIntent(data.getStringExtra("client_secret"),
                    StripeIntent.Status.valueOf(data.getStringExtra("status")))));
        }
        return true;
    }

    public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<SetupIntentResult> callback) {
        if (requestCode != SETUP_REQUEST_CODE || data == null) {
            return false;
        }
        if (data.hasExtra("error")) {
            callback.onError(new IllegalArgumentException(data.getStringExtra("error")));
        } else {
            callback.onSuccess(new SetupIntentResult(new SetupIntent(data.getStringExtra("client_secret"),
                    StripeIntent.Status.valueOf(data.getStringExtra("status")))));
        }
        return true;
    }

    private static void deliverResult(final Activity activity, final int requestCode, String clientSecret) {
        final Intent data = new Intent();
        if (clientSecret == null || clientSecret.trim().isEmpty()) {
            data.putExtra("error", "Invalid client secret");
        } else {
            data.putExtra("client_secret", clientSecret);
            data.putExtra("status", intentStatus.name());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Invokes onActivityResult directly, always with RESULT_OK; the Stripe SDK
                    // gets its result from an activity it launches.
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
