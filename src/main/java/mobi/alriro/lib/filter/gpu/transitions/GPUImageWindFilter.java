/*
 * Wind transition with one size uniform, default 0.2. onInit resolves its location and
 * onInitialized sends the field, which setSize can later replace.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//风
public class GPUImageWindFilter extends GPUImageTransitionFilter {

	private float size = 0.2f;
	
	private int sizeLocation;
	
	public GPUImageWindFilter(Context ctx) {
		super(TextResourceReader.readTextFileFromResource(ctx, R.raw.frament_wind));
	}
	
	@Override
	public void onInit() {
		super.onInit();
		sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");
	}
	@Override
	public void onInitialized() {
		super.onInitialized();
		setSize(size);
	}
	
	/**
	 * Stores first, so a size set before initialization is the one onInitialized sends.
	 */
	public void setSize(float size) {
		this.size = size;
		setFloat(sizeLocation,size);
	}
}
