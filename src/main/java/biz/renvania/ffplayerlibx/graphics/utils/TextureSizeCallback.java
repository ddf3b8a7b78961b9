/*
 * Supplies a texture size on demand as a Point.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Point;

public interface TextureSizeCallback {
    Point getSize();
}
