/*
 * Swap transition with reflection, perspective and depth float uniforms. onInit resolves the three
 * locations after the parent has set up the program, and onInitialized pushes the defaults 0.4,
 * 0.2 and 3. All three setters are private and only onInitialized calls them, so the shader always
 * gets these defaults.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageSwapFilter extends GPUImageTransitionFilter {
	private float reflection = 0.4f;
	private float perspective = 0.2f;
	private float depth = 3f;
	private int reflectionLocation;
	private int perspectiveLocation;
	private int depthLocation;
	
	public GPUImageSwapFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_swap));
	}
	
	@Override
	public void onInit() {
		super.onInit();
		reflectionLocation = GLES20.glGetUniformLocation(getProgram(), "reflection");
		perspectiveLocation = GLES20.glGetUniformLocation(getProgram(), "perspective");
		depthLocation = GLES20.glGetUniformLocation(getProgram(), "depth");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setReflection(reflection);
		setPerspective(perspective);
		setDepth(depth);
	}
	
	/**
	 * Stores the value first so the field and the uniform stay in step.
	 */
	private void setDepth(float depth) {
		this.depth = depth;
		setFloat(depthLocation, this.depth);
	}
	
	private void setPerspective(float perspective) {
		this.perspective = perspective;
		setFloat(perspectiveLocation, this.perspective);
	}
	
	private void setReflection(float reflection) {
		this.reflection = reflection;
		setFloat(reflectionLocation, this.reflection);
	}
}
