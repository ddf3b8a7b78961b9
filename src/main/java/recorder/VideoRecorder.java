/*
 * Exports a ProjectX timeline to an MP4. The constructor sizes the output, creates the
 * destination, turns audio on only when the timeline holds audio, and builds a MediaCodecRecorder.
 * start3 (or start4, which supplies a square render-size strategy) swaps the global
 * RenderSizeManager strategy and runs a record thread that draws and encodes frames, plus an audio
 * thread whose decoded samples reach the encoder through AudioSampleWriter and which waits while
 * ahead of videoPts. Each worker thread sets its finished flag and calls finishIfDone, so the
 * later one signals end of stream; finishRecord, the encoder's finish listener, then publishes the
 * output or, after stop(), deletes it.
 */
package recorder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.AppContextHolder;
import app.bitmap.BitmapUtils;
import app.timeline.SyncPartCollector;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.RenderSizeManager.RenderSizeStrategy;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;
import biz.renvania.ffplayerlibx.view.MaterialLayer;
import biz.renvania.ffplayerlibx.view.MaterialRenderer;

import mediaparts.AudioMediaPart;
import mediatypes.ExcludedAudioPart;

import media.VideoEncoder;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mobi.alriro.ffplayerlib.core.VideoCodingListener;
import mobi.alriro.ffplayerlib.core.VideoOutputSize;

public class VideoRecorder {

    private ProjectX project; // 工程对象
    // 根据工程对象读取出输出音频
    private ExportFrameSequencer frameReader;
    /**
     * Shared by both worker threads and stop(); cleared by stop(), by either loop when its
     * position stops advancing, and by finishIfDone.
     */
    volatile boolean running; // 线程运行标志
    /**
     * finishIfDone sets this to null after signalling end of stream, so the loops and
     * AudioSampleWriter check it for null before use.
     */
    MediaCodecRecorder encoder; // 视频编码器
    /**
     * RenderSizeManager strategy that was active before start3 replaced it; finishRecord puts it
     * back.
     */
    private RenderSizeStrategy exportRenderer;
    /**
     * Advanced only in AudioSampleWriter.writeSamples; the audio thread's closing empty write is
     * stamped with its final value.
     */
    long audioPts = 0; // 下一个音频帧的显示时间
    /**
     * Stays -1 unless configureOutput finds an audio part; -1 is handed to the encoder and makes
     * start3 skip the audio thread.
     */
    private int sampleRate = -1;
    private Thread recordThread; // 执行编码的线程
    private Thread audioThread;  // 写入音频的线程
    VideoCodingListener listener;
    private MaterialRenderer renderer; // 离屏渲染器
    /**
     * Stays -1 until the first advance, and start3 encodes nothing while it is -1; once
     * encoder.audioReady is true the audio thread waits while its own position is ahead of this.
     */
    private long videoPts = -1;
    private boolean videoFinished;
    /**
     * Starts at -1, so the audio loop runs at least once for any positive duration.
     */
    private long audioPosition = -1;
    private boolean audioFinished;
    private Uri outputUri;
    private String outputPath;
    /**
     * Set only by stop(); finishRecord then deletes the output instead of publishing it.
     */
    private boolean stopRequested;
    protected int outHeight;
    protected int outWidth;
    private int renderSize = -1;
    private long startTime;
    /**
     * Playback step handed to FramePlayer, e.g. 1000 / 30 ≈ 33.33 ms for the default 30 fps.
     */
    private double frameIntervalMs;
    private RecorderConfig config;
    private VideoOutputSize outputSize;
    private float frameRate;
    private int bitRate;

    public VideoRecorder(ProjectX vProject, RecorderConfig config) {

        project = vProject;
        this.config = config;
        outputSize = config.outputSize;

        frameRate = config.frameRate;
        bitRate = config.bitRate;

        // configureOutput reads outputSize, frameRate and bitRate, so they are assigned first, and
        // it may lower outputSize to one the encoder supports.
        configureOutput();

        frameIntervalMs = 1000.0 / frameRate;
    }

    /**
     * Order matters: the final size must be settled before createOutputFile stores it, and
     * sampleRate must be decided before the encoder constructor receives it.
     */
    private void configureOutput() {

        // android 8.0以下按16对齐，其它按2对齐。
        int align_size = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? 2 : 16;
        computeSize(align_size);

        // Used only as a probe for supported sizes and released once the size is settled.
        VideoEncoder videoEncoder = new VideoEncoder();
        if (!videoEncoder.supportsSize(outHeight, outWidth)) {
            computeSize(16);
        }

        // Each pass drops outputSize to the previous VideoOutputSize constant and recomputes at 16
        // alignment; at ordinal 0 the loop stops and keeps that size even if it is still
        // unsupported.
        while (!videoEncoder.supportsSize(outHeight, outWidth)) {
            if (outputSize.ordinal() <= 0) break;
            outputSize = VideoOutputSize.values()[outputSize.ordinal()-1];
            computeSize(16);
        }
        videoEncoder.release();

        createOutputFile();

        // Audio is enabled only if some synced part has an AudioMediaPart root and is not an
        // ExcludedAudioPart.
        SyncPartCollector col = new SyncPartCollector();
        col.init(new PlaybackState().setTimestamp(-1).setSyncType(PlaybackState.SyncType.AUDIO));
        project.getRootMaterial().acceptAction(col);
        for (MediaPart2 part : (List<MediaPart2>) col.getSyncParts()) {
            if (part.getRoot() instanceof AudioMediaPart && !(part instanceof ExcludedAudioPart)) {
                // The configured rate (44100 by default) is taken only when at least one
                // qualifying audio part is found.
                sampleRate = config.sampleRate;
                break;
            }
        }
        // outHeight is passed first, as in supportsSize and onSurfaceChanged, and getWidth()
        // returns it; the frame rate is rounded, so 29.97 becomes 30.
        encoder = new MediaCodecRecorder(outHeight, outWidth, Math.round(frameRate), sampleRate, bitRate);

        Log.i("MyData"," outsize width "+outHeight + " height "+outWidth + " bit "+bitRate + " frameRate "+frameRate);

        if(outWidth == outHeight){
            renderSize = outWidth;
        }else {
            // The square edge is the shorter side plus 80% of the difference, e.g. 1280 and 720
            // give 720 + 560 * 0.8 = 1168.
            int div = Math.abs(outHeight - outWidth);
            renderSize= (int) (Math.min(outHeight , outWidth) + div *0.8f);
        }
        // Odd edges are bumped to the next even value, e.g. 1169 becomes 1170.
        if(renderSize % 2 ==1){
            renderSize +=1;
        }

        // The worker loops never call finishRecord directly; it runs only through this listener.
        encoder.setFinishListener(this::finishRecord);
    }

    /**
     * Detaches AudioSampleWriter from the shared decode executor and restores the saved render
     * strategy first, so both happen whether the export was stopped or completed.
     */
    private void finishRecord() {
        AudioDecodeExecutor.getAudioDecodeExecutor().setAudioWriteSubscriber(null);
        RenderSizeManager.getInstance().setStrategy(exportRenderer);
        Log.i("MyData"," recorderFinish time "+(System.currentTimeMillis() - startTime) +  " finishAudio "+audioFinished + " finishVideo "+videoFinished);

        String schme = outputUri.getScheme();

        try{
            // After stop(), a content URI's MediaStore row is deleted on Android 11+, then the
            // backing file is deleted by path: the URI path for file URIs, a BitmapUtils lookup
            // for content URIs, nothing if no path is found.
            if(stopRequested){
                if(schme.equalsIgnoreCase("content")){
                    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        ContentResolver contentResolver =  AppContextHolder.context.getContentResolver();
                        contentResolver.delete(outputUri,null);
                    }
                }
                String realPath=null;
                if(schme.equalsIgnoreCase("file")){
                      realPath = outputUri.getPath();

                }else if(schme.equalsIgnoreCase("content")){
                    realPath =   BitmapUtils.getRealPathFromUri(AppContextHolder.context,outputUri);
                }
                if(realPath!=null){
                    try {
                        File file=new File(realPath);
                        if(file.exists()){
                            file.delete() ;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.cancel();
                }
            }else {
                long dur = project.getRootMaterial().getDuration();
                // On Android 11+ with a content URI, clearing IS_PENDING makes the finished row
                // visible; otherwise a new MediaStore row is inserted pointing _data at outputPath
                // with the project duration.
                if(schme.equalsIgnoreCase("content") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    ContentResolver contentResolver =  AppContextHolder.context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.clear();
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                    try{
                        contentResolver.update(outputUri, values, null, null);
                        contentResolver.notifyChange(outputUri, null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // Failures here are only printed; listener.stop() is still called.
                    try{
                        ContentValues values = new ContentValues();
                        values.put("_data", outputPath);
                        values.put("duration", dur);
                        values.put("mime_type", "video/mp4");
                        AppContextHolder.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                if (listener != null) {
                    listener.stop();
                }
            }
        }catch (Exception e){
            // Any other exception, such as from contentResolver.delete, ends in listener.cancel()
            // rather than stop().
            e.printStackTrace();
            if (listener != null) {
                listener.cancel();
            }
        }
    }

    /**
     * 计算编码的高宽
     */
    private void computeSize(float alignSize) {
        // outputSize.width always becomes the shorter side: a ratio above 1 multiplies it into
        // outHeight, otherwise it is divided into outWidth; e.g. width 720 with ratio 16/9 gives
        // outHeight 1280, outWidth 720.
        float ratio = project.getAspectRatio();
        if (ratio > 1.0f) {
            outHeight = (int) (outputSize.width * ratio);
            outWidth = outputSize.width;
        } else {
            outWidth = (int) (outputSize.width / ratio);
            outHeight = outputSize.width;
        }

        // A side that is not already a multiple is rounded to the nearest one, e.g. 853 with
        // alignment 2 gives round(426.5) * 2 = 854, and 1279 with 16 gives 80 * 16 = 1280.
        if (outHeight % alignSize > 0.0f) {
            outHeight = (int) (Math.round(outHeight / alignSize) * alignSize);
        }
        if (outWidth % alignSize > 0.0f) {
            outWidth = (int) (Math.round(outWidth / alignSize) * alignSize);
        }
    }

    /**
     * 启动音频线程
     */
    private void startAudioThread() {
        // The sequencer is created on this thread and released at its end; each nextFrame call
        // returns the new audio position, while decoded samples reach the encoder through the
        // AudioSampleWriter subscribed below.
        audioThread = new Thread(() -> {
            frameReader = new ExportFrameSequencer(project);
            // 获得音频重采样器
            AudioDecodeExecutor resample = AudioDecodeExecutor.getAudioDecodeExecutor();

            AudioSampleWriter recorder = new AudioSampleWriter(this);
            resample.setPlayAudio(true);
            resample.setAudioWriteSubscriber(recorder);

            long duration = project.getRootMaterial().getDuration();

            if (encoder != null) {
                encoder.startAudioEncoder();
            }
            // The loop ends when the encoder is nulled, running is cleared, or the position
            // reaches the project duration.
            while (encoder != null && running && audioPosition < duration) {
                long lastPosition = audioPosition;
                // 音频写得比视频快时等待
                if (encoder.audioReady && lastPosition > videoPts) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (frameReader != null) { // 读取所有输入的音频
                        resample.setPlayAudio(true);

                        // The executor is a shared singleton, so the subscriber is set again if
                        // something else replaced it.
                        if (resample.getAudioWriteSubscribe() != recorder) {
                            resample.setAudioWriteSubscriber(recorder);
                        }
                        audioPosition = frameReader.nextFrame();
                    }
                    // 音频无法继续前进，停止编码
                    if (audioPosition == lastPosition) {
                        // Clearing the shared flag also ends the video loop.
                        running = false;
                    }
                    // 在视频已经结束保存的情况下，只有音频，就要汇报进度
                    if (videoFinished) {
                        reportProgress(duration);
                    }
                }
            }

            // The closing empty write is stamped with the final audioPts, and its exception is
            // caught so audioFinished is still set and finishIfDone still runs.
            if (encoder != null) {
                try {
                    // 写入一组空数据
                    encoder.writeAudio(null, audioPts);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (frameReader != null) {
                frameReader.release();
            }
            // Whichever worker sets its flag second triggers end of stream in finishIfDone.
            audioFinished = true;
            finishIfDone();
            frameReader = null;
        });
        audioThread.start();
    }

    // 向外提交编码进度
    private void reportProgress(long duration) {
        // Progress follows the slower stream, or only video once audio is done, capped at duration
        // and scaled to 0..1000; e.g. positions 15000 and 20000 with duration 60000 give 250.
        long pos = audioFinished ? videoPts : Math.min(videoPts, audioPosition);
        pos = pos > duration ? duration : pos;
        listener.codingProgress((int) Math.round((double) pos / (double) duration * 1000.0));
    }

    protected MaterialRenderer createRenderer() {
        return new MaterialRenderer();
    }


    public void createOutputFile() {
        String DIRECTORY_NAME = AppContextHolder.appName;
        String fileName =String.format("video_%s.mp4", new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date( System.currentTimeMillis())));
        // Android 11+ writes through a MediaStore row under Movies/appName; outputPath is
        // built separately from the same parts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentValues values = new ContentValues();
            // 设置文件需要保存的路径
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES+"/"+DIRECTORY_NAME);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.VideoColumns.DURATION , project.getRootMaterial().getDuration());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            // IS_PENDING 1 keeps the row hidden from other apps until finishRecord clears it.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            // WIDTH takes outHeight and HEIGHT takes outWidth, matching getWidth() and
            // getHeight().
            values.put(MediaStore.Video.Media.WIDTH, outHeight);
            values.put(MediaStore.Video.Media.HEIGHT, outWidth);

            // The returned content URI is what encoder.startRecording writes to and what
            // finishRecord later updates or deletes.
            outputUri= AppContextHolder.context.getContentResolver().insert(collection, values);

            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + DIRECTORY_NAME + "/" + fileName;

        }else {
            File path = Environment.getExternalStorageDirectory();
            String outdir;
            // A non-empty AppContextHolder.outputDir replaces the default directory under external
            // storage.
            if (AppContextHolder.outputDir != null&&!AppContextHolder.outputDir.equals("")) {
                outdir = AppContextHolder.outputDir;
            } else {
                outdir = path.getAbsolutePath()+ "/" + DIRECTORY_NAME;
            }
            String DIRECTORY = outdir;
            String OUTPUT_FILENAME = DIRECTORY +"/" + fileName;

            File fileDir = new File(DIRECTORY);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(OUTPUT_FILENAME);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputPath = OUTPUT_FILENAME;
            // A file URI sends finishRecord down its file branch: deletion by getPath, and the
            // _data insert on completion.
            outputUri = Uri.fromFile(file);
        }
    }

    /**
     * Returns outWidth, the value MediaStore HEIGHT receives; the two size fields are read
     * crosswise throughout.
     */
    public int getHeight() {
        return outWidth;
    }
    public int getWidth() {
        return outHeight;
    }
    public String getOutputPath() {
        return outputPath;
    }
    public Uri getOutputUri() {
        return outputUri;
    }
    /**
     * Synchronized because both worker threads call it; the first to finish sees the other flag
     * false and does nothing, and the second signals end of stream and drops the encoder so later
     * calls return early.
     */
    public synchronized void finishIfDone() {
        if (audioFinished && videoFinished) {
            running = false;
            if(encoder == null){
               return;
            }
            encoder.signalEos();
            if(encoder != null){
                encoder = null;
            }
        }
    }

    /**
     * Delegates to start3 with a strategy that reports renderSize for both sides of every texture
     * size it is asked for.
     */
    public void start4(VideoCodingListener listener) {
        start3(listener, new RenderSizeStrategy() {
            @Override
            public Point getBaseRenderTextureSize() {
                return new Point(renderSize,renderSize);
            }

            @Override
            public void getCanvasRenderTextureSize(Point size) {
                size.x = renderSize;
                size.y = renderSize;
            }

            @Override
            public void getMediaRenderTextureSize(String url, Point size) {
                size.x = renderSize;
                size.y = renderSize;
            }
        });
    }

    public void start3(VideoCodingListener listener, RenderSizeStrategy strategy) {

        // A null strategy falls back to start4, which calls back with a non-null one, so this
        // recursion ends after one round.
        if(  strategy == null ){
            start4(listener);
            return;
        }

        this.listener = listener;

        running = true;
        long maxDur = project.getRootMaterial().getDuration();
        // The current strategy is saved for finishRecord to restore before the export strategy
        // replaces it globally.
        exportRenderer = RenderSizeManager.getInstance().getStrategy();
        RenderSizeManager.getInstance().setStrategy(strategy);
        recordThread = new Thread(() -> {

            // On failure the encoder is released, onError is reported, and the thread ends before
            // any rendering.
            boolean mark = encoder.startRecording(outputUri);
            if(!mark){
                encoder.release();
                listener.onError();
                return;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            MaterialLayer canvasLayer = new MaterialLayer();
            canvasLayer.onUpdate(project, ProjectX.ProjectEvent.MATERIAL_CHANGE);
            renderer = createRenderer();

            renderer.setMaterialLayer(canvasLayer);

            // FramePlayer steps the project by frameIntervalMs, with the renderer registered as
            // its observer.
            FramePlayer framePlayer = new FramePlayer(project, frameIntervalMs);
            framePlayer.addObserver(renderer);

            renderer.onSurfaceCreated();

            renderer.onSurfaceChanged(outHeight, outWidth);
            renderer.onDrawFrame();

            listener.start();

            if (sampleRate == -1) { // 时间线上没有音频数据时不写音频
                // With no audio, audioFinished is preset so the video thread's own finishIfDone
                // call ends the export.
                audioFinished = true;
            } else {
                startAudioThread();
            }
            startTime = System.currentTimeMillis();
            do {
                // Checked before each pass, so stop(), a stalled audio loop or finishIfDone ends
                // encoding without another frame.
                if (encoder == null || !running) break;
                // Each pass first encodes, under lastPts, the image drawn in the pass that
                // produced lastPts, then advances and draws the next one; on the first pass
                // videoPts is -1, so nothing is encoded yet.
                long lastPts = videoPts;
                if (lastPts != -1) {
                    // 让编码器编出上一帧
                    encoder.encodeFrame(lastPts);
                }
                // 帧播放器提前到下一个节点
                videoPts = framePlayer.advance();
                // 让画面更新到下一帧图像
                renderer.onDrawFrame();
                if (videoPts == lastPts) { // 播放器无法继续前进，停止编码
                    running = false;
                }
                reportProgress(maxDur); // 报告进度
            } while (videoPts < maxDur);
            framePlayer.release();
            // finishIfDone runs before the surface is torn down.
            videoFinished = true;
            finishIfDone();
            renderer.onSurfaceDestroyed();
        });
        recordThread.start();

    }

    /**
     * Only sets flags: stopRequested makes finishRecord delete the output and call
     * listener.cancel(), and clearing running ends both worker loops at their next check.
     */
    public void stop() {
        if (renderer != null) {
            renderer.setExportStopFlag(true);
        }
        if (encoder != null) {
            encoder.requestStop();
        }
        stopRequested = true;
        running = false;
    }


    /**
     * outputSize has no default and is dereferenced during construction, so it must be set;
     * bitRate is passed to the encoder as given.
     */
    public static class RecorderConfig implements Serializable{
        public VideoOutputSize outputSize ;
        public int bitRate ;
        public int sampleRate = 44100;
        public float frameRate = 30;
    }

}
