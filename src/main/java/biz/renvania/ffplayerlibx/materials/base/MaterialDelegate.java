/*
 * Wraps another Material, the content, and forwards most tree, timing, shape, transform, observer
 * and media calls to it, so the delegate can stand in for the content inside a material tree.
 * During a visit, the content's timing decides whether anything runs. The AnimateActorTransmit
 * then screens this delegate, the content handles the visit, this delegate's onAcceptAction hook
 * runs, and the transmit runs last. Content comes from the constructor, setContent or a memento
 * restore, and each of these strips one MaterialWrapper layer and calls onContentChanged. A
 * MaterialDecorMeo carries this delegate's id and mark plus a nested memento of the content.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.animate.AnimateActorTransmit;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 素材代理
 */
public abstract class MaterialDelegate extends Material{

    /**
     * Inner material that receives the forwarded calls. It stays null after the no-argument
     * constructor until setContent or restoreFromMemento supplies one, and every forwarder without
     * a null check requires it to be set.
     */
    protected Material content;
    //动画演员传动器
    protected final AnimateActorTransmit animateTransmit = new AnimateActorTransmit();

    public MaterialDelegate() {
    }

    /**
     * The unwrapped object is stored first, so onContentChanged receives the same object that
     * later forwarded calls will reach.
     */
    public MaterialDelegate(Material content){
        this.content = unwrap(content);
        onContentChanged(this.content);
    }

    /**
     * Called after each content assignment, from the constructor and from setContent (which
     * restoreFromMemento also uses); the argument is already unwrapped.
     */
    protected abstract void onContentChanged(Material newContent);


    @Override
    public void acceptAction(MaterialVisitor visitor) {
        PlaybackState playState = visitor.getVisitTime();
        if (playState != null) {
            // The visit proceeds when the content is infinite, the timestamp is -1, or the
            // timestamp lies in the content's range. Otherwise the whole visit is skipped,
            // animation included, and a null visit time skips it too.
            long pt = playState.getTimestamp();
            //非无限大且当前时间轴不在素材时间轴内，直接返回
            if (content.isInfinite() || pt == -1 || contains(pt)) {

                // Screening runs before the content or this delegate handles the visit, so the
                // transmit has examined this delegate first.
                animateTransmit.screening(this);

                content.acceptAction(visitor);

                this.onAcceptAction(visitor);

                animateTransmit.acceptAction(visitor);

            }
        }
    }

    /**
     * Child and material edits go to the content's lists, so the delegate holds no nodes itself,
     * and each add or delete returns whatever the content reports.
     */
    @Override
    public boolean addChild(Material addObj) {
        return content.addChild(addObj);
    }

    @Override
    public boolean addChild(Material... addObj) {
        return content.addChild(addObj);
    }

    @Override
    public boolean addChild(int index, Material addObj) {
        return content.addChild(index, addObj);
    }

    @Override
    public boolean addChild(int index, Material... addObj) {
        return content.addChild(index, addObj);
    }

    @Override
    public boolean addMaterial(Material addMaterial) {
        return content.addMaterial(addMaterial);
    }

    @Override
    public boolean addMaterial(Material... addMaterial) {
        return content.addMaterial(addMaterial);
    }

    @Override
    public boolean addMaterial(int index, Material addMaterial) {
        return content.addMaterial(index, addMaterial);
    }

    @Override
    public boolean addMaterial(int index, Material... addMaterial) {
        return content.addMaterial(index, addMaterial);
    }

    @Override
    public void addObserver(MaterialObserver observer) {
        content.addObserver(observer);
    }

    public Material getContent() {
        return content;
    }

    /**
     * Uses the same unwrap-then-notify sequence as the constructor; the previous content is
     * neither released nor detached here.
     */
    public void setContent(Material materialPart) {
        this.content = unwrap(materialPart);
        onContentChanged(this.content);
    }

    /**
     * Timing queries (range, start, end, duration, infinity) all answer from the content, so the
     * delegate keeps no timing of its own.
     */
    @Override
    public boolean contains(long timestamp) {
        return content.contains(timestamp);
    }

    /**
     * Strips only one MaterialWrapper layer: a wrapper gives its getContent(), and any other
     * material, or null, is returned unchanged.
     */
    protected Material unwrap(Material material) {
        if (material instanceof MaterialWrapper) {
            return ((MaterialWrapper) material).getContent();
        }
        return material;
    }

    @Override
    public boolean delChild(Material delObj) {
        return content.delChild(delObj);
    }

    @Override
    public Material delChild(int delIndex) {
        return content.delChild(delIndex);
    }

    @Override
    public boolean delMaterial(Material delMaterial) {
        return content.delMaterial(delMaterial);
    }

    @Override
    public Material delMaterial(int delIndex) {
        return content.delMaterial(delIndex);
    }

    @Override
    public boolean delObserver(MaterialObserver observer) {
        return content.delObserver(observer);
    }

    @Override
    public Material getChild(int index) {
        return content.getChild(index);
    }

    @Override
    public int getChildSize() {
        return content.getChildSize();
    }

    @Override
    public long getDuration() {
        return content.getDuration();
    }

    @Override
    public long getEndTime() {
        return content.getEndTime();
    }

    @Override
    public int getIndexOfChild(Material child) {
        return content.getIndexOfChild(child);
    }

    @Override
    public int getIndexOfMaterial(Material material) {
        return content.getIndexOfMaterial(material);
    }

    @Override
    public float getInteriorHeight() {
        return content.getInteriorHeight();
    }

    @Override
    public float getInteriorWidth() {
        return content.getInteriorWidth();
    }

    @Override
    public Material getMainMaterial() {
        return content.getMainMaterial();
    }

    @Override
    public Material getMaterial(int index) {
        return content.getMaterial(index);
    }

    @Override
    public int getMaterialSize() {
        return content.getMaterialSize();
    }

    @Override
    public MediaPart2 getMediaPart() {
        return content.getMediaPart();
    }

    @Override
    public Material getNodeFace() {
        return content.getNodeFace();
    }

    @Override
    public MaterialObserver getObserver(int index) {
        return content.getObserver(index);
    }

    @Override
    public int getObserverCount() {
        return content.getObserverCount();
    }

    @Override
    public Material getParent() {
        return content.getParent();
    }

    @Override
    public VertexShape getShape() {
        return content.getShape();
    }

    @Override
    public float getShapeHeight() {
        return content.getShapeHeight();
    }

    @Override
    public float getShapeWidth() {
        return content.getShapeWidth();
    }

    @Override
    public long getStartTime() {
        return content.getStartTime();
    }

    @Override
    public AnimatedMatrix getTransform() {
        return content.getTransform();
    }

    @Override
    public boolean isInfinite() {
        return content.isInfinite();
    }

    @Override
    public void move(long moveTime) {
        content.move(moveTime);
    }

    /**
     * Update notifications are forwarded only when content exists, so they can be called before
     * content is assigned; the delegate raises none of its own.
     */
    @Override
    public void notifyUpdateChildCount() {
        if (content != null) {
            content.notifyUpdateChildCount();
        }
    }

    @Override
    public void notifyUpdateMaterial(MaterialUpdateType updateType) {
        if (content != null) {
            content.notifyUpdateMaterial(updateType);
        }
    }

    @Override
    public void notifyUpdateMaterialCount() {
        if (content != null) {
            content.notifyUpdateMaterialCount();
        }
    }

    @Override
    protected void notifyUpdateMaterialTiming() {
        if (content != null) {
            content.notifyUpdateMaterialTiming();
        }
    }

    @Override
    public void notifyUpdateMediaPart() {
        if (content != null) {
            content.notifyUpdateMediaPart();
        }
    }

    @Override
    public void notifyUpdateShape() {
        if (content != null) {
            content.notifyUpdateShape();
        }
    }

    @Override
    public void notifyUpdateTransform() {
        if (content != null) {
            content.notifyUpdateTransform();
        }
    }

    /**
     * A clone of the delegate records this delegate's id as its source id; nothing from the
     * content is copied here.
     */
    @Override
    protected void onClone(Material cloneObj) {
        cloneObj.cloneFromId = this.id;
    }

    /**
     * Only a MaterialDecorMeo is filled: it gets the memento mark, the id and, when content
     * exists, a memento created from the content. Other memento types are left untouched.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        if (memento instanceof MaterialDecorMeo) {
            memento.setOriginatorMark(mementoMark);
            memento.setMaterialId(id);
            if (content != null) {
                ((MaterialDecorMeo)memento).setContentMeo(content.createMemento());
            }
        }
    }

    /**
     * Only the id is restored, and only when the memento holds a non-empty one; otherwise the
     * current id is kept.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        String id = memento.getMaterialId();
        if (!TextUtils.isEmpty(id)) {
            this.setId(id);
        }
    }

    @Override
    protected void onSetMediaPart(MediaPart2 media) {
        content.setMediaPart(media);
    }

    /**
     * The base release runs first and then the content is released, so releasing the delegate also
     * ends the content.
     */
    @Override
    public void release() {
        super.release();
        if (content != null) {
            content.release();
        }
    }

    /**
     * Anything other than a MaterialDecorMeo is ignored. The id is restored first, then the
     * content: an existing content object is reused, and otherwise one is built from the nested
     * memento. If neither exists, nothing more happens.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof MaterialDecorMeo) {
            MaterialDecorMeo decorMeo = (MaterialDecorMeo) memento;
            onRestoreFromMemento(decorMeo);
            Material restoreObj = this.content;
            MaterialPartMeo contentMeo = decorMeo.getContentMeo();
            if (restoreObj == null && contentMeo != null) {
                restoreObj = contentMeo.instanceMaterialObject();
            }
            if (restoreObj != null) {
                restoreObj.restoreFromMemento(contentMeo);
                // Going through setContent unwraps the restored object and fires onContentChanged,
                // so subclasses treat restored content like any new content.
                setContent(restoreObj);
            }
        }
    }

    @Override
    public void setEndTime(long endTime) {
        content.setEndTime(endTime);
    }

    @Override
    public void setInfinite(boolean infinite) {
        content.setInfinite(infinite);
    }

    @Override
    protected void setNodeFace(Material nodeFace) {
        content.setNodeFace(nodeFace);
    }

    @Override
    protected void setParent(Material parent) {
        content.setParent(parent);
    }

    @Override
    public void setShape(VertexShape shape) {
        content.setShape(shape);
    }

    @Override
    public void setStartTime(long startTime) {
        content.setStartTime(startTime);
    }

    /**
     * The content is updated before the base class, so the delegate's own time handling runs after
     * the content already has the new play time.
     */
    @Override
    public void updatePlayTime(PlaybackState playTime) {
        content.updatePlayTime(playTime);
        super.updatePlayTime(playTime);
    }
}
