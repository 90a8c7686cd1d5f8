/*
 * Home screen listing the books. A loader over BibleData.booksUri feeds the adapter, and every
 * finished load stores the row count as "bookTotal". onCreate reads translation, font size, last
 * book and run count from "BiblePreferences", and counts online launches from Splash to trigger
 * the rate prompt. It also installs a custom toolbar title that opens the store listing, and
 * scrolls near the last opened book. Tapping a row saves it as "lastBook" and opens Chapters. Back
 * opens an exit dialog that can show a Facebook interstitial with AppServices.exitAfterAd set, so
 * the app ends after the ad. The options menu covers favorites, sharing, rating, invites, more
 * apps and feedback, most of them tracked through AppServices.trackEvent.
 */
package jewish.bible.in.english.free;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Built in onCreate; the loader callbacks swap cursors in and out of it.
     */
    BibleCursorAdapter adapter;
    /**
     * Paired by index with viewIds: "_id" goes to libro_id and "nombre" goes to libro_name.
     */
    String[] columns = new String[]{"_id", "nombre"};
    int[] viewIds = new int[]{R.id.libro_id, R.id.libro_name};
    TextView bookIdView;
    TextView bookNameView;

    /**
     * Id of the last opened book, or 0 when none is saved. It drives the row highlight and the
     * initial scroll.
     */
    int lastBook;

    /**
     * Stored launch counter, used to decide when the rate dialog appears.
     */
    int numRun;

    SharedPreferences prefs;
    int fontSize;
    String translation;
    /**
     * The "Ref" extra from the launching intent, or "None" when the intent carries no extras.
     */
    String reference;
    ListView booksList;

    TextView toolbarTitle;
    /**
     * Row count of the most recently loaded cursor, also saved to preferences.
     */
    public int bookTotal;

    // Creates the loader that queries the list of books
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = BibleData.booksUri;
        // Requests all columns with no selection or sort order, so rows arrive in the provider's
        // order.
        return new CursorLoader(this, baseUri, null, null, null, null);
    }

    // Loader reset: release the cursor
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference so the loader can release the cursor it owns.
        adapter.swapCursor(null);
    }

    // Loader finished: show the books and remember how many there are
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // Recomputed and saved on every load, so the stored value follows the latest query.
        bookTotal = cursor.getCount();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("bookTotal", bookTotal);
        edit.apply();
    }

    @Override
	public void onBackPressed() {
        final Dialog dialog;
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.exit_menu, null);
        Button yes = rl.findViewById(R.id.yes);
        Button more = rl.findViewById(R.id.more);
        Button no = rl.findViewById(R.id.no);
		dialog.setContentView(rl);
        dialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dialog.dismiss();
                    // The exit interstitial is attempted only when the exit_inter resource is "1",
                    // the device is online, Facebook is available and the app font size is above
                    // 1. Every other combination simply finishes.
                    if (getString(R.string.exit_inter).equals("1")) {
                        if (AppUtils.isOnline(MainActivity.this)) {
                            if (AppUtils.isFacebookAvailable(MainActivity.this) && ((Bible)getApplication()).getFontSize() > 1) {
                                // The flag is set before showAd(2) so that the Facebook callbacks
                                // end the app instead of loading another ad; position 2 goes
                                // straight to Facebook.
                                AppServices.getInstance(MainActivity.this).exitAfterAd = true;
                                AppServices.getInstance(MainActivity.this).showAd(2);
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppServices.getInstance(MainActivity.this).trackEvent("Exit menu", "Button", "More");
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the exit_url resource in a viewer and then closes this screen.
                i.setData(Uri.parse(getString(R.string.exit_url)));
                startActivity(i);
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loader id 0 with no arguments; this activity receives all three callbacks.
        getSupportLoaderManager().initLoader(0, null, this);

        // Use the same file name everywhere so all screens share one set of values.
        prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        translation = prefs.getString("pazMundial", "DEFAULT");
        // Read but not used by anything shown in this class.
        fontSize = prefs.getInt("fontSize", 0);

        lastBook = prefs.getInt("lastBook", 0);

        numRun = prefs.getInt("numRun", 0);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            reference = extras.getString("Ref");
        } else {
            reference = "None";
        }

        // The tracker is null when AppServices.init ran offline, hence the check.
        if (AppServices.getInstance(MainActivity.this).analytics != null) {
            AppServices.getInstance(MainActivity.this).analytics.setScreenName("Home");
        }

        // Count launches from the splash screen and prompt on selected counts
        if (AppUtils.isOnline(getApplicationContext()) && reference.equals("Splash")) {
            numRun = numRun + 1;
            // The counter only increases on online launches from Splash, and the prompt fires on
            // the 2nd, 4th, 6th, 9th, 12th and 15th of them. For example, a stored 8 becomes 9 and
            // shows the dialog, while a stored 9 becomes 10 and does not.
            if (numRun == 2 || numRun == 4 ||  numRun == 6 || numRun == 9 || numRun == 12 || numRun == 15) {
                AppUtils.showRateDialog(MainActivity.this);
            }
        }
        // Saved on every creation, even when the count did not change.
        prefs.edit().putInt("numRun", numRun).apply();
        Log.d("Biblia", String.valueOf(numRun));

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A custom view replaces the default title. toolbarTitle is assigned only here, and
            // the click listener set at the end of onCreate depends on it.
            View v = LayoutInflater.from(this).inflate(R.layout.toolbar, null);
            toolbarTitle = v.findViewById(R.id.toolbar_title);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
            toolbarTitle.setText(getResources().getString(R.string.app_name));
        }

        booksList = findViewById(R.id.librosList);
        booksList.setItemsCanFocus(true);
        adapter = new BibleCursorAdapter(this, R.layout.list_books,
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

                // The bound "_id" text must parse as an int, otherwise this throws
                // NumberFormatException.
                int rowBookId = Integer.parseInt(listId.getText().toString());

                // Both branches below restyle the row, because recycled row views may still show
                // the previous row's highlight.
                Drawable drawable = listLayout.getBackground();

                listBook.setText(AppUtils.formatText(listBook.getText().toString(), translation));

                // Highlight the last opened book
                if (rowBookId == lastBook) {
                    listLayout.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    listIcon.setColorFilter(getResources().getColor(R.color.colorDarkGray));
                } else {
                    listLayout.setBackgroundColor(Color.TRANSPARENT);
                    listLayout.setBackgroundDrawable(drawable);
                    listIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                return listItems;
            }
        };

        booksList.setAdapter(adapter);

        // A value of 0 means no book is saved, so no scroll happens. Otherwise the list jumps to
        // position lastBook - 2; for example, lastBook 10 selects position 8. Posting defers the
        // call until the list has been laid out.
        if (lastBook != 0) {
            booksList.post(new Runnable() {
                @Override
                public void run() {
                    booksList.setSelection(lastBook-2);
                }
            });
        }

        booksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // The id and name come from the tapped row's views rather than from position or
                // the cursor.
                bookIdView = view.findViewById(R.id.libro_id);
                Integer bookId = Integer.valueOf(bookIdView.getText().toString());
                bookNameView = view.findViewById(R.id.libro_name);
                String bookName = bookNameView.getText().toString();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("lastBook", bookId);
                editor.apply();

                view.setSelected(true);

                Intent intent = new Intent(MainActivity.this, Chapters.class);

                // Each tap starts Chapters with this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("Book", bookId);
                intent.putExtra("BookName", bookName);

                startActivity(intent);

            }
        });

        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppServices.getInstance(MainActivity.this).trackEvent("Home title", "Click", "Play");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Two menu resources are inflated into the same Menu. The invite item is then shown only
        // when Facebook is available.
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        MenuItem invite = menu.findItem(R.id.menu_invite);
        if (AppUtils.isFacebookAvailable(this)) {
            invite.setVisible(true);
        } else {
            invite.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        Intent intent;
        // Each branch builds its own intent. Unhandled ids fall through, and the method returns
        // true for every item.
        switch (item.getItemId()) {
            case R.id.favorites:
                intent = new Intent(MainActivity.this, Favorites.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.menu_share:
                AppServices.getInstance(MainActivity.this).trackEvent("Home menu", "Click", "Share app");
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_title));
                // The shared text is the share_app_body resource followed by this app's store URL
                // on a new line.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_body) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
                break;
            case R.id.menu_rateus:
                AppServices.getInstance(MainActivity.this).trackEvent("Home menu", "Click", "Rate Us");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.menu_invite:
                // When the invite dialog cannot be shown, nothing happens and no event is tracked.
                if (AppInviteDialog.canShow()) {
                    AppServices.getInstance(MainActivity.this).trackEvent("Home menu", "Click", "FB invites");
                    String imageUrl = getResources().getString(R.string.server_url) + getResources().getString(R.string.app_img);
                    AppInviteDialog
                            .show(this, new AppInviteContent.Builder()
                                    .setApplinkUrl("https://play.google.com/store/apps/details?id=" + getPackageName())
                                    .setPreviewImageUrl(imageUrl)
                                    .build());
                }
                break;
            case R.id.menu_more:
                AppServices.getInstance(MainActivity.this).trackEvent("Home menu", "Click", "More apps");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.parse(getResources().getString(R.string.exit_url)));
                startActivity(intent);
                break;
            case R.id.menu_feedback:
                AppServices.getInstance(MainActivity.this).trackEvent("Home menu", "Click", "Feedback");
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_title));
                intent.putExtra(Intent.EXTRA_TEXT, android.R.id.message);
                // The message/rfc822 type narrows the chooser to mail-capable apps; the chooser is
                // titled with the feedback_client resource.
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.feedback_client)));
                break;
        }
        return true;
    }
}
