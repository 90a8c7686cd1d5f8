package jewish.bible.in.english.free;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Splash extends android.support.v7.app.AppCompatActivity {

    BibleDatabase dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppServices.getInstance(Splash.this).init();
        b.a.a.a.c.a(this, new com.a.a.a_2());
        b.a.a.a.c.a(this, new com.a.a.a.a_2());
        ((Bible)getApplication()).setFontSize(1);
        dbHelper = new BibleDatabase(this);
        dbHelper.init();
        // After 700 ms Splash starts MainActivity and finishes itself, so Back never returns here.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // Go to Main Activity
                Intent i = new Intent(Splash.this, MainActivity.class);
                i.putExtra("Ref", "Splash");
                Splash.this.startActivity(i);
                Splash.this.finish();
            }
        }, 700);
    }
}
