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
 * Asks the server to send a phone verification code for a client id. The server's response and the
 * client id are returned to the receiver.
 */
public class SendPhoneVerificationCodeService extends IntentService {
    private static final String TAG = "SendPhoneVerificationCodeIS";
    protected ResultReceiver mReceiver;

    public SendPhoneVerificationCodeService(String name) {
        super(name);
    }

    public SendPhoneVerificationCodeService() {
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("SendPhoneVerificati", "onHandleIntent");
        // Get the receiver back out of the Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Check if receiver was properly registered
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            // Returns before the client id is read or any request is made.
            return;
        }

        String clientId = intent.getStringExtra("clientId");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            // A null client id leaves the "ClientId" key out of the payload, because
            // JSONObject.put drops keys whose value is null.
            payload.put("ClientId", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Initiator", "Passenger");
            json.put("SenderId", "null");
            // This PayloadType and endpoint are the same ones
            // SendPhoneVerificationCodeServiceExistingMobile uses.
            json.put("PayloadType", "SendPhoneVerificationCode");
            json.put("Message", "Android v10.9.46");
            json.put("Version", "Android v10.9.46");
            json.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Post the request and keep the server's response
        String result = HttpRequests.HttpPostRequests("/passenger/toSendPhoneNumberVerificationCodeUseThisApi", json);

        // Send result to the receiver
        deliverResultToReceiver(result, clientId);
    }

    /**
     * Handles the result of the request through an interface which
     * hands the result message to whatever implements the receiver
     *
     * @param payload the server's response
     * @param clientId the client the code was requested for
     */
    private void deliverResultToReceiver(String payload, String clientId) {
        Log.d("SendPhoneVerificati", "deliverResultToReceiver");
        Bundle bundle = new Bundle();
        bundle.putString("result", payload);
        // The client id is echoed back under "clientId" so the receiver gets it together with the
        // result.
        bundle.putString("clientId", clientId);
        // The result code is always 0, so receivers must read "result" to tell success from
        // failure.
        mReceiver.send(0, bundle);
    }


}
