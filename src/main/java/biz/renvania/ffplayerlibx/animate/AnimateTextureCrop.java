/*
 * Holds crop-mode texture animation values (zoom, pan and rotation) and turns them into the
 * inherited textureCropMatrix when update() is called. The setters only store fields, so a caller
 * sets values first and then calls update() to rebuild the matrix. The object serves as its own
 * animated value. Resetting returns zoom to 1 and pan and rotation to 0, but leaves the rotation
 * centre as it was.
 */
package biz.renvania.ffplayerlibx.animate;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.FitMode;
import biz.renvania.ffplayerlibx.graphics.utils.TextureCropBase;

/**
 * 可动画紋理矩陣
 */

public class AnimateTextureCrop extends TextureCropBase implements AnimateSupport, AnimatedValue {

    private float scaleCrop = 1f;
    private float translateX;
    private float translateY;
    private float rotate;

    /**
     * Rotation pivot in texture coordinates, defaulting to the middle; setRotateCentre writes into
     * this array in place and resetAnimateValues does not restore it.
     */
    private float[] rotateCentre = {0.5f, 0.5f};

    public AnimateTextureCrop() {
        super(FitMode.CROP);
    }

    public float getRotate() {
        return rotate;
    }

    public float getScaleCrop() {
        return scaleCrop;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    @Override
    public void resetAnimateValues() {
        scaleCrop = 1f;
        translateX = 0f;
        translateY = 0f;
        rotate = 0f;

    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setRotateCentre(float centerX, float centerY) {
        this.rotateCentre[0] = centerX;
        this.rotateCentre[1] = centerY;
    }

    public void setScaleCrop(float scaleCrop) {
        this.scaleCrop = scaleCrop;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    /**
     * Rebuilds the matrix from identity on every call, and since each Matrix call post-multiplies,
     * texture coordinates are panned first, then zoomed, then rotated about the pivot; e.g.
     * scaleCrop 2 gives scale 0.5 after a shift of 0.5, so u=0 maps to 0.25 and u=1 to 0.75,
     * sampling the centre half; scaleCrop must be nonzero.
     */
    public void update() {
        Matrix.setIdentityM(textureCropMatrix, 0);

        Matrix.translateM(textureCropMatrix, 0, rotateCentre[0], rotateCentre[1], 0);
        Matrix.rotateM(textureCropMatrix, 0, -rotate, 0, 0, 1);
        Matrix.translateM(textureCropMatrix, 0, -rotateCentre[0], -rotateCentre[1], 0);

        Matrix.scaleM(textureCropMatrix, 0, 1f / scaleCrop, 1f / scaleCrop, 1);
        Matrix.translateM(textureCropMatrix, 0, -(1f - scaleCrop) / 2f, -(1f - scaleCrop) / 2f, 0);

        Matrix.translateM(textureCropMatrix, 0, translateX, translateY, 0);
    }

    @Override
    public AnimatedValue getAnimated() {
        return this;
    }

    /**
     * Always 1, independent of scaleCrop.
     */
    public float getScale() {
        return 1;
    }
}
