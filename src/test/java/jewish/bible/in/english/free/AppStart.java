/*
 * Robolectric test that drives the real start-up path. It sets up Splash, advances the main looper
 * 700 ms so the delayed hand-over fires, then builds MainActivity from the intent Splash started.
 * It then polls until the book list has rows and prints each row's name. Finally it renders the
 * window's decor view to target/screen.png using native graphics mode.
 */
package jewish.bible.in.english.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host: Android creates Bible and BibleData from the manifest, launches
 * Splash, and after its 700 ms hand-over the intent it starts opens MainActivity. Prints the book
 * names the list shows and writes a screenshot. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // idleFor runs the delayed messages that fall due within 700 ms; with less time no
        // activity would have started yet and next would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView books = main.findViewById(R.id.librosList);
        // The list fills asynchronously. Up to 100 rounds of a 20 ms sleep plus a looper idle give
        // it about two seconds, after which the test goes on even with no rows.
        for (int i = 0; i < 100 && books.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < books.getAdapter().getCount(); i++) {
            // Rows are built through the adapter rather than read from the ListView's children, so
            // rows scrolled off the screen are printed too.
            View row = books.getAdapter().getView(i, null, books);
            names.append(((TextView) row.findViewById(R.id.libro_name)).getText()).append('\n');
        }
        System.out.print("MainActivity lists:\n" + names);
        View screen = main.getWindow().getDecorView();
        // Native graphics mode is what makes draw produce real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
