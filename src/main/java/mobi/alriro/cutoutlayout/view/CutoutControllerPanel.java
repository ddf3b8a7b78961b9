/*
 * Draws a blue four-sided outline with a zoom icon over the image this view shows, and tracks
 * whether a press landed on that icon. The owner supplies four corner points through setPts and
 * turns drawing on with setIshape; each setter invalidates, so onDraw redraws with the new values.
 * drawOutline sets the icon's bounds each frame. hitTestZoom and onTouchEvent read those bounds,
 * so a hit test only matches where the icon was last drawn.
 */
package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import util.DensityUtil;

import mobi.alriro.cutoutlayout.R;

public class CutoutControllerPanel extends ImageView
{

	private float handleRadius ;// 15;

	private Drawable zoomIcon;
	private boolean pressed;

	/**
	 * Four x,y pairs. Pairs 0-1 and 2-3 are opposite corners, and 4-5 and 6-7 are the other two.
	 * Edges join 0-1 to both 6-7 and 4-5, and join 2-3 to both of those as well. The zoom icon
	 * sits on 2-3.
	 */
	private float[] pts;
	private boolean ishape;
	private float margin;
	/**
	 * When true, x values are used as given; otherwise offset is added to each x. Every y is
	 * shifted by margin either way.
	 */
	private boolean accordant;
	private float offset;

	public CutoutControllerPanel(Context context) {
		this(context, null);
	}

	public CutoutControllerPanel(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public CutoutControllerPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handleRadius = DensityUtil.dpToPx(getContext(),15);
		zoomIcon = getResources().getDrawable(R.drawable.sticker_zoom);
	}

	public void drawOutline(Canvas canvas){
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#4285f4"));
		paint.setStrokeWidth(DensityUtil.dpToPx(getContext(),2));
		canvas.drawLine(accordant ?pts[0] : pts[0] + offset, pts[1] + margin , accordant ?pts[6] : pts[6] + offset, pts[7] + margin, paint);
		canvas.drawLine(accordant ?pts[0] : pts[0] + offset, pts[1] + margin , accordant ?pts[4] : pts[4] + offset, pts[5] + margin, paint);
		canvas.drawLine(accordant ?pts[4] : pts[4] + offset, pts[5] + margin , accordant ?pts[2] : pts[2] + offset, pts[3] + margin, paint);
		canvas.drawLine(accordant ?pts[6] : pts[6] + offset, pts[7] + margin , accordant ?pts[2] : pts[2] + offset, pts[3] + margin, paint);
		zoomIcon.setBounds((int) (( accordant ?pts[2] : pts[2] + offset )- handleRadius), (int) (pts[3] + margin
				- handleRadius),(int) (( accordant ?pts[2] : pts[2] + offset ) + handleRadius) ,(int) (pts[3] + margin + handleRadius));
		zoomIcon.draw(canvas);

	}

	public boolean hitTestZoom(MotionEvent event) {
		Rect rect = zoomIcon.copyBounds();
		// Grows the last drawn icon bounds by 4 px on every side, so touches just outside the icon
		// still count.
		rect.inset(-4,-4);
		return rect.contains((int) event.getX(), (int) event.getY());
	}

	public float getMargin() {
		return margin;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(ishape && pts != null)
		drawOutline(canvas);
	}

	// Panel clicks are not forwarded.
	public void setOnClickListener(OnPanelClickListener onClickListener) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down event decides pressed; moves and ups keep the value, and every event is
		// still passed on to ImageView.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(hitTestZoom(event)){
				pressed = true;
			}else {
				pressed = false;
			}
		}
		return super.onTouchEvent(event);
	}

	public interface OnPanelClickListener {
	}

	public void setAccordant(boolean accordant) {
		this.accordant  = accordant;
		invalidate();
	}

	public void setIshape(boolean ishape) {
		this.ishape = ishape;
		invalidate();
	}

	public void setPts(float[] pts) {
		this.pts = pts;
		invalidate();
	}
}
