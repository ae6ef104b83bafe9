// Stand-in for the ad service (com.ads): a plain holder of Facebook ad placement keys.
package com.ads;

public class FacebookAdConfig {

    private String keyFacebookBanner;
    private String keyFacebookFull;
    private String keyFacebookAdvanced;

    public void setKeyFacebookBanner(String key) {
        this.keyFacebookBanner = key;
    }

    public void setKeyFacebookFull(String key) {
        this.keyFacebookFull = key;
    }

    public void setKeyFacebookAdvanced(String key) {
        this.keyFacebookAdvanced = key;
    }
}
