// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: only the members
// the app calls, old and new API as it calls them. An ad never fills: each load reports a failure
// on the main thread, so the app's fallbacks run.
package com.google.android.gms.ads;

import android.content.Context;

/** The old (before 20.0) interstitial. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError.failLater(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
