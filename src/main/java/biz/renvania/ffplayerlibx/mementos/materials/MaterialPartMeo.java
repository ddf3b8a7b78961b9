/*
 * Base for every material memento. Each node records its size, parent size, gravity, vertex
 * shapes, translate, scale and rotate matrix values, a start and end time, and an optional media
 * memento. Nodes form a tree through two lists, children and materials, which only the add methods
 * fill. list flattens that tree in post-order: children first, then materials, then the node
 * itself. Each subclass picks the Material to create through instanceMaterialObject.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 材质摘要对象
 */
public abstract class MaterialPartMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    /**
     * May be null; ProjectXMeo.firstVideoPath treats a null media memento as having no path.
     */
    protected MediaPartXMeo mediaPartXMeo;

    /**
     * Both shape lists are kept as the list objects that were passed in, and they are null until
     * set.
     */
    protected List<Vertex3d> oriVertexShape;

    protected List<Vertex3d> vertexShape;
    protected float width;
    protected float height;
    protected float parentWidth;
    protected float parentHeight;
    protected int gravity;

    /**
     * Each array is stored as given, with no length check; setTransform sets all three together.
     */
    protected float[] transMatValues;
    protected float[] scaleMatValues;
    protected float[] rotateMatValues;

    protected long startTime;
    protected long endTime;

    /**
     * Starts false and changes only through setInfiniteDuration.
     */
    protected boolean infiniteDuration = false;

    /**
     * Both lists start empty. No setter in this class replaces them, so addChildren and
     * addMaterial are the only ways to fill them here.
     */
    protected List<MaterialPartMeo> childrenMeo = new ArrayList<>();

    protected List<MaterialPartMeo> materialMeo = new ArrayList<>();

    protected boolean isTransformPosted;

    /**
     * Appends with no null or duplicate check, so a node added twice appears twice in list.
     */
    public void addChildren(MaterialPartMeo meo) {
        childrenMeo.add(meo);
    }

    public void addMaterial(MaterialPartMeo meo) {
        materialMeo.add(meo);
    }

    /**
     * Returns the live list, so a caller that changes it also changes this node.
     */
    public List<MaterialPartMeo> getChildrenMeo() {
        return childrenMeo;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getGravity() {
        return gravity;
    }

    public float getHeight() {
        return height;
    }

    public List<MaterialPartMeo> getMaterialMeo() {
        return materialMeo;
    }

    public MediaPartXMeo getMediaPartXMeo() {
        return mediaPartXMeo;
    }

    public List<Vertex3d> getOriVertexShape() {
        return oriVertexShape;
    }

    public float getParentHeight() {
        return parentHeight;
    }

    public float getParentWidth() {
        return parentWidth;
    }

    public float[] getRotateMatValues() {
        return rotateMatValues;
    }

    public float[] getScaleMatValues() {
        return scaleMatValues;
    }

    public long getStartTime() {
        return startTime;
    }

    public float[] getTransMatValues() {
        return transMatValues;
    }

    public List<Vertex3d> getVertexShape() {
        return vertexShape;
    }

    public float getWidth() {
        return width;
    }

    public boolean isInfiniteDuration() {
        return infiniteDuration;
    }

    public boolean isTransformPosted() {
        return isTransformPosted;
    }

    /**
     * Recursive post-order flatten. For example, a root with child A, where A holds material B,
     * gives [B, A, root]. The tree must contain no cycle, or the recursion never ends.
     */
    public List<MaterialPartMeo> list() {
        List<MaterialPartMeo> meoList = new ArrayList<>();
        for (MaterialPartMeo meo : getChildrenMeo()) {
            meoList.addAll(meo.list());
        }
        for (MaterialPartMeo meo : getMaterialMeo()) {
            meoList.addAll(meo.list());
        }
        meoList.add(this);
        return meoList;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setInfiniteDuration(boolean infiniteDuration) {
        this.infiniteDuration = infiniteDuration;
    }

    public void setMediaPartXMeo(MediaPartXMeo mediaPartXMeo) {
        this.mediaPartXMeo = mediaPartXMeo;
    }

    public void setOriVertexShape(List<Vertex3d> oriVertexShape) {
        this.oriVertexShape = oriVertexShape;
    }

    /**
     * Sets all five layout values together; there are no separate setters for them.
     */
    public void setShape(float width, float height, float parentWidth, float parentHeight, int gravity) {
        this.width = width;
        this.height = height;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.gravity = gravity;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTransform(float[] transMatValues, float[] scaleMatValues, float[] rotateMatValues) {
        this.transMatValues = transMatValues;
        this.scaleMatValues = scaleMatValues;
        this.rotateMatValues = rotateMatValues;
    }

    /**
     * A plain flag, stored and returned as given.
     */
    public void setTransformPosted(boolean transformPosted) {
        isTransformPosted = transformPosted;
    }

    public void setVertexShape(List<Vertex3d> vertexShape) {
        this.vertexShape = vertexShape;
    }


    /**
     * 实例化材质部分的对象
     */
    public abstract Material instanceMaterialObject();
}
