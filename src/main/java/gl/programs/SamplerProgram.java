/*
 * Draws one texture with the base sampler shaders. The flag given at construction picks the
 * external OES or the plain 2D fragment shader, and the matching bind target.
 */
package gl.programs;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.AppContextHolder;
import biz.renvania.ffplayerlibx.graphics.utils.AssetTextReader;

public class SamplerProgram extends ColorProgram {

    private final boolean oesTexture;

    public SamplerProgram(boolean oesTexture) {
        this.oesTexture = oesTexture;
    }

    @Override
    protected String getFragmentShader() {
        if (oesTexture) {
            return AssetTextReader.readAsset(AppContextHolder.context, "glsl/base/oes_sampler_frag.glsl");
        } else {

            return AssetTextReader.readAsset(AppContextHolder.context, "glsl/base/sampler_frag.glsl");
        }
    }

    @Override
    protected String getVertexShader() {
        return AssetTextReader.readAsset(AppContextHolder.context, "glsl/base/sampler_vert.glsl");
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onBindTexture(int textureId) {
        // The mix color and alpha are set first; a textureId of -1 leaves whatever is bound on
        // unit 0 unchanged.
        super.onBindTexture(textureId);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            if (oesTexture) {
                // An external texture has to be bound to the GL_TEXTURE_EXTERNAL_OES target rather
                // than to GL_TEXTURE_2D.
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            }
            GLES20.glUniform1i(inputImageTextureLocation, 0);
        }
    }
}
