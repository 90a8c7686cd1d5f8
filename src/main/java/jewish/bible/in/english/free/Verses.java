/*
 * Shows one chapter of one book as a filterable verse list and lets the reader mark, favorite,
 * copy or share verses, hear the chapter read aloud, and move between chapters. The intent extras
 * Book, Chap, ChapQuant and BookName pick the chapter in onCreate. A CursorLoader fills a
 * BibleCursorAdapter, and every change of mark or favorite restarts that loader so the rows show
 * the new database state. A search query swaps the adapter cursor through a FilterQueryProvider
 * and sets isSearching, which turns off read-aloud. Moving to another chapter records it in
 * SharedPreferences and starts a new instance of this same activity.
 */
package jewish.bible.in.english.free;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;

public class Verses extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    /**
     * Assigned in onCreateOptionsMenu, so it is null until the options menu has been built.
     */
    private SearchView searchView;

    /**
     * Boxed Integers, so equals() is used where two of them are compared. chapterCount is the
     * number of chapters in bookNumber and bounds forward navigation.
     */
    Integer bookNumber, chapterCount, chapterNumber;
    /**
     * lastRead holds the chapter stored under the key "last" + bookName, or null if no chapter has
     * been stored for that book yet.
     */
    String bookName, lastRead;

    ListView versesList;

    TextView verseIdView, verseTextView, verseNumberView;
    TextView titleView;
    RelativeLayout loadingLayout;
    BibleDatabase bibleDb;
    SharedPreferences prefs;
    ImageView prevButton, nextButton, soundButton, textSizeButton;

    String translation;
    /**
     * fontSize is a user text size in sp, where 0 means keep the layout default. bookTotal is the
     * book count from preferences and caps forward navigation across books.
     */
    int fontSize, bookTotal, plainColor, markColor, blackColor, softColor;
    float verseTextSize, numberTextSize;
    /**
     * Built in onCreate only when intent extras are present. The loader, the filter, read-aloud
     * and the search listeners all reach the current cursor through it.
     */
    BibleCursorAdapter versesAdapter;
    FontDialog fontSizeDialog = new FontDialog();
    ChapterDialog chapterDialog = new ChapterDialog();
    /**
     * isSearching is true while the search view is open or a query is being typed. ttsReady turns
     * true only after the speech engine reports a successful init.
     */
    Boolean isSearching, ttsReady;
    private MenuItem searchItem;
    TextToSpeech tts;
    public Context appContext;

    private NativeAd fbNativeAd;
    private NativeExpressAdView nativeAdView;

    /**
     * Column names read from the verse cursor. They pair by index with viewIds, so "texto" is
     * bound into R.id.ver_texto; reordering one array without the other binds columns to the wrong
     * views.
     */
    String[] projection = new String[]{
            "_id",
            "numero",
            "texto",
            "mark",
            "bis"
    };
    /**
     * Target views for the columns in projection, matched by position. ver_mark and ver_bis are
     * bound so getView can read a row's mark and italic flags back from their text.
     */
    int[] viewIds = new int[]{
            R.id.ver_id,
            R.id.ver_numero,
            R.id.ver_texto,
            R.id.ver_mark,
            R.id.ver_bis
    };

    /* Text to speech progress listener */
    public class SpeechProgressListener extends UtteranceProgressListener {
        /**
         * Runs when an utterance that carries an utterance id finishes, which here means each
         * verse text, and puts the sound button back to its idle color.
         */
        @Override
        public void onDone(String utteranceId) {
            // Progress callbacks can arrive off the main thread, so the view change is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
            });
        }

        @Override
        public void onError(String utteranceId) {

        }

        @Override
        public void onStart(String utteranceId) {

        }
    }

    /* Loader callbacks */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The chapter goes into the selection slot and the book into the sort-order slot. The
        // provider behind versesUri reads them from those positions, for example selection "3" and
        // sortOrder "1" for book 1, chapter 3.
        Uri verseUri = BibleData.versesUri;
        return new CursorLoader(this, verseUri, null, String.valueOf(chapterNumber), null, String.valueOf(bookNumber));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hides the white overlay that covers the screen until the first cursor arrives.
        loadingLayout.setVisibility(View.INVISIBLE);
        versesAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the old cursor so the adapter never reads from one the loader is about to
        // close.
        versesAdapter.swapCursor(null);
    }

    /* Search Verses */
    @Override
    public boolean onQueryTextSubmit(String s) { return false; }

    @Override
    public boolean onQueryTextChange(String s) {
        // Set on every keystroke, so readAloud refuses to speak while a filtered list is showing.
        isSearching = true;
        // Runs the FilterQueryProvider set in onCreate in the background and swaps its cursor into
        // the adapter.
        versesAdapter.getFilter().filter(s);
        return true;
    }

    /* Chapter navigation */
    public void navigateChapter(String type) {
        // type must be "next" or "prev"; any other value does nothing. Each branch stops
        // narration, stores the target chapter under "last" plus the target book name, and
        // launches a fresh Verses with the four extras that onCreate reads.
        SharedPreferences.Editor preferencesEdit;
        Intent iChapter;
        int actualBook;
        switch (type) {

            case "next":
                /* Stop narration */
                if (tts.isSpeaking()) {
                    tts.stop();
                }

                // Not on the last chapter, so stay in this book. For example, chapter 4 of 50
                // opens chapter 5.
                if (!chapterNumber.equals(chapterCount)) {
                    /* Continue Reading the same book */
                    preferencesEdit = prefs.edit();
                    // Saves the chapter about to be shown as the last read chapter of this book.
                    preferencesEdit.putString("last" + bookName, String.valueOf(chapterNumber + 1));
                    preferencesEdit.apply();

                    // The current activity is not finished, so each step adds another instance on
                    // top of this one.
                    iChapter = new Intent(Verses.this, Verses.class);
                    iChapter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    iChapter.putExtra("Book", bookNumber);
                    iChapter.putExtra("Chap", chapterNumber + 1);
                    iChapter.putExtra("ChapQuant", chapterCount);
                    iChapter.putExtra("BookName", bookName);
                    startActivity(iChapter);
                } else {
                    /* Start reading next book */
                    actualBook = bookNumber + 1;

                    // On the last chapter, go to the next book's first chapter, unless this is the
                    // last book. With the default bookTotal of 0, no next book is ever opened.
                    if (actualBook <= bookTotal) {
                        String newBookNameLocal = bibleDb.getBookName(actualBook);
                        String newBookName = AppUtils.formatText(newBookNameLocal, translation);
                        int newBookCount = bibleDb.countChapters(actualBook);

                        preferencesEdit = prefs.edit();
                        // The key uses the formatted name, the same form that is passed on as
                        // BookName.
                        preferencesEdit.putString("last" + newBookName, String.valueOf(1));
                        preferencesEdit.apply();

                        Intent iBook = new Intent(Verses.this, Verses.class);
                        iBook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        iBook.putExtra("Book", actualBook);
                        iBook.putExtra("Chap", 1);
                        iBook.putExtra("ChapQuant", newBookCount);
                        iBook.putExtra("BookName", newBookName);
                        startActivity(iBook);
                    }
                }
                break;

            case "prev":
                /* Stop narration */
                if (tts.isSpeaking()) {
                    tts.stop();
                }

                // Unboxes chapterNumber and compares it with 1, so chapter 2 opens chapter 1 of
                // the same book.
                if (chapterNumber != 1) {
                    /* Continue Reading the same book */
                    preferencesEdit = prefs.edit();
                    preferencesEdit.putString("last" + bookName, String.valueOf(chapterNumber - 1));
                    preferencesEdit.apply();

                    iChapter = new Intent(Verses.this, Verses.class);
                    iChapter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    iChapter.putExtra("Book", bookNumber);
                    iChapter.putExtra("Chap", chapterNumber - 1);
                    iChapter.putExtra("ChapQuant", chapterCount);
                    iChapter.putExtra("BookName", bookName);
                    startActivity(iChapter);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    /* Start reading previous book */
                    actualBook = bookNumber - 1;

                    // On chapter 1 of book 1, actualBook is 0 and nothing happens.
                    if (actualBook != 0) {
                        String newBookNameLocal = bibleDb.getBookName(actualBook);
                        String newBookName = AppUtils.formatText(newBookNameLocal, translation);
                        int newBookCount = bibleDb.countChapters(actualBook);

                        preferencesEdit = prefs.edit();
                        // Going back across a book lands on that book's final chapter. For
                        // example, leaving chapter 1 of book 3 opens book 2 at chapter
                        // newBookCount.
                        preferencesEdit.putString("last" + newBookName, String.valueOf(newBookCount));
                        preferencesEdit.apply();

                        Intent iBook = new Intent(Verses.this, Verses.class);
                        iBook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        iBook.putExtra("Book", actualBook);
                        // Chap and ChapQuant both get the chapter count, because the target is the
                        // last chapter.
                        iBook.putExtra("Chap", newBookCount);
                        iBook.putExtra("ChapQuant", newBookCount);
                        iBook.putExtra("BookName", newBookName);
                        startActivity(iBook);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }
                break;
        }
    }

    /* Text to Speech Read */
    public void readAloud(Cursor cursor) {
        // Acts as a toggle: while the engine is speaking, a call stops it; otherwise it queues the
        // heading and then every verse in the given cursor. The volume hint and the analytics
        // event happen on every call, even when nothing is spoken.
        String utterance;
        HashMap<String, String> speechParams;

        AppServices.getInstance(this).trackEvent("Chapter", "TTS", bookName + " " + chapterNumber);

        if (AppUtils.isVolumeHintNeeded(appContext)) {
            AppUtils.showSnackbar(appContext, findViewById(android.R.id.content),
                    String.valueOf(getResources().getText(R.string.volume_up)), "SHORT");
        }

        // Nothing is spoken before the engine has finished init or while a search is open, so only
        // the full chapter cursor is ever read.
        if ((ttsReady) && (!isSearching)) {
            speechParams = new HashMap<>();
            // Only utterances that carry this id fire SpeechProgressListener, so onDone restores
            // the button after a verse and not after the heading or the pauses.
            speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");

            // A second tap while speaking cancels the queue and shows the idle color straight
            // away.
            if (tts.isSpeaking()) {
                tts.stop();
                soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            } else {
                soundButton.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                // QUEUE_ADD keeps the order heading, one-second pause, then verse and 800 ms pause
                // for each row. A five-verse chapter queues twelve items.
                tts.speak(bookName + " " + chapterNumber, TextToSpeech.QUEUE_ADD, null);
                tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);

                // The adapter cursor can be null before the loader finishes or closed after a
                // swap. In that case only the heading is spoken.
                if ((cursor != null) && (!cursor.isClosed())) {
                    if (cursor.moveToFirst()) {
                        do {
                            utterance = cursor.getString(cursor.getColumnIndex("texto"));
                            tts.speak(utterance, TextToSpeech.QUEUE_ADD, speechParams);
                            tts.playSilence(800, TextToSpeech.QUEUE_ADD, null);
                        } while (cursor.moveToNext());
                    } //Finish
                    tts.speak(null, TextToSpeech.QUEUE_FLUSH, speechParams);
                }
            }
        }
    }

    /* Android onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.verses);

        /* Application Context */
        appContext = getApplicationContext();

        /* Action Toolbar */
        ActionBar actionBar = getSupportActionBar();

        /* App Utils */
        AppUtils.init(this);

        /* Construct the adview */
        nativeAdView = new NativeExpressAdView(this);
        // AdMob native ad with full width and a height of 100, matching the 100 dp header
        // container it is placed in.
        nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
        nativeAdView.setAdUnitId(getString(R.string.admob_native));
        AdRequest.Builder adRequest = new AdRequest.Builder();

        // Facebook native ad object created up front. It is loaded only if the AdMob ad fails.
        fbNativeAd = new NativeAd(this, getString(R.string.fb_native));

        /* Verify if the actionBar exist and do the customizations */
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View actionBarView = inflater.inflate(R.layout.toolbar, null);
            titleView = actionBarView.findViewById(R.id.toolbar_title);
            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        /* Analytics Track Screen */
        if (AppServices.getInstance(this).analytics != null)
            AppServices.getInstance(this).analytics.setScreenName("Verses");

        /* Bible Layout Views*/
        verseIdView = findViewById(R.id.ver_id);
        verseNumberView = findViewById(R.id.ver_numero);
        verseTextView = findViewById(R.id.ver_texto);

        /* Bible Layout Colors */
        plainColor = this.getResources().getColor(android.R.color.white);
        blackColor = this.getResources().getColor(android.R.color.black);
        markColor = this.getResources().getColor(R.color.colorMark);
        softColor = this.getResources().getColor(R.color.colorSoft);

        /* Initial State */
        isSearching = false;
        // Both flags must be set before the TTS constructor, because its init callback may set
        // ttsReady to true.
        ttsReady = false;

        /* Text To Speech */
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The engine is usable only on SUCCESS. On failure ttsReady stays false and
                // read-aloud does nothing.
                if (status == TextToSpeech.SUCCESS) {
                    ttsReady = true;
                    // The speech language comes from a string resource. A missing or unsupported
                    // language still leaves ttsReady true, so the toast is the only warning.
                    Locale loc = LocaleUtils.getLocale(getResources().getString(R.string.tts_lang));
                    int result = tts.setLanguage(loc);

                    // Pitch is slightly raised and speech slowed to 0.8 of the normal rate for
                    // reading.
                    tts.setPitch(1.1f);
                    tts.setSpeechRate(0.8f);
                    if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                        Toast.makeText(getApplicationContext(), "Language is missing", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Needed for onDone to reset the sound button when speech ends.
        tts.setOnUtteranceProgressListener(new SpeechProgressListener());

        /* Intent Extras */
        Bundle extras = getIntent().getExtras();
        // With no extras, none of the list, buttons, adapter or database are set up. The code
        // after this block still uses versesAdapter and versesList.
        if (extras != null) {
            bookNumber = extras.getInt("Book");
            chapterNumber = extras.getInt("Chap");
            chapterCount = extras.getInt("ChapQuant");
            bookName = extras.getString("BookName");

            /* Bible List */
            versesList = findViewById(android.R.id.list);
            // Lets the list pass typed text to its adapter filter.
            versesList.setTextFilterEnabled(true);

            /* Loading Elements */
            loadingLayout = new RelativeLayout(this);
            // The opaque white overlay hides the empty list until onLoadFinished makes it
            // invisible.
            loadingLayout.setBackgroundColor(Color.WHITE);

            ProgressBar loadingProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            loadingProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingProgress.setIndeterminate(true);
            // The same ProgressBar is both the list's empty view and the child of the overlay.
            versesList.setEmptyView(loadingProgress);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingLayout.addView(loadingProgress, lp);

            ViewGroup vg = findViewById(android.R.id.content);
            // Adds the overlay on top of the inflated content, so it covers the whole screen.
            vg.addView(loadingLayout);

            /* Load Cursor */
            getSupportLoaderManager().initLoader(0, null, this);

            /* Database Connection */
            bibleDb = new BibleDatabase(this);
            try {
                // Opens the direct database used for marks, favorites, book names and searches.
                // The list itself comes through the content provider loader.
                bibleDb.open2();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }

            /* Set ActionBar Title */
            titleView.setText(bookName + " " + chapterNumber);

            /* Set Bible Preferences */
            prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
            // Preference keys: "pazMundial" picks the translation used to format book names,
            // "fontSize" the user text size, "bookTotal" the book count. Missing keys default to
            // "DEFAULT", 0 and 0.
            translation = prefs.getString("pazMundial", "DEFAULT");
            fontSize = prefs.getInt("fontSize", 0);
            // Key form shared with navigateChapter, such as "last" + bookName.
            lastRead = prefs.getString("last" + bookName, null);
            bookTotal = prefs.getInt("bookTotal", 0);

            /* Adapter List Header */
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            /* Header Ad */
            final LinearLayout adContainer = new LinearLayout(this);
            adContainer.setOrientation(LinearLayout.VERTICAL);
            // A new LinearLayout has no layout params yet, so the else branch normally builds
            // them. Header rows need AbsListView.LayoutParams, not plain ViewGroup ones.
            AbsListView.LayoutParams llp = (AbsListView.LayoutParams) adContainer.getLayoutParams();

            // Either branch gives a full-width container 100 dp tall for the ad.
            if (llp != null) {
                llp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                llp.height = AppUtils.dpToPx(this, 100);
            } else {
                llp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.dpToPx(this, 100));
            }

            adContainer.setLayoutParams(llp);

            /* Header Chapter Title */
            final TextView headerTitle = new TextView(this);
            headerTitle.setText(bookName + " " + chapterNumber);
            headerTitle.setTextSize(34);
            headerTitle.setTextColor(getResources().getColor(R.color.colorAccent));
            headerTitle.setPadding(
                    AppUtils.dpToPx(this, 15),
                    AppUtils.dpToPx(this, 15), 0,
                    AppUtils.dpToPx(this, 15));
            headerTitle.setGravity(Gravity.START);

            /* Header Parent Layout */
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) layout.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            layout.setPadding(0, AppUtils.dpToPx(this, 10), 0, 0);
            layout.setLayoutParams(params);

            /* AdMob Ad View Code */
            if (AppUtils.isNativeAdEnabled(this)) {
                adContainer.addView(nativeAdView);
                // The listener is attached after loadAd, so it handles failures and closes of this
                // single request.
                nativeAdView.loadAd(adRequest.build());

                nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        AppServices.getInstance(Verses.this).trackEvent("Admob", "Native", "Closed");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // On AdMob failure its view is removed so the same container can hold a
                        // Facebook native ad instead.
                        adContainer.removeView(nativeAdView);

                        // The fallback is tried only when AppUtils reports Facebook is available.
                        // The AdMob error is logged either way.
                        if(AppUtils.isFacebookAvailable(appContext)) {
                            fbNativeAd.loadAd();
                            fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                                @Override
                                public void onAdLoaded(Ad ad) {
                                    NativeAdViewAttributes attributes = new NativeAdViewAttributes().setBackgroundColor(Color.WHITE)
                                            .setTitleTextColor(Verses.this.getResources().getColor(R.color.colorPrimary))
                                            .setButtonColor(Verses.this.getResources().getColor(R.color.colorPrimary));

                                    // Renders the loaded ad with the HEIGHT_100 template, which
                                    // fits the 100 dp container.
                                    View adView = NativeAdView.render(Verses.this, fbNativeAd, NativeAdView.Type.HEIGHT_100, attributes);
                                    adContainer.addView(adView);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    AppServices.getInstance(Verses.this).trackEvent("FB Ads", "Native", "Error: " + adError);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    AppServices.getInstance(Verses.this).trackEvent("FB Ads", "Native", "Click");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) { }
                            });
                        }

                        AppServices.getInstance(Verses.this).trackEvent("Admob", "Native", "Error: " + errorCode);
                    }

                    @Override
                    public void onAdLoaded() { }

                    @Override
                    public void onAdOpened() { }

                    @Override
                    public void onAdLeftApplication() { }
                });
            }

            /* Add Views in the Layout */
            layout.addView(adContainer);
            // Order gives the ad above the tappable chapter title in one header row.
            layout.addView(headerTitle);

            /* Add Header In List */
            versesList.addHeaderView(layout, null, false);

            /* Header Title Click Show Chapters Dialog */
            headerTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the big chapter title opens the chapter picker for this book, the
                    // same as the toolbar title and the chapters menu item.
                    chapterDialog.show(Verses.this, bookNumber, chapterCount, bookName);
                }
            });

            /* Bible Cursor Adapter */
            versesAdapter = new BibleCursorAdapter(this, R.layout.list_verses, null, projection, viewIds) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // super.getView has already bound the five cursor columns into the row, so the
                    // code below reads values back out of the text views.
                    View row = super.getView(position, convertView, parent);

                    /* Bible Items Views */
                    TextView verseItem = row.findViewById(R.id.ver_texto);
                    TextView numberItem = row.findViewById(R.id.ver_numero);
                    TextView markItem = row.findViewById(R.id.ver_mark);
                    TextView favoriteItem = row.findViewById(R.id.ver_bis);
                    ImageView menuIcon = row.findViewById(R.id.ver_menu);

                    /* Render Verse HTML */
                    verseItem.setText(Html.fromHtml(String.valueOf(verseItem.getText())));

                    /* Set Menu Icon */
                    menuIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));

                    /* Bible Item Marked */
                    String markValue = String.valueOf(markItem.getText());
                    String bisValue = String.valueOf(favoriteItem.getText());

                    // The mark column arrives as text; "1" means marked and gets the highlight
                    // color. Any other value, including empty, gets white, which is set explicitly
                    // because rows are recycled.
                    if (markValue.equals("1")) {
                        row.setBackgroundColor(markColor);
                    } else {
                        row.setBackgroundColor(plainColor);
                    }

                    // A bis value of "1" shows the verse in italics. Both cases are set because a
                    // recycled row may carry the other style.
                    if (bisValue.equals("1")) {
                        verseItem.setTypeface(null, android.graphics.Typeface.ITALIC);
                    } else {
                        verseItem.setTypeface(null, android.graphics.Typeface.NORMAL);
                    }

                    /* Custom Font Size */
                    float pixels = verseItem.getTextSize();
                    // Converts the current pixel size to sp, for example 36 px at a scaledDensity
                    // of 2.0 gives 18 sp.
                    float density = getResources().getDisplayMetrics().scaledDensity;
                    verseTextSize = pixels / density;

                    float pixelsNumber = numberItem.getTextSize();
                    float densityNumber = getResources().getDisplayMetrics().scaledDensity;
                    numberTextSize = pixelsNumber / densityNumber;

                    // fontSize 0 keeps the layout sizes. Otherwise the verse number is 2 sp larger
                    // than the text, so 16 gives a 16 sp verse and an 18 sp number.
                    if (fontSize > 0) {
                        numberItem.setTextSize(fontSize + 2);
                        verseItem.setTextSize(fontSize);
                    }

                    /* Menu onClick Click Handler */
                    menuIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The menu icon opens the same context menu as a long press on the
                            // row.
                            openContextMenu(view);
                        }
                    });

                    /* Return Item View */
                    return row;
                }

            };
            versesList.setAdapter(versesAdapter);

            prevButton = findViewById(R.id.prev);
            nextButton = findViewById(R.id.next);

            // The previous button is gray only on book 1, chapter 1, where navigateChapter("prev")
            // does nothing.
            if ((bookNumber == 1) && (chapterNumber.equals(1))) {
                prevButton.setColorFilter(getResources().getColor(R.color.colorGray));
            } else {
                prevButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            }

            // The next button is gray only on the last chapter of book bookTotal. With the default
            // bookTotal of 0 it never turns gray.
            if ((bookNumber.equals(bookTotal)) && (chapterNumber.equals(chapterCount))) {
                nextButton.setColorFilter(getResources().getColor(R.color.colorGray));
            } else {
                nextButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            }

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateChapter("prev");
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateChapter("next");
                }
            });

            soundButton = findViewById(R.id.sound);
            soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readAloud(versesAdapter.getCursor());
                }
            });

            textSizeButton = findViewById(R.id.text);
            textSizeButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            textSizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppServices.getInstance(Verses.this).trackEvent("Chapter", "Click", "Font");
                    fontSizeDialog.show(Verses.this, bookNumber, chapterNumber, chapterCount, bookName);
                }
            });

            registerForContextMenu(versesList);

            /* List Item Click Mark the Verse Or Delete if it is already marked */
            versesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    RelativeLayout parentView = view.findViewById(R.id.ver_holder);
                    TextView verId = parentView.findViewById(R.id.ver_id);
                    String markValue = String.valueOf(verId.getText());

                    // Uses the row's bound _id rather than position, which avoids the one-row
                    // shift caused by the header. toggleMark returns true when the verse is now
                    // marked, so the fade runs white to highlight, and false fades back.
                    if (bibleDb.toggleMark(markValue)) {
                        AppUtils.animateBackground(getApplicationContext(), parentView, plainColor, markColor, 300);
                    } else {
                        AppUtils.animateBackground(getApplicationContext(), parentView, markColor, plainColor, 300);
                    }

                    /* Set Selected Item */
                    view.setSelected(true);

                    /* Refresh Bible List */
                    getSupportLoaderManager().restartLoader(0, null, Verses.this);
                }
            });
        }

        /* Adapter Query Filter */
        versesAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            // Runs for each filter request from onQueryTextChange.
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // An empty query keeps the current full-chapter cursor, so clearing the text
                // restores the list without a new query.
                if ((constraint != null) && (constraint.length() != 0)) {
                    // Queries of two or more characters search this chapter. A single character
                    // such as "a" returns the whole chapter, so one letter does not filter.
                    if (constraint.length() > 1) {
                        return bibleDb.searchVerses(bookNumber, chapterNumber, constraint.toString());
                    }
                    return bibleDb.getVerses(bookNumber, chapterNumber);
                } else {
                    return versesAdapter.getCursor();
                }
            }
        });

        /* Titlebar Show Chapters */
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chapterDialog.show(Verses.this, bookNumber, chapterCount, bookName);
            }
        });

        /* Swipe Handler */
        versesList.setOnTouchListener(new SwipeTouchListener(Verses.this) {
            // A right swipe goes back a chapter and a left swipe goes forward, through the same
            // bounds as the buttons.
            @Override
            public void onSwipeRight() {
                navigateChapter("prev");
            }

            @Override
            public void onSwipeLeft() {
                navigateChapter("next");
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Built for a long press on a verse row or a tap on its menu icon. The titles are adjusted
        // to the chosen verse's current state.
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.verses_menu, menu);

        MenuItem favMenu = menu.findItem(R.id.fav);
        MenuItem markMenu = menu.findItem(R.id.mark);
        MenuItem whatsMenu = menu.findItem(R.id.whats);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Rows are RelativeLayouts. The header is added as not selectable, so info.targetView
        // should be a verse row.
        RelativeLayout selected = (RelativeLayout) info.targetView;
        TextView verId = selected.findViewById(R.id.ver_id);
        String verseId = String.valueOf(verId.getText());

        // The direct-share item is shown only when the app with that package name is installed,
        // since its intent is bound to that package.
        if (AppUtils.isAppInstalled(this, "com.whatsapp")) {
            whatsMenu.setVisible(true);
        } else {
            whatsMenu.setVisible(false);
        }

        // The favorite title is changed only for verses already favorited. Otherwise the title
        // from the menu resource stays.
        if (bibleDb.isFavorite(verseId)) {
            favMenu.setTitle(getResources().getText(R.string.fav_del));
        }

        // Reads the marked state from the row color set in getView, which works because
        // setBackgroundColor leaves a ColorDrawable as the background.
        int verseColor = ((ColorDrawable) selected.getBackground()).getColor();
        if (verseColor == getResources().getColor(R.color.colorMark)) {
            markMenu.setTitle(getResources().getText(R.string.mark_del));
        } else {
            markMenu.setTitle(getResources().getText(R.string.mark));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // All actions work on the row that opened the menu, read through its bound views.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        RelativeLayout selected = (RelativeLayout) info.targetView;
        TextView verId = selected.findViewById(R.id.ver_id);
        TextView verNumber = selected.findViewById(R.id.ver_numero);
        TextView verText = selected.findViewById(R.id.ver_texto);
        TextView verMark = selected.findViewById(R.id.ver_mark);
        TextView verBis = selected.findViewById(R.id.ver_bis);
        String verseId = String.valueOf(verId.getText());
        String verseNumber = String.valueOf(verNumber.getText());
        String verseText = String.valueOf(verText.getText());
        // Shared text has the form "Book chapter:verse", the verse in quotes, then the app name
        // and a store page built from the package name. For example, "Genesis 1:1" followed by the
        // quoted verse.
        String shareIt = bookName + " " + chapterNumber + ":" + verseNumber + "\n\"" + verseText + "\"" + "\n" + getResources().getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();

        switch (item.getItemId()) {
            case R.id.copy:
                AppServices.getInstance(this).trackEvent("Chapter", "Menu", "Copy");
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The text-based clipboard service takes the same text as the share actions.
                myClipboard.setText(shareIt);

                /* Show Message */
                AppUtils.showSnackbar(appContext, findViewById(android.R.id.content),
                        String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT");
                return true;

            case R.id.whats:
                AppServices.getInstance(this).trackEvent("Chapter", "Menu", "Whatspapp");

                Intent whatsIntent = new Intent();
                whatsIntent.setAction(Intent.ACTION_SEND);
                whatsIntent.setPackage("com.whatsapp");
                whatsIntent.putExtra(Intent.EXTRA_TEXT, shareIt);
                whatsIntent.setType("text/plain");
                startActivity(whatsIntent);
                return true;

            case R.id.share:
                AppServices.getInstance(this).trackEvent("Chapter", "Menu", "Share");

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareIt);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                return true;

            case R.id.fav:
                AppServices.getInstance(this).trackEvent("Chapter", "Menu", "Favorites");

                // toggleFavorite returns true when the verse was added. The loader restart below
                // redraws the row so italics and state follow the database.
                if (bibleDb.toggleFavorite(verseId)) {
                    /* Show Message */
                    AppUtils.showSnackbar(appContext, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.fav_ok)), "SHORT");
                } else {
                    /* Show Message */
                    AppUtils.showSnackbar(appContext, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.fav_ok_del)), "SHORT");
                }

                /* Refresh Bible List */
                getSupportLoaderManager().restartLoader(0, null, this);
                return true;

            case R.id.mark:
                AppServices.getInstance(this).trackEvent("Chapter", "Menu", "Mark");

                // Same toggle as a row tap, but with a message and a slower 500 ms fade.
                if (bibleDb.toggleMark(verseId)) {
                    /* Show Message */
                    AppUtils.showSnackbar(appContext, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                    AppUtils.animateBackground(getApplicationContext(), selected, plainColor, markColor, 500);
                } else {
                    /* Show Message */
                    AppUtils.showSnackbar(appContext, findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok_del)), "SHORT");
                    AppUtils.animateBackground(getApplicationContext(), selected, markColor, plainColor, 500);
                }

                /* Refresh Bible List */
                getSupportLoaderManager().restartLoader(0, null, this);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back always opens the chapter list for this book with a new
        // activity instead of just closing this screen.
        Intent iBack = new Intent(Verses.this, Chapters.class);
        iBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        iBack.putExtra("Book", bookNumber);
        iBack.putExtra("BookName", bookName);
        startActivity(iBack);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        // Both menus go into one options menu. The search item comes from search_menu and the
        // other items from verse_menu.
        inflater.inflate(R.menu.verse_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_verse) + " " + bookName + " " + chapterNumber + "...");
        // The submit button is shown, but onQueryTextSubmit returns false, so filtering happens
        // only as the user types.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(this);

        /* Search OnShow/OnHide Listener */
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                AppServices.getInstance(Verses.this).trackEvent("Chapter", "Click", "Search");

                // Opening search disables read-aloud and shows the sound button gray.
                isSearching = true;
                soundButton.setColorFilter(getResources().getColor(R.color.colorGray));
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing search re-enables read-aloud and restarts the loader, which replaces the
                // filtered cursor with the full chapter.
                isSearching = false;
                soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));

                /* Refresh Bible List */
                getSupportLoaderManager().restartLoader(0, null, Verses.this);
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.chapters:
                chapterDialog.show(Verses.this, bookNumber, chapterCount, bookName);
                break;

            case R.id.favorites:
                Intent iFav = new Intent(Verses.this, Favorites.class);
                iFav.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(iFav);
                break;

            case R.id.text_size:
                fontSizeDialog.show(this, bookNumber, chapterNumber, chapterCount, bookName);
                break;

            case R.id.listen:
                readAloud(versesAdapter.getCursor());
                break;

            case R.id.init:
                Intent iInit = new Intent(Verses.this, MainActivity.class);
                // CLEAR_TOP returns to an existing main screen and drops the activities above it,
                // including the chapter instances stacked by navigation.
                iInit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iInit);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        // The ad view follows the activity lifecycle: pause here, resume in onResume, destroy in
        // onDestroy.
        nativeAdView.pause();
        super.onPause();
    }

    /* Free Resources Of Activity */
    @Override
    public void onDestroy() {
        /* Free TTS */
        if (tts != null) {
            // Stopping before shutdown ends any queued reading and releases the speech engine when
            // the activity goes.
            tts.stop();
            tts.shutdown();
        }

        /*Admob Native Free Ad*/
        nativeAdView.destroy();

        /* Close Database */
        if (bibleDb != null) {
            // bibleDb is null when the activity started without extras, hence the check.
            bibleDb.close();
        }

        /* Call Super onDestroy */
        super.onDestroy();
    }

    /* onResume */
    @Override
    public void onResume() {
        // The ad resumes after super.onResume, the reverse order of onPause.
        super.onResume();
        nativeAdView.resume();
    }
}
