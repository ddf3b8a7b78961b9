/*
 * Base for a native-ad slot. loadAD sets up an AdMob AdLoader.Builder with one listener that
 * stores the delivered UnifiedNativeAd and one that forwards load, failure and click events to an
 * optional caller listener, then lets the subclass's onLoadAD build and send the request.
 * Subclasses render the stored ad in showAd. The shared state is the builder, the current ad and
 * two flags: loading is raised in loadAD and cleared on delivery or destroy, and adInitialized is
 * set once loadAD has run. reLoadAdD reuses the same builder, so it only acts after loadAD.
 */
package mobi.alriro.lib.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import mobi.alriro.lib.bill.BillManager;

public abstract class AbsNativePosition {

    /**
     * A failed load does not clear this flag, so isLoaded stays false until an ad is actually
     * delivered.
     */
    protected boolean loading = false;
    protected boolean adInitialized = false;

    protected Context mContext;
    protected String nativeID;
    protected UnifiedNativeAd nativeAd;
    /**
     * Each forwarded callback null-checks it, so it may be set before or after loadAD.
     */
    protected AdListener adListener;

    protected com.google.android.gms.ads.AdLoader.Builder builder;

    public AbsNativePosition(Context context,String nativeID) {
        this.mContext = context;
        this.nativeID = nativeID;
    }

    public void setAdListener(AdListener listener){
        this.adListener = listener;
    }

    public void loadAD() {
        // For VIP users nothing is built, leaving builder null and adInitialized false.
        if(isVipUser()) return;
        loading = true;
        builder = new com.google.android.gms.ads.AdLoader.Builder(mContext, nativeID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAd = unifiedNativeAd;
                loading = false;
            }
        });

        builder.withAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.e("MyData","onAdLoaded  "+AbsNativePosition.this.getClass().getSimpleName());
                if(adListener != null)
                    adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("MyData","onAdFailedToLoad  "+this.getClass().getSimpleName());
                if(adListener != null)
                    adListener.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClicked() {
                Log.e("MyData","onAdClicked  "+this.getClass().getSimpleName());
                if(adListener != null)
                    adListener.onAdClicked();
            }

        });
        onLoadAD();
        // Set once onLoadAD returns; the request is asynchronous, so the ad usually arrives later.
        adInitialized = true;
    }


   public boolean isLoaded(){
       // Example: right after loadAD, loading is true, so the result is false; after delivery,
       // nativeAd is set and loading is false, so it is true; after destroyNative, nativeAd is
       // null, so it is false again.
       return adInitialized && !loading && !isDestroy();

    }

    /**
     * Only reports whether an ad is held, so it is also true before the first delivery.
     */
    public boolean isDestroy(){
        if(nativeAd != null){
            return false;
        }else{
            return true;
        }
    }

    public void destroyNative() {
        if(nativeAd != null){
            nativeAd.destroy();
        }
        loading=false;
        nativeAd = null;
    }


    /**
     * 启动加载各自广告的逻辑
     */
    protected abstract void onLoadAD();


    public abstract void showAd(Context context, ViewGroup container);


    /**
     * Acts only after loadAD. It drops the current ad and sends a new request through the builder,
     * whose listeners are still attached.
     */
    public void reLoadAdD(){
        if(isVipUser()) return;
        if(isAdInitialized()){
            destroyNative();
            onLoadAD();
            }
    }

    private boolean isVipUser(){
        return BillManager.getInstance(mContext).isVipUser();
    }
    public boolean isAdInitialized(){
        return adInitialized;
    }

}
