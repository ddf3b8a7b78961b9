/*
 * Tile-style transition that feeds the shader a float direction vector, a smoothness float and an
 * integer grid size. Uniform locations are fetched in onInit, and onInitialized sends the three
 * defaults in that order. Each setter keeps the passed value as the field and forwards it, the
 * arrays as two-component vectors.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//瓷砖
public class GPUImageSquaresWireFilter extends GPUImageTransitionFilter {
	private float smoothness = 1.6f;
	private int smoothnessLocation;
	/**
	 * Two floats, sent together as one float vec2.
	 */
	private float[] direction = {1.0f, -0.5f};
	private int  directionLocation;
	/**
	 * Grid counts per axis, 10 by 10 by default, sent as an integer vec2 rather than as floats.
	 */
	private int[] squares = {10, 10};
	private int squaresLocation;
	public GPUImageSquaresWireFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_squares_wire));
		
	}
	
	@Override
	public void onInit() {
		super.onInit();
		directionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
		smoothnessLocation = GLES20.glGetUniformLocation(getProgram(), "smoothness");
		squaresLocation = GLES20.glGetUniformLocation(getProgram(), "squares");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setDirection(direction);
		setSmoothness(smoothness);
		setSquares(squares);
	}
	
	public void setDirection(float[] direction){
		this.direction = direction;
		setFloatVec2(directionLocation, this.direction);
	}
	public void setSmoothness(float smoothness){
		this.smoothness = smoothness;
		setFloat(smoothnessLocation, this.smoothness);
	}
	
	/**
	 * The caller's array is kept as is, not copied, and the field shares it.
	 */
	public void setSquares(int[] squares){
		this.squares = squares;
		setIntVec2(squaresLocation, this.squares);
	}
}
