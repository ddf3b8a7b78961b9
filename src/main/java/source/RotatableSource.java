/*
 * Exposes the source's rotation as one float for callers to read.
 */
package source;

/**
 * 带旋转角度的媒体源
 */
public interface RotatableSource {

    float getRotate();
}
