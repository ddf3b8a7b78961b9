/*
 * Runs a door-way transition by building the filter from the frament_door_way shader text and
 * giving that shader three float uniforms: reflection, perspective and depth. onInit looks up each
 * uniform's location in the program the base class has built. onInitialized then pushes the stored
 * values through the setters, so onInit must run before onInitialized.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageDoorWayFilter extends GPUImageTransitionFilter{

    /**
     * Uniform handles are filled in onInit; glGetUniformLocation returns -1 when the program has
     * no uniform of that name.
     */
    private int reflectionLocation;
    private int perspectiveLocation;
    private int depthLocation;

    /**
     * These defaults are uploaded in onInitialized; the setters that change them are private to
     * this class.
     */
    private float reflection = 0.4f;
    private float perspective = 0.4f;
    private float depth = 3.0f;


    public GPUImageDoorWayFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_door_way));
    }


    private void setDepth(float depth) {
        this.depth = depth;
        setFloat(depthLocation , depth);
    }

    private void setPerspective(float perspective) {
        this.perspective = perspective;
        setFloat(perspectiveLocation , perspective);
    }

    private void setReflection(float reflection) {
        this.reflection = reflection;
        setFloat(reflectionLocation , reflection);
    }

    @Override
    public void onInit() {
        super.onInit();

        reflectionLocation = GLES20.glGetUniformLocation(getProgram(), "reflection");
        perspectiveLocation = GLES20.glGetUniformLocation(getProgram(), "perspective");
        depthLocation = GLES20.glGetUniformLocation(getProgram(), "depth");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setReflection(reflection);
        setPerspective(perspective);
        setDepth(depth);
    }


}
