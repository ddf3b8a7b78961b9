package app.media.image;

import app.media.frame.BitmapTexture;

/**
 * The bitmap texture of an image source, sized to the decoded image.
 */
public class ImageTexture extends BitmapTexture {

    public ImageTexture(int width, int height) {
        super(width, height);
    }
}
