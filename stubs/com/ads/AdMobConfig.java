// Stand-in for the ad service (com.ads): a plain holder of AdMob ad unit keys.
package com.ads;

public class AdMobConfig {

    private String keyAdMobBanner;
    private String keyAdMobFull;
    private String keyAdMobAdvanced;

    public void setKeyAdMobBanner(String key) {
        this.keyAdMobBanner = key;
    }

    public void setKeyAdMobFull(String key) {
        this.keyAdMobFull = key;
    }

    public void setKeyAdMobAdvanced(String key) {
        this.keyAdMobAdvanced = key;
    }
}
