/*
 * Produces a strip of eight preview bitmaps from the first video part of a VideoProject on a
 * background thread. startGripper records the listener, opens a VideoGrabber through setDataSource
 * and starts GripperRunnable. For each frame, GripperRunnable seeks and skips, decodes into the
 * shared pixs array, copies that into cacheFrame and scales it to showHeight. After the eighth
 * frame the grabber is stopped, released and nulled, and the listener gets the list on that worker
 * thread. draw reads showHeight while the thread runs, so setShowSize needs to run before
 * startGripper.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

/**
 * 获取一组时间轴 预览图的处理
 */
public class FramePreviewGripper {

    /**
     * Wrapped anew for each frame, so copyPixelsFromBuffer always starts reading at position zero.
     */
    private ByteBuffer pixsBuffer;
    private VideoProject videoProject;

    public FramePreviewGripper(VideoProject videoProject) {
        this.videoProject = videoProject;
    }

    public interface FrameGripperListener {
        void gripperFinish(List<Bitmap> bitmapList);
    }
    //------------- local parm --------------
    private FrameGripperListener frameGripperListener;
    /**
     * Reused frame-sized RGB_565 bitmap; its byte count matches pixs, which copyPixelsFromBuffer
     * needs.
     */
    private Bitmap cacheFrame;
    private int showWidth;
    private int showHeight;

    //-------------------------

    private VideoGrabber mFrameGrabber;
    /**
     * Raw frame bytes, two per pixel in RGB_565 layout, reallocated by each setDataSource to the
     * grabber's image size.
     */
    private byte[] pixs;
    private int curFrameNumber = 0;

    /**
     * Only showHeight is passed to scaleToFill; showWidth plays no part in the preview size here.
     */
    private Bitmap draw(Bitmap videoBmp) {
        return BitmapUtils.scaleToFill(videoBmp, showHeight);

    }

    //        右旋转，左旋转（不等比情况下）
    private Bitmap rotateBitmap(Bitmap origin, int alpha) {
        // A zero angle or null bitmap is returned untouched; otherwise origin is recycled and only
        // the rotated copy may be used afterwards.
        if ((alpha == 0) || origin == null) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Rotation pivots on the centre, e.g. 90 degrees on a 640x360 bitmap pivots at (320,180),
        // and createBitmap then yields a 360x640 result.
        matrix.setRotate(alpha, width / 2, height / 2);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        origin.recycle();

        return newBM;
    }

    private void setDataSource(String path) {
        try {
            // Any grabber left from an earlier run is stopped and released before a new one
            // replaces it.
            if (mFrameGrabber != null) {
                mFrameGrabber.stop();
                mFrameGrabber.release();
                mFrameGrabber = null;
            }


            mFrameGrabber = new VideoGrabber(path);

            mFrameGrabber.start();

            int imageWidth = mFrameGrabber.getImageWidth();
            int imageHeight = mFrameGrabber.getImageHeight();
            // Two bytes per pixel hold one RGB_565 frame, e.g. 1280x720 needs 1,843,200 bytes.
            pixs = new byte[imageWidth * imageHeight * 2];

            cacheFrame = Bitmap.createBitmap(imageWidth, imageHeight,
                    Bitmap.Config.RGB_565);


        } catch (Exception e) {
            // Errors are only printed, so startGripper still starts the thread afterwards.
            e.printStackTrace();
        }

    }

    public void seek(int frame){
        // Locks the same grabber that GripperRunnable holds, so an outside seek waits for a
        // running capture, while the call from run re-enters the lock it already owns. Targets
        // past the grabber's length are ignored.
        synchronized (mFrameGrabber) {
            if (frame<=mFrameGrabber.getLengthInFrames()) {
                try {
                    mFrameGrabber.setFrameNumber(frame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setShowSize(int width,int height){
        showWidth=width;
        showHeight=height;
    }

    public void startGripper(FrameGripperListener frameGripperListener) {
        this.frameGripperListener = frameGripperListener;
        // The grabber reads the first part's video. Each run releases it at the end, so every
        // start opens it again.
        setDataSource(videoProject.getVideoPart(0).getVideoSource().getVideoPath());
        Thread gripperThread = new Thread(new GripperRunnable());
        gripperThread.start();
    }

    // -------------- local logic -------

    private class GripperRunnable implements Runnable {

        @Override
        public void run() {
            // Capture, release and the listener callback all happen under this lock, so the
            // callback runs on this worker thread while the grabber's monitor is still held.
            synchronized (mFrameGrabber) {

                List<Bitmap> bitmapArrayList = new ArrayList<>();

                int bitmapNum = 8;
                int frameRate = 6;
                int skip = frameRate;


                // Starts at frame 30 when the project has at least 30 frames, otherwise at frame
                // 0.
                curFrameNumber = 0;
                if (curFrameNumber == 0
                        && videoProject.getLengthInFrames() >= 30) {
                    curFrameNumber = 30;
                }

                int count = 0;
                while (count < bitmapNum) {
                    seek(curFrameNumber);

                    // The six skipped frames equal skip, which is also subtracted from the length
                    // when the next target is computed.
                    for (int i = 0; i < 6; i++) {
                        mFrameGrabber.skipFrame();
                    }
                    mFrameGrabber.readFrameToArray(pixs);
                    pixsBuffer = ByteBuffer.wrap(pixs);

                    Log.i("MyData", " pixsle " + pixs.length+" curFrameNumber "+curFrameNumber);
                    cacheFrame.copyPixelsFromBuffer(pixsBuffer);
                    count++;
                    Bitmap onOutBmp = draw(cacheFrame);
                    // Null results from draw are dropped, so the list can hold fewer than eight
                    // bitmaps.
                    if (onOutBmp != null) {
                        bitmapArrayList.add(Bitmap.createBitmap(onOutBmp));
                    }
                    // Spaces later frames evenly with a floored step: for 806 project frames,
                    // (806-6)/8 = 100, so counts 1 to 7 seek to 100 through 700. The value for
                    // count 8 is computed but never used because the loop ends.
                    curFrameNumber=(videoProject.getLengthInFrames()-skip)/bitmapNum*count;

                }

                mFrameGrabber.stop();
                mFrameGrabber.release();
                mFrameGrabber = null;

                if (frameGripperListener != null) {
                    frameGripperListener.gripperFinish(bitmapArrayList);
                }

            }
        }
    }
}
