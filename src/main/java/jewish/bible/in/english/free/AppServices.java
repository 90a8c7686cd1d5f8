package jewish.bible.in.english.free;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.a.a.a.k;
import com.google.android.gms.ads.AdRequest;

import jewish.bible.in.english.free.gcm.GcmPreferences;
import jewish.bible.in.english.free.gcm.GcmRegistrar;
import jewish.bible.in.english.free.gcm.PushServer;
import jewish.bible.in.english.free.gcm.RegistrationCallback;

/**
 * Process-wide singleton. It keeps the last activity passed to getInstance, and ad callbacks
 * finish that activity.
 */
public class AppServices {

    private static AppServices instance = null;
    private Activity activity;
    private Context context;
    SharedPreferences prefs;

    private com.google.android.gms.ads.h admobInterstitial;
    private com.google.android.gms.analytics.d googleAnalytics;
    public com.google.android.gms.analytics.h analytics;
    private com.facebook.appevents.g fbEvents;
    private com.facebook.ads.g fbInterstitial;

    public boolean exitAfterAd = false;

    protected AppServices(Activity activity) {
        this.activity = activity;
        // The context is the application context so it outlives activities. Bible.getInstance must
        // already return the app.
        this.setContext(Bible.getInstance().getApplicationContext());
    }

    /**
     * Not synchronized. Every call replaces the stored activity, so ad callbacks act on the most
     * recent caller.
     */
    public static AppServices getInstance(Activity activity) {
        if (instance == null) {
            instance = new AppServices(activity);
        }
        instance.setActivity(activity);
        return instance;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobInterstitial.a(adRequest);
    }

    /**
     * Returns false when no AdMob ad is loaded, or none was set up because init ran offline, which
     * lets showAd fall back to Facebook.
     */
    private boolean showAdmobAd() {
        boolean result = false;
        if (admobInterstitial != null && admobInterstitial.a()) {
            admobInterstitial.b();
            result = true;
        }
        return result;
    }

    private void loadFbAd() {
        if (AppUtils.isFacebookAvailable(activity)) {
            fbInterstitial = new com.facebook.ads.g(activity, activity.getResources().getString(R.string.fb_inter));
            fbInterstitial.a(new com.facebook.ads.h() {
                @Override
                public void a(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    trackEvent("FB Ads", "Interstitial", "Error: " + adError);
                    // Even when the ad fails, an exit requested from the back dialog still closes
                    // the app.
                    if (exitAfterAd) {
                        activity.finish();
                        // System.exit(0) ends the whole process, not just the activity.
                        System.exit(0);
                    }
                }

                @Override
                public void b(com.facebook.ads.Ad ad) {
                    trackEvent("FB Ads", "Interstitial", "Click");
                    if (exitAfterAd) {
                        activity.finish();
                        System.exit(0);
                    }
                }

                @Override
                public void c(com.facebook.ads.Ad ad) {

                }

                @Override
                public void d(com.facebook.ads.Ad ad) {

                }

                @Override
                public void e(com.facebook.ads.Ad ad) {
                    // Exit the app if requested, otherwise load the next ad
                    if (exitAfterAd) {
                        activity.finish();
                        System.exit(0);
                    } else {
                        fbInterstitial.a();
                    }
                }
            });
            fbInterstitial.a();
        }
    }

    /**
     * Returns false when no Facebook interstitial was created, i.e. offline at init or Facebook
     * unavailable.
     */
    private boolean showFbAd() {
        boolean result = false;
        if (fbInterstitial != null) {
            if (fbInterstitial.b()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Registers only when Play Services are present. An empty or null token is tracked as a
     * failure and never sent to the server.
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
        // 0 means the services are available
        return com.google.android.gms.common.c.a().a(context) == 0;
    }

    public Activity getActivity() { return activity; }

    /**
     * Position 1 tries AdMob first and falls back to Facebook; every other value uses Facebook
     * only. Offline, nothing is shown.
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

    public void trackEvent(String category, String action, String label) {
        // analytics stays null unless init ran online, so events before that, or after an offline
        // init, are dropped.
        if (AppUtils.isOnline(activity) && analytics != null) {
            analytics.a(new com.google.android.gms.analytics.e.a_2()
                    .a(category)
                    .b(action)
                    .c(label)
                    .a());
            Bundle params = new Bundle();
            params.putString("Category", category);
            params.putString("Action", action);
            params.putString(label, label);
            fbEvents.a("Track", params);
            com.a.a.a.a_2.c().a(new k(category)
                    .a("Action", action)
                    .a("Label", label)
            );
        }
    }

    /**
     * Services are created only if the device is online here. Because the instance lives for the
     * whole process, an offline launch leaves analytics, ads and push unset until the process
     * restarts.
     */
    public void init() {
        prefs = context.getSharedPreferences("BiblePreferences", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The translation key is rewritten on every init, overwriting any earlier value.
        editor.putString("pazMundial", AppUtils.decode("SmV3aXNoLmJpYmxlLmluLmVuZ2xpc2guZnJlZTEwODUxMzIxNjM3ODc="));
        editor.apply();

        GcmPreferences.setSenderId(context, context.getResources().getString(R.string.sender_id));
        // The push endpoint is server_url followed directly by "push", so server_url must already
        // end with its path separator.
        GcmPreferences.setServerUrl(context, context.getResources().getString(R.string.server_url) + "push");
        if (AppUtils.isOnline(activity)) {
            googleAnalytics = com.google.android.gms.analytics.d.a(context);
            googleAnalytics.a(1800);
            analytics = googleAnalytics.a(context.getResources().getString(R.string.analytics));
            analytics.a(true);
            analytics.c(true);
            analytics.b(true);
            // Admob Ads
            admobInterstitial = new com.google.android.gms.ads.h(activity);
            admobInterstitial.a(activity.getResources().getString(R.string.admob_inter));
            admobInterstitial.a(new com.google.android.gms.ads.AdListener() {
                @Override
                public void a() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    trackEvent("Admob", "Interstitial", "Error: " + i);
                }

                @Override
                public void b() {

                }

                @Override
                public void c() {
                    loadAdmobAd();
                }

                @Override
                public void d() {

                }
            });
            // The first ad is loaded here so one can be ready by the time showAd is called.
            loadAdmobAd();
            // Facebook
            com.facebook.k.a(activity.getApplicationContext());
            fbEvents = com.facebook.appevents.g.b(activity);
            com.facebook.appevents.g.a(activity);
            loadFbAd();
            registerPush();
        }
    }
}
