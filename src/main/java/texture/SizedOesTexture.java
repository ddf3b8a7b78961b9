/*
 * Creates an external OES texture with a width and height supplied by the caller.
 */
package texture;

import app.media.frame.OesTexture;

/**
 * 指定大小的外部（OES）纹理，供解码器输出画面
 */
public class SizedOesTexture extends OesTexture {

    public SizedOesTexture(int width, int height) {
        super(width, height);
    }
}
