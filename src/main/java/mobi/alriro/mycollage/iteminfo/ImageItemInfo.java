package mobi.alriro.mycollage.iteminfo;

/**
 * A photo of the selection; its type is PHOTO from the start.
 */
public class ImageItemInfo extends CollageItemInfo {

    public ImageItemInfo() {
        type = PHOTO;
    }
}
