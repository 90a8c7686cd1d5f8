/*
 * Serves the book, chapter, verse and favorite lists to loaders through content URIs by matching
 * each URI to a code and handing the query to a BibleDatabase helper. The helper is built in
 * onCreate and opened inside each query before use. Chapter and verse queries do not use selection
 * arguments. Instead they read numbers from the sortOrder and selection strings, so callers must
 * pass decimal integers there. Queries are the only operation served; the write methods change
 * nothing.
 */
package jewish.bible.in.english.free;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.sql.SQLException;

public class BibleData extends ContentProvider {

    public static final Uri booksUri = Uri.parse("content://jewish.bible.in.english.free" + "/books");
    public static final Uri chaptersUri = Uri.parse("content://jewish.bible.in.english.free" + "/chaps");
    public static final Uri versesUri = Uri.parse("content://jewish.bible.in.english.free" + "/vers");
    public static final Uri favoritesUri = Uri.parse("content://jewish.bible.in.english.free" + "/favs");

    /**
     * Maps the four paths to codes 1 to 4; any other URI matches NO_MATCH (-1) and falls through
     * the switch in query.
     */
    private static final UriMatcher uriMatcher;
    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("jewish.bible.in.english.free", "books", 1);
        uriMatcher.addURI("jewish.bible.in.english.free", "chaps", 2);
        uriMatcher.addURI("jewish.bible.in.english.free", "vers", 3);
        uriMatcher.addURI("jewish.bible.in.english.free", "favs", 4);
    }

    BibleDatabase dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper here; opening it waits until the first query.
        dbHelper = new BibleDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor mCursor = null;
        int uriType = uriMatcher.match(uri);

        try{
            // The database is opened on the first query and kept open for later ones; a failure is
            // only logged and the query still goes ahead.
            dbHelper.open2();
        } catch(SQLException e) {
            e.printStackTrace();
        }

        switch(uriType){
            case 1:
                mCursor = dbHelper.getBooks();
                break;
            case 2:
                // The book id arrives in the sortOrder argument, as Chapters builds its loader
                // with String.valueOf(bookId). A null or non-numeric string makes Integer.valueOf
                // throw NumberFormatException.
                mCursor = dbHelper.getChapters((Integer.valueOf(sortOrder)));
                break;
            case 3:
                // Both sortOrder and selection must parse as integers; they reach getVerses in
                // that order.
                mCursor = dbHelper.getVerses((Integer.valueOf(sortOrder)),(Integer.valueOf(selection)));
                break;
            case 4:
                mCursor = dbHelper.getFavorites();
                break;
        }
        return mCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
