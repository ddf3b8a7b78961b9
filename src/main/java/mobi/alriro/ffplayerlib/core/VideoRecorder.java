/*
 * Renders a video project frame by frame and writes the frames, interleaved with audio steps,
 * through an FFmpegFrameRecorder into the output file. startCodeing starts two threads around a
 * one-slot blocking queue. The producer runs codeing, which decodes each part's frames, composes
 * them with draw and queues VIDEO elements, while synAudio queues AUDIO and CONFIGURE_FILTER
 * elements as the audio timeline catches up. The consumer takes elements in order and makes the
 * matching recorder call. A NONE element makes it call release. The constructor sizes the buffers
 * and starts the recorder, so it must run before startCodeing.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Process;

import app.AppContextHolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import app.bitmap.BitmapDecoder;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;
import mobi.alriro.ffplayerlib.resource.BlendFilterRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.ColorBackgroundRes;
import mobi.alriro.lib.resource.WBImageRes;

import app.blur.RenderScriptBlur;

public class VideoRecorder extends AbsRecorder {
    /**
     * Source of the part being encoded. It is replaced only when a part uses a different source,
     * and that replacement reallocates the frame buffers. The consumer thread also reads it for
     * CONFIGURE_FILTER.
     */
    private VideoSource nowVideoSource;
    private VideoPart nowVideoPart;//now read video part
    /**
     * The constructor creates this with capacity 1, so every put blocks until the consumer has
     * taken the previous element. At most one composed frame waits at a time, and elements are
     * recorded in the order they were queued.
     */
    private BlockingQueue<QueueElement> queue;
    private FFmpegFrameRecorder recorder;
    /**
     * Total project length in milliseconds, computed once in iniData as frame count times
     * frameWaitTime.
     */
    private long videoTime;
    /**
     * Milliseconds per frame of the first part's source; a 25 fps source gives 40.0.
     */
    private double frameWaitTime;
    private Paint paint;
    /**
     * Raw decoded frame: 4 bytes per pixel for ImageSource, 2 for other sources, sized from the
     * current source's width and height.
     */
    private byte[] pixs;
    private ByteBuffer pixsBuffer;
    /**
     * Volatile because stopCodeing and the error path clear it from other threads while the frame
     * and audio loops poll it. release reads it to choose between deleting the output and
     * reporting stop.
     */
    private volatile boolean codeFlag;//是否开始压缩
    private Thread coderThread;
    private Thread recorderThread;
    private boolean isChangeSource;
    private float afScale=1;
    /**
     * Current frame at source size. copyPixelsFromBuffer refills it from pixs on each frame, and
     * it is replaced by a transformed copy when the part is mirrored or flipped.
     */
    private Bitmap cacheFrame;
    private byte[] blendPixs;
    private ByteBuffer blendPixsBuffer;
    private BlendFilterRes blendFilterRes;
    /**
     * Output frame rate rounded to an int in iniData; divided by each part's frame rate to get
     * that part's speed.
     */
    private int frameRate;
    /**
     * Audio position as 1000 times the millisecond timeline. It is divided by 1000 wherever it is
     * compared with millisecond times such as fileTime.
     */
    private long audioTimestamp;
    private double sampleWaitTime;
    private long playAudioTime;
    Canvas canvas;
    /**
     * Source whose audio was queued most recently. Comparing against it lets synAudio reset a
     * source's sample read time once, when that source first plays.
     */
    private VideoSource lastPlayVideoSource=null;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the recorder. Every listener callback runs on that thread.
     */
    private Handler handler=new Handler();
    /**
     * RGB_565 copy of the composed output frame, 2 bytes per output pixel. The producer holds its
     * lock while filling it and cloning it into a queue element.
     */
    private byte[] cacheBmps;

    /**
     * Runs on the coder thread. It walks the parts in order, reads frameLength frames from each
     * part's source, composes each frame and queues it. Audio is synced every 300 frames and at
     * the end of each part. It finishes by queuing a NONE element even when codeFlag was cleared,
     * because cleared flags only make the loops stop early.
     */
    private void codeing() {
        // timestamp of the encoded frames, advanced by the part speed per frame
        double videoTimestamp = 0;
        // Posted so the listener runs on the handler's thread, not the coder thread.
        if(codingListener!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    codingListener.start();
                }
            });
        }
        int nowSumFrame = 0;
        // nowTime is the running millisecond timeline. It grows by frameWaitTime per encoded frame
        // and seeds audioTimestamp at each part start.
        nowTime=0;

        for (VideoPart part : videoProject.getVideoPartList()) {

            nowVideoPart = part;
            // On a source switch, the previous source is rewound to frame and audio 0 so that a
            // later part can seek it again. The buffers are then reallocated for the new source's
            // size.
            if (nowVideoSource != nowVideoPart.getVideoSource()) {
                if (nowVideoSource != null) {
                    nowVideoSource.seekFrame(0);
                    nowVideoSource.seekAudio(0);
                }
                nowVideoSource = nowVideoPart.getVideoSource();//得到影片源
                int width = nowVideoSource.getVideoWidth();
                int height = nowVideoSource.getVideoHeight();

                if(nowVideoSource instanceof ImageSource){
                    pixs = new byte[width * height * 4];
                }else {
                    pixs = new byte[width * height * 2];
                }
                cacheFrame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

                isChangeSource = true;

            }

            // Each part carries its own filter, so the filter is switched before any of its frames
            // are drawn.
            changeVideoFilter(nowVideoPart.getVideoPartFilters().getVideoFilter());

            // Video and audio are both moved to the part's first frame so they start together.
            nowVideoSource.seekFrame(part.getStartFrameIndex());
            nowVideoSource.seekAudio(part.getStartFrameIndex());

            int videoSumFrame = videoProject.getLengthInFrames();
            int frameLength = nowVideoPart.getFrameLength();//片段帧数

            // For example, an output rate of 30 and a part rate of 15 give 2.0, so videoTimestamp
            // advances by 2 for each frame of this part.
            float speed = frameRate / nowVideoPart.getFrameRate();     //此片段的速度

            // Aligns the audio clock to the part start: nowTime 4000 ms becomes 4000000.
            audioTimestamp = (long) (1000*nowTime);

            // Millisecond position of the part start; the targets handed to synAudio are measured
            // from it.
            long fileTime = (long) nowTime;

            // A frame that throws is skipped; the loop ends when frameLength frames are done or
            // codeFlag is cleared.
            for (int i = 0; codeFlag && i < frameLength; ) {
                try {
                    nowVideoSource.readFrameToArray(pixs);//读取帧
                    pixsBuffer = ByteBuffer.wrap(pixs);

                    cacheFrame.copyPixelsFromBuffer(pixsBuffer);
                    // setScale(-1,1) mirrors horizontally and postScale(1,-1) flips vertically, so
                    // both together turn the frame 180 degrees. The old bitmap is recycled once
                    // the transformed copy replaces it.
                    if(nowVideoPart.isMirror()||nowVideoPart.isFlip()){
                        Matrix matrix = new Matrix();
                        if (nowVideoPart.isMirror()) {
                            matrix.setScale(-1, 1);
                        }
                        if (nowVideoPart.isFlip()) {
                            matrix.postScale(1, -1);
                        }
                        Bitmap temp_bimap = cacheFrame;
                        cacheFrame = Bitmap.createBitmap(cacheFrame, 0, 0, cacheFrame.getWidth(), cacheFrame.getHeight(), matrix, true);
                        if (temp_bimap != null && !temp_bimap.isRecycled()) {
                            temp_bimap.recycle();
                        }
                    }

                    // Composes the frame into the output-sized bitmap, which the next block copies
                    // into cacheBmps.
                    draw(cacheFrame,nowSumFrame);

                    QueueElement previewItem = new QueueElement();

                    synchronized (cacheBmps) {
                        ByteBuffer buffer = ByteBuffer.wrap(cacheBmps);

                        cacheBitamp.copyPixelsToBuffer(buffer);
                        previewItem.mediaType = QueueElement.VIDEO;
                        // Every VIDEO element carries its own copy of cacheBmps, so rendering
                        // the next frame cannot overwrite a frame still waiting in the queue.
                        previewItem.bytes = cacheBmps.clone();
                        previewItem.timestamp = videoTimestamp;
                    }
                    // Blocks while the consumer still holds the previous element in the one-slot
                    // queue.
                    queue.put(previewItem);

                    i++;      //此片段帧
                    nowSumFrame++;
                    videoTimestamp += speed;
                    nowTime += frameWaitTime;
                    if(codingListener!=null){
                        // Copied to a local so the Runnable captures this frame's count. Progress
                        // is in thousandths: frame 150 of 600 posts 250.
                        int nowFrame=nowSumFrame;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                codingListener.codingProgress(Math.round(nowFrame/(float)videoSumFrame*1000));
                            }
                        });
                    }
                    // A mid-part audio catch-up. With i at 300 and 40 ms per frame, audio is
                    // synced up to fileTime + 12000 ms.
                    if ((i % 300) == 0) {
                        synAudio((long) (fileTime + i * nowVideoPart.getFrameWaitTime()));//同步音频

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    i++;
                }
            }
            // Moves fileTime to the end of the part so the sync below fills audio up to the part's
            // end.
            fileTime = (long) (fileTime + nowVideoPart.getLengthInTime());     //文件同步时间

            // A failure here is only logged, so the next part is still encoded.
            try {
                synAudio(fileTime);//同步音频
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // End marker; the consumer calls release when it takes this element.
        QueueElement previewItem = new QueueElement();
        previewItem.mediaType = QueueElement.NONE;
        try {
            queue.put(previewItem);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private Bitmap bgBitmap;
    /**
     * Clears the output canvas to black and works out the rotation, aspect-fit scale and centering
     * for the frame. When the project scale differs from the source's, it paints the background.
     * It then applies the filters, draws the frame and lets onDraw add overlays on top.
     * currentTime is not read here.
     */
    private void draw(Bitmap cacheFrame, int currentTime){
        if(cacheFrame==null){
            return;
        }

        // The output bitmap and its canvas are created on the first call at output size and reused
        // for every later frame.
        if(cacheBitamp ==null) {
            cacheBitamp = Bitmap.createBitmap(outImageWidth, outImageHeight, Bitmap.Config.RGB_565);
            canvas = new Canvas(cacheBitamp);
        }

        canvas.drawColor(Color.BLACK);
        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int wid = canvas.getWidth();
        int hei = canvas.getHeight();
        int width = cacheFrame.getWidth();
        int height = cacheFrame.getHeight();
        float frameWidth = width;
        float frameHeight = height;
        Matrix matrix = new Matrix();
        // Source rotation and part rotation add up; for example 90 plus 180 gives 270.
        int degrees = nowVideoSource.getRotate() + nowVideoPart.getRotate();


        // True exactly when degrees is a multiple of 180, including 0. Only in the other case are
        // the width and height swapped and a rotation added.
        boolean isRotate90 = (degrees == 0 || degrees % 180 == 0) ? true : false;

        // After a quarter turn the frame's visible width is its height, so the fit below uses the
        // swapped size.
        if (!isRotate90) {
            float temp = frameHeight;
            frameHeight = frameWidth;
            frameWidth = temp;
        }
        if (!isRotate90) {
            matrix.postRotate(degrees);
            // A 90 degree turn about the origin moves the frame into negative x and a 270 degree
            // turn into negative y; shifting by the swapped width or height brings it back.
            if (((degrees % 360) + 360) % 360 == 270) {
                matrix.postTranslate(0, frameHeight);
            } else {
                matrix.postTranslate(frameWidth, 0);
            }
        }


        // Fits the whole frame inside the canvas. A 720x1280 canvas has ratio 1.78, and a
        // 1920x1080 frame has ratio 0.5625. Because 1.78 is larger, xrate is 1920/720 = 2.667,
        // which inverts to 0.375. The frame is drawn 720x405, and the translate below shifts it
        // down by (1280 - 405) / 2 = 437.5.
        float xrate;
        if (((float) hei / (float) wid) > (frameHeight / frameWidth)) {
            xrate = frameWidth / (float) wid;
        } else {
            xrate = frameHeight / (float) hei;
        }
        xrate = 1 / xrate;
        matrix.postScale(xrate, xrate);


        matrix.postTranslate((wid - frameWidth * xrate) / 2, (hei - frameHeight * xrate) / 2);


        // A background is prepared only when the project aspect differs from the source aspect,
        // because only then does the fitted frame leave part of the canvas uncovered.
        if(videoProject.getVideoScale()!= nowVideoSource.getScale()){
            WBImageRes backgroundRes = videoProject.getBackgroundRes();
            if(backgroundRes instanceof BlurBackgroundRes){
                // The blurred background is rebuilt on every frame from a 200x200 center crop of
                // the current frame. It is then rotated like the frame when degrees is not a
                // multiple of 180.
                Bitmap small = BitmapDecoder.cropCenter(cacheFrame, 200, 200);
                Bitmap bg = RenderScriptBlur.blur(AppContextHolder.context, small, 5);
                if (small != null && !small.isRecycled()) {
                    small.recycle();
                }
                bgBitmap=bg;
                if(!isRotate90){
                    Matrix m = new Matrix();
                    m.postRotate(degrees);
                    Bitmap temp = bgBitmap;
                    bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), m, true);
                    if (!temp.isRecycled()) {
                        temp.recycle();
                    }
                }

            }else
            if(backgroundRes instanceof ColorBackgroundRes){
                ColorBackgroundRes res=  (ColorBackgroundRes)backgroundRes;
                // Color and shader backgrounds paint straight onto the canvas, and bgBitmap is
                // nulled so no image background is drawn over them.
                canvas.drawColor(res.getColor());
                bgBitmap=null;
            }else
            if(backgroundRes instanceof BgShaderColorImageRes){
                BgShaderColorImageRes res=  (BgShaderColorImageRes)backgroundRes;
                res.drawInCanvas(canvas);
                bgBitmap=null;
            }else{
                // An image background is loaded once as a mutable ARGB_8888 copy and reused until
                // it is recycled.
                if(bgBitmap==null||bgBitmap.isRecycled()){
                    bgBitmap= backgroundRes.getLocalImageBitmap().copy(Bitmap.Config.ARGB_8888,true);
                }
            }
        }
        if(bgBitmap!=null) {
            onDrawBgInCanvas(canvas, bgBitmap);
        }
        // The filters run after the background is painted, so they change only the frame bitmap,
        // which is then drawn with the fit matrix.
        cacheFrame= onDrawFilter(cacheFrame,false);
        cacheFrame=onDrawFilterEffect(cacheFrame,false);
        canvas.drawBitmap(cacheFrame, matrix, paint);
        onDraw(canvas);
    }



    public static interface ImageListener {
        public void onUpdate(Bitmap bitmap);
    }

    /**
     * Set by startCodeing; every call on it is posted to handler.
     */
    VideoCodingListener codingListener;


    /**
     * Resolution levels accepted by getRecorderParameter.
     */
    public class CONSTANTS {

        public static final int RESOLUTION_HIGH_VALUE = 2;
        public static final int RESOLUTION_MEDIUM_VALUE = 1;
        public static final int RESOLUTION_LOW_VALUE = 0;
    }

    /**
     * Bundle of encoding settings. AAC_SUPPORTED is static and is read only in the constructor, so
     * changing it affects only instances created afterwards.
     */
    public static class RecorderParameters {

        private static boolean AAC_SUPPORTED = true;

        public static boolean isAAC_SUPPORTED() {
            return AAC_SUPPORTED;
        }

        public static void setAAC_SUPPORTED(boolean aAC_SUPPORTED) {
            AAC_SUPPORTED = aAC_SUPPORTED;
        }

        private String videoOutputFormat;
        private int videoCodec;
        private int videoFrameRate = 30;
        private int videoQuality = 2;
        private int audioCodec;
        private int audioChannel = 1;
        private int audioBitrate = 96 * 1000;
        private int videoBitrate = 3500 * 1000;
        private int audioSamplingRate;


        public RecorderParameters() {
            // With AAC the defaults are 44100 Hz and mp4; without it they are 8000 Hz and 3gp.
            audioSamplingRate = AAC_SUPPORTED ? 44100 : 8000;
            videoOutputFormat = AAC_SUPPORTED ? "mp4" : "3gp";
        }

        /**
         * @return the videoOutputFormat
         */
        public String getVideoOutputFormat() {
            return videoOutputFormat;
        }

        /**
         * @param videoOutputFormat
         *            the videoOutputFormat to set
         */
        public void setVideoOutputFormat(String videoOutputFormat) {
            this.videoOutputFormat = videoOutputFormat;
        }

        /**
         * @return the videoCodec
         */
        public int getVideoCodec() {
            return videoCodec;
        }

        /**
         * @param videoCodec
         *            the videoCodec to set
         */
        public void setVideoCodec(int videoCodec) {
            this.videoCodec = videoCodec;
        }

        /**
         * @return the videoFrameRate
         */
        public int getVideoFrameRate() {
            return videoFrameRate;
        }

        /**
         * @param videoFrameRate
         *            the videoFrameRate to set
         */
        public void setVideoFrameRate(int videoFrameRate) {
            this.videoFrameRate = videoFrameRate;
        }

        /**
         * @return the videoQuality
         */
        public int getVideoQuality() {
            return videoQuality;
        }

        /**
         * @param videoQuality
         *            the videoQuality to set
         */
        public void setVideoQuality(int videoQuality) {
            this.videoQuality = videoQuality;
        }

        /**
         * @return the audioCodec
         */
        public int getAudioCodec() {
            return audioCodec;
        }

        /**
         * @param audioCodec
         *            the audioCodec to set
         */
        public void setAudioCodec(int audioCodec) {
            this.audioCodec = audioCodec;
        }

        /**
         * @return the audioChannel
         */
        public int getAudioChannel() {
            return audioChannel;
        }

        /**
         * @param audioChannel
         *            the audioChannel to set
         */
        public void setAudioChannel(int audioChannel) {
            this.audioChannel = audioChannel;
        }

        /**
         * @return the audioBitrate
         */
        public int getAudioBitrate() {
            return audioBitrate;
        }

        /**
         * @param audioBitrate
         *            the audioBitrate to set
         */
        public void setAudioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
        }

        /**
         * @return the videoBitrate
         */
        public int getVideoBitrate() {
            return videoBitrate;
        }

        /**
         * @param videoBitrate
         *            the videoBitrate to set
         */
        public void setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
        }

        /**
         * @return the audioSamplingRate
         */
        public int getAudioSamplingRate() {
            return audioSamplingRate;
        }

        /**
         * @param audioSamplingRate
         *            the audioSamplingRate to set
         */
        public void setAudioSamplingRate(int audioSamplingRate) {
            this.audioSamplingRate = audioSamplingRate;
        }

    }





    /**
     * High sets 128 kbps audio and quality 1, medium 128 kbps and quality 10, low 96 kbps and
     * quality 20. Any other value keeps the defaults of 96 kbps and quality 2.
     */
    public static RecorderParameters getRecorderParameter(int resolution) {
        RecorderParameters parameters = new RecorderParameters();
        if (resolution == CONSTANTS.RESOLUTION_HIGH_VALUE) {
            parameters.setAudioBitrate(128 * 1000);
            parameters.setVideoQuality(1);
        } else if (resolution == CONSTANTS.RESOLUTION_MEDIUM_VALUE) {
            parameters.setAudioBitrate(128 * 1000);
            parameters.setVideoQuality(10);
        } else if (resolution == CONSTANTS.RESOLUTION_LOW_VALUE) {
            parameters.setAudioBitrate(96 * 1000);
            parameters.setVideoQuality(20);
        }
        return parameters;
    }

    /**
     * iniData already starts the recorder here, so construction opens the output file before any
     * coding begins.
     */
    public VideoRecorder(VideoProject videoProject){
        this.videoProject=videoProject;
        iniData();
        queue = new LinkedBlockingDeque<>(1);
    }

    /**
     * Sets up from the first part's source: rewinds every distinct source, sizes the buffers, and
     * derives the output size and timing. It then configures and starts the recorder. The project
     * must have at least one part, because part 0 is read unchecked.
     */
    private void iniData(){
        paint = new Paint();
        videoProject.createVideoPath();
        nowVideoPart=videoProject.getVideoPart(0);
        nowVideoSource=nowVideoPart.getVideoSource();

        // indexOf compares with equals, so each source shared by several parts is rewound once.
        List<VideoSource> videoSources = new ArrayList<>();
        for (VideoPart part : videoProject.getVideoPartList()) {
            if (videoSources.indexOf(part.getVideoSource()) < 0) {
                videoSources.add(part.getVideoSource());
            }
        }
        for (VideoSource videoSource : videoSources) {
            videoSource.seekFrame(0);
            videoSource.seekAudio(0);

        }

        int width = nowVideoSource.getVideoWidth();
        int height = nowVideoSource.getVideoHeight();
        // A source that reports no size gets 100x100 buffers, so the allocations below never have
        // zero length.
        if(width<=0||height<=0){
            width=100;
            height=100;
        }

        if(nowVideoSource instanceof ImageSource){
            pixs = new byte[width * height * 4];
        }else {
            pixs = new byte[width * height * 2];
        }

        cacheFrame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        // Timing comes from the first source only. At 25 fps each frame is 40 ms, so 750 frames
        // give videoTime 30000.
        frameWaitTime = 1000.0 / nowVideoSource.getFrameRate();
        videoTime = Math.round(videoProject.getLengthInFrames() * frameWaitTime);


        VideoOutputSize outputSize = videoProject.getOutputSize();
        float scale = videoProject.getVideoScale();
        // The output width setting is the short side. Width 720 with scale 1.777 gives 1279x720,
        // and scale 0.5625 gives 720x1280.
        if (scale > 1) {

            outImageWidth = (int) (outputSize.width * scale);
            outImageHeight =  outputSize.width;
        } else {
            outImageHeight = (int) (outputSize.width / scale);
            outImageWidth = outputSize.width;
        }

        // the encoder needs sizes that are multiples of 16
        if (outImageWidth % 16 > 0) {
            // Rounds to the nearest multiple, so it can go up or down: 1279 becomes round(79.94) *
            // 16 = 1280, and 1000 becomes round(62.5) * 16 = 1008.
            outImageWidth = Math.round(outImageWidth / 16.0f) * 16;
        }
        if (outImageHeight % 16 > 0) {
            outImageHeight = Math.round(outImageHeight / 16.0f) * 16;
        }

        if (blendFilterRes != null && blendFilterRes.getName()!="Original") {
            loadBlendVideo();
        }

        changeVideoFilter(videoProject.getVideoPart(0).getVideoPartFilters().getVideoFilter());
        // Two bytes per output pixel, matching the RGB_565 output bitmap, so copyPixelsToBuffer
        // fills it exactly.
        cacheBmps = new byte[outImageWidth* outImageHeight*2];

        // Left at 0 for a source without samples. putAudioSample then never advances
        // audioTimestamp, and synAudio stops after 20 rounds without progress.
        if(nowVideoSource.getLengthInSamples()>0) {
            sampleWaitTime =(nowVideoSource.getLengthInTime() / nowVideoSource.getLengthInSamples());
        }

        recorder = new FFmpegFrameRecorder(videoProject.getVideoOutPath(),outImageWidth,outImageHeight);
        int samples=44100;
        // -1 samples marks a source with no audio. The recorder then keeps 44100 Hz and gets no
        // audio grabber.
        if(nowVideoSource.getLengthInSamples()!=-1) {
             samples=nowVideoSource.getSampleRate();
            recorder.setAudioGrabber(nowVideoSource.getmAudioGrabber());
        }
        recorder.setSampleRate(samples);


        // Rounds to the nearest whole rate, so 29.97 becomes 30.
        int frameRate = (int) (nowVideoSource.getFrameRate() + 0.5f);
        this.frameRate = frameRate;
        recorder.setFrameRate(frameRate);
        recorder.setVideoBitrate(videoProject.getOutBitrate());//设置比特率
        recorder.setVideoQuality( outputSize.quality);
        recorder.setAudioQuality(6);
        // The recorder must be started before the consumer thread makes any record call.
        recorder.startUnsafe();
    }




    /**
     * Queues an AUDIO marker that carries no data; the consumer's recordAudio call does the
     * recording. Each call moves the audio clock forward by sampleWaitTime.
     */
    private void putAudioSample() {
       QueueElement previewItem = new QueueElement();
        previewItem.mediaType = QueueElement.AUDIO;
        try {
            queue.put(previewItem);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        audioTimestamp+=sampleWaitTime;
    }


    /**
     * Queues audio rounds until the audio clock in milliseconds passes fileTime, codeFlag is
     * cleared, or 20 rounds in a row fail to advance the clock. Each round updates the mix
     * sources, volume and speed for the current time before queuing one AUDIO element.
     */
    private void synAudio(long fileTime)throws Exception{

        // j counts rounds in a row in which the audio timestamp did not advance
        for(int j=0;codeFlag&&(audioTimestamp/1000<=fileTime)&&j<20;){
            long lastTimestamp = audioTimestamp;

            // Starts from a clone of the current mix. The first audio part that covers the current
            // time is kept, or added if absent. The break means only one added part is matched per
            // round, and every clone left over is removed from the mix.
            List<AudioSource> audioSources=nowVideoSource.getCloneMixAudios();
            for (int i = 0; i < videoProject.getAudioPartSize(); i++) {
                AudioPart audioPart = videoProject.getAudioPart(i);
                if (audioPart != null && audioPart.contains(audioTimestamp / 1000)) {
                    audioPart.syncAudioVolume();
                    audioPart.syncAudioSpeed();
                    audioPart.syncMainMaxAudio(nowVideoPart);
                    AudioSource audioSource= audioPart.getAudioSource();
                    if(audioSources.contains(audioSource)){
                        audioSources.remove(audioSource);
                    }else{
                        nowVideoSource.addMixAudioSource(audioSource);
                    }
                    break;
                }
            }
            for(AudioSource source:audioSources){
                nowVideoSource.delMixAudioSource(source);
            }
            nowVideoPart.syncAudioVolume();
            nowVideoPart.syncAudioSpeed();
            nowVideoSource.syncMixAudio();

           // Queued ahead of this round's AUDIO element, so the consumer reconfigures the audio
           // filters before it records that sample.
           if(nowVideoPart.checkAudioStatusChanges()){
              putConfigureFilter();
           }


            // Unlike the mix update above, every covering part is seeked here, then the main part,
            // all to the current audio time in milliseconds.
            for(int i=0;i<videoProject.getAudioPartSize();i++){
                AudioPart audioPart=videoProject.getAudioPart(i);
                if(audioPart!=null&&audioPart.contains(audioTimestamp/1000)){
                    audioPart.seekAudioByTime(audioTimestamp/1000);
                }
            }
            nowVideoPart.seekAudioByTime(audioTimestamp/1000);
            if(nowVideoSource!=lastPlayVideoSource){
                nowVideoSource.resetSysReadSamplesTime();
            }
            lastPlayVideoSource=nowVideoSource;
            putAudioSample();
            if(lastTimestamp==audioTimestamp){
                j++;
            }else{
                j=0;
            }


        }

    }

    /**
     * Total project length in milliseconds.
     */
    public long getLengthInTime(){
        return videoTime;
    }

    public VideoSource getNowVideoSource(){
        return nowVideoSource;
    }


    /**
     * Blocks while the queue is full; the consumer reconfigures the current source's audio filters
     * when it takes this element.
     */
    public void putConfigureFilter(){
        QueueElement previewItem = new QueueElement();
        previewItem.mediaType = QueueElement.CONFIGURE_FILTER;
        try {
            queue.put(previewItem);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }



    /**
     * mediaType selects the consumer's action; bytes and timestamp are used only by VIDEO. Because
     * the default is NONE, a new element with no type set acts as the end marker.
     */
    public static class QueueElement {

        public static final int VIDEO = 1;
        public static final int AUDIO = 2;
        public static final int NONE = 3;
        public static final int CONFIGURE_FILTER = 4;
        public int mediaType = NONE;
        public double timestamp;
        public byte[] bytes;

    }


    @Override
    public void release(){
        if(recorder!=null){
            recorder.stop();
            recorder=null;
        }
        List<VideoSource> videoSources = new ArrayList<>();
        for (VideoPart part : videoProject.getVideoPartList()) {
            if (videoSources.indexOf(part.getVideoSource()) < 0) {
                videoSources.add(part.getVideoSource());
            }
        }
        for (VideoSource videoSource : videoSources) {
            videoSource.seekFrame(0);
            videoSource.seekAudio(0);

        }
        if (videoProject.getMusicPartSize() > 0) {
            for(AddMusicPart addMusic : videoProject.getMusicPartList()) {
                if (addMusic.getAudioPartList() != null && addMusic.getAudioPartList().size() > 0) {
                    ((AudioPart) addMusic.getAudioPartList().get(0)).getAudioSource().seekTime(0);
                }
            }
        }
        if(!codeFlag) {
            String path = videoProject.getVideoOutPath();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }else{
            if(codingListener!=null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        codingListener.stop();
                    }
                },3000);

            }

        }
        codeFlag=false;

    }

    @Override
    public void startCodeing(VideoCodingListener listener) {
        codingListener=listener;
        codeFlag = true;
        coderThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The Android call sets the Linux thread priority; setPriority below sets the Java
                // priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);

                try {
                    codeing();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The run failed, so release() deletes the partial file instead of reporting
                    // stop(), and the listener is told.
                    if (codeFlag && codingListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                codingListener.onError();
                            }
                        });
                    }
                    // The default element is NONE, so the consumer releases. With codeFlag already
                    // false, release deletes the partial file.
                    codeFlag = false;
                    QueueElement endItem = new QueueElement();
                    try {
                        queue.put(endItem);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }, "VideoCodeingThread");
        coderThread.setPriority(Thread.MAX_PRIORITY);
        coderThread.start();

        recorderThread=new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a NONE element ends the loop. An interrupted take is logged and the loop
                // takes again.
                while (true) {
                    try {
                        QueueElement previewItem = queue.take();
                        if(previewItem.mediaType == QueueElement.NONE){
                            VideoRecorder.this.release();
                            break;
                        }else  if(previewItem.mediaType == QueueElement.VIDEO){

                            synchronized(previewItem.bytes) {
                                // Math.round on a double yields a long timestamp, so 2.5 is
                                // recorded as 3.
                                recorder.recordImage(previewItem.bytes,Math.round(previewItem.timestamp));
                            }
                        }else  if(previewItem.mediaType == QueueElement.AUDIO){
                            // Audio recording and filter reconfiguration both take the recorder's
                            // lock.
                            synchronized(recorder) {
                                recorder.recordAudio();
                            }
                        }else  if(previewItem.mediaType == QueueElement.CONFIGURE_FILTER){
                            synchronized(recorder){
                                nowVideoSource.configureAudioFilters();
                                nowVideoSource.resetSysReadSamplesTime();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recorderThread.setPriority(Thread.MAX_PRIORITY);
        recorderThread.start();
    }


    @Override
    public void stopCodeing(){
        // Only clears the flag. The frame and audio loops exit at their next check and NONE is
        // still queued, so release runs and deletes the output file.
        codeFlag = false;
    }

    private void loadBlendVideo() {
    }

}
