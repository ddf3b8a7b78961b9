/*
 * Offers a static entry point that takes a texture group download listener and an error message;
 * its body does nothing.
 */
package mobi.alriro.systextlib.src;

public abstract class DownloadListenerUtil {
    public static void notifyFault(TextureGroupManager.DownloadFinishListener listener, String errorMessage){
    }

}
