/*
 * Startup screen: it sets up AppServices, Crashlytics and Answers, resets the app font size to 1,
 * and initializes the database. After 700 ms it opens MainActivity with Ref "Splash" and closes
 * itself.
 */
package jewish.bible.in.english.free;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

public class Splash extends android.support.v7.app.AppCompatActivity {

    BibleDatabase dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This activity is passed as the current one while AppServices builds its ads and logger.
        AppServices.getInstance(Splash.this).init();
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        ((Bible)getApplication()).setFontSize(1);
        dbHelper = new BibleDatabase(this);
        dbHelper.init();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // Go to Main Activity
                Intent i = new Intent(Splash.this, MainActivity.class);
                // The "Splash" marker is what makes MainActivity count this launch toward the rate
                // prompt.
                i.putExtra("Ref", "Splash");
                Splash.this.startActivity(i);
                // Finishing removes the splash screen, so Back from the home screen does not
                // return to it.
                Splash.this.finish();
            }
        }, 700);
    }
}
