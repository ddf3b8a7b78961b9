/*
 * Renders a project's still pictures into video frames and feeds them, along with music samples,
 * to a hardware encoder that writes the output file. The constructor sizes the output and creates
 * the encoder. startCodeing then starts a recorder thread, which prepares the encoder and starts a
 * coder thread. The coder thread draws each frame off-screen and puts frame bitmaps and audio
 * samples into a one-slot queue. The recorder thread takes them in order and encodes them. A final
 * NONE element makes the recorder thread call release, which resets sources and either keeps or
 * deletes the file depending on codeFlag.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.player.VideoShowHandler;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.util.ReusablePixelBuffer;

//画面成像方式
public class  PicRecorder2 extends AbsRecorder {
    private Canvas canvas;
    private Paint paint;
    VideoCodingListener codingListener;
    /**
     * Set true just before the coder thread starts. Cleared by stopCodeing, fail and release,
     * which ends the frame loop; release reads it to decide whether the output file is kept.
     */
    private volatile boolean codeFlag;
    /**
     * Created without a Looper argument, so listener callbacks run on the thread that constructed
     * this recorder, not on the coder or recorder thread.
     */
    private Handler handler=new Handler();
    private long videoTime;//视频的长度（时间）
    private MediaCodecRecorder recorder;
    private ReusablePixelBuffer pixelBuffer;
    private Thread coderThread,recorderThread;
    private int frameRate;//帧率
    private int picWidth,picHeight;
    private double frameWaitTime;//两帧间隔时间
    /**
     * Milliseconds per audio sample read, taken from the current audio source. It stays 0 until a
     * source reports a sample count, and the audio step falls back to frameWaitTime while it is 0.
     */
    private double sampleWaitTime;
    private ByteBuffer yBuffer,uBuffer,vBuffer;
    /**
     * Hands frame and audio elements from the coder thread to the recorder thread; the stop
     * element always goes in last.
     */
    private BlockingQueue<QueueElement> queue;
    private float afScale=1.0f;

    // 上一次媒体播放的时间（因为此方法可以反复使用，所以需要有这个参数）
    private long playAudioTime;
    // 当前媒体
    private AudioPart nowAudioPart;
    /**
     * Becomes false when the project has any music part. That switches on audio queueing and the
     * 44100 sample rate.
     */
    private boolean isNoneAudio = true;
    private GPUImageRenderer gpuImageRenderer;
    public long getLengthInTime() {
        return videoTime;
    }

    public PicRecorder2(VideoProject videoProject){
        this.videoProject=videoProject;

        iniData();
        // With capacity 1, each put blocks until the recorder thread has taken the previous
        // element, so the coder thread runs at most one element ahead of the encoder.
        queue=new LinkedBlockingDeque<>(1);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void iniData() {
        paint=new Paint();
        //创建导出视频文件的路径
        videoProject.createVideoPath();

        frameWaitTime=videoProject.getFrameWaitTime();
        // frameWaitTime is milliseconds per frame. For example, 40 ms gives round(1000/40) = 25
        // fps, and 33.3 ms gives 30.
        frameRate= (int) Math.round(1000.0/frameWaitTime);

        videoTime=videoProject.getLengthInTime();

        VideoOutputSize videoOutputSize = videoProject.getOutputSize();
        //输出视频的比例
        float videoScale=videoProject.getVideoScale();

        // The output width is the short side. With width 720 and scale 16/9, the output is
        // 1280x720; with scale 0.5625, it is 720x1280.
        if(videoScale>1.0f){
            outImageWidth = (int) (videoOutputSize.width * videoScale);
            outImageHeight = videoOutputSize.width;
        }else{
            outImageHeight = (int) (videoOutputSize.width/videoScale);
            outImageWidth = videoOutputSize.width;
        }

        // Each side is rounded to the nearest multiple of 16. For example, 1279 gives
        // round(79.94)*16 = 1280, and 1270 gives round(79.375)*16 = 1264.
        if(outImageWidth%16>0){
            outImageWidth= Math.round(outImageWidth / 16f) * 16;
        }
        if(outImageHeight%16>0){
            outImageHeight= Math.round(outImageHeight / 16f) * 16;
        }

        // The bit rate grows with pixel count. At 1280x720 with quality 4, it is 3,686,400.
        int bitRate=outImageWidth*outImageHeight*videoProject.getMediaCodecQuality();

        if(videoProject.getMusicPartSize()>0){
            isNoneAudio=false;
        }

        //无音频时采样率传-1
        recorder=new MediaCodecRecorder21(outImageWidth, outImageHeight, frameRate, isNoneAudio?-1: 44100,bitRate);
    }

    /**
     * Tells the listener of a failed run once, unless it was already stopped, and ends coding.
     */
    private void fail() {
        if (codeFlag && codingListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    codingListener.onError();
                }
            });
        }
        // Clearing the flag stops the frame loop. Because fail checks the flag first, a second
        // failure posts no second onError, and release will delete the output file.
        codeFlag = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void codeing(){
        if(codingListener!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    codingListener.start();
                }
            });

        }
        // Restarts picture timing from zero, so the first loop pass picks the picture at time 0.
        nowTime=0;
        pixelBuffer = new ReusablePixelBuffer(outImageWidth, outImageHeight);
        gpuImageRenderer=new GPUImageRenderer(new GPUImageNoFilter());
        showVideoHandler=new VideoShowHandler(gpuImageRenderer,true, new VideoShowHandler.FilterUpdateListener() {
            @Override
            public void onUpdateFilter(GPUImageFilter gpuImageFilter) {
                gpuImageRenderer.setFilter(gpuImageFilter);
            }
        });
        showVideoHandler.setRecording(true);
        pixelBuffer.setRenderer(gpuImageRenderer);
        // The first picture sets the layout and renders once before the loop, so the renderer has
        // a valid layout from the start.
        PicPart picPart=videoProject.getPicPart(0);

        int width=picPart.getImageWidth();
        int height=picPart.getImageHeight();
        if (videoProject.getBackgroundRes() instanceof BlurBackgroundRes) {
            showVideoHandler.setBlurBackground(true);
        } else {
            showVideoHandler.setBlurBackground(false);
            showVideoHandler.setBackgroundBitmap(videoProject.getBackgroundRes().getLocalImageBitmap());
        }
        showVideoHandler.setImageLayout(width,height,outImageWidth,outImageHeight,0,picPart.getRotate(),picPart.isMirror(),picPart.isFlip());
        pixelBuffer.renderInBuffer();

        int videoSumFrame=videoProject.getLengthInFrames();
        double nowFrameTime=0;
        long audioSumTime=0;
        int thisFrame=0;
        int postFrame=0;
        int lastIndex=-1,nowIndex;//判断上下两帧的图片是否有变化（有变化则更新图片数据）

        // Ends after getLengthInFrames frames or as soon as codeFlag is cleared by a stop, failure
        // or release.
        while (codeFlag&&thisFrame<videoSumFrame){

            try {

                // Picture data is reloaded only when the index for the current time changes. Runs
                // of frames on the same picture reuse the YUV buffers and only redraw effects.
                nowIndex=videoProject.getCurPicPos((long) nowTime);
                if(lastIndex!=nowIndex){
                    // 即使后续加载失败，也不再重复加载这张图片
                    lastIndex=nowIndex;
                    picPart=videoProject.getPicPart(nowIndex);
                    picWidth=picPart.getImageWidth();
                    picHeight=picPart.getImageHeight();
                    showVideoHandler.setImageLayout(picWidth, picHeight,
                            outImageWidth, outImageHeight,0, picPart.getRotate(),
                            picPart.isMirror(), picPart.isFlip());

                    pixelBuffer.renderInBuffer();
                    //yuv分离
                    byte[] yuvImage = picPart.getYuvImage();
                    // Expects planar Y, U, V data of width*height*3/2 bytes. For 640x480, that is
                    // Y = 307200 bytes and U = V = 76800 bytes each, 460800 in all; shorter or
                    // null data skips the buffer update.
                    if(yuvImage!=null&&yuvImage.length>=picWidth*picHeight*3/2){
                        synchronized (yuvImage){
                            int yuvSize = picWidth * picHeight;
                            int uvSize = (int) (yuvSize / 4.0f);
                            byte[] y = Arrays.copyOfRange(yuvImage, 0, yuvSize);
                            byte[] u = Arrays.copyOfRange(yuvImage, yuvSize, yuvSize + uvSize);
                            byte[] v = Arrays.copyOfRange(yuvImage, yuvSize + uvSize, yuvSize + uvSize * 2);
                            byte[][] data = new byte[][]{y, u, v};
                            picPart.release();

                            yBuffer = ByteBuffer.wrap(data[0]);
                            yBuffer.position(0);
                            uBuffer = ByteBuffer.wrap(data[1]);
                            uBuffer.position(0);
                            vBuffer = ByteBuffer.wrap(data[2]);
                            vBuffer.position(0);
                        }
                    }
                }

                // The stride passed equals the width, matching the tightly packed planes copied
                // above.
                showVideoHandler.setYuvBuffers(new ByteBuffer[]{yBuffer, uBuffer, vBuffer}, picWidth, picWidth, picHeight);

                updateEffect();
                draw();

                //获得当前时间的bitmap
                QueueElement queueElement = new QueueElement();
                queueElement.mediaType = QueueElement.VIDEO;
                // Each frame queues its own copy of the bitmap, so the next draw cannot change
                // the pixels being encoded.
                queueElement.bitmap = cacheBitamp.copy(Bitmap.Config.ARGB_8888, false);
                // Frame timestamps are the sum of frameWaitTime values. Frame n gets
                // n*frameWaitTime, for example 0, 40, 80 at 25 fps.
                queueElement.timestamp = nowFrameTime;
                queue.put(queueElement);

                thisFrame++;
                postFrame++;

                nowFrameTime+=frameWaitTime;
                nowTime+=frameWaitTime;

                // Audio is interleaved in batches. After every 10th frame, up to 10 samples are
                // queued, stopping early once the audio position reaches the project length.
                if (!isNoneAudio && thisFrame % 10 == 0) {//录制音频
                    for (int am = 0; am < 10 && audioSumTime / 1000 < videoProject.getLengthInTime(); am++) {
                        // 更新当前音频
                        syncMusic(audioSumTime / 1000);
                        if (nowAudioPart != null) {

                            QueueElement element = new QueueElement();
                            element.mediaType = QueueElement.AUDIO;

                            element.audio = nowAudioPart.getAudioSource().readSample();
                            element.timestamp = audioSumTime;

                            try {
                                queue.put(element);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // audioSumTime holds 1000 times the millisecond position, which is why it
                        // is divided by 1000 for syncMusic and the length checks. When no audio
                        // part covers a position, time still advances without queueing a sample.
                        audioSumTime += 1000 * (sampleWaitTime > 0 ? sampleWaitTime : frameWaitTime);
                    }
                }

                if(codingListener!=null){
                    final int codingProgress=thisFrame;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is reported in thousandths. Frame 150 of 300 reports
                            // round(0.5*1000) = 500.
                            codingListener.codingProgress(Math.round(codingProgress/(float)videoSumFrame*1000));
                        }
                    });
                }

            }catch (Exception e){
                e.printStackTrace();
                // After a failure the loop exits on the cleared flag. The remaining audio, the
                // teardown and the stop element still follow below.
                fail();
            }

        }

        // The frame loop queues audio only every 10 frames, so this loop queues the samples still
        // left up to the project length.
        if (!isNoneAudio) {
            //视频录制完毕（把没录的音频录完）
            while (audioSumTime / 1000 < videoProject.getLengthInTime()) {
                syncMusic(audioSumTime / 1000);
                if (nowAudioPart != null) {

                    QueueElement element = new QueueElement();
                    element.mediaType = QueueElement.AUDIO;

                    element.audio = nowAudioPart.getAudioSource().readSample();
                    element.timestamp = audioSumTime;

                    try {
                        queue.put(element);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                audioSumTime += 1000 * (sampleWaitTime > 0 ? sampleWaitTime : frameWaitTime);
            }
        }
        // The GL resources are torn down before the stop element is queued. Once the recorder
        // thread takes that element it calls release and exits its loop.
        destroyPixelBuffer();
        delGPUImageRenderer();

        QueueElement stopElement = new QueueElement();
        stopElement.mediaType = QueueElement.NONE;

        try {
            queue.put(stopElement);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void delGPUImageRenderer() {

        if(gpuImageRenderer != null) {
            gpuImageRenderer.deleteImage();
            gpuImageRenderer.releaseSurfaceTexture();
        }
        showVideoHandler.release();
        showVideoHandler.destroy();
    }

    private void destroyPixelBuffer() {
        if(pixelBuffer != null) {
            pixelBuffer.destroy();
            pixelBuffer = null;
        }
    }

    /**
     * The bitmap is recreated only when missing or recycled. Its pixels are overwritten each frame
     * from the rendered buffer, and onDraw then draws on top through a new Canvas.
     */
    private void draw() {
        if (cacheBitamp== null||cacheBitamp.isRecycled()) {
            cacheBitamp = Bitmap.createBitmap(outImageWidth, outImageHeight, Bitmap.Config.ARGB_8888);
        }

        synchronized (cacheBitamp) {
            //保证同步
            IntBuffer pixelBuffer2 = pixelBuffer.renderInBuffer();
            pixelBuffer2.position(0);
            cacheBitamp.copyPixelsFromBuffer(pixelBuffer2);

            canvas = new Canvas(cacheBitamp);
            onDraw(canvas);
        }
    }
    private long getSystemMicroTime(){
        return  System.nanoTime()/1000;
    }
    private void startCoderThread(){
        // Set before the thread starts so that the frame loop's first check already sees true.
        codeFlag = true;
        coderThread=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    codeing();
                }catch (Exception e){
                    e.printStackTrace();
                    // Without the end marker the recorder thread would wait forever.
                    fail();
                    try {
                        queue.put(new QueueElement());
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }

            }
        },"VideoCodeingThread");
        coderThread.setPriority(Thread.MAX_PRIORITY);//设置线程的优先级
        coderThread.start();
    }

    /**
     * 释放录制器，并重置音视频源
     */
    @Override
    public void release() {
        // Runs on the recorder thread when the stop element arrives. It resets every source so the
        // project can be played or exported again from the start.
        recorder.stop();
        if (recorder != null) {
            recorder = null;
        }

        ArrayList<VideoSource> videoSourceList = new ArrayList<>();
        for (VideoPart part : videoProject.getVideoPartList()) {
            // Several video parts can share one source, so each source is collected once before
            // seeking it back to frame 0 and audio 0.
            if (videoSourceList.indexOf(part.getVideoSource()) < 0) {
                videoSourceList.add(part.getVideoSource());
            }
        }
        for (VideoSource videoSouce : videoSourceList) {
            videoSouce.seekFrame(0);
            videoSouce.seekAudio(0);
        }

        if (videoProject.getMusicPartSize() > 0) {
            for (AddMusicPart part : videoProject.getMusicPartList()) {
                if (part.getAudioPartList() != null && part.getAudioPartList().size() > 0) {
                    AudioPart audioPart = part.getAudioPartList().get(0);
                    audioPart.getAudioSource().seekTime(0);
                }
            }
        }

        // A cleared flag means the export was stopped or failed, so the partial file is deleted.
        // If the flag is still set, the loop ran to the end and the listener gets stop.
        if(!codeFlag){
            String  videoOutPath = videoProject.getVideoOutPath();
            File outPath = new File(videoOutPath);
            if (outPath.exists()) {
                outPath.delete();
            }
        }else {
            if (codingListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        codingListener.stop();
                    }
                });
            }
        }

        codeFlag=false;
    }

    /**
     * 开始导出视频
     * @param listener
     */
    @Override
    public void startCodeing(final VideoCodingListener listener) {
        codingListener=listener;

        recorderThread = new Thread(new Runnable() {
            boolean isImageError, isSampleError;
            @Override
            public void run() {
                //准备输出
                if (!recorder.prepare( videoProject.getVideoOutPath() )) {

                    // When the encoder cannot be prepared for the output path, no coder thread is
                    // started and the listener gets onError after 300 ms.
                    recorder.releaseEncoder();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    }, 300);

                    return;
                }
                //开始导出视频
                startCoderThread();
                // Encodes elements in queue order until the stop element. Failed image or sample
                // encodes are ignored and the loop continues.
                while(true){
                    try {
                        // 得到一帧数据
                        QueueElement element = queue.take();
                        // 停止
                        if(element.mediaType == QueueElement.NONE) {
                            // An element created with no type, as queued by the coder thread's
                            // failure path, also has type NONE and ends the loop here.
                            release();
                            break;
                        } else if(element.mediaType == QueueElement.VIDEO) {
                            if(!recorder.recordImage(element.bitmap, (long) element.timestamp) && !isImageError) {
                                // 编码失败时不做处理
                            }
                        } else if(element.mediaType == QueueElement.AUDIO) {
                            if(!recorder.recordSample(element.audio, (long) element.timestamp) && !isSampleError) {
                                // 编码失败时不做处理
                            }
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recorderThread.setPriority(Thread.MAX_PRIORITY);//设置线程的优先级
        recorderThread.start();
    }

    @Override
    public void stopCodeing() {
        // Only clears the flag. The coder thread then finishes the current frame, flushes audio
        // and queues the stop element, and release deletes the output because the flag is false.
        codeFlag=false;
    }

    // 使用绝对时间，同步更新当前音频
    public void syncMusic(long nowTiem) {

        if(videoProject.getMusicPartList() == null) return;
        // nowTiem is the position in milliseconds. nowAudioPart is switched and seeked only when
        // the part changes, so repeated calls in one part keep reading samples in sequence.
        long nowTimeLong = Math.round(nowTiem);
        boolean hasMedia = false;

        // Looping plays music part 0 again and again, whatever its own start time.
        if(videoProject.isLoopMusic()) {
            AddMusicPart nowMedia = videoProject.getMusicPart(0);
            if (nowMedia != null) {
                AudioPart nowMediaPart = nowMedia.getAudioPart();
                if(nowMediaPart != nowAudioPart) {
                    nowAudioPart = nowMediaPart;
                    double partLength = nowAudioPart.getLengthInTime();
                    long partStart = nowAudioPart.getStartTime();
                    // This is the position within the current repeat. At 25000 ms with a 10000 ms
                    // part, the seek goes to start+5000, and playAudioTime becomes 20000.
                    long nowMediaTime = (int)(nowTimeLong - (long) partLength * (int)((nowTimeLong/partLength)));
                    nowAudioPart.getAudioSource().seekTime(partStart + nowMediaTime);
                    playAudioTime = nowTimeLong - nowMediaTime;
                    AudioSource nowAudioSource = nowAudioPart.getAudioSource();
                    if (nowAudioSource.getLengthInSamples() != -1) {
                        sampleWaitTime = (nowAudioSource.getLengthInTime() / nowAudioSource.getLengthInSamples());
                    }
                }
                hasMedia = true;
            }
            // The part is restarted 200 ms before its end. With a length of 10000 and
            // playAudioTime 20000, the call at 29850 gives 9850 > 9800, so it seeks back to the
            // start and sets playAudioTime to 29850.
            if(nowAudioPart != null && nowTimeLong - playAudioTime > nowAudioPart.getLengthInTime() - 200) {
                nowAudioPart.getAudioSource().seekTime(nowAudioPart.getStartTime());
                playAudioTime = nowTimeLong;
            }
        } else {
            // Without looping, the audio part is found by adding the lengths of the parts in the
            // music part that contains this time.
            for (AddMusicPart aPart : videoProject.getMusicPartList()) {
                if (aPart.contains(nowTimeLong)) {
                    long nowMediaTime = nowTimeLong - aPart.getStartTime();
                    long mediaPartTime = 0;
                    for (AudioPart part : aPart.getAudioPartList()) {
                        mediaPartTime += part.getLengthInTime();
                        if (nowMediaTime <= mediaPartTime) {
                            if (nowAudioPart != part)  {
                                nowAudioPart = part;
                                // With part lengths 3000 and 5000 and an offset of 4000, the
                                // second part matches at a running sum of 8000. The seek goes to
                                // its start plus 4000-(8000-5000) = 1000.
                                nowMediaTime = part.getStartTime() + Math.round(nowMediaTime - (mediaPartTime - nowAudioPart.getLengthInTime()));
                                nowAudioPart.getAudioSource().seekTime(nowMediaTime);

                                AudioSource nowAudioSource = nowAudioPart.getAudioSource();
                                if (nowAudioSource.getLengthInSamples() != -1) {
                                    sampleWaitTime = (nowAudioSource.getLengthInTime() / nowAudioSource.getLengthInSamples());
                                }
                            }

                            hasMedia = true;
                            break;
                        }
                    }
                }
            }
        }

        // When no music covers this time, no audio part is current and no sample is queued for it.
        if(!hasMedia) {
            nowAudioPart = null;
        }
    }

    /**
     * One queue item: a bitmap for VIDEO, a sample for AUDIO, or neither for NONE, which marks the
     * end of the stream.
     */
    public static class QueueElement {
        public static final int NONE = 3;
        public static final int VIDEO = 1;
        public static final int AUDIO = 2;
        /**
         * Defaults to NONE, so a bare new QueueElement works as the stop marker.
         */
        public int mediaType = NONE;

        public byte[] audio;
        public Bitmap bitmap;
        public double timestamp;
    }
}
