/*
 * Draws a bitmap frame on the top layer and an optional mask bitmap on the bottom layer, each
 * stretched to the scaled canvas size. Both images come from media paths. createSourceSize decodes
 * them at full size and turns them a quarter turn when the linked video's rotation is an odd
 * multiple of 90 degrees. It then reports the frame's pixel size as the source size. On each
 * update, every media rect's filter material is advanced to the playback state. Any bitmap still
 * missing is decoded once its file exists locally, at half resolution on low-RAM devices.
 * recycleResources frees both bitmaps, and because release also clears the source size, the next
 * update decodes them again.
 */
package shape;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.FrameShapeStyleMeo;

import app.AppContextHolder;

import app.media.frame.BaseTexture;

import mediaparts.TextureMediaPart;

import videos.VideoMedia;

import java.util.Iterator;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class FrameShapeStyle
        extends ShapeStyle {
    /**
     * Needed by copy and createSourceSize, which both call it without checking for null.
     */
    private MediaPath frameMediaPath;
    private Bitmap frameBitmap;
    /**
     * Optional. When it is null, createSourceSize drops the bottom layer.
     */
    private MediaPath maskMediaPath;
    private Bitmap maskBitmap;

    /**
     * Rotation of the linked video, copied onto every media rect. It is 0 when no video is linked.
     */
    private float rotation;

    /**
     * Draws the bitmap rotated by -90 degrees into a new bitmap with width and height swapped. The
     * rotation alone maps (x,y) to (y,-x), so translating by the old width brings it back onto the
     * canvas. For example, a 400x300 bitmap becomes 300x400, and its top-right corner (400,0)
     * lands at (0,0).
     */
    private Bitmap rotateBitmap90(Bitmap bmp) {
        Matrix matrix = new Matrix();

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        matrix.setRotate(-90.0F);
        matrix.postTranslate(0.0F, w);

        Bitmap rotatedBmp = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(rotatedBmp);
        canvas.drawBitmap(bmp, matrix, null);

        return rotatedBmp;
    }

    public ShapeStyle copy() {
        FrameShapeStyle style = new FrameShapeStyle();
        // Only the paths are carried over. The copy has no source size yet, so its first update
        // decodes its own bitmaps.
        style.frameMediaPath = frameMediaPath.clone();
        if (maskMediaPath != null) {
            style.maskMediaPath = maskMediaPath.clone();
        }
        return style;
    }

    @Override
    public Object clone() {
        return copy();
    }

    protected void updateTime(PlaybackState playbackState) {

        Iterator<MediaRect> ir = mediaRects.iterator();
        while (ir.hasNext()) {
            MediaRect mr = ir.next();
            // Null entries and rects without a filter material are skipped.
            if (mr == null) {
                continue;
            }
            Material materialRef = mr.materialRef;
            if (materialRef == null) {
                continue;
            }
            materialRef.updatePlayTime(playbackState);
        }
        // Lazy decode: it runs only while no bitmap is held and the file is on local storage, so a
        // file that appears later is picked up on a later update.
        if ((frameBitmap == null) && (frameMediaPath != null) && (frameMediaPath.existLocal())) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (AppContextHolder.isLowRam) {
                // inSampleSize 2 halves both dimensions, a quarter of the pixels. The draw step
                // stretches the bitmap to the canvas anyway, so only sharpness drops.
                opts.inSampleSize = 2;
            }
            this.frameBitmap = BitmapFactory.decodeFile(this.frameMediaPath.getPath(), opts);
            BaseTexture frameTexture = this.material.getFrameTexture();
            if (frameTexture != null) {
                // The frame texture is stamped with the playback time right after a new decode.
                frameTexture.setTimestamp(playbackState.getTimestamp());
            }
        }
        if ((maskBitmap == null) && (maskMediaPath != null) && (maskMediaPath.existLocal())) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (AppContextHolder.isLowRam) {
                opts.inSampleSize = 2;
            }
            maskBitmap = BitmapFactory.decodeFile(maskMediaPath.getPath(), opts);
            BaseTexture maskTexture = material.getMaskTexture();
            if (maskTexture != null) {

                maskTexture.setTimestamp(playbackState.getTimestamp());
            }
        }
    }

    protected void initPaints() {
    }

    protected void drawContent(Canvas canvas) {
        // Nothing is drawn until a usable bitmap exists. Drawing a recycled bitmap would throw.
        if ((this.frameBitmap == null) || (this.frameBitmap.isRecycled())) {
            return;
        }
        float w = this.scaledWidth;
        float h = this.scaledHeight;

        // The whole bitmap is stretched to scaledWidth by scaledHeight. Those values come from
        // Math.round, so the int casts drop nothing.
        canvas.drawBitmap(frameBitmap,
                new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()),
                new Rect(0, 0, (int) w, (int) h), null);
        if (this.topLayer != null) {

            this.topLayer.setTimestamp(this.material.getStartTime());
        }
    }

    protected void drawOverlay(Canvas canvas) {
        if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled())) {
            return;
        }
        float w = this.scaledWidth;
        float h = this.scaledHeight;

        canvas.drawBitmap(this.maskBitmap,
                new Rect(0, 0, this.maskBitmap.getWidth(), this.maskBitmap.getHeight()),
                new Rect(0, 0, (int) w, (int) h), null);
        if (this.bottomLayer != null) {

            this.bottomLayer.setTimestamp(this.material.getStartTime());
        }
    }

    /**
     * Uses the root layer's size when the part sits in a TextureMediaPart, otherwise 2000x2000.
     */
    protected VertexShape createTargetSize() {

        float width = 2000.0F;
        float height = 2000.0F;

        VertexShape result = null;
        MediaPart2 root;
        // The root is fetched inside the condition, and only when the media part is non-null.
        if ((this.material.getMediaPart() != null) && ((root = this.material.getMediaPart().getRoot()) instanceof TextureMediaPart)) {
            TextureMediaPart layer = (TextureMediaPart) root;
            width = layer.getWidth();
            height = layer.getHeight();
        }
        result = new RectShape2(width, height);

        return result;
    }

    protected VertexShape createSourceSize() {
        VertexShape result = null;

        // Unlike updateTime, this decode uses no sample size. It also replaces any bitmap already
        // held.
        String frameMediaPathStr = this.frameMediaPath.getPath();
        String maskMediaPathStr = null;
        if (this.maskMediaPath != null) {

            maskMediaPathStr = this.maskMediaPath.getPath();
        }
        if (this.frameMediaPath.existLocal()) {
            this.frameBitmap = BitmapFactory.decodeFile(frameMediaPathStr);
        }
        if ((this.maskMediaPath != null) && (this.maskMediaPath.existLocal())) {
            this.maskBitmap = BitmapFactory.decodeFile(maskMediaPathStr);
        }
        // 没有遮罩时不保留底层纹理
        if (this.maskMediaPath == null) {

            this.bottomLayer = null;
        }
        if (this.frameBitmap == null) {
            // A null return leaves sourceSize null, so the next update repeats this whole step.
            return null;
        }
        this.rotation = 0.0F;

        MediaPart2 mediaPart = this.material.getMediaPart();
        if (mediaPart != null) {
            MediaObject mediaObject = mediaPart.getMediaObject();
            if ((mediaObject instanceof VideoMedia)) {
                VideoMedia videoMedia = (VideoMedia) mediaObject;

                this.rotation = videoMedia.getRotation();
            }
        }
        // Every media rect gets the same rotation, 0 when no video is linked.
        for (MediaRect mediaRect : this.mediaRects) {
            mediaRect.rotation = this.rotation;
        }
        // Only odd multiples of 90 lead to one 90° turn; -90 matches too, because -90 % 180 is
        // -90.0.
        if (Math.abs(this.rotation % 180.0F) == 90.0F) {
            // Both bitmaps are turned, so the size below uses the rotated frame. For example, a
            // 1080x1920 frame with rotation 90 reports 1920x1080.
            this.frameBitmap = rotateBitmap90(this.frameBitmap);
            if (this.maskBitmap != null) {
                this.maskBitmap = rotateBitmap90(this.maskBitmap);
            }
        }
        result = new RectShape2(this.frameBitmap.getWidth(), this.frameBitmap.getHeight());

        // Sets the field as well as returning the value. updateSizes then assigns the same value
        // again.
        return this.sourceSize = result;
    }

    protected void recycleResources() {
        if (this.frameBitmap != null) {
            // Recycling frees the pixel memory at once instead of waiting for garbage collection.
            this.frameBitmap.recycle();
        }
        if (this.maskBitmap != null) {
            this.maskBitmap.recycle();
        }
        this.frameBitmap = null;
        this.maskBitmap = null;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
        if (!(memento instanceof FrameShapeStyleMeo)) {
            return;
        }
        FrameShapeStyleMeo meo = (FrameShapeStyleMeo) memento;
        // Only the paths are taken from the memento. No bitmap is decoded here.
        frameMediaPath = meo.getFrameMediaPath();
        maskMediaPath = meo.getMaskMediaPath();

    }

    @Override
    protected BaseShapeStyleMeo createShapeMemento() {
        FrameShapeStyleMeo meo = new FrameShapeStyleMeo();
        // Besides the base data, the memento holds only the two media paths.
        meo.setFrameMediaPath(frameMediaPath);
        meo.setMaskMediaPath(maskMediaPath);

        return meo;
    }
}
