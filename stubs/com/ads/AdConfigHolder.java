// Stand-in for the ad service (com.ads): holds the ad unit keys; nothing reads them.
package com.ads;

public class AdConfigHolder {

    private final AdMobConfig adMobConfig;
    private final FacebookAdConfig facebookAdConfig;

    public AdConfigHolder(AdMobConfig adMobConfig, FacebookAdConfig facebookAdConfig) {
        this.adMobConfig = adMobConfig;
        this.facebookAdConfig = facebookAdConfig;
    }
}
