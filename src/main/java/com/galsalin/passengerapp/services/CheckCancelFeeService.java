/*
 * Asks the server what fee cancelling a given order would cost. onHandleIntent needs only the
 * receiver and orderId extras. It builds an envelope of type CancelFee, posts it to
 * /order/checkCancelFee and returns the response string under the key result.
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

public class CheckCancelFeeService extends IntentService {
    private static final String TAG = "CancelOrderIS";
    protected ResultReceiver mReceiver;

    public CheckCancelFeeService(String name) {
        super(TAG);
    }

    public CheckCancelFeeService() {
        super("CancelOrderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String orderId = intent.getStringExtra("orderId");

        JSONObject json_obj = new JSONObject();

        try {

            json_obj.put("OrderId", orderId);
            json_obj.put("SenderId", Utils.getClientId());
            json_obj.put("PayloadType", "CancelFee");
            json_obj.put("Initiator", "Passenger");
            json_obj.put("Message", "Android v10.9.46");
            json_obj.put("Version", "Android v10.9.46");
            // Putting null removes the key, so the envelope is sent with no Payload field and the
            // order id alone identifies the request.
            json_obj.put("Payload", null);

        }catch(JSONException e) { e.printStackTrace(); }

        String result = HttpRequests.HttpPostRequests("/order/checkCancelFee", json_obj);

        deliverResultToReceiver(result);

    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The caller reads the fee out of the returned result string; the code 0 carries no
        // meaning of its own.
        mReceiver.send(0, bundle);
    }
}
