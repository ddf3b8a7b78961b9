/*
 * Mutable two-dimensional double vector, used here to measure the angle a touch point sweeps
 * around a centre.
 */
package mobi.alriro.lib.sticker.util;

import java.io.Serializable;

/**
 * 二维向量
 */
public class Vector2D implements Serializable {
	private static final long serialVersionUID = -1844534518528011982L;
	protected double x;
	protected double y;

	/**
	 * 构造函数
	 **/
	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Difference of the two polar angles in radians, not wrapped, so the result can lie anywhere
	 * in (-2π, 2π).
	 */
	public double angleTo(Vector2D v) {
		return Math.atan2(y, x) - Math.atan2(v.y, v.x);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public Object clone() {
		return new Vector2D(this.x, this.y);
	}

	/**
	 * Changes this vector in place and returns it, so calls can be chained.
	 */
	public Vector2D subtract(Vector2D v) {
		this.x -= v.getX();
		this.y -= v.getY();
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Vector2D) {
			Vector2D v = (Vector2D) obj;
			if (v.x == this.x && v.y == this.y) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The sum is truncated, so equal vectors always give equal hashes.
		return (int)(x + y);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("[Vector2D x:");
		buf.append(x).append(" y:").append(y).append("]");
		return buf.toString();
	}
}
