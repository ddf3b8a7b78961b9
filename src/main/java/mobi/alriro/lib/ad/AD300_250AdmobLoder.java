/*
 * Places one AdMob medium-rectangle banner (300×250 by its AdSize constant) in a caller's
 * container, loads it and keeps the view so it can be destroyed later. loadAdView creates,
 * attaches and requests the ad, and clearAdView releases it. The lifecycle callbacks only log.
 */
package mobi.alriro.lib.ad;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AD300_250AdmobLoder extends AdLoader {


    /**
     * Holds the view made by the last loadAdView call; null until then, and left unchanged when
     * the version check below returns early.
     */
    private AdView adView;
    public AdView getAdView() {
        return adView;
    }
    @Override
    public void loadAdView(Context context, ViewGroup adContainerview, String adPosKey) {
        try {
            // On this one platform version nothing is created or added, so the container stays as
            // it was.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2){
                return;
            }
            adView = new AdView(context);
            adView.setAdUnitId(adPosKey);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // The view joins the container before the request is sent, so the slot exists even if
            // loading later fails.
            adContainerview.addView(adView);
            // The request carries female gender targeting.
            AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).build();

            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    Log.v("AdmobAdLoder","onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.v("AdmobAdLoder","onAdFailedToLoad");
                }

                @Override
                public void onAdOpened() {
                    Log.v("AdmobAdLoder","onAdOpened");
                }

                @Override
                public void onAdClosed() {
                    Log.v("AdmobAdLoder","onAdClosed");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.v("AdmobAdLoder","onAdLeftApplication");
                }

            });
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void clearAdView() {
        // Skipped when loadAdView never created a view.
        if(adView != null)
            adView.destroy();
    }
}
