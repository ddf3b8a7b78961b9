// Stand-in for the AppLovin MAX SDK, which is not served here: only the members the app calls.
// An ad never fills: each load reports a failure on the main thread, so the app's fallbacks run.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Inflates the binder's layout and hands out the views it names. */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    public TextView getTitleTextView() {
        return binder.titleTextViewId == 0 ? null : findViewById(binder.titleTextViewId);
    }

    public TextView getBodyTextView() {
        return binder.bodyTextViewId == 0 ? null : findViewById(binder.bodyTextViewId);
    }

    public TextView getAdvertiserTextView() {
        return binder.advertiserTextViewId == 0 ? null : findViewById(binder.advertiserTextViewId);
    }

    public Button getCallToActionButton() {
        return binder.callToActionButtonId == 0 ? null : findViewById(binder.callToActionButtonId);
    }
}
