package mobi.alriro.mycollage.shadow;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * A rectangle shadow, rounded by setRoundSize, over the bounds given to setParameter.
 */
public class ShadowRect extends ShadowPath {
	private float roundSize;

	public void setRoundSize(float roundSize) {
		this.roundSize = roundSize;
	}

	@Override
	public void setParameter(ZDepthParam param, int left, int top, int right, int bottom) {
		super.setParameter(param, 0, 0, right, bottom);
		Path rect = new Path();
		rect.addRoundRect(new RectF(left, top, right, bottom), roundSize, roundSize, Path.Direction.CW);
		setPath(rect);
	}
}
