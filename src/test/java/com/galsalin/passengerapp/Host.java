package com.galsalin.passengerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galsalin.passengerapp.backend.BackendServer;
import com.galsalin.passengerapp.utils.HttpRequests;

import java.io.PrintStream;
import java.time.Duration;

import org.json.JSONObject;
import org.json.JSONTokener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The host's part that Robolectric leaves to the caller: runs the IntentServices the app started,
 * fires the alarms that are due and idles the main looper so that the ResultReceivers get their results.
 */
public class Host {

    /** The time the tests let pass: the app sets its alarms by the wall clock, which Robolectric does not move. */
    private static long advanced;

    /** Starts the backend stand-in on a free port and points the app's backend and directions addresses at it. */
    public static BackendServer startBackend(PrintStream out) throws Exception {
        BackendServer backend = new BackendServer(out);
        // Port 0 lets the server pick a free port; the one it picked goes into the addresses
        // below.
        int port = backend.start(0);
        System.setProperty("url_address", "http://127.0.0.1:" + port + "/api");
        System.setProperty("directions_url", "http://127.0.0.1:" + port + "/directions/json");
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Reset on each start so that time advanced in an earlier test does not make alarms due
        // early.
        advanced = 0;
        return backend;
    }

    /** Registers the passenger Ana Novak (ana@example.com, secret1, +38640123456) in the stand-in; answers her ClientId. */
    public static String registerPassenger() throws Exception {
        String answer = HttpRequests.HttpPostRequests("/passenger/addPassenger2", new JSONObject().put("Payload",
                new JSONObject().put("FirstName", "Ana").put("LastName", "Novak").put("Email", "ana@example.com")
                        .put("Password", "secret1").put("Mobile", "+38640123456")));
        // The reply is a JSON string that itself holds a JSON object, hence the two-step parse.
        return new JSONObject((String) new JSONTokener(answer).nextValue()).getJSONObject("Payload").getString("ClientId");
    }

    /**
     * Repeats at most 50 rounds: idle the main looper, fire the due alarms, run the started
     * services. It stops at the first round with nothing to do; the cap ends alarms or services
     * that keep starting each other.
     */
    public static void run() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean worked = false;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // An alarm is due when its trigger time falls within the wall clock plus the time
                // the tests advanced.
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + advanced) {
                    alarms.fireAlarm(alarm);
                    worked = true;
                }
            }
            Intent intent;
            // Services run one at a time on this thread; any service one of them starts is drained
            // by this same loop.
            while ((intent = shadowOf(application).getNextStartedService()) != null) {
                runService(intent);
                worked = true;
            }
            if (!worked) {
                return;
            }
        }
    }

    /** Lets the time pass on the main looper and the alarm clock, then does the host's part. */
    public static void advance(Duration duration) {
        // The looper goes first so that its delayed messages run, then the alarm clock moves, then
        // due work is done.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        advanced += duration.toMillis();
        run();
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        try {
            Class<? extends IntentService> service =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
