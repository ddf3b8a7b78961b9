/*
 * Plain data holder for a sprite's position, size, velocity, transform matrix and visibility flag.
 */
package mobi.alriro.lib.sticker.util;

import android.graphics.Matrix;

public abstract class BaseSprite {
	// 位置描述属性
	public float x;
	public float y;
	public float z;
	public float width;
	public float height;
	// 影响位置和可视的属性
	public float velocityX;
	public float velocityY;
	public float velocityZ;

	// 其它控制的属性
	public Matrix transform;

	public boolean isVisible = true;
}
