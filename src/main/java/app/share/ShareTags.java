/*
 * Builds the share tag text, filling the static tagSuffix and tagText on the first buildTag call.
 * Only the two listed package names get tagText plus a handle; any other package gets an empty
 * string.
 */
package app.share;

import android.app.Activity;
import android.content.Context;

import mobi.alriro.lib.sysutillib.R;

public abstract class ShareTags {
    // Only used to detect whether the tags have been initialized yet.
    public static String tagSuffix;
    public static String tagText;


    public static String buildTag(Activity activity) {
        String pkname = activity.getPackageName();
        if (tagSuffix == null) {
            initTags(activity);
        }
        // For example, package com.example.appone returns tagText followed by @example_account.
        if (pkname.equals("com.example.appone")) {
            return tagText + "@example_account";
        }
        if (pkname.equals("com.example.apptwo")) {
            return tagText + "@example_account";
        }
        return "";
    }

    public static void initTags(Context context) {
        tagSuffix = "@example_handle";
        tagText = "(" + context.getResources().getString(R.string.tag_made_with) + "#exampletag )";
    }
}
