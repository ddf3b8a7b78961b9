/*
 * Process-wide holder that picks the ad providers and forwards every AdStrategy call to them.
 * LoadMaxAdManager chooses by total RAM: ApplovinAd as primary with AdmobAd as backup, or AdmobAd
 * alone on small devices. LoadApplovinAdManager always uses ApplovinAd with no backup. Most calls
 * go to the primary only. The interstitial, gallery-interstitial and rewarded show calls retry on
 * the backup when the primary returns false, and init and release reach both. getInstance returns
 * null until one of the Load methods has run, so callers must check for null.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class MaxAdManger implements AdStrategy {
    /**
     * Overwritten by each Load call; the previous instance is not released here.
     */
    private static MaxAdManger maxAdManger;

    /**
     * 1000 × 60 × 10 = 600,000 ms, that is ten minutes.
     */
    public static final long AD_TIME_OUT = 1000L*60*10;

    /**
     * Primary provider; both constructors set it, so it is non-null once an instance exists.
     */
    public AdStrategy adStrategy;

    /**
     * Backup provider for failed shows; it stays null on low-RAM devices and on the
     * ApplovinAd-only path, so every use is null-checked.
     */
    public AdStrategy admobStrategy;

    /**
     * Set only by the RAM-based constructor's init callback; the ApplovinAd-only constructor
     * passes the caller's listener straight through and leaves it false.
     */
    private boolean adsInitComplete;

    private MaxAdManger(Context context, MaxSDKListener maxSDKListener, ISVipUserCallBack isVipUserCallBack) {
        // ram[0] is total memory in whole MB; for example, 1 GiB of total memory gives 1073741824
        // / 1024 / 1024 = 1024, which is below 1200, so AdmobAd alone is used.
        long[] ram = geRam(context);
        if (ram[0] >= 1200) {
            adStrategy = new ApplovinAd(context);
            admobStrategy = new AdmobAd(context);
        } else {
            adStrategy = new AdmobAd(context);
            admobStrategy = null;
        }

        // Only the primary gets the VIP callback; the backup is not given it here.
        adStrategy.setIsVipUserCallBack(isVipUserCallBack);

        // The wrapper runs the caller's listener first and then marks init complete; it fires when
        // the primary finishes, since the backup is initialised with a null listener.
        iniAdSdk(() -> {
            if (maxSDKListener != null)
                maxSDKListener.onInitialize();
            adsInitComplete = true;
        });
    }

    /**
     * Integer division truncates both values to whole megabytes.
     */
    private long[] geRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long totalRam = mi.totalMem / 1024 / 1024;
        long availRam = mi.availMem / 1024 / 1024;
        return new long[]{totalRam, availRam};
    }

    public static void LoadApplovinAdManager(Context context, MaxSDKListener initListener, ISVipUserCallBack isVipUserCallBack) {
        AdStrategy adStrategy = new ApplovinAd(context);
        maxAdManger = new MaxAdManger(adStrategy, initListener, isVipUserCallBack);
    }

    public static void LoadMaxAdManager(Context context, MaxSDKListener initListener, ISVipUserCallBack isVipUserCallBack) {
        maxAdManger = new MaxAdManger(context, initListener, isVipUserCallBack);
    }

    @Nullable
    public static MaxAdManger getInstance() {
        return maxAdManger;
    }

    /**
     * getAdvertisingIdInfo blocks and must run off the main thread; the id is only logged, not
     * stored.
     */
    public void determineAdvertisingInfo(Context context) {
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            String advertId = idInfo.getId();
            Log.i("MyData", " id " + advertId);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves admobStrategy at its default null, so no call falls back to a backup on this path.
     */
    private MaxAdManger(AdStrategy adStrategy, MaxSDKListener maxSDKListener, ISVipUserCallBack isVipUserCallBack) {
        this.adStrategy = adStrategy;
        adStrategy.setIsVipUserCallBack(isVipUserCallBack);
        iniAdSdk(maxSDKListener);
    }

    public boolean isAdsInitComplete() {
        return adsInitComplete;
    }

    public AdStrategy getAdStrategy() {
        return adStrategy;
    }

    @Override
    public void pauseEditNative() {
        adStrategy.pauseEditNative();
    }

    @Override
    public void resumeEditNative() {
        adStrategy.resumeEditNative();
    }

    @Override
    public void stopLoopLoadEditNativeAd() {
        adStrategy.stopLoopLoadEditNativeAd();
    }

    @Override
    public void setIsVipUserCallBack(ISVipUserCallBack isVipUserCallBack) {
        adStrategy.setIsVipUserCallBack(isVipUserCallBack);
    }

    @Override
    public boolean isVipUser() {
        return adStrategy.isVipUser();
    }

    /**
     * The primary gets the caller's listener and the backup gets null, so the listener fires once,
     * for the primary.
     */
    @Override
    public void iniAdSdk(MaxSDKListener maxSDKListener) {
        adStrategy.iniAdSdk(maxSDKListener);
        if (admobStrategy != null) {
            admobStrategy.iniAdSdk(null);
        }
    }

    @Override
    public void loadMaxBannerAd(ViewGroup viewGroup, int viewWidth, int viewHeight, int offsetX, AdFailedListener adFailedListener) {
        adStrategy.loadMaxBannerAd(viewGroup, viewWidth, viewHeight, offsetX, adFailedListener);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup viewGroup, AdFailedListener adFailedListener) {
        adStrategy.loadMaxShareNativeAd(viewGroup, adFailedListener);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup viewGroup, AdFailedListener adFailedListener, AdActivateCallBack adActivateCallBack) {
        adStrategy.loadMaxShareNativeAd(viewGroup, adFailedListener, adActivateCallBack);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup viewGroup) {
        adStrategy.loadMaxShareNativeAd(viewGroup);
    }

    @Override
    public void setLoadGalleryInterListener(AdSuccessListener adSuccessListener) {
        adStrategy.setLoadGalleryInterListener(adSuccessListener);
    }

    @Override
    public void loadMaxBannerAd(String s, ViewGroup viewGroup, int height, int width, int offsetX, AdFailedListener adFailedListener) {
        adStrategy.loadMaxBannerAd(s, viewGroup, height, width, offsetX, adFailedListener);
    }

    @Override
    public void loadMaxInterAd(Context context) {
        adStrategy.loadMaxInterAd(context);
    }

    /**
     * Preloads the backup interstitial so the fallback in showMaxInter has an ad ready; does
     * nothing without a backup.
     */
    public void loadInterAdmob(Context context) {
        if (admobStrategy != null) {
            admobStrategy.loadMaxInterAd(context);
        }
    }

    @Override
    public boolean interIsReady() {
        return adStrategy.interIsReady();
    }

    @Override
    public boolean showMaxInter(Activity activity, InsertCloseListener insertCloseListener) {
        // If the primary returns false and a backup exists, the backup's result is returned;
        // without a backup the false stands.
        boolean result = adStrategy.showMaxInter(activity, insertCloseListener);
        if (!result) {
            if (admobStrategy != null) {
                return admobStrategy.showMaxInter(activity, insertCloseListener);
            }
        }
        return result;
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup viewGroup, Activity activity, AdFailedListener adFailedListener) {
        adStrategy.loadMaxEditNativeAd(viewGroup, activity, adFailedListener);
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup viewGroup, Activity activity, AdFailedListener adFailedListener, AdSuccessListener adSuccessListener) {
        adStrategy.loadMaxEditNativeAd(viewGroup, activity, adFailedListener, adSuccessListener);
    }

    @Override
    public boolean galleryInterIsReady() {
        return adStrategy.galleryInterIsReady();
    }

    @Override
    public boolean isRewardedFailed() {
        return adStrategy.isRewardedFailed();
    }

    @Override
    public boolean showMaxRewarded(RewardedGetListener rewardedGetListener) {
        // Same fallback rule as showMaxInter: a false from the primary is retried on the backup
        // when there is one.
        boolean rewardedGet = adStrategy.showMaxRewarded(rewardedGetListener);
        if (!rewardedGet) {
            if (admobStrategy != null) {
                return admobStrategy.showMaxRewarded(rewardedGetListener);
            }
        }
        return rewardedGet;
    }

    @Override
    public void loadMaxRewardedAd(Activity activity) {
        adStrategy.loadMaxRewardedAd(activity);
    }

    /**
     * Preloads the backup rewarded ad for the fallback in showMaxRewarded.
     */
    public void loadAdmobRewardedAd(Activity activity) {
        if (admobStrategy != null) {
            admobStrategy.loadMaxRewardedAd(activity);
        }
    }

    @Override
    public void setIsShowAppOpenAD(boolean show) {
        adStrategy.setIsShowAppOpenAD(show);
    }

    @Override
    public void loadInterGalleryAd(Context context) {
        adStrategy.loadInterGalleryAd(context);
    }

    /**
     * Preloads the backup gallery interstitial for the fallback in the showInterGalleryAd
     * overloads.
     */
    public void loadInterGalleryAdmob(Context context) {
        if (admobStrategy != null) {
            admobStrategy.loadInterGalleryAd(context);
        }

    }

    @Override
    public int getClickAdCount() {
        return adStrategy.getClickAdCount();
    }

    @Override
    public void addClickAdCount() {
        adStrategy.addClickAdCount();
    }

    @Override
    public boolean showInterGalleryAd(Activity activity, InsertCloseListener insertCloseListener) {
        boolean result = adStrategy.showInterGalleryAd(activity, insertCloseListener);
        if (!result) {
            if (admobStrategy != null) {
                return admobStrategy.showInterGalleryAd(activity, insertCloseListener);
            }
        }
        return result;
    }

    @Override
    public boolean showInterGalleryAd(Activity activity) {
        boolean result = adStrategy.showInterGalleryAd(activity);
        if (!result) {
            if (admobStrategy != null) {
                return admobStrategy.showInterGalleryAd(activity);
            }
        }
        return result;
    }

    @Override
    public void release() {
        adStrategy.release();
        if (admobStrategy != null) {
            admobStrategy.release();
        }
    }

    /**
     * Reports low memory when less than 60 MiB (62,914,560 bytes) is available; with no
     * ActivityManager it reports false.
     */
    public static boolean isLowMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager) {
            return false;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem < 60L * 1024 * 1024;
    }

    public interface RewardedGetListener {
        void rewardedGet();

        void adHidden();
    }

    public interface InsertCloseListener {
        void onClose();
        void onAdFailed();
    }

    public interface AdFailedListener {
        void onAdFailed();
    }

    public interface AdSuccessListener {
        void onAdSuccess();
    }

    public interface AdActivateCallBack {
        boolean isActivate();
    }

    public interface MaxSDKListener {
        void onInitialize();
    }

    /**
     * Checked through the strategy's isVipUser; MaxAppOpenManager, for one, skips app-open ads
     * when it returns true.
     */
    public interface ISVipUserCallBack {
        boolean isVipUser();
    }

}
