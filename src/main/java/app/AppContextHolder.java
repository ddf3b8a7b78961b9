package app;

import android.content.Context;

import app.core.CachedBitmapProvider;

/**
 * Process-wide values that the Application publishes from onCreate and that the rest of the
 * program reads: the app context, storage paths and the device-class flags.
 */
public class AppContextHolder {

    public static Context context;

    /** Short name of the app; output and draft folders are named after it. */
    public static String appName;

    /** The app's external files dir, or the internal one when shared storage is unavailable. */
    public static String filesDirPath;

    /** filesDirPath + "/online_resource/", ending in a slash. */
    public static String onlineMaterialPath;

    /** Screen 720 px wide or less. */
    public static boolean isSmallScreen;

    /** Wider screen with 1550 MB of RAM or less. */
    public static boolean isLowRam;

    /** A folder chosen for saved videos; empty or null keeps the default. */
    public static String savePath;

    /** A folder chosen for recorded videos; empty or null keeps the default. */
    public static String outputDir;

    public static String cachePath;

    public static boolean isTablet;

    public static boolean isFoldable;

    /** Renders at 30% of the screen size. */
    public static boolean scaleEnabled;

    /** Loads a bitmap scaled to a size; set by the editor's project. */
    public static CachedBitmapProvider bitmapLoader;
}
