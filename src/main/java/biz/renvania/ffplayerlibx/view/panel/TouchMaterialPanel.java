/*
 * Base for panels that let the user pick a material by tapping it on screen. onInit builds the
 * material sequence, the gesture listener and a background executor. On each down event the touch
 * point goes to that executor, which keeps at most one task per panel. The task refreshes the
 * sequence and maps every material's shape to screen polygons. It then looks for a polygon that is
 * active at the current play time and contains the point. On a hit, the panel returned by
 * getSelectMaterialPanel is posted to the touch view as its new panel.
 */
package biz.renvania.ffplayerlibx.view.panel;

import app.timeline.MaterialSequence;
import app.timeline.PointPolygon;
import app.timeline.VertexMapper;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 可触摸素材绘制模块
 */
public abstract class TouchMaterialPanel extends BasePanel {

    protected MaterialSequence materialSequence;

    /**
     * Screen polygons in sequence order; rebuilt on the executor thread by resetScreenRectList.
     */
    protected List<PointPolygon> screenShapeList;

    /**
     * 父级素材
     */
    protected Material parentPart;

    /**
     * 手势监听实现者
     */
    private PanelGestureListener gestureListener;

    protected BusyDropExecutor disposeTack;

    protected VertexMapper getAMaterialMeasure(Material material) {
        return new VertexMapper(material);
    }

    protected abstract MaterialSequence createMaterialSequence();

    public abstract BasePanel getCropPanel(Material material);

    public abstract BasePanel getMaskPanel(Material material);

    public abstract BasePanel getSelectMaterialPanel(Material material);

    public abstract BasePanel getShapePanel(Material material);

    @Override
    protected void onInit() {
        materialSequence = createMaterialSequence();
        screenShapeList = new ArrayList<>();
        parentPart = touchView.getRootPart();

        gestureListener = new PanelGestureListener();
        disposeTack = new BusyDropExecutor();
    }

    protected void resetScreenRectList() {
        // Built in a separate list and swapped in at the end, so the old polygons stay in place
        // until all new ones are computed.
        List<PointPolygon> newRectList = new ArrayList<>();
        for (Material material : materialSequence.getMaterials()) {
            if (material == null) {
                continue;
            }
            PointPolygon polygon = new PointPolygon(material);
            newRectList.add(polygon);

            VertexMapper scaleMeasure = getAMaterialMeasure(material);

            List<Vertex2d> shapeVertices = scaleMeasure.getShapeVertices(material.getParent());
            for (Vertex2d point : shapeVertices) {
                // Each vertex is taken relative to the material's parent and passed through
                // normalize with the square canvas's side. It is then shifted by the canvas's
                // top-left corner so it lands in view coordinates.
                Vertex2d vertex2d = scaleMeasure.normalize(shapeCanvasRect.width(), point);

                float[] floats = vertex2d.toArrays();
                Matrix matrix1 = new Matrix();
                matrix1.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
                matrix1.mapPoints(floats);
                polygon.addPoint(new Vertex2d(floats[0], floats[1]));
            }
        }

        screenShapeList.clear();
        screenShapeList.addAll(newRectList);
    }

    public boolean selectPanelFromTouch(PlaybackState playTime, PointF touchPoint) {
        // The sequence is refreshed before each hit test so the polygons match the current state
        // of the materials.
        updateChooserRect();
        // The first polygon in list order that covers both the time and the point wins; later
        // overlapping polygons are not checked.
        for (PointPolygon rect : screenShapeList) {
            if (!rect.containsTimestamp(playTime.getTimestamp()))
                continue;
            if (rect.containsPoint(touchPoint.x, touchPoint.y)) {
                Material material = rect.getMaterial();
                if (touchView != null) {
                    // The panel switch is posted to the touch view instead of being made on this
                    // executor thread.
                    touchView.post(() -> touchView.setNowPanel(getSelectMaterialPanel(material)));
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    /**
     * 更新选择框的位置
     */
    protected void updateChooserRect() {
        if (materialSequence != null) {
            materialSequence.updateSequence();
            resetScreenRectList();
        }
    }

    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {

    }


    private class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {        //首先会触发down
            PlaybackState playTime = touchView.getPlayTime();
            // Returns false before init has created the executor or while the view has no play
            // time; otherwise the hit test runs in the background and the down event is reported
            // as handled.
            if (playTime == null) {
                return false;
            }
            if (disposeTack == null) {
                return false;
            }
            PointF touchPoint = new PointF(e.getX(), e.getY());
            disposeTack.execute(() -> selectPanelFromTouch(playTime, touchPoint));
            return true;
        }
    }

    /**
     * 单线程执行器，忙碌时丢弃新任务
     */
    private static class BusyDropExecutor implements Executor {
        /**
         * One thread is shared by every instance, so hit tests from all panels run one at a time.
         */
        private static final Executor SHARED_EXECUTOR = Executors.newSingleThreadExecutor();
        private final Executor executor;
        private volatile boolean running;

        public BusyDropExecutor() {
            this.executor = SHARED_EXECUTOR;
        }

        @Override
        public void execute(final Runnable command) {
            // A call made while this instance's earlier task is still queued or running is
            // dropped, not queued. The flag is cleared in finally, even if the command throws.
            if (!running) {
                running = true;
                executor.execute(() -> {
                    try {
                        if (command != null) {
                            command.run();
                        }
                    } finally {
                        running = false;
                    }
                });
            }
        }
    }

}
