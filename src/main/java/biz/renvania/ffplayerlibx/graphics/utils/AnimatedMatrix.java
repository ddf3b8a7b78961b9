/*
 * Keeps translation, scale and rotation in three separate android.graphics.Matrix objects plus two
 * pivot points, and combines them on demand into either a 2D Matrix (buildMatrix) or a 4x4 OpenGL
 * matrix (toGlMatrix). toGlMatrix first passes each value through the TransAnimated offsets and
 * scales canvas units by 0.001. The relative mutators (rotate, scale, translate) post-concatenate
 * onto their own matrix and set changed to true. setValues and the absolute setters replace the
 * matrix and set changed to false. The getters read through one shared 9-float buffer and copy the
 * entries they need into a new array.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Matrix;

import java.util.Arrays;

import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.animate.TransAnimated;

/**
 * 可支持动画的矩阵变换 主要用于平移，缩放，旋转，
 */
public class AnimatedMatrix implements AnimateSupport {

    /**
     * Scratch buffer shared by getRotation, getScale and getTranslate; each copies what it needs
     * out before returning, so callers never hold a reference to it.
     */
    private final float[] valueBuffer = new float[9];
    /**
     * Pivots are in the same canvas units as the translation and default to the origin;
     * buildMatrix uses them as-is, while toGlMatrix scales a copy by 0.001 first.
     */
    private final float[] scalePivot = new float[] {0f, 0f};
    private final float[] rotatePivot = new float[] {0f, 0f};

    /**
     * Each component has its own matrix so the getters can read pure values; they are only
     * combined in buildMatrix and toGlMatrix.
     */
    private final Matrix translateMatrix = new Matrix();
    private final Matrix scaleMatrix = new Matrix();
    private final Matrix rotateMatrix = new Matrix();
    private final Matrix resultMatrix = new Matrix();
    private final TransAnimated animated = new TransAnimated();
    protected boolean changed;

    @Override
    public TransAnimated getAnimated() {
        return animated;
    }

    /**
     * Each translateM, scaleM and rotateM post-multiplies, so a vertex is rotated about its pivot
     * first, then scaled about its pivot, then translated. This is the same order buildMatrix
     * uses. Example: a translation of (500, -200) becomes a GL translation of (0.5, -0.2).
     */
    public float[] toGlMatrix() {
        float[] glMatrix = new float[16];
        android.opengl.Matrix.setIdentityM(glMatrix, 0);
        float[] src = animated.getAnimatedTranslate(getTranslate());
        Matrix matrix = new Matrix();
        // This 0.001 factor matches the one VertexShape.getNormalizedVertices applies to vertex
        // coordinates, so translations and pivots end up in the same units as the vertices.
        matrix.setScale(0.001f, 0.001f);
        matrix.mapPoints(src);
        android.opengl.Matrix.translateM(glMatrix, 0, src[0], src[1], 0);

        float[] scale = animated.getAnimatedScale(getScale());
        // Works on a copy because mapPoints writes in place and would otherwise overwrite the
        // stored pivot.
        float[] scalePivot = Arrays.copyOf(this.scalePivot, 2);
        matrix.mapPoints(scalePivot);
        // A pivot at the origin would make the two translations cancel out, so both are skipped.
        if (scalePivot[0] != 0 || scalePivot[1] != 0) {
            android.opengl.Matrix.translateM(glMatrix, 0, scalePivot[0], scalePivot[1], 0);
        }
        android.opengl.Matrix.scaleM(glMatrix, 0, scale[0], scale[1], 1);
        if (scalePivot[0] != 0 || scalePivot[1] != 0) {
            android.opengl.Matrix.translateM(glMatrix, 0, -scalePivot[0], -scalePivot[1], 0);
        }

        // The angle is in degrees, and rotateM turns about the z axis.
        float value = animated.getAnimatedRotate(getRotation());
        float[] rotatePivot = Arrays.copyOf(this.rotatePivot, 2);
        matrix.mapPoints(rotatePivot);
        if (rotatePivot[0] != 0 || rotatePivot[1] != 0) {
            android.opengl.Matrix.translateM(glMatrix, 0, rotatePivot[0], rotatePivot[1], 0);
        }
        android.opengl.Matrix.rotateM(glMatrix, 0, value, 0, 0, 1);
        if (rotatePivot[0] != 0 || rotatePivot[1] != 0) {
            android.opengl.Matrix.translateM(glMatrix, 0, -rotatePivot[0], -rotatePivot[1], 0);
        }
        return glMatrix;
    }

    /**
     * Uses the raw values without TransAnimated offsets or 0.001 scaling. Example: rotate 90 about
     * (100,0), scale 2 about (0,0), translate (10,0) maps (200,0) to (100,100), then (200,200),
     * then (210,200). The copy lets callers modify the result without touching resultMatrix, which
     * is reused on every call.
     */
    public Matrix buildMatrix() {
        resultMatrix.reset();
        float rotation = getRotation();
        resultMatrix.postRotate(rotation, rotatePivot[0], rotatePivot[1]);
        float[] scale = getScale();
        resultMatrix.postScale(scale[0], scale[1], scalePivot[0], scalePivot[1]);
        float[] translate = getTranslate();
        resultMatrix.postTranslate(translate[0], translate[1]);
        return new Matrix(resultMatrix);
    }

    /**
     * 获取角度
     */
    public float getRotation() {
        // The angle is recovered with atan2 from two entries of the rotate matrix, so the result
        // is in degrees and lies within -180 to 180 however many rotations were accumulated.
        rotateMatrix.getValues(valueBuffer);
        return (float) (Math.atan2(valueBuffer[Matrix.MSKEW_X], valueBuffer[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    /**
     * The target array needs at least 9 elements for Matrix.getValues. Together with setValues,
     * this lets the full rotate matrix be saved and restored.
     */
    public void fillRotateValues(float[] rotateValues) {
        rotateMatrix.getValues(rotateValues);
    }

    /**
     * 获取缩放
     */
    public float[] getScale() {
        scaleMatrix.getValues(valueBuffer);
        // Reads only the two diagonal entries of the scale matrix.
        return new float[]{valueBuffer[Matrix.MSCALE_X], valueBuffer[Matrix.MSCALE_Y]};
    }

    public void fillScaleValues(float[] scaleValues) {
        scaleMatrix.getValues(scaleValues);
    }

    public void fillTranslateValues(float[] translateValues) {
        translateMatrix.getValues(translateValues);
    }

    /**
     * 获取移动
     */
    public float[] getTranslate() {
        translateMatrix.getValues(valueBuffer);
        return new float[]{valueBuffer[Matrix.MTRANS_X], valueBuffer[Matrix.MTRANS_Y]};
    }

    /**
     * 矩阵是否已经变化
     */
    /**
     * @return 是否有平移
     */
    public boolean isMoved() {
        // Uses exact float comparison, so any nonzero residue counts as moved.
        float[] translate = getTranslate();
        return translate[0] != 0 || translate[1] != 0;
    }

    /**
     * @return 是否有缩放
     */
    public boolean isScaled() {
        float[] scale = getScale();
        return scale[0] != 1 || scale[1] != 1;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * 在现有的基础上再旋转
     *
     * @param degrees 角度
     */
    public AnimatedMatrix rotate(float degrees) {
        // Rotates about the origin of the rotate matrix; the pivot is only applied when
        // buildMatrix or toGlMatrix combines the components.
        rotateMatrix.postRotate(degrees);
        this.changed = true;
        return this;
    }

    /**
     * 在现有的基础上再做缩放
     *
     * @param sx 横向 x 轴
     * @param sy 纵向 y 轴
     */
    public AnimatedMatrix scale(float sx, float sy) {
        // Multiplies onto the existing scale: calling scale(2,2) twice gives 4 on each axis.
        scaleMatrix.postScale(sx, sy);
        this.changed = true;
        return this;
    }

    /**
     * 在现有的基础上再做平移
     */
    public AnimatedMatrix translate(float tx, float ty) {
        translateMatrix.postTranslate(tx, ty);
        this.changed = true;
        return this;
    }

    /**
     * 设置矩阵的值
     *
     * @param translate 平移矩阵值
     * @param scale     缩放矩阵值
     * @param rotate    旋转矩阵值
     */
    public void setValues(float[] translate, float[] scale, float[] rotate) {
        // If any argument is null, nothing changes, not even the flag. Each array must hold 9
        // values, and restored state counts as unchanged.
        if (translate == null || scale == null || rotate == null) return;
        translateMatrix.setValues(translate);
        scaleMatrix.setValues(scale);
        rotateMatrix.setValues(rotate);
        this.changed = false;
    }

    /**
     * 设置状态
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * 旋转角度
     *
     * @param degrees 修改旋转
     */
    public AnimatedMatrix setRotate(float degrees) {
        // Replaces the rotation rather than adding to it, and clears changed, unlike rotate.
        this.rotateMatrix.setRotate(degrees);
        this.changed = false;
        return this;
    }

    /**
     * 旋转中心
     */
    public AnimatedMatrix setRotateCenter(float px, float py) {
        // Changing a pivot leaves the changed flag as it is.
        this.rotatePivot[0] = px;
        this.rotatePivot[1] = py;
        return this;
    }

    /**
     * 直接设置缩放值
     *
     * @param sx 横向 x 轴
     * @param sy 纵向 y 轴
     */
    public AnimatedMatrix setScale(float sx, float sy) {
        this.scaleMatrix.setScale(sx, sy);
        this.changed = false;
        return this;
    }

    /**
     * 缩放中心点
     */
    public AnimatedMatrix setScaleCenter(float px, float py) {
        this.scalePivot[0] = px;
        this.scalePivot[1] = py;
        return this;
    }

    /**
     * 直接设置平移
     */
    public AnimatedMatrix setTranslate(float dx, float dy) {
        this.translateMatrix.setTranslate(dx, dy);
        this.changed = false;
        return this;
    }
}
