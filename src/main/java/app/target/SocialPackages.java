/*
 * Holds package names of several common social apps as public static string fields that other code
 * reads.
 */
package app.target;

/**
 * 常用社交应用的包名
 */
public abstract class SocialPackages {

    public static String instagramPackage = "com.instagram.android";

    public static String facebookPackage = "com.facebook.katana";

    public static String twitterPackage = "com.twitter.android";

    public static String whatsappPackage = "com.whatsapp";

    public static String messengerPackage = "com.facebook.orca";
}
