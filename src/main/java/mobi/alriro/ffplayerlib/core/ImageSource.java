/*
 * Presents one still image as a video source whose every frame is the same picture. setDataSource
 * stores the URI and calls synPicPartState. That decodes the image at a size chosen from the
 * screen width, crops it to multiples of 16 in an RGB_565 bitmap, saves it as a YUV file keyed
 * from the URI and records size and aspect ratio. The cached pixels are then dropped, and
 * readFrameToArray and readFrameYUV reload them lazily from that file, returning RGB_565 or
 * separate Y, U and V planes. Seeks succeed without moving, and the source reports no audio.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;

import com.libyuv.util.YuvUtil;

import util.DensityUtil;

import app.AppContextHolder;

import media.BitmapLoader;
import media.YuvFiles;

/**
 * 图片源
 */
public class ImageSource extends VideoSource {

    private int imageHeight;
    private int imageWidth;
    private float bmpScale;
    /**
     * 25 is 1000 divided by the fixed rate of 40 that getFrameRate reports.
     */
    private double frameWaitTime = 25;
    /**
     * I420 data from the saved YUV file, w*h*3/2 bytes; null until the first read after setup or
     * release.
     */
    private byte[] imagePixs;
    /**
     * Key of the saved YUV file; stays null until a decode succeeds.
     */
    private String bmpName;

    public String getBmpName() {
        return bmpName;
    }

    private String imageUri;

    /**
     * Decodes straight from the URI rather than the YUV file, using the larger of the two targets
     * as the size limit.
     */
    public Bitmap getIconImage(int targetWidth, int targetHeight) {

        final Uri uri = Uri.parse(imageUri);

        return BitmapLoader.loadBitmap(AppContextHolder.context, uri, Math.max(targetWidth, targetHeight));
    }

    /**
     * Maps the screen width to a decode size through fixed steps, e.g. a 720 px screen gets 540
     * and a 1080 px screen falls through to 800.
     */
    public int getImageQuality() {
        if (DensityUtil.getScreenWidth(AppContextHolder.context) <= 480) {
            return 300;
        }
        if (DensityUtil.getScreenWidth(AppContextHolder.context) <= 540) {
            return 400;
        }
        if (DensityUtil.getScreenWidth(AppContextHolder.context) <= 640) {
            return 480;
        }
        if (DensityUtil.getScreenWidth(AppContextHolder.context) <= 720) {
            return 540;
        }
        if (DensityUtil.getScreenWidth(AppContextHolder.context) <= 960) {
            return 720;
        }
        return 800;
    }

    @Override
    public int getLineSizeWidth() {
        return imageWidth;
    }

    @Override
    public synchronized int getVideoWidth() {
        return imageWidth;
    }

    @Override
    public synchronized int getVideoHeight() {
        return imageHeight;
    }

    @Override
    public float getFrameRate() {
        // 图片默认给一个固定帧率
        return 40;
    }

    @Override
    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    /**
     * A picture has no audio samples; setDataSource also marks the source as having no audio.
     */
    @Override
    public int getLengthInSamples() {
        return -1;
    }

    @Override
    public String getVideoPath() {
        return imageUri;
    }

    /**
     * Every frame is the same image, so a seek succeeds without changing anything.
     */
    @Override
    public synchronized boolean seekFrame(int position) {
        return true;
    }

    @Override
    public synchronized boolean seekAudio(int frameNumber) {
        return true;
    }

    @Override
    public boolean seekAudioByTime(long frameNumber) {
        return false;
    }

    @Override
    public synchronized void skipFrame() {
    }

    @Override
    public void setMixAudio(AudioSource requestAudioSource) {

    }

    @Override
    public synchronized void readFrameToArray(byte[] pixels) {

        // The first read after setup or release reloads the file and takes width and height from
        // what was actually saved.
        if (imagePixs == null) {
            Point s = new Point();
            imagePixs = YuvFiles.readYuv(bmpName, s);
            imageWidth = s.x;
            imageHeight = s.y;
        }

        int w = imageWidth, h = imageHeight;
        // RGB_565 needs two bytes per pixel; a null or smaller buffer, or a missing file, leaves
        // pixels untouched.
        if (pixels != null && imagePixs != null && pixels.length >= w * h * 2) {
            YuvUtil.I420Torgb565(imagePixs, pixels, w, h);
        }
    }

    @Override

    public synchronized void readFrameYUV(byte[][] yuvPlanes) {

        if (imagePixs == null) {
            Point s = new Point();
            imagePixs = YuvFiles.readYuv(bmpName, s);
            imageWidth = s.x;
            imageHeight = s.y;
        }

        int w = imageWidth, h = imageHeight;

        // I420 holds w*h luma bytes and then a quarter of that each for U and V, e.g. 992x640
        // gives a 634880-byte Y plane and 158720 bytes each for U at offset 634880 and V at
        // 793600.
        if (yuvPlanes != null && yuvPlanes[0] != null && yuvPlanes[1] != null && yuvPlanes[2] != null
                && imagePixs != null && imagePixs.length >= w * h * 3 / 2) {
            synchronized (imagePixs) {
                int planeLen = w * h, chromaLen = (int) (planeLen / 4f);
                // Each plane is copied only if its destination is large enough, so an undersized
                // plane is skipped while the others are still filled.
                if (imagePixs != null && yuvPlanes[0].length >= planeLen)
                    System.arraycopy(imagePixs, 0, yuvPlanes[0], 0, planeLen);
                if (imagePixs != null && yuvPlanes[1].length >= chromaLen)
                    System.arraycopy(imagePixs, planeLen, yuvPlanes[1], 0, chromaLen);
                if (imagePixs != null && yuvPlanes[2].length >= chromaLen)
                    System.arraycopy(imagePixs, planeLen + chromaLen, yuvPlanes[2], 0, chromaLen);
            }
        }
    }

    @Override
    public void release() {
        // Only the cached array is dropped; the YUV file and bmpName remain, so the next read
        // loads the file again.
        imagePixs = null;
    }

    @Override
    public void setDataSource(String imagePath) {
        this.imageUri = imagePath;
        hasInit = true;
        synPicPartState();

        isNoneAudio = true;
    }

    public synchronized void synPicPartState() {


        // 释放已经生成的
        if (bmpName != null)
            YuvFiles.deleteYuv(bmpName);

        // The decode size limit comes from the screen width through getImageQuality.
        int decodeScreenWidth = getImageQuality();

        final Uri uri = Uri.parse(imageUri);
        Bitmap decodeBmp = BitmapLoader.loadBitmap(AppContextHolder.context, uri, decodeScreenWidth);

        // A failed or empty decode still marks the source as initialised and leaves the earlier
        // size fields as they were.
        if (decodeBmp == null || decodeBmp.getWidth() <= 0 || decodeBmp.getHeight() <= 0) {
            hasInit = true;
            return;
        }

        decodeScreenWidth = decodeBmp.getWidth();
        int decodeScreenHeight = decodeBmp.getHeight();

        // 宽高取16的倍数
        if (decodeScreenWidth % 16 > 0) {
            // Rounds to a multiple of 16 that never exceeds the decoded size: for w = 16q + r, r
            // below 8 gives 16(q-1) and r of 8 or more gives 16q. So 1000 becomes 992 and 1020
            // becomes 1008.
            decodeScreenWidth = Math.round((decodeScreenWidth / 16f - 1)) * 16;
        }
        if (decodeScreenHeight % 16 > 0) {
            decodeScreenHeight = Math.round((decodeScreenHeight / 16f - 1)) * 16;
        }

        // Sizes that round to zero or below, such as anything under 16, stop here.
        if (decodeScreenHeight <= 0 || decodeScreenWidth <= 0) {
            hasInit = true;
            return;
        }
        final Bitmap bmp = Bitmap.createBitmap(decodeScreenWidth, decodeScreenHeight, Bitmap.Config.RGB_565);

        final Canvas canvas = new Canvas(bmp);
        // Drawing at the origin into the smaller bitmap crops the right and bottom edges to the
        // rounded size; the decoded bitmap is recycled because only the copy is kept.
        canvas.drawBitmap(decodeBmp, 0, 0, null);
        if (!decodeBmp.isRecycled()) {
            decodeBmp.recycle();
        }

        String bmpKey;

        // The key is the URI text from its last slash onward, slash included, e.g. a/b/photo.jpg
        // gives /photo.jpg. Text with no slash is used whole, and text of one character or less
        // uses the bitmap's hash code.
        if (uri.toString() == null || uri.toString().length() <= 1) {
            bmpKey = String.valueOf(bmp.hashCode());
        } else {
            String uriPath = uri.toString();
            int uriLegnth = uriPath.length();

            int lastXieganIndex = uriPath.lastIndexOf("/");
            if (lastXieganIndex < 0) {
                lastXieganIndex = 0;
            }

            bmpKey = uriPath.substring(lastXieganIndex, uriLegnth);
        }

        // Saves the cropped RGB_565 bitmap as the YUV file the read methods load.
        YuvFiles.saveAsYuv(bmpKey, bmp);

        // The parent's video size fields and this class's image fields both take the cropped size.
        videoWidth = bmp.getWidth();
        videoHeight = bmp.getHeight();

        imageWidth = bmp.getWidth();
        imageHeight = bmp.getHeight();

        // Width over height, e.g. 992x640 gives 1.55, stored both here and in the parent's scale
        // field.
        float scale = (float) bmp.getWidth() / bmp.getHeight();

        bmpName = bmpKey;

        bmpScale = scale;
        this.scale = bmpScale;

        // Clears pixels cached from an earlier file, so the next read loads the new one.
        release();

        hasInit = true;
    }
}
