/*
 * Draws a frame image over a target material by painting it onto a canvas texture sized from the
 * render size manager's base texture size. The texture is made on first request and wired to
 * drawFrame, which decodes the image file once and stretches it over the whole canvas. Changing
 * the path drops the decoded bitmap, release destroys the texture, and the memento carries the
 * path, play time and view size.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.media.frame.SurfaceCanvasTexture;

import biz.renvania.ffplayerlibx.RenderSizeManager;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.CanvasFrameMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import space.SpaceTexture;

/**
 * 画框素材：把一张画框图片画到画布纹理上，叠在目标素材之上
 */
public class CanvasFrameMaterial extends Material {

    private String framePath;
    /**
     * Holds the last playback timestamp; it is kept only for the memento.
     */
    private long playTime;
    private int viewWidth;
    private int viewHeight;
    private Material targetMaterial;
    private SurfaceCanvasTexture canvasTexture;
    private Bitmap frameBitmap;

    public CanvasFrameMaterial() {
    }

    public CanvasFrameMaterial(String framePath) {
        this.framePath = framePath;
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
        // Drops the cached bitmap so that the next draw decodes the new file.
        frameBitmap = null;
    }

    public Material getTargetMaterial() {
        return targetMaterial;
    }

    public void setTargetMaterial(Material targetMaterial) {
        this.targetMaterial = targetMaterial;
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * @return 画框的画布纹理，第一次取时创建，绘制时把画框图片铺满画布
     */
    public synchronized SurfaceCanvasTexture getCanvasTexture() {
        // The method is synchronized, so two callers can't each build a texture; after onRelease a
        // new one is made here.
        if (canvasTexture == null) {
            canvasTexture = new SpaceTexture(() -> RenderSizeManager.getInstance().getBaseTextureSize());
            canvasTexture.setOnDrawListener(this::drawFrame);
        }
        return canvasTexture;
    }

    private void drawFrame(Canvas canvas) {
        if (frameBitmap == null && framePath != null) {
            // decodeFile returns null when the file can't be read; then nothing is drawn, and
            // decoding is tried again on the next draw.
            frameBitmap = BitmapFactory.decodeFile(framePath);
        }
        if (frameBitmap != null) {
            // A null source rect takes the whole bitmap, stretched to the canvas without keeping
            // its aspect ratio.
            canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        }
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
        playTime = state.getTimestamp();
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onCanvasFrameMaterial(this);
    }

    @Override
    protected void onRelease() {
        if (canvasTexture != null) {
            canvasTexture.destroy();
            canvasTexture = null;
        }
    }

    @Override
    protected Material instanceCloneMaterial() {
        // This class passes only framePath to the clone; the target, view size and texture are not
        // carried.
        return new CanvasFrameMaterial(framePath);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new CanvasFrameMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (memento instanceof CanvasFrameMaterialMeo) {
            CanvasFrameMaterialMeo meo = (CanvasFrameMaterialMeo) memento;
            meo.setFramePath(framePath);
            meo.setPlayTime(playTime);
            meo.setViewWidth(viewWidth);
            meo.setViewHeight(viewHeight);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof CanvasFrameMaterialMeo) {
            CanvasFrameMaterialMeo meo = (CanvasFrameMaterialMeo) memento;
            // Uses setFramePath rather than a plain assignment, so a bitmap decoded from the old
            // path is dropped.
            setFramePath(meo.getFramePath());
            playTime = meo.getPlayTime();
            setViewSize(meo.getViewWidth(), meo.getViewHeight());
        }
    }
}
