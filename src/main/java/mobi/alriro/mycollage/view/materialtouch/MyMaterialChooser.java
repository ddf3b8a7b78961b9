/*
 * Hit-tests touches against the materials shown at the current playback time and opens a matching
 * editing panel. On each down event, selectPanel refreshes the screen shapes and walks them in
 * list order. The first shape that is active now and contains the point becomes the touch view's
 * current panel. getSelectMaterialPanel picks the panel type from the material's main material,
 * hands it the listener stored for that type, and initialises it. onInit installs a
 * MyMaterialSequence bound to the project, which supplies the materials.
 */
package mobi.alriro.mycollage.view.materialtouch;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.timeline.MaterialSequence;
import app.timeline.PointPolygon;

import swap.SwapMaterial;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.TouchMaterialPanel;

import mobi.alriro.mycollage.activity.BaseProjectX;

public class MyMaterialChooser extends TouchMaterialPanel {

    private BaseProjectX myProjectX;

    /**
     * Listeners held by the chooser and given to each panel it creates, since every selection
     * builds a new panel. Any of them may still be null.
     */
    private TextTransformPanel.TextPanelListener textPanelListener;
    private PIPTransformPanel.PIPPanelListener pipPanelListener;
    private LayoutPanel.LayoutPanelListener layoutPanelListener;
    private SpacePanel.SpacePanelListener spacePanelListener;

    private MyGestureListener gestureListener;

    public MyMaterialChooser(BaseProjectX myProjectX) {
        this.myProjectX = myProjectX;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The down event's return value is whether a material was hit.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return selectPanel(e.getX(), e.getY());
        }
    }

    public boolean selectPanel(float x, float y) {

        // Screen shapes are refreshed first so the hit test uses current positions.
        updateChooserRect();

        PlaybackState playbackState = touchView.getPlayTime();
        if (playbackState == null) {
            return false;
        }

        // The first matching shape wins, so shapes earlier in the list take touches over later
        // ones that overlap them.
        for (PointPolygon polygon : screenShapeList) {
            Material material = polygon.getMaterial();
            boolean thisMaterial = polygon.containsTimestamp(playbackState.getTimestamp());
            if (thisMaterial) {
                if (material instanceof SpaceMaterial){
                    SpaceMaterial spaceMaterial = (SpaceMaterial) material;
                    SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
                    // A space material without a custom select path falls back to the plain
                    // polygon test.
                    if (spaceStyle.getSelectPath() == null){
                        if (polygon.containsPoint(x, y)) {
                            touchView.setNowPanel(getSelectMaterialPanel(material));
                            return true;
                        }
                    }else{
                        Path selectPath = spaceStyle.getSelectPath();

                        Path path = new Path();
                        path.reset();

                        Vertex2d vertex2d = polygon.getMidpoint();
                        float mw = vertex2d.getX();
                        float mh = vertex2d.getY();
                        float w = polygon.getWidth() / 2;
                        float h = polygon.getHeight() / 2;

                        RectF rectF = new RectF(mw - w, mh - h, mw + w, mh + h);

                        // Map the selection path from the material's interior space onto the screen shape
                        path.addPath(selectPath);
                        // Maps the select path from interior units onto the screen. It is scaled
                        // by polygon width over interior width, moved to the unrotated rectangle's
                        // top-left, then rotated about the midpoint. For example, interior width
                        // 1000 and polygon width 250 give scale 0.25. The same factor is used for
                        // both axes.
                        Matrix matrix = new Matrix();
                        float scale = polygon.getWidth() / spaceMaterial.getInteriorWidth();
                        matrix.setScale(scale,scale);
                        matrix.postTranslate(rectF.left,rectF.top);
                        matrix.postRotate(polygon.getAngle(), vertex2d.getX(), vertex2d.getY());
                        path.transform(matrix);

                        if (contains(path,x,y)){
                            touchView.setNowPanel(getSelectMaterialPanel(material));
                            return true;
                        }
                    }
                }else{
                    if (polygon.containsPoint(x, y)) {
                        touchView.setNowPanel(getSelectMaterialPanel(material));
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean contains(Path path, float x, float y){
        // The path is rasterised into a Region clipped to its integer-truncated bounds, then
        // tested with the point truncated to whole pixels. A null path is never hit.
        Region rgn = new Region();
        if (path != null) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            rgn.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            return rgn.contains((int) x, (int) y);
        }
        return false;
    }

    @Override
    protected MaterialSequence createMaterialSequence() {
        return new MyMaterialSequence();
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (materialSequence instanceof MyMaterialSequence) {
            ((MyMaterialSequence) materialSequence).setMyProjectX(myProjectX);
        }
        gestureListener = new MyGestureListener();
    }

    @Override
    public GestureDetector.SimpleOnGestureListener getGestureListener() {
        return gestureListener;
    }

    @Override
    public BasePanel getCropPanel(Material material) {
        // No crop, mask or shape panel is offered for any material.
        return null;
    }

    @Override
    public BasePanel getMaskPanel(Material material) {
        return null;
    }

    @Override
    public BasePanel getShapePanel(Material material) {
        return null;
    }

    @Override
    public BasePanel getSelectMaterialPanel(Material material) {
        BasePanel panel = null;
        if (material == null) {
            return null;
        }

        // Swap materials get no selection panel here; getSwapPanel creates theirs separately.
        if (material instanceof SwapMaterial) {
            return null;
        } else {
            Material m = material.getMainMaterial();
            if (m instanceof CanvasFrameMaterial || m instanceof FilterMaterial || m instanceof AudioMaterial
                    || m instanceof AnimateMaterial || m instanceof ColorMaterial) {
                return null;
            } else if (m instanceof TextMaterial) {
                panel = new TextTransformPanel(myProjectX);
            } else {
                // The parent check comes before the SpaceMaterial check, so a space material
                // directly inside a video layer gets a LayoutPanel, not a SpacePanel.
                if (m.getParent() instanceof VideoLayerMaterial){

                    panel = new LayoutPanel(myProjectX);
                }else if (m instanceof SpaceMaterial){

                    panel = new SpacePanel(myProjectX);
                }else {

                    panel = new PIPTransformPanel(myProjectX);
                }
            }
        }

        if (panel instanceof TextTransformPanel) {
            ((TextTransformPanel) panel).setTextPanelListener(textPanelListener);
        }else if(panel instanceof PIPTransformPanel){
            ((PIPTransformPanel) panel).setPIPPanelListener(pipPanelListener);
        }

        if (panel instanceof LayoutPanel) {
            ((LayoutPanel) panel).setLayoutPanelListener(layoutPanelListener);
        }

        if (panel instanceof SpacePanel) {
            ((SpacePanel) panel).setSpacePanelListener(spacePanelListener);
        }

        // The panel is initialised with the material that was touched, not its main material.
        panel.init(touchView, material);
        return panel;
    }

    public SwapPanel getSwapPanel(Material material) {
        SwapPanel panel = new SwapPanel(myProjectX);
        panel.init(touchView, material);
        return panel;
    }

    public void setTextPanelListener(TextTransformPanel.TextPanelListener textPanelListener) {
        this.textPanelListener = textPanelListener;
    }

    public void setPIPPanelListener(PIPTransformPanel.PIPPanelListener pipPanelListener) {
        this.pipPanelListener = pipPanelListener;
    }

    public void setLayoutPanelListener(LayoutPanel.LayoutPanelListener layoutPanelListener) {
        this.layoutPanelListener = layoutPanelListener;
    }

    public void setSpacePanelListener(SpacePanel.SpacePanelListener spacePanelListener) {
        this.spacePanelListener = spacePanelListener;
    }
}
