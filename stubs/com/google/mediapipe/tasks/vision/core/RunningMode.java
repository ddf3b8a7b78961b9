// Stand-in for MediaPipe tasks-vision (not served; native with a tflite model): a plain segmenter
// whose confidence for each pixel is that pixel's opacity. Only the members the app calls.
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode { IMAGE, VIDEO, LIVE_STREAM }
