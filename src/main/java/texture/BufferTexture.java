/*
 * Creates a 2D texture with a width and height supplied by the caller.
 */
package texture;

import app.media.frame.Texture2D;

/**
 * 指定大小的二维纹理，作为帧缓冲的颜色附件
 */
public class BufferTexture extends Texture2D {

    public BufferTexture(int width, int height) {
        super(width, height);
    }
}
