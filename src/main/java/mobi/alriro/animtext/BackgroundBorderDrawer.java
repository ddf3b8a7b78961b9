/*
 * Builds rounded, padded background outlines behind blocks of text lines and paints them on a
 * Canvas. The caller hands over per-line bounding Rects through updateLineRects and may even out
 * neighbouring widths in place with matchLineRect. It then calls splitLineRects with the line
 * strings, so that runs of non-empty lines become separate groups in the shared list.
 * drawBackground turns each group into one closed Path, shaped by the text alignment, and fills it
 * with the supplied paint. The groups hold the same Rect objects as the array given to
 * updateLineRects, so edits to those Rects change what is drawn.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public class BackgroundBorderDrawer {


    Context context;
    private Paint bgPaint;
    /**
     * Holds the outline most recently built by drawBackground; the empty Path made in the
     * constructor is replaced on the first draw.
     */
    private Path path;
    /**
     * 圆角大小
     */
    private float r;
    /**
     * 上下距离行距距离默认8
     * 上下整体矩形向上挪的距离
     */
    private float topOffset;
    /**
     * 左右额外添加大小,默认8
     * 上下矩形的左右距离
     */
    private float bgPadding;



    /**
     * One inner list per block of consecutive non-empty lines, top to bottom; rebuilt by
     * splitLineRects and read by drawBackground and getRectArrayList.
     */
    private List<List<Rect>> list = new ArrayList<>();

    /**
     * All three sizes are the same 8 dp converted to pixels, so corner radius, upward lift and
     * side padding are equal; the paint is kept by reference and used for every fill.
     */
    public BackgroundBorderDrawer(Context context, Paint bgPaint) {
        this.context = context;
        path = new Path();
        this.bgPaint = bgPaint;
        this.r = DensityUtil.dpToPx(context, 8.0F);
        this.topOffset = DensityUtil.dpToPx(context, 8.0F);
        bgPadding = DensityUtil.dpToPx(context, 8.0F);
    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    /**
     * Per-line bounds, top line first, as last passed to updateLineRects; while it is null,
     * splitLineRects does nothing and leaves the old groups in place.
     */
    private Rect[] lineRects;

    /**
     * Stores the array itself, so later changes to its Rects, for example by matchLineRect, show
     * up in the groups and in the drawn outline.
     */
    public void updateLineRects(Rect[] m) {
        lineRects = m;
    }

    /**
     * Corner radius in pixels; twice this value is the width-difference threshold used by
     * matchLineRect and by every outline builder.
     */
    public float getR() {
        return r;
    }

    /**
     * 进行一些字体相邻行的最短化处理及相对最大宽度的优化
     *
     * @param m 每行的矩形
     */
    public void matchLineRect(Rect[] m) {
        // Walks neighbouring pairs top to bottom and edits the Rects in place; a widened line is
        // compared again with the next one, so a near-equal width can carry down several lines.
        // Example with r at 16 px: widths 100 and 120 differ by 20, below 32, so the 100-wide line
        // takes the other's left and right; widths 100 and 140 differ by 40 and stay as they are.
        // Arrays of zero or one element are left untouched.
        Rect preRect, nextRect;
        for (int i = 1; i < m.length; i++) {
            preRect = m[i - 1];
            nextRect = m[i];

            //相邻两行宽度相差小于两倍圆角时，统一设置为较宽的那一行
            int temp = nextRect.width() - preRect.width();
            if (Math.abs(temp) < r * 2) {
                if (m[i].width() > m[i - 1].width()) {
                    // Only left and right are copied, so each line keeps its own top and bottom.
                    m[i - 1].left = m[i].left;
                    m[i - 1].right = m[i].right;
                } else {
                    m[i].left = m[i - 1].left;
                    m[i].right = m[i - 1].right;
                }
            }
        }
    }

    public void splitLineRects(String[] mTextLines) {
        if (lineRects != null) {
            // Clearing first makes each call replace the previous groups instead of appending to
            // them.
            list.clear();
            int startI = 0;
            for (int i = 1; i < lineRects.length; i++) {
                if (startI < lineRects.length && i < lineRects.length) {
                    // At the first empty line the current group ends at the line above; the inner
                    // while skips the whole run of empties, so the next group starts at the first
                    // non-empty line after them.
                    if (TextUtils.isEmpty(mTextLines[i])) {
                        addLines(startI, i-1);
                        while (i < lineRects.length && TextUtils.isEmpty(mTextLines[i])) {
                            i++;
                        }
                        startI = i;
                    }
                    // Closes the last group once i reaches the final index, which also covers the
                    // skip landing exactly on the last line; if the skip runs past the end, i
                    // equals the length and nothing more is added.
                    if (i == lineRects.length - 1) {
                        addLines(startI, i);
                    }
                }

            }
            // With one line the loop body never runs, so that line becomes its own group here; an
            // empty array produces no group.
            if(lineRects.length==1){
                addLines(startI, startI);
            }
        }
    }

    private void addLines(int start, int end) {
        // Copies the inclusive range start..end into a new list, so later writes to slots of the
        // array leave the group unchanged, while the Rect objects inside stay the same instances.
        List<Rect> temp = new ArrayList<>(Arrays.asList(lineRects).subList(start, end+1));
        list.add(temp);
    }

    /**
     * Loop index shared by the three outline builders; each builder sets it at the start of every
     * loop, so its value only matters inside one call.
     */
    private int ii;


    private Path drawBgWhenRight(Rect[] lineRects, int startLine, int num) {
        Path path = new Path();
        // Starts r short of the corner so the quad can round it, using the corner point as
        // control.
        path.moveTo(lineRects[0].right - r+bgPadding, lineRects[0].top - topOffset);
        path.quadTo(lineRects[0].right+ bgPadding, lineRects[0].top - topOffset, lineRects[0].right+ bgPadding,
                lineRects[0].top + r - topOffset);
        path.lineTo(lineRects[num].right+ bgPadding, lineRects[num].bottom - r);
        path.quadTo(lineRects[num].right+ bgPadding, lineRects[num].bottom, lineRects[num].right - r+bgPadding, lineRects[num].bottom);
        path.lineTo(lineRects[num].left + r - bgPadding, lineRects[num].bottom);
        path.quadTo(lineRects[num].left - bgPadding, lineRects[num].bottom, lineRects[num].left - bgPadding, lineRects[num].bottom - r);

        for (ii = num; ii > 0; ii--) {
            //相差不小于两倍圆角时画完整圆角，否则平滑过渡；相等则使用直线
            if (lineRects[ii - 1].left < lineRects[ii].left) {
                // The line above sticks out further left. Example with r 16: lefts 40 above and
                // 100 below differ by 60, at least 32, so the edge turns outward with a full
                // corner at this line's top, runs left along the upper line's bottom and turns up
                // with a second corner; lefts 90 and 100 differ by 10 and take the else branch.
                float temp = Math.abs(lineRects[ii - 1].left - lineRects[ii].left);
                if (temp >= r * 2) {
                    path.lineTo(lineRects[ii].left - bgPadding, lineRects[ii].top + r);
                    path.quadTo(lineRects[ii].left - bgPadding, lineRects[ii].top, lineRects[ii].left - r - bgPadding,
                            lineRects[ii].top);
                    path.lineTo(lineRects[ii - 1].left + r - bgPadding, lineRects[ii - 1].bottom);
                    path.quadTo(lineRects[ii - 1].left - bgPadding, lineRects[ii - 1].bottom,
                            lineRects[ii - 1].left - bgPadding, lineRects[ii - 1].bottom - r);
                } else {
                    path.lineTo(lineRects[ii].left - bgPadding, lineRects[ii].top + r);
                    // Two joined quads meet at the midpoint of both lefts and of the gap between
                    // this line's top and the upper line's bottom, giving an S-shaped step instead
                    // of two corners; for lefts 90 and 100 with padding 16 that x is 79.
                    path.quadTo(lineRects[ii].left - bgPadding, lineRects[ii].top, (lineRects[ii].left + lineRects[ii - 1].left) / 2.0F - bgPadding,
                            (lineRects[ii].top + lineRects[ii - 1].bottom) / 2.0F);
                    path.quadTo(lineRects[ii - 1].left - bgPadding, lineRects[ii - 1].bottom,
                            lineRects[ii - 1].left - bgPadding, lineRects[ii - 1].bottom - r);
                }
            } else if (lineRects[ii - 1].left > lineRects[ii].left) {
                // The upper line starts further right, so the step turns inward; in this branch
                // every point is also raised by topOffset.
                float temp = Math.abs(lineRects[ii - 1].left - lineRects[ii].left);
                if (temp >= r * 2) {
                    path.lineTo(lineRects[ii].left - bgPadding, lineRects[ii].top + r - topOffset);
                    path.quadTo(lineRects[ii].left - bgPadding, lineRects[ii].top - topOffset, lineRects[ii].left + r - bgPadding,
                            lineRects[ii].top - topOffset);

                    path.lineTo(lineRects[ii - 1].left - r - bgPadding, lineRects[ii - 1].bottom - topOffset);
                    path.quadTo(lineRects[ii - 1].left - bgPadding, lineRects[ii - 1].bottom - topOffset,
                            lineRects[ii - 1].left - bgPadding, lineRects[ii - 1].bottom - r - topOffset);
                } else {
                    path.lineTo(lineRects[ii].left - bgPadding, lineRects[ii].top + r - topOffset);
                    path.quadTo(lineRects[ii].left - bgPadding, lineRects[ii].top - topOffset, (lineRects[ii].left + lineRects[ii - 1].left) / 2.0F - bgPadding,
                            (lineRects[ii].top + lineRects[ii - 1].bottom) / 2.0F - topOffset);
                    path.quadTo(lineRects[ii - 1].left - bgPadding, lineRects[ii - 1].bottom - topOffset,
                            lineRects[ii - 1].left - bgPadding, lineRects[ii - 1].bottom - r - topOffset);
                }
            } else {
                // Equal lefts need no corner: a straight segment runs up to r above the upper
                // line's bottom, where the next step or the final corner continues.
                path.lineTo(lineRects[ii - 1].left - bgPadding, lineRects[ii - 1].bottom - r);
            }
        }
        path.lineTo(lineRects[startLine].left - bgPadding, lineRects[startLine].top + r - topOffset);
        path.quadTo(lineRects[startLine].left - bgPadding, lineRects[startLine].top - topOffset,
                lineRects[startLine].left + r - bgPadding, lineRects[startLine].top - topOffset);
        path.close();
        return path;
    }


    private Path drawBgWhenLeft(Rect[] lineRects, int startLine, int num) {
        Path path = new Path();
        path.moveTo(lineRects[startLine].left + r - bgPadding, lineRects[startLine].top - topOffset);
        path.quadTo(lineRects[startLine].left - bgPadding, lineRects[startLine].top - topOffset, lineRects[startLine].left - bgPadding,
                lineRects[startLine].top + r - topOffset);
        path.lineTo(lineRects[num].left - bgPadding, lineRects[num].bottom - r); //左下角
        path.quadTo(lineRects[num].left - bgPadding, lineRects[num].bottom, lineRects[num].left + r - bgPadding, lineRects[num].bottom);
        path.lineTo(lineRects[num].right - r + bgPadding, lineRects[num].bottom);//             ------------<右下角开始
        path.quadTo(lineRects[num].right + bgPadding, lineRects[num].bottom, lineRects[num].right + bgPadding, lineRects[num].bottom - r);
        //向上会受该行得弧度影响,start -- end
        for (ii = num; ii > 0; ii--) {
            //相差不小于两倍圆角时画完整圆角，否则平滑过渡；相等则使用直线
            if (lineRects[ii - 1].right < lineRects[ii].right) {
                // The upper line ends further left, so the edge steps inward; these corners sit
                // topOffset above the line boundary, and the horizontal run stops r past the upper
                // line's padded right before turning up.
                float temp = Math.abs(lineRects[ii - 1].right - lineRects[ii].right);
                if (temp >= r * 2) {
                    path.lineTo(lineRects[ii].right + bgPadding, lineRects[ii].top + r - topOffset);
                    path.quadTo(lineRects[ii].right + bgPadding, lineRects[ii].top - topOffset, lineRects[ii].right + bgPadding - r,
                            lineRects[ii].top - topOffset);
                    path.lineTo(lineRects[ii - 1].right + r + bgPadding, lineRects[ii - 1].bottom - topOffset);
                    path.quadTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - topOffset,
                            lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r - topOffset);
                } else {
                    path.lineTo(lineRects[ii].right + bgPadding, lineRects[ii].top + r - topOffset);
                    path.quadTo(lineRects[ii].right + bgPadding, lineRects[ii].top - topOffset, (lineRects[ii].right + lineRects[ii - 1].right) / 2.0F + bgPadding,
                            (lineRects[ii].top + lineRects[ii - 1].bottom) / 2.0F - topOffset);
                    path.quadTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - topOffset,
                            lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r - topOffset);
                }
            } else if (lineRects[ii - 1].right > lineRects[ii].right) {
                // The upper line ends further right: the edge turns outward at this line's top and
                // runs right along the upper line's bottom, with no topOffset. Example with r 16
                // and padding 16: rights 200 below and 260 above differ by 60 and get full
                // corners; 200 and 210 take the S-curve through x 221.
                float temp = Math.abs(lineRects[ii - 1].right - lineRects[ii].right);
                if (temp >= r * 2) {
                    path.lineTo(lineRects[ii].right + bgPadding, lineRects[ii].top + r);
                    path.quadTo(lineRects[ii].right + bgPadding, lineRects[ii].top, lineRects[ii].right + r + bgPadding,
                            lineRects[ii].top);
                    path.lineTo(lineRects[ii - 1].right - r + bgPadding, lineRects[ii - 1].bottom);
                    path.quadTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom,
                            lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r);
                } else {
                    path.lineTo(lineRects[ii].right + bgPadding, lineRects[ii].top + r);
                    path.quadTo(lineRects[ii].right + bgPadding, lineRects[ii].top, (lineRects[ii].right + lineRects[ii - 1].right) / 2.0F + bgPadding,
                            (lineRects[ii].top + lineRects[ii - 1].bottom) / 2.0F);
                    path.quadTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom,
                            lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r);
                }
            } else {
                // Equal rights continue as a straight segment to r above the upper line's bottom.
                path.lineTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r);
            }
        }
        // Closes at the top-right corner of startLine, lifted by topOffset like the starting
        // corner.
        path.lineTo(lineRects[startLine].right + bgPadding, lineRects[startLine].top + r - topOffset);
        path.quadTo(lineRects[startLine].right + bgPadding, lineRects[startLine].top - topOffset,
                lineRects[startLine].right - r + bgPadding, lineRects[startLine].top - topOffset);
        path.close();
        return path;
    }

    private Path drawBgWhenCenter(Rect[] lineRects, int startLine, int num) {
        Path path = new Path();
        path.moveTo(lineRects[startLine].left + r - bgPadding, lineRects[startLine].top - topOffset);
        path.quadTo(lineRects[startLine].left - bgPadding, lineRects[startLine].top - topOffset, lineRects[startLine].left - bgPadding,
                lineRects[startLine].top + r - topOffset);

        //向下会受该行得弧度影响，start--end
        for (ii = 0; ii < num; ii++) {
            //相差不小于两倍圆角时画完整圆角，否则平滑过渡；相等则使用直线
            if (lineRects[ii + 1].left < lineRects[ii].left) {
                // The next line sticks out further left: going down, the edge turns outward at
                // this line's bottom and then down into the next line, all raised by topOffset.
                float temp = Math.abs(lineRects[ii + 1].left - lineRects[ii].left);
                if (temp >= r * 2) {
                    path.lineTo(lineRects[ii].left - bgPadding, lineRects[ii].bottom - r - topOffset);
                    path.quadTo(lineRects[ii].left - bgPadding, lineRects[ii].bottom - topOffset, lineRects[ii].left - r - bgPadding,
                            lineRects[ii].bottom - topOffset);
                    path.lineTo(lineRects[ii + 1].left + r - bgPadding, lineRects[ii + 1].top - topOffset);
                    path.quadTo(lineRects[ii + 1].left - bgPadding, lineRects[ii + 1].top - topOffset,
                            lineRects[ii + 1].left - bgPadding, lineRects[ii + 1].top + r - topOffset);
                } else {
                    path.lineTo(lineRects[ii].left - bgPadding, lineRects[ii].bottom - r - topOffset);
                    path.quadTo(lineRects[ii].left - bgPadding, lineRects[ii].bottom - topOffset, (lineRects[ii].left + lineRects[ii + 1].left) / 2.0F - bgPadding,
                            (lineRects[ii].bottom + lineRects[ii + 1].top) / 2.0F - topOffset);
                    path.quadTo(lineRects[ii + 1].left - bgPadding, lineRects[ii + 1].top - topOffset,
                            lineRects[ii + 1].left - bgPadding, lineRects[ii + 1].top + r - topOffset);
                }
            } else if (lineRects[ii + 1].left > lineRects[ii].left) {
                // The next line starts further right: the edge turns inward at the boundary
                // between the two lines, without the topOffset lift. With r 16, lefts 40 and 100
                // differ by 60 and get full corners; 90 and 100 get the S-curve.
                float temp = Math.abs(lineRects[ii + 1].left - lineRects[ii].left);
                if (temp >= r * 2) {
                    path.lineTo(lineRects[ii].left - bgPadding, lineRects[ii].bottom - r);
                    path.quadTo(lineRects[ii].left - bgPadding, lineRects[ii].bottom, lineRects[ii].left + r - bgPadding,
                            lineRects[ii].bottom);
                    path.lineTo(lineRects[ii + 1].left - r - bgPadding, lineRects[ii + 1].top);
                    path.quadTo(lineRects[ii + 1].left - bgPadding, lineRects[ii + 1].top,
                            lineRects[ii + 1].left - bgPadding, lineRects[ii + 1].top + r);
                } else {
                    path.lineTo(lineRects[ii].left - bgPadding, lineRects[ii].bottom - r);
                    path.quadTo(lineRects[ii].left - bgPadding, lineRects[ii].bottom, (lineRects[ii].left + lineRects[ii + 1].left) / 2.0F - bgPadding,
                            (lineRects[ii].bottom + lineRects[ii + 1].top) / 2.0F);
                    path.quadTo(lineRects[ii + 1].left - bgPadding, lineRects[ii + 1].top,
                            lineRects[ii + 1].left - bgPadding, lineRects[ii + 1].top + r);
                }
            } else {
                // Equal lefts: straight down to r below the next line's top.
                path.lineTo(lineRects[ii + 1].left - bgPadding, lineRects[ii + 1].top + r);
            }
        }
        // Bottom of the last line, drawn the same way as in drawBgWhenLeft.
        path.lineTo(lineRects[num].left - bgPadding, lineRects[num].bottom - r);
        path.quadTo(lineRects[num].left - bgPadding, lineRects[num].bottom, lineRects[num].left + r - bgPadding, lineRects[num].bottom);
        path.lineTo(lineRects[num].right - r + bgPadding, lineRects[num].bottom);//             ------------<右下角开始
        path.quadTo(lineRects[num].right + bgPadding, lineRects[num].bottom, lineRects[num].right + bgPadding, lineRects[num].bottom - r);
        //向上会受该行得弧度影响,start -- end
        for (ii = num; ii > 0; ii--) {
            //相差不小于两倍圆角时画完整圆角，否则平滑过渡；相等则使用直线
            if (lineRects[ii - 1].right < lineRects[ii].right) {
                // The right side climbs upward with the same cases and coordinates as
                // drawBgWhenLeft.
                float temp = Math.abs(lineRects[ii - 1].right - lineRects[ii].right);
                if (temp >= r * 2) {
                    path.lineTo(lineRects[ii].right + bgPadding, lineRects[ii].top + r - topOffset);
                    path.quadTo(lineRects[ii].right + bgPadding, lineRects[ii].top - topOffset, lineRects[ii].right - r + bgPadding,
                            lineRects[ii].top - topOffset);
                    path.lineTo(lineRects[ii - 1].right + r + bgPadding, lineRects[ii - 1].bottom - topOffset);
                    path.quadTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - topOffset,
                            lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r - topOffset);
                } else {
                    path.lineTo(lineRects[ii].right + bgPadding, lineRects[ii].top + r - topOffset);
                    path.quadTo(lineRects[ii].right + bgPadding, lineRects[ii].top - topOffset, (lineRects[ii].right + lineRects[ii - 1].right) / 2.0F + bgPadding,
                            (lineRects[ii].top + lineRects[ii - 1].bottom) / 2.0F - topOffset);
                    path.quadTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - topOffset,
                            lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r - topOffset);
                }
            } else if (lineRects[ii - 1].right > lineRects[ii].right) {
                float temp = Math.abs(lineRects[ii - 1].right - lineRects[ii].right);
                if (temp >= r * 2) {
                    path.lineTo(lineRects[ii].right + bgPadding, lineRects[ii].top + r);
                    path.quadTo(lineRects[ii].right + bgPadding, lineRects[ii].top, lineRects[ii].right + r + bgPadding,
                            lineRects[ii].top);
                    path.lineTo(lineRects[ii - 1].right - r + bgPadding, lineRects[ii - 1].bottom);
                    path.quadTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom,
                            lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r);
                } else {
                    path.lineTo(lineRects[ii].right + bgPadding, lineRects[ii].top + r);
                    path.quadTo(lineRects[ii].right + bgPadding, lineRects[ii].top, (lineRects[ii].right + lineRects[ii - 1].right) / 2.0F + bgPadding,
                            (lineRects[ii].top + lineRects[ii - 1].bottom) / 2.0F);
                    path.quadTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom,
                            lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r);
                }
            } else {
                path.lineTo(lineRects[ii - 1].right + bgPadding, lineRects[ii - 1].bottom - r);
            }
        }
        // Top-right corner of startLine; close returns to the starting point on the top edge.
        path.lineTo(lineRects[startLine].right + bgPadding, lineRects[startLine].top + r - topOffset);
        path.quadTo(lineRects[startLine].right + bgPadding, lineRects[startLine].top - topOffset,
                lineRects[startLine].right - r + bgPadding, lineRects[startLine].top - topOffset);
        path.close();
        return path;
    }

    /**
     * Draws one filled outline per group from the last splitLineRects call, choosing the builder
     * by alignment; each group becomes an array indexed from 0, with num set to its last index. An
     * empty group list, or an alignment with no case here, draws nothing. The field path ends up
     * holding the outline of the last group drawn.
     */
    public void drawBackground(Canvas mCanvas, TextDrawer.TEXTALIGN textAlign) {
        switch (textAlign) {
            case LEFT:
                for (List<Rect> list1 : list) {
                    mCanvas.drawPath(path = drawBgWhenLeft(list1.toArray(new Rect[0]), 0, list1.size() - 1), bgPaint);
                }
                break;
            case RIGHT:
                for (List<Rect> list1 : list) {
                    mCanvas.drawPath(path = drawBgWhenRight(list1.toArray(new Rect[0]), 0, list1.size() - 1), bgPaint);
                }
                break;

            case CENTER:
                for (List<Rect> list1 : list) {
                    mCanvas.drawPath(path = drawBgWhenCenter(list1.toArray(new Rect[0]), 0, list1.size() - 1), bgPaint);
                }
                break;

        }
    }

    /**
     * Returns the live group list, not a copy, so callers see and can change what drawBackground
     * will draw; its contents are replaced on the next splitLineRects call while lineRects is set.
     */
    public List<List<Rect>> getRectArrayList() {
        return list;
    }
}
