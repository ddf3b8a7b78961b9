/*
 * Loads and shows AdMob rewarded ads for one stored activity and reports an earned reward through
 * WatchAdListener. createAd must run first because loading uses the stored activity. After each
 * show the ad is dropped and the next one starts loading at once, so mRewardedAd holds at most one
 * ad. Without a network connection a toast is shown and the listener is not called.
 */
package mobi.alriro.lib.ad;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import common.NetworkUtils;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

public class RewardedHandler {

    private String admobInterstitialAdID;
    private static RewardedHandler rewardedHandler;
    private RewardedAd mRewardedAd;
    private Activity activity;
    private WatchAdListener listener;

    public RewardedHandler(String admobInterstitialAdID) {
        this.admobInterstitialAdID = admobInterstitialAdID;
    }
    /**
     * The id passed on the first call fixes the shared instance, and later ids are ignored. The
     * public constructor can still create separate instances.
     */
    public static RewardedHandler getInstance(String admobInterstitialAdID){
        if(rewardedHandler == null){
            rewardedHandler = new RewardedHandler(admobInterstitialAdID);
        }
        return rewardedHandler;
    }

    public void createAd(Activity activity){
        this.activity = activity;
        createRewardedAd();
    }

    public void createRewardedAd(){
        RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A null ad makes the next showRewardedAd take the no-ad branch.
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                mRewardedAd = rewardedAd;
                // The attached callback only passes each event on to the base class.
                mRewardedAd.setFullScreenContentCallback(new FullScreenCallBack());
            }
        };

        AdRequest request = new AdRequest.Builder().build();
        // Uses the activity saved by createAd as the load context and the id given at
        // construction.
        RewardedAd.load(activity,admobInterstitialAdID,request,loadCallback);
    }

    public void showRewardedAd(WatchAdListener listener){
        // The listener is stored before the network check, even when nothing ends up shown.
        this.listener = listener;

        if(!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(MyCollageApplication.context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        if(activity!=null&&mRewardedAd!=null){
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    if(listener!=null) listener.watchAdSuccess();

                }
            });

            // The shown ad is dropped right after show is called and a replacement load starts, so
            // a second call cannot show the same ad object.
            mRewardedAd = null;
            createRewardedAd();
        }else {
            // no ad available: grant the reward anyway
            if(listener!=null) listener.watchAdSuccess();
        }
    }

    public interface WatchAdListener {
        void watchAdSuccess();
    }

    private class FullScreenCallBack extends FullScreenContentCallback{
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
        }
    }

}
