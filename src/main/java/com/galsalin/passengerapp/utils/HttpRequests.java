package com.galsalin.passengerapp.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpRequests {

    private static final String TAG = "HttpRequests";

    private static final String CLICKATELL_URL = "https://platform.clickatell.com/messages/http/send";

    /**
     * Posts the JSON body to the backend and returns the response body, or "" when the request fails
     */
    public static String HttpPostRequests(String path, JSONObject body) {
        String urlAddress = System.getProperty("url_address", Constants.LIVE_URL);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlAddress + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.toString().getBytes("UTF-8"));
            outputStream.close();

            return readResponse(connection);
        } catch (IOException e) {
            Log.e(TAG, "POST " + path + " failed: " + e);
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Sends the text with the pin code to the phone number through the Clickatell SMS gateway and returns the response body, or "" when the request fails
     */
    public static String ClickATellHttpGetRequest(String phoneNumber, String pinCode, String text) {
        HttpURLConnection connection = null;
        try {
            String query = "?to=" + URLEncoder.encode(phoneNumber, "UTF-8")
                    + "&content=" + URLEncoder.encode(text + " " + pinCode, "UTF-8");
            connection = (HttpURLConnection) new URL(CLICKATELL_URL + query).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            return readResponse(connection);
        } catch (IOException e) {
            Log.e(TAG, "SMS to " + phoneNumber + " failed: " + e);
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String readResponse(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() / 100 != 2)
            return "";

        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            response.write(buffer, 0, count);
        }
        inputStream.close();
        return response.toString("UTF-8");
    }
}
