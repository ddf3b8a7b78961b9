package mobi.alriro.lib.filter.gpu;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Test shadow of GLES20 that keeps the shader sources handed to GL, gives each uniform name its
 * own location and records the float (or int) written to each location.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    public static final List<String> shaderSources = new ArrayList<>();
    public static final List<String> uniformNames = new ArrayList<>();
    public static final Map<Integer, List<Float>> floats = new LinkedHashMap<>();

    public static void reset() {
        shaderSources.clear();
        uniformNames.clear();
        floats.clear();
    }

    @Implementation
    protected static void glShaderSource(int shader, String string) {
        shaderSources.add(string);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        uniformNames.add(name);
        return uniformNames.size();
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        floats.computeIfAbsent(location, k -> new ArrayList<>()).add(x);
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        glUniform1f(location, x);
    }

    /**
     * Every float written to a uniform of that name, in order, over all programs.
     */
    public static List<Float> floatsOf(String name) {
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < uniformNames.size(); i++) {
            if (uniformNames.get(i).equals(name) && floats.containsKey(i + 1)) {
                values.addAll(floats.get(i + 1));
            }
        }
        return values;
    }
}
