/*
 * Draws a cell outline given as lists of PointF: a one-point list starts a new contour with
 * moveTo, a three-point list adds a cubic curve, and other sizes are skipped. Moving the top or
 * bottom edge shifts every list except those marked constant by index, and a padding change
 * rescales all points. After each change the Path is rebuilt and handed to the PullBtnDrawExecutor
 * through setPath.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.lib.collage.PullBtnDrawExecutor;

public class TranslationLayout extends ImageLayout {

	/**
	 * Each element is a List of PointF in the cell's local coordinates.
	 */
	private List pointLists = new ArrayList();
	private PullBtnDrawExecutor layoutDraw4;
	/**
	 * Indices of point lists that stay fixed. The scan walks them with one cursor, so they must be
	 * ascending. While this is null, vertical edge moves shift no points at all.
	 */
	private List constIndices;
	/**
	 * A value of -1 means the unpadded width has not been recorded yet.
	 */
	private float baseWidth = -1;
	private float currentWidth = -1;

	public TranslationLayout(Context context) {
		super(context);
		layoutDraw4 = new PullBtnDrawExecutor(this, new Path());
		setLayoutDraw(layoutDraw4);
	}

	public TranslationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutDraw4 = new PullBtnDrawExecutor(this, new Path());
		setLayoutDraw(layoutDraw4);
	}

	public void changeBottomMobile(float f) {
		super.changeBottomMobile(f);
		// For example, with constIndices [0, 2] and four lists, lists 1 and 3 move by f. With [2,
		// 0], the cursor waits for 2 and never matches 0, so list 0 moves.
		int constPos = 0;
		for (int i = 0; i < pointLists.size(); i++) {
			List pointList = (List) pointLists.get(i);
			if (constIndices == null) {
				// 没有固定点时不移动
			} else if (constPos < constIndices.size()
					&& i == ((Integer) constIndices.get(constPos)).intValue()) {
				constPos++;
			} else {
				for (Object pi : pointList) {
					((PointF) pi).y += f;
				}
			}
		}
		rebuildPath();
	}

	public void changeLeftMobile(float f) {
		// Horizontal moves resize the cell through the parent but leave the points and path
		// untouched.
		super.changeLeftMobile(f);
	}

	public void changeRightMobile(float f) {
		super.changeRightMobile(f);
	}

	public void changeTopMobile(float f) {
		super.changeTopMobile(f);
		int constPos = 0;
		for (int i = 0; i < pointLists.size(); i++) {
			List pointList = (List) pointLists.get(i);
			if (constIndices == null) {
				// 没有固定点时不移动
			} else if (constPos < constIndices.size()
					&& i == ((Integer) constIndices.get(constPos)).intValue()) {
				constPos++;
			} else {
				for (Object pi : pointList) {
					((PointF) pi).y -= f;
				}
			}
		}
		rebuildPath();
	}

	public void rebuildPath() {
		Path p = new Path();

		for (Object objectList : pointLists) {
			List<PointF> pointList = (List<PointF>) objectList;
			// If the first list is a curve rather than a single point, Path starts that curve from
			// (0,0).
			if (pointList.size() == 1) {
				p.moveTo(pointList.get(0).x, pointList.get(0).y);
			} else if (pointList.size() == 3) {
				p.cubicTo(pointList.get(0).x, pointList.get(0).y,
						pointList.get(1).x, pointList.get(1).y,
						pointList.get(2).x, pointList.get(2).y);
			}
		}
		p.close();
		this.layoutDraw4.setPath(p);
	}

	public void setConstDot(List<Integer> constDot) {
		constIndices = constDot;
	}

	@Override
	public void setPaddingLayout(float paddingLayout) {
		if (baseWidth == -1) {
			// This is recorded once, before super applies the padding, so baseWidth is the
			// unpadded width.
			currentWidth = baseWidth = paddedRect.width();
		}
		super.setPaddingLayout(paddingLayout);
		float newWidth = baseWidth - paddingLayout * 4f;
		// The ratio is taken against the previous width, so scaling stacks correctly. For example,
		// with base 400, padding 10 gives 360 and a scale of 0.9; padding 5 then gives 380 and a
		// scale of 380/360. Points are scaled about the origin on both axes.
		float tileScale = newWidth / currentWidth;
		currentWidth = newWidth;
		Iterator iterator = pointLists.iterator();
		while (iterator.hasNext()) {
			List ps = (List) iterator.next();
			for (Object po : ps) {
				PointF p = (PointF) po;
				p.set(p.x * tileScale, p.y * tileScale);
			}
		}
		rebuildPath();
	}
}
