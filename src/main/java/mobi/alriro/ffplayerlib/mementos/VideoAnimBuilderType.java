/*
 * Enum of eight video animation builder kinds, starting with NONE.
 */
package mobi.alriro.ffplayerlib.mementos;

public enum VideoAnimBuilderType {
    NONE,
    LEFT_TOP,
    LEFT,
    RIGHT_BOTTOM,
    RIGHT,
    ZOOM_BIG,
    ZOOM_MIN,
    OUT_MIN,
}
