/*
 * Interface for an ad strategy built on AppLovin MAX. It covers SDK setup, rewarded, interstitial,
 * gallery interstitial, native and banner ads, plus VIP, click-count and memory-release hooks.
 * Every callback parameter is a type nested in MaxAdManger, and every show method returns a
 * boolean.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public interface AdStrategy {

    /**
     * 初始化广告SDK
     */
    void iniAdSdk(MaxAdManger.MaxSDKListener maxAdMangerMaxSDKListener);

    /**
     * 加载max广告视频
     *
     * @param context
     */
    void loadMaxRewardedAd(Activity context);

    /**
     * 显示max广告视频
     */
    boolean showMaxRewarded(MaxAdManger.RewardedGetListener rewardedGetListener);

    /**
     * 加载AppLovin Max插屏广告
     */
    void loadMaxInterAd(Context context);

    /**
     * 展示AppLovin Max插屏广告
     */
    boolean showMaxInter(Activity context, MaxAdManger.InsertCloseListener closeListener);

    /**
     * 广告是否准备好
     */
    boolean interIsReady();

    boolean isRewardedFailed();

    /**
     * 配置AppLovinNativeAd
     */
    void loadMaxShareNativeAd(ViewGroup adViewGroup);
    /**
     * Each overload adds one more callback, a failure listener and then an activation callback;
     * the edit variants also need an Activity and can take a success listener.
     */
    void loadMaxShareNativeAd(ViewGroup adViewGroup, MaxAdManger.AdFailedListener failedListener);
    void loadMaxShareNativeAd(ViewGroup adViewGroup, MaxAdManger.AdFailedListener failedListener, MaxAdManger.AdActivateCallBack activateCallBack);
    void loadMaxEditNativeAd(ViewGroup adViewGroup, Activity context, MaxAdManger.AdFailedListener failedListener);
    void loadMaxEditNativeAd(ViewGroup adViewGroup, Activity context, MaxAdManger.AdFailedListener failedListener, MaxAdManger.AdSuccessListener successListener);


    /*****************based on AppLovin Max BannerView******************/
    /**
     * 自己配置id
     * @param adBannerView
     * @param adLayout
     * @param widthPx
     * @param heightPx
     * @param offsetPx
     * @param adFailedListener
     */
    void loadMaxBannerAd(String adBannerView, ViewGroup adLayout, final int widthPx, final int heightPx, int offsetPx, MaxAdManger.AdFailedListener adFailedListener);

    /**
     * Same as the overload above but without its first String, which that overload's comment marks
     * as an id the caller configures.
     */
    void loadMaxBannerAd(ViewGroup adLayout, final int widthPx, final int heightPx, int offsetPx, MaxAdManger.AdFailedListener adFailedListener);

    /**
     * 设置是否展示OpenAd
     *
     * @param isShow
     */
    void setIsShowAppOpenAD(boolean isShow);

    void setIsVipUserCallBack(MaxAdManger.ISVipUserCallBack isVipUserCallBack);

    boolean isVipUser();

    void addClickAdCount();
    int getClickAdCount();

    /**
     * Gallery interstitials have their own load, success-listener, show and readiness methods,
     * separate from the loadMaxInterAd, showMaxInter and interIsReady set.
     */
    void loadInterGalleryAd(Context context);
    void setLoadGalleryInterListener(MaxAdManger.AdSuccessListener adSuccessListener);

    boolean showInterGalleryAd(Activity context);

    boolean showInterGalleryAd(Activity context, MaxAdManger.InsertCloseListener closeListener);

    boolean galleryInterIsReady() ;

    /**
     * 释放或者回收内存，避免内存泄露
     */
    void release();

    /**
     * Pause, resume and stop controls for the edit native ad loaded through loadMaxEditNativeAd.
     */
    void pauseEditNative();
    void resumeEditNative();

    void stopLoopLoadEditNativeAd();
}
