/*
 * Shows the book list in a dialog and opens the Chapters screen for the tapped book. showBookMenu
 * opens the database and reads the books cursor. It builds a dialog with a non-selectable heading
 * and a list rendered through BibleCursorAdapter, grey-highlighting the row whose id equals
 * selectedID. A tap saves the id as "lastBook" in "BiblePreferences", dismisses the dialog and
 * starts Chapters with the id and name. Dismissing the dialog by any means detaches the cursor
 * from the adapter. Every field is reassigned on each call, so one BookMenu can be reused.
 */
package jewish.bible.in.english.free;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.SQLException;

public class BookMenu {

    private BibleDatabase dbHelper;

    private BibleCursorAdapter adapter;

    private SharedPreferences prefs;
    private String translation;
    private TextView selectedIdView;
    private TextView selectedNameView;

    private Cursor cursor;

    private ListView booksList;

    public void showBookMenu(final Context context, final int selectedID) {
        try {
            dbHelper = new BibleDatabase(context);
            dbHelper.open2();
            cursor = dbHelper.getBooks();
            prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
            // The translation written by AppServices.init, or "DEFAULT" if init has not stored it.
            translation = prefs.getString("pazMundial", "DEFAULT");
            final Dialog dialog;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.book_menu, null);
            // The minimum height shrinks as scaled density grows. For example, scaledDensity 2.0
            // gives 4000 / 2.0 = 2000 px, and 3.0 gives 1333 px after truncation.
            int height = (int) (4000.0F / context.getResources().getDisplayMetrics().scaledDensity);
            rl.setMinimumHeight(height);
            dialog.setContentView(rl);
            // Columns bind to views by position: "_id" goes to libro_id and "nombre" goes to
            // libro_name.
            String [] columns = new String[]{"_id", "nombre"};
            int [] viewIds = new int[]{R.id.libro_id, R.id.libro_name};
            TextView heading = new TextView(context);
            heading.setText(context.getResources().getString(R.string.book_list));
            heading.setTextSize(32);
            int padding = AppUtils.dpToPx(context, 15.0F);
            heading.setTextColor(context.getResources().getColor(R.color.colorAccent));
            heading.setGravity(Gravity.START);
            heading.setBackgroundResource(R.drawable.border_bottom);
            heading.setPadding(padding, padding, 0, padding);
            // A TextView that is not yet in a list may have no layout params. Either way it ends
            // up with full-width, wrap-height AbsListView params before it becomes a list header.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) heading.getLayoutParams();
            if (params != null) {
                params.width = AbsListView.LayoutParams.MATCH_PARENT;
                params.height = AbsListView.LayoutParams.WRAP_CONTENT;
            } else {
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            }
            heading.setLayoutParams(params);
            booksList = rl.findViewById(R.id.librosListing);
            // Passing false for selectable keeps the heading from reacting to taps; it takes list
            // position 0.
            booksList.addHeaderView(heading, null, false);
            // Created without a cursor; the books cursor is attached later with swapCursor.
            booksList.setAdapter(adapter = new BibleCursorAdapter(context, R.layout.list_books,
                    null, columns, viewIds) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View listItems = super.getView(position, convertView, parent);

                    RelativeLayout listLayout = listItems.findViewById(R.id.book_lay);
                    TextView listId;
                    listId = listItems.findViewById(R.id.libro_id);
                    TextView listBook;
                    listBook = listItems.findViewById(R.id.libro_name);
                    ImageView listIcon = listItems.findViewById(R.id.book);
                    // The row id comes from the bound "_id" text, so that text must parse as an
                    // int or this throws NumberFormatException.
                    int rowBookId = Integer.parseInt(listId.getText().toString());

                    // Both branches below set the background and the icon tint, because recycled
                    // row views can still carry the previous row's styling.
                    Drawable drawable = listLayout.getBackground();

                    // The displayed name is rewritten by AppUtils.formatText using the stored
                    // translation.
                    listBook.setText(AppUtils.formatText(listBook.getText().toString(), translation));

                    // Highlight the currently selected book
                    if (rowBookId == selectedID) {
                        listLayout.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
                        listIcon.setColorFilter(context.getResources().getColor(R.color.colorDarkGray));
                    } else {
                        listLayout.setBackgroundColor(Color.TRANSPARENT);
                        listLayout.setBackgroundDrawable(drawable);
                        listIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                    }
                    return listItems;
                }
            });
            booksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The id and name are read from the tapped row's views, not derived from
                    // position, so the header's extra position does not shift which book is
                    // opened.
                    selectedIdView = view.findViewById(R.id.libro_id);
                    Integer bookId = Integer.valueOf(selectedIdView.getText().toString());
                    selectedNameView = view.findViewById(R.id.libro_name);
                    String bookName = selectedNameView.getText().toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("lastBook", bookId);
                    editor.apply();

                    view.setSelected(true);
                    dialog.dismiss();

                    Intent intent = new Intent(context, Chapters.class);
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Book", bookId);
                    intent.putExtra("BookName", bookName);
                    context.startActivity(intent);
                }
            });
            // The cursor is attached only after the adapter and click listener are in place.
            adapter.swapCursor(cursor);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dismissed) {
                    adapter.changeCursor(null);
                }
            });
            dbHelper.closeDb();
            // Posted so the selection is applied after the list has been laid out. selectedID is
            // used directly as a list position.
            booksList.post(new Runnable() {
                @Override
                public void run() {
                    booksList.setSelection(selectedID);
                }
            });
            dialog.show();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
