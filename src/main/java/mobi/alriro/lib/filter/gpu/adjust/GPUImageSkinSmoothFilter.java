/*
 * Applies a skin-smoothing fragment shader, read from a raw resource, together with a fixed vertex
 * shader that transforms positions by transformMatrix. Uniform locations are looked up in onInit.
 * onInitialized then pushes the stored switch, strength, mix and radius values, so values held in
 * those fields before the program exists still reach the shader. When the output size changes, the
 * reciprocals of width and height are uploaded as per-pixel texture steps.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageSkinSmoothFilter extends GPUImageFilter {
	
	/**
	 * These hold GLSL uniform locations filled in by onInit; the setters below write to them, so
	 * calling a setter depends on onInit having run.
	 */
	private int skinSmoothSwitchL;
	private int skinSmoothStrengthL;
	private int skinSmoothMixL;
	private int skinSmoothRadiusL;
	private int textureWidthPixelStepL;
	private int textureHeightPixelStepL;
	
	private int skinSmoothSwitch = 1;
	private float textureWidthPixelStep;
	private float textureHeightPixelStep;
	private float skinSmoothStrength = 15.0f;
	private float skinSmoothMix = 0.6f;
	private float skinSmoothRadius = 6.0f;
	
	/**
	 * Range bounds for strength; the default strength starts at the maximum.
	 */
	public static final float MAX_SKIN_SMOOTH_STRENGTH = 15.0f;
	public static final float MIN_SKIN_SMOOTH_STRENGTH = 0.0f;
	
	public GPUImageSkinSmoothFilter(Context context){
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", 
				TextResourceReader.readTextFileFromResource(context, R.raw.frament_skin_smooth));
	}
	
	@Override
	public void onInit() {
		super.onInit();
		
		skinSmoothSwitchL = GLES20.glGetUniformLocation(getProgram(), "skinSmoothSwitch");
		textureWidthPixelStepL = GLES20.glGetUniformLocation(getProgram(), "textureWidthPixelStep");
		textureHeightPixelStepL = GLES20.glGetUniformLocation(getProgram(), "textureHeightPixelStep");
		skinSmoothStrengthL = GLES20.glGetUniformLocation(getProgram(), "skinSmoothStrength");
		skinSmoothMixL = GLES20.glGetUniformLocation(getProgram(), "skinSmoothMix");
		skinSmoothRadiusL = GLES20.glGetUniformLocation(getProgram(), "skinSmoothRadius");
	}
	
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setSkinSmoothSwitch(skinSmoothSwitch);
		setSkinSmoothStrength(skinSmoothStrength);
		setSkinSmoothMix(skinSmoothMix);
		setSkinSmoothRadius(skinSmoothRadius);
	}
	
	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		// Both fields start at 0, so the first call with a nonzero size always uploads, and
		// repeated calls with the same size skip the upload.
		if(textureWidthPixelStep != width || textureHeightPixelStep != height){
			textureWidthPixelStep = width;
			textureHeightPixelStep = height;
			 // Uploads the size of one texel in texture coordinates; for example, a width of 1080
			 // gives 1/1080, about 0.000926.
			 setFloat(textureWidthPixelStepL, 1.0f / textureWidthPixelStep);
			 setFloat(textureHeightPixelStepL, 1.0f / textureHeightPixelStep);
		}
	}
	/**
	 * Each setter keeps the value in its field, so onInitialized can send it again, and then
	 * writes it to the uniform.
	 */
	public void setSkinSmoothMix(float mix){
		skinSmoothMix = mix;
		setFloat(skinSmoothMixL, skinSmoothMix);
	}
	
	public void setSkinSmoothRadius(float Radius){
		skinSmoothRadius = Radius;
		setFloat(skinSmoothRadiusL, skinSmoothRadius);
	}

	public void setSkinSmoothStrength(float strength){
		skinSmoothStrength = strength;
		setFloat(skinSmoothStrengthL, skinSmoothStrength);
	}
	
	public void setSkinSmoothSwitch(int skinSwitch){
		skinSmoothSwitch = skinSwitch;
		setInteger(skinSmoothSwitchL, skinSmoothSwitch);
	}

}
