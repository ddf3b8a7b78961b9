/*
 * Drives the bounce transition shader with three uniforms: an RGBA shadow colour, a shadow height
 * and a bounce count. onInit looks up each location by name, and onInitialized pushes the stored
 * values. Each setter both stores its value and sends it.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageBounceFilter extends GPUImageTransitionFilter  {

	/**
	 * The default is black at 0.6 alpha, and it goes out through setFloatVec4 as a four-component
	 * value.
	 */
	private float[] shadowColour = new float[]{0.0f, 0.0f, 0.0f, 0.6f};
	private float shadowHeight = 0.075f;
	private float bounces = 3.0f;

	private int shadowColourLocation;
	private int shadowHeightLocation;
	private int bouncesLocation;

    public GPUImageBounceFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_bounce));
    }

    @Override
    public void onInit() {
        super.onInit();
		shadowColourLocation = GLES20.glGetUniformLocation(getProgram(), "shadow_colour");
		shadowHeightLocation = GLES20.glGetUniformLocation(getProgram(), "shadow_height");
		bouncesLocation = GLES20.glGetUniformLocation(getProgram(), "bounces");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setZoom(shadowColour);
		setShadowHeight(shadowHeight);
		setBounces(bounces);
    }

	/**
	 * bounces is a float uniform, so a fractional count such as 2.5 is passed through unchanged.
	 */
	public void setBounces(float bounces) {
		this.bounces = bounces;
		setFloat(bouncesLocation, bounces);
	}

	public void setShadowHeight(float height) {
		shadowHeight = height;
		setFloat(shadowHeightLocation, shadowHeight);
	}

	/**
	 * Stores the array as shadowColour, keeping the caller's reference, and sends it to the
	 * shadow_colour uniform.
	 */
	public void setZoom(float[] zoom) {
		shadowColour = zoom;
		setFloatVec4(shadowColourLocation, shadowColour);
	}
}
