/*
 * Asks the server for any outstanding card payments of the current client. onHandleIntent builds a
 * payload holding the client id and wraps it in a CheckForOutstandingPayments envelope. It posts
 * the envelope to /stripe/getPassengerOutstandingStripePayments, and deliverResultToReceiver
 * returns the raw response to the caller's ResultReceiver.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutstandingStripePayments extends IntentService {
    private static final String TAG = "AddStripeCardService";
    protected ResultReceiver mReceiver;

    public CheckOutstandingStripePayments(String name) {
        super(TAG);
    }

    public CheckOutstandingStripePayments() {
        super("AddStripeCardService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String stripe_token = intent.getStringExtra("token");

        JSONObject json_payload = new JSONObject();

        try {

            json_payload.put("OperatorUserId", "example-operator");
            json_payload.put("Message", "Add a card");
            // The payload carries only the operator, message and client id; the client is
            // identified again as SenderId in the envelope.
            json_payload.put("ClientId", Utils.getClientId());

        }catch(JSONException e) { e.printStackTrace(); }

        JSONObject json_obj = new JSONObject();

        try {

            json_obj.put("Initiator", "Passenger");
            // If Utils.getClientId() returns null, put removes both client keys and the request is
            // sent without a client.
            json_obj.put("SenderId", Utils.getClientId());
            json_obj.put("PayloadType", "CheckForOutstandingPayments");
            json_obj.put("Message", "Android v10.9.46");
            json_obj.put("Version", "Android v10.9.46");
            json_obj.put("Payload", json_payload);

        }catch(JSONException e) { e.printStackTrace(); }

        String result = HttpRequests.HttpPostRequests("/stripe/getPassengerOutstandingStripePayments", json_obj);

        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0, so the caller must inspect the result string.
        mReceiver.send(0, bundle);
    }
}
