/*
 * Submits a phone verification code for a client to the server and returns the raw reply to the
 * caller's ResultReceiver. onHandleIntent reads the receiver and the clientId and verificationCode
 * extras, nests them under Payload in a request envelope, and posts it through HttpRequests.
 * deliverResultToReceiver then sends the reply to the receiver that onHandleIntent stored in
 * mReceiver at the start of the same call.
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

/** Intent Service used to send HTTP POST request to the server to verify a phone number
 *
 */
public class VerifyPhoneNumberService extends IntentService {

    private static final String TAG = "VerifyPhoneNumberIS";

    /**
     * Assigned per intent; because IntentService handles intents one after another, each reply
     * reaches the receiver of its own request.
     */
    protected ResultReceiver mReceiver;

    public VerifyPhoneNumberService(String name) {
        super(name);
    }


    /**
     * The platform needs this no-argument form to create the service.
     */
    public VerifyPhoneNumberService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Check if we received a valid receiver
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            // The request is skipped entirely when the caller supplied no receiver.
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        String verificationCode = intent.getStringExtra("verificationCode");
        JSONObject oPayload = new JSONObject();
        try {
            oPayload.put("OperatorUserId", "examplefleetoperator");
            oPayload.put("ClientId", clientId);
            // If the code extra is absent it is null, and JSONObject.put then omits the
            // VerificationCode key.
            oPayload.put("VerificationCode", verificationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject oData = new JSONObject();
        try{
            oData.put("Initiator","Passenger");
            oData.put("SenderId","null");
            oData.put("PayloadType","VerifyClientPhoneNumber");
            oData.put("Message","Android v10.9.46");
            oData.put("Version","Android v10.9.46");
            oData.put("Payload",oPayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Synchronous post on the worker thread; its reply is passed on unchanged.
        String result = HttpRequests.HttpPostRequests("/passenger/verifyClientPhoneNumber", oData);// send verify phone number request

        deliverResultToReceiver(result);// return result to the caller's receiver

    }

    private void deliverResultToReceiver(String result){

        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is fixed at 0, so callers inspect the "result" string.
        mReceiver.send(0, bundle);
    }

}
