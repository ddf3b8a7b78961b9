/*
 * Creates a 2D texture with a width and height supplied by the caller, adding nothing else.
 */
package texture;

import app.media.frame.Texture2D;

/**
 * 指定大小的二维纹理
 */
public class SizedTexture extends Texture2D {

    public SizedTexture(int width, int height) {
        super(width, height);
    }
}
