/*
 * Lists the verses saved as favorites and lets the user mark, unmark, share, copy or unfavorite
 * them. A CursorLoader fetches the rows through BibleData. getView then rewrites each bound row:
 * the numeric book id becomes its name, the verse is formatted for the saved translation setting
 * and rendered as HTML, and the mark flag becomes a background color. The activity also holds its
 * own BibleDatabase, opened in onCreate and closed in onDestroy, for name lookups and toggles.
 * After a mark toggle the loader restarts; after an unfavorite the activity restarts, so the list
 * reflects the database again.
 */
package jewish.bible.in.english.free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.SQLException;

public class Favorites extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * The row view fields below are reassigned in every getView call, so they only ever refer to
     * the row bound last.
     */
    BibleCursorAdapter adapter;
    BibleDatabase dbHelper;
    ListView listView;
    TextView idView;
    TextView textView;
    TextView numberView;
    TextView markView;
    TextView chapterView;
    TextView bookView;
    SharedPreferences prefs;
    public Context context;
    String translation;
    int fontSize;
    int backgroundColor;
    int markColor;
    float verseTextScale;
    float bookTextScale;
    /**
     * Each column is bound to the view at the same index in toViews, so the favorites cursor must
     * provide all six columns.
     */
    String[] columns = new String[]{ "_id", "texto", "numero", "capitulo", "libro", "mark" };
    int[] toViews = new int[]{ R.id.ver_id, R.id.ver_texto, R.id.ver_num, R.id.ver_chap, R.id.ver_book, R.id.ver_mark };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args){
        Uri uri = BibleData.favoritesUri;
        // No selection or sort is passed; the favorites query takes no arguments.
        return new CursorLoader(this, uri, null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader){
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor){
        // The snackbar appears on every load that returns no rows, including reloads after a tap.
        adapter.swapCursor(cursor);
        int count = cursor.getCount();

        if(count == 0){
            AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.favorites_empty)), "LONG");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);

        context = getApplicationContext();
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        if(AppServices.getInstance(this).analytics != null){
            AppServices.getInstance(this).analytics.setScreenName("Favorites");
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.favorites));
        prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        // The translation setting defaults to "DEFAULT" and is passed to AppUtils.formatText for
        // book names and verse text.
        translation = prefs.getString("pazMundial", "DEFAULT");
        // A stored size of 0, which is also the default, leaves the layout's own text sizes
        // unchanged.
        fontSize = prefs.getInt("fontSize", 0);

        this.getSupportLoaderManager().initLoader(0, null, this);

        // These two colors both paint the rows and, in the context menu, serve as the test of
        // whether a row is marked.
        backgroundColor = getResources().getColor(android.R.color.white);
        markColor = getResources().getColor(R.color.colorMark);

        // The activity's own helper is used by getView and the click handlers; an open failure is
        // only logged.
        dbHelper = new BibleDatabase(this);

        try{
            dbHelper.open2();
        } catch(SQLException e) {
            e.printStackTrace();
        }

        listView = findViewById(R.id.versiculosList);

        // A header row is built in code: setTextSize(34) is in sp, with 15 dp of padding at the
        // start, top and bottom.
        TextView header = new TextView(this);
        header.setText(getResources().getString(R.string.favorites));
        header.setTextSize(34);
        header.setTextColor(getResources().getColor(R.color.colorAccent));
        header.setPadding(AppUtils.dpToPx(this, 15), AppUtils.dpToPx(this, 15), 0, AppUtils.dpToPx(this, 15));
        header.setGravity(Gravity.START);

        // A new TextView has no layout params yet, so the else branch builds them with width
        // match_parent and height wrap_content.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
        if(params != null){
            params.width = AbsListView.LayoutParams.MATCH_PARENT;
            params.height = AbsListView.LayoutParams.WRAP_CONTENT;
        } else{
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }

        header.setLayoutParams(params);
        // Passing false makes the header unselectable, so taps on it never reach the item click
        // listener.
        listView.addHeaderView(header, null, false);

        int layout = R.layout.list_verses_fav;
        adapter = new BibleCursorAdapter(this, layout, null, columns, toViews){
            // The base adapter first binds the raw columns, and the row is then rewritten from
            // those values. The book id must be parsed before setText(book) replaces it with the
            // name. That works because every bind starts again from the raw column text.
            public View getView(int position, View convertView, ViewGroup parent){
                View view = super.getView(position, convertView, parent);

                idView = view.findViewById(R.id.ver_id);
                textView = view.findViewById(R.id.ver_texto);
                numberView = view.findViewById(R.id.ver_num);
                markView = view.findViewById(R.id.ver_mark);
                chapterView = view.findViewById(R.id.ver_chap);
                bookView = view.findViewById(R.id.ver_book);

                int bookId = Integer.parseInt(Favorites.this.bookView.getText().toString());
                String book = Favorites.this.dbHelper.getBookName(bookId);
                book = AppUtils.formatText(book, translation);
                String verse = Favorites.this.textView.getText().toString();
                verse = AppUtils.formatText(verse, translation);
                textView.setText(verse);

                ImageView menuIcon = view.findViewById(R.id.ver_menu);

                bookView.setText(book);
                // A colon is appended to the chapter, so chapter "3" with verse "16" reads "3:16"
                // beside the book name.
                chapterView.setText(Favorites.this.chapterView.getText() + ":");
                numberView.setText(String.valueOf(Favorites.this.numberView.getText()));
                textView.setText(Html.fromHtml(String.valueOf(Favorites.this.textView.getText())));

                String id = String.valueOf(idView.getText());
                // Only a mark value of exactly "1" counts as marked. Both branches set a color,
                // because recycled rows would otherwise keep the previous row's background.
                boolean mark = String.valueOf(markView.getText()).equals("1");

                if(mark){
                    view.setBackgroundColor(markColor);
                } else{
                    view.setBackgroundColor(backgroundColor);
                }

                verseTextScale = (Favorites.this.textView.getTextSize() / Favorites.this.getResources().getDisplayMetrics().scaledDensity);
                bookTextScale = (Favorites.this.bookView.getTextSize() / Favorites.this.getResources().getDisplayMetrics().scaledDensity);

                // The book, chapter and number labels are kept 2 sp larger than the verse. For
                // example, a stored size of 16 gives 18 sp labels and 16 sp text.
                if(fontSize > 0){
                    bookView.setTextSize(fontSize + 2);
                    chapterView.setTextSize(fontSize + 2);
                    numberView.setTextSize(fontSize + 2);
                    textView.setTextSize(fontSize);
                }

                menuIcon.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view){
                        // The request travels up to the list registered for context menus, so the
                        // menu info describes this icon's row.
                        openContextMenu(view);
                    }
                });

                return view;
            }
        };

        listView.setAdapter(adapter);
        // A long press on a row opens the same context menu as the row's menu icon.
        registerForContextMenu(this.listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView parent, View view, int position, long id){
                RelativeLayout listItem = view.findViewById(R.id.ver_holder);
                TextView id_ver = listItem.findViewById(R.id.ver_id);
                // The returned value is the new state: true animates from the plain color to the
                // mark color, false the reverse. The animation runs over 300 ms. The loader is
                // then restarted, so the rows rebind from the stored marks.
                Boolean mark = Favorites.this.dbHelper.toggleMark(String.valueOf(id_ver.getText()));

                if(mark){
                    AppUtils.animateBackground(getApplicationContext(), listItem, backgroundColor, markColor, 300);
                }

                else{
                    AppUtils.animateBackground(getApplicationContext(), listItem, markColor, backgroundColor, 300);
                }

                view.setSelected(true);
                getSupportLoaderManager().restartLoader(0, null, Favorites.this);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.verses_menu, menu);
        MenuItem favoriteItem = menu.findItem(R.id.fav);
        MenuItem markItem = menu.findItem(R.id.mark);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        RelativeLayout view = (RelativeLayout) info.targetView;
        TextView idView = view.findViewById(R.id.ver_id);
        String id = String.valueOf(idView.getText());
        Boolean favorite = this.dbHelper.isFavorite(id);

        if(favorite){
            favoriteItem.setTitle(this.getResources().getText(R.string.fav_del));
        }

        ColorDrawable viewColor = (ColorDrawable)view.getBackground();
        if(viewColor.getColor() == (this.getResources().getColor(R.color.colorMark))){
            markItem.setTitle(this.getResources().getText(R.string.mark_del));
        }
        else{
            markItem.setTitle(this.getResources().getText(R.string.mark));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        boolean result = true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        RelativeLayout listItem = (RelativeLayout) info.targetView;
        TextView id_ver = listItem.findViewById(R.id.ver_id);
        TextView num_ver = listItem.findViewById(R.id.ver_num);
        TextView text_ver = listItem.findViewById(R.id.ver_texto);
        TextView chap_ver = listItem.findViewById(R.id.ver_chap);
        TextView book_ver = listItem.findViewById(R.id.ver_book);

        String id = String.valueOf(id_ver.getText());
        String num = String.valueOf(num_ver.getText());//verse number
        String chap = String.valueOf(chap_ver.getText());//chapter number
        String verse = String.valueOf(text_ver.getText());
        String shareText = book_ver.getText() + " " + chap + num + verse;

        switch(item.getItemId()){
            case R.id.fav:
                // true means the verse is now a favorite. Otherwise it was removed, and after 800
                // ms the activity relaunches its own intent with no transition, so the list is
                // loaded again without it.
                if(this.dbHelper.toggleFavorite(id)){
                    AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok)), "SHORT");
                }
                else{
                    AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok_del)), "SHORT");
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            Intent intent = getIntent();
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                        }
                    }, 800L);
                }
                break;
            case R.id.share:
                // Sends the verse as plain text to any app that accepts ACTION_SEND, with the
                // share subject string.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.copy:
                // This uses the android.text ClipboardManager, whose setText stores plain text.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareText);
                AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT");
                break;
            case R.id.mark:
                ColorDrawable viewColor = (ColorDrawable)listItem.getBackground();
                // The stored mark is toggled, and the row takes the opposite of the color it has.
                this.dbHelper.toggleMark(id);
                if(viewColor.getColor() == (this.getResources().getColor(R.color.colorMark))){
                    listItem.setBackgroundColor(this.getResources().getColor(android.R.color.white));
                }
                else{
                    listItem.setBackgroundColor(this.getResources().getColor(R.color.colorMark));
                }
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy(){
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
