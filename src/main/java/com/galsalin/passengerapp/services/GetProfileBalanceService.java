/*
 * Looks up the passenger record for the current client on a background worker and hands the raw
 * server reply back to the caller. Each incoming intent must carry a ResultReceiver.
 * onHandleIntent wraps a payload holding the operator id, the client id and a flag asking for
 * addresses inside a message envelope, then posts it to the passenger lookup endpoint.
 * deliverResultToReceiver sends the response string back under the key "result" with code 0. The
 * receiver is kept in a field between those two steps, so it must be set before delivery.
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

public class GetProfileBalanceService extends IntentService {
    private static final String TAG = "GetProfileBalanceService";
    protected ResultReceiver mReceiver;
    public boolean isRecentAddressesNeeded = false;


    public GetProfileBalanceService() {
        super("GetProfileBalanceService");
    }

    public GetProfileBalanceService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // getExtras() cannot be null here, since the receiver extra read from it was non-null. A
        // missing flag defaults to false and is sent as GetAddresses.
        isRecentAddressesNeeded = intent.getExtras().getBoolean("isRecentAddressesNeeded",false);
        //prepare default Payload :
        JSONObject Payload = new JSONObject();
        {
            try {
                Payload.put("OperatorUserId", "exampleoperator");
                Payload.put("Message", "Sent from Android Passenger App");
                Payload.put("ClientId", Utils.getClientId());
                Payload.put("GetAddresses",isRecentAddressesNeeded);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //prepare the message :
        JSONObject message = new JSONObject();
        {
            try {
                message.put("Initiator", "Passenger");
                message.put("SenderId", Utils.getClientId());
                message.put("PayloadType", "GetPicture");
                message.put("Message", "Android v10.9.46");
                message.put("Version", "Android v10.9.46");
                message.put("Payload", Payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String responseString = HttpRequests.HttpPostRequests("/passenger/findPassengerByClientId",message);
        // Whatever string the POST returns, null included, is forwarded unchanged; parsing is left
        // to the receiver.
        deliverResultToReceiver(responseString);
    }

    private void deliverResultToReceiver(String resultData) {
        Bundle bundle = new Bundle();
        bundle.putString("result", resultData);
        mReceiver.send(0, bundle);
    }
}
