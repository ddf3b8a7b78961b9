/*
 * Base of every material in the timeline tree: a time interval, a vertex shape, an animated
 * transform, an optional media part, a parent and a list of observers. Setters and move change the
 * state first, then call the matching on... hook for subclasses, then notify observers with a
 * typed change, passing the node face instead of this. Subclasses supply play-time handling,
 * visitor dispatch, a fresh clone instance and a fresh memento. clone and createMemento call those
 * and then fill in the shared fields, with createMemento recursing into children and materials.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 素材的基础类：时间区间、形状、变换、媒体片段、观察者与备忘录。
 * 叶子素材没有子节点，增删子节点的方法返回false或null，由MaterialGroup实现。
 */
public abstract class Material implements ObjectOriginator {

    /**
     * Shared by all instances and only changed under the Material.class lock, so each new material
     * gets a distinct mark, counting up from 1.
     */
    private static long markCounter = 0;

    protected String id;
    // 克隆来源的素材id
    protected String cloneFromId;
    // 备忘录标记，用于从备忘录中找回同一个对象
    protected long mementoMark;

    protected long startTime;
    protected long endTime;
    protected boolean infinite;

    protected VertexShape shape;
    protected AnimatedMatrix transform;
    protected MediaPart2 mediaPart;
    // 子素材蒙版图的版本
    private long maskVersion;

    private Material parent;
    private Material nodeFace;
    /**
     * Guarded by its own monitor; addObserver keeps out duplicates and nulls.
     */
    private final List<MaterialObserver> observers = new ArrayList<>();

    public Material() {
        // Clone and restore treat these differently: a clone keeps its own fresh id and records
        // the source in cloneFromId, while a restore replaces both id and mark.
        id = UUID.randomUUID().toString();
        synchronized (Material.class) {
            mementoMark = ++markCounter;
        }
        shape = new RectShape2();
        transform = new AnimatedMatrix();
        nodeFace = this;
        // Runs from the base constructor, before subclass field initializers and constructor
        // bodies, so onIniMaterial must not rely on subclass fields being set.
        iniMaterial();
    }

    // 初始化素材
    protected void iniMaterial() {
        onIniMaterial();
    }

    protected abstract void onIniMaterial();

    protected abstract void onUpdatePlayTime(PlaybackState state);

    protected abstract void onAcceptAction(MaterialVisitor action);

    protected abstract Material instanceCloneMaterial();

    protected abstract MaterialPartMeo instanceCreateMemento();

    protected void onRelease() {
    }

    protected void onChangedChildCount() {
    }

    protected void onChangedMaterialsCount() {
    }

    protected void onUpdateShape() {
    }

    protected void onSetStartTime(long startTime) {
    }

    protected void onSetEndTime(long endTime) {
    }

    protected void onMove(long moveTime) {
        // Keeps the media part's timeline in step with the material when it moves; an override
        // that skips super loses that.
        if (mediaPart != null) {
            mediaPart.move(moveTime);
        }
    }

    protected void onSetMediaPart(MediaPart2 media) {
        this.mediaPart = media;
    }

    // 分发处理器：时间内的素材回调访问者
    public void acceptAction(MaterialVisitor visitor) {
        // A visitor with no time visits nothing.
        PlaybackState playState = visitor.getVisitTime();
        if (playState == null) {
            return;
        }
        long pt = playState.getTimestamp();
        // A timestamp of -1 or an infinite material is visited regardless of the interval.
        // Otherwise both ends count: for start 1000 and end 2000, a visit at 2000 reaches
        // onAcceptAction and one at 2001 does not.
        if (isInfinite() || pt == -1 || contains(pt)) {
            onAcceptAction(visitor);
        }
    }

    public void updatePlayTime(PlaybackState playTime) {
        // The media part gets the time before the subclass hook, so onUpdatePlayTime sees the
        // media already at this time. There is no interval check here, so every call reaches both.
        if (mediaPart != null) {
            mediaPart.updatePlayTime(playTime);
        }
        onUpdatePlayTime(playTime);
    }

    //========================================
    // 节点
    //========================================

    public boolean addChild(Material addObj) {
        // Every child and material method below is a leaf default: adds and deletes report
        // failure, lookups give null or -1, and sizes are 0, so createMemento's loops add nothing
        // for a leaf.
        return false;
    }

    public boolean addChild(Material... addObj) {
        return false;
    }

    public boolean addChild(int index, Material addObj) {
        return false;
    }

    public boolean addChild(int index, Material... addObj) {
        return false;
    }

    public boolean addMaterial(Material addMaterial) {
        return false;
    }

    public boolean addMaterial(Material... addMaterial) {
        return false;
    }

    public boolean addMaterial(int index, Material addMaterial) {
        return false;
    }

    public boolean addMaterial(int index, Material... addMaterial) {
        return false;
    }

    public boolean delChild(Material delObj) {
        return false;
    }

    public Material delChild(int delIndex) {
        return null;
    }

    public boolean delMaterial(Material delMaterial) {
        return false;
    }

    public Material delMaterial(int delIndex) {
        return null;
    }

    public Material getChild(int index) {
        return null;
    }

    public int getChildSize() {
        return 0;
    }

    public int getIndexOfChild(Material child) {
        return -1;
    }

    public int getIndexOfMaterial(Material material) {
        return -1;
    }

    public Material getMaterial(int index) {
        return null;
    }

    public int getMaterialSize() {
        return 0;
    }

    /**
     * @return 去掉包装后的素材本体
     */
    public Material getMainMaterial() {
        return this;
    }

    /**
     * @return 节点在父节点中的外观（包装者或者素材本身）
     */
    public Material getNodeFace() {
        return nodeFace;
    }

    protected void setNodeFace(Material nodeFace) {
        this.nodeFace = nodeFace;
    }

    public Material getParent() {
        return parent;
    }

    protected void setParent(Material parent) {
        this.parent = parent;
        // Observers hear of every parent change, including a change to null.
        notifyUpdateMaterial(MaterialUpdateType.PARENT_CHANGE);
    }

    //========================================
    // 观察者
    //========================================

    public void addObserver(MaterialObserver observer) {
        synchronized (observers) {
            // Adding an observer that is already present does nothing, so each observer is called
            // at most once per notification.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public boolean delObserver(MaterialObserver observer) {
        synchronized (observers) {
            // Returns false if the observer was not registered.
            return observers.remove(observer);
        }
    }

    public MaterialObserver getObserver(int index) {
        synchronized (observers) {
            if (index >= 0 && index < observers.size()) {
                return observers.get(index);
            }
            return null;
        }
    }

    public int getObserverCount() {
        synchronized (observers) {
            return observers.size();
        }
    }

    /**
     * 通知观察者；传出的是节点外观，所以观察者看到的是父节点列表中的那个对象
     */
    public void notifyUpdateMaterial(MaterialUpdateType updateType) {
        List<MaterialObserver> list;
        synchronized (observers) {
            // A snapshot is taken so callbacks run outside the lock and may add or remove
            // observers without disturbing this loop.
            list = new ArrayList<>(observers);
        }
        // Falls back to this when the face was set to null.
        Material face = getNodeFace() != null ? getNodeFace() : this;
        for (MaterialObserver observer : list) {
            observer.onMaterialUpdated(face, updateType);
        }
    }

    public void notifyUpdateChildCount() {
        // Each notify method here runs the subclass hook first, so a group can rebuild its state
        // before observers react.
        onChangedChildCount();
        notifyUpdateMaterial(MaterialUpdateType.CHILD_COUNT_CHANGE);
    }

    public void notifyUpdateMaterialCount() {
        onChangedMaterialsCount();
        notifyUpdateMaterial(MaterialUpdateType.MATERIALS_COUNT_CHANGE);
    }

    protected void notifyUpdateMaterialTiming() {
        notifyUpdateMaterial(MaterialUpdateType.TIMING_CHANGE);
    }

    public void notifyUpdateMediaPart() {
        notifyUpdateMaterial(MaterialUpdateType.MEDIA_PART_CHANGE);
    }

    public void notifyUpdateShape() {
        onUpdateShape();
        notifyUpdateMaterial(MaterialUpdateType.SHAPE_CHANGE);
    }

    public void notifyUpdateTransform() {
        notifyUpdateMaterial(MaterialUpdateType.TRANSFORM_CHANGE);
    }

    //========================================
    // 时间
    //========================================

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        // Start and end are set separately and each fires its own timing notification, so
        // observers can see an interval where only one end has moved yet.
        this.startTime = startTime;
        onSetStartTime(startTime);
        notifyUpdateMaterialTiming();
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        onSetEndTime(endTime);
        notifyUpdateMaterialTiming();
    }

    public long getDuration() {
        // For start 1000 and end 2500 this is 1500.
        return endTime - startTime;
    }

    public boolean isInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * 时间是否落在素材的区间内，两端都包含
     */
    public boolean contains(long timestamp) {
        return timestamp >= getStartTime() && timestamp <= getEndTime();
    }

    /**
     * 在时间轴上整体移动素材；移动0也会通知时间变化，观察者借此重新排列
     */
    public void move(long moveTime) {
        startTime += moveTime;
        endTime += moveTime;
        // The hook runs after both ends have moved and before observers are told, so the media
        // part has already moved when they look.
        onMove(moveTime);
        notifyUpdateMaterialTiming();
    }

    //========================================
    // 形状、变换与媒体
    //========================================

    public VertexShape getShape() {
        return shape;
    }

    public void setShape(VertexShape shape) {
        this.shape = shape;
        notifyUpdateShape();
    }

    public float getShapeWidth() {
        // A null shape counts as size 0.
        return shape != null ? shape.getWidth() : 0;
    }

    public float getShapeHeight() {
        return shape != null ? shape.getHeight() : 0;
    }

    public float getInteriorWidth() {
        return getShapeWidth();
    }

    public float getInteriorHeight() {
        return getShapeHeight();
    }

    public AnimatedMatrix getTransform() {
        return transform;
    }

    public MediaPart2 getMediaPart() {
        return mediaPart;
    }

    public void setMediaPart(MediaPart2 media) {
        onSetMediaPart(media);
        notifyUpdateMediaPart();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getMaskVersion() {
        return maskVersion;
    }

    /**
     * 子素材的蒙版图重画后调用，通知观察者重新绘制
     */
    public void setMaskVersion(long maskVersion) {
        this.maskVersion = maskVersion;
        notifyUpdateMaterial(MaterialUpdateType.CUSTOM_CHANGE);
    }

    public String getCloneFromId() {
        return cloneFromId;
    }

    //========================================
    // 克隆、释放与备忘录
    //========================================

    @Override
    public Material clone() {
        // A subclass that returns null here makes clone return null, with no notification.
        Material cloneObj = instanceCloneMaterial();
        if (cloneObj != null) {
            onClone(cloneObj);
            // The clone's observers hear CLONE_MATERIAL only after all fields are copied.
            cloneObj.notifyUpdateMaterial(MaterialUpdateType.CLONE_MATERIAL);
        }
        return cloneObj;
    }

    protected void onClone(Material cloneObj) {
        // The clone keeps the fresh id and mark from its constructor and only records where it
        // came from.
        cloneObj.cloneFromId = this.id;
        cloneObj.startTime = startTime;
        cloneObj.endTime = endTime;
        cloneObj.infinite = infinite;
        if (shape != null) {
            cloneObj.shape = shape.copy();
        }
        // Fresh 9-element arrays carry the values into the clone's own AnimatedMatrix, so the
        // clone shares no matrix with the source.
        float[] t = new float[9], s = new float[9], r = new float[9];
        transform.fillTranslateValues(t);
        transform.fillScaleValues(s);
        transform.fillRotateValues(r);
        cloneObj.transform.setValues(t, s, r);
        if (mediaPart != null) {
            // The empty copy goes through setMediaPart, so the clone's onSetMediaPart hook runs
            // and MEDIA_PART_CHANGE fires on the clone.
            cloneObj.setMediaPart(mediaPart.copyEmpty());
        }
    }

    public void release() {
        // Subclass cleanup runs before observers are told, so they see the material already
        // released.
        onRelease();
        notifyUpdateMaterial(MaterialUpdateType.RELEASE_MATERIAL);
    }

    @Override
    public long getOriginatorMark() {
        return mementoMark;
    }

    @Override
    public MaterialPartMeo createMemento() {
        // A subclass with no memento type yields null, and its whole subtree is left out.
        MaterialPartMeo memento = instanceCreateMemento();
        if (memento == null) {
            return null;
        }
        onCreateMemento(memento);
        // Children first, then materials, each in index order; null entries and null mementos are
        // skipped.
        for (int i = 0; i < getChildSize(); i++) {
            MaterialPartMeo meo = getChild(i) != null ? getChild(i).createMemento() : null;
            if (meo != null) {
                memento.addChildren(meo);
            }
        }
        for (int i = 0; i < getMaterialSize(); i++) {
            MaterialPartMeo meo = getMaterial(i) != null ? getMaterial(i).createMemento() : null;
            if (meo != null) {
                memento.addMaterial(meo);
            }
        }
        return memento;
    }

    protected void onCreateMemento(MaterialPartMeo memento) {
        // The mark written here lets a restore match the memento to the same object again.
        memento.setOriginatorMark(mementoMark);
        memento.setMaterialId(id);
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setInfiniteDuration(infinite);
        if (shape != null) {
            memento.setShape(shape.getWidth(), shape.getHeight(), shape.getSourceWidth(), shape.getSourceHeight(), 0);
            // Vertices are copied into new Vertex3d objects so later shape edits do not change the
            // memento.
            List<Vertex3d> vertices = new ArrayList<>();
            for (int i = 0; i < shape.getVertexCount(); i++) {
                Vertex3d v = shape.getVertex(i);
                vertices.add(new Vertex3d(v.getX(), v.getY(), v.getZ()));
            }
            memento.setVertexShape(vertices);
        }
        float[] t = new float[9], s = new float[9], r = new float[9];
        transform.fillTranslateValues(t);
        transform.fillScaleValues(s);
        transform.fillRotateValues(r);
        memento.setTransform(t, s, r);
        // Also stores whether the transform has been changed; restore puts it back with
        // setChanged.
        memento.setTransformPosted(transform.isChanged());
        if (mediaPart != null) {
            memento.setMediaPartXMeo(mediaPart.createMemento());
        }
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof MaterialPartMeo) {
            onRestoreFromMemento((MaterialPartMeo) memento);
        }
    }

    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        // An empty or null id in the memento leaves the current id.
        if (!TextUtils.isEmpty(memento.getMaterialId())) {
            id = memento.getMaterialId();
        }
        mementoMark = memento.getOriginatorMark();
        startTime = memento.getStartTime();
        endTime = memento.getEndTime();
        infinite = memento.isInfiniteDuration();
        // The shape is restored only when the memento holds vertices, and the media part only when
        // both sides have one; otherwise they keep their current state.
        if (shape != null && memento.getVertexShape() != null) {
            shape.setSourceSize(memento.getWidth(), memento.getHeight(), memento.getParentWidth(), memento.getParentHeight());
            shape.setVertices(memento.getVertexShape());
        }
        // The translate values decide for all three arrays: if they are missing, the transform and
        // its changed flag stay as they are.
        if (memento.getTransMatValues() != null) {
            transform.setValues(memento.getTransMatValues(), memento.getScaleMatValues(), memento.getRotateMatValues());
            transform.setChanged(memento.isTransformPosted());
        }
        if (mediaPart != null && memento.getMediaPartXMeo() != null) {
            mediaPart.restoreFromMemento(memento.getMediaPartXMeo());
        }
        // The restore writes fields directly instead of through the setters, so this single timing
        // notice is what tells observers, such as transitions tracking this material, to realign.
        notifyUpdateMaterialTiming();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " id=" + id + " startTime=" + getStartTime() + " endTime=" + getEndTime();
    }
}
