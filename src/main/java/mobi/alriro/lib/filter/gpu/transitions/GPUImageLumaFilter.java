/*
 * Builds a transition filter from the frament_luma shader text. onInit looks up the location of
 * its luma uniform once the base class has built the program.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageLumaFilter extends GPUImageTransitionFilter {

    /**
     * Handle for the shader's luma uniform, or -1 if the program has none.
     */
    private int lumaLocation;

    private Bitmap luma;
    public int transitionTextureUniform;
    public int transitionSourceTexture = -1;

    public GPUImageLumaFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_luma));
    }

    @Override
    public void onInit() {
        super.onInit();

        lumaLocation = GLES20.glGetUniformLocation(getProgram(), "luma");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

    }

}
