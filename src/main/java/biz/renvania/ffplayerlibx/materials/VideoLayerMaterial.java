/*
 * Keeps a layer's children back to back in time and places transitions between neighbouring
 * children. The layer observes each child and its own parent: a child's TIMING_CHANGE runs
 * adjustChildTiming, which moves that child or the next so each starts just after its predecessor
 * or overlaps it by a transition's duration, and the parent's SHAPE_CHANGE rescales the children
 * to fit. The count-change hooks diff the current children and materials against the observed
 * lists to update observers and to place or remove transitions. acceptAction fixes the order in
 * which a visitor meets children, effects, other materials and transitions.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoLayerMaterialMeo;
import biz.renvania.ffplayerlibx.view.PreviewRenderer;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class VideoLayerMaterial extends MaterialGroup implements MaterialObserver {
    /**
     * Materials seen at the last onChangedMaterialsCount, diffed against the current ones to find
     * additions and removals.
     */
    private List observedMaterials;
    /**
     * Children seen at the last onChangedChildCount; this layer is registered as observer on each
     * of them.
     */
    private List observedChildren;

    protected long getMinStartTime() {
        return 0;
    }

    @Override
    protected void onChangedChildCount() {
        List<Material> newChildList = new ArrayList<>();
        for (int i = 0; i < getChildSize(); i++) {
            newChildList.add(this.getChild(i));
        }

        // Set differences against the previous snapshot: children that are newly present, and
        // observed children that are gone.
        List<Material> addMaterialList = new ArrayList<>(newChildList);
        addMaterialList.removeAll(observedChildren);

        List<Material> delMaterialList = new ArrayList<>(observedChildren);
        delMaterialList.removeAll(newChildList);

        observedChildren.clear();
        observedChildren.addAll(newChildList);


        for (Material child : addMaterialList) {
            child.addObserver(this);
        }

        for (Material child : delMaterialList) {
            child.delObserver(this);
        }


        // Pins the first child to time zero: a child starting at 1500 is moved by -1500.
        if (this.getChildSize() > 0) {
            Material child = this.getChild(0);
            child.move(-child.getStartTime());
        }


    }

    @Override
    protected void onChangedMaterialsCount() {
        List<Material> newMaterialList = new ArrayList<>();
        for (int i = 0; i < getMaterialSize(); i++) {
            newMaterialList.add(this.getMaterial(i));
        }

        List<Material> addMaterialList = new ArrayList<>(newMaterialList);
        addMaterialList.removeAll(observedMaterials);

        List<Material> delMaterialList = new ArrayList<>(observedMaterials);
        delMaterialList.removeAll(newMaterialList);

        for (Material material : delMaterialList) {
            material.delObserver(this);
        }

        observedMaterials.clear();
        observedMaterials.addAll(newMaterialList);

        // Only transitions need placing; a transition that cannot be placed is deleted from the
        // layer again.
        for (Material material : addMaterialList) {
            if (!(material instanceof VideoTransMaterial)) {
                continue;
            }

            if (!placeVideoTrans((VideoTransMaterial) material)) {
                delMaterial(material);
                return;
            }
        }

        // A removed transition is detached from the child that held it, and the following child
        // moves back to that child's end.
        for (Material material : delMaterialList) {
            if (!(material instanceof VideoTransMaterial)) {
                continue;
            }

            removeVideoTrans((VideoTransMaterial) material);
        }

    }

    /**
     * 放置转场,并把转场插入素材
     *
     * @param transMaterial 转场素材
     */
    private boolean placeVideoTrans(VideoTransMaterial transMaterial) {
        // Returns false, changing nothing, when no child pair contains the transition's start or
        // the transition is too long.
        long transTime = transMaterial.getStartTime();
        Material currentMaterial = null;
        Material nextMaterial = null;
        // Stops before the last child, since a transition needs a following child.
        for (int i = 0; i < getChildSize() - 1; i++) {
            Material material = this.getChild(i);
            if (material.contains(transTime)) {
                currentMaterial = material;
                nextMaterial = this.getChild(i + 1);
                break;
            }
        }

        if (currentMaterial == null) {
            return false;
        }

        // Example: neighbours of 3000 and 2000 allow at most 2000, so a 2500 transition is
        // rejected.
        long subDur = Math.min(currentMaterial.getDuration(), nextMaterial.getDuration());

        if (transMaterial.getDuration() > subDur) {
            return false;
        }

        // Drops any transition already attached and re-adds the other observers after the new
        // transition; i-- revisits the index after a removal because later observers shift down.
        List<MaterialObserver> observers = new ArrayList<>();
        for (int i = 0; i < currentMaterial.getObserverCount(); i++) {
            MaterialObserver observer = currentMaterial.getObserver(i);
            if (observer instanceof VideoTransMaterial) {
                currentMaterial.delObserver(observer);
                i--;
            } else {
                observers.add(observer);
            }
        }
        for (MaterialObserver observer : observers) {
            currentMaterial.delObserver(observer);
        }
        currentMaterial.addObserver(transMaterial);
        for (MaterialObserver observer : observers) {
            currentMaterial.addObserver(observer);
        }

        // Aligns the transition's end with the child's end: a child ending at 5000 and a 1000
        // transition starting at 4200 give -200, so it starts at 4000.
        long changeTime = currentMaterial.getEndTime() - transMaterial.getDuration() - transMaterial.getStartTime();
        transMaterial.move(changeTime);


        // This layer is among the child's observers, so its adjustChildTiming realigns the child
        // and the one after it.
        currentMaterial.notifyUpdateMaterial(MaterialUpdateType.TIMING_CHANGE);
        return true;
    }

    /**
     * 移除转场
     *
     * @param videoTransMaterial 转场素材
     */
    private boolean removeVideoTrans(VideoTransMaterial videoTransMaterial) {
        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);
            if (material.delObserver(videoTransMaterial)) {
                Material nextMaterial = getChild(i + 1);
                if (nextMaterial != null) {
                    // Ends the overlap: a child ending at 5000 and a next child starting at 4000
                    // move the next one by 1000.
                    long change = material.getEndTime() - nextMaterial.getStartTime();
                    nextMaterial.move(change);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onIniMaterial() {
        // The count-change hooks read these lists, so they must exist before any child or material
        // is added.
        observedMaterials = new ArrayList<>();
        observedChildren = new ArrayList<>();
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new VideoLayerMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new VideoLayerMaterialMeo();
    }


    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
    }


    @Override
    protected void onUpdatePlayTime(PlaybackState playTime) {

    }


    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onVideoLayerMaterial(this);
    }

    @Override
    public void acceptAction(MaterialVisitor visitor) {

        PlaybackState visitTime = visitor.getVisitTime();

        // A null visit time skips the whole layer, children included.
        if (visitTime == null) {
            return;
        }

        long timeUS = visitTime.getTimestamp();

        // A timestamp of -1, the MaterialVisitorAdapter default, visits the layer whatever its
        // range; an infinite layer is visited at any time.
        if (!isInfinite()) {
            if (!(timeUS == -1) && !this.contains(timeUS)) {
                return;
            }
        }

        List<Material> toHideMaterials = null;
        // Only for a PreviewRenderer are filters, BlandWrapper and CanvasFrameMaterial materials
        // active at the visit time taken out of the normal pass and visited right after each
        // child.
        if (this.getMaterialSize() > 0 && visitor instanceof PreviewRenderer) {
            for (int i = 0; i < this.getMaterialSize(); i++) {
                Material material = this.getMaterial(i);
                if (material == null) {
                    continue;
                }
                if (!material.contains(timeUS)) {
                    continue;
                }

                if (material instanceof FilterMaterial || material instanceof wrappers.BlandWrapper || material instanceof CanvasFrameMaterial) {
                    if (toHideMaterials == null) {
                        toHideMaterials = new ArrayList<Material>();
                    }
                    toHideMaterials.add(material);
                }
            }
        }

        for (int i = 0; i < this.getChildSize(); i++) {
            Material material = this.getChild(i);
            if (material == null) {
                continue;
            }
            material.acceptAction(visitor);

            // Each collected effect is visited after every child that contains the visit time,
            // with BlandWrapper and CanvasFrameMaterial first pointed at that child.
            if (toHideMaterials != null && material.contains(timeUS)) {
                for (Material filterMaterial : toHideMaterials) {
                    if (filterMaterial == null) {
                        continue;
                    }
                    if (filterMaterial instanceof wrappers.BlandWrapper) {
                        if (filterMaterial.contains(timeUS)) {
                            ((wrappers.BlandWrapper) filterMaterial).setTargetMaterial(material);
                        }
                    }
                    if (filterMaterial instanceof CanvasFrameMaterial) {
                        if (filterMaterial.contains(timeUS)) {
                            ((CanvasFrameMaterial) filterMaterial).setTargetMaterial(material);
                        }
                    }
                    filterMaterial.acceptAction(visitor);
                }
            }

        }


        // Transitions are held back until after this layer's own callback; collected effects are
        // skipped in this pass.
        List<Material> videoTransList = new ArrayList<>();
        for (int i = 0; i < this.getMaterialSize(); i++) {
            Material material = this.getMaterial(i);
            if (material == null) {
                continue;
            }

            if (material instanceof VideoTransMaterial) {
                videoTransList.add(material);
            } else if (toHideMaterials == null || !toHideMaterials.contains(material)) {
                material.acceptAction(visitor);
            }
        }

        this.onAcceptAction(visitor);


        for (Material material : videoTransList) {
            if (material == null) {
                continue;
            }
            material.acceptAction(visitor);
        }
    }


    /**
     * Scales each child to fit the parent's interior, swapping the target sides for a child
     * rotated by 90 degrees; children with a LayoutMaterial main material, with no transform or
     * shape, or whose transform reports isChanged keep their scale.
     */
    private void fitChildShapes(Material parentMaterial) {
        if (parentMaterial == null) {
            return;
        }

        float parentWidth = parentMaterial.getInteriorWidth();
        float parentHeight = parentMaterial.getInteriorHeight();

        VertexShape parentShape = parentMaterial.getShape();

        if (parentShape == null) {
            return;
        }

        float parentAspectRatio = parentShape.getAspectRatio();

        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);

            if (material.getMainMaterial() instanceof LayoutMaterial) {
                continue;
            }

            AnimatedMatrix sourceTransform = material.getTransform();

            if (sourceTransform == null) {
                continue;
            }

            if (sourceTransform.isChanged()) {
                continue;
            }

            VertexShape shape = material.getShape();

            if (shape == null) {
                continue;
            }

            float sourceWidth = shape.getWidth();
            float sourceHeight = shape.getHeight();

            float angle = Math.abs(sourceTransform.getRotation());

            float fitWidth = parentWidth;
            float fitHeight = parentHeight;
            float fitAspectRatio = parentAspectRatio;

            // a child turned by 90 degrees fits the parent with width and height swapped
            if (angle == 90) {
                fitWidth = parentHeight;
                fitHeight = parentWidth;

                fitAspectRatio = 1 / parentAspectRatio;
            }


            // With a child ratio of 2 against a target of 1 the width bounds the fit: a child 2000
            // wide in a 1000-wide target gets 0.5.
            float scale = (shape.getAspectRatio() > fitAspectRatio) ? fitWidth / sourceWidth : fitHeight / sourceHeight;

            // Adding 0.01 turns 0.5 into 0.51, so the child ends slightly larger than the exact
            // fit.
            double correctNum = 0.01;

            scale = (float) (scale + correctNum);

            sourceTransform.setScale(scale, scale);
        }
    }

    @Override
    public void onMaterialUpdated(Material material, MaterialUpdateType type) {

        // Shape changes count only from the parent, observed via setParent; timing changes from
        // any observed material go to adjustChildTiming, which ignores anything that is not a
        // child.
        if (material == getParent() && type == MaterialUpdateType.SHAPE_CHANGE) {
            fitChildShapes(material);
        }

        if (type == MaterialUpdateType.TIMING_CHANGE) {
            adjustChildTiming(material);
        }
    }

    /**
     * A misplaced child is moved to its expected start; a correctly placed one pushes the next
     * child to one unit after its end, or, as the last child, sets the layer's end time.
     */
    private void adjustChildTiming(Material material) {
        int index = getIndexOfChild(material);

        if (index == -1) {
            return;
        }

        // Expected start: getMinStartTime for the first child, else the previous end + 1, e.g.
        // 5000 after an end of 4999; a transition on the previous child makes them overlap by its
        // duration, so an end of 5000 with a 1000 transition gives 4000.
        long minStartTime = getMinStartTime();
        if (index > 0) {
            Material lastMaterial = getChild(index - 1);
            minStartTime = lastMaterial.getEndTime() + 1;

            for (int i = 0; i < lastMaterial.getObserverCount(); i++) {
                MaterialObserver observer = lastMaterial.getObserver(i);
                if (observer instanceof VideoTransMaterial) {
                    VideoTransMaterial transMaterial = (VideoTransMaterial) observer;

                    minStartTime = lastMaterial.getEndTime() - transMaterial.getDuration();

                    break;
                }
            }
        }


        if (material.getStartTime() != minStartTime) {
            long diff = minStartTime - material.getStartTime();
            material.move(diff);
        } else {
            if (index >= getChildSize() - 1) {
                setEndTime(material.getEndTime());

                return;
            }

            Material nextMaterial = getChild(index + 1);

            if (material == nextMaterial) {
                return;
            }

            // A child ending at 8000 and a next child starting at 7000 give 1001, moving the next
            // child to 8001.
            long diff = material.getEndTime() + 1 - nextMaterial.getStartTime();
            nextMaterial.move(diff);
        }
    }

    @Override
    public void setParent(Material parent) {
        // Observer registration follows the parent, so only the current parent's SHAPE_CHANGE
        // refits the children.
        Material oldParent = getParent();
        if (oldParent != null) {
            oldParent.delObserver(this);
        }
        super.setParent(parent);
        if (parent != null) {
            parent.addObserver(this);
        }
    }
}
