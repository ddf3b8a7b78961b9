/*
 * Shows an AppLovin MAX app-open ad when the app process returns to the foreground. The
 * constructor registers with ProcessLifecycleOwner and starts the first load, and each ON_START
 * runs showAdIfReady through its chain of guards. A hidden ad or a failed display triggers a
 * reload. A click raises the shared click count in MaxAdManger, which blocks app-open ads from
 * then on. isShowAd is set after a show and never reset, so each instance shows at most one ad.
 */
package biz.renvania.sysadslib.lib;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class MaxAppOpenManager implements LifecycleObserver, MaxAdListener {

    private final Context context;
    private final MaxAppOpenAd appOpenAd;

    private boolean isShowAd;
    /**
     * A caller-controlled switch; while false, foreground events neither show nor load an ad.
     */
    private boolean needShowAd = true;

    public MaxAppOpenManager(Context context, String unitId) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.context = context;
        appOpenAd = new MaxAppOpenAd(unitId, context);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }

    /**
     * Guards run in order: no manager or a VIP user, an ad already shown or any recorded click, no
     * ad object, AppLovin SDK not initialised, or the switch turned off. Any one of them ends the
     * call.
     */
    private void showAdIfReady() {
        MaxAdManger adManger = MaxAdManger.getInstance();
        if (adManger == null || adManger.isVipUser()) {
            return;
        }
        if (isShowAd || adManger.getClickAdCount() > 0)
            return;
        if (appOpenAd == null)
            return;
        if (!AppLovinSdk.getInstance(context).isInitialized()) return;
        if (!needShowAd) return;
        if (appOpenAd.isReady()) {
            appOpenAd.showAd();
            isShowAd = true;
        } else {
            // When the ad is not ready, a load is started so that a later foreground event can
            // show it.
            appOpenAd.loadAd();
        }

    }

    public void setNeedShowAd(boolean b) {
        needShowAd = b;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfReady();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Reloads after the ad closes, although isShowAd keeps this instance from showing again.
        appOpenAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        // Clicks are counted in the shared manager, and a count above zero stops showAdIfReady
        // from showing.
        MaxAdManger adManger = MaxAdManger.getInstance();
        if (adManger == null) return;
        adManger.addClickAdCount();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        appOpenAd.loadAd();
    }
}
