/*
 * Sends a text message with a freshly generated four-digit PIN to a phone number and reports the
 * PIN back to the caller. onHandleIntent draws the PIN and hands the number, PIN and message text
 * to HttpRequests.ClickATellHttpGetRequest. It then delivers both the response and the PIN, so the
 * caller can compare the PIN with what the user types.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import java.security.SecureRandom;
import java.util.Random;

public class ClickATellService extends IntentService {
    private static final String TAG = "ClickATellIS";
    protected ResultReceiver mReceiver;

    public ClickATellService(String name) {
        super(TAG);
    }

    public ClickATellService() {
        super("ClickATellService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String phoneNumber = intent.getStringExtra("phone_number");
        String message = intent.getStringExtra("text");

        String pin_code = "";
        Random rnd = new SecureRandom();

        // Each pass appends one digit from 0 to 9 as text, so leading zeros survive: draws of 0,
        // 7, 3 and 9 give "0739".
        for(int i = 0; i< 4; i++) {
            int rand = rnd.nextInt(10);
            pin_code = pin_code + rand;
        }

        String result = HttpRequests.ClickATellHttpGetRequest(phoneNumber, pin_code, message);

        deliverResultToReceiver(result, pin_code);

    }

    private void deliverResultToReceiver(String result, String pin) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("pin", pin);
        mReceiver.send(0, bundle);
    }
}
