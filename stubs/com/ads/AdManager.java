// Stand-in for the ad service (com.ads): nothing is loaded from a network. Full ads end at once in
// onFinished, native ads are never allowed, banners report that no ad came, and releasing does
// nothing. All callbacks arrive on the main thread.
package com.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.CustomLib.AdHeight;
import com.CustomLib.listener.AdEventListener;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public class AdManager {

    private static AdManager instance;

    private boolean testMode = false;
    private boolean enabled = true;
    private AdConfigHolder adConfig;
    private boolean showAdOnResumeOnFirstTime;
    private boolean reloadFullWhenOnResume;
    private boolean reloadFullWhenOnPause;
    private Activity activity;

    public static synchronized void init() {
        if (instance == null) {
            instance = new AdManager();
        }
    }

    /**
     * The singleton; created on first use when init() was not called.
     */
    public static synchronized AdManager getInstance() {
        init();
        return instance;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAdConfig(AdConfigHolder adConfig) {
        this.adConfig = adConfig;
    }

    public void setShowAdOnResumeOnFirstTime(boolean show) {
        this.showAdOnResumeOnFirstTime = show;
    }

    public void setShouldReloadFullWhenOnResume(boolean reload) {
        this.reloadFullWhenOnResume = reload;
    }

    public void setShouldReloadFullWhenOnPause(boolean reload) {
        this.reloadFullWhenOnPause = reload;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * No full ad is ever preloaded.
     */
    public void loadFullAd() {
    }

    /**
     * No full ad is shown: the listener's onFinished is posted to the main thread.
     */
    public void showFullAd(final AdEventListener listener) {
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished();
            }
        });
    }

    public boolean canShowNativeAd() {
        return false;
    }

    /**
     * No native ad: the listener (if any) gets onFailed on the main thread.
     */
    public void loadNativeAd(Activity activity, LinearLayout container, NativeAppInstallAdView adView,
                             Object extra, AdHeight height, AdEventListener listener, String key) {
        reportFailed(listener);
    }

    /**
     * Same as loadNativeAd: no ad; listener may be null.
     */
    public void loadAd(Activity activity, LinearLayout container, NativeAppInstallAdView adView,
                       Object extra, AdHeight height, AdEventListener listener, String key) {
        reportFailed(listener);
    }

    /**
     * No banner: the listener (if any) gets onFailed on the main thread.
     */
    public void loadBanner(Activity activity, LinearLayout container, AdHeight height,
                           AdEventListener listener, String key) {
        reportFailed(listener);
    }

    public void destroy(String key) {
    }

    public void destroyAd(String key) {
    }

    public void releaseAds(String key) {
    }

    public void release(String key) {
    }

    private static void reportFailed(final AdEventListener listener) {
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
