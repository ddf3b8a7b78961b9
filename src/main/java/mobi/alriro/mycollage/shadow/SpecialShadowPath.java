/*
 * Renders a path's shadow as a blurred silhouette of the path's filled shape with its edge band
 * trimmed away. onDraw records the canvas size into width and height, which drawInBitmap then uses
 * to size its offscreen bitmap. It pulls the alpha mask out of that bitmap with a blurred,
 * half-transparent paint and draws the mask shifted by a quarter of the blur offset. A later
 * onDraw replaces any size given to setSize, so setSize only matters for drawInBitmap calls made
 * before the first onDraw.
 */
package mobi.alriro.mycollage.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import util.DensityUtil;

public class SpecialShadowPath extends ShadowPath {

	private Paint mTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Context mContext;
	/**
	 * Width of the band erased along the outline, multiplied by drawInBitmap's scale;
	 * setStrokeWidth stores twice the value it is given.
	 */
	private float strokeWidth = 6f;

	public SpecialShadowPath(Context mContext) {
		this.mContext = mContext;
	}

	private int width;
	private int height;

	/**
	 * Returns an ARGB_4444 bitmap of width by height holding the filled path with a stroke of
	 * strokeWidth*scale cut away along its outline, so the kept shape is inset by half that
	 * stroke. For example, a width of 6 at scale 1 trims 3px from each edge. When param is null
	 * the bitmap stays transparent. Both sizes must be positive, or createBitmap throws.
	 */
	public Bitmap drawInBitmap(float scale) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);
		Canvas canvasTemp = new Canvas(bitmap);
		canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvasTemp.drawColor(0);

		if (param != null) {

			canvasTemp.translate(offsetPoint.x, offsetPoint.y);

			// 填充路径，再用描边挖掉边缘
			p.setStyle(Paint.Style.FILL);
			canvasTemp.drawPath(path, p);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(strokeWidth * scale);
			// DST_OUT removes existing pixels wherever the stroke covers them, so this pass erases
			// instead of painting.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			canvasTemp.drawPath(path, p);
			p.setXfermode(null);

			canvasTemp.translate(-offsetPoint.x, -offsetPoint.y);

		}

		return bitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Recording the canvas size here makes drawInBitmap's bitmap match the canvas being drawn
		// on.
		width = canvas.getWidth();
		height = canvas.getHeight();
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// This alpha and blur apply to the extracted mask. extractAlpha blurs with the paint's
		// mask filter and writes into offset where the mask's top-left corner sits relative to the
		// source bitmap.
		p.setAlpha(112);
		p.setMaskFilter(new BlurMaskFilter(16, BlurMaskFilter.Blur.NORMAL));

		int offset[] = new int[2];
		Bitmap shadow = drawInBitmap(1);
		Bitmap shadow2 = shadow.extractAlpha(p, offset);
		// Integer division by 4 truncates toward zero; for example, an offset of -16 becomes -4.
		// That value goes to dpToPx, and the canvas is moved by the negated result and then moved
		// back after drawing.
		canvas.translate(
				-DensityUtil.dpToPx(mContext, offset[0]/4),
				-DensityUtil.dpToPx(mContext, offset[1]/4));
		canvas.drawBitmap(shadow2, 0, 0, p);
		canvas.translate(DensityUtil.dpToPx(mContext, offset[0]/4),
				DensityUtil.dpToPx(mContext, offset[1]/4));

		// The extracted mask is recycled right after use, because every onDraw builds a new one.
		shadow2.recycle();
	}

	@Override
	public void setParameter(ZDepthParam param, int x, int y, int curveX,
			int curveY) {
		// Does the same bookkeeping as the base class, but the colors and blurs go into this
		// class's own two Paint fields.
		this.param = param;
		offsetPoint.x = x;
		offsetPoint.y = y;
		// 初始化阴影效果
		mTopPaint.setColor(Color.argb(param.mAlphaTopShadow, 0, 0, 0));
		if (0 < param.mBlurTopShadowPx) {
			mTopPaint.setMaskFilter(new BlurMaskFilter(param.mBlurTopShadowPx,
					BlurMaskFilter.Blur.NORMAL));
		} else {
			mTopPaint.setMaskFilter(null);
		}

		mBottomPaint.setColor(Color.argb(param.mAlphaBottomShadow, 0, 0, 0));
		if (0 < param.mBlurBottomShadowPx) {
			mBottomPaint.setMaskFilter(new BlurMaskFilter(
					param.mBlurBottomShadowPx, BlurMaskFilter.Blur.NORMAL));
		} else {
			mBottomPaint.setMaskFilter(null);
		}
	}

	@Override
	public void setPath(Path path) {
		super.setPath(path);
		this.path = path;
	}

	/**
	 * Sets the bitmap size used by drawInBitmap before any onDraw has run.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Doubling makes the inset equal to the given value, because only the half of the stroke that
	 * lies inside the outline erases filled pixels; for example, 3 is stored as 6 and trims 3px at
	 * scale 1.
	 */
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth * 2;
	}

}
