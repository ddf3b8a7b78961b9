/*
 * Plays a project's material tree by keeping one shared PlaybackState current across five
 * background threads. TimeThread moves the timestamp forward from wall-clock time while isPlay is
 * set. FrameThread sees each timestamp change, swaps the set of active parts, pushes the time into
 * the root material, and schedules render notifications and preloading. AudioReadThread keeps an
 * audio cursor up to one second ahead; its decoder callback fills sampleFifo, and AudioPlayThread
 * drains that queue to the audio executor as samples come due. PlayTestThread pauses the clock
 * when frames lag, and public commands such as play, seek and reset run one at a time on
 * playActionExecutor.
 */
package biz.renvania.ffplayerlibx.player;

import source.FFPlaySource;
import app.media.player.MediaSourcePool;
import app.timeline.SyncPartCollector;
import app.timeline.VideoPartCollector;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

import app.media.source.ResourceHandle;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MaterialPlayer {

    private AudioPlayThread audioPlayThread;//音乐播放线程
    private AudioReadThread audioReadThread;//音乐读取采样线程
    private FrameThread frameThread;
    /**
     * Shared play flag, written only by TimeThread.play and pause and read by every worker loop to
     * decide whether to advance or sleep.
     */
    private boolean isPlay;
    /**
     * True while render observers are being notified; notifyRenderFrame drops new requests while
     * it is set.
     */
    private boolean isRenderFrame;
    /**
     * Stops startThreads from launching threads twice; stop clears it so the next startThreads
     * builds fresh threads.
     */
    private boolean isStartPlayThread;
    private PlayListener playListener;//播放器监听器
    private PlayLoadingListener playLoadingListener;//播放器正在加载监听器
    private PlayTestThread playTestThread;//检测线程，用来检测播放器状态
    private PreloadUpdateListener preloadUpdateListener;//预加载内容更新监听器
    private TimeThread timeThread; //播放时间线程
    /**
     * Minimum gap in milliseconds between two render notifications.
     */
    private final long playSleepTime = 16;//总播放器休眠间隔
    /**
     * Set by FrameThread around a material update; play waits for it to be false before starting
     * the clock.
     */
    private boolean frameUpdating = false;//当前是否刷新中
    private long lastNotifyRenderTime = 0;//上一次通知渲染画面时间
    private boolean isLoopPlay = true;

    private ProjectX projectX; //工程对象
    /**
     * The single timeline state: timestamp plus playing and preview flags. TimeThread and seek
     * write it; frames, audio and observers read it.
     */
    private final PlaybackState playTime;  //播放时间

    /**
     * Decoded audio chunks tagged with a pts. AudioReadThread's writeSubscribe adds them and
     * AudioPlayThread removes them; both sides synchronize on the queue itself.
     */
    private final Queue<AudioSamples> sampleFifo; //音频采样缓冲区

    private final AudioDecodeExecutor audioDecodeExecutor;//音频解码器

    private final List<PlayObserverX> playObservers;//时间轴观察者

    private final List<PlayObserverX> renderFrameObservers;//画面刷新观察者
    private final Executor playObserverExecutor; //时间轴观察者通知线程;
    private final Executor renderObserverExecutor; //画面刷新观察者通知线程;
    private final Executor preLoadExecutor;//预加载执行线程;

    /**
     * Runs play, seek and reset in submission order, so a seek's pause and timestamp change never
     * interleave with a play start.
     */
    private final Executor playActionExecutor; //播放器命令执行线程;

    /**
     * 构造函数
     * @param projectX 合成中的素材工程
     */
    public MaterialPlayer(ProjectX projectX) {
        this.projectX = projectX;
        playTime = new PlaybackState();  //播放时间
        sampleFifo = new LinkedBlockingQueue<>(); //音频采样缓冲区
        audioDecodeExecutor = AudioDecodeExecutor.getAudioDecodeExecutor(); //音频解码器
        playObservers = new CopyOnWriteArrayList<>();//时间轴观察者
        renderFrameObservers = new CopyOnWriteArrayList<>(); //画面刷新观察者
        // Each executor has one thread, so its notifications or tasks arrive in the order they
        // were posted.
        playObserverExecutor = Executors.newSingleThreadExecutor();
        renderObserverExecutor = Executors.newSingleThreadExecutor();
        preLoadExecutor = Executors.newSingleThreadExecutor();
        playActionExecutor = Executors.newSingleThreadExecutor();
        // Threads start at once, so FrameThread refreshes frames on timestamp changes such as a
        // seek even before play is called.
        startThreads();
    }

    /**
     * 绑定素材
     * @param part 素材
     */
    private void bindingSource(MediaPart2 part) {
        MediaObject object = part.getMediaObject();
        //如果是画面类素材，则尝试绑定渲染回调
        if(object instanceof TextureMedia) {
            ((TextureMedia) object).setSource(this::notifyRenderFrame);
        }

        //如果是素材资源接口，初始化资源
        if(object instanceof ResourceHandle) {
            ((ResourceHandle) object).prepare();
        }
    }

    /**
     * 释放素材
     * @param part 素材
     */
    private void freeSource(MediaPart2 part) {
        MediaObject object = part.getMediaObject();
        if(object instanceof ResourceHandle) {
            ((ResourceHandle) object).release();
        }
    }

    /**
     * 通知播放时间轴
     */
    private void notifyPlayTime() {
        playObserverExecutor.execute(() -> {
            for (PlayObserverX observer : playObservers) {
                observer.updateNextTime(playTime);
            }
        });
    }

    /**
     * 通知画面刷新事件
     */
    private void notifyRenderFrame() {
        if(isRenderFrame) {
            return;
        }

        renderObserverExecutor.execute(() -> {

            if(System.currentTimeMillis() - lastNotifyRenderTime < playSleepTime) {

                return;
            }
            lastNotifyRenderTime = System.currentTimeMillis();
            isRenderFrame = true;
            for (PlayObserverX renderObserver : renderFrameObservers) {
                renderObserver.updateNextTime(playTime);
            }
            isRenderFrame = false;
        });
    }

    /**
     * 启动播放器内部线程
     */
    private void startThreads() {
        if(!isStartPlayThread) {
            isStartPlayThread = true;
            if (timeThread == null) {
                timeThread = new TimeThread();
                timeThread.start();
            }

            if(playTestThread == null) {
                playTestThread = new PlayTestThread();
                playTestThread.start();
            }

            if(frameThread == null) {
                frameThread = new FrameThread();
                frameThread.start();
            }

            if(audioReadThread == null) {
                audioReadThread = new AudioReadThread();
                audioReadThread.start();
            }

            if(audioPlayThread == null) {
                audioPlayThread = new AudioPlayThread();
                audioPlayThread.start();
            }
        }
    }

    /**
     * 添加时间轴更新监听
     *
     * @param observer
     */
    public void addPlayObserver(PlayObserverX observer) {
        playObservers.add(observer);
    }

    /**
     * 添加画面刷新监听
     *
     * @param observer
     */
    public void addRenderFrameObserver(PlayObserverX observer) {
        renderFrameObservers.add(observer);
    }

    /**
     * 销毁播放器
     */
    public void destroy() {
    }

    /**
     * 删除时间轴监听
     *
     * @param observer
     */
    public void delPlayObserver(PlayObserverX observer) {
        playObservers.remove(observer);
    }

    /**
     * @return 播放器是否播放
     */
    public boolean isPlay() {
        if (timeThread == null) {
            return false;
        }
        return isPlay;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Runs on the caller's thread. It stops the clock, clears PlayTestThread's stall state so
        // rePlay won't restart playback, and queues release of preloaded parts.
        if (timeThread != null) {
            timeThread.pause();
        }

        if(playTestThread != null) {
            playTestThread.resetTest();
        }

        if (frameThread != null) {
            frameThread.clearPreloadParts();
        }
    }

    /**
     * 停止FFPlay类素材读取
     */
    public void pauseFFReadFrame() {
        // Queued on the frame thread, so it acts on the parts that are active when the task runs.
        if(frameThread != null) {
            frameThread.waitFFPlaySources();
        }
    }

    /**
     * 播放
     */
    public void play() {
        // Threads are ensured on the caller's thread before the queued task needs them.
        startThreads();
        //等待渲染画面结束
        playActionExecutor.execute(() -> {

            //判断是否线程被中断，不然无限等待，无法结束
            while (frameUpdating && !Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // The thread is being interrupted / interrupted itself
                    // Restore the interrupted status
                    Thread.currentThread().interrupt();
                }
            }

            if(timeThread != null) {
                // TimeThread.play takes the current timestamp as its base, so playback resumes
                // from wherever seek or pause left it.
                timeThread.play();
            }

            if(frameThread != null) {
                frameThread.unWaitFFPlaySources();
            }
        });
    }

    /**
     * FrameThread only updates when the timestamp moves, so this queues a forced recompute of the
     * active parts on both the frame and audio threads at their current times.
     */
    public void requestUpdateTime() {
        if(frameThread != null) {
            frameThread.postUpdateMaterialTime();
        }

        if(audioReadThread != null) {
            audioReadThread.postUpdateMaterialTime();
        }
    }

    /**
     * 重置播放器
     */
    public void reset() {
        // Releases the active frame and audio parts and empties the sample queue. framePlayTime is
        // left as it is, so frames are rebuilt only when the timestamp moves or requestUpdateTime
        // is called.
        playActionExecutor.execute(() -> {
            if(frameThread != null) {
                frameThread.reset();
            }

            if(audioReadThread != null) {
                audioReadThread.reset();
            }

            if(audioPlayThread != null) {
                audioPlayThread.reset();
            }

            startThreads();
        });
    }

    /**
     * 跳到指定时间点
     * @param time 时间点
     */
    public void seek(long time) {
        // Ignored once stop has nulled timeThread. The time is clamped into [0, duration-1]: with
        // duration 5000, 7000 becomes 4999 and -20 becomes 0; with duration 0 the max keeps it at
        // 0.
        playActionExecutor.execute(() -> {
            long seekTime = time;
            if (timeThread != null) {
                if (projectX != null) {

                    if(seekTime < 0) {//时间范围异常，则改为0
                        seekTime = 0;
                    }

                    long duration = projectX.getRootMaterial().getDuration();
                    if(seekTime >= duration) {
                        seekTime = Math.max(0, duration - 1);
                    }

                    if (isPlay) {
                        pause();
                    }

                    // Preview mode makes FrameThread's preload pass release its list instead of
                    // rebuilding it, until play clears the flag.
                    playTime.setPreview(true);
                    playTime.setTimestamp(seekTime);
                    if(audioReadThread != null) {
                        // Moves the audio cursor and drops queued samples so no audio from the old
                        // position is played.
                        audioReadThread.seek(seekTime);
                    }
                    notifyPlayTime();
                }
            }
        });

    }

    /**
     * 设置是否循环播放
     * @param loopPlay 是否循环播放
     */
    public void setLoopPlay(boolean loopPlay) {
        isLoopPlay = loopPlay;
    }

    /**
     * 设置播放器监听
     *
     * @param playListener
     */
    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * 设置播放器加载监听
     *
     * @param playLoadingListener
     */
    public void setPlayLoadingListener(PlayLoadingListener playLoadingListener) {
        this.playLoadingListener = playLoadingListener;
    }

    /**
     * 设置预加载刷新监听
     *
     * @param preloadUpdateListener
     */
    public void setPreloadUpdateListener(PreloadUpdateListener preloadUpdateListener) {
        this.preloadUpdateListener = preloadUpdateListener;
    }


    /**
     * 停止播放器
     */
    public void stop() {

        // stopRun also wakes each thread from sleepFunc. The fields are nulled without joining, so
        // the threads finish their loops and run their onStop cleanup on their own. isPlay stays
        // as it was, but isPlay() reports false once timeThread is null.
        isStartPlayThread = false;
        //先停止时间线程
        if (timeThread != null) {
            timeThread.stopRun();
        }
        timeThread = null;

        if(playTestThread != null) {
            playTestThread.stopRun();
        }
        playTestThread = null;

        if (frameThread != null) {
            frameThread.stopRun();
        }
        frameThread = null;

        if(audioReadThread != null) {
            audioReadThread.stopRun();
        }
        audioReadThread = null;

        if(audioPlayThread != null) {
            audioPlayThread.stopRun();
        }
        audioPlayThread = null;

    }

    /**
     * 播放状态监听器
     */
    public interface PlayListener {
        void onPause(); //暂停回调
        void onPlay(); //开始播放回调
        /**
         * Called when the end is reached and looping is off.
         */
        void onPlayBack();//播放完成回调
    }

    /**
     * 播放器加载监听
     */
    public interface PlayLoadingListener {
        /**
         * onLoading fires after a stall of more than 1 s; onLoaded fires when playback recovers or
         * on pause if onLoading was sent.
         */
        void onLoaded();
        void onLoading();
    }

    public interface PreloadUpdateListener {
        /**
         * Receives the live preloadParts list, which the frame thread may change later.
         */
        void onPreloadPastList(List<MediaPart2> parts);
    }

    /**
     * 时间逻辑线程
     */
    private class TimeThread extends BaseThread {

        private long lastPlayTime; //最后一次开始播放前的播放时间，单位毫秒
        private long startTimestamp; //最后一次开始播放的时间戳，单位毫秒
        long last;
        public TimeThread() {
            super("Time Thread");
        }

        /**
         * 停止播放
         */
        void pause() {

            //已经停止了播放，就不用执行了
            if (!isPlay) {
                return;
            }

            //恢复
            isPlay = false;
            playTime.setPlaying(false);

            if (playListener != null) {
                playListener.onPause(); //通知播放停止
            }
        }

        /**
         * 开始播放
         */
        void play() {

            //记录下最后一次播放的时间戳,要用这个时间戳+播放的时间做为播放时间
            lastPlayTime = playTime.getTimestamp();
            playTime.setPreview(false); //关闭预览
            //记录当前的时间戳，时间戳用来计算每次的播放时间
            startTimestamp = System.currentTimeMillis();
            //播放
            isPlay = true;

            if (playListener != null) {
                playListener.onPlay(); //通知播放开始
            }
        }

        @Override
        public void run() {
            super.run();
            long now;
            while (run && !Thread.currentThread().isInterrupted()) {
                if (isPlay) { //播放中

                    //当前已播放时间戳 = 当前绝对时间戳-开启播放是的时间戳+时间头
                    now = System.currentTimeMillis() - startTimestamp + lastPlayTime;

                    //播放完了，重置播放进度到0
                    if (now >= projectX.getRootMaterial().getDuration()) {
                        seek(0);
                        sleepFunc(100);
                        if(isLoopPlay) {//播放结束，重新开始播放
                            MaterialPlayer.this.play();
                        }

                        if(!isLoopPlay) {
                            if (playListener != null) {
                                playListener.onPlayBack();
                            }
                        }
                    } else {
                        last = playTime.getTimestamp();
                        playTime.setTimestamp(now); //更新时间
                    }


                    // Notifies only when the computed millisecond is a multiple of 16, roughly
                    // every 16 ms; since the loop sleeps about 1 ms, some multiples can be missed.
                    if(now % 16 == 0) {
                        notifyPlayTime();
                    }
                }

                sleepFunc(1);
            }
        }
    }

    /**
     * Stall detector. When the clock runs more than 300 ms ahead of the last timestamp FrameThread
     * picked up, it pauses the clock; FrameThread calls rePlay after each update to restart it.
     */
    private class PlayTestThread extends BaseThread {

        private long testPauseTime;
        private boolean isTestPause;
        private boolean isCallLoading;

        public PlayTestThread() {
            super("Play test Thread");
        }

        /**
         * Does nothing unless this thread paused the clock, so a user pause is never undone; the
         * restart re-bases on the current timestamp.
         */
        public void rePlay() {
            if(isTestPause) {
                isTestPause = false;
                timeThread.play();
                if(isCallLoading) {
                    playLoadingListener.onLoaded();
                }
                isCallLoading = false;
            }
        }

        public void resetTest() {
            isTestPause = false;
            if(isCallLoading) {
                playLoadingListener.onLoaded();
            }
            isCallLoading = false;
        }

        @Override
        public void run() {
            super.run();

            while (run && !Thread.currentThread().isInterrupted()) {
                if (isPlay && timeThread != null && frameThread != null) {

                    // Example: timestamp 5400 with framePlayTime 5050 gives a gap of 350, which is
                    // over 300, so the clock is paused. The gap grows only while a frame update
                    // runs long.
                    if((playTime.getTimestamp() - frameThread.framePlayTime) > 300) {
                        //暂停播放器
                        isTestPause = true;
                        timeThread.pause();
                        testPauseTime = System.currentTimeMillis();
                    }
                }

                // onLoading is sent once per stall and only after the stall passes 1000 ms, so
                // short hiccups show no loading state.
                if(playLoadingListener != null && isTestPause && !isCallLoading) {
                    if(System.currentTimeMillis() - testPauseTime > 1000) {
                        playLoadingListener.onLoading();
                        isCallLoading = true;
                    }
                }

                sleepFunc(16);
            }
        }
    }

    /**
     * Keeps its own cursor, audioSyncTime, up to preloadTime ahead of playTime. Each 200 ms step
     * recomputes the active audio parts and pushes the cursor into the material; writeSubscribe
     * receives the samples the decode executor delivers.
     */
    private class AudioReadThread extends BaseThread {

        private final long preloadTime = 1000;//预加载时长，单位毫秒
        private final long audioSleepTime = 16;//音频线程休眠时长，单位毫秒
        private final long addReadTime = 200;//音频采样区间，单位毫秒
        /**
         * Pts stamped on the next delivered chunk. It is advanced by sample count, not by
         * audioSyncTime.
         */
        private double audioReadTime; //已经读取的音频时间戳，单位毫秒

        private final List<MediaPart2> nowAudioPlayParts;
        private final SyncPartCollector audioSearcher;
        private final PlaybackState audioSyncTime;

        private final Queue<Runnable> mRun;

        private final AudioDecodeExecutor.AudioWriteSubscribe writeSubscribe;

        public AudioReadThread() {
            super("Audio Read Thread");
            nowAudioPlayParts = new CopyOnWriteArrayList<>();
            audioSearcher = new SyncPartCollector();
            audioSyncTime = new PlaybackState();
            audioSyncTime.setSyncType(PlaybackState.SyncType.AUDIO);
            mRun = new LinkedBlockingQueue<>();
            writeSubscribe = (datas, length) -> {
                if(datas != null) {
                    AudioSamples audioSamples = new AudioSamples();
                    audioSamples.samples = datas;
                    audioSamples.pts = audioReadTime;
                    // Locks so adding never interleaves with AudioPlayThread's peek and remove or
                    // with a clear.
                    synchronized (sampleFifo) {
                        sampleFifo.add(audioSamples);
                    }
                }
                // Assumes 44100 samples per second: 8820 samples add 200 ms. It also advances when
                // datas is null, so gaps still move the pts forward.
                double addTime = (length) * (1000.0 / 44100);//采样数换算为毫秒
                audioReadTime += addTime;
            };
        }

        /**
         * Runs once after the loop ends and releases the parts still active.
         */
        private void onStop() {
            for(MediaPart2 part: nowAudioPlayParts) {
                freeSource(part);
            }
            MediaSourcePool.getInstance().clearTempPools();
        }


        /**
         * Diffs the parts active at the audio cursor against the previous set: parts that left are
         * released, new ones are bound, and temporary pools are cleared only if something changed.
         */
        private void updateMaterialTime() {
            audioDecodeExecutor.checkAudioDeviceValid(); //如果播放设备没有初始化完成，先初始化
            Material material = projectX.getRootMaterial();
            audioSearcher.init(audioSyncTime); //初始化查询器
            material.acceptAction(audioSearcher);
            List<MediaPart2> list = audioSearcher.getSyncParts();
            boolean isClean = false;
            for(MediaPart2 part: nowAudioPlayParts) {
                if(!list.contains(part)) {//新的需要播放的音频素材列表不包含这一项，
                    freeSource(part); //释放素材
                    isClean = true;
                }
            }

            for(MediaPart2 part: list) {
                if(!nowAudioPlayParts.contains(part)) {//老的音频素材列表不包含这一项，
                    bindingSource(part); //绑定上新素材
                    isClean = true;
                }
            }

            if(isClean) {
                MediaSourcePool.getInstance().clearTempPools();
            }

            // The old list is replaced with the new one so the next diff compares against the set
            // just processed.
            clearNowPlayParts();

            nowAudioPlayParts.addAll(list);

            // The subscriber is registered again on every step before the material receives the
            // new time.
            audioDecodeExecutor.setAudioWriteSubscriber(writeSubscribe);
            material.updatePlayTime(audioSyncTime); //更新播放进度
        }

        public void clearNowPlayParts() {
            nowAudioPlayParts.clear();
        }

        public void postRun(Runnable runnable) {
            mRun.add(runnable);
        }

        public void postUpdateMaterialTime() {
            postRun(this::updateMaterialTime);
        }

        public void reset() {
            //重置现在的素材
            for(MediaPart2 part : nowAudioPlayParts) {
                freeSource(part);
            }
            clearNowPlayParts();
        }

        @Override
        public void run() {
            super.run();
            while (run && !Thread.currentThread().isInterrupted()) {
                // Queued tasks run before the catch-up, so a requested refresh uses the current
                // parts.
                while (!mRun.isEmpty() && !Thread.currentThread().isInterrupted()) {
                    Runnable r = mRun.poll();
                    if(r != null) {
                        r.run();
                    }
                }
                // While paused the cursor stays put, but queued tasks are still drained.
                if(!isPlay) {
                    sleepFunc(audioSleepTime);
                    continue;
                }

                long nowTime = playTime.getTimestamp() + preloadTime;
                long audioTime = audioSyncTime.getTimestamp();
                // Catch-up example: playTime 3000 gives a target of 4000; a cursor at 3500 steps
                // to 3700, 3900 and 4100, one update each. Right after seek(t) there are five
                // steps, up to t+1000.
                while (audioTime < nowTime) {//音频需要更新了
                    audioTime = audioTime + addReadTime;
                    audioSyncTime.setTimestamp(audioTime);
                    updateMaterialTime(); //更新播放列表
                }

                sleepFunc(audioSleepTime);
            }
            onStop();
        }

        /**
         * 跳到指定时间点
         * @param time 时间点
         */
        public void seek(long time) {
            // Cursor and pts are reset together so new samples are stamped from the seek time.
            audioSyncTime.setTimestamp(time);
            audioReadTime = time;
            synchronized (sampleFifo) {
                sampleFifo.clear();
            }
        }
    }

    private class FrameThread extends BaseThread{

        /**
         * Last timestamp processed, also read by PlayTestThread; -1 ensures the first pass differs
         * from any non-negative timestamp.
         */
        private long framePlayTime;//当前播放画面帧时间
        private final List<MediaPart2> nowFramePlayParts;//现在播放素材列表备份
        private final List<MediaPart2> preloadParts;//预加载播放素材列表

        private final Queue<Runnable> mRun;
        private final SyncPartCollector videoSearcher;//当前播放素材查询器
        private final VideoPartCollector preloadSearcher;//预加载播放素材查询器

        /**
         * Checked before queueing a preload pass and set while a pass runs.
         */
        private boolean isRunLoading;

        public FrameThread() {
            super("Frame Thread");
            framePlayTime = -1;
            nowFramePlayParts = new CopyOnWriteArrayList<>();
            preloadParts = new CopyOnWriteArrayList<>();
            mRun = new LinkedBlockingQueue<>();
            videoSearcher = new SyncPartCollector();//初始化
            preloadSearcher = new VideoPartCollector(); //初始化
        }

        /**
         * Binds preload parts that are not yet active so their resources are prepared before they
         * are needed.
         */
        private void buildPreloadSource() {//构建预载的素材

            for(MediaPart2 part : preloadParts) {
                if(nowFramePlayParts.contains(part)) {//这一项已经在现在播放的列表里了，不用预加载
                    continue;
                }
                bindingSource(part);
            }
        }

        private void onStop() {
            for(MediaPart2 part: nowFramePlayParts) {
                freeSource(part);
            }
            nowFramePlayParts.clear();

            synchronized (preloadParts) {
                for(MediaPart2 part: preloadParts) {
                    freeSource(part);
                }
                preloadParts.clear();
            }

            MediaSourcePool.getInstance().clearAllUnused();
        }

        /**
         * Seeks each inactive preload part's media to its source start time, using a separate
         * state flagged as a video preload, and stops early once playback stops.
         */
        private void preloadParts() {//预加载素材
            if (!playTime.isPlaying()) {//播放时间没有在播放，退出加载
                return;
            }

            for (MediaPart2 part : preloadParts) {
                if (!playTime.isPlaying()) {//播放时间停止播放，退出加载
                    break;
                }

                if(nowFramePlayParts.contains(part)) {//这一项已经在现在播放的列表里了，不用预加载
                    continue;
                }
                PlaybackState preloadTime = new PlaybackState()
                        .setTimestamp(part.getStartSourceTime())
                        .setPlaying(true)
                        .setVideoPreload(true);
                MediaObject object = part.getMediaObject();
                if(object != null) {
                    object.seekFrame(preloadTime);
                }
            }
        }

        /**
         * Same active-set diff as the audio thread but driven by playTime; when something changed
         * it clears all unused pooled sources.
         */
        private void updateMaterialTime() {//更新一帧画面

            frameUpdating = true;
            Material material = projectX.getRootMaterial();
            videoSearcher.init(playTime); //初始化
            material.acceptAction(videoSearcher);
            List<MediaPart2> list = videoSearcher.getSyncParts();
            boolean isClean = false;
            for(MediaPart2 part: nowFramePlayParts) {
                if(!list.contains(part)) {//新的需要播放的素材列表不包含这一项，
                    freeSource(part); //释放素材
                    isClean = true;
                }
            }

            for(MediaPart2 part: list) {
                if(!nowFramePlayParts.contains(part)) {//老的素材列表不包含这一项，
                    bindingSource(part); //绑定上新素材
                    isClean = true;
                }
            }

            if(isClean) {
                MediaSourcePool.getInstance().clearAllUnused();
            }

            clearNowPlayParts();

            nowFramePlayParts.addAll(list);
            // Copies isPlay into the playing flag here, because TimeThread.play does not set it.
            playTime.setPlaying(isPlay);
            material.updatePlayTime(playTime); //更新画面
            // Cleared before the render notification so a waiting play can go ahead at once.
            frameUpdating = false;
            notifyRenderFrame();//通知画面更新

            // Order matters: refresh the preload list, then bind the new parts, then seek them.
            if(!isRunLoading) {//正在加载，就不用重复加载了
                preLoadExecutor.execute(() -> {

                    isRunLoading = true;
                    updatePreloadPartList();
                    buildPreloadSource();//构建预加载素材列表
                    preloadParts();//开始预加载
                    isRunLoading = false;
                });
            }
        }

        /**
         * 更新一下预加载列表
         */
        private void updatePreloadPartList() {

            // In preview the preload list is released once and emptied, and later calls return
            // early; otherwise it is rebuilt from the collector at the current time.
            if(playTime.isPreview()) {

                if(preloadParts.size() > 0) {//保证一定释放掉

                    for(MediaPart2 part: preloadParts) {
                        freeSource(part);
                    }
                    preloadParts.clear();
                } else {//已经被清除过了，直接返回
                    return;
                }

            } else {
                preloadSearcher.init(playTime); //初始化
                projectX.getRootMaterial().acceptAction(preloadSearcher);
                List<MediaPart2> list = preloadSearcher.getParts();
                preloadParts.clear();
                preloadParts.addAll(list);

                if(preloadUpdateListener != null) {
                    preloadUpdateListener.onPreloadPastList(preloadParts);
                }
            }

        }

        public void clearNowPlayParts() {
            nowFramePlayParts.clear();
        }

        /**
         * Runs on preLoadExecutor, so it waits for any running preload pass instead of competing
         * with it.
         */
        public void clearPreloadParts() {
            preLoadExecutor.execute(() -> {

                for(MediaPart2 part: preloadParts) {
                    freeSource(part);
                }
                preloadParts.clear();
            });
        }

        public void postRun(Runnable runnable) {
            mRun.add(runnable);
        }

        public void postUpdateMaterialTime() {
            postRun(this::updateMaterialTime);
        }

        /**
         * Releases the active parts; framePlayTime is kept.
         */
        public void reset() {
            for(MediaPart2 part : nowFramePlayParts) {
                freeSource(part);
            }
            clearNowPlayParts();
        }



        @Override
        public void run() {
            super.run();
            while (run && !Thread.currentThread().isInterrupted()) {
                // Queued tasks run before the update check, so waitFFPlaySources and
                // unWaitFFPlaySources act on the parts of the previous update.
                while (!mRun.isEmpty()) {
                    Runnable r = mRun.poll();
                    if(r != null) {
                        r.run();
                    }
                }
                //判断是否需要更新画面了
                if(framePlayTime != playTime.getTimestamp()) {
                    framePlayTime = playTime.getTimestamp();
                    //更新画面
                    updateMaterialTime();

                    // Lets a clock paused by the stall detector resume once a frame has caught up.
                    if(playTestThread != null) {//同步画面后，重新播放时间
                        playTestThread.rePlay();
                    }
                }

                sleepFunc(16);
            }
            onStop();
        }

        /**
         * 恢复FFPlay类素材读取
         */
        public void unWaitFFPlaySources() {
            // Resumes frame reading on each FFPlaySource part that is active when the task runs.
            postRun(() -> {

                for(MediaPart2 part: nowFramePlayParts) {
                    if(part != null) {
                        MediaObject object = part.getMediaObject();
                        if (object instanceof FFPlaySource) {//FFMPEG类型素材
                            ((FFPlaySource) object).resumeReadFrame();
                        }
                    }
                }
            });
        }

        /**
         * 停止FFPlay类素材读取
         */
        public void waitFFPlaySources() {
            // Pauses frame reading on each FFPlaySource part that is active when the task runs.
            postRun(() -> {

                for(MediaPart2 part: nowFramePlayParts) {
                    if(part != null) {
                        MediaObject object = part.getMediaObject();
                        if (object instanceof FFPlaySource) {//FFMPEG类型素材
                            ((FFPlaySource) object).pauseReadFrame();
                        }
                    }
                }
            });
        }
    }

    /**
     * Every 16 ms while playing, hands due samples from sampleFifo to the decode executor in queue
     * order.
     */
    private class AudioPlayThread extends BaseThread {

        public AudioPlayThread() {
            super("Audio Play Thread");
        }

        public void reset() {

            synchronized (sampleFifo) {
                sampleFifo.clear();
            }
        }

        @Override
        public void run() {
            super.run();
            AudioSamples audioSamples;
            while (run && !Thread.currentThread().isInterrupted()) {
                sleepFunc(16);
                if (!isPlay || sampleFifo.isEmpty()) {
                    continue;
                }
                while (!sampleFifo.isEmpty() && !Thread.currentThread().isInterrupted()) {
                    // The lock is held per item, so AudioReadThread can add samples between
                    // iterations.
                    synchronized (sampleFifo) {
                        audioSamples = sampleFifo.peek();
                        if(audioSamples == null) {
                            break;
                        }

                        //避免音频过于超前，延迟一部分时间
                        if (audioSamples.pts < (playTime.getTimestamp() + 10)) {
                            sampleFifo.remove(audioSamples);
                            //如果时间差的太多，则抛弃
                            if(Math.abs(audioSamples.pts - playTime.getTimestamp()) < 200) {
                                audioDecodeExecutor.asyWriteSamples(audioSamples.samples);
                            }
                        } else {
                            break;
                        }
                    }
                }
            }

            // Leftover samples are dropped when the thread exits.
            sampleFifo.clear();
        }
    }

    public static class AudioSamples {

        /**
         * Presentation time in milliseconds, from audioReadTime.
         */
        double pts;
        byte[] samples;
    }


    /**
     * Subclasses call super.run() first to set run, and their loops test it. stopRun clears run
     * and counts down the one-shot latch, so every later sleepFunc returns at once and the loop
     * exits quickly.
     */
    private static abstract class BaseThread extends Thread{

        CountDownLatch latch= new CountDownLatch(1);

        boolean run = false;

        public BaseThread(String name) {
            super(name);
        }

        public boolean isRun() {
            return run;
        }

        @Override
        public void run() {
            super.run();
            run = true;
        }

        /**
         * Waits on the latch with a timeout, so it returns early once stopRun is called. An
         * interrupt restores the flag so the loops' isInterrupted checks end them.
         */
        void sleepFunc(long time) {
            if (time <= 0) {
                return;
            }

            try {//利用countDown休眠时间，在收到销毁命令时实现快速唤醒，避免任务被阻塞
                latch.await(time, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // The thread is being interrupted / interrupted itself
                // Restore the interrupted status
                Thread.currentThread().interrupt();
            }
        }

        void stopRun() {
            run = false;
            latch.countDown();
        }

    }



}
