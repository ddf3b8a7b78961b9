/*
 * Static factory methods that each build a new AdLoader on every call, with no caching.
 */
package biz.renvania.sysadslib.lib;

public class AdLoaderFactory {
    public static AdLoader get300_250AdLoader() {
        return new AD300_250AdmobLoder();
    }

    public static AdLoader getDefaultAdLoader() {
        return new AdmobAdLoder();
    }
}
