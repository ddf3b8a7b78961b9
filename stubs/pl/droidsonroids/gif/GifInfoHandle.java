// Stand-in for the GIF library's native decoder handle (pl.droidsonroids.gif): decodes the frames
// in Java through Glide's StandardGifDecoder.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Wraps one decoder whose synchronized methods share its current frame position, so their calls
 * never interleave. frame restarts decoding from the first frame when the index is not ahead of
 * the current one, otherwise continues forward, recycling frames it passes. renderFrame copies the
 * next frame's pixels into the buffer and counts finished loops against the Netscape loop count.
 */
final class GifInfoHandle {
    private final StandardGifDecoder decoder;
    private int loopCount;
    private int loop;

    GifInfoHandle(byte[] data) throws java.io.IOException {
        decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
                bitmap.recycle();
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new java.io.IOException("not a GIF");
        }
        loopCount = decoder.getNetscapeLoopCount();
    }

    /** The frame count. */
    synchronized int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    synchronized int width() {
        return decoder.getWidth();
    }

    synchronized int height() {
        return decoder.getHeight();
    }

    synchronized int currentFrame() {
        return Math.max(decoder.getCurrentFrameIndex(), 0);
    }

    synchronized int currentLoop() {
        return loop;
    }

    synchronized void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    synchronized int duration() {
        int total = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            total += decoder.getDelay(i);
        }
        return total;
    }

    /** Decodes frame index (clamped to the frames there are); the bitmap is the caller's. */
    synchronized Bitmap frame(int index) {
        index = Math.max(0, Math.min(index, decoder.getFrameCount() - 1));
        if (decoder.getCurrentFrameIndex() >= index) {
            decoder.resetFrameIndex();
        }
        Bitmap frame = null;
        while (frame == null || decoder.getCurrentFrameIndex() < index) {
            if (frame != null) {
                frame.recycle();
            }
            decoder.advance();
            frame = decoder.getNextFrame();
            if (frame == null) {
                break;
            }
        }
        return frame;
    }

    /**
     * Renders the next frame into buffer and gives its delay in ms, or -1 once the loops set are
     * done (0 loops = forever).
     */
    synchronized long renderFrame(Bitmap buffer) {
        int next = decoder.getCurrentFrameIndex() + 1;
        if (next >= decoder.getFrameCount()) {
            if (loopCount > 0 && ++loop >= loopCount) {
                return -1;
            }
            next = 0;
        }
        Bitmap frame = frame(next);
        if (frame == null) {
            return -1;
        }
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        buffer.setPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        frame.recycle();
        return decoder.getDelay(decoder.getCurrentFrameIndex());
    }
}
