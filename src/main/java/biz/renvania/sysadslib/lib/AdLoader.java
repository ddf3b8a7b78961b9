/*
 * Abstract contract for ad loaders: load an ad by unit id, optionally into a layout with a Google
 * Mobile Ads AdListener, then show it or clear it.
 */
package biz.renvania.sysadslib.lib;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

public abstract class AdLoader {
    public abstract void loadAdView(Context context, ViewGroup adLayout, String unitId, AdListener listener);

    public abstract void loadAdView(Context context, ViewGroup adLayout, String unitId);

    public abstract void loadAdView(Context context, String unitId);

    public abstract void showAd(ViewGroup adLayout);

    public abstract void clearAdView();

}
