/*
 * Tests the content provider and the database directly, over the data Splash has copied in. The
 * first test checks book, chapter and verse counts by query arguments, one known verse text, a
 * favorite appearing after a toggle, and null for an unknown path. The second flips favorite and
 * mark on one verse and checks the returned flags and the favorites cursor each time.
 */
package jewish.bible.in.english.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

public class BibleDataTest extends AppTest {

    @Test
    public void providerAnswersItsFourPathsAndNullForOthers() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Cursor books = resolver.query(BibleData.booksUri, null, null, null, null);
        assertEquals(39, books.getCount());
        books.moveToLast();
        assertEquals("II Chronicles", books.getString(1));
        // For chapters, the last argument selects the book: "27" gives 150 rows.
        assertEquals(150, resolver.query(BibleData.chaptersUri, null, null, null, "27").getCount());
        // For verses, the selection holds the chapter and the last argument the book: book 5,
        // chapter 6 gives 25 rows, the fourth of which has the quoted text.
        Cursor verses = resolver.query(BibleData.versesUri, null, "6", null, "5");
        assertEquals(25, verses.getCount());
        verses.moveToPosition(3);
        assertEquals("Hear, O Israel: The LORD our God is one LORD:", verses.getString(verses.getColumnIndex("texto")));
        assertEquals(0, resolver.query(BibleData.favoritesUri, null, null, null, null).getCount());
        // A favorite written through BibleDatabase shows up in the provider's next query, so both
        // read the same stored favorites.
        database().toggleFavorite("5");
        assertEquals(1, resolver.query(BibleData.favoritesUri, null, null, null, null).getCount());
        assertNull(resolver.query(Uri.parse("content://jewish.bible.in.english.free/other"), null, null, null, null));
    }

    @Test
    public void favouriteAndMarkToggleBackAndForth() throws Exception {
        BibleDatabase db = database();
        assertTrue(db.toggleFavorite("10"));
        assertTrue(db.isFavorite("10"));
        assertTrue(db.toggleMark("10"));
        Cursor favorites = db.getFavorites();
        assertEquals(1, favorites.getCount());
        // Read without a move, so getFavorites hands back its cursor already on the first row.
        assertEquals(10, favorites.getInt(0));
        assertEquals(1, favorites.getInt(favorites.getColumnIndex("mark")));
        // Each second toggle returns false, the new state, for both the favorite and the mark.
        assertFalse(db.toggleFavorite("10"));
        assertFalse(db.isFavorite("10"));
        assertFalse(db.toggleMark("10"));
        assertEquals(0, db.getFavorites().getCount());
        // Book 1 has 50 chapters, the same count the Genesis grid shows.
        assertEquals(50, db.countChapters(1));
    }
}
