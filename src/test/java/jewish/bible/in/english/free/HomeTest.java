/*
 * Tests the home screen from a MainActivity whose loader has listed all 39 books. It checks that
 * the stored last book is highlighted, and that a tap opens Chapters and stores the new book. It
 * checks the intent of each menu item (favorites, share, rate, more apps, feedback mail) and the
 * title's store link. It also covers the invite item shown only when the Facebook app is
 * installed, and the three exit dialog buttons. Finally it checks that analytics events reach each
 * service's log tag only while online.
 */
package jewish.bible.in.english.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    MainActivity openHome() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ListView books = main.findViewById(R.id.librosList);
        waitUntil(() -> books.getAdapter().getCount() == 39);
        return main;
    }

    @Test
    public void booksListedLastOneHighlightedAndTapOpensChapters() {
        // lastBook is 1-based: 5 highlights the row at position 4, and position 0 must not carry
        // the gray.
        prefs.edit().putInt("lastBook", 5).apply();
        MainActivity main = openHome();
        ListView books = main.findViewById(R.id.librosList);
        int gray = app.getColor(R.color.colorGray);
        View deuteronomy = books.getAdapter().getView(4, null, books);
        assertEquals("Deuteronomy", ((TextView) deuteronomy.findViewById(R.id.libro_name)).getText().toString());
        assertEquals(gray, ((ColorDrawable) deuteronomy.findViewById(R.id.book_lay).getBackground()).getColor());
        View genesis = books.getAdapter().getView(0, null, books);
        // Genesis passes whether its background is another drawable type or a ColorDrawable of
        // another colour.
        assertFalse(genesis.findViewById(R.id.book_lay).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) genesis.findViewById(R.id.book_lay).getBackground()).getColor() == gray);
        // Loading the list also stores the book count.
        assertEquals(39, prefs.getInt("bookTotal", 0));

        // Position 1 is Exodus, book 2, which is the number both sent and stored.
        books.performItemClick(books.getAdapter().getView(1, null, books), 1, 2);
        Intent chapters = nextStarted();
        assertEquals(Chapters.class.getName(), chapters.getComponent().getClassName());
        assertEquals(2, chapters.getIntExtra("Book", 0));
        assertEquals("Exodus", chapters.getStringExtra("BookName"));
        assertEquals(2, prefs.getInt("lastBook", 0));
    }

    @Test
    public void menuAndTitleOpenTheirScreens() {
        MainActivity main = openHome();
        shadowOf(main).clickMenuItem(R.id.favorites);
        assertEquals(Favorites.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share and rate both point at this package's store page; only the end of the share text
        // is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=jewish.bible.in.english.free"));
        Uri store = Uri.parse("market://details?id=jewish.bible.in.english.free");
        shadowOf(main).clickMenuItem(R.id.menu_rateus);
        assertEquals(store, nextStarted().getData());
        shadowOf(main).clickMenuItem(R.id.menu_more);
        assertEquals(Uri.parse(main.getString(R.string.exit_url)), nextStarted().getData());
        shadowOf(main).clickMenuItem(R.id.menu_feedback);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Feedback wraps a mail intent in a chooser; the test reads the first recipient of the
        // inner intent.
        assertEquals("feedback@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        main.findViewById(R.id.toolbar_title).performClick();
        assertEquals(store, nextStarted().getData());
        // Menu clicks are also tracked as analytics events and logged as Category/Action/Label.
        assertTrue(logs("GoogleAnalytics").contains("UA-00000000-1 event Home menu/Click/Feedback"));
    }

    @Test
    public void inviteOnlyWithFacebook() {
        MainActivity main = openHome();
        // A fresh MenuBuilder is used for each check, because visibility is decided every time
        // onCreateOptionsMenu runs; the install in between flips it.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_invite).isVisible());

        install("com.facebook.katana");
        menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_invite).isVisible());
        shadowOf(main).clickMenuItem(R.id.menu_invite);
        // The invite is logged with a store link and an image link.
        assertEquals("invite https://play.google.com/store/apps/details?id=jewish.bible.in.english.free"
                + " http://localhost:8089/app.png", logs("FacebookShare").get(0));
    }

    @Test
    public void exitDialogNoStaysMoreOpensStoreYesFinishes() {
        MainActivity main = openHome();
        // Each back press opens a new exit dialog: No only dismisses it, More opens the exit URL
        // and finishes, and Yes finishes.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        assertEquals(Uri.parse(main.getString(R.string.exit_url)), nextStarted().getData());
        assertTrue(main.isFinishing());

        // A new MainActivity is launched because the first one is already finishing.
        main = openHome();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eventsAndScreensReachTheAnalyticsServicesOnlyOnline() {
        MainActivity main = openHome();
        // Opening the home screen logs a screen view.
        assertTrue(logs("GoogleAnalytics").contains("UA-00000000-1 screen Home"));
        AppServices.getInstance(main).trackEvent("Chapter", "Click", "Font");
        assertTrue(logs("GoogleAnalytics").contains("UA-00000000-1 event Chapter/Click/Font"));
        assertTrue(logs("FacebookEvents").stream().anyMatch(m -> m.startsWith("Track") && m.contains("Category=Chapter")));
        assertTrue(logs("Answers").contains("Chapter {Action=Click, Label=Font}"));
        // offline clears the active network, so AppUtils.isOnline is false and the next event must
        // not reach the Answers log.
        offline();
        AppServices.getInstance(main).trackEvent("Offline", "Click", "Font");
        assertFalse(logs("Answers").stream().anyMatch(m -> m.startsWith("Offline")));
    }
}
