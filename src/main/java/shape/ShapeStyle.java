/*
 * Base for shape decorations that render into two canvas-backed layers. The top layer's draw
 * callback clears it and calls drawContent; the bottom layer's clears it and calls drawOverlay.
 * The first update after creation or release computes sizes. It takes the subclass's source size,
 * fits it to the canvas with rounding, and then asks for the target size. Every update then lets
 * the subclass advance with the playback state. release frees subclass resources and clears the
 * source size, so the next update recomputes everything. A memento pairs the subclass's own
 * memento with the material id and one memento per media rect.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.MediaRectMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

import app.media.frame.SurfaceCanvasTexture;

import decors.ShapeDecor;

import space.SpaceTexture;

public abstract class ShapeStyle
        implements ObjectOriginator {
    protected SurfaceCanvasTexture bottomLayer;
    protected SurfaceCanvasTexture topLayer;
    /**
     * Must be set through setMaterial before update, because both subclasses read it while sizing
     * and updating.
     */
    protected ShapeDecor material;
    protected VertexShape sourceSize;
    protected VertexShape targetSize;
    protected List<MediaRect> mediaRects;
    /**
     * 32 hex characters: a random UUID with its four dashes removed. It is replaced when a memento
     * is restored.
     */
    protected String materialId;

    protected Paint paint;

    protected float originalWidth;
    protected float originalHeight;

    protected float scaledWidth;
    protected float scaledHeight;


    public abstract ShapeStyle copy();

    /**
     * The subclass's initPaints runs here, before the subclass's own field initializers. A field
     * it sets must therefore have no initializer, or that initializer overwrites it.
     */
    public ShapeStyle() {
        init();
    }

    public void setMaterial(ShapeDecor value) {
        material = value;
    }

    private void init() {
        materialId = UUID.randomUUID().toString().replaceAll("-", "");

        paint = new Paint();

        // The CLEAR mode makes drawPaint wipe a layer to transparent before each draw.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Each layer reads the base texture size through a supplier, so the size is looked up
        // whenever the texture calls it rather than fixed now.
        topLayer = new SpaceTexture(() -> RenderSizeManager.getInstance().getBaseTextureSize());
        topLayer.setOnDrawListener(this::drawTopLayer);
        bottomLayer = new SpaceTexture(() -> RenderSizeManager.getInstance().getBaseTextureSize());
        bottomLayer.setOnDrawListener(this::drawBottomLayer);

        mediaRects = new ArrayList<>();

        initPaints();
    }

    protected abstract void initPaints();

    protected abstract void drawContent(Canvas canvas);

    protected abstract void drawOverlay(Canvas canvas);

    protected abstract VertexShape createTargetSize();

    protected abstract VertexShape createSourceSize();

    protected abstract void recycleResources();

    protected void drawTopLayer(Canvas canvas) {
        canvas.drawPaint(paint);
        drawContent(canvas);
    }

    protected void drawBottomLayer(Canvas canvas) {
        canvas.drawPaint(paint);
        drawOverlay(canvas);
    }


    public void update(PlaybackState playbackState) {
        // A null sourceSize marks the style as not sized yet. It is null after construction, after
        // release, or when the subclass could not compute one.
        if (sourceSize == null) {
            updateSizes();
        }
        updateTime(playbackState);
    }

    protected abstract void updateTime(PlaybackState playbackState);

    private void updateSizes() {
        sourceSize = createSourceSize();
        if (sourceSize != null) {
            originalWidth = sourceSize.getWidth();
            originalHeight = sourceSize.getHeight();

            PointF size = VertexShape.fitToCanvas(originalWidth, originalHeight);

            // Rounding gives whole pixel sizes. For example, 1080.4 by 607.6 becomes 1080 by 608.
            scaledWidth = Math.round(size.x);
            scaledHeight = Math.round(size.y);

            // The target size is computed only when a source size exists. Otherwise the previous
            // target size stays.
            targetSize = createTargetSize();
        }
    }

    public void release() {
        recycleResources();
        if (mediaRects != null) {
            for (MediaRect mediaRect : mediaRects) {
                // Only the index arrays are dropped; the rects themselves stay in the list.
                mediaRect.indexArray = null;
            }
        }
        // Clearing the source size makes the next update call updateSizes again.
        sourceSize = null;
    }

    public SurfaceCanvasTexture getTopLayer() {
        return topLayer;
    }

    public String getMaterialId() {
        return materialId;
    }

    public float getScaledHeight() {
        return scaledHeight;
    }

    public float getScaledWidth() {
        return scaledWidth;
    }

    public SurfaceCanvasTexture getBottomLayer() {
        return bottomLayer;
    }

    public VertexShape getTargetSize() {
        return targetSize;
    }

    public VertexShape getSourceSize() {
        return sourceSize;
    }

    public float getOriginalHeight() {
        return originalHeight;
    }

    public float getOriginalWidth() {
        return originalWidth;
    }

    public List<MediaRect> getMediaRects() {
        // Returns the live list, so changes made by callers affect this style.
        return mediaRects;
    }


    protected abstract BaseShapeStyleMeo createShapeMemento();


    @Override
    public BaseShapeStyleMeo createMemento() {
        // The subclass memento is created first, then the rect mementos and the material id are
        // added to it.
        BaseShapeStyleMeo baseShapeStyleMeo = createShapeMemento();
        List<MediaRectMeo> mediaRectMeoList = new ArrayList<>();
        for (MediaRect mediaRect : mediaRects) {
            mediaRectMeoList.add(mediaRect.createMemento());
        }
        baseShapeStyleMeo.setMediaRectMeoList(mediaRectMeoList);
        baseShapeStyleMeo.setMaterialId(materialId);

        return baseShapeStyleMeo;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof BaseShapeStyleMeo)) {
            return;
        }
        BaseShapeStyleMeo meo = (BaseShapeStyleMeo) memento;
        materialId = meo.getMaterialId();
        List<MediaRectMeo> mediaRectMeoList = meo.getMediaRectMeoList();
        // Rects are rebuilt only when the counts differ. With equal counts the existing rects are
        // restored in place and keep fields the memento lacks, such as materialRef. For example,
        // with 3 rects and 2 mementos, the list is cleared and 2 new rects are made.
        if (mediaRects.size() != mediaRectMeoList.size()) {
            mediaRects.clear();
            for (int i = 0; i < mediaRectMeoList.size(); i++) {
                mediaRects.add(new MediaRect());
            }
        }

        for (int i = 0; i < mediaRects.size(); i++) {
            MediaRect mediaRect = mediaRects.get(i);
            mediaRect.restoreFromMemento(mediaRectMeoList.get(i));
        }
    }


}
