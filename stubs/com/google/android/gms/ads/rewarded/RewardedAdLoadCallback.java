// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: only the members
// the app calls, old and new API as it calls them. An ad never fills: each load reports a failure
// on the main thread, so the app's fallbacks run.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
