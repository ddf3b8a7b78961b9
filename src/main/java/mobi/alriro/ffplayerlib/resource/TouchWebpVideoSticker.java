/*
 * Plays an animated WebP as a movable video sticker, using a FrameSequenceHolder to decode frames
 * into one reusable bitmap. The constructors load the sequence and derive the frame count and
 * total duration. draw and drawInBitmapCanvas pick a frame from the elapsed time and decode it in
 * place only when the index changes. If the holder is missing, as after release, it is recreated
 * from path on the next draw.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.rastermill.FrameSequenceHolder;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.TouchWebpVideoStickerMemento;
import mobi.alriro.lib.resource.WBRes;

public class TouchWebpVideoSticker extends TouchVideoSticker {

    private FrameSequenceHolder frameSequenceHolder;
    /**
     * This is the time per frame taken from the holder, with 100 used when the holder reports zero
     * or less.
     */
    private double waitGifFrameTime;
    private double waitVideoFrameTime;
    private long gifDuration;
    /**
     * This stays 0 when loading fails, and both draw methods then return early.
     */
    private int gifNumber;
    /**
     * A value of -1 after loading forces the first draw to decode a frame.
     */
    private int gifCurrentIndex = 0;
    private String path;

    public TouchWebpVideoSticker(Context context) {
        super(context);
    }

    public TouchWebpVideoSticker(Context context, String path) {
        super(context);
        this.path = path;
        this.srcFilePath = path;
        createFrameSequence();

        if (frameSequenceHolder != null) {
            gifNumber = frameSequenceHolder.getFrameCount();
            // The total is the frame time times the count, rounded. For example, 100 × 12 gives
            // 1200.
            gifDuration = Math.round(waitGifFrameTime * gifNumber);
        }
    }

    public TouchWebpVideoSticker(Context context, String path, WBRes.LocationType locationType) {
        super(context);
        this.path = path;
        this.imageType = locationType;
        this.srcFilePath = path;
        createFrameSequence(locationType.toString());

        if (frameSequenceHolder != null) {
            gifNumber = frameSequenceHolder.getFrameCount();
            gifDuration = Math.round(waitGifFrameTime * gifNumber);
        }
    }

    /**
     * On success, this allocates an ARGB_8888 bitmap the size of the sequence, which every later
     * frame is decoded into. On failure the holder is cleared, so callers check it for null.
     */
    private void createFrameSequence() {
        frameSequenceHolder = new FrameSequenceHolder(context, path);
        if (frameSequenceHolder.createFrameSequence()) {
            waitGifFrameTime = frameSequenceHolder.getWaitGifFrameTime();
            if (waitGifFrameTime <= 0) {
                waitGifFrameTime = 100;
            }
            stickerBmp = Bitmap.createBitmap(frameSequenceHolder.getWidth(),
                    frameSequenceHolder.getHeight(), Bitmap.Config.ARGB_8888);
            gifCurrentIndex = -1;
        } else {
            frameSequenceHolder = null;
        }
    }


    /**
     * This works like the path-only loader, but passes the location type to the holder and decodes
     * frames 0 and 1 into the bitmap once it is allocated.
     */
    private void createFrameSequence(String locationType) {
        frameSequenceHolder = new FrameSequenceHolder(context, path, locationType);
        if (frameSequenceHolder.createFrameSequence()) {
            waitGifFrameTime = frameSequenceHolder.getWaitGifFrameTime();
            if (waitGifFrameTime <= 0) {
                waitGifFrameTime = 100;
            }
            stickerBmp = Bitmap.createBitmap(frameSequenceHolder.getWidth(),
                    frameSequenceHolder.getHeight(), Bitmap.Config.ARGB_8888);

            for (int i = 0; i < 2; i++) {
                frameSequenceHolder.getFrame(stickerBmp, i);
            }
            gifCurrentIndex = -1;
        } else {
            frameSequenceHolder = null;
        }
    }

    /**
     * 设置帧间间隔时间
     */
    public void setWaitVideoFrameTime(double time) {
        waitVideoFrameTime = time;
    }

    @Override
    public void draw(Canvas canvas, long currentTimeUs) {
        // A failed load leaves gifNumber at 0. Returning here also prevents the modulus below from
        // dividing by zero.
        if ((startTime > currentTimeUs || currentTimeUs > endTime) || gifNumber == 0) {
            return;
        }

        // Recreation uses the path-only loader, whatever imageType is.
        if (frameSequenceHolder == null) {
            createFrameSequence();
        }

        if (isShowAlphaAnim) {
            fadingAlpha(currentTimeUs);
        } else {
            mShowAlpha = 255;
        }
        mPaint.setAlpha(mShowAlpha);

        Matrix matrix = getShowMatrix(currentTimeUs);
        long deltatimestamp = currentTimeUs - startTime;
        // A frame time that rounds to 0 is replaced by 100. With a frame time of 100, 2550 elapsed
        // and 12 frames, 25 % 12 gives frame 1.
        int index2 = (int) (deltatimestamp / (Math.round(waitGifFrameTime) == 0 ? 100 : Math.round(waitGifFrameTime))) % gifNumber;
        if (frameSequenceHolder != null && stickerBmp != null) {
            // Locking the bitmap keeps decoding into it and drawing from it in one step against
            // other code that locks the same bitmap.
            synchronized (stickerBmp) {
                if (stickerBmp != null && !stickerBmp.isRecycled()) {
                    if (matrix == null) {
                        return;
                    }
                    if (index2 != gifCurrentIndex) {
                        gifCurrentIndex = index2;
                        // The frame is decoded into the existing bitmap in place, so no bitmap is
                        // allocated or recycled per frame.
                        frameSequenceHolder.getFrame(stickerBmp, index2);
                    }
                    canvas.drawBitmap(stickerBmp, matrix, mPaint);
                    if (isShowBorder && stickerSelectBorder != null) {
                        stickerSelectBorder.drawBorderInterior(canvas, matrix, stickerBmp.getWidth(), stickerBmp.getHeight());
                    }
                }
            }
        }

    }

    @Override
    public void drawInBitmapCanvas(Canvas canvas, long currentTimeUs) {
        if (startTime > currentTimeUs || currentTimeUs > endTime || gifNumber == 0) {
            return;
        }

        if (frameSequenceHolder == null) {
            createFrameSequence();
        }

        fadingAlpha(currentTimeUs);

        mPaint.setAlpha(mShowAlpha);

        Matrix matrix = getShowMatrix(currentTimeUs);
        // gifNumber is checked above. The rounded frame time must be at
        // least 1, or the division throws ArithmeticException.
        int index2 = (int) ((currentTimeUs - startTime) / (Math.round(waitGifFrameTime))) % gifNumber;
        if (frameSequenceHolder != null && stickerBmp != null && !stickerBmp.isRecycled()) {
            if (index2 != gifCurrentIndex) {
                gifCurrentIndex = index2;
                frameSequenceHolder.getFrame(stickerBmp, index2);
            }
            // The show matrix is copied so it is not changed. The scale maps the full canvas size
            // onto this canvas, for example 1080 to 270 gives 0.25.
            Matrix newMatrix = new Matrix(matrix);
            float scale = (float) canvas.getWidth() / canvasWidth; //原始大小到缩略图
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

        if (frameSequenceHolder != null) {
            frameSequenceHolder.release();
        }
        // Clearing the holder lets the next draw call recreate it from path.
        frameSequenceHolder = null;
    }

    @Override
    public TouchWebpVideoSticker clone() {
        TouchWebpVideoSticker newSticker;
        // The clone loads its own frame sequence instead of sharing this holder, so releasing one
        // sticker leaves the other intact. If loading fails, the clone has no frames and draws
        // nothing.
        if (imageType == WBRes.LocationType.CACHE) {
            newSticker = new TouchWebpVideoSticker(context, path, WBRes.LocationType.CACHE);
        } else {
            newSticker = new TouchWebpVideoSticker(context, path);
        }
        newSticker.startTime = startTime;
        newSticker.endTime = endTime;
        newSticker.canvasWidth = canvasWidth;
        newSticker.canvasHeight = canvasHeight;
        newSticker.imageType = imageType;
        newSticker.srcFilePath = "" + srcFilePath;
        newSticker.path = path;
        newSticker.materialId = materialId;
        cloneTouchToNewSticker(newSticker);
        return newSticker;
    }

    @Override
    public TouchWebpVideoStickerMemento createMemento() {
        TouchWebpVideoStickerMemento memento = new TouchWebpVideoStickerMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setCanvasWidth(this.canvasWidth);
        memento.setCanvasHeight(this.canvasHeight);
        memento.setImageType(this.imageType);
        memento.setSrcFilePath(this.srcFilePath);
        // The path is saved alongside srcFilePath, since the frames are reloaded from path.
        memento.setPath(this.path);
        memento.setMaterialId(this.materialId);
        buildTouchStickerMemento(memento);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored. Restoring does not reload frames, so the current
        // sequence stays until the holder is recreated.
        if (memento instanceof TouchWebpVideoStickerMemento) {
            TouchWebpVideoStickerMemento webpVideoStickerMemento = (TouchWebpVideoStickerMemento) memento;
            this.startTime = webpVideoStickerMemento.getStartTime();
            this.endTime = webpVideoStickerMemento.getEndTime();
            this.canvasWidth = webpVideoStickerMemento.getCanvasWidth();
            this.canvasHeight = webpVideoStickerMemento.getCanvasHeight();
            this.imageType = webpVideoStickerMemento.getImageType();
            this.srcFilePath = webpVideoStickerMemento.getSrcFilePath();
            this.path = webpVideoStickerMemento.getPath();
            this.materialId = webpVideoStickerMemento.getMaterialId();
            restoreTouchFromMemento(webpVideoStickerMemento);
        }
    }

    /**
     * Returns null when loading failed or after release.
     */
    public FrameSequenceHolder getFrameSequenceHolder() {
        return frameSequenceHolder;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only the field changes. The new path is used the next time the holder is created, after
     * release.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
