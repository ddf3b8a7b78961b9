/*
 * Share-screen native slot. It requests an ad with landscape media, muted video and AdChoices at
 * the bottom left, then renders it with a media view sized from the container width. Unlike the
 * gallery slot, showAd hands the held ad to the view, drops its own reference and requests the
 * next ad right away, so each ad is shown only once.
 */
package mobi.alriro.lib.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

public class ShareNativeAD extends AbsNativePosition {


    public ShareNativeAD(Context context,String nativeID) {
        super(context,nativeID);
    }

    @Override
    protected void onLoadAD() {
        // Same guard as the gallery slot: builder is null until the base loadAD has run.
        if(builder==null)return;
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT)
                .build();
        com.google.android.gms.ads.AdLoader adLoader = builder.withNativeAdOptions(adOptions)
                .build();
        // A plain request with no mediation extras.
        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);
    }

    @Override
    public void showAd(Context context, ViewGroup container) {

        if(context==null)return;
        if(nativeAd==null)return;
        // Any null input returns before the container is changed.
        if(container == null)return;
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_admob_native, null, false);

        MediaView mediaView = adView.findViewById(R.id.native_ad_media);
        adView.setMediaView(mediaView);
        // Media height is 0.56 of the container width minus 12dp. For example, with a width of
        // 1080px at density 3 (12dp = 36px), (1080 - 36) * 0.56 = 584.64, which rounds to 585.
        int h = Math.round((container.getWidth() - ScreenInfoUtil.dip2px(context,12))*0.56f);
        mediaView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h));

        TextView ad_headline = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView ad_body = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView ad_call_to_action = (TextView) adView.findViewById(R.id.native_ad_call_to_action);

        ad_headline.setTypeface(MyCollageApplication.TextFont);
        ad_body.setTypeface(MyCollageApplication.TextFont);
        ad_call_to_action.setTypeface(MyCollageApplication.TextFont);

        adView.setHeadlineView(ad_headline);
        adView.setBodyView(ad_body);
        adView.setCallToActionView(ad_call_to_action);
        // The icon view is registered without a cast, but the branch below casts it to ImageView,
        // so the layout's icon must be an ImageView.
        adView.setIconView(adView.findViewById(R.id.native_ad_icon));


        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if(nativeAd.getBody()==null){
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }else{
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if(nativeAd.getCallToAction()==null){
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        }else{
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if(nativeAd.getIcon() == null){
            adView.getIconView().setVisibility(View.GONE);
        }else{
            ((ImageView)(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

        container.removeAllViews();
        container.addView(adView);
        // the shown ad is handed to the view; start loading the next one
        nativeAd = null;
        // Until the new ad arrives, nativeAd is null, so isLoaded returns false and another showAd
        // call returns early.
        onLoadAD();
    }
    public void setClickToVIPListener(View.OnClickListener clickToVIPListener) {
    }
}
