/*
 * Shows a dialog with a grid of one book's chapter numbers and opens the Verses screen for the
 * chapter tapped. show loads the chapters through BibleDatabase and reads the last chapter opened
 * for the book, stored under "last" plus the book name. The adapter draws that chapter's cell in
 * the dark circle. A tap saves the chapter under the same key, dismisses the dialog and starts
 * Verses with the book, chapter, chapter count and name as extras. When a last chapter is stored,
 * the grid scrolls to it once laid out.
 */
package jewish.bible.in.english.free;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.SQLException;

public class ChapterDialog {

    /**
     * Opened at the start of show and closed once the chapter cursor is handed to the adapter.
     */
    private BibleDatabase db;

    private GridView gridView;
    private BibleCursorAdapter adapter;
    private Cursor cursor;
    /**
     * Chapter number as text, such as "3", compared with each cell's text, so it must be stored in
     * the form the cells display.
     */
    private String lastChapter;
    private SharedPreferences prefs;
    private TextView chapterView;

    /**
     * book drives the chapter query, chapQuant is only passed on to Verses, and bookname both
     * labels the intent and forms the preference key.
     */
    public void show(final Context context, final int book,
                     final int chapQuant, final String bookname) {

        try {
            db = new BibleDatabase(context);
            db.open2();
            cursor = db.getChapters(book);

            prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
            lastChapter = prefs.getString("last" + bookname, null);

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            LayoutInflater inflater = LayoutInflater.from(context);
            RelativeLayout view = (RelativeLayout) inflater.inflate(
                    R.layout.chap_menu, null);
            // 4000 divided by the scaled density, so on a 2.0 screen the view is at least 2000 px
            // tall.
            view.setMinimumHeight((int) (4000.0F / context.getResources().getDisplayMetrics().scaledDensity));
            dialog.setContentView(view);

            String[] from = {"capitulo"};
            int[] to = {R.id.capitulo_name};
            TextView header = view.findViewById(R.id.gridHeader);
            header.setText(context.getResources().getString(R.string.chap_list));

            header.setTextSize(32);
            header.setTextColor(context.getResources().getColor(R.color.colorAccent));
            header.setGravity(Gravity.START);
            header.setBackgroundResource(R.drawable.border_bottom);
            header.setPadding(AppUtils.dpToPx(context, 15), AppUtils.dpToPx(context, 15), 0, AppUtils.dpToPx(context, 15));

            gridView = view.findViewById(R.id.capitulosListing);

            // Created with no cursor; the chapter cursor is swapped in after the click listener is
            // set.
            adapter = new BibleCursorAdapter(context, R.layout.list_chapters, null, from, to) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View cell = super.getView(position, convertView, parent);
                    TextView chapterText = cell.findViewById(R.id.capitulo_name);
                    // Both branches set background and color because cells can be reused, and a
                    // reused cell would otherwise keep another cell's highlight.
                    String cellChapter = (String)chapterText.getText();
                	// Highlight the chapter that was opened last for this book
                	if(lastChapter != null && cellChapter.equals(lastChapter)) {
                        chapterText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_text_dark));
                        chapterText.setTextColor(context.getResources().getColor(android.R.color.white));
                    } else {
                        chapterText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_text));
                        chapterText.setTextColor(context.getResources().getColor(R.color.colorDarkGray));
                    }
                    return cell;
                }
            };
            gridView.setAdapter(adapter);

           	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	          @Override
                  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                      chapterView = v.findViewById(R.id.capitulo_name);

                      // The chapter comes from the cell text rather than from the position, so it
                      // is the "capitulo" value shown.
                      Integer chapter = Integer.valueOf(chapterView.getText().toString());

                      v.setSelected(true);

                      SharedPreferences.Editor editor = prefs.edit();
                      // Saved in the same string form the cells show, so the next show can
                      // highlight and scroll to it.
                      editor.putString("last" + bookname, String.valueOf(chapter));
                      editor.apply();

                      dialog.dismiss();

                      Intent intent = new Intent(context, Verses.class);
                      // Lets startActivity run from a context that is not an Activity.
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      intent.putExtra("Book", book);
                      intent.putExtra("Chap", chapter);
                      intent.putExtra("ChapQuant", chapQuant);
                      intent.putExtra("BookName", bookname);
                      context.startActivity(intent);
                  }
            });

           	adapter.swapCursor(cursor);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dismissed) {
                    // On dismiss the adapter gets a null cursor, so it lets go of the chapter
                    // rows.
                    adapter.changeCursor(null);
                }
            });
            db.closeDb();

            if(lastChapter != null) {

                // Posted so the selection runs after the grid has its adapter and layout; a stored
                // "12" selects position 11.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Chapters are numbered from one and grid positions from zero.
                        // parseInt throws if the stored value is not an integer.
                        gridView.setSelection(Integer.parseInt(lastChapter) - 1);
                    }
                });
            }

            dialog.show();

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }
}
