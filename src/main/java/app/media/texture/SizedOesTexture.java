package app.media.texture;

import app.media.frame.OesTexture;

/**
 * The external (OES) texture a MediaCodec decoder renders into, at the size the render size
 * manager gives the media.
 */
public class SizedOesTexture extends OesTexture {

    public SizedOesTexture(int width, int height) {
        super(width, height);
    }
}
