/*
 * Wraps one media file as a playable source with optional extra audio tracks for mixing.
 * setDataSource opens a video grabber, an optional preview grabber and an audio grabber on the
 * path, then derives frame rate, per-frame wait, size, aspect scale, rotation, audio presence and
 * the valid render fractions. Audio reads go to the file's own audio grabber, or to the first
 * AudioSource in mixAudios when the file has no audio samples. Adding, removing or retuning audio
 * sets audioStateChange, which checkAudioStatusChanges reports and configureAudioFilters clears
 * after wiring every other track into the main grabber. Video reads and seeks need hasInit and a
 * non-null grabber, so before setDataSource they do nothing or return defaults.
 */
package mobi.alriro.ffplayerlib.core;

import android.os.Build;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoSource extends MediaSource implements AudioFunction, AudioReadSampleInterface {
    protected String videoPath;
    //主的音频
    protected AudioGrabber mAudioGrabber;

    //主的视频
    protected VideoGrabber mVideoGrabber;

    //用于预览，而在导出时复用的解码器
    protected VideoGrabber previewsGrabber;

    //多条音频进行混音。
    protected List<AudioSource> mixAudios = new ArrayList<>();

    /**
     * Copied from the video grabber in setDataSource; 0 until then.
     */
    protected float frameRate;

    /**
     * -1 means not read yet; getLengthInTime fills it lazily and setDataSource resets it to -1.
     */
    protected long totalTime = -1;

    /**
     * -1 until known; setDataSource fills it directly and getLengthInFrames fills it lazily.
     */
    protected int lengthInFrame = -1;

    protected int videoWidth;

    protected int videoHeight;

    /**
     * Displayed aspect ratio: width over height for rotation 0 or 180, height over width for any
     * other rotation.
     */
    protected float scale;

    /**
     * Fraction of the width to render; stays 1 when the width is a multiple of 16.
     */
    protected float validWidthScale=1;

    protected float validHeightScale=1;

    /**
     * Milliseconds per frame, 1000 divided by the frame rate; 25 fps gives 40.
     */
    protected double frameWaitTime;
    //音频每帧等待的时间，单位毫秒
    protected double audioWaitTime;

    //播放器是否初始化完毕
    protected boolean hasInit;

    /**
     * Read only in setDataSource, so it must be set before that call to take effect.
     */
    protected boolean isUsePreviewGrabber;

    /**
     * Set by every audio change in this class and cleared only at the end of
     * configureAudioFilters.
     */
    protected boolean audioStateChange = false;

    /**
     * Read through isMediaCodecFailure(); this class only initializes it to false.
     */
    protected boolean isMediaCodecFailure = false;

    /**
     * Computed by iniMaxSpeedMultiple from frameWaitTime and minFrameWaitTime.
     */
    protected float maxSpeedMultiple = 1.0f;

    /**
     * Default that iniMaxSpeedMultiple overwrites with 10, 12 or 6 depending on device.
     */
    public int minFrameWaitTime = 6;

    /**
     * 是否无音频，只有多条混音音频时，他是true;
     */
    protected boolean isNoneAudio;

    /**
     * Copied from the video grabber in setDataSource; selects which ratio scale uses.
     */
    protected int rotate;

    /**
     * Delegates to the video grabber; before setDataSource or after release it falls back to the
     * stored videoWidth.
     */
    public int getLineSizeWidth() {
        if (mVideoGrabber != null) {
            return mVideoGrabber.getLineSizeWidth();
        } else {
            return videoWidth;
        }
    }

    /**
     * 获得混音数量。
     */
    public int getMixAudioSize() {
        return mixAudios.size();
    }

    //得到混音列表的副本。
    public synchronized List<AudioSource> getCloneMixAudios() {
        // The copy is taken under this object's lock, which add, delete and clear also take, so
        // callers can iterate it while those calls change the real list.
        synchronized (mixAudios) {
            List<AudioSource> cloneList = new ArrayList<>();
            cloneList.addAll(mixAudios);
            return cloneList;
        }
    }

    /**
     * 为多音轨。 现在暂时不使用。
     */
    @Deprecated
    public AudioSource getMixAudio() {
        return null;
    }

    @Deprecated
    public void setMixAudio(AudioSource mix) {
    }

    /**
     * A null source is ignored; the same source can be added twice because the list does not
     * check. Each accepted add marks the audio state changed so the next configureAudioFilters
     * rewires the mix.
     */
    public synchronized void addMixAudioSource(AudioSource mixAudioSource) {
        if (mixAudioSource != null) {
            mixAudios.add(mixAudioSource);
            audioStateChange = true;
        }
    }

    /**
     * Removes only the first occurrence, and marks the state changed even when the source was not
     * in the list.
     */
    public synchronized void delMixAudioSource(AudioSource mixAudioSource) {
        if (mixAudioSource != null && mixAudios != null) {
            mixAudios.remove(mixAudioSource);
            audioStateChange = true;
        }
    }

    /**
     * The flag is set even when the list was already empty.
     */
    public synchronized void clearMixAudioSource() {
        if (mixAudios.size() > 0) {
            mixAudios.clear();
        }
        audioStateChange = true;
    }

    //得到混音的音频实例。
    public AudioSource getMixAudioByIndex(int i) {
        //如果i比0小，或大等于集合的大小，就认为有异常。
        if (i < 0 || i >= mixAudios.size()) {
            return null;
        }
        return mixAudios.get(i);
    }

    /**
     * 这个变化得到当期执行了新的东西。
     */
    @Override
    public synchronized boolean checkAudioStatusChanges() {
        // Every source is asked, with no early exit, so each source's own check runs. Nothing is
        // reset here.
        boolean flag;
        synchronized (mixAudios) {
            flag = audioStateChange;
            for (AudioSource audioSource : mixAudios) {
                if (audioSource.checkAudioStatusChanges()) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Picks the main grabber: the file's own one, or when the file has no audio, the first mix
     * source's grabber, which is told it is the main by being given a null main. Every other
     * source's grabber then has its own inputs cleared, points at the main and becomes one of its
     * mix inputs. Example: own audio plus sources A and B gives the own grabber inputs A and B; no
     * own audio with A and B makes A's grabber the main with input B.
     */
    @Override
    public synchronized void configureAudioFilters() {
        AudioGrabber mainAudio = null;
        if (isNoneAudio) {
            //以另外一个主了。
            if (mixAudios.size() > 0) {
                AudioSource source = mixAudios.get(0);
                source.setMainMixAudioGrabber(null);//表明为主的。

                mainAudio = source.getmAudioGrabber();
            }
        } else {
            if (mAudioGrabber != null) {
                mainAudio = mAudioGrabber;
            }
        }

        //做一遍主音轨的情况
        if (mainAudio != null) {
            mainAudio.clearMixGrabber();
        }

        //让这些音轨都处于同一个混音轨里。这个之后。
        for (AudioSource audioSource : mixAudios) {
            AudioGrabber otherAudio = audioSource.getmAudioGrabber();
            if (otherAudio != mainAudio) {
                otherAudio.clearMixGrabber();
                audioSource.setMainMixAudioGrabber(mainAudio);
                if (mainAudio != null) {
                    mainAudio.addMixAudioSource(otherAudio);
                }
            }
        }

        // Runs after the wiring so each changed source configures against its new main.
        for (AudioSource audioSource : mixAudios) {
            if (audioSource.checkAudioStatusChanges()) {
                audioSource.configureAudioFilters();
            }
        }

        // Last, so the main grabber's filters see the final list of inputs.
        if (mainAudio != null) {
            mainAudio.configureFilters();
        }

        //配置完成，重置状态变化标记。
        audioStateChange = false;
    }

    public AudioGrabber getmAudioGrabber() {
        return mAudioGrabber;
    }

    public VideoGrabber getmVideoGrabber() {
        return mVideoGrabber;
    }

    public int getLengthInFrames() {
        if (lengthInFrame < 0 && mVideoGrabber != null && isHasInit()) {
            lengthInFrame = mVideoGrabber.getLengthInFrames();
        }
        return lengthInFrame;
    }

    /**
     * Accepts indices up to and including the grabber's frame count.
     */
    public synchronized boolean forceSeekFrame(int frameIndex) {
        if (mVideoGrabber != null && isHasInit() && frameIndex <= mVideoGrabber.getLengthInFrames()) {
            mVideoGrabber.setFrameNumber(frameIndex);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 before init or without an audio grabber; setDataSource uses a positive count to
     * decide that the file has audio.
     */
    public int getLengthInSamples() {
        if (mAudioGrabber != null && isHasInit()) {
            return mAudioGrabber.getLengthInSamples();
        }
        return 0;
    }

    public synchronized boolean seekFrame(int frameIndex) {
        if (mVideoGrabber != null && isHasInit() && frameIndex <= mVideoGrabber.getLengthInFrames()) {
            mVideoGrabber.setFrameNumber(frameIndex);
            return true;
        }
        return false;
    }

    @Override
    public boolean seekFrameByTime(long timestamp) {
        // The time bound is strict, unlike the inclusive frame bound of seekFrame.
        if (mVideoGrabber != null && isHasInit() && timestamp < mVideoGrabber.getLengthInTime()) {
            mVideoGrabber.setTimestamp(timestamp);
            return true;
        }
        return false;
    }

    public @Override
    boolean seekAudioByTime(long timestamp) {
        // Seeks only when testSeekAudioByTime passes, so targets within 200 of the current play
        // time leave playback running, and files without their own audio never seek.
        if (testSeekAudioByTime(timestamp)) {
            mAudioGrabber.setTimestamp(timestamp);
            return true;
        }
        return false;
    }


    /**
     * With no own audio, the first mix source is picked under the lock but read after it is
     * released, so other synchronized methods of this object are not held during the read. Returns
     * null when there is no route or before init.
     */
    public @Override
    byte[] readSample() {
        if (isNoneAudio) {
            //以另外一个主了。
            AudioSource source = null;
            synchronized (this) {
                if (mixAudios.size() > 0) {
                    source = mixAudios.get(0);
                }
            }
            if (source != null) {
                return source.readSample();
            }
        } else {
            if (mAudioGrabber != null && isHasInit()){
                return mAudioGrabber.readSample();
            }
        }
        return null;
    }

    /**
     * The mix-source route skips the hasInit check; 0 means no route.
     */
    public @Override
    int getSampleRate() {
        if (isNoneAudio) {
            //以另外一个主了。
            if (mixAudios.size() > 0) {
                AudioGrabber audioGrabber = mixAudios.get(0).getmAudioGrabber();
                if (audioGrabber != null) {
                    return audioGrabber.getSampleRate();
                }
            }
        } else {
            if (mAudioGrabber != null && isHasInit())
                return mAudioGrabber.getSampleRate();
        }
        return 0;
    }

    /**
     * -2 is returned when there is no audio route.
     */
    public @Override
    int getReadSampleFifoFlag() {
        if (isNoneAudio) {
            //以另外一个主了。
            if (mixAudios.size() > 0) {
                AudioSource source = mixAudios.get(0);
                if (source != null) {
                    return source.getReadSampleFifoFlag();
                }
            }
        } else {
            if (mAudioGrabber != null && isHasInit())
                return mAudioGrabber.getReadSampleFifoFlag();
        }
        return -2;
    }

    /**
     * null when there is no audio route or before init.
     */
    public @Override
    byte[] readSampleFromFifo(int sampleSize) {
        if (isNoneAudio) {
            if (mixAudios.size() > 0) {
                AudioSource source = mixAudios.get(0);
                if (source != null) {
                    return source.readSampleFromFifo(sampleSize);
                }
            }
        } else {
            if (mAudioGrabber != null && isHasInit())
                return mAudioGrabber.readSampleFromFifo(sampleSize);
        }
        return null;
    }

    /**
     * Only mixes when the file has its own audio and at least one mix source. The last source's
     * play time is the progress mark: each pass needs it to have moved past the previous pass and
     * not beyond presentationNs. The first pass needs it above 0. The loop also stops when
     * mixAudioReadSample returns false or, since maxCount counts from 10 down past 0, after at
     * most 12 reads.
     */
    public synchronized void mixAudioWriteSamplesToTime(long presentationNs) {
        synchronized (mixAudios) {
            //主体音频有才混音。
            if (!isNoneAudio && mixAudios.size() > 0 && mAudioGrabber != null) {
                AudioSource audioSource = mixAudios.get(mixAudios.size() - 1);
                double lastPlayTime = 0;
                int maxCount = 10;
                while (lastPlayTime < audioSource.getNowAudioPlayTime() && audioSource.getNowAudioPlayTime() <= presentationNs) {
                    lastPlayTime = audioSource.getNowAudioPlayTime();
                    boolean isfinished = mAudioGrabber.mixAudioReadSample();
                    if (!isfinished) {
                        break;
                    }
                    if (maxCount < 0) {
                        break;
                    }
                    maxCount--;
                }

            }
        }
    }

    /**
     * 图像宽
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * 图像高。
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Falls back to the last mix source, while the read paths use the first.
     */
    public int getAudioFrameSize() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getAudioFrameSize();
        } else if (mixAudios.size() > 0) {
            AudioSource audioSource = mixAudios.get(mixAudios.size() - 1);
            return audioSource.getmAudioGrabber().getAudioFrameSize();
        }

        return 0;
    }

    /**
     * Only the file's own grabber is asked, so files read from a mix source report 0 channels.
     */
    public int getAudioChannels() {
        if (mAudioGrabber != null && isHasInit()) {
            return mAudioGrabber.getAudioChannels();
        }

        return 0;
    }

    /**
     * 获取数据的size
     */
    public @Override
    int getReadFifoSampleSize() {
        // -1 is returned when there is no audio route.
        if (isNoneAudio) {
            //以另外一个主了。
            if (mixAudios.size() > 0) {
                AudioSource source = mixAudios.get(0);
                if (source != null) {
                    return source.getReadFifoSampleSize();
                }
            }
        } else {
            if (mAudioGrabber != null && isHasInit())
                return mAudioGrabber.getReadFifoSampleSize();
        }
        return -1;
    }

    /**
     * Same fallback order as getAudioFrameSize: own grabber, then the last mix source.
     */
    public int getAudioReadFrameRet() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getReadFrameRET();
        } else if (mixAudios.size() > 0) {
            AudioSource audioSource = mixAudios.get(mixAudios.size() - 1);
            return audioSource.getmAudioGrabber().getReadFrameRET();
        }

        return 0;
    }

    /**
     * 获得主音频的速度，无主音频时为0。
     */
    @Override
    public float getAudioSpeed() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getAudioSpeed();
        }
        return 0;
    }

    /**
     * 设置主音频的速度，速度改变时标记音频状态变化。
     */
    @Override
    public void setAudioSpeed(float audioSpeed) {
        if (mAudioGrabber != null) {
            float value = mAudioGrabber.getAudioSpeed();
            mAudioGrabber.setAudioSpeed(audioSpeed);
            if (value != audioSpeed) {
                audioStateChange = true;
            }
        }
    }

    /**
     * Setting the same volume again leaves the change flag untouched.
     */
    public @Override
    void setAudioVolume(float audioVolume) {
        if (mAudioGrabber != null) {
            float value = mAudioGrabber.getVolume();
            mAudioGrabber.setVolume(audioVolume);
            if (value != audioVolume) {
                audioStateChange = true;
            }
        }
    }

    /**
     * Defaults to 1 without an own grabber, whereas getAudioSpeed defaults to 0.
     */
    public @Override
    float getAudioVolume() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getVolume();
        }
        return 1;
    }

    /**
     * The state is marked changed when either the start or the duration differs from the grabber's
     * current values.
     */
    public void setFadeInTime(float startFadeInTime, float fadeInTime) {
        if (mAudioGrabber != null) {
            float value = mAudioGrabber.getFadeInTime();
            float value2 = mAudioGrabber.getStartFadeInTime();
            mAudioGrabber.setFadeInTime(startFadeInTime, fadeInTime);
            if (value2 != startFadeInTime || value != fadeInTime) {
                audioStateChange = true;
            }
        }
    }

    public void setFadeOutTime(float startFadeOutTime, float fadeOutTime) {
        if (mAudioGrabber != null) {
            float value = mAudioGrabber.getFadeOutTime();
            float value2 = mAudioGrabber.getStartFadeOutTime();
            mAudioGrabber.setFadeOutTime(startFadeOutTime, fadeOutTime);
            if (value2 != startFadeOutTime || value != fadeOutTime) {
                audioStateChange = true;
            }
        }
    }

    /**
     * Unlike getmAudioGrabber, returns the grabber that currently feeds readSample.
     */
    public AudioGrabber getAudioGrabber() {
        if (isNoneAudio) {
            //以另外一个主了。
            if (mixAudios.size() > 0) {
                return mixAudios.get(0).getmAudioGrabber();
            }
        } else {
            if (mAudioGrabber != null)
                return mAudioGrabber;
        }
        return null;
    }

    public float getFadeInTime() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getFadeInTime();
        }
        return 0.0f;
    }

    public float getFadeOutTime() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getFadeOutTime();
        }
        return 0.0f;
    }

    //设置音频初始化。
    public synchronized void resetSysReadSamplesTime() {
        AudioGrabber audo = null;
        if (isNoneAudio) {
            //以另外一个主了。
            if (mixAudios.size() > 0) {
                audo = mixAudios.get(0).getmAudioGrabber();
            }
        } else {
            if (mAudioGrabber != null)
                audo = mAudioGrabber;
        }

        if (audo != null) {
            audo.resetSysReadSamplesTime();
        }
    }


    /**
     * 先测试再定位。
     */
    public boolean testSeekAudioByTime(long timestamp) {
        // Only tests and never seeks. Example: with the play time at 1000, a target of 1150 gives
        // false and 1300 gives true.
        if (!isNoneAudio && mAudioGrabber != null && timestamp < mAudioGrabber.getLengthInTime()) {
            if (Math.abs(timestamp - mAudioGrabber.getNowAudioPlayTime()) > 200) {
                return true;
            }
        }
        return false;
    }

    /**
     * The frame index becomes milliseconds as frameIndex times 1000 over the frame rate, so frame
     * 90 at 30 fps maps to 3000. It seeks when that is over 100 from the play time, or always for
     * frame 0.
     */
    @Deprecated
    public synchronized boolean seekAudio(int frameIndex) {
        if (!isNoneAudio && mAudioGrabber != null && frameIndex < mVideoGrabber.getLengthInFrames()) {
            long my = Math.round((float) frameIndex * (1000f / getFrameRate()));
            if (Math.abs(my - mAudioGrabber.getNowAudioPlayTime()) > 100 || frameIndex == 0) {
                mAudioGrabber.setTimestamp(my);
                return true;
            }
        }
        return false;
    }

    public synchronized void skipFrame() {
        if (mVideoGrabber != null && isHasInit()) {
            mVideoGrabber.skipFrame();
        }
    }

    public boolean isHasInit() {
        return hasInit;
    }

    //直接获得一个
    public synchronized void readFrameYUV(byte[][] yuvBytes) {
        if (mVideoGrabber != null && isHasInit()) {
            mVideoGrabber.readFrameYUV(yuvBytes);
        }
    }

    public synchronized void readFrameToArray(byte[] yuvBytes) {
        if (mVideoGrabber != null && isHasInit()) {
            mVideoGrabber.readFrameToArray(yuvBytes);
        }
    }

    /**
     * Builds the list of mix grabbers other than the main one and lets the main grabber compare it
     * with its current inputs. A mismatch marks the state changed so the next
     * configureAudioFilters rebuilds the wiring. Without own audio or mix sources it returns at
     * once.
     */
    public synchronized void syncMixAudio() {
        AudioGrabber mainAudio = null;
        if (isNoneAudio) {
            //以另外一个主了。
            if (mixAudios.size() > 0) {
                AudioSource source = mixAudios.get(0);
                mainAudio = source.getmAudioGrabber();
            } else {
                return;
            }
        } else {
            if (mAudioGrabber != null) {
                mainAudio = mAudioGrabber;
            }
        }

        if (mainAudio != null) {
            List<AudioGrabber> allAuidos = new ArrayList<>();
            for (AudioSource audioSource : mixAudios) {
                if (mainAudio != audioSource.getmAudioGrabber()) {
                    allAuidos.add(audioSource.getmAudioGrabber());
                }
            }
            if (!mainAudio.comparisonMixAudios(allAuidos)) {
                audioStateChange = true;
            }
        }

    }

    public synchronized void flushBuffersVideo() {
        if (mVideoGrabber != null && isHasInit()) {
            mVideoGrabber.flushBuffersVideo();
        }
    }

    public synchronized void flushBuffersAudio() {
        if (mAudioGrabber != null && isHasInit()) {
            mAudioGrabber.flushBuffersAuido();
        }
    }

    /**
     * hasInit is left as is, but video calls also check the grabber for null, so they stop acting.
     * Mix sources stay in mixAudios and are not released here.
     */
    public synchronized void release() {
        if (mVideoGrabber != null) {
            mVideoGrabber.release();
        }
        if (mAudioGrabber != null) {
            mAudioGrabber.release();
        }
        if (previewsGrabber != null) {
            previewsGrabber.release();
        }
        mVideoGrabber = null;
        mAudioGrabber = null;
        previewsGrabber = null;
    }

    public void stop() {
        VideoGrabber grabber = mVideoGrabber;
        if (grabber != null && isHasInit()) {
            // The field is read once into a local, because release can set it to null without
            // taking this lock.
            synchronized (grabber) {
                grabber.stop();
            }
        }
    }

    @Override
    public void setDataSource(String videoPath) {
        this.videoPath = videoPath;
        // Cleared first so gated readers skip this source while its grabbers are being replaced.
        hasInit = false;
        if (mVideoGrabber != null) {
            mVideoGrabber.stop();
            mVideoGrabber.release();
            mVideoGrabber = null;
        }
        if (mAudioGrabber != null) {
            mAudioGrabber.release();
            mAudioGrabber = null;
        }
        if (previewsGrabber != null) {
            previewsGrabber.stop();
            previewsGrabber.release();
            previewsGrabber = null;
        }
        mVideoGrabber = new VideoGrabber(videoPath);
        if (isUsePreviewGrabber) {
            previewsGrabber = new VideoGrabber(videoPath);
        }
        mAudioGrabber = new AudioGrabber(videoPath);
        mVideoGrabber.start();
        if (previewsGrabber != null) {
            previewsGrabber.start();
        }
        // Read after start so the grabber has opened the file.
        double value = mVideoGrabber.getFrameRate();
        frameRate = (float) value;
        frameWaitTime =  (1000 / value);
        mAudioGrabber.start();
        hasInit = true;
        int videoWidth = mVideoGrabber.getImageWidth();
        int videoHeight = mVideoGrabber.getImageHeight();

        lengthInFrame = mVideoGrabber.getLengthInFrames();
        totalTime = -1;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        rotate = mVideoGrabber.getVideoRotate();
        // Example: 1920x1080 gives 1.778 at rotation 0 and 0.5625 at rotation 90.
        if (getRotate() == 0 || getRotate() == 180)
            scale = videoWidth / (float) videoHeight;
        else
            scale = videoHeight / (float) videoWidth;

        if (getLengthInSamples() > 0) {
            isNoneAudio = false;
            // The length is divided by 1000 as a long first, so that step truncates. Example:
            // length 10,000,000 and 430 samples give 10000 / 430 ≈ 23.26.
            long value1 = mAudioGrabber.getLengthInTime() / 1000;
            // Divided as doubles so the fraction is kept.
            audioWaitTime = (double) value1 / mAudioGrabber.getLengthInSamples();

        } else {

            isNoneAudio = true;
        }

        //计算有效性宽高。
        float widthF = videoWidth;
        float heightF = videoHeight;
        // Reset first so a previous file's fractions do not remain when the new size is a multiple
        // of 16.
        validWidthScale = 1;
        validHeightScale = 1;
        // Rounds the width up to the next multiple of 16, takes the padding plus one off the real
        // width, and divides by the width. Example: 1080 rounds to 1088, padding 8, 1071 / 1080 ≈
        // 0.9917.
        if (widthF % 16 != 0) {
            //宽出现了无效渲染了。
            int value3 = (int) (widthF / 16) + 1;
            int value4 = value3 * 16;
            int value5 = value4 - (int) widthF;
            int value6 = (int) widthF - (value5 + 1);
            validWidthScale = value6 / widthF;
        }

        if (heightF % 16 != 0) {
            //高出现了无效渲染了。
            int value3 = (int) (heightF / 16) + 1;
            int value4 = value3 * 16;
            int value5 = value4 - (int) heightF;
            int value6 = (int) heightF - (value5 + 1);
            validHeightScale = value6 / heightF;
        }

        // Must run after frameWaitTime is set, as it is above.
        iniMaxSpeedMultiple();

    }

    /**
     * On SDK 23 or lower the limits are fixed at a 10 ms wait and a 2x multiple. Otherwise the
     * floor of frameWaitTime over minFrameWaitTime is used, clamped to at least 1. Example: at 25
     * fps, 40 / 6 gives 6, or 40 / 12 gives 3 on low-RAM or small-screen devices; at 240 fps, 4.17
     * / 6 gives 0, which becomes 1.
     */
    protected void iniMaxSpeedMultiple() {
        if (Build.VERSION.SDK_INT <= 23) {
            minFrameWaitTime = 10;
            maxSpeedMultiple = 2.0f;
        } else {
            if (AppContextHolder.isLowRam || AppContextHolder.isSmallScreen) {
                minFrameWaitTime = 12;
            } else {
                minFrameWaitTime = 6;
            }
            maxSpeedMultiple = (int) (frameWaitTime / minFrameWaitTime);
            if (maxSpeedMultiple < 1) {
                maxSpeedMultiple = 1;
            }
        }

    }

    /**
     * Without a preview grabber, callers share the main video decoder.
     */
    public VideoGrabber getPreviewsGrabber() {

        if (previewsGrabber != null)
            return previewsGrabber;
        else
            return mVideoGrabber;
    }

    public boolean isMediaCodecFailure() {
        return isMediaCodecFailure;
    }

    public boolean isUsePreviewGrabber() {
        return isUsePreviewGrabber;
    }

    /**
     * Takes effect on the next setDataSource only.
     */
    public void setUsePreviewGrabber(boolean usePreviewGrabber) {
        isUsePreviewGrabber = usePreviewGrabber;
    }

    public float getFrameRate() {
        return frameRate;
    }

    /**
     * -1 until a video grabber exists and the source is initialized.
     */
    public long getLengthInTime() {
        if (totalTime < 0 && mVideoGrabber != null && isHasInit()) {
            totalTime = mVideoGrabber.getLengthInTime();
        }
        return totalTime;
    }

    /**
     * 0 before setDataSource.
     */
    public float getScale() {
        return scale;
    }

    //对ffmpeg来说，正在渲染的有效范围。
    public float getValidWidthScale() {
        return validWidthScale;
    }

    public float getValidHeightScale() {
        return validHeightScale;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public float getMaxSpeedMultiple() {
        return maxSpeedMultiple;
    }


    public int getRotate() {
        return rotate;
    }


    public boolean isNoneAudio() {
        return isNoneAudio;
    }
}
