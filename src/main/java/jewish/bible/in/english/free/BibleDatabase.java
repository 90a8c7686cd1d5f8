/*
 * Copies a prebuilt SQLite Bible from the app assets to the app database path on first use, then
 * answers queries on its books ("libros") and verses ("versiculos") tables. Callers run init so
 * the file exists, then open2 to set the shared db handle that every query and toggle method
 * reads, and closeDb or close when done. getVerses passes verse text through AppUtils.formatText
 * with the translation saved in preferences. searchVerses builds on getVerses, keeping only
 * matching verses with the hits wrapped in font tags. The favorite ("bis") and mark flags are
 * flipped in place by reading the current value and writing the other one.
 */
package jewish.bible.in.english.free;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Locale;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class BibleDatabase extends SQLiteOpenHelper {

    /**
     * Used for asset access, the database path, preferences and resource colors.
     */
    private final Context context;
    /**
     * Handle opened by open2; every query and toggle method dereferences it, so open2 must run
     * before any of them.
     */
    private SQLiteDatabase db;
    /**
     * Reloaded on each getVerses call from the "pazMundial" preference, falling back to "DEFAULT".
     */
    private String translation;
    private SharedPreferences prefs;

    public BibleDatabase(Context context) {
        // Version 1 is also the version databaseExists writes into the copied file.
        super(context, "bible.db", null, 1);
        this.context = context;
    }

    /**
     * Left empty because the tables and rows come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads the "mark" column of one verse and returns true only when it holds "1", since the
     * first test is implied by the second; the id is passed as a bound argument.
     */
    private boolean hasMark(String versiculo_id) {
        boolean result = false;
        String[] campos = new String[] { "mark" };
        String[] args = new String[] { versiculo_id };
        Cursor c = db.query("versiculos", campos, "_id = ?", args, null, null, null);
        if (c != null) {
            c.moveToFirst();
            String mark = c.getString(0);
            result = !mark.equals("0") && mark.equals("1");
            c.close();
        }
        return result;
    }

    /**
     * Runs the copy only when no usable file is present: getReadableDatabase makes the helper
     * create an empty database at the path, and copyDatabase then overwrites it with the asset
     * bytes.
     */
    private void prepareDatabase() {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            this.getReadableDatabase();
            copyDatabase();
        }
    }

    /**
     * This copies the asset byte for byte over the file at the helper's database path. An IOException is
     * rethrown as an Error, which catch blocks for Exception do not stop.
     */
    private void copyDatabase() {
        try {
        	//Open your local db as the input stream
            InputStream myInput = context.getAssets().open("bible.db");
        	// Path to the just created empty db
            String outFileName = context.getDatabasePath("bible.db").getPath();
        	//Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
        	//transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes just read.
            while ((length = myInput.read(buffer)) > 0){
                myOutput.write(buffer, 0, length);
            }
        	//Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (IOException ioe) {
            throw new Error("Problem copying database from resource file.");
        }
    }

    /**
     * Returns false before any open when the file is missing or is a directory, and also when the
     * first read-write open throws SQLiteException, because checkDb is then still null.
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDb = null;
        try {
            String myPath = context.getDatabasePath("bible.db").getPath();
            File dbfile = new File(myPath);
            if (!dbfile.exists() || dbfile.isDirectory()) {
                return false;
            }
            checkDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            checkDb.close();
            // After the read-write check, the file is reopened to set the locale, locking and
            // version 1, and it is closed again below.
            checkDb = SQLiteDatabase.openOrCreateDatabase(myPath, null, null);
            checkDb.setLocale(Locale.getDefault());
            checkDb.setLockingEnabled(true);
            checkDb.setVersion(1);
        } catch (SQLiteException e) {
            Log.e("SqlHelper", "database not found");
        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null;
    }
    
    /**
     * Counts distinct chapter numbers among one book's verses; a book with verses in chapters 1, 2
     * and 3 gives 3.
     */
    public int countChapters(int book) {
        int count = 0;
        String sql = "SELECT count(DISTINCT capitulo) FROM versiculos WHERE libro = " + book;
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        }
        return count;
    }

    /**
     * Grouping by "capitulo" yields one row per chapter of the book, and the cursor comes back
     * already on its first row.
     */
    public Cursor getChapters(Integer book) {
        Cursor cursor = null;
        String[] campos = new String[] {"_id", "capitulo"};
        String where = "libro = " + book;
        cursor = db.query("versiculos", campos, where, null, "capitulo", null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Copies each verse of one chapter into a MatrixCursor with the same seven columns, with
     * "texto" replaced by the formatted text; the source cursor is closed before returning, so the
     * rows live in memory.
     */
    public Cursor getVerses(Integer libro, Integer capitulo) {

    	// Read on every call, so a translation changed elsewhere takes effect on the next chapter
    	// load.
    	prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    	translation = prefs.getString("pazMundial", "DEFAULT");

        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"});
        String[] campos = new String[] {"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        String where = "libro = " + libro + " AND capitulo = " + capitulo;
        Cursor c = db.query("versiculos", campos, where, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
            // Rows come in whatever order the query returns, as no ORDER BY is given.
            while (!c.isAfterLast()) {
                String filteredText = AppUtils.formatText(c.getString(c.getColumnIndex("texto")), translation);
                Object[] rowValues = { c.getInt(c.getColumnIndex("_id")),
                        c.getInt(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("capitulo")),
                        c.getInt(c.getColumnIndex("libro")),
                        filteredText,
                        c.getInt(c.getColumnIndex("bis")),
                        c.getInt(c.getColumnIndex("mark")) };
                cursor.addRow(rowValues);
                c.moveToNext();
            }
            c.close();
        }
        return cursor;
    }

    /**
     * Returns only the verses of the chapter whose formatted text contains texto, ignoring case,
     * with every match wrapped in a font tag of the primary color.
     */
    public Cursor searchVerses(Integer libro, Integer capitulo, String texto) {

		// Masking drops the alpha byte, so 0xFF3F51B5 becomes 0x3F51B5 and the hex string
		// "3f51b5".
		int primaryColor = ContextCompat.getColor(context, R.color.colorPrimary) & 0x00FFFFFF;
		String primary = Integer.toHexString(primaryColor);

        Cursor c = getVerses(libro, capitulo);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"});
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String value = c.getString(c.getColumnIndex("texto"));

                // Wrap every case-insensitive match of the search text in the primary color
                String highlighted = value.replaceAll("(?i)" + Pattern.quote(String.valueOf(texto)),
                        "<font color='#" + primary + "'>$0</font>");

                // A changed string means at least one match, so this comparison is the search
                // test; Pattern.quote makes regex characters in texto match literally, and $0
                // keeps each hit's own case, so "lord" in "The LORD" yields "The <font
                // color='#3f51b5'>LORD</font>".
                if (!highlighted.equals(value)) {
                    Object[] rowValues = { c.getInt(c.getColumnIndex("_id")),
                            c.getInt(c.getColumnIndex("numero")),
                            c.getInt(c.getColumnIndex("capitulo")),
                            c.getInt(c.getColumnIndex("libro")),
                            highlighted,
                            c.getInt(c.getColumnIndex("bis")),
                            c.getInt(c.getColumnIndex("mark")) };
                    cursor.addRow(rowValues);
                }
                c.moveToNext();
            }
            if (cursor.getCount() == 0) {
                cursor.close();
            }
        }
        return cursor;
    }

    public void open2() throws SQLException {
        String path = context.getDatabasePath("bible.db").getPath();
        // The database is opened read-write because toggleFavorite and toggleMark update rows
        // through this handle.
        // A handle that is still open is kept, so repeated calls do not leave earlier ones open.
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * Same test as hasMark but on "bis": true only when the stored value reads "1".
     */
    public boolean isFavorite(String versiculo_id) {
        boolean result = false;
        String[] campos = new String[] { "bis" };
        String[] args = new String[] { versiculo_id };
        Cursor c = db.query("versiculos", campos, "_id = ?", args, null, null, null);
        if (c != null) {
            c.moveToFirst();
            String bis = c.getString(0);
            result = !bis.equals("0") && bis.equals("1");
            c.close();
        }
        return result;
    }
    
    /**
     * Returns the "nombre" column of the book row with this id.
     */
    public String getBookName(int _id) {
        String result = null;
        String sql = "SELECT nombre FROM libros WHERE _id = " + _id;
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            result = c.getString(0);
            c.close();
        }
        return result;
    }

    /**
     * Closes only the handle from open2, while close also closes the helper's own handle.
     */
    public void closeDb() {
        if (db != null)
            db.close();
    }

    /**
     * Returns the new state: a verse that is not a favorite gets "1" and true, otherwise "0" and
     * false.
     */
    public boolean toggleFavorite(String versiculo_id) {
        boolean result = false;
        ContentValues values = new ContentValues();
        if (!isFavorite(versiculo_id)) {
            result = true;
            values.put("bis", "1");
        } else {
            result = false;
            values.put("bis", "0");
        }
        db.update("versiculos", values, "_id = ?", new String[] { versiculo_id });
        return result; 
    }

    /**
     * Must run before open2 on first launch, because open2 opens the file with OPEN_READWRITE and
     * does not create it.
     */
    public void init() {
        prepareDatabase();
    }

    /**
     * Same toggle as toggleFavorite, on the "mark" column and decided by hasMark.
     */
    public boolean toggleMark(String versiculo_id) {
        boolean result = false;
        ContentValues values = new ContentValues();
        if (!hasMark(versiculo_id)) {
            result = true;
            values.put("mark", "1");
        } else {
            result = false;
            values.put("mark", "0");
        }
        db.update("versiculos", values, "_id = ?", new String[] { versiculo_id });
        return result; 
    }

    @Override  
    public synchronized void close() {
        if (db != null) {
            db.close();             
        }
        super.close();  
    }

    public Cursor getBooks() {
        Cursor cursor = null;
        String[] campos = new String[] {"_id", "nombre"};
        cursor = db.query("libros", campos, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns the raw stored text, not run through formatText as getVerses does.
     */
    public Cursor getFavorites() {
        Cursor cursor = null;
        String[] campos = new String[] {"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        cursor = db.query("versiculos", campos, "bis = 1", null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

	/**
	 * Fetches verse 1 of chapter 1 of book 1, without the "mark" column; FontDialog uses it as its
	 * preview.
	 */
	public Cursor getFirstVerse() {
        Cursor cursor = null;
        String[] campos = new String[] {"_id", "numero", "capitulo", "libro", "texto", "bis"};
        cursor = db.query("versiculos", campos, "libro = 1 AND capitulo = 1 AND numero = 1", null, null, null, null);
        if (cursor != null) {
        	cursor.moveToFirst();
		}
        return cursor;
	}

}
