/*
 * Tilts the whole text block in 3D. A camera rotated 75 degrees about X is moved by translateZ,
 * which an animator drives from 0 to 80 dp over time. The result becomes a matrix that is
 * concatenated onto the canvas before the base class draws the characters.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import util.DensityUtil;

import app.AppContextHolder;

/**
 * 用于实现3D动画的文字动画
 *
 */
public class Camera3DAnimText extends AnimText {
	private Camera camera;
	private Matrix matrix;
	private float translateZ = 0;

	@Override
	public long getStartAnimDuration() {
		return time;
	}

	@Override
	protected boolean isClipAnimText() {
		return false;
	}

	@Override
	protected void iniDefaultCharAnimState(CharAnim charAnim) {
	}

	@Override
	protected void iniStartCharAnimState(CharAnim charAnim) {
		// A new camera and matrix are made per rebuild. onDraw dereferences them, so it needs a
		// rebuild that reached at least one character.
		matrix = new Matrix();
		camera = new Camera();
	}

	public float getTranslateZ() {
		return translateZ;
	}

	@Override
	protected void onBuilderEndAnimation(CharAnim start, int index) {
	}

	@Override
	protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
		// Animates this object's translateZ through setTranslateZ. One animator is added per
		// character, and all of them drive the same property.
		ValueAnimator animator = ObjectAnimator.ofFloat(Camera3DAnimText.this, "translateZ", 0,
				DensityUtil.dpToPx(AppContextHolder.context, 80));
		animator.setDuration(this.time);
		charAnim.addStartAnim(animator);
		charAnim.setStartAnimDuration(this.time);
	}

	@Override
	public void onDraw(Canvas canvas, long currAnimTime) {
		matrix.reset();
		camera.save();
		camera.rotateX(75F);

		// Moves along Y by translateZ and in depth by a sixth of it.
		camera.translate(0, getTranslateZ(), getTranslateZ() / 6);
		camera.getMatrix(matrix);
		camera.restore();
		// The pre- and post-translate make the transform pivot at the bottom center of the text,
		// (width / 2, height).
		matrix.preTranslate(-getWidth() / 2, -getHeight());
		matrix.postTranslate(getWidth() / 2, getHeight());
		canvas.concat(matrix);

		super.onDraw(canvas, currAnimTime);
	}

	public void setTranslateZ(float f) {
		this.translateZ = f;
	}
}
