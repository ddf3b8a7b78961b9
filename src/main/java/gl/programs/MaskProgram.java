/*
 * Reuses the blend program's second-texture handling, but with one fixed mask shader in place of a
 * per-mode one, so the mode is always NORMAL. setReverse stores a flag that onBindTexture sends
 * after the inherited bindings. onLoadLocations adds its uniform lookup after the inherited ones.
 */
package gl.programs;

import android.opengl.GLES20;

import app.AppContextHolder;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.AssetTextReader;

public class MaskProgram extends BlendProgram {


    /**
     * Kept as 0 or 1 because glUniform1i takes an int.
     */
    private int reverse = 0;
    private int isReverseLocation;

    public MaskProgram() {
        super(GLBlendMode.NORMAL);

    }

    @Override
    protected void onBindTexture(int textureId) {
        super.onBindTexture(textureId);

        GLES20.glUniform1i(isReverseLocation, reverse);


    }

    @Override
    protected void onLoadLocations() {
        super.onLoadLocations();

        isReverseLocation = GLES20.glGetUniformLocation(getProgramId(),
                "isReverse");
    }

    @Override
    protected String buildFragmentShader() {

        String fragmentSim = AssetTextReader.readAsset(AppContextHolder.context, "glsl/mask/mask_effect_frag.glsl");
        return fragmentSim;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse ? 1 : 0;
    }
}
