/*
 * Renders a loaded native ad, held in the inherited nativeAd field, as a larger card with a media
 * view for sharing screens. onLoadAD requests the ad with muted video, a set media aspect ratio
 * and top-left AdChoices. showAd inflates either the default layout or the caller's, optionally
 * resizes the media view to the container width, binds the text and icon assets and then clears
 * nativeAd. Because of that, each loaded ad is shown only once.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.renvania.sysadslib.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import util.DensityUtil;

public class ShareNativeAD extends AbsNativePosition {

    /**
     * -1 selects the built-in layout in showAd; any other value is inflated as a layout id whose
     * root must be a NativeAdView.
     */
    private int layoutId = -1;
    /**
     * Only applies to a caller-supplied layout, where it allows the media view to be resized in
     * showAd.
     */
    private boolean isNeedUpdateMediaViewHeight = true;

    public ShareNativeAD(Activity context, String unitId) {
        super(context, unitId);
    }

    public ShareNativeAD(Activity context, String unitId, int layoutId) {
        super(context, unitId);
        this.layoutId = layoutId;
    }

    public ShareNativeAD(Activity context, String unitId, int layoutId, boolean isNeedUpdateMediaViewHeight) {
        super(context, unitId);
        this.layoutId = layoutId;
        this.isNeedUpdateMediaViewHeight = isNeedUpdateMediaViewHeight;
    }

    public void setClickToVIPListener(View.OnClickListener clickToVIPListener) {
    }

    @Override
    protected void onLoadAD() {
        // With no builder, no request is made and nativeAd stays as it was.
        if (builder == null)return;
        // Video ads start muted.
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setMediaAspectRatio(2)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .build();
        com.google.android.gms.ads.AdLoader adLoader = builder.withNativeAdOptions(adOptions).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void showAd(Context context, ViewGroup nativeLayout) {


        // Returns without changes when there is no loaded ad, including after an earlier showAd
        // has consumed it.
        if (context == null || nativeAd == null || nativeLayout == null)
            return;

        nativeLayout.setVisibility(View.VISIBLE);
        // Clears the container before inflating, so an old ad is gone even if a later step throws.
        nativeLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean isUpdateMediaView = false;
        // The default layout is chosen per call, so layoutId keeps -1 and the default layout
        // is never resized.
        int inflateLayoutId = layoutId;
        if (layoutId == -1) {
            inflateLayoutId = R.layout.layout_admob_native;
            isUpdateMediaView = false;
        } else if (isNeedUpdateMediaViewHeight) {
            isUpdateMediaView = true;
        }
        // Passing false with a null root means the view is attached only by the addView at the
        // end.
        NativeAdView nativeAdView = (NativeAdView) inflater.inflate(inflateLayoutId, null, false);

        MediaView mediaView = nativeAdView.findViewById(R.id.native_ad_media);
        nativeAdView.setMediaView(mediaView);
        if (isUpdateMediaView) {
            // Worked case: with 12 dp converted to 36 px, a 1080 px container gives 1044 px of
            // width and round(1044 × 0.56) = 585 px of height. Before layout the width is 0, so
            // the height comes out negative and the size is left alone.
            int width = nativeLayout.getWidth();
            width = width - DensityUtil.dpToPx(context, 12.0F);
            int height = Math.round(width * 0.56F);
            if (height > 0) {
                // LinearLayout params assume the media view's parent in the custom layout is a
                // LinearLayout.
                mediaView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            }
        }

        TextView headline = nativeAdView.findViewById(R.id.native_ad_title);
        TextView bodyText = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView callToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        headline.setTypeface(ADConfig.getTitleFont());
        bodyText.setTypeface(ADConfig.getSubheadFont());
        callToAction.setTypeface(ADConfig.getActionFont());
        nativeAdView.setHeadlineView(headline);
        nativeAdView.setBodyView(bodyText);
        nativeAdView.setCallToActionView(callToAction);

        View iconView = nativeAdView.findViewById(R.id.native_ad_icon);
        nativeAdView.setIconView(iconView);

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call-to-action uses INVISIBLE, which keeps its space, while a missing
        // icon uses GONE and collapses it.
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Casting to ImageView requires the layout's native_ad_icon to be an ImageView or a
        // subclass of it.
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called after every asset is registered and filled, so the SDK binds the ad to the
        // complete view.
        nativeAdView.setNativeAd(nativeAd);
        nativeLayout.removeAllViews();
        nativeLayout.addView(nativeAdView);
        // Clearing the ad makes a later showAd return early until a new ad has been loaded.
        nativeAd = null;
    }
}
