/*
 * Registers itself in a static field when the application starts, so getInstance returns the
 * running application (null before onCreate), and keeps a font size in memory only.
 */
package jewish.bible.in.english.free;

import android.app.Application;

public class Bible extends Application {

    private int fontSize;
    private static Bible mInstance;

    public static synchronized Bible getInstance(){
        return mInstance;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    public void onCreate(){
        super.onCreate();
        mInstance = this;
    }
}
