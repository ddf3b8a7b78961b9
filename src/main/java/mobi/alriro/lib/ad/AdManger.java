/*
 * Process-wide hub for the app's ads. The first getInstance call builds three native slots (two
 * gallery-style and one share-style), initializes Audience Network, sets IronSource consent to
 * false and starts Mobile Ads. When Mobile Ads finishes initializing, loadAD requests every slot
 * plus a share interstitial. The interstitial is shown at most once per process and never to VIP
 * users, and onAdDestroy releases the native ads but keeps the slot objects.
 */
package mobi.alriro.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;

import mobi.alriro.lib.bill.BillManager;

public class AdManger {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AdManger adManger;
    private Context context;
    /**
     * Set when the interstitial is shown and never cleared, which blocks any later show.
     */
    private boolean isShaowIntered = false;
    private AbsNativePosition galleryNativeAD;
    private AbsNativePosition templateNativeAD;
    private AbsNativePosition shareNativeAD;
    InterstitialAd shareInterlAd;

    private AdManger(Activity activity) {
        // the manager lives as long as the process, so it keeps the application, not the activity
        this.context = activity.getApplicationContext();
        galleryNativeAD = new GalleryNativeAD(this.context, "ca-app-pub-0000000000000000/0000000001");
        // The template slot reuses the gallery slot class with its own ad unit.
        templateNativeAD= new GalleryNativeAD(this.context, "ca-app-pub-0000000000000000/0000000002");
        shareNativeAD = new ShareNativeAD(this.context, "ca-app-pub-0000000000000000/0000000003");
        AudienceNetworkAds.initialize(this.context);
        IronSource.setConsent(false);
        Log.e("MyData","AdManger:1   "+System.currentTimeMillis());
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("MyData","AdManger:2   "+System.currentTimeMillis());
                // Ads are requested only after SDK initialization completes, so the slots hold
                // nothing before this callback.
                loadAD();
            }
        });
    }

    /**
     * Later calls ignore the activity argument and return the first instance.
     */
    public static AdManger getInstance(Activity activity) {
        if (adManger == null) {
            adManger = new AdManger(activity);
        }
        return adManger;
    }



    public void loadAD() {
        galleryNativeAD.loadAD();
        templateNativeAD.loadAD();
        // Each call replaces the interstitial with a fresh one. Unlike the native slots, it is
        // requested even for VIP users, and the VIP check happens at show time.
        shareInterlAd = loadAdmobInterstitialAd("ca-app-pub-0000000000000000/0000000004");
        shareNativeAD.loadAD();
    }

    private InterstitialAd loadAdmobInterstitialAd(String interstitialKey) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd interAd = new InterstitialAd(context);
        interAd.setAdUnitId(interstitialKey);
        interAd.loadAd(adRequest);

        // Set after loadAd is called. These callbacks only log and are replaced when the ad is
        // shown.
        interAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.i("MyData"," onAdFailedToLoad "+i);
            }

            @Override
            public void onAdLoaded() {
                Log.e("MyData"," share inter onAdLoaded ");
            }

            @Override
            public void onAdOpened() {
                Log.e("MyData"," onAdOpened ");

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

        });
        return interAd;
    }

    /**
     * Returns true only when the ad was shown. It returns false for VIP users, after an earlier
     * show, or when no ad is ready, and in those cases the listener is never called.
     */
    public boolean showShareInterstitial(final InsertCloseListener listener) {
        if(isVipUser())return false;
        if (isShaowIntered) {
            return  false;
        }
        Log.i("MyData"," showInterstitial ");
        if (shareInterlAd != null && shareInterlAd.isLoaded()) {
            // Replaces the logging listener so the caller hears about the close; listener is
            // dereferenced at that point.
            shareInterlAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    listener.onClose();
                }
            });

            shareInterlAd.show();
            Log.i("MyData"," showInterstitial  show.... ");
            // The flag is set right after show, so later calls are blocked even if the ad closes
            // at once.
            isShaowIntered = true;
            return true;
        }
        return false;
    }

    public boolean isShaowIntered() {
        return isShaowIntered;
    }

    public void onAdDestroy (){
        // adInitialized stays true on each slot, so reLoadAdD can refill them afterwards.
        if(shareNativeAD!=null)shareNativeAD.destroyNative();
        if(galleryNativeAD!=null)galleryNativeAD.destroyNative();
        if(templateNativeAD != null)templateNativeAD.destroyNative();
    }


    public interface InsertCloseListener {
        void onClose();
    }

    private boolean isVipUser(){
        return BillManager.getInstance(context).isVipUser();
    }

    public AbsNativePosition getGalleryNativeAD() {
        return galleryNativeAD;
    }

    public AbsNativePosition getTemplateNativeAD() {
        return templateNativeAD;
    }

    public AbsNativePosition getShareNativeAD() {
        return shareNativeAD;
    }
}
