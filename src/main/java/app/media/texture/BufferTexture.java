package app.media.texture;

import app.media.frame.Texture2D;

/**
 * The 2D texture a frame buffer renders into.
 */
public class BufferTexture extends Texture2D {

    public BufferTexture(int width, int height) {
        super(width, height);
    }
}
