/*
 * Keeps one shared object that sets up and drives analytics, interstitial ads and push
 * registration for whichever activity is current. getInstance creates it once, binds its context
 * to the Bible application context, and swaps in the caller's activity on every call. init must
 * run first. It always writes a preference and the push settings, and only when online does it
 * build the Analytics tracker, both interstitials and the Facebook logger, then start push
 * registration. Afterwards showAd chooses an ad network by position, trackEvent sends one event to
 * three services, and exitAfterAd tells the Facebook callbacks to end the app instead of loading
 * another ad.
 */
package jewish.bible.in.english.free;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import jewish.bible.in.english.free.gcm.GcmPreferences;
import jewish.bible.in.english.free.gcm.GcmRegistrar;
import jewish.bible.in.english.free.gcm.PushServer;
import jewish.bible.in.english.free.gcm.RegistrationCallback;

public class AppServices {

    /**
     * Lazily created on the first getInstance call and shared by every screen afterwards.
     */
    private static AppServices instance = null;
    /**
     * Replaced on every getInstance call. Ad creation, online checks and the exit path all use
     * whichever activity asked last.
     */
    private Activity activity;
    /**
     * Set once in the constructor to the application context, and used for preferences, Play
     * Services and GCM.
     */
    private Context context;
    SharedPreferences prefs;

    private InterstitialAd admobInterstitial;
    private GoogleAnalytics googleAnalytics;
    /**
     * Stays null until init runs while online; trackEvent and MainActivity test it for null before
     * use.
     */
    public Tracker analytics;
    /**
     * Created only by an online init, alongside the tracker.
     */
    private AppEventsLogger fbEvents;
    private com.facebook.ads.InterstitialAd fbInterstitial;

    /**
     * When true, the Facebook error, click and dismiss callbacks finish the activity and call
     * System.exit(0) instead of reloading; MainActivity sets it just before showing its exit ad.
     */
    public boolean exitAfterAd = false;

    protected AppServices(Activity activity) {
        this.activity = activity;
        this.setContext(Bible.getInstance().getApplicationContext());
    }

    /**
     * Creates the instance only on the first call, but always stores the given activity. For
     * example, after Splash calls getInstance(Splash) and MainActivity later calls
     * getInstance(MainActivity), every callback sees MainActivity.
     */
    public static AppServices getInstance(Activity activity) {
        if (instance == null) {
            instance = new AppServices(activity);
        }
        instance.setActivity(activity);
        return instance;
    }

    /**
     * Only valid after init has created admobInterstitial. It is also called from onAdClosed so
     * that a fresh ad is preloaded for the next showAd.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Returns false when no AdMob ad is loaded, or none was set up because init ran offline, which
     * lets showAd fall back to Facebook.
     */
    private boolean showAdmobAd() {
        boolean result = false;
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
            result = true;
        }
        return result;
    }

    /**
     * Builds a Facebook interstitial only when AppUtils.isFacebookAvailable passes. Otherwise
     * fbInterstitial stays null and showFbAd returns false.
     */
    private void loadFbAd() {
        if (AppUtils.isFacebookAvailable(activity)) {
            fbInterstitial = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.fb_inter));
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // Exiting here too means a pending exit still happens when the ad fails,
                    // rather than leaving the user on the screen they chose to leave.
                    trackEvent("FB Ads", "Interstitial", "Error: " + adError);
                    if (exitAfterAd) {
                        activity.finish();
                        System.exit(0);
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    trackEvent("FB Ads", "Interstitial", "Click");
                    if (exitAfterAd) {
                        activity.finish();
                        System.exit(0);
                    }
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    // Exit the app if requested, otherwise load the next ad
                    if (exitAfterAd) {
                        activity.finish();
                        System.exit(0);
                    } else {
                        // Reloads the same instance so the next showFbAd has an ad ready.
                        fbInterstitial.loadAd();
                    }
                }
            });
            fbInterstitial.loadAd();
        }
    }

    /**
     * Returns true only when an interstitial exists and its show() call reports success.
     */
    private boolean showFbAd() {
        boolean result = false;
        if (fbInterstitial != null) {
            if (fbInterstitial.show()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Registration happens in two stages: GcmRegistrar returns a token, then PushServer receives
     * it. Each failure, and a null or empty token (tracked as "Empty"), is logged under "Register
     * Push"/"Fail". Nothing is attempted without Play Services.
     */
    private void registerPush() {
        if (isPlayServicesAvailable()) {
            GcmRegistrar.getInstance(context).register(new RegistrationCallback() {
                @Override
                public void onError(String msg) {
                    trackEvent("Register Push", "Fail", msg);
                }

                @Override
                public void onSuccess(String result) {
                    if (result != null && !result.isEmpty()) {
                        PushServer.getInstance(context).sendToken(result, new RegistrationCallback() {
                            @Override
                            public void onError(String msg) {
                                trackEvent("Register Push", "Fail", msg);
                            }

                            @Override
                            public void onSuccess(String success) {
                                trackEvent("Register Push", "Ok", success);
                            }
                        });
                    } else {
                        trackEvent("Register Push", "Fail", "Empty");
                    }
                }
            });
        }
    }

    private boolean isPlayServicesAvailable() {
        // Any status other than SUCCESS counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public Activity getActivity() { return activity; }

    /**
     * Does nothing while offline. Position 1 tries AdMob and falls back to Facebook; 2 and every
     * other value go straight to Facebook. For example, showAd(1) before the AdMob ad has loaded
     * ends up in showFbAd.
     */
    public void showAd(int position) {
        if (AppUtils.isOnline(activity)) {
            switch (position) {
                case 1: // Admob
                    if (!showAdmobAd()) {
                        showFbAd();
                    }
                    break;
                case 2: // Fb
                    showFbAd();
                    break;
                default:
                    showFbAd();
                    break;
            }
        }
    }

    public void setActivity(Activity activity) { this.activity = activity; }

    public void setContext(Context context) { this.context = context; }

    /**
     * Silently does nothing while offline or before an online init has created the tracker.
     */
    public void trackEvent(String category, String action, String label) {
        if (AppUtils.isOnline(activity) && analytics != null) {
            analytics.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
            Bundle params = new Bundle();
            params.putString("Category", category);
            params.putString("Action", action);
            // The Facebook bundle uses the label as both key and value. For example, label "Click"
            // gives the entry "Click" → "Click".
            params.putString(label, label);
            fbEvents.logEvent("Track", params);
            Answers.getInstance().logCustom(new CustomEvent(category)
                    .putCustomAttribute("Action", action)
                    .putCustomAttribute("Label", label)
            );
        }
    }

    /**
     * Called from Splash. The preference write and GCM settings happen on every call; the tracker,
     * ads, Facebook SDK and push registration happen only when online.
     */
    public void init() {
        prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites "pazMundial" with AppUtils.decode of a fixed encoded string on every init.
        // BookMenu and MainActivity read this key as the translation they pass to
        // AppUtils.formatText.
        editor.putString("pazMundial", AppUtils.decode("SmV3aXNoLmJpYmxlLmluLmVuZ2xpc2guZnJlZTEwODUxMzIxNjM3ODc="));
        editor.apply();

        GcmPreferences.setSenderId(context, context.getResources().getString(R.string.sender_id));
        // The push endpoint is the server_url resource with "push" appended directly, so that
        // resource needs its own trailing separator.
        GcmPreferences.setServerUrl(context, context.getResources().getString(R.string.server_url) + "push");
        if (AppUtils.isOnline(activity)) {
            googleAnalytics = GoogleAnalytics.getInstance(context);
            // Hits are batched and dispatched every 1800 seconds (30 minutes).
            googleAnalytics.setLocalDispatchPeriod(1800);
            analytics = googleAnalytics.newTracker(context.getResources().getString(R.string.analytics));
            analytics.enableExceptionReporting(true);
            analytics.enableAdvertisingIdCollection(true);
            analytics.enableAutoActivityTracking(true);
            // Admob Ads
            admobInterstitial = new InterstitialAd(activity);
            admobInterstitial.setAdUnitId(activity.getResources().getString(R.string.admob_inter));
            admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // The numeric failure code becomes part of the event label.
                    trackEvent("Admob", "Interstitial", "Error: " + i);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    // Preloads the next ad as soon as one is closed.
                    loadAdmobAd();
                }

                @Override
                public void onAdLeftApplication() {

                }
            });
            loadAdmobAd();
            // Facebook
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            fbEvents = AppEventsLogger.newLogger(activity);
            AppEventsLogger.activateApp(activity);
            loadFbAd();
            registerPush();
        }
    }
}
