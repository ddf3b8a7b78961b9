/*
 * A material group that accepts only KeyframeMaterial children, keeps them sorted by key
 * timestamp, and drives the material it is attached under. setParent registers the layer as an
 * observer of the parent and makes the parent's node face the controlled subject. addKeyframe
 * snapshots that subject with KeyframeBuilder and replaces any keyframe within findKeyframeRange.
 * onUpdatePlayTime picks the keyframes around the current time and hands them to KeyframeRender,
 * which visits the subject. A PlaySpeedDecor found on the subject converts play time into the same
 * time base KeyframeBuilder uses for keys. ReplaceCloneIDActor moves stored state from
 * clone-source ids to the new subject's ids.
 */
package biz.renvania.ffplayerlibx.keyframe;

import app.timeline.MaterialFinder;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.mementos.materials.KeyframeLayerMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import decors.MaskHost;
import decors.PlaySpeedDecor;
import decors.ShapeDecor;

import wrappers.SwapMaterialWrapper;
import wrappers.TextWrapper;

/**
 * 关键帧图层素材
 */
public class KeyframeLayerMaterial extends MaterialGroup implements MaterialObserver {

    protected Material nowSubject;  //当前设置到的素材

    /**
     * Reused on every update and, when a speed decor is present, overwritten with the restored
     * time before rendering.
     */
    protected PlaybackState playTime;

    protected KeyframeBuilder builder;
    protected KeyframeRender render;

    /**
     * Width of the matching window: a keyframe matches when it lies strictly within half of this
     * on either side of the converted time.
     */
    protected long findKeyframeRange = 200L;

    private boolean isReleased;

    public KeyframeLayerMaterial() {
        super();
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {

    }

    @Override
    public boolean addChild(Material subMaterial) {
        // Non-keyframe children are refused with false rather than an exception.
        if (!(subMaterial instanceof KeyframeMaterial)) {
            return false;
        }
        return super.addChild(subMaterial);
    }

    /**
     * 添加关键帧
     */
    public void addKeyframe(PlaybackState time) {
        // The existing keyframe is looked up before the new one is added, so the lookup cannot
        // return the fresh result. The old one is removed afterwards, and the child-count change
        // re-sorts the list.
        if (nowSubject != null) {
            KeyframeMaterial keyframeMaterial = getKeyframe(time.getTimestamp());
            builder.buildKeyframe(nowSubject, time);
            addChild(builder.getResult());
            if (keyframeMaterial != null) {
                delChild(keyframeMaterial);
            }
        }

    }

    /**
     * 根据指定的时间戳获取对应的关键帧
     */
    public KeyframeMaterial getKeyframe(long timestamp) {
        //判断是否含有速度效果器
        MaterialFinder finder = new MaterialFinder(PlaySpeedDecor.class, nowSubject);
        // Unlike addKeyframe, this dereferences nowSubject without a null check, so a subject must
        // be set first.
        nowSubject.acceptAction(finder);
        PlaySpeedDecor speedDecor = (PlaySpeedDecor) finder.getFound();
        if (speedDecor != null) {
            timestamp = speedDecor.convertTimestamp(timestamp);
        }

        // Example: with a range of 200 and a converted time of 1000, the first keyframe in sorted
        // order with 900 < key < 1100 is returned. Odd ranges lose one unit to integer division.
        long halfRange = findKeyframeRange / 2;
        KeyframeMaterial tmp;
        for (int index = 0; index < getChildSize(); index++) {
            tmp = getChild(index);
            long kTimestamp = tmp.getKeyTimestamp();
            if ((timestamp - halfRange < kTimestamp) && (kTimestamp < timestamp + halfRange)) {
                return tmp;
            }
        }

        return null;
    }

    /**
     * 获得当前素材
     */
    public Material getNowSubject() {
        return nowSubject;
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new KeyframeLayerMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new KeyframeLayerMaterialMeo();
    }

    /**
     * 子项改变
     */
    @Override
    protected void onChangedChildCount() {
        super.onChangedChildCount();
        // Sorts ascending by key timestamp after each change in child count; onUpdatePlayTime
        // finds the previous and next keyframes by list position and relies on this order.
        // Collections.sort is stable, so equal keys keep their insertion order.
        Collections.sort(children, (Comparator<Material>) (o1, o2) -> {
            KeyframeMaterial km1 = (KeyframeMaterial) o1;
            KeyframeMaterial km2 = (KeyframeMaterial) o2;
            if (km1.getKeyTimestamp() == km2.getKeyTimestamp()) {
                return 0;
            } else if (km1.getKeyTimestamp() > km2.getKeyTimestamp()) {
                return 1;
            } else {
                return -1;
            }
        });
    }

    @Override
    protected void onIniMaterial() {
        // builder, render and playTime stay null until this runs, and addKeyframe and
        // onUpdatePlayTime use them.
        builder = new KeyframeBuilder();
        render = new KeyframeRender();
        playTime = new PlaybackState();
        this.setInfinite(true);
    }

    @Override
    public void onMaterialUpdated(Material material, MaterialUpdateType updateType) {
        if (isReleased) return;
        // On PARENT_CHANGE, the material that reported the update becomes the subject, and stored
        // ids are rekeyed.
        if (updateType == MaterialUpdateType.PARENT_CHANGE) {
            replaceNowSubject(material);
        }
        if (updateType == MaterialUpdateType.TIMING_CHANGE) {
            Material tmpMaterial;
            for (int index = 0; index < getChildSize(); index++) {
                tmpMaterial = getChild(index);
                // On TIMING_CHANGE, removes keyframes whose start time is no longer contained in
                // the subject's main material; index-- compensates for the shift after each
                // removal.
                if ((nowSubject != null) && !nowSubject.getMainMaterial().contains(tmpMaterial.getStartTime())) {
                    delChild(tmpMaterial);
                    index--;
                }
            }
        }
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState newPlayTime) {
        if (isReleased) return;
        // The time is copied even when the method returns early, so playTime always reflects the
        // latest update.
        playTime.setTimestamp(newPlayTime.getTimestamp());
        if ((nowSubject == null) || (getChildSize() == 0)) {
            return;
        }

        KeyframeMaterial prevKeyframeMaterial = null;
        KeyframeMaterial nextKeyframeMaterial = null;

        List<KeyframeMaterial> keyframeMaterials = new ArrayList<>();
        for (int index = 0; index < getChildSize(); index++) {
            keyframeMaterials.add(getChild(index));
        }

        //若使用了播放速度效果器的情况，不能照搬时间
        MaterialFinder materialFinder = new MaterialFinder(PlaySpeedDecor.class, nowSubject);
        nowSubject.acceptAction(materialFinder);
        PlaySpeedDecor playSpeedDecor = (PlaySpeedDecor) materialFinder.getFound();
        long keyPlayTimestamp = playTime.getTimestamp();
        if (playSpeedDecor != null) {
            keyPlayTimestamp = playSpeedDecor.convertTimestamp(keyPlayTimestamp);
        }

        // Takes the last keyframe whose key is at or before the converted time. Example: with keys
        // 0, 1000 and 2000 and a time of 1500, the previous keyframe is 1000 and the next is 2000;
        // after 2000, the next keyframe is null.
        for (KeyframeMaterial keyframeMaterial : keyframeMaterials) {
            if (keyframeMaterial.getKeyTimestamp() <= keyPlayTimestamp) {
                prevKeyframeMaterial = keyframeMaterial;
            }
        }

        if (prevKeyframeMaterial == null) {
            // Before the first keyframe, the first one is used and next stays null.
            prevKeyframeMaterial = keyframeMaterials.get(0);
        } else {
            int prevIndex = keyframeMaterials.indexOf(prevKeyframeMaterial);
            if (prevIndex < keyframeMaterials.size() - 1) {
                nextKeyframeMaterial = keyframeMaterials.get(prevIndex + 1);
            }
        }
        render.setRecentKeyframe(prevKeyframeMaterial, nextKeyframeMaterial);

        if (playSpeedDecor != null) {
            // Keyframe selection above used the converted play time. The time passed to the
            // renderer is mapped here.
            long orientationTimestamp = playSpeedDecor.restoreTimestamp(playTime.getTimestamp());
            // This overwrite is undone on the next update, which copies newPlayTime again.
            playTime.setTimestamp(orientationTimestamp);
        }

        render.setPlayTime(playTime);
        if (nowSubject != null) {
            nowSubject.acceptAction(render);
        }
    }

    /**
     * 替换当前设置控制的素材
     */
    protected void replaceNowSubject(Material nowSubject) {
        // A null subject is ignored and the same instance is a no-op; otherwise the new subject
        // tree is visited to rekey state.
        if (nowSubject != null) {
            if (this.nowSubject == nowSubject) return;
            this.nowSubject = nowSubject;
            ReplaceCloneIDActor idActor = new ReplaceCloneIDActor();
            this.nowSubject.acceptAction(idActor);
        }
    }

    /**
     * 设置查找关键帧的范围
     */
    public void setFindKeyframeRange(long findKeyframeRange) {
        this.findKeyframeRange = findKeyframeRange;
    }

    @Override
    public void setParent(Material parent) {
        // The parent is set before the released check. The subject becomes the parent's node face,
        // not the parent itself.
        super.setParent(parent);
        if (isReleased) return;
        if (parent != null) {
            parent.addObserver(this);
            replaceNowSubject(parent.getNodeFace());
        }
    }

    @Override
    public KeyframeMaterial getChild(int index) {
        return (KeyframeMaterial) super.getChild(index);
    }

    @Override
    public boolean addChild(int index, Material subMaterial) {
        if (!(subMaterial instanceof KeyframeMaterial)) {
            return false;
        }
        return super.addChild(index, subMaterial);
    }

    @Override
    public boolean addChild(Material... sonMaterial) {
        for (Material tmp : sonMaterial) {
            if (!(tmp instanceof KeyframeMaterial)) {
                return false;
            }
        }
        return super.addChild(sonMaterial);
    }

    /**
     * Visitor that, for each material it reaches, moves every keyframe's StateStore from the
     * material's clone-source id to its own id, so keyframes copied with a clone apply to the
     * cloned materials.
     */
    private class ReplaceCloneIDActor extends MaterialVisitorAdapter {

        private PlaybackState timestamp;

        public ReplaceCloneIDActor() {
            timestamp = new PlaybackState();
            // Uses a fixed time of -1.
            timestamp.setTimestamp(-1);
        }

        private void replaceTarget(Material newTarget) {
            for (int index = 0; index < KeyframeLayerMaterial.this.getChildSize(); index++) {
                KeyframeMaterial keyframeMaterial = KeyframeLayerMaterial.this.getChild(index);
                StateStore stateStore = keyframeMaterial.getStateStore(newTarget.getCloneFromId());
                // Keyframes with no store under the clone-source id are left as they are.
                if (stateStore != null) {
                    keyframeMaterial.delStateStore(newTarget.getCloneFromId());
                    keyframeMaterial.addStateStore(newTarget.getId(), stateStore);
                }
            }
        }

        @Override
        public PlaybackState getVisitTime() {
            return timestamp;
        }

        @Override
        public void onFilterMaterial(FilterMaterial filterMaterial) {
            replaceTarget(filterMaterial);
        }

        @Override
        public void onMaskDecor(MaskHost maskHost) {
            replaceTarget(maskHost);
        }

        @Override
        public void onPIPWrapper(SwapMaterialWrapper swapWrapper) {
            replaceTarget(swapWrapper);
        }

        @Override
        public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {
            replaceTarget(playSpeedDecor);
        }

        @Override
        public void onShapeDecor(ShapeDecor shapeDecor) {
            replaceTarget(shapeDecor);
        }

        @Override
        public void onTextMaterial(TextMaterial textMaterial) {
            replaceTarget(textMaterial);
        }

        @Override
        public void onTextWrapper(TextWrapper textWrapper) {
            replaceTarget(textWrapper);
        }

        @Override
        public void onTextureMaterial(RenderHelper renderHelper) {
            replaceTarget(renderHelper);
        }

        @Override
        public void setVisitTime(PlaybackState visitTime) {
            this.timestamp = visitTime;
        }
    }


}
