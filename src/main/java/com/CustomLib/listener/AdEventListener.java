package com.CustomLib.listener;

/**
 * Events of an ad request. onFinished is called when the ad is over (closed, or never shown), so a
 * caller can go on with what it was doing; onLoaded only when an ad is really shown.
 */
public interface AdEventListener {
    void onFinished();

    void onFailed();

    void onLoaded();
}
