/*
 * Downloads driving directions between two places from the Google Directions web service and sends
 * the JSON text to the ResultReceiver in the intent extras. onHandleIntent builds the query from
 * the origin and dest extras and reads the whole response over HttpURLConnection. It disconnects
 * in the finally block before delivering. On an I/O error the receiver still gets a result, an
 * empty string.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GetGoogleDirectionService extends IntentService {
    private static final String TAG = "GetGoogleDirectionIS";
    protected ResultReceiver mReceiver;

    public GetGoogleDirectionService(String name) {
        super(name);
    }

    public GetGoogleDirectionService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String origin = intent.getStringExtra("origin");
        String dest = intent.getStringExtra("dest");

        String data = "";
        HttpURLConnection urlConnection = null;
        // The base URL comes from the directions_url system property when set, else the Google
        // endpoint. Origin and destination are URL-encoded, so a value like 46.05,14.50 is sent as
        // 46.05%2C14.50.
        try {
            // Building the url to the directions web service
            String url = System.getProperty("directions_url", "https://maps.googleapis.com/maps/api/directions/json")
                    + "?origin=" + URLEncoder.encode(origin, "UTF-8")
                    + "&destination=" + URLEncoder.encode(dest, "UTF-8")
                    + "&mode=driving";

            // openConnection does not send anything; connect and getInputStream do. getInputStream
            // throws an IOException for error statuses, which lands in the catch below.
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.connect();

            // Reading the response
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line breaks, so the lines are joined with no separator; whitespace
            // between JSON tokens is not needed for parsing.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            data = sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "Could not get the directions", e);
            data = "";
        } finally {
            if (urlConnection != null) {
                // This runs on success and failure alike, so the connection is released either
                // way.
                urlConnection.disconnect();
            }
        }

        deliverResultToReceiver(data);
    }

    private void deliverResultToReceiver(String resultData) {
        Bundle bundle = new Bundle();
        bundle.putString("result", resultData);
        mReceiver.send(0, bundle);
    }
}
