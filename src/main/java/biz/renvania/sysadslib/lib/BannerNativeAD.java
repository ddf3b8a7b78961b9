/*
 * Renders a loaded native ad, held in the inherited nativeAd field, as a compact banner built from
 * a NativeAdView layout. onLoadAD turns the inherited builder into a request with AdChoices
 * options and starts it. showAd does nothing until nativeAd is set. It then inflates layoutID,
 * binds the headline, body, call-to-action and rounded icon, hands the ad to the view and replaces
 * whatever the container held. nativeAd is not cleared, so repeated showAd calls render the same
 * ad again.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import biz.renvania.sysadslib.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import util.DensityUtil;

import mobi.alriro.mycollage.view.CircleImageView;

public class BannerNativeAD extends AbsNativePosition {

    /**
     * The layout's root must be a NativeAdView and it must contain the ids showAd looks up,
     * because showAd casts and dereferences them without checks.
     */
    private int layoutID = R.layout.layout_admob_banner_native;


    public BannerNativeAD(Activity context, String unitId) {
        super(context, unitId);
    }

    public BannerNativeAD(Activity context, String unitId, int layoutID) {
        super(context, unitId);
        this.layoutID = layoutID;
    }
    @Override
    protected void onLoadAD() {
        // With no builder, no request is made and nativeAd stays as it was.
        if (builder == null)return;
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(3)
                .build();
        com.google.android.gms.ads.AdLoader adLoader = builder.withNativeAdOptions(adOptions).build();
        // The request is asynchronous; showAd has nothing to render until a loaded ad has been
        // stored in nativeAd.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void showAd(Context context, ViewGroup mNativeContainer) {

        // An early return leaves the container's visibility and children untouched, so an empty
        // slot stays as it was.
        if (context == null || nativeAd == null) return;

        mNativeContainer.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_ad_anim);
        // Cancelling any running animation lets the show animation restart from its first frame on
        // each call.
        mNativeContainer.clearAnimation();
        mNativeContainer.startAnimation(animation);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the XML root's layout params; addView later gives the
        // view the container's defaults.
        NativeAdView nativeAdView = (NativeAdView) inflater.inflate(layoutID, null);

        TextView headline = nativeAdView.findViewById(R.id.native_ad_title);
        TextView bodyText = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView callToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        CircleImageView iv = nativeAdView.findViewById(R.id.native_ad_icon);
        // Clips the icon to rounded corners with a 5 dp radius converted to pixels for this
        // screen.
        iv.setClipOutLines(true);
        int px = DensityUtil.dpToPx(context, 5.0F);
        iv.setClipRadius(px);

        headline.setTypeface(ADConfig.getTitleFont());
        bodyText.setTypeface(ADConfig.getSubheadFont());
        callToAction.setTypeface(ADConfig.getActionFont());
        // Registering each asset view tells the SDK which views belong to the ad, for click and
        // impression handling.
        nativeAdView.setHeadlineView(headline);
        nativeAdView.setBodyView(bodyText);
        nativeAdView.setCallToActionView(callToAction);
        nativeAdView.setIconView(iv);
        headline.setText(nativeAd.getHeadline());
        // A missing body or call-to-action uses INVISIBLE, which keeps its space, while a missing
        // icon uses GONE and collapses it.
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            bodyText.setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            callToAction.setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view is registered and filled, so the ad binds to the complete
        // view.
        nativeAdView.setNativeAd(nativeAd);
        // Clearing first keeps exactly one ad view in the container across repeated calls.
        mNativeContainer.removeAllViews();
        mNativeContainer.addView(nativeAdView);
    }
}
