// Stand-in for the ad service (com.admob): there is no ad SDK to initialise.
package com.admob;

import android.content.Context;

public class AdMobHelper {

    public static void initialize(Context context, String appId) {
    }
}
