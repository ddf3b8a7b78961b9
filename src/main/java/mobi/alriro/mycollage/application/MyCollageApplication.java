/*
 * Runs once when the app process starts and prepares shared state before any screen appears. It
 * publishes the application context and storage paths into static holders, sorts the device into
 * screen and memory tiers that other code reads through static flags, and loads the shared text
 * typeface and passes it on. It then registers two native ad view factories and builds the layout
 * manager singleton on a background thread. Most steps use the context fields set first, so their
 * order matters.
 */
package mobi.alriro.mycollage.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import biz.renvania.sysadslib.lib.ApplovinAd;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import util.DensityUtil;

import app.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.mycollage.view.CircleImageView;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.LayoutPuzzleManage;
import mobi.alriro.mycollage.tracks.MaterialTracks;
import mobi.alriro.sysdownloader.DownloadAppContext;

public class MyCollageApplication  extends MultiDexApplication {

    /**
     * Exactly one of these three tiers is set in onCreate, and the choice comes from screen width
     * alone, not from RAM.
     */
    public static  boolean isLowMemoryDevice = false;
    public static  boolean isMiddleMemoryDevice = false;
    public static  boolean islargeMemoryDevice = false;


    /**
     * Stays null if the font asset fails to load, and every typeface user below then receives
     * null.
     */
    public static Typeface TextFont;
    public static Context context;
    public static String ONLINE_MATERIAL_PATH;


    public static List<String> stringList = new ArrayList<>();



    // total RAM in MB
    public long getTotalRam(){
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // totalMem is in bytes, so dividing twice by 1024 gives megabytes; for example 2147483648
        // bytes become 2048. The value is total memory, not free memory.
        long availMem = outInfo.totalMem / 1024;
        availMem /= 1024;
        return availMem;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so the holders and helpers set up below can use it.
        context = getApplicationContext();

        AppContextHolder.context = context;
        DownloadAppContext.context = context;
        AppContextHolder.appName = "mycollage";
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and falling back to
        // internal files keeps filesDirPath non-null.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        AppContextHolder.filesDirPath = dir.getAbsolutePath();
        // where the video thumbnails keep their .tmpb folder, which Settings clears
        AppContextHolder.cachePath = context.getCacheDir().getAbsolutePath();
        // The trailing slash lets callers append file names directly, and the same path is kept
        // both in the holder and in ONLINE_MATERIAL_PATH.
        ONLINE_MATERIAL_PATH = AppContextHolder.onlineMaterialPath = AppContextHolder.filesDirPath +"/online_resource/";


        long totalRam = getTotalRam();
        int width = DensityUtil.getScreenWidth(this);

        // Small screens take priority: at width 720 or below only isSmallScreen is set and RAM is
        // never checked. For example, width 1080 with 1024 MB sets isLowRam, while width 720 with
        // 1024 MB does not.
        if (width <= 720) {
            AppContextHolder.isSmallScreen = true;
        } else if (totalRam <= 1550) {
            AppContextHolder.isLowRam = true;
        }

        // For example, width 640 gives the low tier, 700 the middle tier and 1080 the large tier.
        if (width <= 640) {
            isLowMemoryDevice = true;
        } else if (width <= 720) {
            isMiddleMemoryDevice = true;
        } else{
            islargeMemoryDevice=true;
        }

        try {
            // On failure the exception is only printed and startup carries on.
            TextFont = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Medium.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same typeface is passed for both font arguments.
        MaterialTracks.initialize(context,TextFont,TextFont);

        // Each lambda builds a fresh native ad view when it is called. A text view taken from the
        // bound view may be null, which is why each one is checked before its typeface is set.
        ApplovinAd.iniAd("AD_UNIT_ID_1","AD_UNIT_ID_2",null,
                "AD_UNIT_ID_3","AD_UNIT_ID_4","AD_UNIT_ID_5",()->{
                    // This binder wires in a media view and an advertiser label; the gallery
                    // binder below has neither.
                    MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.layout_max_native)
                            .setTitleTextViewId(R.id.native_ad_title)
                            .setBodyTextViewId(R.id.native_ad_social_context)
                            .setAdvertiserTextViewId(R.id.advertiser_textView)
                            .setIconImageViewId(R.id.native_ad_icon)
                            .setMediaContentViewGroupId(R.id.native_ad_media)
                            .setOptionsContentViewGroupId(R.id.ad_options_view)
                            .setCallToActionButtonId(R.id.native_ad_call_to_action).build();
                    MaxNativeAdView adView = new MaxNativeAdView(binder, context);

                    TextView titleTextView = adView.getTitleTextView();
                    if (titleTextView != null) {
                        titleTextView.setTypeface(TextFont);
                    }
                    // Set the typefaces for creative, body, and attribution TextViews if you have them.
                    TextView bodyTextView = adView.getBodyTextView();
                    if (bodyTextView != null) {
                        bodyTextView.setTypeface(TextFont);
                    }
                    TextView advertiserTextView = adView.getAdvertiserTextView();
                    if (advertiserTextView != null) {
                        advertiserTextView.setTypeface(TextFont);
                    }
                    TextView callActionButton = adView.getCallToActionButton();
                    if (callActionButton != null) {
                        callActionButton.setTypeface(TextFont);
                    }
                    return adView;
                },()-> {
            // A compact layout without a media view, in which the title width is capped at 185 dp
            // converted to pixels for the current screen density.
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.layout_max_gallery_native)
                    .setTitleTextViewId(R.id.native_ad_title)
                    .setBodyTextViewId(R.id.native_ad_social_context)
                    .setIconImageViewId(R.id.native_ad_icon)
                    .setOptionsContentViewGroupId(R.id.ad_options_view)
                    .setCallToActionButtonId(R.id.native_ad_call_to_action).build();
            MaxNativeAdView adView = new MaxNativeAdView(binder, context);

            TextView titleTextView = adView.getTitleTextView();
            if (titleTextView != null) {
                titleTextView.setTypeface(TextFont);
                titleTextView.setMaxWidth(DensityUtil.dip2px(context,185f));
            }
            // Set the typefaces for creative, body, and attribution TextViews if you have them.
            TextView bodyTextView = adView.getBodyTextView();
            if (bodyTextView != null) {
                bodyTextView.setTypeface(TextFont);
            }
            TextView advertiserTextView = adView.getAdvertiserTextView();
            if (advertiserTextView != null) {
                advertiserTextView.setTypeface(TextFont);
            }
            TextView callActionButton = adView.getCallToActionButton();
            if (callActionButton != null) {
                callActionButton.setTypeface(TextFont);
            }
            // The icon is looked up directly because it is a CircleImageView, and its outline
            // clipping is turned on with a 4 dp radius.
            CircleImageView icon = adView.findViewById(R.id.native_ad_icon);
            if(icon!=null){
               icon.setClipOutLines(true);
                icon.setClipRadius(DensityUtil.dip2px(context,4f));
            }
            return adView;
        });


        // Constructing the singleton here moves that work off the main thread. The returned
        // instance is discarded, so the call exists only to create the singleton early.
        new Thread(()->{
            LayoutPuzzleManage.getSingletonManager(MyCollageApplication.this.getApplicationContext());
        }).start();
    }
}
