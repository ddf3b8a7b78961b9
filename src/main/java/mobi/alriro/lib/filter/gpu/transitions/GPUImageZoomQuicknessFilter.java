/*
 * Zoom transition with one zoom_quickness uniform, default 0.8, whose shader is loaded from a raw
 * resource. onInit resolves the location and onInitialized sends the field, so setZoomQuick can
 * change it afterwards.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//逐渐放大
public class GPUImageZoomQuicknessFilter extends GPUImageTransitionFilter {
	public GPUImageZoomQuicknessFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_simple_zoom));
	}
	
	private float zoom_quickness = 0.8f;
	/**
	 * Holds the zoom_quickness uniform location, despite the shorter field name.
	 */
	private int zoomLocation;
	
	@Override
	public void onInit() {
		super.onInit();
		zoomLocation = GLES20.glGetUniformLocation(getProgram(), "zoom_quickness");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setZoomQuick(zoom_quickness);
	}
	
	public void setZoomQuick(float quickness){
		this.zoom_quickness = quickness;
		setFloat(zoomLocation, zoom_quickness);
	}
}
