/*
 * Posts a passenger's new mobile number to the server and returns the raw server reply to the
 * component that started the work. onHandleIntent runs on the IntentService worker thread: it
 * reads a ResultReceiver and the clientId and mobile extras, nests them in a payload inside a
 * request envelope, and posts it through HttpRequests. It then hands the reply to
 * deliverResultToReceiver, which reads the mReceiver field that onHandleIntent set at the start of
 * the same request.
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

public class UpdateMobileNumberService extends IntentService {

    private static final String TAG = "UpdateMobileNumberIS";

    /**
     * Set again at the start of each request; intents are handled one at a time, so it is not
     * replaced before that request's reply is sent.
     */
    protected ResultReceiver mReceiver;

    public UpdateMobileNumberService(String name) {
        super(name);
    }

    /**
     * The platform creates services through the no-argument constructor, so this is the one in
     * actual use.
     */
    public UpdateMobileNumberService() {
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Check if we received a valid receiver
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            // With no receiver the reply could not go anywhere, so no request is sent at all.
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        String new_mobile = intent.getStringExtra("mobile");


        JSONObject oPayload = new JSONObject();
        try {
            oPayload.put("OperatorUserId", "examplefleetoperator");
            oPayload.put("ClientId", clientId);
            // A missing extra comes back as null, and JSONObject.put with a null value leaves that
            // key out of the payload.
            oPayload.put("Mobile", new_mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject oData = new JSONObject();
        try{
            oData.put("Initiator","Passenger");
            oData.put("SenderId","null");
            oData.put("PayloadType","UpdateClientMobile");
            oData.put("Message", "Android v10.9.46");
            oData.put("Version","Android v10.9.46");
            oData.put("Payload",oPayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole envelope is posted, with the client fields nested under Payload.
        String result = HttpRequests.HttpPostRequests("/passenger/updateMobile",oData);// send updateMobile request

        deliverResultToReceiver(result);// deliver result to the caller's receiver

    }


    /** Deliver the server response to the receiver
     *
     * @param result server response
     */
    private void deliverResultToReceiver(String result){

        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0, so callers must read the "result" string to tell success
        // from failure.
        mReceiver.send(0, bundle);
    }

}
