/*
 * Posts a passenger's rating of a driver for one order to the rate-driver endpoint. The rating
 * goes into an inner payload object, which sits inside an outer envelope naming the order, sender
 * and payload type. The work runs on the IntentService worker thread, and no result is reported
 * back to any caller.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;

import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDriverService extends IntentService {
    private static final String TAG = "RateDriverIS";

    public RateDriverService() {
        super("RateDriverService");
    }

    public RateDriverService(String name) {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String orderId = intent.getStringExtra("orderId");
        // When the intent carries no "rating" extra, the rating defaults to 3.0.
        float rating = intent.getFloatExtra("rating", 3.0F);

        JSONObject json = null;
        JSONObject payload = new JSONObject();
        try {
            payload.put("Message", "Android Passenger App Rating");
            payload.put("OperatorUserId", "exampleoperator");
            payload.put("Rating", rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json = new JSONObject();
            json.put("ConnectionId", "Not Needed");
            json.put("OrderId", orderId);
            json.put("SenderId", Utils.getClientId());
            json.put("PayloadType", "DriverRating");
            json.put("Initiator", "Passenger");
            json.put("Message", "Android v10.9.46");
            json.put("Version", "Android v10.9.46");
            // The inner payload is nested as a JSON object under "Payload", so the server receives
            // it as an object rather than as a string.
            json.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.HttpPostRequests("/passenger/rateDriver", json);
    }

}
