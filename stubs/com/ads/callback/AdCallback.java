// Stand-in for the ad service (com.ads): the "ad watched to the end" callback.
package com.ads.callback;

import com.ads.InterstitialHelper;

public interface AdCallback extends InterstitialHelper.ShowListener {
}
