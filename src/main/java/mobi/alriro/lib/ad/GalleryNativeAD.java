/*
 * Gallery-style native slot. It requests a compact ad with AdChoices at the bottom left, asks the
 * Facebook mediation adapter for its native-banner format, and renders the ad into a small layout
 * with a headline, body, call-to-action and rounded icon. showAd rebuilds the view on every call
 * from the ad held by the base class and keeps that ad, so the same ad can be shown again.
 */
package mobi.alriro.lib.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.view.CircleImageView;

public class GalleryNativeAD extends AbsNativePosition {

    public GalleryNativeAD(Context context,String nativeID) {
        super(context,nativeID);
    }

    @Override
    protected void onLoadAD() {
        // builder exists only after the base loadAD has run (it stays null for VIP users), so an
        // early call does nothing.
        if(builder==null)return;
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT).build();
        // The options go on the shared builder, and the listeners attached in loadAD stay in
        // place.
        com.google.android.gms.ads.AdLoader adLoader = builder.withNativeAdOptions(adOptions).build();

            // This extras bundle only matters when the Facebook adapter serves the request through
            // mediation.
            Bundle extras =
                    new FacebookExtras()
                            .setNativeBanner(true)
                            .build();
            AdRequest request =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                            .build();
            adLoader.loadAd(request);
    }

    @Override
    public void showAd(Context context, ViewGroup container) {
        // With no context or no ad it returns before touching the container.
        if(context==null)return;
        if(nativeAd==null)return;
        // Clearing first keeps repeated calls from stacking ad views.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        // The container is made visible and animated before the ad view is built.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.show_anim);
        container.clearAnimation();
        container.startAnimation(anim);

        // Inflated without a parent; the container supplies layout params when the view is added
        // at the end.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_admob_baner_native, null, false);

        TextView ad_headline = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView ad_body = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView ad_call_to_action = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
        CircleImageView static_icon = (CircleImageView) adView.findViewById(R.id.native_ad_icon);
        // The icon is clipped with a 5dp corner radius, converted to pixels for the screen
        // density.
        static_icon.setClipOutLines(true);
        static_icon.setClipRadius(ScreenInfoUtil.dip2px(context,5));

        ad_headline.setTypeface(MyCollageApplication.TextFont);
        ad_body.setTypeface(MyCollageApplication.TextFont);
        ad_call_to_action.setTypeface(MyCollageApplication.TextFont);

        // Registering the asset views ties them to the ad, so the SDK can handle clicks on them.
        adView.setHeadlineView(ad_headline);
        adView.setBodyView(ad_body);
        adView.setCallToActionView(ad_call_to_action);
        adView.setIconView(static_icon);

        ad_headline.setText(nativeAd.getHeadline());
        if(nativeAd.getBody()==null){
            // INVISIBLE keeps the space for a missing body or call-to-action, while a missing icon
            // uses GONE and collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }else{
            adView.getBodyView().setVisibility(View.VISIBLE);
            ad_body.setText(nativeAd.getBody());
        }

        if(nativeAd.getCallToAction()==null){
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        }else{
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ad_call_to_action.setText(nativeAd.getCallToAction());
        }
        if(nativeAd.getIcon() == null){
            adView.getIconView().setVisibility(View.GONE);
        }else{
            ((ImageView)(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
        container.addView(adView);
    }
}
