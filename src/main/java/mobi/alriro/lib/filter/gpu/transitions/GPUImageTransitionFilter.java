/*
 * Base for two-input transition filters: a subclass passes fragment shader text, and setTime turns
 * the current time into a mix value of time over duration. onDraw binds the first texture to unit
 * 0 and the second to unit 1, then draws one four-vertex strip. Positions come from the caller, or
 * from its own full-screen quad when saveState is 1. The saveState uniform is looked up in onInit
 * and sent in onInitialized, so subclasses call super in both.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

public abstract class GPUImageTransitionFilter extends GPUImageTwoInputFilter implements TransitionsTimeChangeListener{
	private int saveState;//1时使用固定的全屏顶点CUBE，而非传入的顶点
	private int saveStateLocation;
	
	/**
	 * Divisor for setTime, in the same unit as the times passed to setTime.
	 */
	private float duration = 1000f;
	
	
	public GPUImageTransitionFilter(String fragmentShader) {
		super(fragmentShader);
		saveState = 0;
		// GL reads vertex data from direct, native-ordered memory: 8 floats at 4 bytes each is 32
		// bytes.
		mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		((Buffer) mGLCubeBuffer.put(CUBE)).position(0);
	}
	
	//two input
	public void onDraw(int textureId, FloatBuffer cubeBuffer,
					   FloatBuffer textureBuffer, int textureId2, FloatBuffer textureBuffer2) {
		// Queued draw tasks run even before initialization; only the drawing itself is skipped.
		GLES20.glUseProgram(mGLProgId);
		runPendingOnDrawTasks();
		if (!mIsInitialized) {
			return;
		}
	
		// saveState 1 ignores cubeBuffer and uses the fixed quad; any other value uses the
		// caller's vertices.
		if(saveState==1){
			((Buffer) mGLCubeBuffer).position(0);
			GLES20.glVertexAttribPointer(
					mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
		}else{
			((Buffer) cubeBuffer).position(0);
			GLES20.glVertexAttribPointer(
					mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
		}
	
		// glVertexAttribPointer reads from each buffer's current position, so every buffer is
		// rewound to 0 before it is handed over; the casts call Buffer.position(int).
		GLES20.glEnableVertexAttribArray(mGLAttribPosition);
	
		((Buffer) textureBuffer).position(0);
		GLES20.glVertexAttribPointer(
				mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
	
		GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
	
		// -1 means no first texture: unit 0 keeps whatever is already bound there.
		if (textureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glUniform1i(mGLUniformTexture, 0);
		}
	
		GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
	
		// The second texture is bound with no -1 check, unlike the first.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2);
		GLES20.glUniform1i(filterInputTextureUniform2, 1);
	
		((Buffer) textureBuffer2).position(0);
		GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer2);
	
		// Four vertices match the four x,y pairs in CUBE, drawn as two triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	
		GLES20.glDisableVertexAttribArray(mGLAttribPosition);
		GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
		// Unbinds on the active unit, which is unit 1 at this point.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	
	}
	
	@Override
	public void onInit() {
		super.onInit();
		saveStateLocation = GLES20.glGetUniformLocation(getProgram(), "saveState");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setSaveState(saveState);
	}
	
	public void setDuration(float duration) {
		this.duration = duration;
	}
	
	public void setSaveState(int saveState) {
		this.saveState = saveState;
		setInteger(saveStateLocation, saveState);
	}
	
	@Override
	public void setTime(float time) {
		// With duration 1000, a time of 250 gives mix 0.25; times past the duration give values
		// above 1, and a duration of 0 gives Infinity, or NaN when time is also 0.
		setMix(time / duration);
	}
	
	
	private FloatBuffer mGLCubeBuffer;
	/**
	 * Clip-space corners top-left, top-right, bottom-left, bottom-right, the order a triangle
	 * strip needs to cover the whole screen.
	 */
	public static final float CUBE[] = {
			-1.0f, 1.0f,
			1.0f, 1.0f,
			-1.0f, -1.0f,
			1.0f, -1.0f,
	};
}
