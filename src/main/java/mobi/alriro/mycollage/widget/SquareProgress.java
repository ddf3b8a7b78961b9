/*
 * Draws a rectangular progress border centred in the view, with a proportion set by ratio. Until
 * the percentage reaches exactly 100, a dim mask and a centred percent label cover the area.
 * onSizeChanged builds the closed rectangle path and measures its perimeter, and onDraw returns
 * early until that has happened. setCurProgress takes a value on a 0 to 1000 scale, derives the
 * whole percent and redraws. The drawn segment runs clockwise from the top-left corner for that
 * share of the perimeter.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

import util.DensityUtil;

import java.math.BigDecimal;

public class SquareProgress extends View {
    /**
     * Fully transparent, so the full-length track is invisible and only the progress segment
     * shows.
     */
    private int maxColor = Color.parseColor("#00000000");
    private int curColor = Color.parseColor("#4AC5FF");
    private int dotColor = Color.RED;
    private Paint maxPaint;
    private Paint curPaint;
    private Paint dotPaint;
    private Paint textPaint;
    /**
     * Progress runs on a 0 to 1000 scale, not 0 to 100.
     */
    private int maxProgress = 1000;
    private int curProgress = 0;
    private RectShape maxRectShape;
    private RectShape curRectShape;
    private Path maxPath;
    private Path curPath;
    private float maxProgressWidth;
    private float curProgressWidth;
    private float dotDiameter;
    private int width;
    private int height;
    private int parentWidth;
    private int parentHeight;
    private PathMeasure pathMeasure;
    private float distance;
    private float allLength;
    private float proWidth;
    private float proHeight;
    private boolean canDisplayDot = false;
    private float dotCX;
    private float dotCY;

    /**
     * With the one-argument constructor this stays 0, which onSizeChanged treats as ratio < 1,
     * giving a width of 0.
     */
    private float ratio;

    private Paint maskPaint;
    private Rect maskRect;
    private int textProgress;


    public SquareProgress(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
        initView();
    }

    public SquareProgress(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        maxPath = new Path();
        curPath = new Path();
        curPaint = new Paint();
        curProgressWidth = DensityUtil.dp2px(getContext(), 4f);
        curPaint.setAntiAlias(true);
        curPaint.setStyle(Paint.Style.STROKE);
        curPaint.setStrokeWidth(curProgressWidth);
        curPaint.setColor(curColor);

        maxProgressWidth = DensityUtil.dp2px(getContext(), 4f);
        curPaint.setAntiAlias(true);
        maxPaint = new Paint();
        maxPaint.setAntiAlias(true);
        maxPaint.setColor(maxColor);
        maxPaint.setStyle(Paint.Style.STROKE);
        maxPaint.setStrokeWidth(maxProgressWidth);

        dotPaint = new Paint();
        dotDiameter = DensityUtil.dp2px(getContext(), 4f);
        curPaint.setAntiAlias(true);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        maxRectShape = new RectShape();
        curRectShape = new RectShape();
        maskRect = new Rect();

        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#4D000000"));
        maskPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.dp2px(getContext(), 22f));
        textPaint.setStrokeWidth(12);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // pathMeasure is first created in onSizeChanged, so nothing is drawn before the first
        // layout.
        if (curPath == null || maskRect == null || maxPath == null || pathMeasure == null) {
            return;
        }

        curPath.reset();

        // The same rectangle as onSizeChanged builds, inset by half the stroke width so the 4dp
        // stroke stays inside the area.
        int left = (int) ((parentWidth - width) / 2 + maxProgressWidth / 2);
        int top = (int) ((parentHeight - height) / 2 + maxProgressWidth / 2);
        int right = (int) (left + width - maxProgressWidth) + 1;
        int bottom = (int) (top + height - maxProgressWidth) + 1;

        // The mask and label disappear only when the percentage is exactly 100; any other value,
        // including one above 100, shows them.
        if (textProgress != 100) {
            maskRect.set(left - ((int) maxProgressWidth) / 2, top - ((int) maxProgressWidth) / 2, right + ((int) maxProgressWidth) / 2, bottom + ((int) maxProgressWidth));
            canvas.drawRect(maskRect, maskPaint);

            // drawText uses y as the baseline, so the centred label sits slightly above the
            // vertical middle.
            canvas.drawText(textProgress + "%", parentWidth / 2, parentHeight / 2, textPaint);
        }

        canvas.drawPath(maxPath, maxPaint);
        allLength = (proWidth + proHeight) * 2;
        // Example: curProgress 250 gives 0.25, so the segment covers a quarter of the perimeter,
        // starting along the top edge from the top-left corner.
        float curLength = (float) curProgress / maxProgress;
        pathMeasure.getSegment(0, (distance * curLength), curPath, true);

        canvas.drawPath(curPath, curPaint);
        if (canDisplayDot) {
            canvas.drawCircle(dotCX, dotCY, dotDiameter * 0.6f, dotPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        parentWidth = w;
        parentHeight = h;
        width = w;
        height = h;

        // Ratios above 1, 4/3 among them, keep the full view size. Ratio 1 makes a square of the
        // shorter side, and a ratio below 1 sets width = ratio × height; for example, 0.75 with a
        // height of 800 gives a width of 600.
        if ((ratio != 4f / 3f) && !(ratio > 1)) {
            if (ratio < 1) {
                width = (int) (ratio * height);
            } else {
                if (width > height) {
                    width = height;
                } else {
                    height = width;
                }
            }
        }

        pathMeasure = new PathMeasure();
        int left = (int) ((parentWidth - width) / 2 + maxProgressWidth / 2);
        int top = (int) ((parentHeight - height) / 2 + maxProgressWidth / 2);
        int right = (int) (left + width - maxProgressWidth) + 1;
        int bottom = (int) (top + height - maxProgressWidth) + 1;

        // Example: a 600 × 800 area with a 12 px stroke gives left 6 and right 595, so proWidth is
        // 589.
        proWidth = right - left;
        proHeight = bottom - top;

        //add path
        maxPath.reset();
        maxPath.moveTo(left, top);
        maxPath.lineTo(right, top);
        maxPath.lineTo(right, bottom);
        maxPath.lineTo(left, bottom);
        maxPath.close();


        pathMeasure.setPath(maxPath, true);

        //测量path的长度
        distance = pathMeasure.getLength();

    }

    public void setCurProgress(int progress) {
        this.curProgress = progress;
        // Example: 456 gives 45.6 as a float, which rounds up at two decimals to 45.60, and the
        // int cast leaves 45. Whole percents are truncated, so 999 shows 99 and the mask stays
        // until 1000.
        BigDecimal bigDecimal = new BigDecimal(((float) progress / 1000) * 100);
        float f1 = bigDecimal.setScale(2, BigDecimal.ROUND_UP).floatValue();
        this.textProgress = (int) f1;

        invalidate();
    }

}
