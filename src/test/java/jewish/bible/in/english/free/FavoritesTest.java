/*
 * Tests the favorites screen against verses marked as favorites in the database before launch. It
 * covers the row fields and text, marking by tap and by the row menu, share and copy, removal that
 * restarts the screen, and the notice for an empty list. open waits until the adapter has the
 * expected row count, then idles 100 ms so the list lays out its children.
 */
package jewish.bible.in.english.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class FavoritesTest extends AppTest {

    Favorites open(int rows) {
        Favorites favorites = launch(Favorites.class, new Intent(app, Favorites.class));
        // adapter and listView are fields the test reads directly. The layout idle afterwards is
        // what rowMenu and getChildAt need, because they use on-screen children.
        waitUntil(() -> favorites.adapter.getCount() == rows);
        idle(100);
        return favorites;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListedWithBookChapterVerseAndTapMarks() throws Exception {
        // Verse id 32 shows as Genesis 2:1 in this data.
        database().toggleFavorite("32");
        Favorites favorites = open(1);
        View row = favorites.adapter.getView(0, null, favorites.listView);
        assertEquals("Genesis", text(row, R.id.ver_book));
        assertEquals("2:", text(row, R.id.ver_chap));
        assertEquals("1", text(row, R.id.ver_num));
        assertEquals("Thus the heavens and the earth were finished, and all the host of them.", text(row, R.id.ver_texto));

        // Child 1 is the first verse row after the header; the click uses position 1 and id 0.
        View shown = favorites.listView.getChildAt(1);
        favorites.listView.performItemClick(shown, 1, 0);
        Cursor marked = database().getFavorites();
        assertEquals(1, marked.getInt(marked.getColumnIndex("mark")));
        // After 300 ms the background animation has ended on the mark colour.
        idle(300);
        assertEquals(app.getColor(R.color.colorMark), ((ColorDrawable) shown.getBackground()).getColor());
    }

    @Test
    public void contextMenuSharesCopiesMarksAndRemoves() throws Exception {
        database().toggleFavorite("1");
        Favorites favorites = open(1);
        pick(rowMenu(favorites.listView, 0), "Share");
        Intent share = nextStarted();
        // The shared text joins the book, chapter:verse and the text, with no space after the
        // verse number.
        assertEquals("Genesis 1:1In the beginning God created the heaven and the earth.",
                share.getStringExtra(Intent.EXTRA_TEXT));
        pick(rowMenu(favorites.listView, 0), "Copy");
        assertTrue(shows(favorites.getWindow().getDecorView(), "Verse copied"));
        pick(rowMenu(favorites.listView, 0), "Mark");
        assertEquals(app.getColor(R.color.colorMark),
                ((ColorDrawable) favorites.listView.getChildAt(1).getBackground()).getColor());
        Cursor marked = database().getFavorites();
        assertEquals(1, marked.getInt(marked.getColumnIndex("mark")));

        // Removing the only favorite finishes the screen and, within 800 ms, starts Favorites
        // again; the relaunched screen loads and lists nothing.
        pick(rowMenu(favorites.listView, 0), "Remove from favorites");
        assertFalse(database().isFavorite("1"));
        idle(800);
        assertTrue(favorites.isFinishing());
        Intent reopened = nextStarted();
        assertEquals(Favorites.class.getName(), reopened.getComponent().getClassName());
        Favorites again = launch(Favorites.class, reopened);
        idle(100);
        waitUntil(() -> again.adapter.getCursor() != null);
        assertEquals(0, again.adapter.getCount());
    }

    @Test
    public void emptyListShowsANotice() {
        Favorites favorites = open(0);
        // With no favorites the count is 0 from the start, so the test waits for the cursor itself
        // before looking for the notice.
        waitUntil(() -> favorites.adapter.getCursor() != null);
        idle(100);
        assertTrue(shows(favorites.getWindow().getDecorView(), "You have no favorite verses yet"));
    }
}
