/*
 * Maps cursor columns to row views by position: the i-th column name in from fills the view whose
 * id is i-th in to.
 */
package jewish.bible.in.english.free;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Binds cursor columns to the views of a row layout; the screens override getView to style rows.
 */
public class BibleCursorAdapter extends SimpleCursorAdapter {

    public BibleCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
        // Flags 0 registers no content observer, so rows change only when the caller swaps the
        // cursor.
        super(context, layout, cursor, from, to, 0);
    }
}
