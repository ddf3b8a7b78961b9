package biz.renvania.ffplayerlibx.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

/**
 * 素材播放视图：在GLSurfaceView上用MaterialRenderer绘制工程，由MaterialPlayer驱动时间
 */
public class MaterialPlayView extends GLSurfaceView {

    /**
     * 播放器，iniPlay之前为null
     */
    protected MaterialPlayer player;

    /**
     * 渲染器，构造时由createDrawRenderer创建
     */
    protected MaterialRenderer drawRenderer;

    private SizeChangeListener sizeChangeListener;

    public MaterialPlayView(Context context) {
        super(context);
        iniView();
    }

    public MaterialPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        setEGLContextClientVersion(2);
        drawRenderer = createDrawRenderer();
        setRenderer(drawRenderer);
        // Frames are drawn only when the player's time moves or a render is asked for.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    protected MaterialRenderer createDrawRenderer() {
        return new MaterialRenderer(this);
    }

    /**
     * 初始化播放：播放器的时间同时交给渲染器和观察者
     */
    public void iniPlay(ProjectX projectX, MaterialLayer materialLayer, PlayObserverX observer) {
        drawRenderer.setMaterialLayer(materialLayer);
        player = new MaterialPlayer(projectX);
        player.addPlayObserver(drawRenderer);
        player.addRenderFrameObserver(drawRenderer);
        player.setPreloadUpdateListener(drawRenderer);
        if (observer != null) {
            player.addPlayObserver(observer);
        }
        // The player's threads start in its constructor, so its first time can go out before the
        // renderer listens; a seek to its time (0 on a new player) hands it to them all again.
        player.seek(0);
        projectX.addProjectEventListener((project, event) -> {
            if (event == ProjectX.ProjectEvent.REQUEST_RENDER) {
                requestRender();
            }
        });
    }

    public MaterialPlayer getPlayer() {
        return player;
    }

    public void play() {
        if (player != null) player.play();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public void seekTime(long time) {
        seekTime(time, false);
    }

    /**
     * @param isOrd true also asks the player to refresh the materials at the new time
     */
    public void seekTime(long time, boolean isOrd) {
        if (player == null) return;
        player.seek(time);
        if (isOrd) player.requestUpdateTime();
    }

    public void requestUpdateTime() {
        if (player != null) player.requestUpdateTime();
    }

    /**
     * The renderer reads the next drawn frame; a render is asked for so that one comes.
     */
    public void screenshotToBitmap(MaterialRenderer.ScreenshotCallback callback) {
        drawRenderer.screenshotToBitmap(callback);
        requestRender();
    }

    public void setGLSkipRender(boolean skipRender) {
        drawRenderer.setGLSkipRender(skipRender);
    }

    public void setDrawRendererListener(MaterialRenderer.RendererListener listener) {
        drawRenderer.setDrawRendererListener(listener);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Runs on the GL thread before the surface goes, so the renderer frees its GL resources.
        queueEvent(drawRenderer::onSurfaceDestroyed);
        super.surfaceDestroyed(holder);
    }

    public interface SizeChangeListener {
        void onSizeChanged2(int w, int h, int oldw, int oldh);
    }
}
