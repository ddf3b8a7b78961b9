/*
 * Compiles and links shader sources into a GL program, and uploads bitmaps into 2D textures. Each
 * method returns a GL object id. 0 means a shader or program failed to compile or link, and
 * NO_TEXTURE passed to loadTexture asks for a new texture rather than reuse of an existing one.
 */
package mobi.alriro.lib.filter.gpu.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * Shader, program and texture helpers over GLES20.
 */
public class OpenGlUtils {
    /**
     * Marker for "no texture yet"; loadTexture treats it as a request to generate one.
     */
    public static final int NO_TEXTURE = -1;

    public static int loadTexture(final Bitmap img, final int usedTexId, final boolean recycle) {
        return loadTexture(img, usedTexId, recycle, GLES20.GL_LINEAR);
    }

    /**
     * Uploads the bitmap into a new texture, or into usedTexId when it is not NO_TEXTURE, with
     * filterMode as min and mag filter. Returns the texture id.
     */
    public static int loadTexture(final Bitmap img, final int usedTexId, final boolean recycle,
                                  final int filterMode) {
        int[] textures = new int[1];
        // A new texture gets filterMode and clamp-to-edge wrapping and is sized to the bitmap. It
        // stays bound to the active unit after return.
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filterMode);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filterMode);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        } else {
            // Reuse keeps the texture's existing parameters and size and writes the bitmap at
            // offset 0,0.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img);
            textures[0] = usedTexId;
        }
        // Recycling happens after the upload; with recycle true the caller must not touch img
        // afterwards.
        if (recycle) {
            img.recycle();
        }
        return textures[0];
    }

    /**
     * Compiles a shader of the given type; 0 when it does not compile.
     */
    public static int loadShader(final String source, final int type) {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile is logged with the driver's info log and reported as 0, which
        // loadProgram checks for each shader.
        if (compiled[0] == 0) {
            Log.d("OpenGlUtils", "Compilation\n" + GLES20.glGetShaderInfoLog(shader));
            return 0;
        }
        return shader;
    }

    /**
     * Links the two shaders into a program; 0 when either fails.
     */
    public static int loadProgram(final String vertexSource, final String fragmentSource) {
        int[] link = new int[1];
        int vertexShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            Log.d("OpenGlUtils", "Vertex Shader Failed");
            return 0;
        }
        int fragmentShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            Log.d("OpenGlUtils", "Fragment Shader Failed");
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        // Deleting attached shaders after linking only flags them; GL frees them once the program
        // itself is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // Callers must treat 0 as failure, as with the shader checks above.
        if (link[0] <= 0) {
            Log.d("OpenGlUtils", "Linking Failed");
            return 0;
        }
        return program;
    }
}
