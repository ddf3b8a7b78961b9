package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import mobi.alriro.lib.bill.BillManager;

/**
 * AdMob side of AdStrategy: interstitials and rewarded ads through the AdMob full screen API,
 * banners through AdLoaderFactory's loader, native ads through ShareNativeAD and BannerNativeAD.
 * AdMob has no app-open ad here. Every load asks isVipUser first.
 */
public class AdmobAd implements AdStrategy {
    private static final String ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
    private static final String ADMOB_INTER = "YOUR_ADMOB_INTER_ID";
    private static final String ADMOB_INTER_GALLERY = "YOUR_ADMOB_INTER_GALLERY_ID";
    private static final String ADMOB_REWARDED = "YOUR_ADMOB_REWARDED_ID";
    private static final String ADMOB_SHARE_NATIVE = "YOUR_ADMOB_SHARE_NATIVE_ID";
    private static final String ADMOB_EDIT_NATIVE = "YOUR_ADMOB_EDIT_NATIVE_ID";

    private final Context context;
    private MaxAdManger.ISVipUserCallBack isVipUserCallBack;
    private boolean isDestroy;
    private int clickAdCount;

    private InterstitialAd interstitialAd;
    private InterstitialAd interstitialGalleryAd;
    private MaxAdManger.AdSuccessListener gallerySuccessListener;
    private RewardedAd rewardedAd;
    private Activity rewardedActivity;
    private boolean isRewardedFailed;
    private BannerNativeAD editNativeAD;

    public AdmobAd(Context context) {
        this.context = context;
    }

    @Override
    public void iniAdSdk(MaxAdManger.MaxSDKListener maxSDKListener) {
        if (isVipUser()) {
            if (maxSDKListener != null) {
                maxSDKListener.onInitialize();
            }
            return;
        }
        MobileAds.initialize(context, status -> {
            if (maxSDKListener != null) {
                maxSDKListener.onInitialize();
            }
        });
    }

    @Override
    public void loadMaxRewardedAd(Activity activity) {
        if (isVipUser() || isDestroy) {
            return;
        }
        rewardedActivity = activity;
        RewardedAd.load(activity, ADMOB_REWARDED, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                isRewardedFailed = false;
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                isRewardedFailed = true;
                rewardedAd = null;
            }
        });
    }

    @Override
    public boolean showMaxRewarded(MaxAdManger.RewardedGetListener rewardedGetListener) {
        if (isVipUser() || rewardedAd == null || rewardedActivity == null) {
            return false;
        }
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (rewardedGetListener != null) {
                    rewardedGetListener.adHidden();
                }
            }
        });
        ad.show(rewardedActivity, rewardItem -> {
            if (rewardedGetListener != null) {
                rewardedGetListener.rewardedGet();
            }
        });
        return true;
    }

    /**
     * Loads into interstitialAd (gallery false) or interstitialGalleryAd (gallery true).
     */
    private void loadInter(Context context, String unitId, boolean gallery) {
        if (isVipUser() || isDestroy || context == null) {
            return;
        }
        InterstitialAd.load(context, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                if (gallery) {
                    interstitialGalleryAd = ad;
                } else {
                    interstitialAd = ad;
                }
                if (gallery && gallerySuccessListener != null) {
                    gallerySuccessListener.onAdSuccess();
                    gallerySuccessListener = null;
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // As in ApplovinAd, the gallery listener hears a failure as the end of the wait.
                if (gallery && gallerySuccessListener != null) {
                    gallerySuccessListener.onAdSuccess();
                    gallerySuccessListener = null;
                }
            }
        });
    }

    /**
     * Shows and drops the ad; the listener hears the close or the failure to show.
     */
    private boolean showInter(Activity activity, InterstitialAd ad, MaxAdManger.InsertCloseListener closeListener) {
        if (isVipUser() || isDestroy || ad == null || activity == null
                || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                if (closeListener != null) {
                    closeListener.onAdFailed();
                }
            }
        });
        ad.show(activity);
        return true;
    }

    @Override
    public void loadMaxInterAd(Context context) {
        loadInter(context, ADMOB_INTER, false);
    }

    @Override
    public boolean showMaxInter(Activity activity, MaxAdManger.InsertCloseListener closeListener) {
        boolean shown = showInter(activity, interstitialAd, closeListener);
        if (shown) {
            interstitialAd = null;
        }
        return shown;
    }

    @Override
    public boolean interIsReady() {
        return !isVipUser() && !isDestroy && interstitialAd != null;
    }

    @Override
    public boolean isRewardedFailed() {
        return isRewardedFailed;
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup adViewGroup) {
        loadMaxShareNativeAd(adViewGroup, null, null);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup adViewGroup, MaxAdManger.AdFailedListener failedListener) {
        loadMaxShareNativeAd(adViewGroup, failedListener, null);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup adViewGroup, MaxAdManger.AdFailedListener failedListener, MaxAdManger.AdActivateCallBack activateCallBack) {
        if (isVipUser() || isDestroy || !(adViewGroup.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) adViewGroup.getContext();
        ShareNativeAD nativeAD = new ShareNativeAD(activity, ADMOB_SHARE_NATIVE);
        nativeAD.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (activateCallBack != null && !activateCallBack.isActivate()) {
                    return;
                }
                if (!isVipUser()) {
                    nativeAD.showAd(activity, adViewGroup);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (failedListener != null) {
                    failedListener.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                addClickAdCount();
            }
        });
        nativeAD.loadAD();
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup adViewGroup, Activity context, MaxAdManger.AdFailedListener failedListener) {
        loadMaxEditNativeAd(adViewGroup, context, failedListener, null);
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup adViewGroup, Activity context, MaxAdManger.AdFailedListener failedListener, MaxAdManger.AdSuccessListener successListener) {
        if (isVipUser() || isDestroy || context.isDestroyed()) {
            return;
        }
        editNativeAD = new BannerNativeAD(context, ADMOB_EDIT_NATIVE);
        BannerNativeAD nativeAD = editNativeAD;
        nativeAD.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (context.isDestroyed() || isVipUser()) {
                    return;
                }
                nativeAD.showAd(context, adViewGroup);
                if (successListener != null) {
                    successListener.onAdSuccess();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (failedListener != null) {
                    failedListener.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                addClickAdCount();
            }
        });
        nativeAD.loadAD();
    }

    @Override
    public void loadMaxBannerAd(String adBannerView, ViewGroup adLayout, int widthPx, int heightPx, int offsetPx, MaxAdManger.AdFailedListener adFailedListener) {
        if (isVipUser()) {
            if (adFailedListener != null) {
                adFailedListener.onAdFailed();
            }
            return;
        }
        if (isDestroy) {
            return;
        }
        adLayout.removeAllViews();
        AdLoaderFactory.getDefaultAdLoader().loadAdView(context, adLayout, adBannerView, new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (!isDestroy && adFailedListener != null) {
                    adFailedListener.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                addClickAdCount();
            }
        });
    }

    @Override
    public void loadMaxBannerAd(ViewGroup adLayout, int widthPx, int heightPx, int offsetPx, MaxAdManger.AdFailedListener adFailedListener) {
        loadMaxBannerAd(ADMOB_BANNER, adLayout, widthPx, heightPx, offsetPx, adFailedListener);
    }

    @Override
    public void setIsShowAppOpenAD(boolean isShow) {
    }

    @Override
    public void setIsVipUserCallBack(MaxAdManger.ISVipUserCallBack isVipUserCallBack) {
        this.isVipUserCallBack = isVipUserCallBack;
    }

    @Override
    public boolean isVipUser() {
        if (isVipUserCallBack != null) {
            return isVipUserCallBack.isVipUser();
        }
        return BillManager.getInstance(context).isVipUser();
    }

    @Override
    public void addClickAdCount() {
        clickAdCount++;
    }

    @Override
    public int getClickAdCount() {
        return clickAdCount;
    }

    @Override
    public void loadInterGalleryAd(Context context) {
        loadInter(context, ADMOB_INTER_GALLERY, true);
    }

    @Override
    public void setLoadGalleryInterListener(MaxAdManger.AdSuccessListener adSuccessListener) {
        gallerySuccessListener = adSuccessListener;
    }

    @Override
    public boolean showInterGalleryAd(Activity context) {
        return showInterGalleryAd(context, null);
    }

    @Override
    public boolean showInterGalleryAd(Activity context, MaxAdManger.InsertCloseListener closeListener) {
        boolean shown = showInter(context, interstitialGalleryAd, closeListener);
        if (shown) {
            interstitialGalleryAd = null;
        }
        return shown;
    }

    @Override
    public boolean galleryInterIsReady() {
        return !isVipUser() && !isDestroy && interstitialGalleryAd != null;
    }

    @Override
    public void release() {
        isDestroy = true;
        interstitialAd = null;
        interstitialGalleryAd = null;
        rewardedAd = null;
        rewardedActivity = null;
        if (editNativeAD != null) {
            editNativeAD.destroyNative();
            editNativeAD = null;
        }
    }

    @Override
    public void pauseEditNative() {
        if (editNativeAD != null) {
            editNativeAD.onPause();
        }
    }

    @Override
    public void resumeEditNative() {
        if (editNativeAD != null) {
            editNativeAD.onResume();
        }
    }

    @Override
    public void stopLoopLoadEditNativeAd() {
        if (editNativeAD != null) {
            editNativeAD.setLoopLoadAdTime(-1L);
        }
    }
}
