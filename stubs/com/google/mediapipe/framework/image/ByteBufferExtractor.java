// Stand-in for MediaPipe tasks-vision (not served; native with a tflite model): a plain segmenter
// whose confidence for each pixel is that pixel's opacity. Only the members the app calls.
package com.google.mediapipe.framework.image;

import java.nio.ByteBuffer;

public class ByteBufferExtractor {
    public static ByteBuffer extract(MPImage image) {
        ByteBuffer b = image.buffer.duplicate();
        b.rewind();
        return b;
    }
}
