/*
 * Holds the saved state of one editing project: a background, a duration, an output path, volume
 * and display flags, and one list for each kind of part (video, filter, audio, sticker, touch
 * animation, frame, frame touch animation and picture, plus an older music list). Parts are
 * appended with the add methods and read back through getters that return the lists themselves, so
 * anything a caller does to a returned list changes this object. checkValid decides whether the
 * project is usable by asking whether at least one video file exists on disk or one picture URI
 * can be opened.
 */
package mobi.alriro.ffplayerlib.mementos;

import android.net.Uri;

import app.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProjectMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    private BackgroundMemento backgroundMemento;
    private long duration;
    private String saveVideoPath;
    private boolean bgMirrorFlag = false;
    private float videoScale;
    //这个是视频的音量
    private float videoVolume = 1.0f;
    /**
     * Starts at 1.0 like videoVolume, and the setter applies no range check.
     */
    private float musicVolume = 1.0f;
    private boolean isOpenAudio;
    private boolean isUseVignette;

    public boolean isSlideshow() {
        return isSlideshow;
    }

    public void setSlideshow(boolean slideshow) {
        isSlideshow = slideshow;
    }

    private boolean isSlideshow = false;

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public void setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
    }

    /**
     * Stored as a double with no unit or range check; only its getter and setter touch it here.
     */
    private double frameWaitTime;

    public boolean isCanvasScaleFollowVideo() {
        return isCanvasScaleFollowVideo;
    }

    public void setCanvasScaleFollowVideo(boolean canvasScaleFollowVideo) {
        isCanvasScaleFollowVideo = canvasScaleFollowVideo;
    }

    private boolean isCanvasScaleFollowVideo;

    /**
     * Each list starts empty and its getter returns this same list, so adding or removing through
     * a getter changes the project directly.
     */
    private List<VideoPartMemento> videoPartMementos = new ArrayList<>();
    private List<FilterPartMemento> filterPartMementos = new ArrayList<>();
    /**
     * Kept beside audioPartMementos with its own add and get methods; nothing in this class moves
     * entries between the two.
     */
    @Deprecated
    private List<AddMusicPartMemento> addMusicPartMementos = new ArrayList<>();
    private List<AudioPartMemento> audioPartMementos = new ArrayList<>();
    private List<VideoStickerMemento> videoStickerMementos = new ArrayList<>();

    private List<TouchAnimPartMemento> touchAnimPartMementos = new ArrayList<>();
    //边框
    private List<FramePartMemento> framePartMementos = new ArrayList<>();
    /**
     * Same element type as touchAnimPartMementos but a separate list, filled only by
     * addFrameTouchAnimPartMementos.
     */
    private List<TouchAnimPartMemento> frameTouchAnimPartMementos = new ArrayList<>();
    //图片
    private List<PicPartMemento> picPartMementos = new ArrayList<>();

    public void addVideoPartMemento(VideoPartMemento videoPartMemento) {
        videoPartMementos.add(videoPartMemento);
    }

    public void addFilterPartMemento(FilterPartMemento filterPartMemento) {
        filterPartMementos.add(filterPartMemento);
    }

    @Deprecated
    public void addMusicPartMemento(AddMusicPartMemento addMusicPartMemento) {
        addMusicPartMementos.add(addMusicPartMemento);
    }

    public void addAudioPartMemento(AudioPartMemento audioPartMemento) {
        audioPartMementos.add(audioPartMemento);
    }

    public void addVideoStickerMemento(VideoStickerMemento videoStickerMemento) {
        videoStickerMementos.add(videoStickerMemento);
    }

    public void addTouchAnimPartMementos(TouchAnimPartMemento touchAnimPartMemento) {
        touchAnimPartMementos.add(touchAnimPartMemento);
    }

    public void addFramePartMemento(FramePartMemento framePartMemento) {
        framePartMementos.add(framePartMemento);
    }

    public void addFrameTouchAnimPartMementos(TouchAnimPartMemento frameTouchAnimPartMemento) {
        frameTouchAnimPartMementos.add(frameTouchAnimPartMemento);
    }

    public void addPicPartMemento(PicPartMemento picPartMemento) {
        picPartMementos.add(picPartMemento);
    }

    public List<VideoPartMemento> getVideoPartMementos() {
        return videoPartMementos;
    }

    public List<FilterPartMemento> getFilterPartMementos() {
        return filterPartMementos;
    }

    @Deprecated
    public List<AddMusicPartMemento> getAddMusicPartMementos() {
        return addMusicPartMementos;
    }

    public List<AudioPartMemento> getAudioPartMementos() {
        return audioPartMementos;
    }

    public List<VideoStickerMemento> getVideoStickerMementos() {
        return videoStickerMementos;
    }

    public List<TouchAnimPartMemento> getTouchAnimPartMementos() {
        return touchAnimPartMementos;
    }

    public List<FramePartMemento> getFramePartMementos() {
        return framePartMementos;
    }

    public List<TouchAnimPartMemento> getFrameTouchAnimPartMementos() {
        return frameTouchAnimPartMementos;
    }

    public List<PicPartMemento> getPicPartMementos() {
        return picPartMementos;
    }

    public BackgroundMemento getBackgroundMemento() {
        return backgroundMemento;
    }

    public void setBackgroundMemento(BackgroundMemento backgroundMemento) {
        this.backgroundMemento = backgroundMemento;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Videos are checked first; because of the short-circuit ||, the picture check, which opens
     * each URI, runs only when no usable video path is found.
     */
    public boolean checkValid() {
        if (firstVideoPath() != null || firstPicUriPath() != null) {
            return true;
        }
        return false;
    }

    /**
     * Scans the video parts in order and returns the first non-empty source path whose file
     * exists, or null when none does; null parts and null or empty paths are skipped.
     */
    public String firstVideoPath() {
        List<VideoPartMemento> mementos = this.getVideoPartMementos();
        if (mementos != null && mementos.size() > 0) {
            for (VideoPartMemento memento : mementos) {
                if (memento != null) {
                    String videoPath = memento.getVideoSourcePath();
                    if (videoPath != null && !"".equals(videoPath)) {
                        if (videoPath.contains("file://")) {
                            String path = videoPath.substring(7);
                            File file = new File(path);
                            //加个保护判断
                            if (file.exists()) {
                                return videoPath;
                            }
                        } else {
                            // Paths without the scheme are checked exactly as stored.
                            File file = new File(videoPath);
                            //加个保护判断
                            if (file.exists()) {
                                return videoPath;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first picture URI string that the content resolver can open, or null; each
     * stream is closed right after opening because only readability is tested. Without an
     * application context every part is skipped and the result is null.
     */
    public String firstPicUriPath() {
        List<PicPartMemento> mementos = this.getPicPartMementos();
        if (mementos != null && mementos.size() > 0) {
            for (PicPartMemento memento : mementos) {
                if (memento == null) continue;
                String path = memento.getUri();
                if (path != null && AppContextHolder.context != null) {
                    Uri uri = Uri.parse(path);
                    InputStream inputStream;
                    try {
                        inputStream = AppContextHolder.context.getContentResolver().openInputStream(uri);
                        if (inputStream != null) {
                            inputStream.close();
                            return path;
                        }
                    } catch (IOException | SecurityException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return null;
    }

    public String getSaveVideoPath() {
        return saveVideoPath;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }


    public float getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public float getVideoScale() {
        return videoScale;
    }

    public void setVideoScale(float videoScale) {
        this.videoScale = videoScale;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }


    public boolean isUseVignette() {
        return isUseVignette;
    }

    public void setUseVignette(boolean useVignette) {
        isUseVignette = useVignette;
    }

    public boolean isBgMirrorFlag() {
        return bgMirrorFlag;
    }

    public void setBgMirrorFlag(boolean bgMirrorFlag) {
        this.bgMirrorFlag = bgMirrorFlag;
    }
}
