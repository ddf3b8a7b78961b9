/*
 * Loads one picture from a local media path and draws it scaled into a box sized from the parent
 * material, using the inherited paint. Loading is lazy and happens in updateAlpha, not in draw.
 * draw shows nothing until updateAlpha has run with a parent material and a path that exists
 * locally. setup must run before that first load, because the load writes into the bounds and
 * srcRect objects that setup creates.
 */
package anim.text.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import app.AppContextHolder;
import app.bitmap.BitmapUtils;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

/**
 * 渲染器
 */
public class ImageLayerRenderer extends PaintEffect {

    /**
     * Source of the picture; copy passes it to the new renderer, but the decoded bitmap is not
     * shared, so the copy decodes again.
     */
    private MediaPath mediaPath;
    private TextPaint textPaint;
    private RectF bounds;
    private Bitmap bitmap;
    private Rect srcRect;

    public ImageLayerRenderer(TextMaterial textMaterial) {
        super(textMaterial);
    }

    public void setMediaPath(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Before the first successful load the bitmap is null, so drawing is skipped; bounds then
        // has its origin at the top-left of the canvas.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, this.paint);
        }
    }

    @Override
    public void saveAnimTextType(TextMaterialMeo textMaterialMeo) {

    }

    @Override
    public void setup() {
        textPaint = new TextPaint();
        bounds = new RectF();
        srcRect = new Rect();
    }

    @Override
    public void updateTime() {

    }

    @Override
    public ImageLayerRenderer copy(TextMaterial textMaterial) {
        ImageLayerRenderer renderer = new ImageLayerRenderer(textMaterial);
        renderer.setMediaPath(this.mediaPath);
        return renderer;
    }

    @Override
    public void setEndTime2(long l) {

    }

    @Override
    public void setStartTime2(long l) {

    }

    @Override
    public void updateAlpha(PlaybackState playbackState) {
        Material material = this.material;
        if ((material != null) && (material.getParent() != null)) {
            // The load runs only while no bitmap is held. A failed decode leaves the bitmap null,
            // so the next call tries again.
            if ((this.bitmap == null) && (this.mediaPath != null) && (mediaPath.existLocal())) {
                Bitmap bmp = null;
                if (mediaPath.getLocationType() == MediaPath.LocationType.SDCARD) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    if (AppContextHolder.isLowRam) {
                        // A sample size of 2 halves each dimension, so a 2000x1000 file decodes to
                        // 1000x500 with a quarter of the pixels.
                        opts.inSampleSize = 2;
                    }
                    bmp = BitmapFactory.decodeFile(mediaPath.getPath(), opts);
                } else if (mediaPath.getLocationType() == MediaPath.LocationType.ASSERT) {
                    bmp = BitmapUtils.loadAssetBitmap(AppContextHolder.context.getResources(), mediaPath.getPath());
                }
                if ((bmp != null) && (!bmp.isRecycled())) {
                    float w = this.material.getParent().getInteriorWidth() * 0.8F;
                    float h = this.material.getParent().getInteriorHeight() * 0.8F;
                    float areaRatio = this.material.getParent().getShape().getAspectRatio();
                    float wid = bmp.getWidth();
                    float hei = bmp.getHeight();
                    float bmpRatio = wid / hei;
                    // The target starts at 80% of the parent interior, and one side is shrunk to
                    // keep the picture's ratio. For example, interior 1000x500 gives w=800, h=400;
                    // a 400x400 image (ratio 1) with shape ratio 2 takes the first branch, giving
                    // w=400*1=400, so the box is 400x400.
                    if (areaRatio > bmpRatio) {
                        w = h * bmpRatio;
                    } else {
                        h = w / bmpRatio;
                    }
                    this.bounds.set(0.0F, 0.0F, w, h);
                    this.srcRect.set(0, 0, (int) wid, (int) hei);
                }
                // Stored even when the decode returned null, which keeps the retry described
                // above.
                this.bitmap = bmp;
            }
        }
    }

    @Override
    public void updateStyles() {

    }

    @Override
    public void loadAnimTextType(TextMaterialMeo textMaterialMeo) {

    }
}
