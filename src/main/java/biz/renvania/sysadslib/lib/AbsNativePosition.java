/*
 * Loads AdMob native ads for one slot and decides when a subclass shows them. loadAD builds an
 * AdLoader builder through loadAAd and hands off to the subclass's onLoadAD; the loaded callback
 * stores the NativeAd, and the general callbacks pass events to adListener and to loopAdListener.
 * onResume either shows once when an ad is ready or starts a Timer that reloads on a fixed period,
 * and onPause swaps the ad for a fresh request and stops the timer. showAdOnView must run first so
 * the activity and layout are known when a load finishes later.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Admob Native (高级信息广告) 控制类
 *
 */

public abstract class AbsNativePosition {

    /**
     * 广告加载活动
     */
    protected Activity mActivity;

    /**
     * Last loaded ad; null means none, which isDestroy reports.
     */
    protected NativeAd nativeAd;


    /**
     * 广告 加载中 状态
     */
    protected boolean loading = false;

    /**
     * 广告初始化判断
     */
    protected boolean adInitialized = false;
    /**
     * 广告构造器
     */
    protected com.google.android.gms.ads.AdLoader.Builder builder;

    /**
     * Single-ID slot; the three fallback IDs stay null.
     */
    public AbsNativePosition(Activity activity, String nativeID) {
        this.mActivity = activity;
        this.nativeID = nativeID;
    }

    /**
     * When set, this ID takes precedence over the three fallback IDs in loadAD.
     */
    protected String nativeID;

    /**
     * Three-ID slot, tried in order by loadAD; nativeID stays null.
     */
    public AbsNativePosition(Activity activity, String nativeID1, String nativeID2, String nativeID3) {
        this.mActivity = activity;
        this.nativeID_1 = nativeID1;
        this.nativeID_2 = nativeID2;
        this.nativeID_3 = nativeID3;
    }

    /*------下面为多广告位加载-------*/
    protected String nativeID_1;
    protected String nativeID_2;
    protected String nativeID_3;


    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Caller listener; it gets loaded events and, except for attempts with an inner listener,
     * failure events.
     */
    protected AdListener adListener;

    /**
     * 根据id加载广告
     *
     * @param adId 广告id
     */
    final void loadAAd(String adId, final AdListener innerAdListener) {
        // Each call replaces builder, so reLoadAdD later reuses whatever the most recent attempt
        // built. With an inner listener, a failure goes only to that listener: adListener and
        // loopAdListener are not told and loading is not reset.
        this.builder = new com.google.android.gms.ads.AdLoader.Builder(mActivity, adId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                AbsNativePosition.this.nativeAd = nativeAd;
                loading = false;
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (null != innerAdListener) {
                    innerAdListener.onAdFailedToLoad(loadAdError);
                } else {
                    if (AbsNativePosition.this.adListener != null) {
                        AbsNativePosition.this.adListener.onAdFailedToLoad(loadAdError);
                    }

                    if (AbsNativePosition.this.loopAdListener != null) {
                        AbsNativePosition.this.loopAdListener.onAdFailedToLoad(loadAdError);
                    }
                    loading = false;
                }
                Log.i("MyData", " onAdFailedToLoad ");
            }

            @Override
            public void onAdLoaded() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                if (loopAdListener != null) {
                    loopAdListener.onAdLoaded();
                }
                Log.i("MyData", " onAdLoaded ");
            }

            @Override
            public void onAdClicked() {
                if (loopAdListener != null) {
                    loopAdListener.onAdClicked();
                }
            }
        });
        // The subclass performs the request; nothing here loads by itself.
        onLoadAD();
    }


    /**
     * 加载广告
     */
    protected abstract void onLoadAD();

    /**
     * 设置循环监听
     *
     * @param adListener 监听
     */
    private void setLoopAdListener(AdListener adListener) {
        // Only one loop listener exists; setting a new one drops the previous one.
        this.loopAdListener = adListener;
    }

    /**
     * 作为循环监听
     */
    protected AdListener loopAdListener;

    /**
     * Bound to the looper of the thread that constructs the slot; timer ticks and fallback retries
     * run through it.
     */
    protected Handler handler = new Handler();

    protected Activity showAdActivity;
    protected ViewGroup adLayout;

    /**
     * When no ad is ready, it sets a listener that shows the next loaded ad once and then removes
     * itself; a new request starts only when no ad is held.
     */
    private void showOneAd() {
        if (isLoaded()) {
            if (showAdActivity != null && adLayout != null) {
                showAd(showAdActivity, adLayout);
            }
        } else {
            // 设置一次性的广告加载监听
            setLoopAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The activity may have been destroyed while loading, so showing is skipped
                    // then.
                    if (showAdActivity != null && adLayout != null && !showAdActivity.isDestroyed()) {
                        showAd(showAdActivity, adLayout);
                    }
                    setLoopAdListener(null);
                }
            });
            if (isDestroy()) {
                reLoadAdD();
            }
        }
    }

    /**
     * 重新请求广告的定时器
     */
    protected Timer timer;

    /**
     * The listener set here persists, so every later load is shown while the flag stays set.
     */
    private void startLoopLoadAd() {
        reLoadAdFlag = true;
        if (isLoaded()) {
            if (showAdActivity != null && adLayout != null) {
                showAd(showAdActivity, adLayout);
            }
        }
        setLoopAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showAdActivity != null && adLayout != null && !showAdActivity.isDestroyed()) {
                    if (isLoaded()) {
                        showAd(showAdActivity, adLayout);
                    }
                }
            }
        });
        // Example: 30000 schedules a reload every 30 s, starting 30 s after resume. A time of 0
        // reaches this method from onResume but starts no timer.
        if (reLoadAdTime > 0) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs on its own thread; the flag is checked there and again on the
                    // handler, because onPause may clear it between the tick and the posted run.
                    if (reLoadAdTime > 0 && reLoadAdFlag) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (reLoadAdFlag) {
                                    reLoadAdD();
                                }
                            }
                        });
                    }
                }
            };
            try {
                timer.schedule(task, reLoadAdTime, reLoadAdTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁广告
     */
    public void destroyNative() {
        // Destroy old native ads.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        // Clearing both makes isDestroy true and isLoaded false until the next ad arrives.
        this.loading = false;
        this.nativeAd = null;
    }


    /**
     * 广告是否已经初始化过（false：未加载过广告，true：已经加载过广告）
     *
     * @return 广告是否已经初始化过
     */
    public boolean isAdInitialized() {
        return adInitialized;
    }

    /**
     * 判断原生广告位的广告是否已销毁
     */
    public boolean isDestroy() {
        return this.nativeAd == null;
    }

    /**
     * 判断原生广告位的广告是否已经加载完成
     */
    public boolean isLoaded() {
        // Needs a load started by loadAD, loading false and an ad held.
        return this.adInitialized && !this.loading && !isDestroy();
    }


    /**
     * 加载广告
     */
    public void loadAD() {
        // 广告已经初始化过
        if (this.adInitialized) {
            // adInitialized is set once the request starts, not when it succeeds, so a failed
            // first load is never retried here; reLoadAdD is the way back.
            return;
        }
        if (this.nativeID != null) {
            loadAAd(this.nativeID, null);
        } else if (this.nativeID_1 != null) {
            // Fallback chain: if ID 1 fails, ID 2 is tried after 100 ms, and if that fails, ID 3
            // after another 100 ms. Only ID 3 runs without an inner listener, so the general
            // listeners hear of a failure only from that last attempt.
            loadAAd(this.nativeID_1, new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    handler.postDelayed(() -> {
                        loadAAd(nativeID_2, new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                handler.postDelayed(() -> {
                                    loadAAd(nativeID_3, null);
                                }, 100);

                            }
                        });

                    }, 100);
                }
            });
        }

        this.adInitialized = true;
    }


    /**
     * Activity的onPause
     */
    public void onPause() {
        // 先销毁广告
        reLoadAdD();
        // The reload before the listener is cleared destroys the current ad and asks for a new
        // one, so a fresh ad can be ready by resume; clearing the flag and cancelling the timer
        // then stops any pending periodic reload.
        setLoopAdListener(null);
        reLoadAdFlag = false;
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timer = null;
    }


    /**
     * Activity的onResume
     */
    public void onResume() {
        // The default -1 means show once; 0 or more selects the looping path.
        if (this.reLoadAdTime < 0) {
            showOneAd();
        } else {
            startLoopLoadAd();
        }
    }

    /**
     * 重新加载广告
     */
    public void reLoadAdD() {
        // Before loadAD has run this does nothing. It calls onLoadAD without loadAAd, so builder
        // and its listeners are not rebuilt.
        if (isAdInitialized()) {
            destroyNative();
            onLoadAD();
        }
    }

    /**
     * 绘制广告界面
     *
     * @param viewGroup 父控件
     */
    public abstract void showAd(Context adView, ViewGroup viewGroup);

    /**
     * 重新加载广告标志，硬性循环加载广告
     */
    protected boolean reLoadAdFlag = false;
    /**
     * 重新加载广告时间
     */
    protected long reLoadAdTime = -1L;

    /**
     * 设置重新加载广告时间
     *
     * @param time 广告时间 >0 时为循环加载广告
     */
    public void setLoopLoadAdTime(long time) {
        // Read on each onResume and on each timer tick, so a change takes effect from the next
        // resume.
        this.reLoadAdTime = time;
    }

    /**
     * 显示当前广告位的广告
     *
     * @param showAdActivity 活动
     * @param viewGroup      需要绘制广告的viewGroup
     */
    public void showAdOnView(Activity showAdActivity, ViewGroup viewGroup) {
        // Stored even when no ad is ready, so the loop listeners can show into this layout once a
        // load completes.
        this.showAdActivity = showAdActivity;
        this.adLayout = viewGroup;
        if (isLoaded()) {
            showAd(showAdActivity, viewGroup);
        }
    }
}
