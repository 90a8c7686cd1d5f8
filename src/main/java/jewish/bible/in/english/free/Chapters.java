/*
 * Shows the chapter numbers of one book as a grid and opens the chosen chapter in Verses. The book
 * id and name come from the launching intent. A CursorLoader fetches the chapters through
 * BibleData, with the id passed in the sortOrder slot. The last chapter opened for each book is
 * stored in SharedPreferences under "last" plus the book name. It is highlighted in the grid and
 * scrolled to on start. A tap updates that stored value, rebinds the grid and starts Verses with
 * the book, chapter, chapter count and name.
 */
package jewish.bible.in.english.free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

public class Chapters extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    TextView titleView;
    GridView gridView;
    TextView selectedChapterView;
    TextView chapterNameView;
    SharedPreferences prefs;
    Integer bookId;
    String bookName;
    BibleCursorAdapter adapter;
    Integer chapterCount;
    String lastChapter;
    Context appContext;
    /**
     * Book picker shown from the title tap and the books menu item; it is given the current book
     * id.
     */
    BookMenu booksDialog = new BookMenu();
    /**
     * The adapter binds the cursor's "capitulo" column to the chapter label in each grid cell.
     */
    String[] fromColumns = { "capitulo" };
    int[] toViews = { R.id.capitulo_name };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args){
        Uri uri = BibleData.chaptersUri;
        return new CursorLoader(this, uri, null, null, null, String.valueOf(bookId));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader){
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor){
        adapter.swapCursor(cursor);
        // The row count is kept so it can be sent as ChapQuant when a chapter is opened; it stays
        // null until the first load finishes.
        this.chapterCount = cursor.getCount();
    }

    @Override
    public void onBackPressed(){
        Intent launchIntent = new Intent(this, MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapters);
        appContext = getApplicationContext();

        AppUtils.applyTheme(this);
        ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // The title is shown in a custom toolbar view so that it can take clicks.
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.toolbar, null);
            titleView = mCustomView.findViewById(R.id.toolbar_title);
            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Analytics may be absent, so the screen name is set only when it exists.
        if(AppServices.getInstance(this).analytics != null){
            AppServices.getInstance(this).analytics.setScreenName("Chapters");
        }

        Bundle extras = getIntent().getExtras();

        // Every part that depends on the chosen book, including the loader, adapter and click
        // handling, is set up only when extras are present.
        if (extras != null){
            // getInt yields 0 when the "Book" key is missing.
            bookId = extras.getInt("Book");
            bookName = extras.getString("BookName");
            this.getSupportLoaderManager().initLoader(0, null, this);
            titleView.setText(bookName);

            prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
            // Holds the chapter number as text, for example "3", or null when no chapter of this
            // book has been opened.
            lastChapter = prefs.getString("last" + bookName, null);

            gridView = findViewById(R.id.capitulosList);
            chapterNameView = findViewById(R.id.capitulo_name);
            int layout = R.layout.list_chapters;

            adapter = new BibleCursorAdapter(this, layout, null, fromColumns, toViews){
                // Cells are recycled, so each one is restyled on every bind. If lastChapter is
                // "3", the cell showing "3" gets the dark circle with white text. Every other cell
                // is reset to the plain circle with dark gray text.
                public View getView(int position, View convertView, ViewGroup parent){
                    View view =  super.getView(position, convertView, parent);
                    TextView chapterNameItem = view.findViewById(R.id.capitulo_name);
                    String text = (String)chapterNameItem.getText();

                    if(lastChapter != null && text.equals(lastChapter)){
                        chapterNameItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_text_dark));
                        chapterNameItem.setTextColor(getResources().getColor(android.R.color.white));
                    }
                    else{
                        chapterNameItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_text));
                        chapterNameItem.setTextColor(getResources().getColor(R.color.colorDarkGray));
                    }
                    return view;
                }
            };

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                // The chapter number is read back from the cell text, so the label must hold a
                // plain integer. Integer.valueOf throws on anything else.
                public void onItemClick(AdapterView parent, View view, int position, long id){
                    selectedChapterView = view.findViewById(R.id.capitulo_name);
                    Integer chap = Integer.valueOf(selectedChapterView.getText().toString());
                    view.setSelected(true);

                    // Gray circle as immediate feedback on the tapped cell, before the grid
                    // rebinds.
                    Chapters.this.selectedChapterView.setBackgroundResource(R.drawable.circle_text_gray);
                    Chapters.this.selectedChapterView.setTextColor(getResources().getColor(android.R.color.white));
                    // apply() writes the preference in the background; lastChapter is updated in
                    // memory at once. The notifyDataSetChanged call then rebinds the grid, so the
                    // highlight moves to this cell and leaves the old one.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(("last" + bookName), String.valueOf(chap));
                    editor.apply();
                    lastChapter = String.valueOf(chap);
                    adapter.notifyDataSetChanged();

                    Intent intent = new Intent(Chapters.this, Verses.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Book", bookId);
                    intent.putExtra("Chap", chap);
                    // chapterCount is whatever the last load counted, or null if no load has
                    // finished yet.
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    startActivity(intent);
                }
            });
        }

        titleView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Reopens the book picker with the current book id.
                booksDialog.showBookMenu(Chapters.this, bookId);
            }
        });

        if(lastChapter != null){
            // Posted so the selection runs after the grid has laid out. Chapters are numbered from
            // one, so chapter 3 selects index 2.
            gridView.post(new Runnable(){
                public void run(){
                    gridView.setSelection(Integer.parseInt(lastChapter) - 1);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chap_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result = true;

        switch(item.getItemId()){
            case android.R.id.home:
                Intent homeIntent = new Intent(this, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                break;
            case R.id.books:
                booksDialog.showBookMenu(this, bookId);
                break;
            case R.id.favorites:
                Intent intent = new Intent(this, Favorites.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
