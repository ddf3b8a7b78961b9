/*
 * Draws a template preview: a grey background, one white outlined cell per ScrapThumbLayout, and a
 * frame while selected. Cells added by the builder are not drawn until buildPath copies their
 * paths, fits them to the view's LayoutParams size and stores them; onDraw only paints those
 * stored paths.
 */
package mobi.alriro.mycollage.scrap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.LayoutOptions;

/**
 * 功能描述：拼图模板缩略图
 */
public class ScrapThumbView extends View {
    private List<ScrapThumbLayout> scrapThumbLayouts;
    /**
     * Scaled copies of the layout paths, refilled by buildPath; layouts added after the last
     * buildPath are not drawn.
     */
    private List<Path> drawPaths;
    private LayoutOptions puzzleExtras;
    private float aspectRatio=0.0f;
    private boolean selected;
    private String templateName;
    private boolean isShowName=false;

    protected Paint paint, borderPaint, selectPaint;
    private Paint namePaint;
    /**
     * Width in pixels of the selection frame, also used as the inset for the frame and the cells.
     */
    private int strokeWidth;
    private Path selectPath;

    public ScrapThumbView(Context context) {
        super(context);
        iniView();
    }

    public ScrapThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Sets up the paints: white fill for cells, a 1 dp black outline, the selection frame at
     * strokeWidth, and 13 sp yellow name text with a blue shadow.
     */
    private void iniView() {

        scrapThumbLayouts = new ArrayList<>();
        drawPaths = new ArrayList<>();
        selectPath = new Path();
        //绘制的画笔
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        //边框画笔
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(getContext(),1));
        borderPaint.setAntiAlias(true);

        strokeWidth = DensityUtil.dpToPx(getContext(), 2);

        selectPaint = new Paint();
        selectPaint.setColor(Color.parseColor("#B6FA2D"));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(strokeWidth);
        selectPaint.setAntiAlias(true);

        namePaint = new Paint();
        namePaint.setColor(Color.YELLOW);
        namePaint.setShadowLayer(7,1,1,Color.BLUE);
        namePaint.setTextSize( DensityUtil.spToPx(getContext(),13));
    }

    public void addImageLayout(ScrapThumbLayout scrapThumbLayout) {
        scrapThumbLayouts.add(scrapThumbLayout);
    }
    public void buildPath() {
        // The size comes from LayoutParams, not from the measured size, so the params must hold
        // explicit pixel sizes before this runs.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int w=layoutParams.width;
        int h=layoutParams.height;
        drawPaths.clear();

        selectPath.reset();
        int bw=strokeWidth/2;
        // The frame is inset by half the stroke, so the whole stroke stays within w by h.
        selectPath.addRect(bw,bw,w-bw,h-bw, Path.Direction.CCW);

        Matrix matrix=new Matrix();
        float scale=0.9f;
        // Cells shrink to 90% around the view centre, then shift by half the stroke: with w 200
        // and bw 2, x 0 maps to 12 and x 200 maps to 192.
        matrix.setScale(scale,scale,w/2f,h/2f);
        matrix.postTranslate(bw,bw);
        for (ScrapThumbLayout thumbLayout:scrapThumbLayouts) {
            // Each thumb path is copied into a new Path, so the transform leaves the layout's own
            // path untouched.
            Path path=new Path();
            Path thumbPath = thumbLayout.getThumbPath();
            if(thumbPath!=null)path.addPath(thumbPath);

            path.transform(matrix);
            drawPaths.add(path);
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // The view's own flag is stored, and the value is also passed to View so its built-in
        // selected state follows.
        super.setSelected(selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paint order is background, then each cell filled and outlined, then the frame, so the
        // frame lies on top.
        canvas.drawColor(Color.parseColor("#545454"));


        for (Path drawPath : drawPaths) {
            canvas.drawPath(drawPath, paint);
            canvas.drawPath(drawPath, borderPaint);
        }

        if (selected) {
            canvas.drawPath(selectPath,selectPaint);
        }

        // The name is drawn at a fixed 10,30 px offset only when isShowName is set.
        if(isShowName)canvas.drawText(templateName,10,30,namePaint);
    }

    public LayoutOptions getPuzzleExtras() {
        return puzzleExtras;
    }

    public void setPuzzleExtras(LayoutOptions puzzleExtras) {
        this.puzzleExtras = puzzleExtras;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        // The paint width changes at once, but the frame inset uses the new width only after the
        // next buildPath.
        selectPaint.setStrokeWidth(strokeWidth);
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
