/*
 * Picture-in-picture transform panel that draws a delete button at the top-left and a rotate
 * button at the bottom-right of the material's border. A tap on delete and a double tap are
 * reported to a PIPPanelListener. In onTouchEvent, a down on the rotate button, while the material
 * is visible at the current play time, starts a rotate drag. Each onScroll then scales and rotates
 * the material about its on-screen midpoint, and confirmScroll declines the base scroll while that
 * drag lasts. The event is then fed to a GestureDetector that only claims gestures starting on the
 * delete button, and otherwise passes to the base class.
 */
package mobi.alriro.mycollage.view.materialtouch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;

import util.DensityUtil;

import mobi.alriro.lib.sticker.util.Vector2D;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.BaseProjectX;

/**
 * 画中画变换面板
 */
public class PIPTransformPanel extends MainTransformPanel {

    /*
    按钮
     */
    protected TransPanelButton delButton;
    /**
     * Both buttons stay null until onInit; update, draw and touch code check for null.
     */
    protected TransPanelButton rotateButton;


    /**
     * Claims a gesture only when its down lands on the delete button, so taps elsewhere fall
     * through to the base class.
     */
    private GestureDetector mGesture;
    /**
     * Set by a down on the rotate button and cleared on up or cancel.
     */
    private boolean isTouchRotateFlag = false;
    /**
     * Last pointer position, moved forward on each scroll so every step applies only the change
     * since the previous one.
     */
    private PointF touchPoint;
    /**
     * Screen midpoint of the material taken at the down event and held fixed for the whole drag.
     */
    private PointF centPoint;
    private float distance(PointF a, PointF b) {
        return (float) Math.sqrt((b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y));
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // The delete button only reacts while the material covers the current playback
            // timestamp.
            long timestamp = touchView.getPlayTime().getTimestamp();
            if (selectMaterial.contains(timestamp)) {
                return delButton.testTouch(e.getX(), e.getY());
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (delButton.testTouch(e.getX(), e.getY())) {
                if (pipPanelListener != null) {
                    pipPanelListener.onClickDelButton(selectMaterial,delButton);
                }
                return true;
            }
            return false;
        }
    }

    protected PIPPanelListener pipPanelListener;

    public void setPIPPanelListener(PIPPanelListener listener) {
        pipPanelListener = listener;
    }

    public PIPTransformPanel(BaseProjectX projectX) {
        super(projectX);
    }

    @Override
    protected void updateTransformPanel() {
        super.updateTransformPanel();
        if (delButton != null) {
            delButton.updateTransform();
        }
        if (rotateButton != null) {
            rotateButton.updateTransform();
        }
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        super.drawBorderExterior(canvas);
        // Buttons turn with the material's on-screen angle and share the border's alpha, so they
        // fade together with it.
        float rotation = getScreenShape().getAngle();
        if (delButton != null) {
            delButton.setRotate(rotation);
            delButton.draw(canvas,interiorPaint.getAlpha());
        }
        if (rotateButton != null) {
            rotateButton.setRotate(rotation);
            rotateButton.draw(canvas,interiorPaint.getAlpha());
        }
    }


    @Override
    protected void onInit() {
        super.onInit();
        // Buttons are 24dp, and the 12dp padding is stored in the padding field used by the panel.
        int buttonSize = DensityUtil.dip2px(context, 24);
        padding = DensityUtil.dip2px(context, 12);

        delButton = new TransPanelButton(this);
        rotateButton = new TransPanelButton(this);

        delButton.config(ContextCompat.getDrawable(context, R.mipmap.img_pip_delete), TransPanelButton.ButtonPosition.LEFT_TOP, buttonSize, padding);
        rotateButton.config(ContextCompat.getDrawable(context, R.mipmap.img_pip_rotate), TransPanelButton.ButtonPosition.RIGHT_BOTTOM, buttonSize, padding);
        interiorPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        interiorPaint.setColor(Color.parseColor("#4AC5FF"));
        interiorPaint.setPathEffect(null);
        round = 0;
        touchPoint = new PointF();
        centPoint = new PointF();
        // Created last, after both buttons exist, because its listener tests the delete button.
        mGesture = new GestureDetector(context, new MyGestureListener());
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (delButton.testTouch(e.getX(), e.getY())) {
            if (pipPanelListener != null) {
                pipPanelListener.onClickDelButton(selectMaterial,delButton);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        if (pipPanelListener != null) {
            pipPanelListener.onDoubleTap(selectMaterial);
        }
    }

    @Override
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        if (isTouchRotateFlag) {
            // Scale is the ratio of the new to the previous distance from the midpoint. Example:
            // midpoint (100,100), previous touch (200,100) at distance 100, pointer now at
            // (250,100) at distance 150, so scale is 1.5.
            float newDis = distance(centPoint, touchPoint);
            float endDis = distance(centPoint, new PointF(e2.getX(), e2.getY()));
            float scale = endDis / newDis;

            Vector2D startV = new Vector2D(centPoint.x, centPoint.y);
            Vector2D endV = new Vector2D(touchPoint.x, touchPoint.y);
            endV.subtract(startV);
            Vector2D delV = new Vector2D(e2.getX(), e2.getY());
            delV.subtract(startV);
            // Angle between the previous and current pointer vectors from the midpoint, converted
            // to degrees and applied negated.
            float angle = (float) Math.toDegrees(delV.angleTo(endV));
            selectMaterial.getTransform().scale(scale, scale);
            selectMaterial.getTransform().rotate(-angle);
            // Asks the project to render again so the new transform shows.
            touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            touchPoint.x = e2.getX();
            touchPoint.y = e2.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no view or play time there is nothing to test against, so the event is not handled.
        if (touchView == null || touchView.getPlayTime() == null) {
            return false;
        }
        // 旋转轴心
        if (rotateButton != null) {
            long timestamp = touchView.getPlayTime().getTimestamp();
            //触摸旋转按钮
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A rotate drag starts only when the material is visible at the current timestamp
                // and the down hits the rotate button.
                if (selectMaterial.contains(timestamp)) {
                    if (rotateButton.testTouch(event.getX(), event.getY())) {
                        isTouchRotateFlag = true;
                        Vertex2d vertex2d = screenShape.getMidpoint();
                        centPoint.x = vertex2d.getX();
                        centPoint.y = vertex2d.getY();
                        touchPoint.x = event.getX();
                        touchPoint.y = event.getY();
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                isTouchRotateFlag = false;
            }
        }

        if (mGesture != null) {
            // When the detector claims the event because it started on the delete button, the base
            // class never sees it.
            if (mGesture.onTouchEvent(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // While rotating, the base scroll is declined so the drag only scales and rotates.
        if (isTouchRotateFlag) {
            return false;
        }
        return super.confirmScroll(e1, e2, distanceX, distanceY);
    }

    public interface PIPPanelListener {
        public void onClickDelButton(Material selectMaterial,TransPanelButton button);
        public void onDoubleTap(Material material);
    }
}
