/*
 * Composes output frames for recorders. It draws a project's frame parts, touch-animation parts,
 * time-bounded stickers and a center-cropped background onto a canvas, then runs GPU filters over
 * the resulting bitmap. Every drawing step reads the protected videoProject and nowTime fields, so
 * these must be set before drawing. updateEffect and onDrawFilterEffect ask a lazily created
 * FilterPartHandler which filter part is active at nowTime and pick a filter for it. Filtering
 * runs on a short-lived worker thread that the caller waits on for up to three seconds; the shared
 * filterBmp field carries the result back, and without a result the input bitmap is returned.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import timeeffect.TimeScalePart;

import app.AppContextHolder;

import java.util.List;

import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.FilterPartHandler;
import mobi.alriro.ffplayerlib.player.VideoShowHandler;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.filter.gpu.AsyncGpuFliterUtil;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.blend.GPUImageAddMatBlendFilter;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

public abstract class AbsRecorder implements Recorder {
    protected VideoProject videoProject;
    protected Bitmap cacheBitamp;
    /**
     * Scratch rectangles reused by onDrawBgInCanvas on every call: dstRect is the crop inside the
     * background, and showRect is the whole canvas.
     */
    private Rect dstRect = new Rect();
    private RectF showRect = new RectF();

    protected GPUImageAddMatBlendFilter blendFilter;
    /**
     * The part whose filter updateEffect last handed to showVideoHandler; comparing against it
     * lets updateEffect skip rebuilding a filter while the same part stays active.
     */
    FilterPart nowFilterPart;
    /**
     * The filter put back on showVideoHandler when no part is active; onDrawFilterEffect replaces
     * it with the current part's filter.
     */
    protected GPUImageFilter videoFilter;
    protected FilterPartHandler filterPartHandler;
    protected GPUImageFilterGroup filterGroup;
    protected VideoShowHandler showVideoHandler;
    /**
     * Worker for one filter pass, and also the lock the caller waits on; filterBmp carries the
     * worker's result back.
     */
    Thread filterThread;
    Bitmap filterBmp;
    /**
     * Given to blendFilter before each onDrawFilter pass.
     */
    protected Bitmap blendCacheFrame;
    protected int outImageHeight;
    protected int outImageWidth;


    protected double nowTime = 0;


    /**
     * Stores the group that onDrawFilter applies, and pushes it to the preview handler when one
     * exists.
     */
    protected void changeVideoFilter(GPUImageFilterGroup filterGroup) {
        this.filterGroup = filterGroup;

        if (showVideoHandler != null) {
            showVideoHandler.setFilterGroup(filterGroup);
        }
    }

    /**
     * 绘制所有PartInterface到Canvas上
     */
    protected void onDraw(Canvas canvas) {
        // Anti-aliasing and bitmap filtering stay on for every layer drawn below and are cleared
        // again at the end.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        List<PartInterface> framePartList = videoProject.getFramePartList();
        if (framePartList != null) {
            // This list draws both FramePart and AbsTouchAnimPart entries, each only while its
            // contains test accepts nowTime truncated to a long.
            for (PartInterface part : framePartList) {
                if (part instanceof FramePart) {
                    if (part.contains((long) nowTime))

                        ((FramePart) part).draw(canvas, (long) nowTime);
                } else if (part instanceof AbsTouchAnimPart) {
                    if (part.contains((long) nowTime))
                        ((AbsTouchAnimPart) part).onDraw(canvas, (long) nowTime);
                }
            }
        }
        // Parts in the separate touch-animation list are drawn after the frame parts, so they
        // appear above them.
        List<PartInterface> touchAnimPartList = videoProject.getTouchAnimPartList();
        if (touchAnimPartList != null) {
            for (PartInterface part : touchAnimPartList) {
                if (part instanceof AbsTouchAnimPart) {
                    if (part.contains((long) nowTime))
                        ((AbsTouchAnimPart) part).onDraw(canvas, (long) nowTime);
                }
            }
        }

        // Stickers are drawn last, above every part; their window includes both ends and is
        // compared with the untruncated nowTime.
        List<VideoSticker> videoStickerList = videoProject.getVideoStickerList();
        if (videoStickerList != null) {
            for (VideoSticker sticker : videoStickerList) {
                //增加控制VideoSticker在指定时间段内绘制
                if (sticker.getStartTime() <= nowTime && nowTime <= sticker.getEndTime()) //只绘制指定时间内
                    sticker.drawInBitmapCanvas(canvas, (long) nowTime);
            }
        }
        //水印
        WatermarkHandler watermarkHandler = videoProject.getWatermarkHandler();
        if (watermarkHandler != null) {
            Bitmap bitmap = watermarkHandler.getWatermarkBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {

            }
        }
        canvas.setDrawFilter(null);
    }

    /**
     * 绘制背景，居中裁剪以铺满画布
     */
    protected void onDrawBgInCanvas(Canvas canvas, Bitmap bg) {
        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();
        int needWidth;
        int needHeight;
        float radio = (float) canvas.getHeight() / (float) canvas.getWidth();
        // A background whose height-to-width ratio is larger than the canvas's keeps its full
        // width and loses height; otherwise it keeps its full height and loses width.
        if ((float) bgHeight / (float) bgWidth > radio) {
            needHeight = (int) (bgWidth * radio);
            needWidth = bgWidth;
        } else {
            // Example: a 1080x1920 canvas gives radio of about 1.778, and a 1000x1000 background
            // falls here, so needWidth is 562, needHeight is 1000, l is 219, t is 0 and r is 781.
            needWidth = (int) (bgHeight / radio);
            needHeight = bgHeight;
        }

        int l = (bgWidth - needWidth) / 2;
        int t = (bgHeight - needHeight) / 2;

        int r = l + needWidth;
        int b = t + needHeight;
        dstRect.set(l, t, r, b);
        showRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        // The centered crop is scaled onto the whole canvas, so it fills it without borders and
        // keeps the background's proportions.
        canvas.drawBitmap(bg, dstRect, showRect, null);
    }

    /**
     * 绘制滤镜
     */
    protected Bitmap onDrawFilter(final Bitmap bmp, final boolean recycle) {
        // Cleared first so that a result left over from an earlier pass cannot be returned.
        filterBmp = null;

        if (filterGroup == null) {
            return bmp;
        }
        // The blend filter receives the cached frame before the group runs.
        if (blendFilter != null) {
            blendFilter.setBitmap(blendCacheFrame);
        }

        filterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker cannot enter this block until the caller's wait below releases the
                // lock, so its notify cannot fire before the caller is waiting.
                synchronized (filterThread) {
                    if (bmp != null && !bmp.isRecycled() && filterGroup != null) {
                        filterBmp = AsyncGpuFliterUtil.filter(bmp, filterGroup, false);
                    } else {
                        // With nothing to filter it sleeps briefly and still notifies, so the
                        // caller wakes without waiting out the full timeout.
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    filterThread.notify();
                }
            }
        });


        synchronized (filterThread) {
            filterThread.start();
            try {
                // Waits at most 3000 ms; after a timeout or an interrupt, filterBmp may still be
                // null.
                filterThread.wait(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Without a result, the input is returned unchanged and is not recycled. The input is
            // recycled only when a filtered copy replaces it and recycle is true, so callers must
            // then stop using it.
            if (filterBmp == null) {
                filterBmp = bmp;
            } else {
                if (recycle) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }

            return filterBmp;
        }
    }

    /**
     * This overload recycles the input frame whenever a filtered copy is produced.
     */
    protected Bitmap onDrawFilterEffect(Bitmap frame) {
        return onDrawFilterEffect(frame, true);
    }

    public void release() {
        // Releases the filter-part handler if one has been created.
        if (filterPartHandler != null) {
            filterPartHandler.destroy();
        }
    }

    /**
     * 更新画效，就是更新动态滤镜部分
     */
    protected void updateEffect() {
        // The handler is created lazily, once the project has at least one filter part.
        if (filterPartHandler == null && videoProject.getFilterPartSize() > 0) {
            filterPartHandler = new FilterPartHandler(videoProject, AppContextHolder.context);
        }

        if (filterPartHandler != null) {
            // Set on every call so the handler follows changes to outImageHeight.
            filterPartHandler.setCanvasHeight(outImageHeight);
        }

        //处理滤镜
        if (filterPartHandler != null) {
            // Moves the handler to the current time before asking which part is active.
            filterPartHandler.playTime((long) nowTime);
            //~~~~~~~设置当前能看见的滤镜
            FilterPart newPart = filterPartHandler.getNowFilterPart();
            if (newPart != null) {//有特效
                if (nowFilterPart == newPart) {//特效无变化
                    return;
                }

                // A time-scale part has its scale reset to 1 before its filter is shown.
                if (newPart instanceof TimeScalePart) {
                    ((TimeScalePart) newPart).setTimeScale(1);
                }
                GPUImageFilter filter = null;
                // If the handler's current filter is a group that contains a
                // FilterTimeChangeListener, that group is reused as it is instead of being
                // replaced by a new filter.
                if (filterPartHandler.getNowFilter() instanceof GPUImageFilterGroup) {
                    boolean contains = false;
                    for (GPUImageFilter f : ((GPUImageFilterGroup) filterPartHandler.getNowFilter()).getFilters()) {
                        if (f instanceof FilterTimeChangeListener) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        filter = filterPartHandler.getNowFilter();
                    }
                }
                if (filter == null) {
                    //聚光特效单独创建滤镜
                    if (newPart instanceof SpotlightFilterPart) {
                        // Spotlight parts build their own filter and draw for the current time
                        // before the filter is taken.
                        SpotlightFilterPart part = (SpotlightFilterPart) newPart;
                        part.createFilter();
                        part.onDrawBitmap((long) nowTime);
                        filter = part.getFilter();
                    } else {
                        // Any other part gets a new filter from the factory, chosen by its filter
                        // type.
                        filter = GPUFilterFactory.createFilterForType(AppContextHolder.context, newPart.getFilterType());
                    }
                }

                if (showVideoHandler != null) {
                    showVideoHandler.setFilter(filter);
                }
                nowFilterPart = newPart;

            } else { //无特效
                // Clearing the remembered part means the next active part, even the same one
                // again, gets a fresh filter.
                nowFilterPart = null;
                if (showVideoHandler != null) {
                    showVideoHandler.setFilter(videoFilter);
                }
            }
        }
    }

    /**
     * Picks the filter the same way updateEffect does, but applies it to frame directly instead of
     * sending it to the preview handler. It also runs the full selection on every call, with no
     * same-part shortcut.
     */
    protected Bitmap onDrawFilterEffect(final Bitmap frame, final boolean recycle) {
        filterBmp = null;
        filterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (filterThread) {
                    if (videoFilter != null) {
                        filterBmp = AsyncGpuFliterUtil.filter(frame, videoFilter, false);
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    filterThread.notify();
                }
            }
        });

        // The whole selection runs while holding the thread's lock, so the worker stays blocked
        // until the wait below.
        synchronized (filterThread) {
            if (filterPartHandler == null && videoProject.getFilterPartSize() > 0) {
                filterPartHandler = new FilterPartHandler(videoProject, AppContextHolder.context);
            }

            if (filterPartHandler != null) {
                filterPartHandler.setCanvasHeight(outImageHeight);
            }

            //处理滤镜
            if (filterPartHandler != null) {
                filterPartHandler.playTime((long) nowTime);
                //~~~~~~~设置当前能看见的滤镜
                FilterPart nowFilterPart = filterPartHandler.getNowFilterPart();
                if (nowFilterPart != null) {
                    GPUImageFilter filter = null;
                    if (filterPartHandler.getNowFilter() instanceof GPUImageFilterGroup) {
                        boolean contains = false;
                        for (GPUImageFilter f : ((GPUImageFilterGroup) filterPartHandler.getNowFilter()).getFilters()) {
                            if (f instanceof FilterTimeChangeListener) {
                                contains = true;
                                break;
                            }
                        }
                        if (contains) {
                            filter = filterPartHandler.getNowFilter();
                        }
                    }
                    if (filter == null) {
                        //聚光特效单独创建滤镜
                        if (nowFilterPart instanceof SpotlightFilterPart) {
                            SpotlightFilterPart part = (SpotlightFilterPart) nowFilterPart;
                            part.createFilter();
                            part.onDrawBitmap((long) nowTime);
                            filter = part.getFilter();
                        } else {
                            filter = GPUFilterFactory.createFilterForType(AppContextHolder.context, nowFilterPart.getFilterType());
                        }
                    }
                    // The chosen filter is kept in videoFilter, which the worker reads and which
                    // updateEffect later restores when no part is active.
                    videoFilter = filter;

                    // The worker is started only when a part is active; otherwise it is never
                    // started.
                    filterThread.start();
                    try {
                        filterThread.wait(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Uses the same fallback and recycling rule as onDrawFilter.
                    if (filterBmp == null) {
                        filterBmp = frame;
                    } else {
                        if (recycle) {
                            if (frame != null && !frame.isRecycled()) {
                                frame.recycle();
                            }
                        }
                    }

                    return filterBmp;
                }
            }
            // With no handler or no active part, the frame is returned unfiltered and is not
            // recycled.
            return frame;
        }
    }
}
