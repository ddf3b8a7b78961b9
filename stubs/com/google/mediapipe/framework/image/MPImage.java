// Stand-in for MediaPipe tasks-vision (not served; native with a tflite model): a plain segmenter
// whose confidence for each pixel is that pixel's opacity. Only the members the app calls.
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** An image: a bitmap, or a buffer of one float per pixel. */
public class MPImage {
    final Bitmap bitmap;
    final ByteBuffer buffer;
    private final int width;
    private final int height;

    MPImage(Bitmap bitmap, ByteBuffer buffer, int width, int height) {
        this.bitmap = bitmap;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    /** A float image of the given size. */
    public static MPImage ofFloats(ByteBuffer buffer, int width, int height) {
        return new MPImage(null, buffer, width, height);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
