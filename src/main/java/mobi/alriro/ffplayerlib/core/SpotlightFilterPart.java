/*
 * Animates a spotlight overlay by decoding frames of a bundled animated WebP and handing each
 * cropped frame to a two-input GPU spotlight filter as its second image. The constructor builds
 * the filter and opens the frame sequence. Both render paths share runTime, frameIndex and the
 * current bitmap, and move to the next frame only after more than intervalTime has passed.
 * setPlayTime runs onShowView only while the recorder flag is off, while the public onDrawBitmap
 * redraws a frame on every call. After destroyImage both paths do nothing.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.rastermill.FrameSequenceHolder;

import app.AppContextHolder;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.SpotlightFilterPartMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSpotlightFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class SpotlightFilterPart extends FilterPart {

    private GPUImageTwoInputFilter filter;
    private FrameSequenceHolder frameSequenceHolder;
    private Bitmap bitmap;
    /**
     * Minimum gap between frame advances, in the same units as the times passed to setPlayTime and
     * onDrawBitmap; it starts at 0 and is kept in mementos.
     */
    private long intervalTime;
    private VideoProject videoProject;
    /**
     * Time of the last frame advance; a later time below it is treated as a seek backwards and
     * resets it.
     */
    private long runTime;
    /**
     * Index of the next frame to decode; it wraps to 0 once it reaches the frame count.
     */
    private int frameIndex;

    public void setRecorder(boolean recorder) {
        isRecorder = recorder;
    }

    private boolean isRecorder = false;

    /**
     * Relative path handed to FrameSequenceHolder together with the application context.
     */
    private String path = "filter/spotlight/spotlight.webp";

    public SpotlightFilterPart(GPUFilterType type, long start, long end, VideoProject videoProject) {
        super(type, start, end);
        createFilter();
        // videoProject must be set before any render call, since both paths read its video scale
        // to crop the frame.
        this.videoProject = videoProject;
        // Needs AppContextHolder.context to be set already, because the holder is built from it.
        createFrameSequence();
    }

    private void createFrameSequence() {
        frameSequenceHolder = new FrameSequenceHolder(AppContextHolder.context, path);
        frameSequenceHolder.createFrameSequence();
    }

    /**
     * Advances and renders only when the interval has elapsed, so repeated calls within one
     * interval leave the filter's bitmap unchanged.
     */
    private void onShowView(long time) {
        if (frameSequenceHolder != null) {
            // A time earlier than runTime resets the clock, so the first frame after a backwards
            // jump waits a full interval.
            if (time - runTime < 0) {
                runTime = time;
            }
            // The test is strict: with runTime 1000 and intervalTime 40, time 1040 does nothing
            // and 1041 advances; with intervalTime 0 any forward step advances.
            if (time - runTime > intervalTime) {
                if (frameIndex >= frameSequenceHolder.getFrameCount())
                    frameIndex = 0;
                int width = frameSequenceHolder.getWidth();
                int height = frameSequenceHolder.getHeight();
                // The previous frame is freed before a new one is built, so only one cropped
                // bitmap is held at a time.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                if (width > 0 && height > 0) {
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    // The black fill shows through wherever the decoded frame is transparent.
                    canvas.drawColor(Color.BLACK);
                    frameSequenceHolder.getFrame(bmp, frameIndex, frameIndex - 6);
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();

                    int showWidth = w;
                    int showHeight = h;
                    float videoScale = videoProject.getVideoScale();
                    // Crops the frame to the video's shape and keeps it centred: a 720x720 frame
                    // with scale 1.5 keeps 720x480 at y 120, and with scale 0.5 keeps 360x720 at x
                    // 180; a scale of exactly 1 keeps the full frame.
                    if (videoScale > 1) {
                        showHeight = (int) (h / videoScale);
                    } else {
                        showWidth = (int) (w * videoScale);
                    }
                    int x = (w - showWidth) / 2;
                    int y = (h - showHeight) / 2;
                    bitmap = Bitmap.createBitmap(bmp, x, y, showWidth, showHeight);
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        filter.setBitmap(bitmap);
                    }
                }
                // The clock and index advance even when the sequence reports no size, so playback
                // timing keeps moving.
                runTime = time;
                frameIndex++;
            }
        }
    }

    public void createFilter() {
        filter = new GPUImageSpotlightFilter();
    }

    public void destroyImage() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (frameSequenceHolder != null) {
            frameSequenceHolder.release();
        }
        frameSequenceHolder = null;
        bitmap = null;
    }

    public GPUImageTwoInputFilter getFilter() {
        return filter;
    }

    public boolean isRecorder() {
        return isRecorder;
    }

    /**
     * Unlike onShowView, this decodes and pushes a frame on every call, and it draws the current
     * index i while frameIndex is moved on to i + 1 once the interval has passed.
     */
    public void onDrawBitmap(long time) {
        if (frameSequenceHolder != null) {
            if (time - runTime < 0) {
                runTime = time;
            }
            int i = frameIndex;
            // The index is wrapped before decoding so a count that was reached on the previous
            // advance starts again at frame 0.
            if (i >= frameSequenceHolder.getFrameCount())
                i = 0;
            if (time - runTime > intervalTime) {
                if (i >= frameSequenceHolder.getFrameCount())
                    i = 0;
                frameIndex = i;
                runTime = time;
                frameIndex++;
            }
            int width = frameSequenceHolder.getWidth();
            int height = frameSequenceHolder.getHeight();
            if (width > 0 && height > 0) {
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.BLACK);
                frameSequenceHolder.getFrame(bmp, i, i - 6);
                int w = bmp.getWidth();
                int h = bmp.getHeight();

                int showWidth = w;
                int showHeight = h;
                float videoScale = videoProject.getVideoScale();
                if (videoScale > 1) {
                    showHeight = (int) (h / videoScale);
                } else {
                    showWidth = (int) (w * videoScale);
                }
                int x = (w - showWidth) / 2;
                int y = (h - showHeight) / 2;
                // The old bitmap is recycled only after the new source frame has been decoded,
                // just before it is replaced.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = Bitmap.createBitmap(bmp, x, y, showWidth, showHeight);
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    filter.setBitmap(bitmap);
                }
            }
        }
    }


    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento type is ignored, and the part keeps its current state.
        if (memento instanceof SpotlightFilterPartMemento) {
            startTime = ((SpotlightFilterPartMemento) memento).getStartTime();
            endTime = ((SpotlightFilterPartMemento) memento).getEndTime();
            lengthInTime = ((SpotlightFilterPartMemento) memento).getLengthInTime();
            filterType = ((SpotlightFilterPartMemento) memento).getFilterType();
            intervalTime = ((SpotlightFilterPartMemento) memento).getIntervalTime();
        }
    }

    public void setIntervalTime(long time) {
        intervalTime = time;
    }

    @Override
    public void setPlayTime(long time) {
        // When the recorder flag is on, playback time updates do not touch the frame.
        if (!isRecorder) {
            onShowView(time);
        }
    }

    @Override
    public SpotlightFilterPartMemento createMemento() {
        SpotlightFilterPartMemento memento = new SpotlightFilterPartMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setLengthInTime(lengthInTime);
        memento.setFilterType(filterType);
        memento.setIntervalTime(intervalTime);
        return memento;
    }
}
