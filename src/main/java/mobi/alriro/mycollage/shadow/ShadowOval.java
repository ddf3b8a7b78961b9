package mobi.alriro.mycollage.shadow;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * An oval shadow inscribed in the bounds given to setParameter.
 */
public class ShadowOval extends ShadowPath {

	@Override
	public void setParameter(ZDepthParam param, int left, int top, int right, int bottom) {
		super.setParameter(param, 0, 0, right, bottom);
		Path oval = new Path();
		oval.addOval(new RectF(left, top, right, bottom), Path.Direction.CW);
		setPath(oval);
	}
}
