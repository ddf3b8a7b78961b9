/*
 * Paints drop shadows for every layout of a PuzzleState onto a caller-supplied canvas in
 * drawInBitmap. One shadow object of each kind is allocated up front, and mShadow points at the
 * current one. For each layout, the loop picks a kind from the layout's draw object, maps the
 * padded rect through a translate-then-zoom matrix and ScreenScaler into bitmap space, and scales
 * fresh depth parameters to the view's height. Path-based layouts also get an outline path built
 * from their points or their draw path. setPuzzle must be called before drawInBitmap, which reads
 * puzzle.getLayouts().
 */
package mobi.alriro.mycollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import util.DensityUtil;

import java.util.List;

import mobi.alriro.lib.collage.CircularMaskDrawer;
import mobi.alriro.lib.collage.ScreenScaler;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import mobi.alriro.lib.collage.core.ShapePathImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;
import mobi.alriro.lib.collage.PullBtnDrawExecutor;
import mobi.alriro.lib.collage.ShapeImageDraw;
import mobi.alriro.mycollage.shadow.Shadow;
import mobi.alriro.mycollage.shadow.ShadowOval;
import mobi.alriro.mycollage.shadow.ShadowPath;
import mobi.alriro.mycollage.shadow.ShadowRect;
import mobi.alriro.mycollage.shadow.SpecialShadowPath;
import mobi.alriro.mycollage.shadow.ZDepth;
import mobi.alriro.mycollage.shadow.ZDepthParam;

import app.collage.puzzle.PuzzleState;

public class ShadowBackgroundView extends View {
    /**
     * Selects which of the preallocated shadow objects mShadow points at; see
     * setShape(ShadowMode).
     */
    public enum ShadowMode{
        RECT,OVAL,PATH,SPECIAL_PATH
    }

    private RectF drawRect;
    private ShadowRect shadowRect;
    private ShadowOval shadowOval;
    private ShadowPath shadowPath;
    private SpecialShadowPath specialShadowPath;
    /**
     * Always one of the four objects built in iniView; it starts as the rectangle shadow.
     */
    private Shadow mShadow = null;
    private ZDepthParam param;
    /**
     * Multiplier applied to roundSize; at its default of 0 the product passed to scaleRelative is
     * 0 until setLayoutRound is called.
     */
    private float roundScale = 0;
    /**
     * Base corner size, replaced by the puzzle spacing in setPuzzle.
     */
    private float roundSize = ScreenScaler.referenceSize;
    private PuzzleState puzzle;
    private float pathStrokeWidth;

    public ShadowBackgroundView(Context context) {
        super(context);
        iniView();
    }

    public ShadowBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }


    private void iniView(){
        //初始化阴影参数
        param = new ZDepthParam();
        // Every shadow here uses Depth3 parameters.
        param.initZDepth(getContext(), ZDepth.Depth3);
        shadowOval = new ShadowOval();
        shadowRect = new ShadowRect();
        shadowPath = new ShadowPath();
        specialShadowPath = new SpecialShadowPath(getContext());
        mShadow = shadowRect;
        drawRect = new RectF();
    }

    //підганяє зображення
    private void squareRect(RectF drawRect){
        if(mShadow == shadowOval){
            if(drawRect.width() < drawRect.height()){
                float delta = (drawRect.height() - drawRect.width())/2;
                drawRect.top += delta;
                drawRect.bottom-=delta;
            }
            else{
                float delta = (drawRect.width() - drawRect.height())/2;
                drawRect.left +=delta;
                drawRect.right-=delta;
            }
        }
    }

    public void disableHardwareRendering(View view){
        // Switches the given view to a software layer; drawInBitmap draws with a BlurMaskFilter,
        // which relies on software rendering on hardware-accelerated canvases.
        view.setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    /**
     * imageXZoom and imageYZoom scale each axis, ratio is a margin offset, the template sizes are
     * the layout coordinate space, and the bitmap sizes are the output space passed to
     * ScreenScaler.
     */
    public void drawInBitmap(Canvas canvas, float imageXZoom, float imageYZoom, float ratio, int templateWidth, int templateHeight, int bitmapWidth, int bitmapHeight) {

        ScreenScaler screenScaler = ScreenScaler.getInstance();

        Matrix mt = new Matrix();
        // Translation happens before scaling, so the offset is zoomed too: with ratio 2 and zoom
        // 1.5, template point (10,10) maps to (18,18).
        mt.postTranslate(ratio, ratio);
        mt.postScale(imageXZoom, imageYZoom);

        //遍历所有布局绘制阴影
        RectF layoutRectF = new RectF();
        // Each layout is drawn independently, and mShadow is reselected every iteration.
        for (ImageLayout layout : puzzle.getLayouts()) {
            layout.getPaddedRect(layoutRectF);
            mt.mapRect(layoutRectF);
            RectF rectF = new RectF(ScreenScaler.scaleCoordinate(layoutRectF.left, templateWidth, bitmapWidth),
                    ScreenScaler.scaleCoordinate(layoutRectF.top, templateHeight, bitmapHeight),
                    ScreenScaler.scaleCoordinate(layoutRectF.right, templateWidth, bitmapWidth),
                    ScreenScaler.scaleCoordinate(layoutRectF.bottom, templateHeight, bitmapHeight));
            // Corner size is scaled against the larger canvas side, so the same roundScale gives
            // proportional corners at any output size.
            float s = screenScaler.scaleRelative(roundSize *  roundScale, Math.max(canvas.getWidth(), canvas.getHeight()));

            // Set on the rectangle shadow on every pass, whatever shape is selected afterwards.
            shadowRect.setRoundSize(s);
            // 是特殊的图形
            if(layout.getLayoutDraw() instanceof ShapeImageDraw){
                setShape(ShadowMode.SPECIAL_PATH);
            }
            else if(layout.getLayoutDraw() instanceof CircularMaskDrawer){
                setShape(ShadowMode.OVAL);
            }
            else if(layout.getLayoutDraw() instanceof PullBtnDrawExecutor){
                setShape(ShadowMode.PATH);
            }
            else {
                setShape(ShadowMode.RECT);
            }

            // Called after setShape so that the oval check sees this layout's mode.
            squareRect(rectF);
            specialShadowPath.setSize(templateWidth, templateHeight);

            // A new parameter object is made per layout because the lines below overwrite its
            // fields in place; reusing one would compound the scaling on every iteration.
            ZDepthParam param = new ZDepthParam();
            param.initZDepth(getContext(),ZDepth.Depth3);

            // Blur and offset sizes scale from template height to the view's own getHeight(), not
            // to bitmapHeight.
            param.mBlurTopShadowPx = ScreenScaler.scaleCoordinate(param.mBlurTopShadowPx,templateHeight, getHeight());
            param.mBlurBottomShadowPx = ScreenScaler.scaleCoordinate(param.mBlurBottomShadowPx,templateHeight, getHeight());
            param.mOffsetYTopShadowPx = ScreenScaler.scaleCoordinate(param.mOffsetYTopShadowPx,templateHeight, getHeight());
            param.mOffsetYBottomShadowPx = ScreenScaler.scaleCoordinate(param.mOffsetYBottomShadowPx,templateHeight, getHeight());

            // The bounds are set from the mapped rect first; the path branches below reset them to
            // start at 0,0, because their paths carry absolute coordinates.
            mShadow.setParameter(param, (int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
            if(mShadow instanceof ShadowPath && layout instanceof LinePathImageLayout){
                mShadow.setParameter(param, 0, 0, (int)rectF.right, (int)rectF.bottom);
                Path path = new Path();
                LinePathImageLayout pathLayout = (LinePathImageLayout)layout;
                // A non-zero layout round uses the Bezier point list; otherwise the straight
                // vertex list is used.
                if(pathLayout.getLayoutRound() != 0){

                    List<PointF> pointFList = pathLayout.getBezierPointList();
                    boolean isLineTo = true;
                    // Points are read in triples: a corner start, a control point and an end
                    // point. The list size must be a multiple of 3, or get(i + 1) or get(i + 2)
                    // goes out of range.
                    for (int i = 0; i < pointFList.size(); i = i + 3) {
                        PointF point = pointFList.get(i);
                        // Each point is scaled by ScreenScaler and imageXZoom and shifted by 2 *
                        // ratio; both coordinates use the width pair of arguments.
                        float px = ScreenScaler.scaleCoordinate(point.x, templateWidth, bitmapWidth) * imageXZoom+ 2 * ratio;
                        float py = ScreenScaler.scaleCoordinate(point.y, templateWidth, bitmapWidth) * imageXZoom + 2 * ratio;

                        if (isLineTo) {
                            isLineTo = false;
                            // The first point starts the contour; the following lineTo to the same
                            // point adds nothing visible.
                            path.moveTo(px, py);
                        }
                        // For later triples, this draws the straight edge from the previous
                        // curve's end to this corner's start.
                        path.lineTo(px, py);

                        PointF toPoint = pointFList.get(i + 1);
                        float tx = ScreenScaler.scaleCoordinate(toPoint.x, templateWidth, bitmapWidth) * imageXZoom+ 2 * ratio;
                        float ty = ScreenScaler.scaleCoordinate(toPoint.y, templateWidth, bitmapWidth) * imageXZoom+ 2 * ratio;

                        PointF toPoint1 = pointFList.get(i + 2);
                        float tx1 = ScreenScaler.scaleCoordinate(toPoint1.x, templateWidth, bitmapWidth) * imageXZoom+ 2 * ratio;
                        float ty1 = ScreenScaler.scaleCoordinate(toPoint1.y, templateWidth, bitmapWidth) * imageXZoom+ 2 * ratio;

                        // Rounds the corner with a quadratic curve whose control point is the
                        // second point of the triple.
                        path.quadTo(tx, ty, tx1, ty1);

                    }
                }else{
                    //生成阴影路径
                    List<PointF> pointFList = pathLayout.getVertexPointList();
                    boolean isLineTo = true;
                    for (PointF point : pointFList) {
                        float px = ScreenScaler.scaleCoordinate(point.x, templateWidth, bitmapWidth) * imageXZoom+ 2 * ratio;
                        float py = ScreenScaler.scaleCoordinate(point.y, templateWidth, bitmapWidth) * imageXZoom + 2 * ratio;

                        boolean log = true;
                        if (log) {
                            // Logs every vertex under the tag MyData, because the flag is always
                            // true.
                            Log.i("MyData", "name " + pathLayout.getName() + " x " + px + " y " + py);
                        }
                        if (isLineTo) {
                            isLineTo = false;
                            path.moveTo(px, py);
                        }
                        path.lineTo(px, py);
                    }
                }
                // Joins the last point back to the first so the shadow outline is a closed shape.
                path.close();
                ((ShadowPath) mShadow).setPath(path);
            }else if(mShadow instanceof ShadowPath && layout instanceof ShapePathImageLayout){
                mShadow.setParameter(param, 0, 0, (int)rectF.right, (int)rectF.bottom);
                ShapePathImageLayout pathLayout = (ShapePathImageLayout)layout;
                // The draw path is copied, so the transform below does not alter the layout's own
                // path.
                Path p = new Path(pathLayout.getDrawPath());
                RectF layoutRect = new RectF();
                pathLayout.getPaddedRect(layoutRect);
                // Uniform scale from template units to output: template width 1000, zoom 1 and
                // bitmap width 500 give 2.0.
                float raw = ((float)templateWidth * imageXZoom/(float)bitmapWidth);
                Matrix matrix = new Matrix();
                matrix.setScale(raw, raw);
                // Moves the scaled path to the layout's top-left in output space, plus the 2 *
                // ratio margin.
                matrix.postTranslate(ScreenScaler.scaleCoordinate(layoutRect.left, templateWidth, bitmapWidth) * imageXZoom + ratio *2 ,ScreenScaler.scaleCoordinate(layoutRect.top,templateHeight,bitmapHeight) * imageYZoom + 2 * ratio);
                p.transform(matrix);
                p.close();
                ((ShadowPath)mShadow).setPath(p);
            }else if(mShadow instanceof SpecialShadowPath && layout instanceof SpecialShapePathImageLayout){
                // Same path transform as the ShapePathImageLayout case, applied to special-shape
                // layouts.
                mShadow.setParameter(param, 0, 0, (int)rectF.right, (int)rectF.bottom);
                SpecialShapePathImageLayout pathLayout = (SpecialShapePathImageLayout)layout;
                Path p = new Path(pathLayout.getDrawPath());
                RectF layoutRect = new RectF();
                pathLayout.getPaddedRect(layoutRect);
                float raw = ((float)templateWidth * imageXZoom/(float)bitmapWidth);
                Matrix matrix = new Matrix();
                matrix.setScale(raw, raw);
                matrix.postTranslate(ScreenScaler.scaleCoordinate(layoutRect.left, templateWidth, bitmapWidth) * imageXZoom + ratio *2 ,ScreenScaler.scaleCoordinate(layoutRect.top,templateHeight,bitmapHeight) * imageYZoom + 2 * ratio);
                p.transform(matrix);
                p.close();
                ((ShadowPath)mShadow).setPath(p);
            }

            // Special shapes are drawn off-screen, blurred through extractAlpha with a blur mask,
            // and then drawn with the same paint.
            if(mShadow instanceof SpecialShadowPath){
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Alpha 80 of 255 makes the shadow about 31% opaque.
                mPaint.setAlpha(80);
                mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
                int[] offsetXY = new int[2];
                Bitmap bitmap2 = ((SpecialShadowPath) mShadow).drawInBitmap(2f);
                Bitmap bitmap = bitmap2.extractAlpha(mPaint, offsetXY);

                // Shifts the canvas by the offset that extractAlpha reports, after
                // DensityUtil.toDp converts it, then shifts back after drawing so later layouts
                // are not displaced.
                canvas.translate(-DensityUtil.toDp(getContext(),offsetXY[0]),-  DensityUtil.toDp(getContext(),offsetXY[1]));
                canvas.drawBitmap(bitmap, 0,0, mPaint);
                canvas.translate(DensityUtil.toDp(getContext(),offsetXY[0]), DensityUtil.toDp(getContext(),offsetXY[1]));
                // Frees the extracted alpha bitmap right away, since a new one is made for every
                // special layout.
                bitmap.recycle();
            }else{
                mShadow.onDraw(canvas);
            }
        }
    }

    /**
     * The value is multiplied with the puzzle spacing in drawInBitmap to get the corner size.
     */
    public void setLayoutRound(float r) {
        this.roundScale = r;
    }

    public void setPathStrokeWidth(float pathStrokeWidth) {
        this.pathStrokeWidth = pathStrokeWidth;
    }

    public void setPuzzle(PuzzleState puzzle) {
        // Keeps the puzzle reference, whose layouts drawInBitmap reads on each call.
        this.puzzle = puzzle;
        // The spacing becomes the base corner size, so it must be set before a drawInBitmap that
        // relies on it.
        this.roundSize = puzzle.getSpacing();
    }

    @Deprecated
    public void setShape(boolean shape){
        if(shape){
            if(!(mShadow instanceof ShadowRect)){
                mShadow = shadowRect;
            }
        }else{
            if(!(mShadow instanceof ShadowOval)){
                mShadow = shadowOval;
            }
        }
    }

    /**
     * Each mode maps to one preallocated shadow. The guards keep the current object
     * when it already is the requested shadow.
     */
    public void setShape(ShadowMode shape){
        if(shape == ShadowMode.RECT){
            if(!(mShadow instanceof ShadowRect)){
                mShadow = shadowRect;
            }
        }else if(shape == ShadowMode.OVAL) {
            if (!(mShadow instanceof ShadowOval)) {
                mShadow = shadowOval;
            }
        }else if(shape == ShadowMode.PATH){
            // Uses identity rather than instanceof, so any other current shadow is replaced by
            // shadowPath; a null mode matches no branch and leaves mShadow unchanged.
            if(mShadow != shadowPath){
                mShadow = shadowPath;
            }
        }else if(shape == ShadowMode.SPECIAL_PATH){
            if(!(mShadow instanceof SpecialShadowPath)){
                mShadow = specialShadowPath;
            }
        }
    }
}
