/*
 * Overlay view that routes touches to whichever panel is current and lets that panel draw. init
 * stores the project and play rectangle; configured then builds the chooser panel from the root
 * material and makes it current, so touches do nothing before that. setNowPanel moves the project
 * event registration to the new panel, gives it the play rectangle and builds detectors only for
 * the listeners it offers. The playback time pushed through updateNextTime is kept for panels to
 * read and triggers a redraw.
 */
package biz.renvania.ffplayerlibx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.TouchMaterialPanel;

import gesture.RotateDetector;

/**
 * 素材触摸视图：叠在播放视图上，把触摸交给当前面板并绘制它
 */
public abstract class MaterialTouchView extends View {

    /**
     * 当前面板
     */
    protected BasePanel nowPanel;

    private TouchMaterialPanel materialChooser;
    private ProjectX projectX;
    private Material rootPart;
    /**
     * Starts as an empty state so getPlayTime is not null before the first update.
     */
    private PlaybackState playTime = new PlaybackState();
    private Rect playRect = new Rect();
    private PanelChangeListener panelChangeListener;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private RotateDetector rotateDetector;

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 创建素材选择面板
     */
    public abstract TouchMaterialPanel createMaterialChooser();

    /**
     * 初始化工程与播放区域（播放视图的位置和大小）
     */
    public void init(ProjectX projectX, int left, int top, int width, int height) {
        this.projectX = projectX;
        // Before configured no panel exists, so this only stores the rectangle.
        resetPlayRect(left, top, width, height);
    }

    /**
     * True once configured has built the chooser.
     */
    public boolean isConfigured() {
        return materialChooser != null;
    }

    /**
     * 以根素材建立选择面板，并把它设为当前面板
     */
    public void configured(RootMaterial rootMaterial) {
        rootPart = rootMaterial;
        materialChooser = createMaterialChooser();
        materialChooser.init(this, rootMaterial);
        // The chooser is also kept in its own field, so it stays reachable after other panels
        // become current.
        setNowPanel(materialChooser);
    }

    public void resetPlayRect(int left, int top, int width, int height) {
        // Width and height become right and bottom: left 10, top 20, width 300 and height 200 give
        // (10, 20, 310, 220).
        playRect = new Rect(left, top, left + width, top + height);
        if (materialChooser != null) {
            materialChooser.setPlayRect(playRect);
        }
        // The chooser already got the rectangle above, so it is not set twice when it is current.
        if (nowPanel != null && nowPanel != materialChooser) {
            nowPanel.setPlayRect(playRect);
        }
        invalidate();
    }

    public void setNowPanel(BasePanel nowPanel) {
        // Only the outgoing panel is unregistered, so at most one panel at a time receives project
        // events through this view.
        if (projectX != null && this.nowPanel != null) {
            projectX.delProjectEventListener(this.nowPanel);
        }
        this.nowPanel = nowPanel;
        // Detectors built for the previous panel are dropped so none of its listeners get later
        // events; a null panel leaves no detectors.
        gestureDetector = null;
        scaleGestureDetector = null;
        rotateDetector = null;
        if (nowPanel != null) {
            if (projectX != null) {
                projectX.addProjectEventListener(nowPanel);
            }
            // Panels build their outlines from the play rect; at init that ran before their fields existed.
            nowPanel.setPlayRect(playRect);
            if (nowPanel.getGestureListener() != null) {
                gestureDetector = new GestureDetector(getContext(), nowPanel.getGestureListener());
            }
            if (nowPanel.getScaleListener() != null) {
                scaleGestureDetector = new ScaleGestureDetector(getContext(), nowPanel.getScaleListener());
            }
            if (nowPanel.getRotateListener() != null) {
                rotateDetector = new RotateDetector(getContext(), nowPanel.getRotateListener());
            }
        }
        // Also called when the new panel is null.
        if (panelChangeListener != null) {
            panelChangeListener.onPanelChanged(nowPanel);
        }
        invalidate();
    }

    /**
     * 播放时间更新后重绘当前面板
     */
    public void updateNextTime(PlaybackState playTime) {
        this.playTime = playTime;
        // postInvalidate is used because this can be called off the UI thread, as a play observer
        // would be.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (nowPanel != null) {
            nowPanel.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A local copy, so a panel change during dispatch does not switch panels within one event.
        BasePanel panel = nowPanel;
        if (panel == null) {
            return false;
        }
        // The panel sees the raw event first; its gesture handlers read it.
        panel.onTouchEvent(event);
        // Scale runs first, then rotate, then tap and scroll gestures, each only if the panel
        // supplied that listener.
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(event);
        }
        if (rotateDetector != null) {
            rotateDetector.onTouchEvent(event);
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        invalidate();
        // Always consumes the event, so the view keeps getting the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    public BasePanel getNowPanel() {
        return nowPanel;
    }

    public TouchMaterialPanel getMaterialChooser() {
        return materialChooser;
    }

    public Rect getPlayLocationRect() {
        return playRect;
    }

    public PlaybackState getPlayTime() {
        return playTime;
    }

    public ProjectX getProjectX() {
        return projectX;
    }

    public Material getRootPart() {
        return rootPart;
    }

    public void setPanelChangeListener(PanelChangeListener panelChangeListener) {
        this.panelChangeListener = panelChangeListener;
    }

    public interface PanelChangeListener {
        void onPanelChanged(BasePanel panel);
    }
}
