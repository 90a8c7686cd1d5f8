/*
 * Drives the Verses activity for Genesis and Exodus with a text-to-speech shadow. It covers how a
 * chapter is drawn, tapping and the row menu, in-chapter search, moving between chapters and
 * books, reading aloud, the font dialog, the chapter picker, the options menu and ad fallbacks.
 * Most tests open a chapter through open, which waits until the adapter's cursor has rows, then
 * act on views and check the database, preferences and the next started intent. Rows are read back
 * through fresh adapter views, so they show the latest cursor.
 */
package jewish.bible.in.english.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * Every test's TextToSpeech runs on the EngineTextToSpeech shadow.
 */
@Config(shadows = EngineTextToSpeech.class)
public class VersesTest extends AppTest {

    /**
     * Launches Verses for a book and chapter out of a chapter count, then waits until the cursor
     * has rows; the extra 100 ms idle lets queued main-thread work settle before views are
     * touched.
     */
    Verses open(int book, int chapter, int chapters, String name) {
        Verses verses = launch(Verses.class, verses(book, chapter, chapters, name));
        waitUntil(() -> verses.versesAdapter.getCount() > 0);
        idle(100);
        return verses;
    }

    Verses genesis1() {
        return open(1, 1, 50, "Genesis");
    }

    /**
     * Builds a new row with no view to reuse, so it shows the adapter's current cursor rather than
     * a stale list child.
     */
    static View row(Verses verses, int index) {
        return verses.versesAdapter.getView(index, null, verses.versesList);
    }

    /**
     * Reads the mark column for Genesis 1 straight from the database, index 0 being verse 1, so it
     * sees a change before the list reloads.
     */
    static int mark(Verses verses, int index) {
        Cursor cursor = verses.bibleDb.getVerses(1, 1);
        cursor.moveToPosition(index);
        return cursor.getInt(cursor.getColumnIndex("mark"));
    }

    /**
     * Throws if the image carries no PorterDuff filter; otherwise gives that filter's colour.
     */
    static int tint(ImageView view) {
        return ((PorterDuffColorFilter) view.getColorFilter()).getColor();
    }

    @Test
    public void chapterShownWithNumbersMarksFavouritesAndFontSize() throws Exception {
        // Ids "2" and "3" are verses 2 and 3 of Genesis 1, which the checks below find at rows 1
        // and 2.
        database().toggleMark("2");
        database().toggleFavorite("3");
        prefs.edit().putInt("fontSize", 20).apply();
        Verses verses = genesis1();
        assertEquals(31, verses.versesAdapter.getCount());
        View first = row(verses, 0);
        TextView text = first.findViewById(R.id.ver_texto);
        assertEquals("1", ((TextView) first.findViewById(R.id.ver_numero)).getText().toString());
        assertEquals("In the beginning God created the heaven and the earth.", text.getText().toString());
        // The stored size is in sp: 20 times scaledDensity is the pixel size the TextView reports.
        assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        int markColor = app.getColor(R.color.colorMark);
        assertEquals(markColor, ((ColorDrawable) row(verses, 1).getBackground()).getColor());
        // Row 0 is unmarked, so its background must differ from the mark colour.
        assertFalse(markColor == ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(Typeface.ITALIC, ((TextView) row(verses, 2).findViewById(R.id.ver_texto)).getTypeface().getStyle());
        assertEquals("Genesis 1", ((TextView) verses.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void tapMarksTheVerseAndTheRowTakesTheMarkColour() {
        Verses verses = genesis1();
        // List position 1 maps to cursor row 0, verse 1, as the mark check below shows.
        View first = verses.versesList.getChildAt(1);
        verses.versesList.performItemClick(first, 1, first.getId());
        assertEquals(1, mark(verses, 0));
        // After 300 ms the tapped child already shows the mark colour, while the number in
        // ver_mark appears only once the cursor is reloaded, hence waitUntil.
        idle(300);
        assertEquals(app.getColor(R.color.colorMark), ((ColorDrawable) first.getBackground()).getColor());
        waitUntil(() -> "1".equals(((TextView) row(verses, 0).findViewById(R.id.ver_mark)).getText().toString()));

        // A second tap on the same row clears the mark again.
        verses.versesList.performItemClick(first, 1, first.getId());
        assertEquals(0, mark(verses, 0));
    }

    @Test
    public void rowMenuCopiesSharesFavouritesAndMarks() throws Exception {
        Verses verses = genesis1();
        AlertDialog menu = rowMenu(verses.versesList, 0);
        // The WhatsApp entry is offered only once its package is installed, as the install below
        // shows.
        assertFalse(titles(menu).contains("WhatsApp"));
        pick(menu, "Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied text is the reference, a newline, then the verse in double quotes.
        assertTrue(clipboard.getText().toString().startsWith("Genesis 1:1\n\"In the beginning God created"));
        assertTrue(shows(verses.getWindow().getDecorView(), "Verse copied"));

        pick(rowMenu(verses.versesList, 0), "Share");
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends the very text that Copy put on the clipboard.
        assertEquals(clipboard.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));

        install("com.whatsapp");
        pick(rowMenu(verses.versesList, 0), "Share on WhatsApp");
        assertEquals("com.whatsapp", nextStarted().getPackage());

        // One entry toggles: once the verse is a favourite its title reads Remove from favorites.
        pick(rowMenu(verses.versesList, 0), "Add to favorites");
        assertTrue(database().isFavorite("1"));
        assertTrue(shows(verses.getWindow().getDecorView(), "Added to favorites"));
        pick(rowMenu(verses.versesList, 0), "Remove from favorites");
        assertFalse(database().isFavorite("1"));

        pick(rowMenu(verses.versesList, 0), "Mark");
        assertEquals(1, mark(verses, 0));
        // The menu is read for a row of the list, so the list must be rebuilt with the new mark
        // before the entry reads Remove mark.
        idle(500);
        waitUntil(() -> verses.versesList.getChildAt(1) != null);
        assertTrue(titles(rowMenu(verses.versesList, 0)).contains("Remove mark"));
    }

    @Test
    public void searchFiltersTheChapterAndCollapseReloads() {
        Verses verses = genesis1();
        // A bare MenuBuilder is filled through onCreateOptionsMenu so that the search item and its
        // SearchView can be driven directly.
        MenuBuilder menu = new MenuBuilder(verses);
        verses.onCreateOptionsMenu(menu);
        MenuItem search = menu.findItem(R.id.search);
        search.expandActionView();
        int gray = app.getColor(R.color.colorGray);
        // While search is expanded the sound button is grey; collapsing it brings back the primary
        // colour.
        assertEquals(gray, tint(verses.soundButton));
        SearchView view = (SearchView) search.getActionView();

        // Matching ignores case: LIGHT finds 8 verses, the first being verse 3, and each match is
        // wrapped in a colour tag that keeps the verse's own lower case.
        view.setQuery("LIGHT", false);
        waitUntil(() -> verses.versesAdapter.getCount() == 8);
        Cursor found = verses.versesAdapter.getCursor();
        found.moveToFirst();
        assertEquals(3, found.getInt(found.getColumnIndex("numero")));
        assertEquals("And God said, Let there be <font color='#3f51b5'>light</font>: and there was "
                + "<font color='#3f51b5'>light</font>.", found.getString(found.getColumnIndex("texto")));

        // Text is taken literally, not as a pattern.
        assertEquals(0, verses.versesAdapter.runQueryOnBackgroundThread("l.ght").getCount());
        // An empty query keeps what is shown; one character lists the whole chapter.
        assertEquals(8, verses.versesAdapter.runQueryOnBackgroundThread("").getCount());
        view.setQuery("l", false);
        waitUntil(() -> verses.versesAdapter.getCount() == 31);

        view.setQuery("light", false);
        waitUntil(() -> verses.versesAdapter.getCount() == 8);
        // Collapsing the search brings back all 31 verses without any query.
        search.collapseActionView();
        waitUntil(() -> verses.versesAdapter.getCount() == 31);
        assertEquals(app.getColor(R.color.colorPrimary), tint(verses.soundButton));
    }

    @Test
    public void prevAndNextMoveBetweenChaptersAndAcrossBookEnds() {
        prefs.edit().putInt("bookTotal", 39).apply();
        Verses verses = genesis1();
        // Genesis 1 has nothing before it, so prev starts nothing.
        verses.prevButton.performClick();
        assertNull(nextStarted());
        // Next stays in the book at chapter 2 of 50, and lastGenesis records it, the key the
        // chapter picker highlights from.
        verses.nextButton.performClick();
        Intent next = nextStarted();
        assertEquals(2, next.getIntExtra("Chap", 0));
        assertEquals(50, next.getIntExtra("ChapQuant", 0));
        assertEquals("2", prefs.getString("lastGenesis", null));

        verses = open(1, 50, 50, "Genesis");
        // From the last chapter, next crosses to Exodus chapter 1 of its 40, with the book name
        // and Exodus's own last-chapter key.
        verses.nextButton.performClick();
        next = nextStarted();
        assertEquals(2, next.getIntExtra("Book", 0));
        assertEquals(1, next.getIntExtra("Chap", 0));
        assertEquals(40, next.getIntExtra("ChapQuant", 0));
        assertEquals("Exodus", next.getStringExtra("BookName"));
        assertEquals("1", prefs.getString("lastExodus", null));

        verses = open(2, 1, 40, "Exodus");
        // Prev from Exodus 1 goes back to Genesis at its last chapter, 50.
        verses.prevButton.performClick();
        Intent prev = nextStarted();
        assertEquals(1, prev.getIntExtra("Book", 0));
        assertEquals(50, prev.getIntExtra("Chap", 0));
        assertEquals("Genesis", prev.getStringExtra("BookName"));
        assertEquals("50", prefs.getString("lastGenesis", null));

        verses = open(2, 3, 40, "Exodus");
        // The list's touch listener takes swipes: a left fling (negative x) moves from chapter 3
        // to 4, and a right fling from 3 to 2.
        View.OnTouchListener swipes = shadowOf(verses.versesList).getOnTouchListener();
        fling(swipes, -150, 0, 100);
        assertEquals(4, nextStarted().getIntExtra("Chap", 0));
        fling(swipes, 150, 0, 100);
        assertEquals(2, nextStarted().getIntExtra("Chap", 0));
    }

    @Test
    public void soundButtonReadsTheChapterAloud() {
        Verses verses = genesis1();
        ShadowTextToSpeech tts = shadowOf(verses.tts);
        // Reports the engine as ready, which the button needs before it can speak.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        verses.soundButton.performClick();
        List<String> spoken = tts.getSpokenTextList();
        assertEquals("Genesis 1", spoken.get(0));
        assertEquals("In the beginning God created the heaven and the earth.", spoken.get(1));
        assertEquals(app.getColor(R.color.colorPrimaryDark), tint(verses.soundButton));
        // The title plus the 31 verses of Genesis 1 makes 32 utterances.
        assertEquals(32, spoken.size());

        // A second press stops speech, and nothing more is queued.
        verses.soundButton.performClick();
        assertTrue(tts.isStopped());
        assertEquals(32, tts.getSpokenTextList().size());
        assertEquals(app.getColor(R.color.colorPrimary), tint(verses.soundButton));
    }

    @Test
    public void fontDialogPreviewsSizesOkStoresAndReopensCancelKeeps() {
        Verses verses = genesis1();
        verses.textSizeButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.fontSeekBar);
        TextView preview = dialog.findViewById(R.id.ver_texto_font);
        TextView number = dialog.findViewById(R.id.ver_numero_font);
        assertEquals("In the beginning God created the heaven and the earth.", preview.getText().toString());
        float density = app.getResources().getDisplayMetrics().scaledDensity;
        // Each step of the bar adds 4 sp: progress 0 to 3 gives verse text of 16, 20, 24 and 28
        // sp, and numbers 2 sp larger, 18 to 30.
        for (int progress = 3; progress >= 0; progress--) {
            seekBar.setProgress(progress);
            assertEquals((16 + 4 * progress) * density, preview.getTextSize(), 0.01);
            assertEquals((18 + 4 * progress) * density, number.getTextSize(), 0.01);
        }
        // Progress 1 is 20 sp; OK stores that value and restarts Verses on the same chapter to
        // apply it.
        seekBar.setProgress(1);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(20, prefs.getInt("fontSize", 0));
        Intent reopened = nextStarted();
        assertEquals(Verses.class.getName(), reopened.getComponent().getClassName());
        assertEquals(1, reopened.getIntExtra("Chap", 0));

        shadowOf(verses).clickMenuItem(R.id.text_size);
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.fontSeekBar)).setProgress(3);
        // Cancel after moving the bar to 28 sp closes the dialog and leaves the stored 20.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(20, prefs.getInt("fontSize", 0));
    }

    @Test
    public void chapterPickerHighlightsLastAndOpensThePickedChapter() {
        // Chapter 7 sits at grid index 6, so that cell is the one drawn in white.
        prefs.edit().putString("lastGenesis", "7").apply();
        Verses verses = genesis1();
        verses.titleView.performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.capitulosListing);
        assertEquals(50, grid.getAdapter().getCount());
        assertEquals(android.graphics.Color.WHITE, ((TextView) grid.getAdapter().getView(6, null, grid)).getCurrentTextColor());
        // Index 9 is chapter 10; picking it opens that chapter and makes it the new last chapter.
        grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 10);
        Intent picked = nextStarted();
        assertEquals(10, picked.getIntExtra("Chap", 0));
        assertEquals("Genesis", picked.getStringExtra("BookName"));
        assertEquals("10", prefs.getString("lastGenesis", null));
    }

    @Test
    public void optionsMenuAndBack() {
        Verses verses = genesis1();
        shadowOf(verses).clickMenuItem(R.id.chapters);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.capitulosListing) != null);
        shadowOf(verses).clickMenuItem(R.id.favorites);
        assertEquals(Favorites.class.getName(), nextStarted().getComponent().getClassName());
        // Listen from the menu also needs the engine reported ready first.
        shadowOf(verses.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(verses).clickMenuItem(R.id.listen);
        assertEquals("Genesis 1", shadowOf(verses.tts).getSpokenTextList().get(0));
        shadowOf(verses).clickMenuItem(R.id.init);
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home reopens MainActivity and clears the activities above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Back opens the chapter list of the same book rather than only closing.
        verses.onBackPressed();
        Intent back = nextStarted();
        assertEquals(Chapters.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("Book", 0));
        assertEquals("Genesis", back.getStringExtra("BookName"));
    }

    @Test
    public void nativeAdFailureFallsBackToFacebookAndIsTracked() {
        // This interstitial error is already logged before the test opens Verses.
        assertTrue(logs("GoogleAnalytics").contains("UA-00000000-1 event Admob/Interstitial/Error: 3"));
        genesis1();
        // The AdMob native request gets no fill; with no Facebook app installed, the Facebook
        // fallback is not tried and its log stays empty.
        assertTrue(logs("AdMob").contains("no fill admob-native"));
        assertTrue(logs("GoogleAnalytics").contains("UA-00000000-1 event Admob/Native/Error: 3"));
        assertTrue(logs("FacebookAds").isEmpty());

        // Once the Facebook app package exists, the second open falls back to the Facebook native
        // ad, and its no-fill error, code 1001, is tracked too.
        install("com.facebook.katana");
        genesis1();
        assertTrue(logs("FacebookAds").contains("no fill fb-native"));
        assertTrue(logs("GoogleAnalytics").contains("UA-00000000-1 event FB Ads/Native/Error: 1001 No fill"));
    }
}
