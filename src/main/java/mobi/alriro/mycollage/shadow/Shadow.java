/*
 * Contract for a canvas shadow: configure it with setParameter, then draw it with onDraw.
 */
package mobi.alriro.mycollage.shadow;

import android.graphics.Canvas;

public interface Shadow {

	public void onDraw(Canvas canvas);

	public void setParameter(ZDepthParam param,int width,int height,int curveX,int curveY);

}
