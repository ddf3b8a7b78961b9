// Stand-in for MediaPipe tasks-vision (not served; native with a tflite model): a plain segmenter
// whose confidence for each pixel is that pixel's opacity. Only the members the app calls.
package com.google.mediapipe.tasks.vision.imagesegmenter;

import com.google.mediapipe.framework.image.MPImage;

import java.util.List;
import java.util.Optional;

public class ImageSegmenterResult {
    private final List<MPImage> confidenceMasks;

    ImageSegmenterResult(List<MPImage> confidenceMasks) {
        this.confidenceMasks = confidenceMasks;
    }

    public Optional<List<MPImage>> confidenceMasks() {
        return Optional.ofNullable(confidenceMasks);
    }
}
