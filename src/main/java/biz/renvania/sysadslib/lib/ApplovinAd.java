package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.bill.BillManager;

public class ApplovinAd implements AdStrategy {
    Context context;


    private static String APPLOVIN_BANNER;//横幅广告id

    private static String APPLOVIN_OPEN;//开屏广告id


    private static String APPLOVIN_INTER;//插页广告id

    private static String APPLOVIN_INTER_GALLERY;//插页广告id


    private static String APPLOVIN_REWARDED;//插激励广告id

    private static String APPLOVIN_SAVE_NATIVE;//保存进度原生广告id

    private static String APPLOVIN_EDIT_NATIVE;// 编辑页面原生广告

    private static ApplovinAd.CreateEditNativeViewFactory createEditNativeViewFactory;
    private static ApplovinAd.CreateShareNativeViewFactory createShareNativeViewFactory;

    private MaxAdManger.ISVipUserCallBack isVipUserCallBack;

    private MaxAppOpenManager appOpenManager;

    private Handler bannerAdHandler;

    private Handler editAdHandler;
    Handler interAdHandler;

    Handler interGalleryAdHandler;
    Handler rewardedAdHandler;

    private MaxNativeAdLoader nativeAdLoader;

    private MaxAd loadedNativeAd;

    private final List<MaxAdView> bannerAdViews = new ArrayList<>();

    private int clickAdCount = 0;


    boolean isRewardedFailed = false; //视频广告加载失败
    MaxRewardedAd rewardedAd;//激励广告
    boolean isDestroy;
    int retryAttempt;
    int retryGalleryAttempt;
    int retryRewardedAttempt;
    MaxInterstitialAd interstitialAd;//插页广告
    MaxAdManger.InsertCloseListener insertCloseListener;
    long lastLoadInterTime;//最后一次加载插屏时间
    MaxInterstitialAd interstitialGalleryAd;//插页广告
    MaxAdManger.InsertCloseListener galleryInsertCloseListener;
    long lastLoadInterGalleryTime;//最后一次加载插屏时间


    MaxAdManger.AdSuccessListener gallerySuccessListener;

    private MaxAdListener getAMaxAdListener(MaxAdListener maxAdListener) {
        MaxAdListener internalAdListener = new MaxAdListener() {

            long sTime = 0;

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                maxAdListener.onAdLoaded(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                maxAdListener.onAdDisplayed(maxAd);
            }


            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                if (System.currentTimeMillis() - sTime < 1000) {
                    return;
                }
                sTime = System.currentTimeMillis();
                maxAdListener.onAdHidden(maxAd);
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                maxAdListener.onAdClicked(maxAd);
            }


            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                maxAdListener.onAdLoadFailed(s, maxError);
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                if (System.currentTimeMillis() - sTime < 1000) {
                    return;
                }
                sTime = System.currentTimeMillis();
                maxAdListener.onAdDisplayFailed(maxAd, maxError);
            }
        };
        return internalAdListener;
    }


    MaxNativeAdLoader editNativeAdLoader;
    MaxAd loadedEditNativeAd;
    boolean isEditNativeLoad;


    @Override
    public void pauseEditNative() {

    }

    @Override
    public void resumeEditNative() {

    }

    @Override
    public void stopLoopLoadEditNativeAd() {
        isEditNativeLoad = false;
    }

    long loadEditBannerTimeUs;
    int editAttempt;


    public ApplovinAd(Context context) {
        this.context = context;
    }

    public interface CreateEditNativeViewFactory {

        @Nullable
        MaxNativeAdView createAdView();
    }
    public interface CreateShareNativeViewFactory {

        @Nullable
        MaxNativeAdView createAdView();
    }


    public static void iniAd(String maxBannerId, String maxInterId, String maxRewardedId, String maxSaveNativeId, String maxOpenId, ApplovinAd.CreateShareNativeViewFactory createShareNativeViewFactory) {
        iniAd(maxBannerId, maxInterId, maxRewardedId, maxSaveNativeId,null, maxOpenId,createShareNativeViewFactory,null);
    }

    public static void iniAd(String maxBannerId, String maxInterId, String maxRewardedId, String maxSaveNativeId, String maxEditNativeId, String maxOpenId, ApplovinAd.CreateShareNativeViewFactory createShareNativeViewFactory, ApplovinAd.CreateEditNativeViewFactory createEditNativeViewFactory) {
        APPLOVIN_BANNER = maxBannerId;
        APPLOVIN_INTER = maxInterId;
        APPLOVIN_REWARDED = maxRewardedId;
        APPLOVIN_SAVE_NATIVE = maxSaveNativeId;
        APPLOVIN_EDIT_NATIVE = maxEditNativeId;
        APPLOVIN_OPEN = maxOpenId;
        ApplovinAd.createShareNativeViewFactory = createShareNativeViewFactory;
        ApplovinAd.createEditNativeViewFactory = createEditNativeViewFactory;
    }


    @Override
    public void setLoadGalleryInterListener(MaxAdManger.AdSuccessListener successListener) {
        gallerySuccessListener = successListener;
    }

    public static void setApplovinInterGallery(String id) {
        APPLOVIN_INTER_GALLERY = id;
    }

    @Override
    public void addClickAdCount() {
        clickAdCount++;
    }

    @Override
    public boolean galleryInterIsReady() {

        if (isVipUser()) {
            return false;
        }
        if (isDestroy) {
            return false;
        }
        if (interstitialGalleryAd == null) {
            return false;
        }
        return interstitialGalleryAd.isReady();
    }

    @Override
    public int getClickAdCount() {
        return clickAdCount;
    }

    @Override
    public void iniAdSdk(MaxAdManger.MaxSDKListener maxSDKListener) {
        if (isVipUser()) {
            if (maxSDKListener != null) {
                maxSDKListener.onInitialize();
            }
        } else {
            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY", context)
                    .setMediationProvider(AppLovinMediationProvider.MAX)
                    .build();
            AppLovinSdk.getInstance(context).initialize(initConfig, sdkConfiguration -> {
                if (!isDestroy) {
                    appOpenManager = new MaxAppOpenManager(context, APPLOVIN_OPEN);
                }
                if (maxSDKListener != null) {
                    maxSDKListener.onInitialize();
                }
            });
        }
    }

    @Override
    public boolean interIsReady() {
        if (isVipUser()) {
            return false;
        }
        if (isDestroy) {
            return false;
        }
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    @Override
    public boolean isRewardedFailed() {
        return isRewardedFailed;
    }

    @Override
    public boolean isVipUser() {
        if (isVipUserCallBack != null) {
            return isVipUserCallBack.isVipUser();
        }

        return BillManager.getInstance(context).isVipUser();
    }

    @Override
    public void loadInterGalleryAd(Context context) {
        loadMaxInterGalleryAd(context);
    }

    @Override
    public void loadMaxBannerAd(ViewGroup viewGroup, int adAdmodType, int adAdmodColor, int adAdmodState, MaxAdManger.AdFailedListener adAdmodFailedListener) {
        loadMaxBannerAd(APPLOVIN_BANNER, viewGroup, adAdmodType, adAdmodColor, adAdmodState, adAdmodFailedListener);
    }


    @Override
    public void loadMaxEditNativeAd(ViewGroup editBannerFil, Activity activity, MaxAdManger.AdFailedListener adFailedListener) {
        loadMaxEditNativeAd(editBannerFil, activity,adFailedListener,null);
    }


    @Override
    public void loadMaxInterAd(Context context) {
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }

        if (MaxAdManger.isLowMemory(context)) {
            return;
        }
        if (interstitialAd != null) {
            long ms = System.currentTimeMillis() - lastLoadInterTime;
            if (ms < 10 * 60 * 1000) {
                return;
            }
        }
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
        }
        interstitialAd = new MaxInterstitialAd(APPLOVIN_INTER);


        interstitialAd.setListener(getAMaxAdListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

                // Reset retry attempt
                retryAttempt = 0;
                lastLoadInterTime = System.currentTimeMillis();


            }


            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (isDestroy) {
                    return;
                }
                if (insertCloseListener != null) {
                    insertCloseListener.onClose();
                }
                // Interstitial ad is hidden. Pre-load the next ad.
                if (interAdHandler == null) {
                    interAdHandler = new Handler();
                }
                interAdHandler.removeCallbacksAndMessages(null);
                interAdHandler.postDelayed(() -> {
                    if (isDestroy) {
                        return;
                    }
                    if (interstitialAd == null) {
                        return;
                    }
                    if (MaxAdManger.isLowMemory(context)) {
                        return;
                    }
                    interstitialAd.loadAd();
                }, 3000);

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                addClickAdCount();

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isDestroy) {
                    return;
                }
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                if (interAdHandler == null) {
                    interAdHandler = new Handler();
                }
                interAdHandler.removeCallbacksAndMessages(null);
                interAdHandler.postDelayed(() -> {
                    if (isDestroy) {
                        return;
                    }
                    if (interstitialAd == null) {
                        return;
                    }
                    if (MaxAdManger.isLowMemory(context)) {
                        return;
                    }
                    interstitialAd.loadAd();
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                if (isDestroy) {
                    return;
                }
                // Interstitial ad failed to display. Load the next ad.
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                if (interAdHandler == null) {
                    interAdHandler = new Handler();
                }
                interAdHandler.removeCallbacksAndMessages(null);
                interAdHandler.postDelayed(() -> {
                    if (isDestroy) {
                        return;
                    }
                    if (interstitialAd == null) {
                        return;
                    }
                    if (MaxAdManger.isLowMemory(context)) {
                        return;
                    }
                    interstitialAd.loadAd();
                }, delayMillis);
                if (insertCloseListener != null) {
                    insertCloseListener.onAdFailed();
                }
            }
        }));

        interstitialAd.loadAd();
    }

    public void loadMaxInterGalleryAd(Context context) {
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        if (MaxAdManger.isLowMemory(context)) {
            return;
        }
        if (interstitialGalleryAd != null) {
            long ms = System.currentTimeMillis() - lastLoadInterGalleryTime;
            if (ms < 10 * 60 * 1000) {
                return;
            }
        }
        if (interstitialGalleryAd != null) {
            interstitialGalleryAd.setListener(null);
        }
        interstitialGalleryAd = new MaxInterstitialAd(APPLOVIN_INTER_GALLERY);


        interstitialGalleryAd.setListener(getAMaxAdListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Interstitial ad is ready to be shown. interstitialGalleryAd.isReady() will now return 'true'

                // Reset retry attempt
                retryGalleryAttempt = 0;
                lastLoadInterGalleryTime = System.currentTimeMillis();
                if (gallerySuccessListener != null) {
                    gallerySuccessListener.onAdSuccess();
                    gallerySuccessListener = null;
                }

            }


            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (isDestroy) {
                    return;
                }
                if (galleryInsertCloseListener != null) {
                    galleryInsertCloseListener.onClose();
                }
                // Interstitial ad is hidden. Pre-load the next ad.
                if (interGalleryAdHandler == null) {
                    interGalleryAdHandler = new Handler();
                }
                interGalleryAdHandler.removeCallbacksAndMessages(null);
                interGalleryAdHandler.postDelayed(() -> {
                    if (isDestroy) {
                        return;
                    }
                    if (interstitialGalleryAd == null) {
                        return;
                    }
                    if (MaxAdManger.isLowMemory(context)) {
                        return;
                    }
                    interstitialGalleryAd.loadAd();
                }, 3000);

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                addClickAdCount();

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isDestroy) {
                    return;
                }
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                retryGalleryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryGalleryAttempt)));
                if (gallerySuccessListener != null) {
                    gallerySuccessListener.onAdSuccess();
                    gallerySuccessListener = null;
                }
                if (interGalleryAdHandler == null) {
                    interGalleryAdHandler = new Handler();
                }
                interGalleryAdHandler.removeCallbacksAndMessages(null);
                interGalleryAdHandler.postDelayed(() -> {
                    if (isDestroy) {
                        return;
                    }
                    if (interstitialGalleryAd == null) {
                        return;
                    }
                    if (MaxAdManger.isLowMemory(context)) {
                        return;
                    }
                    interstitialGalleryAd.loadAd();
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                if (isDestroy) {
                    return;
                }
                // Interstitial ad failed to display. Load the next ad.
                retryGalleryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryGalleryAttempt)));

                if (gallerySuccessListener != null) {
                    gallerySuccessListener.onAdSuccess();
                    gallerySuccessListener = null;
                }
                if (galleryInsertCloseListener != null) {
                    galleryInsertCloseListener.onAdFailed();
                }

                if (interGalleryAdHandler == null) {
                    interGalleryAdHandler = new Handler();
                }
                interGalleryAdHandler.removeCallbacksAndMessages(null);
                interGalleryAdHandler.postDelayed(() -> {
                    if (isDestroy) {
                        return;
                    }
                    if (interstitialGalleryAd == null) {
                        return;
                    }
                    if (MaxAdManger.isLowMemory(context)) {
                        return;
                    }
                    interstitialGalleryAd.loadAd();
                }, delayMillis);
            }
        }));

        interstitialGalleryAd.loadAd();
    }


    @Override
    public void loadMaxRewardedAd(final Activity activity) {
        if (isVipUser()) {
            return;
        }

        if (isDestroy) {
            return;
        }
        if (MaxAdManger.isLowMemory(context)) {
            return;
        }
        rewardedAd = MaxRewardedAd.getInstance(APPLOVIN_REWARDED);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
                isRewardedFailed = false;

                // Reset retry attempt
                retryRewardedAttempt = 0;


            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                if (rewardedGetListener != null) {
                    rewardedGetListener.adHidden();
                }
                if (isDestroy) {
                    return;
                }

                // Rewarded ad is hidden. Pre-load the next ad
                if (rewardedAdHandler == null) {
                    rewardedAdHandler = new Handler();
                }
                rewardedAdHandler.removeCallbacksAndMessages(null);
                rewardedAdHandler.postDelayed(() -> {
                    if (isDestroy) {
                        return;
                    }
                    if (rewardedAd == null) {
                        return;
                    }
                    if (MaxAdManger.isLowMemory(context)) {
                        return;
                    }
                    rewardedAd.loadAd();
                }, 3000);

            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                addClickAdCount();

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                isRewardedFailed = true;
                // Rewarded ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

                retryRewardedAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryRewardedAttempt)));
                if (rewardedAdHandler == null) {
                    rewardedAdHandler = new Handler();
                }
                rewardedAdHandler.removeCallbacksAndMessages(null);
                rewardedAdHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (MaxAdManger.isLowMemory(context)) {
                            return;
                        }
                        rewardedAd.loadAd();

                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                isRewardedFailed = true;
                // Rewarded ad failed to display. Load the next ad.

                retryRewardedAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryRewardedAttempt)));
                if (rewardedAdHandler == null) {
                    rewardedAdHandler = new Handler();
                }
                rewardedAdHandler.removeCallbacksAndMessages(null);
                rewardedAdHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MaxAdManger.isLowMemory(context)) {
                            return;
                        }
                        rewardedAd.loadAd();
                    }
                }, delayMillis);//延迟多久执行

            }

            @Override
            public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
                // Rewarded ad was displayed and user should receive the reward

                if (rewardedGetListener != null) {
                    rewardedGetListener.rewardedGet();
                }
            }
        });


        rewardedAd.loadAd();
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup viewGroup) {
        loadMaxShareNativeAd(viewGroup, null);
    }


    @Override
    public void release() {
        if (bannerAdHandler != null) {
            bannerAdHandler.removeCallbacksAndMessages(null);
        }
        if (editAdHandler != null) {
            editAdHandler.removeCallbacksAndMessages(null);
        }
        if (rewardedAdHandler != null) {
            rewardedAdHandler.removeCallbacksAndMessages(null);
        }
        if (interAdHandler != null) {
            interAdHandler.removeCallbacksAndMessages(null);
        }
        if (interGalleryAdHandler != null) {
            interGalleryAdHandler.removeCallbacksAndMessages(null);
        }
        bannerAdHandler = null;
        editAdHandler = null;
        rewardedAdHandler = null;
        interAdHandler = null;
        interGalleryAdHandler = null;

        isDestroy = true;
        for (MaxAdView bannerAdView : bannerAdViews) {
            bannerAdView.destroy();
        }
        bannerAdViews.clear();
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (interstitialGalleryAd != null) {
            interstitialGalleryAd.setListener(null);
            interstitialGalleryAd.destroy();
            interstitialGalleryAd = null;
        }

        if (nativeAdLoader != null) {
            nativeAdLoader.setNativeAdListener(null);
            if (loadedNativeAd != null) {
                nativeAdLoader.destroy(loadedNativeAd);
                loadedNativeAd = null;
            }
            nativeAdLoader = null;
        }
        if (editNativeAdLoader != null) {
            editNativeAdLoader.setNativeAdListener(null);
            if (loadedEditNativeAd != null) {
                editNativeAdLoader.destroy(loadedEditNativeAd);
                loadedEditNativeAd = null;
            }
            editNativeAdLoader = null;
        }
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    @Override
    public void setIsShowAppOpenAD(boolean isShowAppOpenAD) {
        if (appOpenManager != null) {
            appOpenManager.setNeedShowAd(isShowAppOpenAD);
        }
    }

    @Override
    public void setIsVipUserCallBack(MaxAdManger.ISVipUserCallBack isVipUserCallBack) {
        this.isVipUserCallBack = isVipUserCallBack;
    }


    @Override
    public boolean showInterGalleryAd(Activity activity) {
        return showMaxInterGallery(activity, null);
    }

    @Override
    public boolean showMaxInter(Activity activity, MaxAdManger.InsertCloseListener insertCloseListener) {
        if (isVipUser()) {
            return false;
        }
        if (isDestroy) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        this.insertCloseListener = insertCloseListener;
        if (interstitialAd == null) {
            return false;
        }
        if (!interstitialAd.isReady()) {
            return false;
        }
        interstitialAd.showAd(activity);
        return true;
    }

    public boolean showMaxInterGallery(Activity activity, MaxAdManger.InsertCloseListener insertCloseListener) {
        if (isVipUser()) {
            return false;
        }
        if (isDestroy) {
            return false;
        }
        if (interstitialGalleryAd == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        this.galleryInsertCloseListener = insertCloseListener;
        if (interstitialGalleryAd.isReady()) {
            try {
                interstitialGalleryAd.showAd(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    MaxAdManger.RewardedGetListener rewardedGetListener;

    @Override
    public boolean showMaxRewarded(MaxAdManger.RewardedGetListener rewardedGetListener) {
        this.rewardedGetListener = rewardedGetListener;

        if (isVipUser()) {
            return false;
        }
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
            return true;
        }
        return false;
    }


    @Override
    public void loadMaxBannerAd(String id, ViewGroup viewGroup, int WidthDp, int HeightDp, int bgColor, MaxAdManger.AdFailedListener adFailedListener) {
        if (isVipUser()) {
            if (adFailedListener != null) {
                adFailedListener.onAdFailed();
            }
            return;
        }
        if (isDestroy) {
            return;
        }

        // Create a banner view
        MaxAdView adView = new MaxAdView(id, context);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }


            @Override
            public void onAdLoaded(final MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                if (isDestroy) {
                    return;
                }

                if (adFailedListener != null) {
                    adFailedListener.onAdFailed();
                }
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                addClickAdCount();
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                if (isDestroy) {
                    return;
                }

                if (adFailedListener != null) {
                    adFailedListener.onAdFailed();
                }
            }
        });
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof MaxAdView) {
                ((MaxAdView) child).destroy();
                bannerAdViews.remove(child);
            }
        }
        viewGroup.removeAllViews();
        viewGroup.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams paramsItem = new FrameLayout.LayoutParams(
                WidthDp, HeightDp);
        paramsItem.gravity = Gravity.CENTER;
        adView.setLayoutParams(paramsItem);
        // Set background or background color for banners to be fully functional
        adView.setExtraParameter("adaptive_banner", "true");
        adView.setBackgroundColor(bgColor);
        viewGroup.addView(adView, paramsItem);
        bannerAdViews.add(adView);
        // Load the ad
        adView.loadAd();
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup editBannerFil, Activity activity, MaxAdManger.AdFailedListener adFailedListener, MaxAdManger.AdSuccessListener adSuccessListener) {
        if (createEditNativeViewFactory == null) {
            return;
        }
        if (isVipUser()) {
            return;
        }

        if (isDestroy) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        isEditNativeLoad = true;
        editNativeAdLoader = new MaxNativeAdLoader(APPLOVIN_EDIT_NATIVE, context);
        editNativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
            }
        });
        editNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                if (loadedEditNativeAd != null) {
                    // Clean up any pre-existing native ad to prevent memory leaks.
                    editNativeAdLoader.destroy(loadedEditNativeAd);
                }
                loadEditBannerTimeUs = System.currentTimeMillis();

                if (activity.isDestroyed()) {
                    return;
                }
                editAttempt = 0;
                // Save ad for cleanup.
                loadedEditNativeAd = ad;
                editBannerFil.removeAllViews();
                if (isVipUser()) {
                    return;
                }
                editBannerFil.addView(nativeAdView);
                if (adSuccessListener != null) {
                    adSuccessListener.onAdSuccess();
                }
                if (isDestroy) {
                    return;
                }
                //等待1分钟发起第二次广告请求
                if (editAdHandler == null) {
                    editAdHandler = new Handler();
                }
                editAdHandler.postDelayed(() -> {
                    if (activity.isDestroyed()) {
                        return;
                    }
                    if (editNativeAdLoader == null) {
                        return;
                    }
                    if (!isEditNativeLoad) {
                        return;
                    }
                    if (System.currentTimeMillis() - loadEditBannerTimeUs < (60 * 1000 - 100)) {
                        return;
                    }
                    editNativeAdLoader.loadAd(nativeAdView);
                }, 60000);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                if (adFailedListener != null) {
                    adFailedListener.onAdFailed();
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                addClickAdCount();
            }
        });

        // Load a native ad.
        editNativeAdLoader.loadAd(createEditNativeViewFactory.createAdView());
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup nativeAdContainerView, MaxAdManger.AdFailedListener adFailedListener) {
        loadMaxShareNativeAd(nativeAdContainerView, adFailedListener, null);
    }


    @Override
    public boolean showInterGalleryAd(Activity activity, MaxAdManger.InsertCloseListener insertCloseListener) {
        return showMaxInterGallery(activity, insertCloseListener);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup nativeAdContainerView, MaxAdManger.AdFailedListener adFailedListener, MaxAdManger.AdActivateCallBack adActivateCallBack) {

        if (createShareNativeViewFactory == null) {
            return;
        }
        if (isVipUser()) {
            return;
        }

        if (isDestroy) {
            return;
        }

        nativeAdLoader = new MaxNativeAdLoader(APPLOVIN_SAVE_NATIVE, context);
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
            }
        });

        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                if (adActivateCallBack != null) {
                    if (!adActivateCallBack.isActivate()) {
                        nativeAdLoader.destroy(ad);
                        return;
                    }
                }
                // Clean up any pre-existing native ad to prevent memory leaks.
                if (loadedNativeAd != null) {
                    nativeAdLoader.destroy(loadedNativeAd);
                    loadedNativeAd = null;
                }
                if (isVipUser()) {
                    nativeAdLoader.destroy(ad);
                    return;
                }
                nativeAdContainerView.removeAllViews();
                loadedNativeAd = ad;
                nativeAdContainerView.addView(nativeAdView);


            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                if (adFailedListener != null) {
                    adFailedListener.onAdFailed();
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                addClickAdCount();
            }
        });

        // Load a native ad.
        nativeAdLoader.loadAd(createShareNativeViewFactory.createAdView());
    }
}
