// Stand-in for the ad service (com.admob): only stores the enabled flag.
package com.admob;

public class AdMobController {

    private static AdMobController instance;

    private boolean enabled = true;

    public static synchronized AdMobController getInstance() {
        if (instance == null) {
            instance = new AdMobController();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
