/*
 * Draws drag hints for a collage layout: thin hint lines along each divider, with a shorter
 * two-tone handle in the middle of each. In ALL mode it walks every vertical binding, sticker
 * group and horizontal line binding of the shared PuzzleState. In SINGLE mode it draws only those
 * edges of the ImageLayout given to setImageLayout that belong to a binding, plus tilted handles
 * for the polygon edges whose line reports isPublic. setPaddingLayout must run before
 * setLocationRect, which grows the rect outward by padding and places this view through
 * RelativeLayout params. setHintControlState and setImageLayout only store values, so a change
 * shows on the next draw.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.List;

import app.bitmap.BitmapUtils;
import collage.layout.GroupLayout;
import collage.layout.Layout;
import collage.layout.LayoutGroup;
import collage.layout.LayoutLine;
import collage.layout.LinePathLayout;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import app.collage.puzzle.PuzzleState;
import util.DensityUtil;

/**
 * 拖动布局使用的view
 *
 */
public class HintControlLayout extends View implements Layout {
    /**
     * SINGLE draws hints only around imageLayout and draws nothing while it is null; ALL, the
     * default, draws them for every binding in layoutPuzzle.
     */
    public enum HintMode {
        SINGLE,
        ALL
    }

    private PuzzleState layoutPuzzle;
    private ImageLayout imageLayout;
    private HintMode hintState = HintMode.ALL;
    /**
     * Outward growth that setLocationRect applies to build bounds; it stays 0 unless
     * setPaddingLayout runs first.
     */
    private float padding;
    /**
     * Cumulative factors, both starting at 1, applied in onDraw only to the endpoints of
     * horizontal line bindings.
     */
    private float scaleX, scaleY;
    /**
     * Holds the rect from setLocationRect, but drawing in SINGLE mode overwrites it with
     * imageLayout's rect, so getLocationRect returns whichever was written last.
     */
    private RectF layoutRect;
    private float margin;
    private Paint controlPaint;
    private Paint hintPaint;
    private Paint touchPaint;
    private int lineColor;
    private Bitmap pullBitmap;
    private RectF bounds;
    private float lineWidth;
    private float hintLineWidth;
    private float touchLineWidth;
    /**
     * Fraction of a segment cut from each end to leave the handle; 0.42 keeps the middle 16
     * percent, so a 100 px span gives a handle from 42 to 58.
     */
    private float edgeRatio;

    public HintControlLayout(Context context, PuzzleState layoutPuzzle) {
        super(context);
        scaleX = scaleY = 1f;
        margin = 10;
        lineWidth = 2.5f;
        hintLineWidth = 6f;
        touchLineWidth = 4f;
        edgeRatio = 0.42f;
        this.layoutPuzzle = layoutPuzzle;
        // The dp values set above are converted to pixels here, so every later use of margin and
        // the line widths is in pixels.
        margin = DensityUtil.dpToPx(context, margin);
        lineWidth = DensityUtil.dpToPx(context, lineWidth);
        hintLineWidth = DensityUtil.dpToPx(context, hintLineWidth);
        touchLineWidth = DensityUtil.dpToPx(context, touchLineWidth);
        controlPaint = new Paint();
        lineColor = context.getResources().getColor(R.color.hint_control_line_color);
        controlPaint.setColor(lineColor);
        controlPaint.setStrokeWidth(lineWidth);
        controlPaint.setStrokeCap(Paint.Cap.ROUND);

        hintPaint = new Paint();
        hintPaint.setColor(lineColor);
        hintPaint.setStrokeWidth(hintLineWidth);
        hintPaint.setStrokeCap(Paint.Cap.ROUND);
        // touchPaint is narrower than hintPaint (4 dp against 6 dp) and each handle is drawn with
        // hintPaint first, so the touch colour sits inside a rim of the line colour.
        touchPaint = new Paint();
        int touchLineColor = context.getResources().getColor(R.color.touch_line_color);
        touchPaint.setColor(touchLineColor);
        touchPaint.setStrokeWidth(touchLineWidth);
        touchPaint.setStrokeCap(Paint.Cap.ROUND);
        layoutRect = new RectF();
    }


    /**
     * 当此布局变化大小时，需要更新新布局的参数
     */
    private void updateLayoutParams() {
        // The constructor gets truncated sizes, and width and height are then overwritten with
        // rounded ones. Adding 0.5 before the int cast rounds to nearest for non-negative values:
        // 10.6 becomes 11 and 10.4 becomes 10. It reads bounds, so it works only after
        // setLocationRect has built it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) bounds.width(), (int) bounds.height());
        layoutParams.leftMargin = (int) (bounds.left + 0.5f);
        layoutParams.topMargin = (int) (bounds.top + 0.5f);
        layoutParams.width = (int) (bounds.width() + 0.5f);
        layoutParams.height = (int) (bounds.height() + 0.5f);
        this.setLayoutParams(layoutParams);
    }


    /**
     * The neighbour wiring from the Layout interface does nothing for this view; it is placed only
     * through setLocationRect.
     */
    @Override
    public void addBottomLayout(Layout layout) {
    }

    @Override
    public void addLeftLayout(Layout layout) {
    }

    @Override
    public void addRightLayout(Layout layout) {
    }

    @Override
    public void addTopLayout(Layout layout) {
    }

    /**
     * Edge moves are ignored as well, because in ALL mode each draw reads the bindings' locations
     * again.
     */
    @Override
    public void changeBottomMobile(float heightPixels) {
    }

    @Override
    public void changeLeftMobile(float mobile) {
    }

    @Override
    public void changeRightMobile(float mobile) {
    }

    @Override
    public void changeTopMobile(float mobile) {
    }


    /**
     * Goes straight to View's setVisibility, skipping this class's show and hide animations, after
     * clearing any pending animation.
     */
    public void setVisibilityDirect(int visibility) {
        this.clearAnimation();
        super.setVisibility(visibility);
    }


    /**
     * Multiplies rather than sets, so calls add up: scaleHorizontal(2) twice leaves scaleX at 4.
     */
    public void scaleHorizontal(float s) {
        scaleX *= s;
    }


    public void scaleVertical(float s) {
        scaleY *= s;
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(layoutRect);
    }

    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {
    }


    /**
     * Uses a Rect as four 0/1 flags, each set on the edge opposite the list that holds
     * imageLayout. A sticker group's top list sets bottom and its bottom list sets top; a vertical
     * binding's left list sets right and its right list sets left. Several groups may set the same
     * flag, which stays 1, and a layout in no group gives an all-zero Rect.
     */
    public Rect getShowOrientation() {
        PuzzleState mLayoutPuzzle = layoutPuzzle;
        Rect isShowOrientation = new Rect();
        for (LayoutGroup stickerLayout : mLayoutPuzzle.getStickerLayouts()) {
            if (stickerLayout.getTopLayouts().indexOf(imageLayout) != -1) {
                isShowOrientation.bottom = 1;
            }
            if (stickerLayout.getBottomLayouts().indexOf(imageLayout) != -1) {
                isShowOrientation.top = 1;
            }
        }
        for (GroupLayout verticalBinding : mLayoutPuzzle.getVerticalBindings()) {
            if (verticalBinding.getLeftLayouts().indexOf(imageLayout) != -1) {
                isShowOrientation.right = 1;
            }
            if (verticalBinding.getRightLayouts().indexOf(imageLayout) != -1) {
                isShowOrientation.left = 1;
            }
        }
        return isShowOrientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pull bitmap is loaded on the first draw and again whenever it has been recycled.
        if (pullBitmap == null || pullBitmap.isRecycled()) {
            pullBitmap = BitmapUtils.loadRawBitmap(getResources(), R.mipmap.img_pull_btn_h);
        }
        if (hintState == HintMode.ALL) {
            // One scratch rect is reused for the location of every binding.
            RectF curRect = new RectF();
            for (Layout layout : layoutPuzzle.getVerticalBindings()) {
                layout.getLocationRect(curRect);

                //垂直位置移动控制点
                PointF sp = new PointF(curRect.left + curRect.width() / 2, curRect.top + margin);
                PointF ep = new PointF(curRect.left + curRect.width() / 2, curRect.bottom - margin);
                // The full hint line runs down the centre of the binding rect, inset by margin at
                // both ends. The y values are then pulled in by edgeRatio to leave the short
                // handle, so top 0 and height 200 give a handle from 84 to 116.
                drawHintLine(canvas, sp, ep);
                sp.y = curRect.top + curRect.height() * edgeRatio;
                ep.y = curRect.bottom - curRect.height() * edgeRatio;

                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, hintPaint);
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, touchPaint);
            }

            for (Layout layout : layoutPuzzle.getStickerLayouts()) {
                layout.getLocationRect(curRect);

                //热区显示控制点
                PointF sp = new PointF(curRect.left + margin, curRect.top + curRect.height() / 2);
                PointF ep = new PointF(curRect.right - margin, curRect.top + curRect.height() / 2);
                // Same pattern turned sideways: a horizontal hint line through the group's centre,
                // then a handle trimmed by edgeRatio of the width.
                drawHintLine(canvas, sp, ep);
                sp.x = curRect.left + curRect.width() * edgeRatio;
                ep.x = curRect.right - curRect.width() * edgeRatio;

                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, hintPaint);
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, touchPaint);
            }

            for (LinePathLayout linePath : layoutPuzzle.getHorizontalBindings()) {
                //热区显示控制点
                LayoutLine layoutLine = linePath.getLine();
                PointF sp = new PointF();
                // set copies the line's endpoints, so scaling them leaves the LayoutLine's own
                // points unchanged.
                sp.set(layoutLine.getSExtremePoint());
                sp.x *= scaleX;
                sp.y *= scaleY;
                PointF ep = new PointF();
                ep.set(layoutLine.getEExtremePoint());
                ep.x *= scaleX;
                ep.y *= scaleY;

                drawTiltControl(canvas, layoutLine.slope, sp, ep);
            }
        } else if (hintState == HintMode.SINGLE && imageLayout != null) {

            //显示上、下、左、右,4个方向热区
            Rect showOrientation = getShowOrientation();
            // Writes imageLayout's rect into layoutRect, replacing the rect that setLocationRect
            // stored.
            imageLayout.getLocationRect(layoutRect);
            PointF sp = new PointF();
            PointF ep = new PointF();

            //HINT 提示
            if (showOrientation.left == 1) {
                // Left edge: a vertical hint line along layoutRect.left, then the edgeRatio handle
                // on the same x. The right, top and bottom blocks below repeat this on their own
                // edges.
                sp.x = layoutRect.left;
                sp.y = layoutRect.top + margin;
                ep.x = layoutRect.left;
                ep.y = layoutRect.bottom - margin;
                drawHintLine(canvas, sp, ep);

                //垂直位置移动控制点
                sp.y = layoutRect.top + layoutRect.height() * edgeRatio;
                ep.y = layoutRect.bottom - layoutRect.height() * edgeRatio;
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, hintPaint);
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, touchPaint);
            }
            if (showOrientation.right == 1) {
                sp.x = layoutRect.right;
                sp.y = layoutRect.top + margin;
                ep.x = layoutRect.right;
                ep.y = layoutRect.bottom - margin;
                drawHintLine(canvas, sp, ep);
                //垂直位置移动控制点
                sp.y = layoutRect.top + layoutRect.height() * edgeRatio;
                ep.y = layoutRect.bottom - layoutRect.height() * edgeRatio;
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, hintPaint);


                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, touchPaint);

            }
            if (showOrientation.top == 1) {
                //热区显示控制点
                sp.x = layoutRect.left + margin;
                sp.y = layoutRect.top;
                ep.x = layoutRect.right - margin;
                ep.y = layoutRect.top;
                drawHintLine(canvas, sp, ep);

                //水平位置控制
                sp.x = layoutRect.left + layoutRect.width() * edgeRatio;
                ep.x = layoutRect.right - layoutRect.width() * edgeRatio;
                //水平位置控制点
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, hintPaint);
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, touchPaint);
            }

            if (showOrientation.bottom == 1) {
                //热区显示控制点
                sp.x = layoutRect.left + margin;
                sp.y = layoutRect.bottom;
                ep.x = layoutRect.right - margin;
                ep.y = layoutRect.bottom;
                drawHintLine(canvas, sp, ep);

                //水平位置控制
                sp.x = layoutRect.left + layoutRect.width() * edgeRatio;
                ep.x = layoutRect.right - layoutRect.width() * edgeRatio;
                //水平位置控制点
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, hintPaint);
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y, touchPaint);
            }

            // Polygon layouts also get a tilted handle on each edge whose line reports isPublic.
            if (imageLayout instanceof LinePathImageLayout) {
                LinePathImageLayout linePathImageLayout = (LinePathImageLayout) imageLayout;
                if (pullBitmap == null || pullBitmap.isRecycled()) {
                    pullBitmap = BitmapUtils.loadRawBitmap(this.getResources(), R.mipmap.img_pull_btn_h);
                }
                controlPaint.setStyle(Paint.Style.FILL);
                List<PointF> oriVertexPointList = linePathImageLayout.getOriVertexPointList();
                List<LayoutLine> lineList = linePathImageLayout.getLineList();
                // Edge i runs from vertex i-1 to vertex i, and vertex 0 wraps back to the last
                // vertex; for a triangle, i=0 pairs vertex 2 with vertex 0. lineList is read at
                // the same index as the vertices, so it needs at least as many entries.
                for (int i = 0; i < oriVertexPointList.size(); i++) {
                    LayoutLine layoutLine = lineList.get(i);

                    if (layoutLine.isPublic()) {
                        PointF ep1 = oriVertexPointList.get(i);
                        PointF sp1;
                        if (i == 0) {
                            sp1 = oriVertexPointList.get(oriVertexPointList.size() - 1);
                        } else {
                            sp1 = oriVertexPointList.get(i - 1);
                        }
                        drawTiltControl(canvas, layoutLine.slope, sp1, ep1);
                    }
                }

            }

        }


    }

    /**
     * Only stores the mode; nothing is redrawn until the next onDraw.
     */
    public void setHintControlState(HintMode state) {
        this.hintState = state;
    }

    public void setImageLayout(ImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    @Override
    public void setLocationRect(RectF rect) {
        // Copies rect, then grows it outward by padding on every side to size this view. With rect
        // 50..250 and padding 10, bounds is 40..260, so the view gets leftMargin 40 and width 220.
        layoutRect = new RectF(rect);
        bounds = new RectF();
        bounds.left = layoutRect.left - padding;
        bounds.right = layoutRect.right + padding;
        bounds.top = layoutRect.top - padding;
        bounds.bottom = layoutRect.bottom + padding;
        updateLayoutParams();
    }

    public void setPaddingLayout(float padding) {
        this.padding = padding;
    }

    @Override
    public void setVisibility(int visibility) {
        // The show or hide animation is attached only when the visibility actually changes, so
        // repeated calls with the same value do not restart it. Every call still passes the value
        // on to View.
        if (visibility != getVisibility()) {
            this.clearAnimation();
            if (visibility == VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.show_hint_control_anim);
                this.setAnimation(anim);
            } else {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_hint_control_anim);
                this.setAnimation(anim);
            }
        }
        super.setVisibility(visibility);
    }


    /**
     * 绘制控制点
     */
    private void drawHintLine(Canvas canvas, PointF sp, PointF ep) {
        // Orders the ends so that p1 has the smaller rounded x, or the smaller y when both x
        // values round to the same integer. The line is drawn with the thin controlPaint.
        PointF p1 = new PointF();
        PointF p2 = new PointF();
        if (Math.round(sp.x) < Math.round(ep.x)) {
            p1.set(sp);
            p2.set(ep);
        } else if (Math.round(sp.x) == Math.round(ep.x)) {
            if (sp.y < ep.y) {
                p1.set(sp);
                p2.set(ep);
            } else {
                p1.set(ep);
                p2.set(sp);
            }
        } else {
            p1.set(ep);
            p2.set(sp);
        }
        Log.e("drawTiltControl", "paint2 sp.x=" + sp.x + "-------sp.y=" + sp.y + "-------ep.x=" + ep.x + "-------ep.y=" + ep.y + "-------padding=" + padding);
        Log.e("drawTiltControl", "paint2 x1=" + p1.x + "-------y1=" + p1.y + "-------x2=" + p2.x + "-------y2=" + p2.y + "-------padding=" + padding);
        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, controlPaint);
    }

    /**
     * 按斜率沿倾斜线绘制提示线和控制线
     */
    private void drawTiltControl(Canvas canvas, float k, PointF sp, PointF ep) {

        PointF p1 = new PointF();
        PointF p2 = new PointF();
        // Uses the same end ordering as drawHintLine.
        if (Math.round(sp.x) < Math.round(ep.x)) {
            p1.set(sp);
            p2.set(ep);
        } else if (Math.round(sp.x) == Math.round(ep.x)) {
            if (sp.y < ep.y) {
                p1.set(sp);
                p2.set(ep);
            } else {
                p1.set(ep);
                p2.set(sp);
            }
        } else {
            p1.set(ep);
            p2.set(sp);
        }
        //计算2个点的线收缩后的点
        //求线长度
        double radius = Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
        double ratio = (radius - margin) / radius;
        //x长度
        float offsetx = Math.abs(p2.x - p1.x) * (float) ratio;
        //y长度
        float offsety = Math.abs(p2.y - p1.y) * (float) ratio;
        float x1, y1, x2, y2;
        Log.e("MM", "offsetx=" + offsetx + "--------offsety=" + offsety);
        // The k <= 0 branch steps y down while x steps up, which fits a segment whose right end is
        // higher on screen; the other branch steps both the same way. A segment whose ends round
        // to the same x is trimmed by margin directly along y.
        if (k <= 0) {
            x1 = p1.x + offsetx;
            y1 = p1.y - offsety;
            x2 = p2.x - offsetx;
            y2 = p2.y + offsety;
        } else {
            if (Math.round(p1.x) == Math.round(p2.x)) {
                x1 = p1.x;
                y1 = p1.y + margin;
                x2 = p2.x;
                y2 = p2.y - margin;
            } else {
                x1 = p1.x + offsetx;
                y1 = p1.y + offsety;
                x2 = p2.x - offsetx;
                y2 = p2.y - offsety;
            }
        }
        PointF p3 = new PointF(x1, y1);
        PointF p4 = new PointF(x2, y2);
        //绘制p3、p4
        drawHintLine(canvas, p3, p4);

        //两个控制点在2个端点的edgeRatio
        offsetx = Math.abs(Math.abs(p2.x) - Math.abs(p1.x)) * edgeRatio;
        offsety = Math.abs(Math.abs(p2.y) - Math.abs(p1.y)) * edgeRatio;
        if (k <= 0) {
            x1 = p1.x + offsetx;
            y1 = p1.y - offsety;
            x2 = p2.x - offsetx;
            y2 = p2.y + offsety;
        } else {
            if (Math.round(p1.x) == Math.round(p2.x)) {
                x1 = p1.x;
                y1 = p1.y + offsety;
                x2 = p2.x;
                y2 = p2.y - offsety;
            } else {
                x1 = p1.x + offsetx;
                y1 = p1.y + offsety;
                x2 = p2.x - offsetx;
                y2 = p2.y - offsety;
            }
        }
        Log.e("drawTiltControl", "location x1 =" + sp.x + "-------y1=" + sp.y + "-------x2=" + ep.x + "-------y2=" + ep.y);
        Log.e("drawTiltControl", "line x1 =" + x1 + "-------y1=" + y1 + "-------x2=" + x2 + "-------y2=" + y2);

        canvas.drawLine(x1, y1, x2, y2, hintPaint);
        canvas.drawLine(x1, y1, x2, y2, touchPaint);

    }
}
