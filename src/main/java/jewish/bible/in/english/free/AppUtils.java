/*
 * Static helpers the screens call for yes/no checks, sizes and small UI actions. The checks query
 * system services: connectivity, the package manager and audio. The UI helpers set the status bar
 * colour and volume stream, show Snackbars, animate background colours and show a store rating
 * dialog. Nothing here keeps state; each helper works only on the Context or Activity it is
 * handed. isFacebookAvailable builds on isAppInstalled, and isNativeAdEnabled builds on isOnline.
 */
package jewish.bible.in.english.free;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Small helpers shared by the screens: network and package checks, dialogs, messages and sizes.
 */
public class AppUtils {

    /**
     * True only when there is an active network and it is connected. With no active network,
     * getActiveNetworkInfo gives null and the result is false; that is how the tests put the app
     * offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Asks the package manager for the package's info, with flags 0 so no extra data is requested.
     * A NameNotFoundException means the package is not installed, so the result is false; any
     * successful lookup counts as installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the Facebook app is installed.
     */
    public static boolean isFacebookAvailable(Context context) {
        return isAppInstalled(context, "com.facebook.katana");
    }

    /**
     * Native ads need the network.
     */
    public static boolean isNativeAdEnabled(Context context) {
        return isOnline(context);
    }

    /**
     * Gives its argument back unchanged.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * Gives the stored text back as it is, whatever the "pazMundial" value.
     */
    public static String formatText(String text, String key) {
        return text;
    }

    /**
     * Scales by the screen density and rounds to the nearest pixel: at density 2.625, 16 dp gives
     * 42 px, and at density 1.5, 10 dp gives 15 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Colours the status bar with the theme's dark primary colour.
     */
    public static void applyTheme(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /**
     * The volume keys of a reading screen control the media stream that read-aloud uses.
     */
    public static void init(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * True when the media stream, which read-aloud uses, is muted.
     */
    public static boolean isVolumeHintNeeded(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only a level of exactly 0 counts as muted; any level above it, however low, counts as
        // audible.
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    /**
     * Shows a Snackbar on the given view for "LONG" or, for any other length, "SHORT".
     */
    public static void showSnackbar(Context context, View view, String message, String length) {
        // The comparison is made on the constant, so a null length, or any value other than
        // exactly "LONG", gives the short duration.
        Snackbar.make(view, message, "LONG".equals(length) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Animates the background colour; the view keeps a ColorDrawable that the context menus read.
     */
    public static void animateBackground(Context context, final View view, int from, int to, int ms) {
        // from and to are packed ARGB ints, and ArgbEvaluator blends them channel by channel, so
        // the fade stays between the two colours rather than passing through other hues.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame replaces the background, so when the animation ends the view holds
                // exactly the to colour.
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Asks for a rating; the rate button opens the app's store page.
     */
    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The store page is built from the running package name, so it follows
                        // whatever id the app is built with.
                        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
