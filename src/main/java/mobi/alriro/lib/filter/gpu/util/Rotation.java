package mobi.alriro.lib.filter.gpu.util;

/**
 * Clockwise rotation of a texture, in quarter turns.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public int asInt() {
        return ordinal() * 90;
    }
}
