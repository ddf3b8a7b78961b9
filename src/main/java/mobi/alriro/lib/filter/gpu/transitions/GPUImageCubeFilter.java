/*
 * Runs the cube transition shader with four float uniforms: persp, unzoom, reflection and
 * floating. onInit resolves their locations, and onInitialized sends the stored values of 0.7,
 * 0.3, 0.4 and 3.0. Of the setters, only setPersp is public, so unzoom, reflection and floating
 * are sent only from onInitialized and keep their defaults.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageCubeFilter extends GPUImageTransitionFilter  {

	private float persp = 0.7f;
	private float unzoom = 0.3f;
	private float reflection = 0.4f;
	private float floating = 3.0f;


	private int perspLocation;
	private int unzoomLocation;
	private int reflectionLocation;
	private int floatingLocation;

    public GPUImageCubeFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_cube));
    }

	/**
	 * This setter is private and is called only from onInitialized, as are setReflection and
	 * setUnzoom below.
	 */
	private void setFloating(float floating) {
		this.floating = floating;
		setFloat(floatingLocation, floating);
	}

	private void setReflection(float reflection) {
		this.reflection = reflection;
		setFloat(reflectionLocation, reflection);
	}

	private void setUnzoom(float unzoom) {
		this.unzoom = unzoom;
		setFloat(unzoomLocation, unzoom);
	}

    @Override
    public void onInit() {
        super.onInit();
		 perspLocation = GLES20.glGetUniformLocation(getProgram(), "persp");
		 unzoomLocation = GLES20.glGetUniformLocation(getProgram(), "unzoom");
		 reflectionLocation = GLES20.glGetUniformLocation(getProgram(), "reflection");
		 floatingLocation = GLES20.glGetUniformLocation(getProgram(), "floating");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setPersp(persp);
		setUnzoom(unzoom);
		setReflection(reflection);
		setFloating(floating);
    }

	/**
	 * Stores the new perspective value for later resends and passes it to setFloat at
	 * perspLocation.
	 */
	public void setPersp(float persp) {
		this.persp = persp;
		setFloat(perspLocation, persp);
	}
}
