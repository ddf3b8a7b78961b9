/*
 * Stands in for another Material in the material tree by forwarding nearly every query, mutation,
 * child operation and timing call to the wrapped content, while adding its own visit behaviour. A
 * visit is dropped when the visit time lies outside the content's range; otherwise the content,
 * then an animation transmitter, then the subclass hook each receive the visitor, in that order.
 * Content is set through setContent, which refuses a second layer of wrapping and then calls
 * onContentSet. Most forwarding methods dereference content directly, so wrap or the one-argument
 * constructor must run first; the notify methods, release, memento creation and toString tolerate
 * a null content.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.animate.AnimateActorTransmit;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 素材模型引用类，实现了代理模式，内部引用了被代理的素材类的实例，用于扩展某些原素材的功能点
 */
public abstract class MaterialWrapper extends Material {

    /**
     * One transmitter per wrapper: it is screened against this wrapper on each accepted visit and
     * receives the visitor after the content does.
     */
    private final AnimateActorTransmit animator = new AnimateActorTransmit();

    /**
     * 内容实例
     */
    protected Material content;

    /**
     * @return 获取引用内容
     */
    public Material getContent() {
        return content;
    }

    @Override
    public void acceptAction(MaterialVisitor visitor) {
        PlaybackState visitTime = visitor.getVisitTime();
        // A visitor with no playback state is ignored entirely, so neither the content, the
        // animator nor the subclass hook sees it.
        if (visitTime == null) {
            return;
        }
        long videoTime = visitTime.getTimestamp();
        // The range check is skipped for infinite content and for a timestamp of -1; e.g. content
        // spanning 1000..5000 visited at 6000 returns early, while a visit at -1 always proceeds.
        if (!content.isInfinite() && videoTime != -1) {
            if (!contains(videoTime)) { // 素材最大时间不包含当前播放时间，直接返回
                return;
            }
        }
        // Screening happens only for visits that passed the checks above, and always before the
        // content is visited.
        animator.screening(this);

        // The subclass hook runs last, after both the content and the animator have handled the
        // visitor.
        content.acceptAction(visitor);
        animator.acceptAction(visitor);
        onAcceptAction(visitor);

    }

    @Override
    public boolean addChild(Material material) {
        return content.addChild(material);
    }

    @Override
    public boolean addMaterial(Material material) {
        return content.addMaterial(material);
    }

    @Override
    public void addObserver(MaterialObserver materialObserver) {
        content.addObserver(materialObserver);
    }

    /**
     * 设置内容
     *
     * @param content 内容实例
     */
    protected void setContent(Material content) {
        // The check runs before the field is assigned, so a rejected wrapper leaves the previous
        // content in place; null passes the check and is stored.
        if (content instanceof MaterialWrapper) {
            throw new IllegalArgumentException("一个素材只允许添加一层MaterialWrapper，不能再次包装");
        }
        this.content = content;
        // The hook runs after assignment, so subclasses can read content inside it; when reached
        // from the one-argument constructor it runs before the subclass's own field initializers.
        onContentSet(content);
    }

    @Override
    public boolean contains(long time) {
        // Because this delegates, the range check in acceptAction uses the content's start and end
        // times.
        return content.contains(time);
    }

    /**
     * 包装一个素材对象
     *
     * @param material 素材对象
     */
    public void wrap(Material material) {
        // Same rules as setContent, including the exception for an already wrapped material and
        // the onContentSet callback.
        setContent(material);
    }

    @Override
    public boolean delChild(Material material) {
        return content.delChild(material);
    }

    @Override
    public boolean delMaterial(Material material) {
        return content.delMaterial(material);
    }

    @Override
    public boolean delObserver(MaterialObserver materialObserver) {
        return content.delObserver(materialObserver);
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
    public boolean isInfinite() {
        return content.isInfinite();
    }

    @Override
    public void move(long t) {
        content.move(t);
    }

    @Override
    public void notifyUpdateChildCount() {
        // Unlike most forwarding methods, notifications are silently dropped while no content is
        // set.
        if (content != null) {
            content.notifyUpdateChildCount();
        }
    }

    @Override
    public void notifyUpdateMaterial(MaterialUpdateType type) {
        if (content != null) {
            content.notifyUpdateMaterial(type);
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

    @Override
    protected void onClone(Material material) {
        // The clone records this wrapper's id as its source rather than the content's id.
        material.cloneFromId = this.id;
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        // Only wrapper mementos are filled; any other memento type is left untouched.
        if (memento instanceof MaterialWrapperMeo) {
            memento.setOriginatorMark(mementoMark);
            memento.setMaterialId(this.id);

            if (content != null) {
                // The content's memento is nested inside the wrapper's, so one memento captures
                // both levels.
                MaterialPartMeo contentMeo = content.createMemento();
                ((MaterialWrapperMeo) memento).setContentMeo(contentMeo);
            }
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        String materialId = memento.getMaterialId();
        // A null or empty stored id leaves the current id unchanged.
        if (!TextUtils.isEmpty(materialId)) {
            this.setId(materialId);
        }
    }

    @Override
    protected void onSetMediaPart(MediaPart2 mediaPart) {
        content.setMediaPart(mediaPart);
    }

    @Override
    public void release() {
        // The wrapper's own resources are released first, then the content's.
        super.release();
        if (content != null) {
            content.release();
        }
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored, leaving both wrapper and content as they were.
        if (!(memento instanceof MaterialWrapperMeo)) {
            return;
        }

        MaterialWrapperMeo wrapperMeo = (MaterialWrapperMeo) memento;
        onRestoreFromMemento(wrapperMeo);

        // An existing content instance is reused and restored in place rather than replaced.
        Material droneObject = this.content; // 如果内容实例存在，直接还原

        MaterialPartMeo contentMeo = wrapperMeo.getContentMeo();
        // Without a content memento the content is neither created nor restored.
        if (contentMeo != null) {
            if (droneObject == null) {
                droneObject = contentMeo.instanceMaterialObject(); // 否则创建新的内容实例
            }

            // If no instance can be created, the wrapper keeps a null content.
            if (droneObject != null) {
                droneObject.restoreFromMemento(contentMeo);
                // Wrapping again re-runs onContentSet even when the same content was reused, and
                // throws if the restored instance is itself a MaterialWrapper.
                this.wrap(droneObject);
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

    @Override
    public String toString() {
        // The wrapper reports the content's times, followed by the content's own description
        // nested in braces.
        return getClass().getSimpleName() + " id=" + id + " startTime=" + getStartTime() + " endTime=" + getEndTime()
                + "\n content:{" + content + "}";
    }

    @Override
    public void updatePlayTime(PlaybackState playbackState) {
        // The content's play time is updated before the superclass's handling runs.
        content.updatePlayTime(playbackState);
        super.updatePlayTime(playbackState);
    }

    @Override
    public boolean addChild(Material... materials) {
        return content.addChild(materials);
    }

    @Override
    public boolean addMaterial(Material... materials) {
        return content.addMaterial(materials);
    }

    @Override
    public Material delChild(int index) {
        return content.delChild(index);
    }

    @Override
    public Material delMaterial(int index) {
        return content.delMaterial(index);
    }

    /**
     * Leaves content null; wrap must be called before any forwarding method that dereferences it.
     */
    public MaterialWrapper() {

    }

    public MaterialWrapper(Material content) {
        this.setContent(content);
    }

    @Override
    public boolean addChild(int index, Material child) {
        return this.content.addChild(index, child);
    }

    @Override
    public boolean addMaterial(int index, Material material) {
        return this.content.addMaterial(index, material);
    }

    @Override
    public boolean addChild(int index, Material... children) {
        return this.content.addChild(index, children);
    }

    @Override
    public boolean addMaterial(int index, Material... materials) {
        return this.content.addMaterial(index, materials);
    }

    /**
     * 内容被设置后回调
     *
     * @param content 内容实例
     */
    protected abstract void onContentSet(Material content);

}
