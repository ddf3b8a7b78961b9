/*
 * Creates an AdMob medium-rectangle banner and keeps it in the single adView field. Callers either
 * give a parent so the banner is attached at once, or use the parentless overload and attach it
 * later through showAd or getAdView. Only the parentless overload reaches showAd with a view that
 * has no parent.
 */
package biz.renvania.sysadslib.lib;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Loads a 300x250 MEDIUM_RECTANGLE banner. Each overload detaches and destroys the previous view
 * before replacing adView. Any Exception or Throwable is swallowed, so adView may be set but never loaded.
 */
public class AD300_250AdmobLoder extends AdLoader {
    /**
     * The current banner; replaced on every load and null until the first one.
     */
    private AdView adView;

    public AD300_250AdmobLoder() {
    }

    /**
     * Attaches the banner to parent before loadAd, so it sits in the layout while the request
     * runs; the listener only logs each ad event.
     */
    public void loadAdView(Context context, ViewGroup parent, String adID) {
        try {
            releaseAdView();
            this.adView = new AdView(context);
            this.adView.setAdUnitId(adID);
            this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            parent.addView(this.adView);
            AdRequest adRequest = (new AdRequest.Builder()).build();
            this.adView.setAdListener(new AdListener() {
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    Log.v("AdmobAdLoder", "onAdFailedToLoad");
                }

                public void onAdLoaded() {
                    Log.v("AdmobAdLoder", "onAdLoaded");
                }

                public void onAdClosed() {
                    Log.v("AdmobAdLoder", "onAdClosed");
                }

                public void onAdLeftApplication() {
                    Log.v("AdmobAdLoder", "onAdLeftApplication");
                }

                public void onAdOpened() {
                    Log.v("AdmobAdLoder", "onAdOpened");
                }
            });
            this.adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as the logging overload, but the caller's listener receives all ad events.
     */
    public void loadAdView(Context context, ViewGroup parent, String adID, AdListener googleAdListener) {
        try {
            releaseAdView();
            this.adView = new AdView(context);
            this.adView.setAdUnitId(adID);
            this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            parent.addView(this.adView);
            AdRequest adRequest = (new AdRequest.Builder()).build();
            this.adView.setAdListener(googleAdListener);
            this.adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves the banner without a parent, so showAd or the caller must add it before it can be
     * seen; the loaded callback here does nothing.
     */
    public void loadAdView(Context context, String adID) {
        try {
            releaseAdView();
            this.adView = new AdView(context);
            this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            this.adView.setAdUnitId(adID);
            AdRequest adRequest = (new AdRequest.Builder()).build();
            this.adView.setAdListener(new AdListener() {
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    Log.v("AdmobAdLoder", "onAdFailedToLoad");
                }

                public void onAdLoaded() {
                }

                public void onAdClosed() {
                    Log.v("AdmobAdLoder", "onAdClosed");
                }

                public void onAdLeftApplication() {
                    Log.v("AdmobAdLoder", "onAdLeftApplication");
                }

                public void onAdOpened() {
                    Log.v("AdmobAdLoder", "onAdOpened");
                }
            });
            this.adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public AdView getAdView() {
        return this.adView;
    }

    /**
     * Removes the old banner from its parent before destroying it, so a replacement does not leave
     * a dead view in the layout.
     */
    private void releaseAdView() {
        if (this.adView != null) {
            if (this.adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            }
            this.adView.destroy();
        }
    }

    /**
     * Destroys without detaching and keeps the reference, so the view stays in any parent and
     * getAdView still returns it.
     */
    public void clearAdView() {
        if (this.adView != null) {
            this.adView.destroy();
        }

    }

    /**
     * Android's addView throws IllegalStateException for a child that already has a parent, so
     * this suits only a banner from the parentless overload.
     */
    public void showAd(ViewGroup view) {
        if (this.adView != null) {
            view.addView(this.adView);
        }

    }
}
