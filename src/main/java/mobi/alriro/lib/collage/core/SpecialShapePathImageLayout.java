/*
 * Builds the drawing and touch path of a collage cell from ShapePath items, stretching every item
 * to fill the whole padded area regardless of its gravity. Each item is optionally clipped to a
 * rounded rectangle with an exact path intersection. Rebuilds happen in place on drawPath whenever
 * an edge moves or the rounding, location or padding changes. Only the one-argument constructor
 * installs a ShapeImageDraw.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import collage.layout.ShapePath;
import mobi.alriro.lib.collage.ShapeImageDraw;

public class SpecialShapePathImageLayout extends ImageLayout {

	/**
	 * Corner radius as a fraction of the padded width; 0 leaves the items unclipped.
	 */
	private float roundRatio;
	private Path drawPath;
	protected List pathItems;

	public SpecialShapePathImageLayout(Context context) {
		super(context);
		pathItems = new ArrayList();
		drawPath = new Path();

		setLayoutDraw(new ShapeImageDraw(this, drawPath));
	}

	/**
	 * Constructor used when the view is inflated from layout XML.
	 */
	public SpecialShapePathImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathItems = new ArrayList();
		drawPath = new Path();
	}

	@Override
	public boolean isTouchInside(float x, float y) {
		// The hit test matches the other shape layout: the point is moved into local coordinates
		// and tested against a region clipped to the path's integer bounds.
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
		// Each item is scaled separately on x and y to exactly fill showRect. For example, a
		// 50x100 item in a 300x200 area gets sx 6 and sy 2. The centring offset then comes out to
		// zero in both branches.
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

			Path tp = new Path(p);
			RectF tRect = new RectF();
			tp.computeBounds(tRect, false);

			Matrix m = new Matrix();
			if (showRect.width() < showRect.height()) {
				float sx = showRect.width() / tRect.width();
				float sy = showRect.height() / tRect.height();
				m.setScale(sx, sy);
				float top = (showRect.height() - sy * tRect.height()) / 2;
				m.postTranslate(0, top);
			} else {
				float sx = showRect.width() / tRect.width();
				float sy = showRect.height() / tRect.height();
				m.setScale(sx, sy);
				float l = (showRect.width() - sx * tRect.width()) / 2;
				m.postTranslate(l, 0);
			}

			tp.transform(m);
			tp.computeBounds(tRect, false);

			Path shaper =  new Path();
			if(0 != roundRatio){
				float r = roundRatio * paddedRect.width();

				RectF rect = new RectF(paddedRect);
				rect.offset(-dx, -dy);
				shaper.addRoundRect(rect, r, r, Path.Direction.CCW);

				Path p1 = new Path();
				// Path.op gives the geometric intersection with the rounded rectangle, so curves
				// stay smooth instead of turning into pixel rectangles.
				p1.op(tp, shaper, Path.Op.INTERSECT);
				drawPath.addPath(p1);
			}
			else {
				drawPath.addPath(tp);
			}
		}

		// The full showRect is added, since canvaRect is never trimmed here, unless there is
		// exactly one item and its gravity is CENTER. An empty list still gets the rectangle.
		if (pathItems.size()!=1 || ((ShapePath)pathItems.get(0)).getGravity() != Gravity.CENTER){
			drawPath.addRect(canvaRect, Path.Direction.CCW);
		}

		drawPath.close();
	}

	public void updateView(View v){

	}

	public void setLayoutRound(float r){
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
		updateView(this);
		rebuildPath();
		requestLayout();
	}
}
