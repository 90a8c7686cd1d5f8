/*
 * Lets the user pick a verse text size with a seek bar while previewing it on verse 1 of chapter 1
 * of book 1, formatted with the saved translation. Size changes are only put into a preferences
 * editor. OK applies them as "fontSize" and restarts Verses on the same book and chapter, while
 * cancel just dismisses, so pending edits are never applied. The cursor and database handle are
 * closed at the end of show, once the sample text is in the views.
 */
package jewish.bible.in.english.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.sql.SQLException;

public class FontDialog {

	private TextView textView;
	private TextView numberView;

	private Cursor cursor;
	private SharedPreferences prefs;
	private String translation;

	private TextView cancelButton;
	private TextView okButton;
	private BibleDatabase db;
	SeekBar fontSeekBar;

	public void show(final Context context, final int book, final int chap, final int chapQuant, final String bookname){

		try {
        	db = new BibleDatabase(context);
			db.open2();
			cursor = db.getFirstVerse();

			prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
			translation = prefs.getString("pazMundial", "DEFAULT");

			// One editor is shared by the seek bar and the OK button, so its changes stay pending
			// until apply.
			final SharedPreferences.Editor editor = prefs.edit();

	    	final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);

	        LayoutInflater inflater = LayoutInflater.from(context);
	        RelativeLayout view = (RelativeLayout) inflater.inflate(
	        		R.layout.font_menu, null);
	        view.setMinimumHeight((int) (4000.0F / context.getResources().getDisplayMetrics().scaledDensity));

	      	numberView = view.findViewById(R.id.ver_numero_font);
	      	textView = view.findViewById(R.id.ver_texto_font);
	        okButton = view.findViewById(R.id.ok);
	        cancelButton = view.findViewById(R.id.cancel);

			// Uses the same AppUtils.formatText call and translation preference as getVerses.
			String verseText = AppUtils.formatText(cursor.getString(cursor.getColumnIndex("texto")), translation);
	        textView.setText(verseText);
	        numberView.setText(cursor.getString(cursor.getColumnIndex("numero")));

			dialog.setContentView(view);
			dialog.show();

			fontSeekBar = view.findViewById(R.id.fontSeekBar);
			fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
					// Each step adds 4 to a base of 16, so progress 3 gives 28 for the text and 30
					// for the verse number.
					editor.putInt("fontSize", 16 + (progress * 4));
					textView.setTextSize(16 + (progress * 4));
					numberView.setTextSize(16 + (progress * 4) + 2);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the bar was never moved, nothing was put and the stored "fontSize" stays
					// as it was.
					editor.apply();
					dialog.dismiss();
					Intent intent = new Intent(context, Verses.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("Book", book);
					intent.putExtra("Chap", chap);
					intent.putExtra("ChapQuant", chapQuant);
					intent.putExtra("BookName", bookname);

					((Activity) context).overridePendingTransition(0, 0);
					context.startActivity(intent);
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Closed here because the verse text and number are already copied into the views.
			cursor.close();
			db.closeDb();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

	}
}
