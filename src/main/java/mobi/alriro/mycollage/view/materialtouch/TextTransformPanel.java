/*
 * Adds text-specific controls to the picture-in-picture transform panel: a resize handle, copy and
 * edit buttons, plus the inherited delete button. A DOWN on the resize handle saves the outline's
 * corners and sets a flag; while it holds, confirmScroll blocks the inherited move and onScroll
 * sets the text box size from the finger's distance to two outline edges. Button taps go to a
 * TextPanelListener, and copy and edit are hidden for non-editable text. Preview mode hides those
 * buttons, fades a dark mask in or out with a self-reposting runnable, and redraws the text above
 * the mask.
 */
package mobi.alriro.mycollage.view.materialtouch;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.BaseProjectX;
import util.DensityUtil;

public class TextTransformPanel extends PIPTransformPanel {

    // 缩放，复制，修改按钮
    private TransPanelButton sizeButton;
    private TransPanelButton copyButton;
    private TransPanelButton editButton;
    private GestureDetector mGesture;
    /**
     * True from a DOWN on the resize handle until UP or CANCEL; switches scrolling from moving the
     * box to resizing it.
     */
    private boolean isTouchFlag = false;
    /**
     * Outline corners saved at the start of a resize, so distances are measured against edges that
     * stay fixed during the drag.
     */
    private List<Vertex2d> locationVer;
    private MyMaterialTouchView myTouchView;
    // 预览时遮罩的透明度
    private int previewMaskAlpha = 0;

    public interface TextPanelListener extends PIPTransformPanel.PIPPanelListener {
        void onClickCopyButton(Material material, TransPanelButton button);

        void onClickEditButton(Material material, TransPanelButton button);

    }

    /**
     * Set in onDown when the delete button is pressed, and checked to block the inherited
     * single-tap handling.
     */
    private boolean isTouchButtonFlag = false;
    private TextPanelListener textPanelListener;

    private boolean isInPreview;
    private boolean previewAnimPlaying;
    /**
     * Counter increased on every start and stop, so frames from a replaced animation see a
     * different id and exit.
     */
    private int previewAnimId;

    private float distance(PointF pointF, PointF pointF1) {
        return (float) Math.sqrt((pointF1.x - pointF.x) * (pointF1.x - pointF.x) + (pointF1.y - pointF.y) * (pointF1.y - pointF.y));
    }

    /**
     * Projects q onto the line through p1 and p2, with k the position along p1 - p2. Example: p1
     * (0,0), p2 (10,0), q (3,4): k = (-10 * 3) / 100 = -0.3, foot = (0 + -0.3 * -10, 0) = (3,0).
     */
    private PointF getFoot(PointF p1, PointF p2, PointF q) {
        PointF foot = new PointF();

        float k = ((p1.x - p2.x) * (q.x - p1.x) + (p1.y - p2.y) * (q.y - p1.y)) / ((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
        foot.x = p1.x + k * (p1.x - p2.x);
        foot.y = p1.y + k * (p1.y - p2.y);

        return foot;
    }

    /**
     * Claims a gesture only when it starts on the delete button while the material is visible at
     * the current play time.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            long time = touchView.getPlayTime().getTimestamp();
            if (selectMaterial.contains(time)) {
                isTouchButtonFlag = delButton.testTouch(e.getX(), e.getY());
                return isTouchButtonFlag;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (delButton.testTouch(e.getX(), e.getY())) {

                if (textPanelListener != null) {
                    textPanelListener.onClickDelButton(selectMaterial, delButton);
                }
                return true;
            }
            return false;

        }

    }

    public TextTransformPanel(BaseProjectX projectX) {
        super(projectX);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Button size is 24dp; padding comes from the parent panel.
        int buttonSize = DensityUtil.dipToPx(context, 24);
        // 添加缩放，复制，修改按钮
        sizeButton = new TransPanelButton(this);
        sizeButton.config(ContextCompat.getDrawable(context, R.mipmap.ic_text_zoom), TransPanelButton.ButtonPosition.RIGHT_BOTTOM, buttonSize, padding);

        copyButton = new TransPanelButton(this);
        copyButton.config(ContextCompat.getDrawable(context, R.mipmap.img_pip_txt_copy), TransPanelButton.ButtonPosition.RIGHT_TOP, buttonSize, padding);

        editButton = new TransPanelButton(this);
        editButton.config(ContextCompat.getDrawable(context, R.mipmap.img_pip_txt_re), TransPanelButton.ButtonPosition.LEFT_BOTTOM, buttonSize, padding);

        if (touchView instanceof MyMaterialTouchView) {
            myTouchView = (MyMaterialTouchView) touchView;
        }

        // Copy and edit make no sense for non-editable text, so they start hidden.
        Material material = selectMaterial.getMainMaterial();
        if ((material instanceof TextMaterial) && !((TextMaterial) material).isEditable()) {
            copyButton.setVisible(false);
            editButton.setVisible(false);
        }

        mGesture = new GestureDetector(context, new MyGestureListener());
        locationVer = new ArrayList<>();

        // Drops the inherited rotate button; drawBorderExterior here draws only the size, edit,
        // copy and delete buttons.
        rotateButton = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchView == null || touchView.getPlayTime() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long time = touchView.getPlayTime().getTimestamp();
            if (selectMaterial.contains(time)) {
                if (sizeButton.testTouch(event.getX(), event.getY())) {
                    isTouchFlag = true;
                    // Saves the current screen outline before the resize drag moves it.
                    Iterator iterator1 = screenShape.pointIterator();
                    locationVer.clear();
                    while (iterator1.hasNext()) {
                        Vertex2d v = (Vertex2d) iterator1.next();
                        locationVer.add(v);
                    }
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchFlag = false;
        }

        // When the local detector consumes the event, the parent panel does not see it.
        if (mGesture != null) {
            if (mGesture.onTouchEvent(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Dims everything already drawn, then draws the text again on top, scaled from the full
        // canvas into playRect. Example: canvas 1080 wide and playRect 540 wide gives xs = 0.5.
        if (isInPreview && touchView.getPlayTime() != null) {
            // 画遮罩
            canvas.drawColor(Color.argb(previewMaskAlpha, 0, 0, 0));
            // 画文字部分
            Material material = getSelectMaterial();
            if (material != null && material.getMainMaterial() instanceof TextMaterial) {
                TextMaterial textMaterial = (TextMaterial) getSelectMaterial().getMainMaterial();
                int sc = canvas.save();
                float contentWidth = canvas.getWidth();
                float contentHeight = canvas.getHeight();
                float paintWidth = playRect.width();
                float paintHeight = playRect.height();
                float xs = paintWidth / contentWidth;
                float ys = paintHeight / contentHeight;
                canvas.translate(playRect.left, playRect.top);
                canvas.scale(xs, ys);
                textMaterial.draw(canvas);
                canvas.restoreToCount(sc);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Each button is turned to the outline's angle and drawn with the border paint's alpha, so
     * buttons and border fade together.
     */
    @Override
    public void drawBorderExterior(Canvas canvas) {
        //画边框
        float rotate = getScreenShape().getAngle();
        canvas.drawPath(path, interiorPaint);
        //画按钮
        if (sizeButton != null) {
            sizeButton.setRotate(rotate);
            sizeButton.draw(canvas, interiorPaint.getAlpha());
        }
        if (editButton != null) {
            editButton.setRotate(rotate);
            editButton.draw(canvas, interiorPaint.getAlpha());
        }
        if (copyButton != null) {
            copyButton.setRotate(rotate);
            copyButton.draw(canvas, interiorPaint.getAlpha());
        }
        if (delButton != null) {
            delButton.setRotate(rotate);
            delButton.draw(canvas, interiorPaint.getAlpha());
        }
    }

    @Override
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A resize drag must not also move the box.
        if (isTouchFlag) {
            return false;
        }
        return super.confirmScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    protected boolean confirmSingleTapUp(MotionEvent e) {
        // Taps on the delete button or during preview do not reach the inherited tap handling.
        if (isTouchButtonFlag || isInPreview) {
            return false;
        }
        return super.confirmSingleTapUp(e);
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        if (textPanelListener != null) {
            textPanelListener.onDoubleTap(selectMaterial);
        }
    }

    /**
     * Checks delete, then copy, then edit, and the first hit wins; with no listener set, no button
     * responds.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if (textPanelListener != null) {
            if (delButton.testTouch(e.getX(), e.getY())) {
                textPanelListener.onClickDelButton(selectMaterial, delButton);
                return true;
            }
            if (copyButton.testTouch(e.getX(), e.getY())) {
                textPanelListener.onClickCopyButton(selectMaterial, copyButton);
                return true;
            }
            if (editButton.testTouch(e.getX(), e.getY())) {
                textPanelListener.onClickEditButton(selectMaterial, editButton);
                return true;
            }
        }
        return false;
    }

    public void setTextPanelListener(TextPanelListener textPanelListener) {
        this.textPanelListener = textPanelListener;
    }

    /**
     * Buttons are placed after the parent has recomputed the outline they sit on.
     */
    @Override
    protected void updateTransformPanel() {
        super.updateTransformPanel();
        if (sizeButton != null) {
            sizeButton.updateTransform();
        }
        if (copyButton != null) {
            copyButton.updateTransform();
        }
        if (editButton != null) {
            editButton.updateTransform();
        }
    }

    @Override
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        if (isTouchFlag) {
            PointF ft = new PointF(e2.getX(), e2.getY());
            // The saved corners 0 and 3 and corners 1 and 0 give the two edges; the finger's
            // distance to each becomes the new width and height.
            PointF q1 = new PointF(locationVer.get(1).getX(), locationVer.get(1).getY());
            PointF ot = new PointF(locationVer.get(0).getX(), locationVer.get(0).getY());
            PointF q = new PointF(locationVer.get(3).getX(), locationVer.get(3).getY());

            float dx = distance(ft, getFoot(ot, q, ft));
            float dy = distance(ft, getFoot(q1, ot, ft));
            // Example: canvas width 1000, material scale 2, distance 100px gives 100 * 2 / 2 = 100
            // box units.
            float normalScale = 2000f / shapeCanvasRect.width();
            float[] scale = selectMaterial.getTransform().getScale();
            //单位转成PIPMaterial坐标
            dx = dx * normalScale / scale[0];
            dy = dy * normalScale / scale[1];
            ((TextMaterial) selectMaterial.getMainMaterial()).setBoxSize(dx, dy);
            notifyRequestRender();
            // Marks the gesture as a change for the inherited panel logic.
            isMoved = true;
        }
    }

    // 设置预览模式，预览模式会出一些预览动画
    public void setInPreview(boolean inPreview) {
        // The animation runs only when the mode actually changes.
        boolean changed = isInPreview != inPreview;
        isInPreview = inPreview;
        if (inPreview) {
            copyButton.setVisible(false);
            editButton.setVisible(false);
        } else {
            Material material = selectMaterial.getMainMaterial();
            // Leaving preview shows copy and edit again unless the content is non-editable text.
            boolean editable = !(material instanceof TextMaterial) || ((TextMaterial) material).isEditable();
            copyButton.setVisible(editable);
            editButton.setVisible(editable);
        }
        if (changed) {
            // A change while the fade is running jumps straight to the final alpha instead of
            // starting a new fade.
            if (previewAnimPlaying) {
                stopPreviewAnim();
            } else {
                startPreviewAnim();
            }
        }
    }

    private void startPreviewAnim() {
        previewAnimPlaying = true;
        // Captured by the runnable so a later start or stop can cancel it.
        final int animId = ++previewAnimId;
        // Fades the mask from 128 to 0 when leaving preview, or from 0 to 128 when entering it.
        int fromValue = 128, toValue = 0;
        if (isInPreview) {
            fromValue = 0;
            toValue = 128;
        }
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(fromValue, toValue);
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());

        // The animator only maps elapsed time to an alpha value; this runnable drives it by
        // posting itself for each frame until 400 ms have passed.
        myTouchView.runInMainAndRepaint(new Runnable() {
            long startTime = -1;
            final long durationMs = 400;

            @Override
            public void run() {
                if (animId != previewAnimId) {
                    return;
                }
                // Timing starts at the first frame actually run, not when the runnable is posted.
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                long passMs = System.currentTimeMillis() - startTime;
                passMs = Math.min(durationMs, passMs);
                alphaAnimator.setCurrentPlayTime(passMs);
                previewMaskAlpha = (int) alphaAnimator.getAnimatedValue();

                if (passMs < durationMs) {
                    myTouchView.runInMainAndRepaint(this);
                } else {
                    stopPreviewAnim();
                }
            }
        });
    }

    /**
     * Sets the final alpha directly and bumps the id so any pending frame exits.
     */
    private void stopPreviewAnim() {
        previewMaskAlpha = isInPreview ? 128 : 0;
        touchView.invalidate();
        previewAnimPlaying = false;
        previewAnimId++;
    }

}
