/*
 * Registers a passenger through RegisterService, then logs in through LoginService with the right
 * and a wrong password. Both run against an in-process BackendServer started before each test on a
 * free loopback port and stopped after it. Its base URL is passed in the "url_address" system
 * property. call() runs a service synchronously and turns its result string into a JSONObject.
 */
package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.galsalin.passengerapp.backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    /**
     * The server's printed output goes to an unread in-memory buffer, keeping test output quiet.
     */
    private final BackendServer backend = new BackendServer(new PrintStream(new ByteArrayOutputStream()));

    @Before
    public void startBackend() throws Exception {
        // start(0) returns the port the system chose, so the URL is built only after the server is
        // listening.
        System.setProperty("url_address", "http://127.0.0.1:" + backend.start(0) + "/api");
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Cleared so a later test does not reach a server that has already stopped.
        System.clearProperty("url_address");
    }

    @Test
    public void registeredPassengerLogsInWithRightPasswordOnly() throws Exception {
        JSONObject registered = call(RegisterService.class, new Intent()
                .putExtra("firstName", "Ana").putExtra("lastName", "Novak")
                .putExtra("email", "ana@example.com").putExtra("password", "secret1")
                .putExtra("mobile", "+38640123456"));
        // The ClientId assigned at registration, used to check that login returns the same
        // passenger.
        String clientId = registered.getJSONObject("Payload").getString("ClientId");

        JSONObject payload = call(LoginService.class, new Intent()
                .putExtra("email", "ana@example.com").putExtra("password", "secret1")).getJSONObject("Payload");
        assertEquals(clientId, payload.getString("ClientId"));
        assertFalse(payload.getBoolean("IsMobileVerified"));
        assertEquals("Ana", payload.getString("FirstName"));
        assertEquals("Novak", payload.getString("LastName"));
        assertEquals("ana@example.com", payload.getString("Email"));
        assertEquals("+38640123456", payload.getString("Mobile"));
        // A passenger registered without an account gets empty strings here, not missing keys.
        assertEquals("", payload.getString("AccountName"));
        assertEquals("", payload.getString("AccountId"));

        JSONObject refused = call(LoginService.class, new Intent()
                .putExtra("email", "ana@example.com").putExtra("password", "wrong"));
        // A refused login carries a non-empty Message and no Payload.
        assertFalse(refused.has("Payload"));
        assertTrue(refused.getString("Message").length() > 0);
    }

    /** Runs the service and unwraps its result as LoginActivity.LoginResultReceiver does. */
    private JSONObject call(Class<? extends IntentService> service, Intent intent) throws Exception {
        // A one-element array, so the anonymous receiver can store the bundle while the local
        // itself stays final.
        final Bundle[] result = new Bundle[1];
        intent.setClass(RuntimeEnvironment.getApplication(), service);
        // This key must match the one the services read the receiver from; with a null handler the
        // callback runs on the sending thread.
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result[0] = resultData;
            }
        });
        // Runs synchronously; if the service never sends a result, result[0] stays null and the
        // next line throws.
        Robolectric.buildIntentService(service, intent).create().handleIntent();

        // The result is a JSON string literal holding escaped JSON: the first and last quotes are
        // dropped, then every backslash is removed. For example, "{\"Message\":\"x\"}" becomes
        // {"Message":"x"}.
        String json = result[0].getString("result").replaceFirst("\"", "");
        int last = json.lastIndexOf("\"");
        json = new StringBuilder(json).replace(last, last + 1, "").toString().replace("\\", "");
        return new JSONObject(json);
    }
}
