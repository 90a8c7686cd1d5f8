/*
 * Tests the chapter grid opened for Genesis with the extras MainActivity passes. It checks which
 * cell is highlighted from the stored last chapter, and the Verses intent a tap sends along with
 * the chapter it stores. It also checks where the menu items, home and back lead, and the book
 * picker dialog opened from the title. openGenesis waits until the grid's loader has filled all 50
 * cells.
 */
package jewish.bible.in.english.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChaptersTest extends AppTest {

    /**
     * waitUntil fails the test if the loader has not produced all 50 chapters of book 1 in time.
     */
    Chapters openGenesis() {
        Chapters chapters = launch(Chapters.class, new Intent(app, Chapters.class)
                .putExtra("Book", 1).putExtra("BookName", "Genesis"));
        GridView grid = chapters.findViewById(R.id.capitulosList);
        waitUntil(() -> grid.getAdapter().getCount() == 50);
        return chapters;
    }

    static TextView cell(GridView grid, int position) {
        // Builds a fresh cell from the adapter instead of taking the grid's child, so positions
        // off screen work too.
        return (TextView) grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void gridOfChaptersLastOneHighlightedTapOpensVerses() {
        // The key is "last" followed by the book name and holds a 1-based chapter as text. "3"
        // makes cell 2 white on the highlight, while cell 3 keeps the dark gray text.
        prefs.edit().putString("lastGenesis", "3").apply();
        Chapters chapters = openGenesis();
        GridView grid = chapters.findViewById(R.id.capitulosList);
        assertEquals("50", cell(grid, 49).getText().toString());
        assertEquals(Color.WHITE, cell(grid, 2).getCurrentTextColor());
        assertEquals(app.getColor(R.color.colorDarkGray), cell(grid, 3).getCurrentTextColor());

        // Position 4 is chapter 5; both the intent and the stored lastGenesis use the 1-based
        // number.
        grid.performItemClick(cell(grid, 4), 4, 5);
        Intent verses = nextStarted();
        assertEquals(Verses.class.getName(), verses.getComponent().getClassName());
        assertEquals(1, verses.getIntExtra("Book", 0));
        assertEquals(5, verses.getIntExtra("Chap", 0));
        assertEquals(50, verses.getIntExtra("ChapQuant", 0));
        assertEquals("Genesis", verses.getStringExtra("BookName"));
        assertEquals("5", prefs.getString("lastGenesis", null));
    }

    @Test
    public void menuHomeAndBackLeadOn() {
        Chapters chapters = openGenesis();
        shadowOf(chapters).clickMenuItem(R.id.favorites);
        assertEquals(Favorites.class.getName(), nextStarted().getComponent().getClassName());
        // Home starts MainActivity, and back starts it again with CLEAR_TOP, which returns to an
        // existing MainActivity instead of stacking a new one.
        shadowOf(chapters).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        chapters.onBackPressed();
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        shadowOf(chapters).clickMenuItem(R.id.books);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bookPickerHighlightsCurrentBookAndOpensThePickedOne() {
        Chapters chapters = openGenesis();
        chapters.findViewById(R.id.toolbar_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView books = dialog.findViewById(R.id.librosListing);
        // The picker has 40 rows for 39 books, with Genesis at position 1 and Leviticus at 3, so
        // each book's position equals its number.
        assertEquals(40, books.getAdapter().getCount());
        View genesis = books.getAdapter().getView(1, null, books);
        assertEquals("Genesis", ((TextView) genesis.findViewById(R.id.libro_name)).getText().toString());
        int gray = app.getColor(R.color.colorGray);
        // The open book's row carries a gray ColorDrawable background.
        assertEquals(gray, ((ColorDrawable) genesis.findViewById(R.id.book_lay).getBackground()).getColor());

        View leviticus = books.getAdapter().getView(3, null, books);
        // Picking a book closes the dialog, starts Chapters for book 3 and stores it as lastBook.
        books.performItemClick(leviticus, 3, 3);
        assertFalse(dialog.isShowing());
        Intent picked = nextStarted();
        assertEquals(Chapters.class.getName(), picked.getComponent().getClassName());
        assertEquals(3, picked.getIntExtra("Book", 0));
        assertEquals("Leviticus", picked.getStringExtra("BookName"));
        assertEquals(3, prefs.getInt("lastBook", 0));
    }
}
