/*
 * Shows a horizontal strip of colors that the user drags sideways, and the color under the view's
 * horizontal center becomes the selection. Hex strings are parsed into colors when the view is
 * built. Drag distances from a GestureDetector add up in xScroll, and each change clamps the
 * offset, re-runs the hit test and redraws. onSizeChanged sets drawLeft from the view width, so
 * the offset math only lines up after layout. setSelectPos re-derives xScroll so the chosen item
 * scrolls to the center, and only selections made by dragging reach the listener.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

public class TextColorSelectView extends View {
	private float drawLeft;
	private float xScroll;
	private int[] colors;
	private float itemWidth;
	private float itemHeight;
	private float padding;
	private Paint paint;
	private RectF itemRect;
	/**
	 * Parsed once per class load and shared by all instances; each instance parses it into its own
	 * colors array.
	 */
	public static final String[] colorStrs=getColor();

	private float barWidth;
	private GestureDetector mGesture;
	private boolean isNoneSelect;
	private float round;
	private float dip1;
	private Paint notPaint;
	private Paint seletPaint;
	/**
	 * -1 means nothing is selected; onDraw and getNowColor both test for it.
	 */
	private int selectPos=-1;
	private float touchX=-1;

	public TextColorSelectView(Context context) {
		super(context);
		iniView();
	}

	private static String[] getColor(){
		String allColor="#6c3a00\n#925617\n#bd8a56\n#dcb292\n#38302b\n#594a40\n#a6937d\n#ddd1c2\n#fededc\n#fbd1f0\n#ffadce\n#ff94ff\n#eb73d4\n#ff4aa4\n#fe01f3\n#cb0090\n#a0017c\n#6c015c\n#5e0212\n#6c0223\n#85020f\n#ad012a\n#fe0200\n#fc3a43\n#fd6404\n#fe9d00\n#fdcc49\n#fef201\n#fbfa98\n#000001\n#333233\n#626262\n#aaaba8\n#fdfdfe\n#e9ffb0\n#beea86\n#97ce28\n#8dde00\n#4a9102\n#226200\n#1f4300\n#003200\n#002a29\n#003d2e\n#016e61\n#01b16c\n#02c67f\n#0ac0ad\n#00e6c8\n#0afdfe\n#99fcfc\n#d3edfe\n#00c7fd\n#019dfd\n#0081fe\n#0035b0\n#050191\n#0d0050\n#13013a\n#2a066b\n#5327ad\n#8971cc\n#d8c5f5\n";
		// String.split drops trailing empty strings, so the final newline adds no entry.
		return allColor.split("\\n");
	}

	public TextColorSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private float getxScrollForSelet(int selectPos) {
		// Gives the offset that puts the left edge of item selectPos at the view center. With
		// itemWidth 100 and barWidth 1000, position 3 gives 300-500 = -200. After onSizeChanged,
		// the item's left edge drawLeft+padding-xScroll+pos*itemWidth works out to w/2+padding.
		return selectPos==-1?0:selectPos*itemWidth-barWidth/2;
	}

	private void iniView() {
		colors = new int[colorStrs.length] ;
		for (int i = 0; i < colorStrs.length; i++) {
			colors[i]= Color.parseColor(colorStrs[i]);
		}
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		padding= DensityUtil.dp2px(getContext(),2);
		itemWidth = DensityUtil.dp2px(getContext(),35);
		itemHeight = DensityUtil.dp2px(getContext(),35);
		drawLeft = DensityUtil.dp2px(getContext(),4);
		round = DensityUtil.dp2px(getContext(),8);
		dip1 = DensityUtil.dp2px(getContext(),2);
		// Total strip length, which both the centering in onSizeChanged and the scroll limits
		// depend on.
		barWidth = colors.length * itemWidth;

		seletPaint = new Paint();
		seletPaint.setStyle(Paint.Style.STROKE);
		seletPaint.setColor(Color.parseColor("#1A1A1A"));
		seletPaint.setStrokeWidth(dip1);
		seletPaint.setAntiAlias(true);

		notPaint = new Paint();
		notPaint.setStyle(Paint.Style.STROKE);
		notPaint.setColor(Color.parseColor("#1A1A1A"));
		notPaint.setStrokeWidth(dip1);
		notPaint.setAntiAlias(true);

		itemRect = new RectF();
		mGesture = new GestureDetector(getContext(), new MyGestureListener());
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is the previous x minus the current x, so dragging left gives a positive
			// value and moves the strip left.
			postXScroll(distanceX);
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}
	}

	private void postXScroll(float distanceX) {
		xScroll+= distanceX;
		// The clamp range runs from -barWidth/2, where the first item's left edge is at the
		// center, to +barWidth/2, where the strip's right end is at the center.
		float xScrollMax = getxScrollForSelet(colors.length);
		float xScrollMin= getxScrollForSelet(0);
		if (xScroll>xScrollMax){
			xScroll = xScrollMax;
		}
		if (xScroll<xScrollMin){
			xScroll = xScrollMin;
		}
		// The hit test runs after clamping, so the selection matches what is drawn.
		testSelectPos();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int length = colors.length;
		// Items are laid out left to right from this x, which moves opposite to xScroll.
		float dx = drawLeft+padding-xScroll;
		float startY = (getHeight()-itemHeight)/2;

		for (int i = 0; i < length; i++) {
			itemRect.set(dx, startY, dx+ itemWidth, startY+ itemHeight);
			dx += itemWidth;
			paint.setColor(colors[i]);
			// For each end item, a rounded rect plus a plain rect over its inner side squares the
			// inner corners, so only the strip's outer ends look rounded.
			if (i==0){
				canvas.drawRoundRect(itemRect,round,round,paint);
				canvas.drawRect(itemRect.left+round,itemRect.top,itemRect.right,itemRect.bottom,paint);
			}else if (i==length-1){
				canvas.drawRoundRect(itemRect,round,round,paint);
				canvas.drawRect(itemRect.left,itemRect.top,itemRect.right-round,itemRect.bottom,paint);
			}else {
				canvas.drawRect(itemRect, paint);
			}
		}
		if (selectPos!=-1){
			// The frame stays fixed near the view center whatever the scroll, since the strip
			// moves beneath it.
			float startX = (getWidth()-(itemWidth+padding))/2;
			itemRect.set(startX, startY, startX+ itemWidth, startY+ itemHeight);
			paint.setColor(colors[selectPos]);
			if (isNoneSelect){
				canvas.drawLine(itemRect.left,itemRect.bottom,itemRect.right,itemRect.top,notPaint);
			}
			canvas.drawRoundRect(itemRect,0,0,seletPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: w=1000 and barWidth=3000 give drawLeft=-1000, which puts the strip's midpoint
		// at the view's center.
		if (barWidth<w){
			drawLeft = (w-barWidth)/2;
		}else {
			drawLeft = -(barWidth/2-w/2f);
		}
		// drawLeft has just changed, so the offset for the current selection is recomputed.
		xScroll = getxScrollForSelet(selectPos);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGesture.onTouchEvent(event);
		// Returning true even for ACTION_DOWN keeps the rest of the gesture coming to this view.
		return true;
	}

	// Selects the color whose item lies under the horizontal center of the view
	private void testSelectPos() {
		float itemClickLeft = padding+ drawLeft -xScroll;
		for (int i = 0, colorsLength = colors.length; i < colorsLength; i++) {
			itemRect.set(itemClickLeft, padding, itemClickLeft + itemWidth, getHeight()-padding);
			// RectF.contains excludes the right edge, so at most one item matches; if that item is
			// already selected, nothing changes.
			if (itemRect.contains(getWidth() / 2f, itemHeight / 2) && selectPos!=i) {
				// The listener runs before selectPos is updated, so getSelectPos called inside the
				// callback still returns the previous position.
				if (listener!=null){
					listener.onSelectColor(colors[i]);
				}
				selectPos = i;
				return;
			}
			itemClickLeft += itemWidth;
		}
	}

	public void setListener(TextColorSelectListener listener) {
		this.listener = listener;
	}

	private TextColorSelectListener listener;
	public interface TextColorSelectListener{
		void onSelectColor(int color);
	}

	public void setSelectPos(int selectPos) {
		// Does not notify the listener; passing -1 resets xScroll to 0.
		if (this.selectPos!=selectPos) {
			this.selectPos=selectPos;
			xScroll = getxScrollForSelet(selectPos);
			invalidate();
		}
	}

	public int getSelectPos() {
		return selectPos;
	}

	/* When set, the selection frame is drawn crossed out */
	public boolean isNoneSelect() {
		return isNoneSelect;
	}

	public void setNoneSelect(boolean checkNone) {
		this.isNoneSelect = checkNone;
	}

	public int getNowColor(){
		// Returns 0 when nothing is selected.
		return selectPos!=-1?colors[selectPos]:0;
	}
}
