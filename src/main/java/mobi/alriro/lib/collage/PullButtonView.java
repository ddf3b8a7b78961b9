/*
 * A square ImageView used as a pull button, sized through ScreenScaler and placed in a
 * RelativeLayout by its margins.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PullButtonView extends ImageView {
	private float size = ScreenScaler.getInstance().scaleDp(50);

	public PullButtonView(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams((int)size,(int)size));
	}

	public void moveCenterTo(float x,float y){
		RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		// Subtracts half the size to centre the button, so size 50 at x 100 gives leftMargin 75.
		// The existing params are edited in place.
		buttonLayoutParams.leftMargin = (int) (x - size/2);
		buttonLayoutParams.topMargin = (int) (y - size/2);
	}
}
