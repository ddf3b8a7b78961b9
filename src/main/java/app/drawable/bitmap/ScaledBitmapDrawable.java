/*
 * Draws a bitmap at its own pixel size. Every size query reports that size, and alpha and the
 * color filter go through one shared Paint. A null bitmap gives a 0 by 0 drawable that draws
 * nothing.
 */
package app.drawable.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ScaledBitmapDrawable extends Drawable {
	protected PorterDuffXfermode xfermode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_IN);
	protected Paint paint;
	protected Bitmap bitmap;
	protected RectF boundsF;
	protected Rect bounds;
	protected int width;
	protected int height;
	private float offsetX=0;
	private float offsetY=0;

	public ScaledBitmapDrawable(Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			this.width = this.bitmap.getWidth();
			this.height = this.bitmap.getHeight();
		} else {
			this.width = 0;
			this.height = 0;
		}
		this.paint = new Paint();
		this.paint.setDither(true);
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);

		// Fixed at construction from the bitmap size. draw uses it as both source and destination,
		// so the bitmap is drawn unscaled at the canvas origin, whatever bounds are set on the
		// Drawable.
		this.bounds = new Rect(0, 0, this.width, this.height);
		this.boundsF = new RectF(this.bounds);
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// A recycled bitmap is skipped, since drawing one throws.
		if (this.bitmap == null || this.bitmap.isRecycled()) {
			// nothing to draw
		} else {
			canvas.drawBitmap(this.bitmap, this.bounds, this.bounds, this.paint);
		}

	}

	@Override
	public int getIntrinsicHeight() {
		return this.height;
	}

	@Override
	public int getIntrinsicWidth() {
		return this.width;
	}

	@Override
	public int getMinimumHeight() {
		return this.height;
	}

	@Override
	public int getMinimumWidth() {
		return this.width;
	}

	@Override
	public int getOpacity() {
		// Always reported as translucent, whatever the bitmap's pixels hold.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);
	}

}
