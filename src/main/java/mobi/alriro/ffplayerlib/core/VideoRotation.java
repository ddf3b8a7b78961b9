package mobi.alriro.ffplayerlib.core;

/**
 * Rotation of a project's output video.
 */
public enum VideoRotation {
    ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
}
