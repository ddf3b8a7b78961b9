/*
 * Builds one Android Path from the ShapePath items added to this collage cell, fitting each item
 * into the padded area by its gravity, and uses that path both for drawing and for touch hit
 * tests. Every edge move, padding, location or rounding change calls rebuildPath, which resets and
 * refills drawPath in place; the field is never reassigned, so the PullBtnDrawExecutor built in
 * the constructor keeps a reference to the same Path object. Items with an edge gravity take a
 * strip along that side, and the rectangle left over is added as the body of the cell.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import collage.layout.ShapePath;
import mobi.alriro.lib.collage.PullBtnDrawExecutor;
import mobi.alriro.lib.collage.ScreenScaler;

public class ShapePathImageLayout extends ImageLayout {

	/**
	 * Corner radius as a fraction of the padded width, so 0.1 on a 300-wide cell gives a radius of
	 * 30; 0 means square corners.
	 */
	protected float roundRatio;
	protected Path drawPath = new Path();
	/**
	 * Holds ShapePath items and is cast on every read; order matters because each edge-gravity
	 * item trims the leftover rectangle in turn.
	 */
	protected List pathItems;
	private PullBtnDrawExecutor layoutDraw;

	public ShapePathImageLayout(Context context) {
		super(context);
		pathItems = new ArrayList();
        layoutDraw = new PullBtnDrawExecutor(this, drawPath);
		setLayoutDraw(layoutDraw);
	}

	/**
	 * Creates pathItems and the draw executor the same way as the one-argument constructor.
	 */
	public ShapePathImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathItems = new ArrayList();
		layoutDraw = new PullBtnDrawExecutor(this, drawPath);
		setLayoutDraw(layoutDraw);
	}

	@Override
	public boolean isTouchInside(float x, float y) {
		// The point is in parent coordinates and is moved into the cell's own coordinates. The
		// region is clipped to the path's bounds truncated to ints, so fractional edges can lose
		// up to one pixel. Points outside locationRect return false without building a region.
		Region nRegion = new Region();

		boolean inside = false;
		if (drawPath != null){
			boolean inHen = false;
			RectF rF = new RectF();
			if (locationRect.contains(x, y)){
				x = x - locationRect.left;
				y = y - locationRect.top;
				drawPath.computeBounds(rF, true); // 计算精确边
				nRegion.setPath(
						drawPath,
						new Region((int) rF.left, (int) rF.top,
								(int) rF.right, (int) rF.bottom)); // 构造

				inHen = nRegion.contains((int)x, (int)y); // 判断点是否在区域内
			}
			inside = inHen;
		}
		return inside;
	}

	public void changeBottomMobile(float f) {
		// After the parent moves the edge, the path is rebuilt so drawing and hit tests follow the
		// new size.
		super.changeBottomMobile(f);
		rebuildPath();
	}

	public void changeLeftMobile(float f) {
		super.changeLeftMobile(f);
		rebuildPath();
	}

	public void changeRightMobile(float f) {
		super.changeRightMobile(f);
		rebuildPath();
	}

	public void changeTopMobile(float f) {
		super.changeTopMobile(f);
		rebuildPath();
	}

	public Path getDrawPath(){
		return drawPath;
	}

	public void addPathItem(ShapePath item) {
		pathItems.add(item);
	}

	public void rebuildPath() {

		// showRect is paddedRect moved to the origin, so every item is laid out in local
		// coordinates. canvaRect starts as the same rectangle and shrinks by each edge strip.
		RectF showRect = new RectF();
		showRect.set(paddedRect);
		float dx = showRect.left;
		float dy = showRect.top;
		showRect.offset(-dx, -dy);
		RectF canvaRect = new RectF(showRect);

		drawPath.reset();
		
		for (Object o : pathItems) {
			ShapePath pi = (ShapePath) o;
			Path p = pi.getPath();
			int gravity = pi.getGravity();

			Path tp = new Path(p);
			RectF tRect = new RectF();
			tp.computeBounds(tRect, false);

			if(gravity == Gravity.BOTTOM){
				// The item is scaled uniformly to the full width and placed on the bottom. For
				// example, with a 100x20 item in a 400x300 area, sc is 4, the strip is 80 high, t
				// is 220, and canvaRect.bottom drops from 300 to 220.
				float sc = showRect.width() / tRect.width();
				Matrix m = new Matrix();
				m.setScale(sc, sc);
				tp.transform(m);
				tp.computeBounds(tRect, false);
				float l = 0;
				float t = showRect.height() - tRect.height();

				canvaRect.bottom -= tRect.height();

				m = new Matrix();
				m.setTranslate(l, t);
				tp.transform(m);

				drawPath.addPath(tp);

			}else if(gravity == Gravity.TOP){

				float sc = showRect.width() / tRect.width();
				Matrix m = new Matrix();
				m.setScale(sc, sc);
				tp.transform(m);
				tp.computeBounds(tRect, false);
				float l = 0;
				float t = 0;

				canvaRect.top += tRect.height();

				m = new Matrix();
				m.setTranslate(l, t);
				tp.transform(m);

				drawPath.addPath(tp);

			}else if(gravity == Gravity.RIGHT){

				// The item is scaled to the full height; l pushes it against the right edge and
				// canvaRect.right shrinks by its scaled width.
				float sc = showRect.height() / tRect.height();
				Matrix m = new Matrix();
				m.setScale(sc, sc);
				tp.transform(m);
				tp.computeBounds(tRect, false);
				float l = showRect.width() - tRect.width();
				float t = 0;

				canvaRect.right -= tRect.width();

				m = new Matrix();
				m.setTranslate(l, t);
				tp.transform(m);

				drawPath.addPath(tp);

			}else if(gravity == Gravity.LEFT){

				float sc = showRect.height() / tRect.height();
				Matrix m = new Matrix();
				m.setScale(sc, sc);
				tp.transform(m);
				tp.computeBounds(tRect, false);
				float l = 0;
				float t = 0;

				canvaRect.left += tRect.width();

				m = new Matrix();
				m.setTranslate(l, t);
				tp.transform(m);

				drawPath.addPath(tp);

			}else if(gravity == Gravity.NO_GRAVITY){
				// The clip regions are bounded by a 1000dp square from the origin, and anything
				// beyond it is dropped. The item is moved back by the padding and intersected with
				// paddedRect, which is still in parent coordinates. The result is then shifted by
				// -dx, -dy into local coordinates.
				float maxheight = ScreenScaler.getInstance().scaleDp(1000f);

				getPaddingLayout();
				float l = -getPaddingLayout();
				float t = -getPaddingLayout();

				Matrix m = new Matrix();
				m.postTranslate(l, t);
				tp.transform(m);

				tp.computeBounds(tRect, false);

				Path shaper =  new Path();
				if(0 != roundRatio){
					float r = roundRatio * paddedRect.width();

					shaper.addRoundRect(paddedRect, r, r, Path.Direction.CCW);
				}else {
					shaper.addRect(paddedRect, Path.Direction.CCW);
				}

				Rect ms = new Rect(0,0,(int)maxheight,(int)maxheight);

				{
					Region mr = new Region(ms);
					Region tpr = new Region(ms);

					tpr.setPath(tp, new Region(ms));

					mr.setPath(shaper, new Region(ms));
					mr.op(tpr, Region.Op.INTERSECT); // 取交图层
					// RegionIterator yields the intersection as disjoint pixel rectangles, so the
					// added path is a union of rectangles rather than the original curve.
					RegionIterator iter = new RegionIterator(mr);
					Rect r = new Rect();

					Path p1 = new Path();

					while (iter.next(r)) {
						p1.addRect(new RectF(r),
								Path.Direction.CCW);
					}

					{
						float ml = -dx;
						float mt = -dy;

						m = new Matrix();
						m.setTranslate(ml, mt);
						p1.transform(m);
					}

					drawPath.addPath(p1);
				}
			}else if(gravity == Gravity.CENTER){
				{
					Matrix m = new Matrix();
					// The item is scaled to fit inside showRect with its aspect kept and is
					// centred along the longer side. For example, a 100x100 item in a 200x400 area
					// gives sc 2 and top (400-200)/2 = 100.
					if (showRect.width() < showRect.height()) {
						float sc = showRect.width() / tRect.width();
						m.setScale(sc, sc);
						float top = showRect.height() - sc * tRect.height();
						top /= 2;
						m.postTranslate(0, top);
						Log.e("postTranslate","top=" +  top +"------scale="+sc+
								"------showRect.width() ="+showRect.width()+ "------sRect.width() ="+tRect.width()+
								"------sRect.height() ="+tRect.height() + "------showRect.height() ="+showRect.height());
					} else {
						float sc = showRect.height() / tRect.height();
						m.setScale(sc, sc);
						float l = showRect.width() - sc * tRect.width();
						l /= 2;
						m.postTranslate(l, 0);

						Log.e("postTranslate","left=" +  l +"------scale="+sc+
								"------showRect.width() ="+showRect.width()+ "------sRect.width() ="+tRect.width()+
								"------sRect.height() ="+tRect.height() + "------showRect.height() ="+showRect.height());
					}

					tp.transform(m);
					tp.computeBounds(tRect, false);

					Path shaper =  new Path();
					// With rounding, the fitted item is clipped to a rounded rectangle at the
					// origin through regions sized by the longer side. Without rounding, the
					// scaled path is added unclipped.
					if(0 != roundRatio){
						float r = roundRatio * paddedRect.width();

						RectF rect = new RectF(paddedRect);
						rect.offset(-dx, -dy);
						shaper.addRoundRect(rect, r, r, Path.Direction.CCW);

						float maxRect = Math.max(showRect.width(),showRect.height());



						Rect ms = new Rect(0,0,(int)maxRect,(int)maxRect);

						Region mr = new Region(ms);
						Region tpr = new Region(ms);

						tpr.setPath(tp, new Region(ms));

						mr.setPath(shaper, new Region(ms));
						mr.op(tpr, Region.Op.INTERSECT); // 取交图层
						RegionIterator iter = new RegionIterator(mr);
						Rect r1 = new Rect();

						Path p1 = new Path();

						while (iter.next(r1)) {
							p1.addRect(new RectF(r1),
									Path.Direction.CCW);
						}
						drawPath.addPath(p1);
					}

					else {
						drawPath.addPath(tp);
					}
				}


			}
		}

		// The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the corners
		// away from the single item's strip are rounded. For BOTTOM, only the two top corners get
		// r. A single CENTER or NO_GRAVITY item matches no case here and adds nothing.
		if (roundRatio != 0 && pathItems.size() == 1){
			float r = roundRatio * canvaRect.width();
			ShapePath pi = (ShapePath) pathItems.get(0);
			int gravity = pi.getGravity();
			if(gravity == Gravity.BOTTOM) {
				drawPath.addRoundRect(canvaRect, new float[]{r,r,r,r,0,0,0,0}, Path.Direction.CCW);
			}else if(gravity == Gravity.TOP) {
				drawPath.addRoundRect(canvaRect, new float[]{0,0,0,0,r,r,r,r}, Path.Direction.CCW);
			}else if(gravity == Gravity.RIGHT) {
				drawPath.addRoundRect(canvaRect, new float[]{r,r,0,0,0,0,r,r}, Path.Direction.CCW);
			}else if(gravity == Gravity.LEFT) {
				drawPath.addRoundRect(canvaRect, new float[]{0,0,r,r,r,r,0,0}, Path.Direction.CCW);
			}
		}else if(pathItems.size() != 1 || (((ShapePath) pathItems.get(0)).getGravity()!=Gravity.CENTER &&
                ((ShapePath) pathItems.get(0)).getGravity()!=Gravity.NO_GRAVITY)){
			drawPath.addRect(canvaRect, Path.Direction.CCW);
		}

		drawPath.close();
	}

	public void setLayoutRound(float r){
		// The path is rebuilt before invalidate so the redraw uses the new corners.
		roundRatio = r;
		rebuildPath();
		invalidate();
	}

	@Override
	public void setLocationRect(RectF lr){
		super.setLocationRect(lr);
		rebuildPath();
	}



	@Override
	public void setPaddingLayout(float paddingLayout) {
		super.setPaddingLayout(paddingLayout);
		// requestLayout follows the rebuild because padding changes the measured content as well
		// as the shape.
		rebuildPath();
		requestLayout();
	}
}
