/*
 * Renders small thumbnails of media clips on a single worker thread and stores each one as an I420
 * file in a cache folder, so it can be rebuilt later. getVideoIcon first looks for a frame already
 * made for the same path and step index; otherwise it calls getThumb with the index times 5000.
 * getThumb reopens the source through replacePlaySource when the clip changes and scales the
 * decoded frame into the icon-sized cacheFrame. It then crops, rotates and zooms that frame into a
 * pooled thumb bitmap and writes the bitmap's pixels to disk. Pooled bitmaps come from
 * getThumbBitmap and return to the pool through freeThumbBitmap; release tears everything down.
 */
package mobi.alriro.mycollage.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

import com.libyuv.util.YuvUtil;

import app.media.player.MediaSourcePool;

import app.media.source.CompositeMediaSource;

import app.AppContextHolder;

import media.BitmapLoader;

import clip.MediaClip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbVideoFrameCapture {
    /**
     * Called on the worker thread, not the main thread, with either a new frame or one made
     * earlier.
     */
    public interface VideoIconCaptureResultListener {
        void onResult(ThumbVideoFrame videoFrame);
    }

    /**
     * One captured thumbnail. It keeps the source path, the step index and the cache file name,
     * and holds a bitmap only until that bitmap is handed out once.
     */
    public class ThumbVideoFrame {
        private long position;
        private String videoPath;
        private String cacheKey;
        private Bitmap thumb;

        public ThumbVideoFrame(String videoPath, String key, long position) {
            this.position = position;
            this.videoPath = videoPath;
            this.cacheKey = key;
        }

        /**
         * getVideoIcon passes its own step index here. It matches because getThumb stores
         * position*5000/1000/5, which equals that index.
         */
        public boolean contains(String path, int position) {
            return videoPath.equals(path) && this.position == position;
        }

        public long getPosition() {
            return position;
        }

        /**
         * The held bitmap is returned once and then cleared, so a second call reloads from the
         * cache file. The I420 bytes go into the shared thumbCacheYUVArray and become RGB565 in
         * thumbCacheRGBArray; both arrays are locked because every frame uses them. The result is
         * copied into a pooled bitmap. Returns null when the file cannot be opened or read, and
         * the bitmap stays marked in use until freeThumbBitmap gets it.
         */
        public Bitmap getThumb() {
            if (thumb == null) {
                String path = cachDir() + "/" + cacheKey;
                synchronized (thumbCacheYUVArray) {
                    try (FileInputStream fis = new FileInputStream(path)) {
                        fis.read(thumbCacheYUVArray);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    synchronized (thumbCacheRGBArray) {
                        YuvUtil.I420Torgb565(thumbCacheYUVArray, thumbCacheRGBArray, thumbWidth, thumbHeight);
                    }

                }
                synchronized (thumbCacheRGBArray) {
                    ByteBuffer buf = ByteBuffer.wrap(thumbCacheRGBArray);
                    thumb = getThumbBitmap();
                    if (thumb != null) {
                        // getThumbBitmap or release may recycle pooled bitmaps on other threads,
                        // so writes lock the bitmap and check isRecycled first.
                        synchronized (thumb) {
                            if (!thumb.isRecycled()) {
                                thumb.copyPixelsFromBuffer(buf);
                            }
                        }
                    }
                }
            }
            Bitmap b = thumb;
            thumb = null;
            return b;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setThumb(Bitmap bmp) {
            this.thumb = bmp;
        }

    }


    /**
     * Shared instance, built lazily by getInstance and set back to null by release.
     */
    private static ThumbVideoFrameCapture thumbVideoFrameCapture;

    /**
     * Decoding source for the clip getThumb saw last; it is replaced when a different MediaPath
     * object arrives.
     */
    private TextureMedia previewSource;

    /**
     * Frames made so far, which getVideoIcon searches before rendering again.
     */
    private final List<ThumbVideoFrame> thumbVideoFrames;


    /**
     * Row width of the Y plane and of the compressI420 input, taken from the source in
     * replacePlaySource.
     */
    private int frameLineSizeWidth = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    /**
     * Size of cacheFrame, the intermediate image between the decoded frame and the thumb.
     */
    private int iconWidth = 0;
    private int iconHeight = 0;
    private int thumbWidth = 63;
    private int thumbHeight = 53;


    /**
     * The three I420 planes (Y, U, V) of one decoded frame, sized per source.
     */
    private byte[][] yuvArray;
    private byte[] iconYUVArray;
    private byte[] iconRGBArray;


    /**
     * Icon-sized RGB_565 image holding the latest scaled frame; it is recreated on every source
     * change.
     */
    private Bitmap cacheFrame;

    private ExecutorService executorService;
    /**
     * Set by release; after that getThumb returns null.
     */
    private boolean isRelease;

    private Context context = MaterialTracks.context;

    /**
     * I420 buffers take width*height*3/2 bytes and RGB buffers width*height*4. For 63x53 that is
     * 3339*3/2 = 5008.5, rounded to 5009, and 13356 bytes. The thumb pair is used while writing
     * cache files, the cache pair while reading them back.
     */
    private ThumbVideoFrameCapture() {

        this.thumbWidth = MaterialTracks.getTracksThumbWidth();
        this.thumbHeight = MaterialTracks.getTracksThumbHeight();

        executorService = Executors.newSingleThreadExecutor();
        thumbVideoFrames = Collections.synchronizedList(new ArrayList<>());

        thumbCacheBitmapList = Collections.synchronizedList(new ArrayList<>());
        useThumbBmpList = Collections.synchronizedList(new ArrayList<>());

        thumbYUVArray = new byte[Math.round(thumbWidth * thumbHeight * 3 / 2.0f)];
        thumbRGBArray = new byte[thumbWidth * thumbHeight * 4];

        thumbCacheYUVArray = new byte[Math.round(thumbWidth * thumbHeight * 3 / 2.0f)];
        thumbCacheRGBArray = new byte[thumbWidth * thumbHeight * 4];

    }

    /**
     * Deletes the entries directly inside path but not the folder itself. Returns false only when
     * path does not exist.
     */
    private boolean deleteDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        String[] names = dir.list();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                File file = new File(path, name);
                file.delete();
            }
        }
        return true;
    }

    /**
     * After release this builds a fresh capturer with a new worker.
     */
    static public ThumbVideoFrameCapture getInstance() {
        if (thumbVideoFrameCapture == null) {
            thumbVideoFrameCapture = new ThumbVideoFrameCapture();
        }
        return thumbVideoFrameCapture;
    }

    private final byte[] thumbCacheYUVArray;
    private final byte[] thumbCacheRGBArray;


    private byte[] thumbYUVArray;
    private byte[] thumbRGBArray;

    /**
     * Returns null once released, when no source opens, or when cacheFrame or the pooled bitmap is
     * missing or recycled. Otherwise it returns a frame holding the freshly drawn bitmap.
     */
    private synchronized ThumbVideoFrame getThumb(MediaClip item, long position) {
        if (isRelease) {
            return null;
        }
        // MediaPath is compared by reference, so an equal path held in another object still
        // reopens the source.
        if (previewSource == null || previewSource.getMediaPath() != item.getMediaPath()) {
            replacePlaySource(item);
        }
        if (previewSource == null) {
            return null;
        }
        if (cacheFrame == null || cacheFrame.isRecycled()) {
            return null;
        }
        int bWidth = cacheFrame.getWidth();
        int bHeight = cacheFrame.getHeight();
        int rotation = 0;
        // For non-composite sources, a rotation of 90 or 270 swaps width and height so the scaling
        // uses the displayed orientation.
        if (!(previewSource instanceof CompositeMediaSource)) {
            rotation = previewSource.getRotation();
            switch (rotation) {
                case 90:
                case 270:
                    int t = bHeight;
                    bHeight = bWidth;
                    bWidth = t;
                    break;
            }
        }


        Bitmap b = getThumbBitmap();
        if (b == null) {
            return null;
        }
        synchronized (b) {
            if (b.isRecycled()) {
                return null;
            }

            Canvas canvas = new Canvas(b);
            canvas.drawColor(Color.BLACK);

            Matrix matrix = new Matrix();
            // The scale makes the shorter frame side cover the longer thumb side. For a 112x63
            // frame and a 63x53 thumb with no rotation, scale = 63/63 = 1. The offsets (63-112)/2
            // = -24.5 and (53-63)/2 = -5 then centre the frame and crop its sides.
            int max = Math.max(thumbWidth, thumbHeight);
            int min = Math.min(bWidth, bHeight);
            float scale = (float) max / (float) min;

            float thumbBmpWidth = bWidth * scale;
            float thumbBmpHeight = bHeight * scale;
            float thumbCacheBmpWidth = cacheFrame.getWidth() * scale;
            float thumbCacheBmpHeight = cacheFrame.getHeight() * scale;

            float difference;
            matrix.setScale(scale, scale);
            // For 90, 180 and 270, the frame turns about its scaled centre. It is then shifted
            // left by half the width minus half the height, and up by half of how far the scaled
            // height exceeds thumbHeight.
            switch (rotation) {
                case 90:
                case 270:
                case 180:
                    difference = thumbCacheBmpHeight - thumbHeight;
                    matrix.postRotate(rotation, thumbCacheBmpWidth / 2, thumbCacheBmpHeight / 2);
                    matrix.postTranslate(-(thumbCacheBmpWidth / 2 - thumbCacheBmpHeight / 2), -difference / 2);
                    break;
                default:
                    matrix.postRotate(rotation, thumbWidth / 2.0f, thumbHeight / 2.0f);
                    float x_difference = (thumbWidth - thumbBmpWidth) / 2;
                    float y_difference = (thumbHeight - thumbBmpHeight) / 2;
                    matrix.postTranslate(x_difference, y_difference);
                    break;
            }


            // A further 10% zoom about the thumb centre pushes the edges out of view.
            float zoom = 1.1f;

            matrix.postScale(zoom, zoom, thumbWidth / 2.0f, thumbHeight / 2.0f);

            if (cacheFrame == null || cacheFrame.isRecycled()) {
                return null;
            }

            String videoPath = item.getMediaPath().getPath();
            // The file name is the MD5 of the path followed by the decimal position, e.g. the path
            // plus "10000" for step 2.
            String key = videoPath + position;
            key = md5(key);

            // Stored as a step index: 10000/1000/5 = 2.
            ThumbVideoFrame frame = new ThumbVideoFrame(videoPath, key, position / 1000 / 5);

            // Locking cacheFrame keeps its pixels stable while it is refilled and drawn.
            synchronized (cacheFrame) {


                byte[][] yuvArray = this.yuvArray;
                byte[] iconYUVArray = this.iconYUVArray;
                byte[] iconRGBArray = this.iconRGBArray;
                // Composite sources come from the image loaded at their path. dst is a
                // canvas-sized rectangle centred on that image, used as the source region and
                // stretched over the whole canvas. If loading fails, cacheFrame keeps its previous
                // pixels.
                if (previewSource instanceof CompositeMediaSource) {
                    Canvas cacheCanvas = new Canvas(cacheFrame);
                    Uri videoPathUri = Uri.parse(previewSource.getMediaPath().getPath());
                    int max1 = Math.max(cacheCanvas.getWidth(), cacheCanvas.getHeight());
                    Bitmap frameBitmap = BitmapLoader.loadBitmap(context, videoPathUri, max1);
                    if (frameBitmap != null) {
                        Rect src = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
                        Rect dst = new Rect();
                        Gravity.apply(Gravity.CENTER, cacheCanvas.getWidth(), cacheCanvas.getHeight(), src, dst);
                        cacheCanvas.drawBitmap(frameBitmap, dst, new RectF(0, 0, cacheCanvas.getWidth(), cacheCanvas.getHeight()), null);
                    }


                } else if (yuvArray != null && yuvArray[0] != null && yuvArray[1] != null && yuvArray[2] != null && iconYUVArray != null && iconRGBArray != null) {
                    // The frame at position is decoded into the planes, downscaled to icon size,
                    // converted to RGB565 and copied into cacheFrame. If any buffer is missing,
                    // cacheFrame keeps its old pixels.
                    previewSource.readYuvFrame(position, yuvArray);
                    YuvUtil.compressI420(yuvArray[0], yuvArray[1], yuvArray[2], frameLineSizeWidth, frameHeight, iconYUVArray, iconWidth, iconHeight, 0);
                    YuvUtil.I420Torgb565(iconYUVArray, iconRGBArray, iconWidth, iconHeight);
                    ByteBuffer buf = ByteBuffer.wrap(iconRGBArray);
                    cacheFrame.copyPixelsFromBuffer(buf);
                }


                canvas.drawBitmap(cacheFrame, matrix, null);


                // The finished thumb is read back, converted to I420 using the bitmap's row
                // stride, and written under key. Write errors are only logged, and the frame is
                // still returned.
                if (thumbYUVArray != null && thumbRGBArray != null) {
                    try {
                        b.copyPixelsToBuffer(ByteBuffer.wrap(thumbRGBArray));
                        YuvUtil.rgb565ToI420(thumbRGBArray, thumbYUVArray, b.getRowBytes(), thumbWidth, thumbHeight);
                        String path = cachDir() + "/" + key;
                        try (FileOutputStream fos = new FileOutputStream(path)) {
                            fos.write(thumbYUVArray);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            // The first getThumb on the frame returns this bitmap without reading the file.
            frame.setThumb(b);

            return frame;
        }
    }


    /**
     * thumbCacheBitmapList holds every thumb bitmap created and not yet pruned; useThumbBmpList
     * holds the ones currently handed out.
     */
    private final List<Bitmap> thumbCacheBitmapList;
    private final List<Bitmap> useThumbBmpList;

    /**
     * Returns the first pooled bitmap not in use, dropping null or recycled ones on the way. If
     * none is free and the pool exceeds MaterialTracks.thumbCaptureCacheSize, the oldest surplus
     * bitmaps are recycled; with a limit of 30 and 33 pooled, the first 3 go. A new thumb-sized
     * RGB_565 bitmap is then created and marked in use.
     */
    private Bitmap getThumbBitmap() {

        synchronized (thumbCacheBitmapList) {
            for (Iterator<Bitmap> it = thumbCacheBitmapList.iterator(); it.hasNext(); ) {
                Bitmap bitmap = it.next();
                synchronized (useThumbBmpList) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        it.remove();
                        useThumbBmpList.remove(bitmap);
                        continue;
                    }
                    if (!useThumbBmpList.contains(bitmap)) {
                        useThumbBmpList.add(bitmap);
                        return bitmap;
                    }
                }
            }
        }

        // The recycled bitmaps stay in thumbCacheBitmapList until the pruning loop drops them on a
        // later call.
        if (thumbCacheBitmapList.size() > MaterialTracks.thumbCaptureCacheSize) {
            synchronized (thumbCacheBitmapList) {
                List<Bitmap> recycles = new ArrayList<>();
                int delSize = thumbCacheBitmapList.size() - MaterialTracks.thumbCaptureCacheSize;
                for (int i = 0; i < delSize; ++i) {
                    recycles.add(thumbCacheBitmapList.get(i));
                }
                synchronized (useThumbBmpList) {
                    for (Bitmap bitmap : recycles) {
                        if (bitmap != null) {
                            synchronized (bitmap) {
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        }
                        useThumbBmpList.remove(bitmap);
                    }
                }

            }
        }

        Bitmap bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
        thumbCacheBitmapList.add(bitmap);
        useThumbBmpList.add(bitmap);

        return bitmap;
    }

    /**
     * Frees the pooled source, then opens a video through MediaSourcePool or takes the clip's own
     * texture media for other types. If no source results, previewSource stays null and the old
     * buffers and cacheFrame remain.
     */
    private synchronized void replacePlaySource(MediaClip item) {
        if (item == null) {
            return;
        }
        if (previewSource != null) {
            MediaSourcePool.getInstance().release(previewSource);
        }

        MediaPath mediaPath = item.getMediaPath();

        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            previewSource = MediaSourcePool.getInstance().obtainVideo(mediaPath);
        } else {
            previewSource = item.getTextureMedia();
        }
        if (previewSource == null) {
            return;
        }

        frameWidth = previewSource.getWidth();
        frameHeight = previewSource.getHeight();
        frameLineSizeWidth = previewSource.getFrameCount();



        yuvArray = new byte[3][];
        try {
            // Planes are allocated only for a positive area, with U and V each a quarter of Y:
            // 1920 by 1080 gives 2073600 and 518400 bytes. Otherwise the entries stay null and
            // getThumb skips decoding.
            if ((frameLineSizeWidth * frameHeight > 0)) {
                yuvArray[0] = new byte[frameLineSizeWidth * frameHeight];
                yuvArray[1] = new byte[Math.round(frameLineSizeWidth * frameHeight / 4.0f)];
                yuvArray[2] = new byte[Math.round(frameLineSizeWidth * frameHeight / 4.0f)];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }





        if (cacheFrame != null && !cacheFrame.isRecycled()) {
            cacheFrame.recycle();
            cacheFrame = null;
        }


        // Both sides are divided by the same whole factor, so the aspect ratio holds and the
        // shorter side lands near thumbWidth. For 1920x1080 and thumbWidth 63, raw = 1080/63 = 17,
        // giving 112 by 63. A frame shorter than thumbWidth gives raw 0, which is forced to 1.
        int min = Math.min(frameWidth, frameHeight);
        int raw = min / thumbWidth;


        if (raw <= 0) {
            raw = 1;
        }

        iconWidth = frameWidth / raw;
        iconHeight = frameHeight / raw;

        // When MaterialTracks.isLowPhone is set, each side is cut to 70% and truncated, so 112x63
        // becomes 78x44. Each side is then kept at 20 or more.
        if(MaterialTracks.isLowPhone){
            iconWidth*=.7f;
            iconHeight*=.7f;
        }

        if(iconWidth<20){
            iconWidth=20;
        }
        if(iconHeight<20){
            iconHeight=20;
        }

        iconYUVArray = new byte[Math.round(iconWidth * iconHeight * 3 / 2.0f)];
        iconRGBArray = new byte[iconWidth * iconHeight * 4];



        cacheFrame = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.RGB_565);

    }

    /**
     * Returns the .tmpb folder under the app cache directory, creating it if needed; cache writes,
     * reads and deletion all use it.
     */
    public String cachDir() {

        File cacheDir = new File(AppContextHolder.context.getCacheDir().getAbsolutePath() + "/.tmpb");

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir.getAbsolutePath();
    }

    /**
     * Lets getThumbBitmap hand the bitmap out again; bitmaps not marked in use are ignored.
     */
    public void freeThumbBitmap(Bitmap bitmap) {
        synchronized (useThumbBmpList) {
            if (useThumbBmpList.contains(bitmap)) {
                useThumbBmpList.remove(bitmap);
            }
        }
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    /**
     * After release, executorService is null, so nothing runs and listener is never called. A
     * failed render also skips the listener.
     */
    public void getVideoIcon(MediaClip item, int position, VideoIconCaptureResultListener listener) {
        if (executorService != null) {
            executorService.execute(() -> {
                synchronized (thumbVideoFrames) {
                    for (ThumbVideoFrame frame : thumbVideoFrames) {
                        if (frame.contains(item.getMediaPath().getPath(), position)) {
                            listener.onResult(frame);
                            return;
                        }
                    }
                }
                ThumbVideoFrame frame = getThumb(item, position * 5000);
                if (frame == null) {
                    return;
                }
                thumbVideoFrames.add(frame);
                listener.onResult(frame);
            });
        }
    }

    /**
     * Gives the lowercase hex MD5 of src's bytes, 32 characters, or "" for empty input. Each byte
     * is masked to 0..255 and padded, so 0x0a becomes "0a".
     */
    public String md5(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        String result = "";
        try {
            byte[] bt = MessageDigest.getInstance("MD5").digest(src.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int b : bt) {
                String s = Integer.toHexString(b & 0xff);
                if (s.length() == 1) s = "0" + s;
                sb.append(s);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    //释放所有资源，并rest
    public synchronized void release() {
        // Tasks still queued call the synchronized getThumb after this and get null.
        this.isRelease = true;
        thumbVideoFrames.clear();
        yuvArray = null;
        if (cacheFrame != null && !cacheFrame.isRecycled()) {
            cacheFrame.recycle();
            cacheFrame = null;
        }
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
        synchronized (thumbCacheBitmapList) {
            for (Bitmap b : thumbCacheBitmapList) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            thumbCacheBitmapList.clear();
        }
        synchronized (useThumbBmpList) {
            useThumbBmpList.clear();
        }

        // The next getInstance builds a new capturer.
        thumbVideoFrameCapture = null;

        // The cache files are deleted on a separate thread, so release does not wait on the disk.
        new Thread(() -> {
            deleteDir(cachDir());

        }).start();

    }


}
