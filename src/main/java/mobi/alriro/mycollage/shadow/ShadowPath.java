/*
 * Draws one path twice as a drop shadow, first with the top-shadow paint and then with the
 * bottom-shadow paint, each shifted diagonally by its own offset from ZDepthParam. setParameter
 * must run before onDraw draws anything. It stores the param and the drawing offset, and it sets
 * both paints to black with the param's alpha and an optional blur. setPath supplies the shape,
 * which is read again on every draw.
 */
package mobi.alriro.mycollage.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class ShadowPath implements Shadow{

	protected ZDepthParam param;

	private ShapeDrawable mTopShadow = new ShapeDrawable(new RectShape());
    private ShapeDrawable mBottomShadow = new ShapeDrawable(new RectShape());

    protected Path path = new Path();
    protected PointF offsetPoint = new PointF();

	@Override
	public void onDraw(Canvas canvas) {

		if (param != null) {

			// Each translation is undone in reverse order, so the canvas matrix is left as it was
			// found.
			canvas.translate(offsetPoint.x, offsetPoint.y);

			// 画阴影效果
			
			canvas.translate(param.mOffsetYTopShadowPx, param.mOffsetYTopShadowPx);
			canvas.drawPath(path,mTopShadow.getPaint());
			
			// The top offset is removed before the bottom one is applied, so the two offsets never
			// add up.
			canvas.translate(-param.mOffsetYTopShadowPx, -param.mOffsetYTopShadowPx);

			canvas.translate(param.mOffsetYBottomShadowPx, param.mOffsetYBottomShadowPx);
			canvas.drawPath(path,mBottomShadow.getPaint());
			canvas.translate(-param.mOffsetYBottomShadowPx, -param.mOffsetYBottomShadowPx);

			canvas.translate(-offsetPoint.x, -offsetPoint.y);

		}
	}

	/**
	 * The second and third arguments become the drawing offset; curveX and curveY are not read.
	 */
	@Override
	public void setParameter(ZDepthParam param, int x, int y,
			int curveX, int curveY) {
		this.param = param;
		offsetPoint.x = x;
		offsetPoint.y = y;
		// 初始化阴影效果
		mTopShadow.getPaint().setColor(
				Color.argb(param.mAlphaTopShadow, 0, 0, 0));
		// A blur radius of zero or less clears any mask filter left by an earlier call, so the
		// shadow is drawn with hard edges.
		if ( 0 < param.mBlurTopShadowPx) {
			mTopShadow.getPaint().setMaskFilter(
					new BlurMaskFilter(param.mBlurTopShadowPx,
							BlurMaskFilter.Blur.NORMAL));
		} else {
            mTopShadow.getPaint().setMaskFilter(null);
		}

		mBottomShadow.getPaint().setColor(
				Color.argb(param.mAlphaBottomShadow, 0, 0, 0));
		if ( 0 < param.mBlurBottomShadowPx) {
			mBottomShadow.getPaint().setMaskFilter(
					new BlurMaskFilter(param.mBlurBottomShadowPx,
							BlurMaskFilter.Blur.NORMAL));
		} else {
            mBottomShadow.getPaint().setMaskFilter(null);
		}
	}

	/**
	 * Stores the caller's Path object itself, so later changes to that path show up in the next
	 * onDraw.
	 */
	public void setPath(Path path) {
		this.path = path;
	}

}
