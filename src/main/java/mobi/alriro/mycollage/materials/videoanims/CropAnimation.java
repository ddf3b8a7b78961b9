/*
 * Holds the crop transform of a video texture (scale, pan and three rotations), whose setters the
 * ObjectAnimators call by property name. update turns the current values into a 4x4 matrix and
 * copies it into the array returned by the CropTexture's getTextureCropMatrix. For that reason
 * setTextureCrop must be called before the first update.
 */
package mobi.alriro.mycollage.materials.videoanims;

import biz.renvania.ffplayerlibx.graphics.utils.CropTexture;

public class CropAnimation {

	/**
	 * 1 means no zoom; update divides by this value, so it must not be 0.
	 */
	private float scaleCrop = 1f;
	private float translateXCrop;
	private float translateYCrop;
	private float rotateZCrop;
	private float rotateXCrop;
	private float rotateYCrop;
	/**
	 * Read only by the builders to choose pan axes; update ignores it.
	 */
	private float sourceRotate;

	private CropTexture textureCrop;

	private long duration;


	public long getDuration() {
		return duration;
	}

	public float getRotateXCrop() {
		return rotateXCrop;
	}

	public float getRotateYCrop() {
		return rotateYCrop;
	}

	public float getRotateZCrop() {
		return rotateZCrop;
	}

	public float getScaleCrop() {
		return scaleCrop;
	}

	public float getSourceRotate() {
		return sourceRotate;
	}

	public float getTranslateXCrop() {
		return translateXCrop;
	}

	public float getTranslateYCrop() {
		return translateYCrop;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setRotateXCrop(float rotateXCrop) {
		this.rotateXCrop = rotateXCrop;
	}

	public void setRotateYCrop(float rotateYCrop) {
		this.rotateYCrop = rotateYCrop;
	}

	public void setRotateZCrop(float rotateZCrop) {
		this.rotateZCrop = rotateZCrop;
	}

	public void setScaleCrop(float scaleCrop) {
		this.scaleCrop = scaleCrop;
	}

	public void setSourceRotate(float sourceRotate) {
		this.sourceRotate = sourceRotate;
	}

	public void setTextureCrop(CropTexture textureCrop) {
		this.textureCrop = textureCrop;
	}

	public void setTranslateXCrop(float translateXCrop) {
		this.translateXCrop = translateXCrop;
	}

	public void setTranslateYCrop(float translateYCrop) {
		this.translateYCrop = translateYCrop;
	}

	/**
	 * Returns 1 whatever scaleCrop holds.
	 */
	public float getScale(){
		return 1f;
	}

	/**
	 * Reused by every update, so no new array is made per frame.
	 */
	private float[] mat = new float[16];

	public void update() {
		float[] mats = textureCrop.getTextureCropMatrix();
		android.opengl.Matrix.setIdentityM(mat, 0);
		android.opengl.Matrix.scaleM(mat, 0, scaleCrop, scaleCrop, 1f);
		// Applied after the scale, this shift comes out as (1 - s)/2 in final units, e.g. 0.075 at
		// s = 0.85, which centres the scaled 0..1 range.
		android.opengl.Matrix.translateM(mat, 0, - (1f - 1f/scaleCrop)/2, -(1f - 1f/scaleCrop)/2, 0);
		android.opengl.Matrix.translateM(mat, 0, translateXCrop, translateYCrop, 0);
		// Angles are in degrees, and Z is negated; a point is rotated in X, Y, Z order before the
		// translations and the scale act on it.
		android.opengl.Matrix.rotateM(mat, 0, -rotateZCrop, 0, 0, 1f);
		android.opengl.Matrix.rotateM(mat, 0, rotateYCrop, 0, 1f, 0);
		android.opengl.Matrix.rotateM(mat, 0, rotateXCrop, 1f, 0, 0);
		System.arraycopy(mat,0,mats,0,mat.length);
	}


}
