/*
 * Registers a new passenger account. The worker thread reads the name, e-mail, password, mobile
 * number and verification code from the starting intent and nests them as a payload inside a
 * Register envelope. It posts that envelope to the add-passenger endpoint and hands the server's
 * reply to the caller's ResultReceiver under the "result" key. The receiver must arrive as a
 * parcelable extra; without one, the request is never sent.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterService extends IntentService {

    private static final String TAG = "PassengerRegisterIS";
    /**
     * Set once per handled intent before any request is made and then read by
     * deliverResultToReceiver, so that method relies on onHandleIntent having already checked it
     * for null.
     */
    protected ResultReceiver mReceiver;

    public RegisterService(String name) {
        super(name);
    }

    public RegisterService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Get the receiver back out of the Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Check if receiver was properly registered
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            // Returning here skips the network call entirely, since there would be nowhere to
            // deliver the response.
            return;
        }

        Log.d(TAG, "onHandleIntent");

        String firstName = intent.getStringExtra("firstName");
        String lastName = intent.getStringExtra("lastName");
        String email = intent.getStringExtra("email");
        String password = intent.getStringExtra("password");
        String mobile = intent.getStringExtra("mobile");
        String verificationCode = intent.getStringExtra("verificationCode");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            payload.put("FirstName", firstName);
            payload.put("LastName", lastName);
            payload.put("Email", email);
            payload.put("Password", password);
            payload.put("Mobile", mobile);
            payload.put("VerificationCode", verificationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Initiator", "Passenger");
            json.put("SenderId", "null");
            json.put("PayloadType", "Register");
            json.put("Message", "Android v10.9.46");
            json.put("Version", "Android v10.9.46");
            json.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Post the request and keep the server's response
        String result = HttpRequests.HttpPostRequests("/passenger/addPassenger2", json);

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
        Log.d(TAG, "deliverResultToReceiver " + payload);
        Bundle bundle = new Bundle();
        bundle.putString("result", payload);
        // Result code 0 is sent for every response, so a receiver must read the "result" string to
        // tell success from failure.
        mReceiver.send(0, bundle);
    }


}
