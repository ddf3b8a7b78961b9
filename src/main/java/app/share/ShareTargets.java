package app.share;

import android.app.Activity;
import android.net.Uri;

import app.target.SocialPackages;

public abstract class ShareTargets {


    /**
     * Each target appends the tag from ShareTags.buildTag.
     */
    public static void shareToFacebook(Activity act, Uri path) {
        ShareIntents.startUriShare(act, SocialPackages.facebookPackage, "sharefb", ShareTags.buildTag(act), path);
    }


    /**
     * Sends to SocialPackages.messengerPackage with key "sahrema". ShareEmail builds a separate mail
     * intent.
     */
    public static void shareToEmail(Activity act, Uri path) {
        ShareIntents.startUriShare(act, SocialPackages.messengerPackage, "sahrema", ShareTags.buildTag(act), path);
    }
}
