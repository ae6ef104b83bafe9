// Stand-in for the ad service (com.adsmanager): nothing is loaded from a network. Banners stay
// empty; an interstitial ends at once in onFinished, on the main thread.
package com.adsmanager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.CustomLib.listener.AdEventListener;

public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * No banner is loaded.
     */
    public void loadBanner(Activity activity, LinearLayout container, String key) {
    }

    /**
     * No interstitial is shown: the listener's onFinished is posted to the main thread.
     */
    public void showInterstitial(final AdEventListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished();
            }
        });
    }
}
