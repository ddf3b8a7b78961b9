/*
 * Models one clip on a timeline, cut from a video source by a frame range, and converts between
 * timeline time and source time for seeking, splitting and speed changes. Frame range, frame wait
 * time and play speed together give lengthInTime. setFrameRange, setPlaySpeedMultiple,
 * setEndTransition and restoreFromMemento each recompute it, so changes to those fields are best
 * made through them. Non-media parts in the follow list shift with this part when its start time
 * changes, rescale when its speed changes, and are handed to the new half when it is split. Audio
 * calls turn part time into source time and forward to the video source, and createMemento and
 * restoreFromMemento save and rebuild the editable state with sentinels for zero volume and audio
 * speed.
 */
package mobi.alriro.ffplayerlib.part;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.AudioAsyncFunction;
import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.core.VideoSource;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.videoanims.VideoAnimBuilder;

/**
 * 视频播放数据片段
 */
public class VideoPart extends MediaPart implements AudioAsyncFunction {
    protected VideoSource videoSource;
    /**
     * Milliseconds per frame at the current play speed; the constructors take the source value and
     * setPlaySpeedMultiple recomputes it as 1000 over the scaled frame rate.
     */
    protected double frameWaitTime;
    /**
     * Frames per second at the current play speed, the source rate times playSpeedMultiple.
     */
    protected float frameRate;
    protected float playSpeedMultiple = 1.0f;
    protected float audioVolume = 1.0f;//0-1.0
    protected float lastAudioVolume = 1.0f;//上次软件选择的声音音量，用来视频变为无声音后，重新打开视频声音
    /**
     * setPlaySpeedMultiple sets this equal to the play speed; a saved value of 0 is read back as
     * the play speed.
     */
    protected float audioSpeed = 1.0f;
    protected boolean flip;
    protected boolean mirror;
    /**
     * Degrees, kept in 0..359 by setRotate.
     */
    protected int rotate = 0;

    /**
     * getFrameLength is end minus start, while containsByFrame counts both ends as inside the
     * part.
     */
    protected int startFrameIndex;
    protected int endFrameIndex;
    /**
     * -1 turns off frame skipping in isSpeedPlaySkipFrame, and setPlaySpeedMultiple resets it to
     * -1.
     */
    protected int speedFrameMom = -1;//播放间隔
    protected long originatorMark;//此片段的唯一标识
    protected VideoPartFilters videoPartFilters;

    protected boolean aloneFilter;//不参与全局滤镜链

    /**
     * postScaleCrop keeps scaleCrop at 1 or above, and a restored 0 is read as 1.
     */
    protected float scaleCrop = 1.0f;
    protected float translateXCrop;
    protected float translateYCrop;
    protected float rotateZCrop;
    protected float rotateXCrop;
    protected float rotateYCrop;

    /**
     * The post methods add to or multiply these values rather than replace them; a restored scale
     * of 0 is read as 1.
     */
    protected float scaleVideo = 1.0f;
    protected float translateXVideo;
    protected float translateYVideo;
    protected float rotateVideo;

    /**
     * Frames trimmed off endFrameIndex by setEndTransition, added back before each new trim.
     */
    protected int endTransSeekFrameSum;//如果带转场，在设置转场时计算得到，否则为0

    /**
     * Non-null means animators are in use; restoreFromMemento rebuilds it from the saved type.
     */
    protected VideoAnimBuilder videoAnimBuilder;
    protected float fadeInTime = 0.0f;
    protected float fadeOutTime = 0.0f;

    protected long minTime = 1000;

    protected VideoTransition headTransition;
    protected VideoTransition endTransition;

    /**
     * Non-media parts tied to this part's position; setStartTime moves them, setPlaySpeedMultiple
     * rescales them and split divides them between the halves.
     */
    protected List<PartInterface> followList;

    /**
     * Leaves the frame indices at 0 and does not set lengthInTime; the rate values come from the
     * source at normal speed.
     */
    public VideoPart(VideoSource videoSource) {
        this.videoSource = videoSource;
        frameWaitTime = videoSource.getFrameWaitTime();
        frameRate = videoSource.getFrameRate();
        // Based on the creation time, moved past the last mark so parts made within the same
        // millisecond still get different marks.
        originatorMark = nextOriginatorMark();
        videoPartFilters = new VideoPartFilters();
        followList = new ArrayList<>();
    }

    /**
     * frameWaitTime must be read from the source first, because setFrameRange multiplies by it to
     * get lengthInTime and also clamps the end to the source length.
     */
    public VideoPart(VideoSource videoSource, final int startFrameIndex, final int endFrameIndex) {
        this.videoSource = videoSource;
        frameWaitTime = videoSource.getFrameWaitTime();
        frameRate = videoSource.getFrameRate();
        setFrameRange(startFrameIndex, endFrameIndex);
        originatorMark = nextOriginatorMark();
        videoPartFilters = new VideoPartFilters();
        followList = new ArrayList<>();
    }

    /**
     * Last mark handed out, shared by all instances and guarded by the class lock in
     * nextOriginatorMark.
     */
    private static long lastOriginatorMark;

    /**
     * Returns the current time in milliseconds, or one more than the last mark if the clock has
     * not moved past it, so marks strictly increase; e.g. two calls at 5000 give 5000 and 5001.
     */
    private static synchronized long nextOriginatorMark() {
        long mark = System.currentTimeMillis();
        if (mark <= lastOriginatorMark) {
            mark = lastOriginatorMark + 1;
        }
        lastOriginatorMark = mark;
        return mark;
    }

    public int getFrameLength() {
        return endFrameIndex - startFrameIndex;
    }

    @Override
    public double getLengthInTime() {
        return lengthInTime;
    }

    /**
     * The start frame's offset at source speed plus the elapsed play time scaled by the speed,
     * rounded and floored at 0; e.g. start frame 30 at 40 ms per frame plus 500 ms played at 2x
     * gives 1200 + 1000 = 2200.
     */
    public long getSourceTime(long currentPlaytime) {
        long time = Math.round(startFrameIndex * videoSource.getFrameWaitTime() + currentPlaytime * playSpeedMultiple);
        return time < 0 ? 0 : time;
    }

    /**
     * 一定帧数范围的视频播放片段
     *
     * @param cuttingStartFrameIndex 结果片段包含这一帧,defualt -1
     * @param cuttingEndFrameIndex   结果片段包含这一帧,defualt -1
     */
    public void cutting(final int cuttingStartFrameIndex, final int cuttingEndFrameIndex) {
        // Either index left at -1 means no cut, and the current range stays.
        if (cuttingStartFrameIndex == -1 || cuttingEndFrameIndex == -1) {
            return;
        }
        startFrameIndex = cuttingStartFrameIndex;
        endFrameIndex = cuttingEndFrameIndex;
        setFrameRange(startFrameIndex, endFrameIndex);
    }

    public boolean isSpeedPlaySkipFrame(int videoFrameIndex) {
        // With speedFrameMom 3, indices 1, 4, 7 and so on count as skipped frames.
        return speedFrameMom != -1 && videoFrameIndex % speedFrameMom == 1;
    }

    @Override
    public void move(long moveTimeValue) {
        super.move(moveTimeValue);
    }

    /**
     * Only the end is clamped, and only when the source reports a positive length; lengthInTime
     * uses the speed-adjusted frameWaitTime, e.g. 100 frames at 40 ms give 4000 ms, and endTime is
     * not changed here.
     */
    public void setFrameRange(int cuttingStartFrameIndex, int cuttingEndFrameIndex) {
        startFrameIndex = cuttingStartFrameIndex;
        endFrameIndex = cuttingEndFrameIndex;
        if (videoSource.getLengthInFrames() > 0 && endFrameIndex > videoSource
                .getLengthInFrames()) {
            endFrameIndex = videoSource.getLengthInFrames();
        }

        lengthInTime = frameWaitTime * getFrameLength();
    }

    @Override
    public void setStartTime(long time) {
        // The old start must be read before super changes it so the same shift can be applied to
        // each follow part; e.g. moving from 1000 to 1500 moves every follow part by 500.
        long oldStartTime = startTime;

        super.setStartTime(time);

        long offset = time - oldStartTime;

        for (PartInterface lotusPart : followList) {
            lotusPart.move(offset);
        }
    }

    @Override
    public void setEndTime(long time) {
        super.setEndTime(time);
    }

    /**
     * @param second 相对起始帧的帧偏移
     * @return split后的一个起点为second结束点为原片段的结束点的VideoPart, 本来基础上变短的视频
     */
    public VideoPart split(long second) {
        // Keeps frames start..start+second here and gives start+second+1..end to a copy, returning
        // null once the offset reaches the end; e.g. range 100..200 with second 49 leaves 100..149
        // here and 150..200 in the copy.
        if (startFrameIndex + second < endFrameIndex) {
            VideoPart videoPart = clone();
            videoPart.setFrameRange((int) (startFrameIndex + second + 1), endFrameIndex);
            endFrameIndex = (int) (startFrameIndex + second);
            lengthInTime = frameWaitTime * getFrameLength();

            // The copy starts where this part now ends, e.g. start 0 with 49 frames at 40 ms puts
            // both at 1960; the copy keeps the endTime computed when it was cloned from the full
            // range.
            videoPart.startTime = endTime = Math.round(startTime + lengthInTime);

            // Follow parts whose start this part no longer contains are taken off and offered to
            // the copy, which keeps only those it contains.
            videoPart.addFollowPartFromList(clearFollowPart());

            return videoPart;
        } else {
            return null;
        }
    }

    @Override
    public PartInterface splitByTime(long time) {
        // The time is rounded to a whole frame offset, e.g. 1000 ms at 40 ms per frame is 25
        // frames; the split then follows the same steps as split.
        int frameIndex = (int) Math.round(time / frameWaitTime);
        if (startFrameIndex + frameIndex < endFrameIndex) {
            VideoPart videoPart = clone();
            videoPart.setFrameRange(startFrameIndex + frameIndex + 1, endFrameIndex);
            endFrameIndex = startFrameIndex + frameIndex;
            lengthInTime = frameWaitTime * getFrameLength();

            videoPart.startTime = endTime = Math.round(startTime + lengthInTime);

            videoPart.addFollowPartFromList(clearFollowPart());

            return videoPart;
        } else {
            return null;
        }
    }

    @Override
    public float getAudioVolume() {
        return audioVolume;
    }

    public float getLastAudioVolume() {
        return lastAudioVolume;
    }

    public void setLastAudioVolume(float lastAudioVolume) {
        this.lastAudioVolume = lastAudioVolume;
    }

    @Override
    public float getPlaySpeedMultiple() {
        return playSpeedMultiple;
    }

    /**
     * 速度变更时，修改frame rate
     *
     * @param playSpeedMultiple
     */
    @Override
    public void setPlaySpeedMultiple(float playSpeedMultiple) {
        // The old speed is kept so each follow part's offset can be mapped back to unscaled time.
        float oldPlaySpeedMultiple = this.playSpeedMultiple;
        this.playSpeedMultiple = playSpeedMultiple;

        setAudioSpeed(this.playSpeedMultiple);
        double frameRate = videoSource.getFrameRate();
        speedFrameMom = -1;
        // E.g. a 25 fps source at 2x gives 50 fps and 20 ms per frame, so 100 frames last 2000 ms;
        // the length is truncated to whole milliseconds and endTime moves with it.
        this.frameRate = (float) (frameRate * this.playSpeedMultiple);
        frameWaitTime = 1000.0 / this.frameRate;
        lengthInTime = (int) (getFrameLength() * frameWaitTime);
        endTime = (long) (startTime + lengthInTime);

        // Each follow part's offset from this start is multiplied by the old speed and divided by
        // the new one, e.g. 1000 at 1x becomes 500 at 2x; its end is scaled the same way.
        for (PartInterface lotusPart : followList) {
            float waitMoveTime = (lotusPart.getStartTime() - startTime) * oldPlaySpeedMultiple;
            float endMoveTime = (lotusPart.getEndTime() - startTime) * oldPlaySpeedMultiple;
            lotusPart.setStartTime((long) (startTime + waitMoveTime / this.playSpeedMultiple));
            lotusPart.setEndTime((long) (startTime + endMoveTime / this.playSpeedMultiple));
        }
    }

    public boolean isAloneFilter() {
        return aloneFilter;
    }

    public void setAloneFilter(boolean aloneFilter) {
        this.aloneFilter = aloneFilter;
    }

    public int getRotate() {
        return rotate;
    }

    /**
     * 0 - 360
     *
     * @param rotate
     */
    public void setRotate(int rotate) {
        // A single 360 step is added or removed, so inputs from -360 to 719 land in 0..359; e.g.
        // 370 gives 10 and -90 gives 270.
        if (rotate >= 360) {
            rotate -= 360;
        }
        this.rotate = rotate < 0 ? rotate + 360 : rotate;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public int getStartFrameIndex() {
        return startFrameIndex;
    }

    public void setStartFrameIndex(int startFrameIndex) {
        // Unlike setFrameRange, these index setters neither clamp nor update lengthInTime.
        this.startFrameIndex = startFrameIndex;
    }

    public int getEndFrameIndex() {
        return endFrameIndex;
    }

    public void setEndFrameIndex(int endFrameIndex) {
        this.endFrameIndex = endFrameIndex;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public float getFrameRate() {
        return frameRate;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public boolean containsByFrame(long frame) {
        return startFrameIndex <= frame && frame <= endFrameIndex;
    }

    public VideoPartFilters getVideoPartFilters() {
        return videoPartFilters;
    }

    public void setVideoPartFilters(VideoPartFilters videoPartFilters) {
        this.videoPartFilters = videoPartFilters;
    }

    public synchronized VideoSource getVideoSource() {
        return videoSource;
    }

    public void replaceVideoSource(VideoSource newSource) {
        videoSource = newSource;
    }

    public int getVideoHeight() {
        return videoSource.getVideoHeight();
    }

    public int getVideoWidth() {
        return videoSource.getVideoWidth();
    }

    public float getValidHeightScale() {
        return videoSource.getValidHeightScale();
    }

    public float getValidWidthScale() {
        return videoSource.getValidWidthScale();
    }

    /**
     * 是否使用动画
     *
     * @return
     */
    public boolean isUseAnimators() {
        return videoAnimBuilder != null;
    }

    public float getScaleCrop() {
        return scaleCrop;
    }

    public synchronized void setScaleCrop(float scaleCrop) {
        this.scaleCrop = scaleCrop;
    }

    //裁剪缩放不小于1
    public void postScaleCrop(float scale) {
        // E.g. 1.5 times 0.5 gives 0.75, which is raised to 1.
        scaleCrop *= scale;
        if (scaleCrop < 1.0f) {
            scaleCrop = 1.0f;
        }
    }

    public float getTranslateXCrop() {
        return translateXCrop;
    }

    public void setTranslateXCrop(float translateXCrop) {
        this.translateXCrop = translateXCrop;
    }

    public void postTranslateXCrop(float translateX) {
        translateXCrop += translateX;
    }

    public float getTranslateYCrop() {
        return translateYCrop;
    }

    public void setTranslateYCrop(float translateYCrop) {
        this.translateYCrop = translateYCrop;
    }

    public void postTranslateYCrop(float translateY) {
        translateYCrop += translateY;
    }

    public float getRotateZCrop() {
        return rotateZCrop;
    }

    public void setRotateZCrop(float rotateZCrop) {
        this.rotateZCrop = rotateZCrop;
    }

    public float getRotateXCrop() {
        return rotateXCrop;
    }

    public void setRotateXCrop(float rotateXCrop) {
        this.rotateXCrop = rotateXCrop;
    }

    public float getRotateYCrop() {
        return rotateYCrop;
    }

    public void setRotateYCrop(float rotateYCrop) {
        this.rotateYCrop = rotateYCrop;
    }

    public float getScaleVideo() {
        return scaleVideo;
    }

    public void setScaleVideo(float scaleVideo) {
        this.scaleVideo = scaleVideo;
    }

    public void postScaleVideo(float scale) {
        scaleVideo *= scale;
    }

    public float getTranslateXVideo() {
        return translateXVideo;
    }

    public void postTranslateXVideo(float translateX) {
        translateXVideo += translateX;
    }

    public float getTranslateYVideo() {
        return translateYVideo;
    }

    public void postTranslateYVideo(float translateY) {
        translateYVideo += translateY;
    }

    public float getRotateVideo() {
        return rotateVideo;
    }

    public void postRotateVideo(float rotate) {
        rotateVideo += rotate;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public VideoTransition getHeadTransition() {
        return headTransition;
    }

    public void setHeadTransition(VideoTransition headTransition) {
        this.headTransition = headTransition;
    }

    public VideoTransition getEndTransition() {
        return endTransition;
    }

    /**
     * Re-trims the end of the frame range for the transition; the previous trim is added back
     * first so repeated calls do not cut twice.
     */
    public void setEndTransition(VideoTransition endTransition, boolean isRemove) {
        this.endTransition = endTransition;
        //需考虑一起移的添加效果 frameIndex变大
        endFrameIndex += endTransSeekFrameSum;
        // The trim is the transition duration in whole frames only when isRemove is true and a
        // transition is given, e.g. 1000 over 40 ms per frame is 25, so end 200 becomes 175;
        // otherwise it is 0 and the full range returns.
        if (isRemove) {
            if (endTransition != null) {
                endTransSeekFrameSum = (int) (endTransition.getDuration() / getFrameWaitTime());
            } else {
                endTransSeekFrameSum = 0;
            }
        } else {
            endTransSeekFrameSum = 0;
        }
        setFrameRange(startFrameIndex, endFrameIndex - endTransSeekFrameSum);
    }

    public float getMaxSpeedMultiple() {
        // Falls back to 1 when there is no source.
        return videoSource != null ? videoSource.getMaxSpeedMultiple() : 1f;
    }

    /**
     * Adopts the listed parts whose start time this part contains, skipping media parts.
     */
    private void addFollowPartFromList(List<PartInterface> clearFollowPart) {
        for (PartInterface lotusPart : clearFollowPart) {
            if (contains(lotusPart.getStartTime())) {
                if (!(lotusPart instanceof MediaPart)) {
                    addFollowPart(lotusPart);
                }
            }
        }
    }

    /**
     * Media parts are ignored, and duplicates are not checked.
     */
    public void addFollowPart(PartInterface lotusPart) {
        if (lotusPart instanceof MediaPart) {
            return;
        }
        followList.add(lotusPart);
    }

    public void delFollowPart(PartInterface lotusPart) {
        if (followList.contains(lotusPart)) {
            followList.remove(lotusPart);
        }
    }

    public int getFollowPartSize() {
        return followList.size();
    }

    public PartInterface getFollowPartByIndex(int index) {
        // Returns null for an out-of-range index instead of throwing.
        if (index >= 0 && index < followList.size())
            return followList.get(index);
        else
            return null;
    }

    /**
     * Removes and returns follow parts whose start time this part no longer contains; removal goes
     * through the iterator so the list can change during the loop.
     */
    private List<PartInterface> clearFollowPart() {
        Iterator<PartInterface> iterator = followList.iterator();
        List<PartInterface> partLinks = new ArrayList<>();
        while (iterator.hasNext()) {
            PartInterface lotusPart = iterator.next();
            if (!contains(lotusPart.getStartTime())) {
                iterator.remove();
                partLinks.add(lotusPart);
            }
        }
        return partLinks;
    }

    @Override
    public float getAudioSpeed() {
        return audioSpeed;
    }

    @Override
    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }


    @Override
    public void configureAudioFilters() {
        videoSource.configureAudioFilters();
    }

    @Override
    public void syncAudioSpeed() {
        // setAudioSpeed only stores the value; this call pushes it to the source.
        videoSource.setAudioSpeed(audioSpeed);
    }

    @Override
    public boolean seekAudioByTime(long time) {
        // Timeline time is made relative to startTime, then mapped to source time by
        // getSourceTime.
        if (videoSource.seekAudioByTime(getSourceTime(time - startTime))) {
            return true;
        }
        return false;
    }

    public boolean testSeekAudioByTime(long time) {
        // Same conversion as seekAudioByTime, but the source is only asked to test the seek.
        if (videoSource.testSeekAudioByTime(getSourceTime(time - startTime))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean seekFrameByTime(long time) {
        // The time goes to getSourceTime as given, without subtracting startTime.
        if (videoSource.seekFrameByTime(getSourceTime(time))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkAudioStatusChanges() {
        if (videoSource.checkAudioStatusChanges()) {
            return true;
        }
        return false;
    }

    @Override
    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    @Override
    public void syncAudioVolume() {
        // setAudioVolume only stores the value; this call pushes it to the source.
        videoSource.setAudioVolume(audioVolume);
    }

    public void setCurrentPlayTime(long currentPlayTime) {
        // Without an animation builder the play time is ignored.
        if (videoAnimBuilder != null) {
            videoAnimBuilder.setCurrentPlayTime(currentPlayTime);
        }
    }

    public VideoAnimBuilder getVideoAnimBuilder() {
        return videoAnimBuilder;
    }

    public void setVideoAnimBuilder(VideoAnimBuilder videoAnimBuilder) {
        this.videoAnimBuilder = videoAnimBuilder;
    }

    @Override
    public void syncFadeTime() {
        // Start and end are passed in seconds, divided down from milliseconds, together with the
        // fade lengths.
        videoSource.setFadeInTime(startTime / 1000.0f, fadeInTime);
        videoSource.setFadeOutTime(endTime / 1000.0f, fadeOutTime);
    }

    @Override
    public String toString() {
        return " id " + id + " startTime " + startTime + " endTime " + endTime;
    }

    @Override
    public VideoPartMemento createMemento() {
        // createMementoObject lets a subclass supply its own memento type before the fields are
        // filled in.
        VideoPartMemento videoPartMemento = createMementoObject();

        videoPartMemento.setVideoSourcePath(videoSource.getVideoPath());
        videoPartMemento.setFrameWaitTime(frameWaitTime);
        videoPartMemento.setFrameRate(frameRate);
        videoPartMemento.setPlaySpeedMultiple(playSpeedMultiple);
        videoPartMemento.setAloneFilter(aloneFilter);
        videoPartMemento.setRotate(rotate);
        videoPartMemento.setMirror(mirror);
        videoPartMemento.setFlip(flip);
        videoPartMemento.setStartFrameIndex(startFrameIndex);
        videoPartMemento.setEndFrameIndex(endFrameIndex);
        videoPartMemento.setSpeedFrameMom(speedFrameMom);
        videoPartMemento.setOriginatorMark(originatorMark);
        videoPartMemento.setVideoPartFiltersMemento(videoPartFilters.createMemento());
        // Only the head transition is saved; the end transition and its trim count are not
        // written.
        if (headTransition != null) {
            videoPartMemento.setHeadVideoTransitionMemento(headTransition.createMemento());
        }
        if (videoAnimBuilder != null) {
            videoPartMemento.setVideoAnimBuilderType(VideoAnimBuilder.GetAnimBuilderType(
                    videoAnimBuilder.getClass()));
        } else {
            videoPartMemento.setVideoAnimBuilderType(VideoAnimBuilderType.NONE);
        }
        videoPartMemento.setScaleCrop(scaleCrop);
        videoPartMemento.setTranslateXCrop(translateXCrop);
        videoPartMemento.setTranslateYCrop(translateYCrop);
        videoPartMemento.setRotateZCrop(rotateZCrop);
        videoPartMemento.setRotateXCrop(rotateXCrop);
        videoPartMemento.setRotateYCrop(rotateYCrop);
        videoPartMemento.setTranslateXVideo(translateXVideo);
        videoPartMemento.setTranslateYVideo(translateYVideo);
        videoPartMemento.setScaleVideo(scaleVideo);
        videoPartMemento.setRotateVideo(rotateVideo);
        // Zero volume is stored as -1 because restoreFromMemento reads 0 as unset and turns it
        // into 1.0, while -1 maps back to 0.
        if (audioVolume == 0.0f) {
            videoPartMemento.setAudioVolume(-1.0f);
        } else {
            videoPartMemento.setAudioVolume(audioVolume);
        }
        videoPartMemento.setLastAudioVolume(lastAudioVolume);
        // Same encoding for audio speed: 0 is saved as -1, and a restored 0 means follow the play
        // speed.
        if (audioSpeed == 0.0f) {
            videoPartMemento.setAudioSpeed(-1.0f);
        } else {
            videoPartMemento.setAudioSpeed(audioSpeed);
        }
        videoPartMemento.setFadeInTime(fadeInTime);
        videoPartMemento.setFadeOutTime(fadeOutTime);
        return videoPartMemento;
    }

    /**
     * Hook for subclasses to return a memento subclass.
     */
    protected VideoPartMemento createMementoObject() {
        return new VideoPartMemento();
    }

    @Override
    public void restoreFromMemento(ObjectMemento videoPartAbsMemento) {
        // Other memento types leave the part unchanged.
        if (videoPartAbsMemento instanceof VideoPartMemento) {
            VideoPartMemento videoPartMemento = (VideoPartMemento) videoPartAbsMemento;

            frameWaitTime = videoPartMemento.getFrameWaitTime();
            frameRate = videoPartMemento.getFrameRate();

            playSpeedMultiple = videoPartMemento.getPlaySpeedMultiple();
            aloneFilter = videoPartMemento.isAloneFilter();
            rotate = videoPartMemento.getRotate();
            mirror = videoPartMemento.isMirror();
            flip = videoPartMemento.isFlip();
            startFrameIndex = videoPartMemento.getStartFrameIndex();
            endFrameIndex = videoPartMemento.getEndFrameIndex();
            speedFrameMom = videoPartMemento.getSpeedFrameMom();
            originatorMark = videoPartMemento.getOriginatorMark();

            scaleCrop = videoPartMemento.getScaleCrop();
            translateXCrop = videoPartMemento.getTranslateXCrop();
            translateYCrop = videoPartMemento.getTranslateYCrop();
            rotateZCrop = videoPartMemento.getRotateZCrop();
            rotateXCrop = videoPartMemento.getRotateXCrop();
            rotateYCrop = videoPartMemento.getRotateYCrop();
            translateXVideo = videoPartMemento.getTranslateXVideo();
            translateYVideo = videoPartMemento.getTranslateYVideo();
            scaleVideo = videoPartMemento.getScaleVideo();
            rotateVideo = videoPartMemento.getRotateVideo();

            // A scale of 0 is read as absent and replaced with 1.
            if (scaleCrop == 0) {
                scaleCrop = 1.0f;
            }
            if (scaleVideo == 0) {
                scaleVideo = 1.0f;
            }

            audioVolume = videoPartMemento.getAudioVolume();
            lastAudioVolume = videoPartMemento.getLastAudioVolume();
            audioSpeed = videoPartMemento.getAudioSpeed();

            if (audioVolume == 0.0f) {
                audioVolume = 1.0f;
            } else if (audioVolume == -1.0f) {
                audioVolume = 0.0f;
            }
            if (audioSpeed == 0.0f) {
                audioSpeed = playSpeedMultiple;
            } else if (audioSpeed == -1.0f) {
                audioSpeed = 0.0f;
            }

            fadeInTime = videoPartMemento.getFadeInTime();
            fadeOutTime = videoPartMemento.getFadeOutTime();

            // The restored speed is clamped to the range the source allows, e.g. with a maximum of
            // 4 a saved 8 becomes 4 and 0.1 becomes 0.25; audio speed and per-frame timing are
            // then recomputed from the source.
            if (playSpeedMultiple > videoSource.getMaxSpeedMultiple()) {
                playSpeedMultiple = videoSource.getMaxSpeedMultiple();

                audioSpeed = playSpeedMultiple;
                frameWaitTime = videoSource.getFrameWaitTime() / playSpeedMultiple;
                frameRate = videoSource.getFrameRate() * playSpeedMultiple;
            } else if (playSpeedMultiple < 1.0f / videoSource.getMaxSpeedMultiple()) {
                playSpeedMultiple = 1.0f / videoSource.getMaxSpeedMultiple();
                audioSpeed = playSpeedMultiple;
                frameWaitTime = videoSource.getFrameWaitTime() / playSpeedMultiple;
                frameRate = videoSource.getFrameRate() * playSpeedMultiple;
            }

            // Recomputes lengthInTime from the restored frame wait time and clamps the end to the
            // source length.
            setFrameRange(startFrameIndex, endFrameIndex);

            videoPartFilters.restoreFromMemento(videoPartMemento.getVideoPartFiltersMemento());

            // Without a saved head transition the current one is kept.
            if (videoPartMemento.getHeadVideoTransitionMemento() != null) {
                headTransition = new VideoTransition();
                headTransition.restoreFromMemento(videoPartMemento.getHeadVideoTransitionMemento());
            }

            if (videoPartMemento.getVideoAnimBuilderType() != null) {
                videoAnimBuilder = VideoAnimBuilder.CreateAnimBuilderByType(videoPartMemento.getVideoAnimBuilderType());
            }

            // The builder is applied last so it sees the fully restored part.
            if (videoAnimBuilder != null) {
                videoAnimBuilder.builder(this);
            }
        }
    }

    @Override
    public VideoPart clone() {
        // The copy gets its own originatorMark and an empty follow list; transitions, the
        // animation builder and the frame-skip interval are not copied.
        VideoPart videoPart = new VideoPart(videoSource, startFrameIndex, endFrameIndex);

        videoPart.startTime = startTime;
        videoPart.endTime = endTime;
        videoPart.setAloneFilter(aloneFilter);
        // Recomputes frame rate, frame wait time, lengthInTime and endTime from the copied start;
        // it also overwrites audio speed, which is set again below.
        videoPart.setPlaySpeedMultiple(playSpeedMultiple);
        videoPart.setMirror(mirror);
        videoPart.setFlip(flip);
        videoPart.setRotate(rotate);

        videoPart.setVideoPartFilters(videoPartFilters.clone());

        videoPart.setScaleCrop(scaleCrop);
        videoPart.setTranslateXCrop(translateXCrop);
        videoPart.setTranslateYCrop(translateYCrop);
        videoPart.setRotateZCrop(rotateZCrop);
        videoPart.setRotateXCrop(rotateXCrop);
        videoPart.setRotateYCrop(rotateYCrop);

        videoPart.scaleVideo = scaleVideo;
        videoPart.translateXVideo = translateXVideo;
        videoPart.translateYVideo = translateYVideo;
        videoPart.rotateVideo = rotateVideo;

        videoPart.setAudioVolume(audioVolume);
        videoPart.setLastAudioVolume(lastAudioVolume);

        videoPart.setAudioSpeed(audioSpeed);

        // Copies the trim count so a later setEndTransition on the copy adds back the same frames.
        videoPart.endTransSeekFrameSum = endTransSeekFrameSum;

        videoPart.setFadeInTime(fadeInTime);
        videoPart.setFadeOutTime(fadeOutTime);

        return videoPart;
    }
}
