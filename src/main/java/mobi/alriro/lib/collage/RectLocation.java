/*
 * Implements Layout by storing just a location rectangle. Each edge-change call shifts one side of
 * the stored rect by the delta, the neighbour-adding calls do nothing, and getName returns null.
 */
package mobi.alriro.lib.collage;

import android.graphics.RectF;

import collage.layout.Layout;

public class RectLocation implements Layout {
	private RectF rect = new RectF();
	@Override
	public String getName() {
		return null;
	}

	@Override
	public void addLeftLayout(Layout layout) {
		return;
	}

	@Override
	public void addRightLayout(Layout layout) {
		return;
	}

	@Override
	public void addTopLayout(Layout layout) {
		return;
	}

	@Override
	public void addBottomLayout(Layout layout) {
		return;
	}

	@Override
	public void changeTopMobile(float yValue) {
		// A positive value moves the top edge down and shrinks the height; top 10 with yValue 5
		// becomes 15.
		rect.top += yValue;
	}

	@Override
	public void changeBottomMobile(float yValue) {
		rect.bottom += yValue;
	}

	@Override
	public void changeLeftMobile(float xValue) {
		rect.left += xValue;
	}

	@Override
	public void changeRightMobile(float xValue) {
		rect.right += xValue;
	}


	@Override
	public void setLocationRect(RectF locationRect) {
		rect.set(locationRect);
		
	}

	@Override
	public void getLocationRect(RectF locationRect) {
		// Copies into the caller's RectF, so the caller cannot alter the stored rect through it.
		locationRect.set(rect);
		
	}
	
	public float getRectHeight(){
		return rect.height();
	}
	public float getRectWidth(){
		return rect.width();
	}

}
