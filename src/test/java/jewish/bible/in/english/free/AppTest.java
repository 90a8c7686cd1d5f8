/*
 * Base class for the screen tests. Before each test it clears the app's static singletons, opens
 * the app's BiblePreferences and runs Splash through its 700 ms hand-over. It then discards the
 * intent Splash started, so nextStarted sees only launches the test causes. The helpers build
 * intents, launch activities and pump the main looper with idle and waitUntil. Others fake
 * installed packages and a lost network, read Robolectric logs by tag, drive row menus and touch
 * listeners, and search view trees for text.
 */
package jewish.bible.in.english.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts each test as the app starts: Splash (database copy, AppServices.init, the Fabric kits),
 * its 700 ms hand-over, then the screen under test with the extras the app passes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's singletons live for the process; each test is a new process for the app.
        reset(AppServices.class, "instance");
        reset(jewish.bible.in.english.free.gcm.PushServer.class, "instance");
        // Mode 0 is private; the name must match the file the app uses, because the tests preset
        // values such as lastBook and read back what the screens store.
        prefs = app.getSharedPreferences("BiblePreferences", 0);
        launchSplash();
    }

    void launchSplash() {
        Robolectric.buildActivity(Splash.class).setup();
        idle(700);
        // Drops Splash's MainActivity intent so that the first nextStarted in a test returns an
        // activity the test itself caused.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Works only for static fields, since set(null, null) takes no instance; setAccessible lets
     * private fields be cleared too.
     */
    static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static void idle(long ms) {
        // Runs the main looper's tasks that fall due within ms; idle(0) runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Loaders and filters work on background threads: idle the main looper until done. */
    protected static void waitUntil(BooleanSupplier done) {
        // Up to 500 rounds of a looper idle plus a 10 ms sleep, about five seconds in all, before
        // failing with "timed out". The check runs once more after the loop, so a success in the
        // last round still passes.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Extras under the keys Verses reads: book number, 1-based chapter, chapter count and the
     * book's display name.
     */
    Intent verses(int book, int chapter, int chapters, String name) {
        return new Intent(app, Verses.class).putExtra("Book", book).putExtra("Chap", chapter)
                .putExtra("ChapQuant", chapters).putExtra("BookName", name);
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    BibleDatabase database() throws Exception {
        BibleDatabase db = new BibleDatabase(app);
        db.open2();
        return db;
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager; that is enough for
     * getPackageInfo by name to succeed, as AppUtils.isAppInstalled needs.
     */
    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * With no active network info, AppUtils.isOnline returns false.
     */
    void offline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Collects only the message texts for the tag, in the order they were logged.
     */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Opens the context menu of a verse row (after the list header) from its menu icon. */
    static AlertDialog rowMenu(ListView list, int index) {
        // Resetting first means getLatestAlertDialog can only return the dialog this click opens,
        // or null if none opens.
        ShadowAlertDialog.reset();
        // Child 0 is the list header, so verse row i is child i + 1; only rows that are laid out
        // on screen exist as children.
        list.getChildAt(index + 1).findViewById(R.id.ver_menu).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Compares the title exactly against each item's toString. idle(0) then runs the work the
     * click posted before the caller checks its effect.
     */
    static void pick(AlertDialog menu, String title) {
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                idle(0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Titles are joined in order, each followed by '|', for example "Share|Copy|".
     */
    static String titles(AlertDialog menu) {
        StringBuilder titles = new StringBuilder();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            titles.append(items.getItem(i)).append('|');
        }
        return titles.toString();
    }

    /** Moves a touch by (dx, dy) in the given milliseconds. */
    static void fling(View.OnTouchListener listener, float dx, float dy, long ms) {
        // Any view works as the event source, because only the listener's handling is exercised.
        View view = new View(RuntimeEnvironment.getApplication());
        long t = SystemClock.uptimeMillis();
        // Sends six events: DOWN at (400, 400), three MOVEs at quarter steps, then UP. Step 5 is
        // clamped to 4/4, so UP repeats the end point and end time. With dx = -300 and ms = 200,
        // step 2 is at x = 250 and time t + 100.
        for (int step = 0; step <= 5; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float part = Math.min(step, 4) / 4f;
            listener.onTouch(view, MotionEvent.obtain(t, t + (long) (ms * part), action, 400 + dx * part, 400 + dy * part, 0));
        }
    }

    /** Whether a view on the screen shows this text (a Snackbar's message, say). */
    static boolean shows(View view, String text) {
        // A depth-first search in which a match on the view itself is found before any of its
        // children are checked.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
