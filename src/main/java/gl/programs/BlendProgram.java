/*
 * Draws with a blend shader that mixes the input texture with a second texture, and picks the
 * fragment shader asset from the blend mode's name. The base initProgram reads both shaders and
 * then calls onLoadLocations here. That call builds a fixed coordinate buffer for the second
 * texture and looks up its uniforms. Before drawing, callers set the second texture with
 * setTextureId and the mix amount with setMixturePercent. onBindTexture then sends both, with the
 * input on unit 0 and the second texture on unit 3.
 */
package gl.programs;

import android.opengl.GLES20;

import app.AppContextHolder;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.AssetTextReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;

/**
 * 混合program
 *
 */
public class BlendProgram extends GlProgram {
    private final GLBlendMode blendMode;
    protected FloatBuffer textureCoordBuffer;
    private int texture2Location;
    private int textureCoordLocation;
    private int textureId = -1;
    private int mixturePercentLocation;
    private float mixturePercent = 1.0f;

    public BlendProgram(GLBlendMode blendMode) {
        // A null mode falls back to NORMAL, so buildFragmentShader always has a name to turn into
        // a file path.
        if (blendMode == null) {
            this.blendMode = GLBlendMode.NORMAL;
        } else {
            this.blendMode = blendMode;
        }
    }

    @Override
    protected String getFragmentShader() {
        return buildFragmentShader();
    }

    @Override
    protected String getVertexShader() {
        String vertexSim = AssetTextReader.readAsset(AppContextHolder.context, "glsl/blend/blend_vert.glsl");
        return vertexSim;
    }

    @Override
    protected void onRelease() {
        textureId = -1;
    }

    @Override
    protected void onBindTexture(int textureId) {
        // A textureId of -1 skips binding the input texture, but the mix amount and the second
        // texture are still set.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputImageTextureLocation, 0);
        }


        GLES20.glUniform1f(mixturePercentLocation, mixturePercent);


        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        // Unit 3 keeps the second texture apart from the input on unit 0; the sampler uniform
        // takes the index 3, not the GL_TEXTURE3 constant.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glUniform1i(texture2Location, 3);
        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
    }

    @Override
    protected void onLoadLocations() {
        // Four (s, t) pairs cover the whole texture, one per triangle-strip vertex; the buffer
        // holds 8 floats of 4 bytes each, 32 bytes, in native order as GL needs.
        float[] texNoTranform = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

        textureCoordBuffer = ByteBuffer.allocateDirect(texNoTranform.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureCoordBuffer.put(texNoTranform).position(0);

        //取出混合着色器中第二个纹理ID值对应的索引
        textureCoordLocation = GLES20.glGetAttribLocation(getProgramId(),
                "inputTextureCoordinate2");
        texture2Location = GLES20.glGetUniformLocation(getProgramId(),
                "inputImageTexture2");

        GLES20.glEnableVertexAttribArray(textureCoordLocation);

        //取出混合程度的索引
        mixturePercentLocation = GLES20.glGetUniformLocation(getProgramId(),
                "mixturePercent");
    }


    public GLBlendMode getBlendMode() {
        return blendMode;
    }


    protected String buildFragmentShader() {
        // For example, NORMAL gives glsl/blend/normal_frag.glsl; Locale.ROOT keeps the lowercasing
        // the same under any device locale.
        String blendFragFile = "glsl/blend/" + blendMode.name().toLowerCase(Locale.ROOT) + "_frag.glsl";
        String fragmentSim = AssetTextReader.readAsset(AppContextHolder.context, blendFragFile);
        return fragmentSim;
    }


    public void setMixturePercent(float mixturePercent) {
        this.mixturePercent = mixturePercent;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }
}
