/*
 * Custom view that draws a stored path, as an outline by default or filled when the filled flag is
 * set, and can overlay a template name in yellow text. The constructors call init, which sets up
 * both paints and a 2dp stroke width. Selection swaps the path color between two color resources.
 * The stroke width field is shared by setStrokeWidth, which also updates the paint, and by onDraw,
 * which uses it to offset the canvas.
 */
package mobi.alriro.lib.collage.thumbs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.R;
import mobi.alriro.lib.collage.LayoutOptions;

public   class ThumbView extends View {
	protected Paint paint;
	private String templateName;
	private List items;
	private boolean selected;
	private Path path;
	private int strokeWidth;

	private LayoutOptions puzzleExtras;

	public ThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ThumbView(Context context) {
		super(context);
		init();
	}

	boolean filled = false;

	private float extraValue = 0f;

	private boolean showText = false;

	private Paint textPaint;

	private void init() {
		items = new ArrayList();
		path = new Path();
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.thumb_layout_color));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		strokeWidth = DensityUtil.dip2px(getContext(),2);

		textPaint = new Paint();
		textPaint.setColor(Color.YELLOW);
		textPaint.setTextSize(DensityUtil.sp2px(getContext(),13f));
	}

	public LayoutOptions getPuzzleExtras() {
		return puzzleExtras;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(filled){
			paint.setStyle(Paint.Style.FILL);
		}else{
			// A stroke is centered on the path, so half of it would fall outside the view at the
			// left and top edges; shifting by half the width keeps it visible, e.g. a 4px stroke
			// shifts by 2px.
			canvas.translate(strokeWidth/2f,strokeWidth/2f);
		}

		canvas.drawPath(path, paint);

		if(showText){
			// The text baseline sits at (10, 30) pixels in view coordinates.
			canvas.drawText(templateName,10,30,textPaint);
		}


	}

	/**
	 * The next setSelected call replaces this color with one of the two resource colors.
	 */
	public void setColor(int color){
		paint.setColor(color);
	}

	public void setPuzzleExtras(LayoutOptions puzzleExtras) {
		this.puzzleExtras = puzzleExtras;
	}

	/**
	 * This only swaps the paint color and does not invalidate the view, so the new color appears
	 * on the next draw.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		if(selected) {
			paint.setColor(getResources().getColor(R.color.thumb_layout_selected_color));
		}else{
			paint.setColor(getResources().getColor(R.color.thumb_layout_color));
		}
	}

	public void setStrokeWidth(int lineWidth) {
		this.strokeWidth = lineWidth;
		paint.setStrokeWidth(lineWidth);
	}

	public void setTemplateName(String templateName){
		this.templateName = templateName;
	}

}
