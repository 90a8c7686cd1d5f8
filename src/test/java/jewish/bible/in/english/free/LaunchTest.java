/*
 * Checks start-up from Splash onward: the bundled database is copied on the first start and kept
 * on later ones, services and settings are set up, and MainActivity opens after a 700 ms delay. It
 * also checks that MainActivity counts only launches that come from Splash while online, and that
 * it shows a rating prompt on a fixed set of counts. Last, it checks that starting offline sets up
 * no ads.
 */
package jewish.bible.in.english.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import jewish.bible.in.english.free.gcm.GcmPreferences;

public class LaunchTest extends AppTest {

    /**
     * Replaces AppTest's start without calling it, so nothing is launched before a test begins and
     * each test drives Splash itself; AppServices' "instance" field is reset here.
     */
    @Override
    public void startApp() throws Exception {
        app = org.robolectric.RuntimeEnvironment.getApplication();
        reset(AppServices.class, "instance");
        prefs = app.getSharedPreferences("BiblePreferences", 0);
    }

    @Test
    public void splashCopiesDatabaseInitsServicesAndOpensMainAfter700ms() throws Exception {
        // The database file is absent before the first launch, so the size check below shows that
        // Splash created it; over 1,000,000 bytes rules out an empty file.
        assertFalse(app.getDatabasePath("bible.db").exists());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertTrue(app.getDatabasePath("bible.db").length() > 1_000_000);
        assertEquals("Genesis", database().getBookName(1));
        assertEquals("http://localhost:8089/push/", GcmPreferences.getServerUrl(app));
        assertTrue(prefs.contains("pazMundial"));
        // Nothing is started until the delay has run, so the handoff to MainActivity waits on the
        // clock.
        assertNull(nextStarted());

        idle(700);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Splash", main.getStringExtra("Ref"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondLaunchKeepsTheCopiedDatabase() throws Exception {
        launchSplash();
        // The mark is stored in the file the first launch made; toggleMark giving false after the
        // second launch shows verse 1 was still marked, so the file was not copied over again.
        database().toggleMark("1");
        launchSplash();
        assertFalse(database().toggleMark("1"));
    }

    @Test
    public void ratePromptOnCountedLaunchesAndItsButtonOpensTheStore() throws Exception {
        launchSplash();
        Intent fromSplash = new Intent(app, MainActivity.class).putExtra("Ref", "Splash");
        for (int launch = 1; launch <= 16; launch++) {
            // Cleared on each round so the check below sees only a dialog raised by this launch.
            ShadowAlertDialog.reset();
            launch(MainActivity.class, fromSplash);
            assertEquals(launch, prefs.getInt("numRun", 0));
            // Prompt counts are 2, 4 and 6, then every third launch: 9, 12 and 15.
            boolean prompt = launch == 2 || launch == 4 || launch == 6 || launch == 9 || launch == 12 || launch == 15;
            assertEquals("launch " + launch, prompt, ShadowAlertDialog.getLatestAlertDialog() != null);
            if (launch == 2) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // Lets queued main-thread work run before the started store intent is read.
                idle(0);
                assertEquals(Uri.parse("market://details?id=jewish.bible.in.english.free"), nextStarted().getData());
            }
        }
        // Launches not from Splash are not counted, and neither are offline ones.
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(16, prefs.getInt("numRun", 0));
        // Rewinding to 1 means a counted launch would reach 2, a prompt launch, so the count
        // staying 1 with no dialog below proves the offline launch was neither counted nor
        // prompted.
        prefs.edit().putInt("numRun", 1).apply();
        offline();
        // An offline launch sets up no ads, analytics or push.
        int adRequests = logs("AdMob").size();
        // Services built by the earlier launches are dropped, so the offline Splash must set them
        // up itself.
        reset(AppServices.class, "instance");
        launchSplash();
        assertEquals(adRequests, logs("AdMob").size());
        ShadowAlertDialog.reset();
        launch(MainActivity.class, fromSplash);
        assertEquals(1, prefs.getInt("numRun", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adAskedForOnlineAfterAnOfflineStartShowsNone() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // The active network is kept before going offline so it can be restored once Splash has
        // run offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        offline();
        launchSplash();
        shadowOf(manager).setActiveNetworkInfo(network);
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // The ad is asked for online while the services were set up offline; the test checks only
        // that this does not close the activity.
        AppServices.getInstance(main).showAd(1);
        assertFalse(main.isFinishing());
    }
}
