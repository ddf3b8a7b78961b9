/*
 * A GL play view whose renderer can stop drawing frames. On pause, pending show tasks are dropped
 * and drawing stops at once. On resume, drawing is switched back on one second later through a
 * Handler, and setShow(true) then requests a render. createDrawRenderer also queues a task through
 * runOnDraw that calls the FirstDrawCompletionListener. Because the listener is read when that
 * task runs, it can be set after construction.
 */
package mobi.alriro.mycollage.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialRenderer;

public class MyPlayView extends MaterialPlayView {
    MyDrawRenderer myDrawRenderer;
    private Handler showHandler;

    public MyPlayView(Context context) {
        super(context);
    }

    public MyPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MaterialRenderer createDrawRenderer() {
        myDrawRenderer = new MyDrawRenderer(this);
        // myDrawRenderer has to be assigned before this call, because putFirstDrawCallBack does
        // nothing while it is null.
        putFirstDrawCallBack();
        return myDrawRenderer;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing pending callbacks keeps a delayed show from an earlier resume from turning
        // drawing back on while the view is paused.
        if (null != showHandler) showHandler.removeCallbacksAndMessages(null);
        if (null != myDrawRenderer) myDrawRenderer.setShow(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Handler is created on each resume, bound to the calling thread's looper. The
        // one-second delay keeps frames from being drawn just after resume.
        showHandler = new Handler();
        showHandler.postDelayed(() -> {
            if (null != myDrawRenderer) myDrawRenderer.setShow(true);
        }, 1000);
    }

    public void putFirstDrawCallBack() {
        if (myDrawRenderer != null)
            myDrawRenderer.runOnDraw(() -> {
                if (firstDrawCompletionListener != null) {
                    firstDrawCompletionListener.onDrawCompletion();
                }
            });
    }

    public static class MyDrawRenderer extends MaterialRenderer {
        private boolean isShow = true;
        private GLSurfaceView glSurfaceView;

        public MyDrawRenderer(GLSurfaceView glSurfaceView) {
            super(glSurfaceView);
            this.glSurfaceView = glSurfaceView;
        }

        @Override
        public void onDrawFrame() {
            // While hidden, the parent's frame drawing is skipped entirely.
            if (isShow) super.onDrawFrame();
        }

        @Override
        public void runOnDraw(Runnable runnable) {
            super.runOnDraw(runnable);
        }

        /**
         * true turns drawing on and immediately requests a render, so a frame appears without
         * waiting for another trigger; false only sets the flag.
         */
        public void setShow(boolean pause) {
            isShow = pause;
            if (isShow) glSurfaceView.requestRender();
        }
    }

    private FirstDrawCompletionListener firstDrawCompletionListener;

    public void setFirstDrawCompletionListener(FirstDrawCompletionListener firstDrawCompletionListener) {
        this.firstDrawCompletionListener = firstDrawCompletionListener;
    }

    public interface FirstDrawCompletionListener {
        void onDrawCompletion();
    }
}
