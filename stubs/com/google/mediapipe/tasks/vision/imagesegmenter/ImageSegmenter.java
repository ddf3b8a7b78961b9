// Stand-in for MediaPipe tasks-vision (not served; native with a tflite model): a plain segmenter
// whose confidence for each pixel is that pixel's opacity. Only the members the app calls.
package com.google.mediapipe.tasks.vision.imagesegmenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

public class ImageSegmenter extends BaseVisionTaskApi {
    private final ImageSegmenterOptions options;

    private ImageSegmenter(ImageSegmenterOptions options) {
        this.options = options;
    }

    /**
     * Context, base options, model path and delegate are all ignored and nothing is loaded in this
     * stub, whereas MediaPipe loads the model when the segmenter is created.
     */
    public static ImageSegmenter createFromOptions(Context context, ImageSegmenterOptions options) {
        return new ImageSegmenter(options);
    }

    /** One confidence mask: the opacity of each pixel, from 0 to 1. */
    public ImageSegmenterResult segmentForVideo(MPImage image, long timestampMs) {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        // A requested category mask is never produced in this stub.
        if (!options.outputConfidenceMasks) {
            return new ImageSegmenterResult(null);
        }
        Bitmap bitmap = image.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        for (int p : pixels) {
            buffer.putFloat((p >>> 24) / 255f);
        }
        buffer.rewind();
        return new ImageSegmenterResult(Collections.singletonList(MPImage.ofFloats(buffer, w, h)));
    }

    /**
     * Runs synchronously on the caller's thread with no running-mode check, unlike MediaPipe,
     * which requires LIVE_STREAM mode and delivers results to the listener asynchronously.
     */
    public void segmentAsync(MPImage image, long timestampMs) {
        try {
            ImageSegmenterResult result = segmentForVideo(image, timestampMs);
            if (options.resultListener != null) {
                options.resultListener.run(result, image);
            }
        } catch (RuntimeException e) {
            if (options.errorListener != null) {
                options.errorListener.onError(e);
            }
        }
    }

    public static class ImageSegmenterOptions {
        RunningMode runningMode;
        BaseOptions baseOptions;
        boolean outputCategoryMask;
        boolean outputConfidenceMasks;
        OutputHandler.ResultListener<ImageSegmenterResult, MPImage> resultListener;
        ErrorListener errorListener;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final ImageSegmenterOptions o = new ImageSegmenterOptions();

            public Builder setRunningMode(RunningMode mode) {
                o.runningMode = mode;
                return this;
            }

            public Builder setBaseOptions(BaseOptions baseOptions) {
                o.baseOptions = baseOptions;
                return this;
            }

            public Builder setOutputCategoryMask(boolean b) {
                o.outputCategoryMask = b;
                return this;
            }

            public Builder setOutputConfidenceMasks(boolean b) {
                o.outputConfidenceMasks = b;
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<ImageSegmenterResult, MPImage> listener) {
                o.resultListener = listener;
                return this;
            }

            public Builder setErrorListener(ErrorListener listener) {
                o.errorListener = listener;
                return this;
            }

            public ImageSegmenterOptions build() {
                return o;
            }
        }
    }
}
