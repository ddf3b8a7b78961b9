/*
 * Callback pair marking when collage image loading starts and stops.
 */
package mobi.alriro.mycollage.view;

public interface CollageImageLoadingListener {
    void startCollageImageLoad();
    void stopCollageImageLoad();
}
