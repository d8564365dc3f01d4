package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to email a password reset code. The server's response and the email are returned
 * to the receiver.
 */
public class SendResetPasswordEmailService extends IntentService {
    private static final String TAG = "SendResetPasswordEmailIS";
    protected ResultReceiver mReceiver;

    public SendResetPasswordEmailService(String name) {
        super(name);
    }

    public SendResetPasswordEmailService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Get the receiver back out of the Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Check if receiver was properly registered
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            // Returns before the email is read or any request is made.
            return;
        }

        String email = intent.getStringExtra("email");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            // A null email leaves the "Email" key out of the payload, because JSONObject.put drops
            // keys whose value is null.
            payload.put("Email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Initiator", "Passenger");
            // SenderId is the four-letter text "null", not a JSON null.
            json.put("SenderId", "null");
            json.put("PayloadType", "SendResetPasswordEmail");
            json.put("Message", "Android v10.9.46");
            json.put("Version", "Android v10.9.46");
            json.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/passenger/sendResetPasswordEmail", json);

        // Send result to the receiver
        deliverResultToReceiver(result, email);
    }

    /**
     * Handles the result of the request through an interface which
     * hands the result message to whatever implements the receiver
     *
     * @param payload the server's response
     * @param email the e-mail address the reset mail was requested for
     */
    private void deliverResultToReceiver(String payload, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("result", payload);
        // The email is echoed back under "email" alongside the result.
        bundle.putString("email", email);
        // The result code is always 0, so receivers must read "result" to tell success from
        // failure.
        mReceiver.send(0, bundle);
    }


}
