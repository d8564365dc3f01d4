// Stand-in for com.stripe.android.model.SetupIntent of the Stripe Android SDK.
package com.stripe.android.model;

/**
 * Exposes only status, unlike Stripe's SetupIntent.
 */
public class SetupIntent implements StripeIntent {
    private final String clientSecret;
    private final Status status;

    public SetupIntent(String clientSecret, Status status) {
        this.clientSecret = clientSecret;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
