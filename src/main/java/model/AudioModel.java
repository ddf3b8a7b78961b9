package model;

/**
 * How a video project plays its sound when the clips play backwards.
 */
public enum AudioModel {
    REVERSE
}
