/*
 * Touch-driven sticker layer that owns one StickerManager and one StickerTransformPanel, both
 * created by startRender. startRender must run before the other public methods, because those
 * methods use the manager or the panel without a null check. Drawing, touches and size changes all
 * go through the manager, and each change that alters what is shown is followed by invalidate.
 */
package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.Background;
import mobi.alriro.lib.sticker.util.StickerCallback;
import mobi.alriro.lib.sticker.util.StickerTransformPanel;

/**
 * The sticker layer over a collage: draws the stickers of its StickerManager and hands touches to
 * it. With touch result off, a press that misses every sticker falls through to the views below.
 */
public class StickerCanvasView extends View {
    private StickerManager manager;
    private StickerTransformPanel transformPanel;
    private boolean touchResult;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs only once, so a second call keeps the existing stickers.
     */
    public void startRender() {
        if (manager != null) {
            return;
        }
        manager = new StickerManager();
        transformPanel = new StickerTransformPanel(getContext());
        manager.setTransPanel(transformPanel);
        // Before layout the view's size is 0, so the background gets at least 1×1. onSizeChanged
        // replaces it once the real size is known.
        manager.setBackground(new Background(Math.max(getWidth(), 1), Math.max(getHeight(), 1), null));
    }

    /**
     * Needs startRender first; both targets receive the same callback.
     */
    public void setStickerCallBack(StickerCallback callback) {
        manager.setCallback(callback);
        transformPanel.setmCallback(callback);
    }

    public void onShow() {
        manager.onShow();
        invalidate();
    }

    public void onHide() {
        manager.onHide();
        invalidate();
    }

    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /** Adds the sticker on top and selects it. */
    public void addSticker(Sticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        StickerRenderable renderable = new StickerRenderable(sticker);
        renderable.setOriginRotateMatrix(rotate);
        renderable.setOriginTranslateMatrix(translate);
        renderable.setOriginScaleMatrix(scale);
        manager.addSticker(renderable);
        // The panel is pointed at the new renderable before manager.selected runs, so the
        // selection handles belong to the sticker that was just added.
        transformPanel.setPicture(renderable.isPicture());
        transformPanel.setStickerRenderable(renderable);
        manager.selected();
        invalidate();
    }

    public List<StickerRenderable> getStickers() {
        return manager.getStickerRenderables();
    }

    public int getStickersCount() {
        return manager.getStickersCount();
    }

    public Sticker getCurRemoveSticker() {
        return manager.getCurRemoveSticker();
    }

    public void removeCurSelectedSticker() {
        manager.removeCurSelectedSticker();
        invalidate();
    }

    public void cancelSelected() {
        manager.cancelSelected();
        invalidate();
    }

    public void replaceCurrentStickerSize(int w, int h) {
        manager.replaceCurrentStickerSize(w, h);
        invalidate();
    }

    /** The stickers alone, at the size of this view, without the selection handles. */
    public Bitmap getResultBitmap() {
        return manager.createFrameBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size, which can occur while the view is hidden, keeps the previous background.
        if (manager != null && w > 0 && h > 0) {
            manager.setBackground(new Background(w, h, null));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (manager != null) {
            manager.drawFrame(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (manager == null) {
            return false;
        }
        // Returning false on ACTION_DOWN makes Android deliver the rest of that gesture to the
        // views below, not to this view.
        if (!touchResult && event.getAction() == MotionEvent.ACTION_DOWN
                && manager.hitTest(event.getX(), event.getY()) == null) {
            return false;
        }
        boolean result = manager.onTouchEvent(event);
        invalidate();
        // With touch result on, this view keeps every gesture even when the manager does not
        // handle it.
        return result || touchResult;
    }
}
