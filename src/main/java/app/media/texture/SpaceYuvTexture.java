package app.media.texture;

import app.media.frame.YuvTexture;

/**
 * The YUV texture a video source fills for its collage space: planes of the decoder's line size
 * (stride), shown at the frame's width and height.
 */
public class SpaceYuvTexture extends YuvTexture {

    public SpaceYuvTexture(int stride, int width, int height) {
        super(stride, width, height);
    }
}
