package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galsalin.passengerapp.utils.HttpRequests;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this device's push token with the server under a registration id. The server's raw
 * response is handed to the caller's ResultReceiver.
 */
public class RegisterPushNotificationClient extends IntentService {
    private static final String TAG = "RegisterPushNotificationClientIS";
    protected ResultReceiver mReceiver;

    public RegisterPushNotificationClient() {
        super(TAG);
    }

    public RegisterPushNotificationClient(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Get the receiver back out of the Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Check if receiver was properly registered
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            // Returns before anything is posted, so no registration happens without a receiver.
            return;
        }

        String token = intent.getStringExtra("token");
        String registrationId = intent.getStringExtra("registrationId");
        String username = intent.getStringExtra("username");

        // No tags are sent yet
        Set<String> tags = new HashSet<String>();

        JSONObject payload = new JSONObject();
        try {
            payload.put("Operator", "exampleoperator");
            payload.put("Platform", "gcm");
            payload.put("Handle", token);
            payload.put("Username", username);
            // An empty set becomes an empty JSON array, so "Tags" is always sent as [].
            payload.put("Tags", new JSONArray(tags));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Post the request and keep the server's response
        String result = HttpRequests.HttpPostRequests("/registerController/register?id=" + registrationId, payload);

        // Send result to the receiver
        deliverResultToReceiver(result);
    }

    /**
     * Handles the result of the request through an interface which
     * hands the result message to whatever implements the receiver
     *
     * @param payload the server's response
     */
    private void deliverResultToReceiver(String payload) {
        Bundle bundle = new Bundle();
        bundle.putString("result", payload);
        // The result code is always 0, whatever the server answered. Receivers can only tell
        // success from failure by reading the "result" string.
        mReceiver.send(0, bundle);
    }

}
