package model;

/**
 * How a video project plays its clips backwards: not at all, reversed, or forwards and then
 * backwards, or backwards and then forwards.
 */
public enum ReverseModel {
    NONE,
    REVERSE,
    ORIGINAL_REVERSE,
    REVERSE_ORIGINAL
}
