/*
 * Singleton that loads and shows AdMob ads: an inline adaptive banner placed in a caller's
 * container, with a Max banner as fallback when loading fails, and one cached gallery
 * interstitial. loadGalleryInterAd preloads the interstitial into galleryInsertAd and
 * showGalleryInterAd shows it. After it is dismissed or fails to show, the cache is cleared and a
 * new load is posted. The interLoading flag and the retryAttempt counter are shared by the load
 * callbacks, so only one load runs at a time and failed loads retry after growing delays.
 */
package mobi.alriro.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import biz.renvania.sysadslib.lib.MaxAdManger;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import util.DensityUtil;

import mobi.alriro.lib.bill.BillManager;

import mobi.alriro.animtext.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;

import java.util.concurrent.TimeUnit;

public class AdMobManger {
    private static AdMobManger adMobManger;
    private AdMobManger(){

    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static AdMobManger getInstance(){
        if(adMobManger==null){
            adMobManger = new AdMobManger();
        }
        return adMobManger;
    }

    public void loadAdmobBanner(final ViewGroup adView , final Handler handler){
        // For VIP users the container is hidden and no ad request is made.
        if(BillManager.getInstance(adView.getContext()).isVipUser()){
            adView.setVisibility(View.GONE);
            return;
        }else {


            final AdView admobBannerAd = new AdView(adView.getContext());

            admobBannerAd.setAdUnitId(SysConfig.admob_gallery_id);
            // The width comes from the screen width helper, and 100 is the maximum height passed
            // to the adaptive size.
            admobBannerAd.setAdSize(AdSize.getInlineAdaptiveBannerAdSize(DensityUtil.getScreenWidth(adView.getContext()),100));
            admobBannerAd.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // fall back to a Max banner when AdMob has no fill
                    Runnable runnable = () -> {
                        MaxAdManger maxAdManger = MaxAdManger.getInstance();
                        if(maxAdManger!=null){
                            maxAdManger.loadMaxBannerAd(adView
                                    , -1
                                    , DensityUtil.dip2px(adView.getContext(),60f)
                                    , adView.getContext().getResources().getColor(R.color.bg_main_color)
                                    ,null);
                        }
                    };

                    // The fallback runs through the caller's handler, on that handler's thread
                    // rather than inside the listener call.
                    handler.post(runnable);
                }
            });

            // Any earlier child of the container is removed, so only this banner occupies it
            // before the request starts.
            adView.removeAllViews();
            adView.addView(admobBannerAd);
            AdRequest request = new AdRequest.Builder().build();
            admobBannerAd.loadAd(request);
        }

    }

    //插页
    InterstitialAd galleryInsertAd;

    public void loadGalleryInterAd(Context context){
        // Skips when a load is already in flight, when no context is given, or when an ad is
        // already cached.
        if(interLoading)return;
        if(context==null)return;
        if(galleryInsertAd!=null)return;
        AdRequest request = new AdRequest.Builder().build();
        interLoading = true;
        InterstitialAd.load(context, SysConfig.admob_gallery_insert, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                interLoading = false;
                retryAttempt++;
                // exponential back-off, capped at 2^6 seconds
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                // The retry uses the application context, not the caller's context.
                new Handler().postDelayed(()->loadGalleryInterAd(MyCollageApplication.context),delayMillis);
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                interLoading = false;
                // Success resets the back-off, so the next failure starts again at 2 seconds.
                retryAttempt = 0;
                AdMobManger.this.galleryInsertAd = interstitialAd;
            }
        });
    }

    /**
     * 显示插页广告
     * @param ac
     */
    public void showGalleryInterAd(Activity ac){
        // When no ad has loaded yet the method returns without showing anything and gives the
        // caller no signal.
        InterstitialAd insertAd = this.galleryInsertAd;
        if(ac==null)return;
        if(insertAd!=null){
            insertAd.show(ac);
            insertAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Clearing the cache first lets the posted load pass the galleryInsertAd
                    // check.
                    AdMobManger.this.galleryInsertAd =null;
                    new Handler().post(()->loadGalleryInterAd(ac));
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdMobManger.this.galleryInsertAd =null;
                    new Handler().post(()->loadGalleryInterAd(ac));
                }
            });
        }
    }

    /**
     * True from the start of an interstitial load until its success or failure callback.
     */
    boolean interLoading;

    /**
     * Count of consecutive interstitial load failures, used as the back-off exponent.
     */
    int retryAttempt;
}
