/*
 * Stereo-viewer transition that drives three float uniforms, zoom, corner_radius and ratio, from
 * fields. The shader text comes from a raw resource. onInit looks up the three locations and
 * onInitialized sends the defaults, zoom first, so each public setter can later change one uniform
 * at a time.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageStereoViewerFilter extends GPUImageTransitionFilter {
	private float zoom = 0.88f;
	private int zoomLocation;
	
	/**
	 * The field keeps the shader's snake_case uniform name, while its setter is setCornerRadius.
	 */
	private float corner_radius = 0.22f;
	private int corner_radiusLocation;
	
	/**
	 * Default 1; only the caller changes it, and nothing here derives it from the output size.
	 */
	private float ratio = 1f;
	private int ratioLocation;
	
	public GPUImageStereoViewerFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_stereo_viewer));
	}
	
	
	@Override
	public void onInit() {
		super.onInit();
		zoomLocation = GLES20.glGetUniformLocation(getProgram(), "zoom");
		corner_radiusLocation = GLES20.glGetUniformLocation(getProgram(), "corner_radius");
		ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setZoom(zoom);
		setCornerRadius(corner_radius);
		setRatio(ratio);
	}
	
	
	public void setCornerRadius(float corner_radius) {
		this.corner_radius = corner_radius;
		setFloat(corner_radiusLocation, this.corner_radius);
	}
	
	
	public void setRatio(float ratio) {
		this.ratio = ratio;
		setFloat(ratioLocation, this.ratio);
	}
	
	
	public void setZoom(float zoom) {
		this.zoom = zoom;
		setFloat(zoomLocation, this.zoom);
	}
	
}
