/*
 * Base for overlay panels on a MaterialTouchView that edit one selected material. init stores the
 * view and material, takes the view's play rectangle and derives a square shape canvas from it.
 * Only then does it call the subclass's onInit, so subclasses can use all of these fields there.
 * Scale and rotate listeners default to none, and touch events are consumed by default.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;

import gesture.RotateDetector;

/**
 * 基础面板模块
 */
public abstract class BasePanel implements ProjectX.ProjectEventListener {

    /**
     * 面板所有者
     */
    protected MaterialTouchView touchView;

    /**
     * 选中对象
     */
    protected Material selectMaterial;

    /**
     * 面板绘制位置的矩形
     */
    protected Rect playRect;

    /**
     * 形状画布的位置
     */
    protected Rect shapeCanvasRect;

    /**
     * 初始化画布的范围，以playRect为中心把较短的一边扩展成正方形，方便计算。
     */
    protected void iniShapeCanvasRect() {
        // Example: a playRect of (0, 0, 1080, 1920) is taller than it is wide, so 420 is taken off
        // the left and added to the right. That gives a 1920x1920 square at (-420, 0, 1500, 1920)
        // with the same centre. A square playRect is copied unchanged.
        shapeCanvasRect = new Rect(playRect);
        if (playRect.width() > playRect.height()) {
            float high = (playRect.width() - playRect.height()) / 2.0f;
            shapeCanvasRect.top -= high;
            shapeCanvasRect.bottom += high;
        } else if (playRect.width() < playRect.height()) {
            float wide = (playRect.height() - playRect.width()) / 2.0f;
            shapeCanvasRect.left -= wide;
            shapeCanvasRect.right += wide;
        }
    }

    /**
     * 获取手势监听者
     */
    public abstract GestureDetector.SimpleOnGestureListener getGestureListener();

    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return null;
    }

    public RotateDetector.RotateListener getRotateListener() {
        return null;
    }

    /**
     * 初始化方法
     */
    public void init(MaterialTouchView materialTouchView, Material material) {

        touchView = materialTouchView;
        this.selectMaterial = material;

        this.playRect = materialTouchView.getPlayLocationRect();
        iniShapeCanvasRect();
        onInit();
    }

    /**
     * 初始化方法细节的实现
     */
    protected abstract void onInit();


    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 绘制方法
     */
    public abstract void onDraw(Canvas canvas);

    /**
     * The shape canvas is rebuilt from the new rectangle straight away, so rect must not be null.
     */
    public void setPlayRect(Rect rect) {
        this.playRect = rect;
        iniShapeCanvasRect();
    }


    public Material getSelectMaterial() {
        return selectMaterial;
    }

}
