/*
 * Loads one AdMob banner into the adView field, replacing any earlier banner. Each loadAdView
 * overload first calls releaseAdView, which detaches the old banner from its parent and destroys
 * it, then builds a new AdView with the unit id and size and starts an asynchronous load. The
 * overloads that take a ViewGroup attach the banner right away, while the two-argument one leaves
 * that to showAd. Any exception or error during setup is printed and swallowed, so callers get no
 * failure signal.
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

public class AdmobAdLoder extends AdLoader{

    /**
     * The only banner this loader owns; it is null until the first loadAdView and is replaced by
     * every later load.
     */
    AdView adView;

    /**
     * Destroys the banner but leaves it in its parent and keeps the reference, unlike
     * releaseAdView, which also detaches it.
     */
    @Override
    public void clearAdView() {
     if(adView != null){
         adView.destroy();
     }
    }

    public AdView getAdView(){
        return adView;
    }

    /**
     * Detaching before destroying keeps the old banner from staying in the layout once a new one
     * is created in its place.
     */
    private void releaseAdView() {
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
        }
    }


    @Override
    public void loadAdView(final Context context, String adUnitId) {
        try {
            // Runs before the field is overwritten; otherwise the previous banner would lose its
            // last reference while still attached and undestroyed.
            releaseAdView();
            adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    Log.v("AdmobAdLoder","onAdClosed");
                }

                // Matches the AdListener signature, so it overrides even without the annotation;
                // every callback here only logs.
                public void onAdFailedToLoad(LoadAdError i) {
                    Log.v("AdmobAdLoder","onAdFailedToLoad");
                }

                public void onAdLeftApplication() {
                    Log.v("AdmobAdLoder","onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    Log.v("AdmobAdLoder","onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    Log.v("AdmobAdLoder","onAdOpened");
                }
            });
            // The load is asynchronous; this method returns before any listener callback fires.
            adView.loadAd(adRequest);
        }catch (Exception e){
            // A failure partway through leaves adView as whatever was built so far, possibly
            // unattached or without a request.
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Precondition: adView must have no parent, as after the two-argument load; the ViewGroup
     * overloads already attach it, and adding a view that has a parent throws.
     */
    @Override
    public void showAd(ViewGroup v) {
        if(adView != null) {
            v.addView(adView);
        }
    }

    @Override
    public void loadAdView(final Context context, ViewGroup viewGroup,String adUnitId){
        try {
            releaseAdView();
            adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);
            // Attached before the request, so the banner fills its slot as soon as the load
            // finishes.
            viewGroup.addView(adView);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    Log.v("AdmobAdLoder","onAdClosed");
                }

                public void onAdFailedToLoad(LoadAdError i) {
                    Log.v("AdmobAdLoder","onAdFailedToLoad");
                }

                public void onAdLeftApplication() {
                    Log.v("AdmobAdLoder","onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    Log.v("AdmobAdLoder","onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    Log.v("AdmobAdLoder","onAdOpened");
                }
            });
            adView.loadAd(adRequest);
        }catch (Exception e){
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void loadAdView(final Context context, ViewGroup viewGroup, String s, AdListener adListener) {
        try {
            releaseAdView();
            adView = new AdView(context);
            adView.setAdUnitId(s);
            // Unlike the other overloads, this one uses SMART_BANNER and the caller's listener, so
            // the load result reaches the caller instead of only the log.
            adView.setAdSize(AdSize.SMART_BANNER);
            viewGroup.addView(adView);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(adListener);
            adView.loadAd(adRequest);
        }catch (Exception e){
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
