/*
 * Holds ad unit identifiers and tags as static constants, image size limits derived from the
 * device's memory class, and screen width, aspect and density checks used to choose scaling. The
 * size fields are computed once when the class is loaded, so MyCollageApplication.context must
 * already be set by then.
 */
package mobi.alriro.mycollage.activity;

import android.app.ActivityManager;
import android.content.Context;

import mobi.alriro.mycollage.application.MyCollageApplication;

import util.DensityUtil;

/**
 * Config
 *
 */
public class SysConfig
{

	public static final String
			APPLOVIN_BANNER = "YOUR_APPLOVIN_BANNER_ID",
			APPLOVIN_INTER = "YOUR_APPLOVIN_INTER_ID",
			APPLOVIN_REWARDED = "YOUR_APPLOVIN_REWARDED_ID",
			APPLOVIN_GALLERY_NATIVE = "YOUR_APPLOVIN_GALLERY_NATIVE_ID",
			APPLOVIN_SAVE_NATIVE = "YOUR_APPLOVIN_SAVE_NATIVE_ID",
			APPLOVIN_OPEN = "YOUR_APPLOVIN_OPEN_ID";

	public static String admob_gallery_insert = "YOUR_ADMOB_GALLERY_INSERT_ID";
	public static String admob_gallery_id = "YOUR_ADMOB_GALLERY_ID";
	public static String admob_collage_id = "YOUR_ADMOB_COLLAGE_ID";
	public static String admob_collage_native_id = "YOUR_ADMOB_COLLAGE_NATIVE_ID";
	public static String admob_share_id = "YOUR_ADMOB_SHARE_ID";


	public static String admob_reward_material = "YOUR_ADMOB_REWARD_MATERIAL_ID";


	//Facebook
	public static String facebook_nativie_banner_gallery_id = "YOUR_FACEBOOK_NATIVE_BANNER_GALLERY_ID";
	public static String facebook_nativie_banner_collage_id = "YOUR_FACEBOOK_NATIVE_BANNER_COLLAGE_ID";
	public static String facebook_interstitial_id = "YOUR_FACEBOOK_INTERSTITIAL_ID";
	public static String facebook_banner_share_id = "YOUR_FACEBOOK_BANNER_SHARE_ID";
	public static String facebook_banner_collage_id = "YOUR_FACEBOOK_BANNER_COLLAGE_ID";
	public static String facebook_banner_gallery_id = "YOUR_FACEBOOK_BANNER_GALLERY_ID";
	public static String facebook_banner_fullad_id = "YOUR_FACEBOOK_BANNER_FULLAD_ID";

	public static final String SYSCONFIG_TAG = "sysconfig";
	public static final String HASHTAG_TAG = "hashtag";


	/**
	 * MINI and MIDDLE are half and 70% of LARGE, truncated, and EXPORT_SIZE starts equal to LARGE.
	 * All of them call getImageQuality during class initialization, which reads the application
	 * context without a null check.
	 */
	public static int MINI = (int) (getImageQuality() * 0.5f);
	public static int MIDDLE = (int) (getImageQuality() * 0.7f);
	public static int LARGE = getImageQuality();

	public static int EXPORT_SIZE = LARGE;


	public static int getImageQuality()
	{
		// The side length is the square root of memoryClass × 0.068 / 4 × 1e6, capped at 2200.
		// Example: a memory class of 256 gives about 4352000, whose square root is about 2086; a
		// class of 512 gives about 2950, which is capped to 2200.
		ActivityManager activityManager = (ActivityManager) MyCollageApplication.context.getSystemService(Context.ACTIVITY_SERVICE);

		double lenS = Math.sqrt(activityManager.getMemoryClass() * 0.068f / 4.0f * 1e6f);
		if (lenS > 2200) {
			lenS = 2200;
		}
		return (int) (lenS);
	}

	/**
	 * Returns false with no context. Otherwise it is true when the screen width is at most 720 or
	 * height/width is under 1.77. Example: 1080x1920 gives 1.777, so false; 1080x1800 gives 1.667,
	 * so true.
	 */
	public static boolean isNeedScaleToBitmap()
	{
		if (MyCollageApplication.context == null)
		{
			return false;
		}
		int width = DensityUtil.getScreenWidth(MyCollageApplication.context);
		int height = DensityUtil.getScreenHeight(MyCollageApplication.context);
		float bilv = ((float) height) / ((float) width);

		return DensityUtil.getScreenWidth(MyCollageApplication.context) <= 720 || (bilv < 1.77);
	}

	//最小的Density
	public static boolean isMinDensity()
	{
		// Density buckets: at most 1.5 is minimum, above 1.5 up to 2 is middle, and above 2 is
		// large, so each density falls in exactly one bucket.
		return (DensityUtil.getDensity(MyCollageApplication.context) <= 1.5);
	}

	//最小的屏幕
	public static boolean isMinScreen()
	{
		return DensityUtil.getScreenWidth(MyCollageApplication.context) <= 480;
	}

	public static boolean isMiddleDensity()
	{
		return (DensityUtil.getDensity(MyCollageApplication.context) > 1.5 && DensityUtil.getDensity(MyCollageApplication.context) <= 2);
	}

	public static boolean isLargeDensity()
	{
		return DensityUtil.getDensity(MyCollageApplication.context) > 2;
	}

	/**
	 * Same test as isNeedScaleToBitmap, but without the null-context guard.
	 */
	public static boolean isNeedScaleBg()
	{
		int width = DensityUtil.getScreenWidth(MyCollageApplication.context);
		int height = DensityUtil.getScreenHeight(MyCollageApplication.context);
		float bilv = ((float) height) / ((float) width);

		if (DensityUtil.getScreenWidth(MyCollageApplication.context) <= 720 || (bilv < 1.77))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
