/*
 * A GL surface view that renders video frames with an OpenGL ES 2 VideoFrameRenderer and exposes
 * that renderer's surface texture to callers.
 */
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

//view-> surfaceview
public class MyGLSurfaceView extends GLSurfaceView {

    VideoFrameRenderer renderer;

    public MyGLSurfaceView(Context context) {
        this(context, null);
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
    }

    private void initRenderer() {
        // GLSurfaceView requires the client version to be set before setRenderer is called.
        setEGLContextClientVersion(2);
        renderer = new VideoFrameRenderer();
        setRenderer(renderer);
        Log.i("@@@","setrenderer");
    }


    public SurfaceTexture getSurfaceTexture() {
        return renderer.getSurfaceTexture();
    }

    @Override
    public void onPause() {
        // renderer.release() runs before super.onPause() pauses the GL thread.
        renderer.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The frame timer is reset only after the GL thread has resumed.
        renderer.resetFrameTimer();
    }

}
