/*
 * Draws an animated GIF as a movable video sticker, picking the frame from the time elapsed since
 * the sticker's start time. The frame count and per-frame time are read once from the GifDrawable.
 * draw and drawInBitmapCanvas share gifCurrentIndex and stickerBmp, and they decode a new frame
 * only when the computed index changes, recycling the old one. clone reopens the GIF from
 * srcFilePath, and mementos save timing, canvas size and source.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import app.AppContextHolder;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.TouchGifVideoStickerMemento;
import mobi.alriro.ffplayerlib.resource.stickerborder.AbsStickerSelectBorder;
import mobi.alriro.lib.resource.WBRes;

import pl.droidsonroids.gif.GifDrawable;

public class TouchGifVideoSticker extends TouchVideoSticker {

    /**
     * While this is null, as it is after release, the draw methods draw nothing.
     */
    private GifDrawable gifDrawable;
    private long gifDuration;
    private int gifNumber;
    /**
     * Index of the frame held in stickerBmp. It starts at 0 because the constructor decodes frame
     * 0.
     */
    private int gifCurrentIndex = 0;
    private double waitGifFrameTime;
    private double waitVideoFrameTime;

    public TouchGifVideoSticker(Context context) {
        super(context);
    }

    public TouchGifVideoSticker(Context context, GifDrawable gifDrawable) {
        super(context);
        this.gifDrawable = gifDrawable;
        gifDuration = gifDrawable.getDuration();
        gifNumber = gifDrawable.getNumberOfFrames();
        // The division is done in integer arithmetic before widening to double, so the fraction is
        // dropped: 1000 over 3 frames gives 333. A GIF reporting zero frames makes it throw
        // ArithmeticException.
        waitGifFrameTime = gifDuration / gifNumber;
        stickerBmp = gifDrawable.seekToFrameAndGet(gifCurrentIndex);
    }

    /**
     * 设置帧间间隔时间
     */
    public void setWaitVideoFrameTime(double time) {
        waitVideoFrameTime = time;
    }

    @Override
    public void draw(Canvas canvas, long currentTimeUs) {
        // Nothing is drawn outside the sticker's time window. Both ends of the window are
        // inclusive.
        if (startTime > currentTimeUs || currentTimeUs > endTime) {
            return;
        }

        if (isShowAlphaAnim) {
            fadingAlpha(currentTimeUs);
        } else {
            mShowAlpha = 255;
        }
        mPaint.setAlpha(mShowAlpha);

        Matrix matrix = getShowMatrix(currentTimeUs);
        // Elapsed time divided by the rounded frame time counts frames, and the modulus loops the
        // animation. With a frame time of 100, 1250 elapsed and 5 frames, 12 % 5 gives frame 2.
        int index2 = (int) ((currentTimeUs - startTime) / (Math.round(waitGifFrameTime))) % gifNumber;
        if (gifDrawable != null) {
            if (index2 != gifCurrentIndex) {
                // Each frame bitmap belongs to the sticker and is recycled before it is replaced,
                // so only one frame's pixels are held at a time.
                if (stickerBmp != null && !stickerBmp.isRecycled()) {
                    stickerBmp.recycle();
                }
                gifCurrentIndex = index2;
                stickerBmp = gifDrawable.seekToFrameAndGet(gifCurrentIndex);
            }

            // If no usable frame bitmap remains, drawing is skipped, because drawing a recycled
            // bitmap throws.
            if (stickerBmp == null || stickerBmp.isRecycled()) {
                return;
            }

            if (matrix != null) {
                canvas.drawBitmap(stickerBmp, matrix, mPaint);
                if (isShowBorder && stickerSelectBorder != null) {
                    stickerSelectBorder.drawBorderInterior(canvas, matrix, stickerBmp.getWidth(), stickerBmp.getHeight());
                }
            }
        }
    }

    @Override
    public void drawInBitmapCanvas(Canvas canvas, long currentTimeUs) {
        if (startTime > currentTimeUs || currentTimeUs > endTime) {
            return;
        }
        // Unlike draw, fading is always applied here, whatever isShowAlphaAnim says.
        fadingAlpha(currentTimeUs);

        mPaint.setAlpha(mShowAlpha);

        Matrix matrix = getShowMatrix(currentTimeUs);

        // This uses the same frame selection as draw. Both methods share gifCurrentIndex and
        // stickerBmp, so either one can change the frame the other reuses.
        int index2 = (int) ((currentTimeUs - startTime) / (Math.round(waitGifFrameTime))) % gifNumber;
        if (gifDrawable != null) {
            if (index2 != gifCurrentIndex) {
                if (stickerBmp != null && !stickerBmp.isRecycled()) {
                    stickerBmp.recycle();
                }
                gifCurrentIndex = index2;
                stickerBmp = gifDrawable.seekToFrameAndGet(gifCurrentIndex);
            }

            if (stickerBmp == null || stickerBmp.isRecycled()) {
                return;
            }
            Matrix newMatrix = new Matrix(matrix);
            float scale = (float) canvas.getWidth() / canvasWidth; //原始大小到缩略图
            // The show matrix is copied first, so this scaling leaves it unchanged. postScale then
            // scales the whole placement: a canvasWidth of 1080 drawn into a 270-wide canvas gives
            // 0.25.
            newMatrix.postScale(scale, scale);
            canvas.drawBitmap(stickerBmp, newMatrix, mPaint);
        }
    }

    public long getGifDuration() {
        return gifDuration;
    }

    @Override
    public void release() {
        super.release();
        // The GIF is recycled only if it is still live. Clearing the field makes later draws do
        // nothing.
        if (gifDrawable != null && !gifDrawable.isRecycled()) {
            gifDrawable.recycle();
        }
        gifDrawable = null;
    }

    @Override
    public TouchGifVideoSticker clone() {
        // The GIF is reopened below rather than shared, because release on either sticker would
        // recycle a shared drawable.
        TouchGifVideoSticker newSticker = new TouchGifVideoSticker(context);
        newSticker.startTime = startTime;
        newSticker.endTime = endTime;
        newSticker.canvasWidth = canvasWidth;
        newSticker.canvasHeight = canvasHeight;
        newSticker.imageType = imageType;
        newSticker.srcFilePath = "" + srcFilePath;
        newSticker.gifDuration = gifDuration;
        newSticker.gifNumber = gifNumber;
        newSticker.waitGifFrameTime = waitGifFrameTime;
        newSticker.materialId = materialId;


        GifDrawable gifDrawable = null;
        try {
            // CACHE sources are opened as file paths. Any other location type is read from the
            // app's assets.
            if (newSticker.imageType == WBRes.LocationType.CACHE) {
                gifDrawable = new GifDrawable(srcFilePath);
            } else {
                gifDrawable = new GifDrawable(AppContextHolder.context.getResources().getAssets(), srcFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            gifDrawable = null;
        }
        // If the GIF cannot be opened, null is returned instead of a clone, so callers must handle
        // null.
        if (gifDrawable == null) {
            return null;
        }
        newSticker.gifDrawable = gifDrawable;
        cloneTouchToNewSticker(newSticker);
        return newSticker;
    }

    @Override
    public TouchGifVideoStickerMemento createMemento() {
        TouchGifVideoStickerMemento memento = new TouchGifVideoStickerMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setCanvasWidth(this.canvasWidth);
        memento.setCanvasHeight(this.canvasHeight);
        memento.setImageType(this.imageType);
        memento.setSrcFilePath(this.srcFilePath);
        memento.setMaterialId(this.materialId);
        buildTouchStickerMemento(memento);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored. Restoring does not reopen the GIF, so the loaded
        // frames stay in use.
        if (memento instanceof TouchGifVideoStickerMemento) {
            TouchGifVideoStickerMemento gifStickerMemento = (TouchGifVideoStickerMemento) memento;
            this.startTime = gifStickerMemento.getStartTime();
            this.endTime = gifStickerMemento.getEndTime();
            this.canvasWidth = gifStickerMemento.getCanvasWidth();
            this.canvasHeight = gifStickerMemento.getCanvasHeight();
            this.imageType = gifStickerMemento.getImageType();
            this.srcFilePath = gifStickerMemento.getSrcFilePath();
            this.materialId = gifStickerMemento.getMaterialId();
            restoreTouchFromMemento(gifStickerMemento);
        }
    }
}
