/*
 * Checks push messaging. Registration with GCM posts the token to a local push server and reports
 * the result to analytics, registration failures are reported too, and the server URL is
 * completed. Incoming messages reach GcmIntentService, which posts a notification that opens the
 * message's link or else MainActivity. Messages are handed to the service synchronously through
 * deliver, and notification reads back what was posted.
 */
package jewish.bible.in.english.free.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import jewish.bible.in.english.free.AppServices;
import jewish.bible.in.english.free.AppTest;
import jewish.bible.in.english.free.MainActivity;
import jewish.bible.in.english.free.Splash;
import pushserver.PushServerStandIn;

public class PushTest extends AppTest {

    /**
     * Action of an incoming GCM message; the broadcast test shows that the app's receiver takes
     * it.
     */
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * Gives null when nothing was posted, so tests can check that a message raised no
     * notification.
     */
    Notification notification() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /**
     * Creates the service and calls onHandleIntent directly, so any notification is posted before
     * the call returns.
     */
    void deliver(Intent message) {
        org.robolectric.Robolectric.buildService(GcmIntentService.class).create().get().onHandleIntent(message);
    }

    @Test
    public void registrationPostsTheTokenToThePushServerAndTracksIt() throws Exception {
        // The port actually used is read back through port() below.
        PushServerStandIn server = new PushServerStandIn(0);
        try {
            // Play services must look installed, or init tries no registration, as the next test's
            // first check shows.
            install("com.google.android.gms");
            AppServices.getInstance(org.robolectric.Robolectric.buildActivity(Splash.class).get()).init();
            // Given without a scheme or a trailing slash; GcmPreferences completes it, as
            // serverUrlGetsSeparatorAndScheme shows.
            GcmPreferences.setServerUrl(app, "127.0.0.1:" + server.port() + "/push");
            waitUntil(() -> logs("GoogleAnalytics").stream().anyMatch(m -> m.contains("Register Push/Ok/OK")));
            String token = app.getSharedPreferences("MainActivity", 0).getString("registration_id", null);
            assertTrue(token.startsWith("123456789012:"));
            // The server received exactly one token, the one stored under registration_id in the
            // MainActivity preferences.
            assertEquals(List.of(token), server.tokens);
        } finally {
            // Stops the server even when a check fails.
            server.server.stop(0);
        }
    }

    @Test
    public void registrationFailuresAreTrackedAndNothingWithoutPlayServices() throws Exception {
        // Launch ran init without Play services: no registration was tried.
        assertTrue(logs("GCM").isEmpty());

        List<String> errors = new ArrayList<>();
        // A null sender id makes register fail, and the callback gets an error text rather than an
        // exception.
        GcmPreferences.setSenderId(app, null);
        GcmRegistrar.getInstance(app).register(new RegistrationCallback() {
            @Override public void onSuccess(String s) { errors.add("success " + s); }
            @Override public void onError(String s) { errors.add(s); }
        });
        waitUntil(() -> !errors.isEmpty());
        assertEquals(List.of("Error happen while executing registerCGM"), errors);

        // A GoogleCloudMessaging whose register returns an empty token drives the empty-result
        // path, reported as Register Push/Fail/Empty.
        GcmRegistrar.gcm = new GoogleCloudMessaging() {
            @Override public String register(String... senderIds) { return ""; }
        };
        install("com.google.android.gms");
        AppServices.getInstance(org.robolectric.Robolectric.buildActivity(Splash.class).get()).init();
        waitUntil(() -> logs("GoogleAnalytics").stream().anyMatch(m -> m.contains("Register Push/Fail/Empty")));
        // gcm is static, so it is put back to null for later tests.
        GcmRegistrar.gcm = null;
    }

    @Test
    public void serverUrlGetsSeparatorAndScheme() {
        // A bare host and path gain the http scheme and a trailing slash; a full URL that already
        // ends in a slash is kept as it is.
        GcmPreferences.setServerUrl(app, "localhost:8089/push");
        assertEquals("http://localhost:8089/push/", GcmPreferences.getServerUrl(app));
        GcmPreferences.setServerUrl(app, "https://example.org/push/");
        assertEquals("https://example.org/push/", GcmPreferences.getServerUrl(app));
    }

    @Test
    public void broadcastReachesTheServiceWhichNotifiesWithTheLink() {
        // The broadcast is limited to this app's package; idle lets the receiver run and start the
        // service, whose intent the test then delivers itself.
        app.sendBroadcast(new Intent(RECEIVE).setPackage(app.getPackageName())
                .putExtra("Title", "New").putExtra("Description", "Read today").putExtra("Link", "https://example.org/a"));
        idle(0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        deliver(started);
        Notification shown = notification();
        assertEquals("New", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification's tap intent carries the Link extra as its data.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Uri.parse("https://example.org/a"), opens.getData());
    }

    @Test
    public void messageTypesAndEmptyExtras() {
        // A message with no extras posts nothing.
        deliver(new Intent(RECEIVE).putExtras(new Bundle()));
        assertNull(notification());

        // Without a Link, the notification opens MainActivity instead.
        deliver(new Intent(RECEIVE).putExtra("Title", "Hello").putExtra("Description", "No link"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

        // The extra x only keeps the bundle non-empty, since an empty one posts nothing; the
        // message type alone picks the title.
        deliver(new Intent(RECEIVE).putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR).putExtra("x", "1"));
        assertEquals("Send error", notification().extras.getString(Notification.EXTRA_TITLE));
        deliver(new Intent(RECEIVE).putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_DELETED).putExtra("x", "1"));
        assertEquals("Deleted messages on server", notification().extras.getString(Notification.EXTRA_TITLE));
    }
}
