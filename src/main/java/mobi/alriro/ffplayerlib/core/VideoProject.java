/*
 * Holds the state of one editing project: an ordered timeline of video parts, plus picture,
 * filter, audio, sticker, touch-animation and frame parts and the output settings. Each video part
 * carries start and end times that resetVideoPartTimeAndTrans derives by summing part lengths, and
 * the overlay parts are attached to whichever video part contains their start time. The project is
 * saved and restored through ProjectMemento: createMemento collects a memento from every part, and
 * restoreFromMemento rebuilds or reuses the parts, with video parts restored first so the overlays
 * can be attached to them. Timeline helpers convert between time, frame number and per-mille
 * progress, and a pair of trim methods merge video parts cut from one file into a single part and
 * then split them back.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.ContentValues;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import util.DensityUtil;

import app.AppContextHolder;

import model.AudioModel;
import model.ReverseModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.mementos.AddMusicPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioEffectPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ExtractedAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.mementos.ImageVideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.MultipleFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.PicPartMemento;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.RecorderAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.SpotlightFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.ExtractedAudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.MediaPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.TransRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.activity.ActivityMarker;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 视频项目类
 */

public class VideoProject implements ObjectOriginator {

    public static ActivityMarker fabricLogListener;

    /**
     * Callback for part changes: onAddPart is fired by both addFilterPart overloads and
     * addFramePart, and by addTouchAnimPart only when isTouchOrEffect is set; onDelPart is fired
     * by delFilterPart and delFramePart, in each case while that part list's lock is held.
     */
    public static interface PartInterfaceChangeListener {

        void onAddPart(PartInterface partInterface);

        void onDelPart(PartInterface partInterface);
    }

    private WatermarkHandler watermarkHandler;
    private boolean isCanvasScaleFollowVideo = true; // 画板缩放是否跟随视频，默认跟随

    // 输出需要设置的参数
    private VideoOutputSize outputSize = VideoOutputSize.DPI_1080;
    /**
     * Any value other than the default of -1 is only stored, read back through getVideoScale and
     * copied into and out of the memento.
     */
    private float videoScale = -1;// 指定视频的宽高比 ,默认为-1

    private VideoRotation videoRotation = VideoRotation.ROTATE_0;

    /**
     * Milliseconds per frame used in slideshow mode, where getFrameNumberFromTime and
     * getTimeFromFrameNumber divide or multiply by it instead of walking the video parts.
     */
    private double frameWaitTime;
    private boolean bgMirrorFlag = false;

    @Deprecated
    private float videoVolume = 1.0f;
    @Deprecated
    private float musicVolume = 1.0f;
    /**
     * The output width, height, bitrate and duration are only stored here; createVideoPath reads
     * the width, height and duration into the MediaStore row, so they must be set before it is
     * called.
     */
    private int outImageWidth;
    private int outImageHeight;
    private int outBitrate;
    private long outDuration;

    /**
     * Replaced by createVideoPath and createMP3FilePath and by restoreFromMemento, which takes the
     * saved path from the memento.
     */
    protected String videoOutPath = ""; //路径， 含文件名
    /**
     * Only written by createVideoPath on API 30 and above, where it holds whatever
     * ContentResolver.insert returns, which can be null; on older APIs it keeps its earlier value.
     */
    private Uri videoOutUri;//SDK 30 及以上使用的输出地址
    private BackgroundRes backgroundRes;
    private TransRes transRes;
    private MusicRes musicRes;

    /**
     * Computed by checkPlayTransitions and passed to every setEndTransition call in
     * clearVideoPartTrans; it stays false until checkPlayTransitions succeeds.
     */
    private boolean canPlayTransitions;// 可拥有转场
    private boolean isUseVignette;
    private int mediaCodecQuality = 6;// MediaCodec的码率质量
    @Deprecated
    private boolean isSlideshow = false;
    @Deprecated
    private boolean isLoopMusic = false; //循环播放音频
    @Deprecated
    private boolean isOpenAudio = true; //是否打开音频

    /**
     * When false, addFollowPartInVideoPart and delFollowPartInVideoPart do nothing, so overlay
     * parts are not attached to any video part.
     */
    private boolean isPartFollowingTheVideo = true;// 设置 组件是否跟随视频，默认为跟随

    /**
     * When true, createMemento skips touch-animation parts, restoreFromMemento does not restore
     * them, and delTouchAnimPart clears the whole list instead of removing one entry.
     */
    private boolean isDiscardTouchAnimPart = false;
    private int convertToMp3BitRate = 128000;

    /**
     * Any mode other than NONE is read by getLengthInTime, which doubles the summed length for
     * ORIGINAL_REVERSE and REVERSE_ORIGINAL.
     */
    private ReverseModel reverseModel = ReverseModel.NONE;//倒放模式 默认为NONE

    private AudioModel audioModel = AudioModel.REVERSE;

    /**
     * Gates the listener call in addTouchAnimPart.
     */
    private boolean isTouchOrEffect = false;

    private PartInterfaceChangeListener partInterfaceChangeListener;

    /**
     * Stored and returned as is; -1 is the value until setPlaySpeed is called.
     */
    private int videoSpeed = -1;
    /**
     * Accumulates: setPlaySpeedMultiple adds its argument to the current value instead of
     * replacing it.
     */
    private int videoSpeedMultiple = 0;
    private int reverseTotal = 0;
    private int reverseSuccessfulTotal = 0;

    // 组件以VideoPart为参考 依附关系
    private List<VideoPart> videoPartList = new ArrayList<>();
    /**
     * Filled by previewTrimSingleVideo with the parts it merged and emptied again by
     * uesPreviewTrimVideo, which is the only method that reads it.
     */
    private List<VideoPart> backupVideoPartList = new ArrayList<>();// 用于备份
    /**
     * A CopyOnWriteArrayList, so the index-based lookups and loops over it that take no lock still
     * see a consistent snapshot while another thread adds or removes pictures.
     */
    private List<PicPart> picPartList = new CopyOnWriteArrayList<>();
    private List<FilterPart> filterPartList = new ArrayList<>();
    @Deprecated
    private List<AddMusicPart> musicPartList = new ArrayList<>();

    /**
     * Holds every audio part, including those converted from the older AddMusicPart mementos in
     * restoreAddMusicPart.
     */
    private List<AudioPart> audioPartList = new ArrayList<>();//所有音频片段都放在这里
    /**
     * Holds touch-animation parts as PartInterface; restoreTouchAnimPart and delTouchAnimPart
     * release any entry that is an AbsTouchAnimPart when it is dropped.
     */
    private List<PartInterface> touchAnimPartList = new ArrayList<>();
    /**
     * Mixes FramePart and AbsTouchAnimPart entries; createMemento sorts them into two separate
     * memento lists and restoreFramePart rebuilds both kinds into this one list.
     */
    private List<PartInterface> framePartList = new ArrayList<>();
    /**
     * Its elements are passed to addFollowPartInVideoPart as PartInterface, so the stickers take
     * part in the follow-the-video attachment like the other overlays.
     */
    private List<VideoSticker> videoStickerList = new ArrayList<>();
    /**
     * Used by msConvertedMin; updateTimeFormat swaps it between an hours and a minutes pattern,
     * both in GMT so an elapsed millisecond count prints as a duration.
     */
    private SimpleDateFormat formatter;

    /**
     * The creation time in milliseconds, returned by getOriginatorMark.
     */
    private long originatorMark;

    /**
     * Starts with the HH:mm:ss pattern; call updateTimeFormat once the timeline length is known to
     * switch to mm:ss for projects of one hour or less.
     */
    public VideoProject() {
        formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        originatorMark = System.currentTimeMillis();
    }

    /* 工程保存与恢复*/

    private boolean checkThere(String videoSourcePath) {
        // Returns true only when the path names an existing file; null or empty paths return
        // false.
        if (videoSourcePath == null || "".equals(videoSourcePath)) {
            return false;
        }
        String path = "";
        if (videoSourcePath.contains("file://")) {
            path = videoSourcePath.substring(7, videoSourcePath.length());
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        } else {
            File file = new File(videoSourcePath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除VideoPart的转场信息
     */
    private void clearVideoPartTrans() {
        // Walks every adjacent pair: a part keeps its head transition, copied onto the previous
        // part's end, only when testVideoPartAddTrans accepts the pair; otherwise both sides of
        // the boundary are cleared.
        for (int i = 0; i < videoPartList.size(); i++) {
            VideoPart videoPart = videoPartList.get(i);
            if (i > 0) {
                VideoPart previousVideoPart = videoPartList.get(i - 1);
                // testVideoPartAddTrans reads the previous part's end transition before this step
                // overwrites it, so the value it sees is the one left by the previous edit.
                if (testVideoPartAddTrans(videoPart)) {
                    VideoTransition videoTransition = videoPart.getHeadTransition();
                    if (videoTransition != null) {
                        previousVideoPart.setEndTransition(videoTransition, canPlayTransitions);
                    } else {
                        previousVideoPart.setEndTransition(null, canPlayTransitions);
                    }
                } else {
                    previousVideoPart.setEndTransition(null, canPlayTransitions);
                    videoPart.setHeadTransition(null);
                }
            } else {
                // The first part has no predecessor, so its head transition is always cleared.
                videoPart.setHeadTransition(null);
            }
        }
    }

    /**
     * Takes the music name from the text between the last "/" and the last ".", so
     * "/sdcard/music/song.mp3" gives "song"; with no dot, or a dot before the last slash, no name
     * is set.
     */
    private AudioSource createAudioSource(String auidoPath) {
        AudioSource audioSource = new AudioSource();
        audioSource.setDataSource(auidoPath);
        int begin = auidoPath.lastIndexOf("/") + 1;
        int end = auidoPath.lastIndexOf(".");
        if (begin < end && begin < auidoPath.length() && end < auidoPath.length()) {
            audioSource.setMusicName(auidoPath.substring(begin, end));
        }
        return audioSource;
    }

    /**
     * Converts mementos of the older AddMusicPart format into plain AudioParts appended to
     * audioPartList, sharing one AudioSource per distinct path and skipping files that no longer
     * exist.
     */
    @Deprecated
    private void restoreAddMusicPart(ProjectMemento projectMemento) {
        List<AddMusicPartMemento> addMusicPartMementos = projectMemento.getAddMusicPartMementos();
        List<AudioSource> audioSources = new ArrayList<>();
        synchronized (audioPartList) {
            if (addMusicPartMementos.size() > 0) {
                for (AddMusicPartMemento addMusicPartMemento : addMusicPartMementos) {
                    AudioPartMemento audioPartMemento = addMusicPartMemento.getAudioPartMemento();
                    String auidoPath = audioPartMemento.getAuidoPath();

                    File file = new File(auidoPath);
                    if (!file.exists()) {
                        continue;
                    }
                    AudioSource audioSource = null;
                    // Looks only among sources created during this call, so two mementos with the
                    // same path share a single AudioSource.
                    for (AudioSource source : audioSources) {
                        if (auidoPath.equals(source.audioPath)) {
                            audioSource = source;
                            break;
                        }
                    }
                    if (audioSource == null) {
                        audioSource = new AudioSource();
                        audioSource.setDataSource(auidoPath);
                        audioSources.add(audioSource);
                    }
                    // 已存在可以直接使用，不存在需要创建
                    AudioPart audioPart = new AudioPart(audioSource);
                    AddMusicPart addMusicPart = new AddMusicPart(audioPart);
                    addMusicPart.restoreFromMemento(addMusicPartMemento);

                    long startTime = addMusicPart.getStartTime();
                    long endTime = addMusicPart.getEndTime();
                    long lengthInTime = addMusicPart.getLengthInTime();// 已经是整数
                    long sourceLengthInTime = audioSource.getLengthInTime();// 已经是整数

                    // 拆分保存
                    if (sourceLengthInTime < lengthInTime) {
                        // When the music is longer than its source, it is cut into one piece per
                        // source loop: for example a source of 4000 ms placed from 0 to 10000
                        // gives cycleNumber 3 and the pieces 0-4000, 4000-8000 and 8000-10000.
                        long cycleNumber = lengthInTime / sourceLengthInTime + 1;
                        for (long i = 0; i < cycleNumber; i++) {
                            long start = startTime + sourceLengthInTime * i;
                            // The paired increment and decrement compute the end of piece i as the
                            // start of piece i+1, capped at endTime, while the loop counter itself
                            // advances only once per pass.
                            i++;
                            long end = startTime + sourceLengthInTime * i > endTime ? endTime : startTime + sourceLengthInTime * i;
                            i--;
                            AudioPart audioPartTmp = new AudioPart(audioSource, start, end);
                            // Each piece plays its source from the beginning up to its own length.
                            audioPartTmp.setStartSourceTime(0);
                            audioPartTmp.setEndSourceTime((long) audioPartTmp.getLengthInTime());
                            audioPartList.add(audioPartTmp);
                        }
                    } else {
                        AudioPart audioPartTmp = new AudioPart(audioSource, startTime, endTime);
                        audioPartTmp.setStartSourceTime(0);
                        audioPartTmp.setEndSourceTime((long) audioPartTmp.getLengthInTime());
                        audioPartList.add(audioPartTmp);
                    }

                }
            }
        }
    }

    /**
     * Rebuilds the audio list from the memento; a null memento list leaves the current parts
     * untouched.
     */
    private void restoreAudioParts(ProjectMemento projectMemento) {
        List<AudioPartMemento> audioPartMementoList = projectMemento.getAudioPartMementos();
        if (audioPartMementoList == null) {
            return;
        }
        synchronized (audioPartList) {
            // With parts already present, parts the memento recognises are reused and updated in
            // place, and only missing ones are created; this keeps their AudioSources open across
            // an undo or redo.
            if (audioPartList.size() > 0) {
                List<AudioPart> updateList = new ArrayList<>();
                //记录当前audioPartList对应的sources
                List<AudioSource> currentSourcesTmp = new ArrayList<>();
                // Sources in use before the restore, kept so that those no longer referenced
                // afterwards can be released.
                for(AudioPart audioPart: audioPartList){
                    if(!currentSourcesTmp.contains(audioPart.getAudioSource())){
                        currentSourcesTmp.add(audioPart.getAudioSource());
                    }
                }
                // 当前已有片段，复用已有片段并更新
                for (AudioPartMemento audioPartMemento : audioPartMementoList) {
                    AudioPart foundAudioPart = null;
                    for (AudioPart audioPart : audioPartList) {
                        // The memento decides by its contains method whether it describes an
                        // existing part; the first match wins.
                        if (audioPartMemento.contains(audioPart)) {
                            foundAudioPart = audioPart;
                            break;
                        }
                    }
                    if (foundAudioPart != null) {
                        updateList.add(foundAudioPart);
                        foundAudioPart.restoreFromMemento(audioPartMemento);
                    } else {
                        AudioSource audioSource = null;
                        String auidoPath = audioPartMemento.getAuidoPath();
                        File file = new File(auidoPath);
                        // A memento whose audio file is gone is skipped, so the restored list can
                        // be shorter than the memento list.
                        if (!file.exists()) {
                            continue;
                        }
                        for (AudioSource source : currentSourcesTmp) {
                            if (source.audioPath.equals(auidoPath)) {
                                audioSource = source;
                                break;
                            }
                        }
                        if (audioSource == null) {
                            audioSource = createAudioSource(auidoPath);
                        }
                        // 已存在可以直接使用，不存在需要创建
                        AudioPart audioPart = null;
                        // The memento subclass picks the part type, checked in this order:
                        // recorder, extracted, effect, then plain AudioPart.
                        if (audioPartMemento instanceof RecorderAudioPartMemento) {
                            audioPart = new RecorderAudioPart(audioSource);
                        } else {
                            if (audioPartMemento instanceof ExtractedAudioPartMemento) {
                                audioPart = new ExtractedAudioPart(audioSource);
                            } else if (audioPartMemento instanceof AudioEffectPartMemento) {
                                audioPart = new AudioEffectPart(audioSource);
                            } else {
                                audioPart = new AudioPart(audioSource);
                            }
                        }
                        audioPart.restoreFromMemento(audioPartMemento);
                        updateList.add(audioPart);
                    }
                }
                //更新当前list的source
                synchronized (audioPartList) {
                    // The list is swapped in one step under the lock, so readers that lock on it
                    // never see a half-restored list.
                    audioPartList.clear();
                    audioPartList.addAll(updateList);
                    //还原后重新计算source
                    List<AudioSource> reoverySources = new ArrayList<>();
                    for(AudioPart audioPart: audioPartList){
                        if(!reoverySources.contains(audioPart.getAudioSource())){
                            reoverySources.add(audioPart.getAudioSource());
                        }
                    }
                    // Releases only the sources that no restored part still refers to; sources
                    // newly created during this restore are never in currentSourcesTmp and so are
                    // never released here.
                    List<AudioSource> removeSources = new ArrayList<>();
                    for(AudioSource source: currentSourcesTmp){
                        if(!reoverySources.contains(source)){
                            removeSources.add(source);
                        }
                    }
                    for (AudioSource source : removeSources) {
                        source.release();
                    }
                }
            } else {
                // First load: every part is created from its memento, sharing one source per
                // distinct path among the sources created in this pass.
                List<AudioSource> audioSources = new ArrayList<>();
                synchronized (audioPartList) {
                    if (audioPartMementoList.size() > 0) {
                        for (AudioPartMemento audioPartMemento : audioPartMementoList) {
                            String auidoPath = audioPartMemento.getAuidoPath();
                            File file = new File(auidoPath);
                            if (!file.exists()) {
                                continue;
                            }
                            AudioSource audioSource = null;
                            for (AudioSource source : audioSources) {
                                if (auidoPath.equals(source.audioPath)) {
                                    audioSource = source;
                                    break;
                                }
                            }
                            if (audioSource == null) {
                                audioSource = createAudioSource(auidoPath);
                            }
                            // 已存在可以直接使用，不存在需要创建
                            AudioPart audioPart = null;
                            if (audioPartMemento instanceof RecorderAudioPartMemento) {
                                audioPart = new RecorderAudioPart(audioSource);
                            } else {
                                if (audioPartMemento instanceof ExtractedAudioPartMemento) {
                                    audioPart = new ExtractedAudioPart(audioSource);
                                } else if (audioPartMemento instanceof AudioEffectPartMemento) {
                                    audioPart = new AudioEffectPart(audioSource);
                                } else {
                                    audioPart = new AudioPart(audioSource);
                                }
                            }
                            audioPart.restoreFromMemento(audioPartMemento);
                            audioPartList.add(audioPart);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the filter list with parts built from the memento and then attaches each one to its
     * video part; a null memento list leaves the current filters in place.
     */
    private void restoreFilterPart(ProjectMemento projectMemento) {
        synchronized (filterPartList) {
            List<FilterPartMemento> filterPartMementoList = projectMemento.getFilterPartMementos();
            if (filterPartMementoList != null) {
                List filterPartList1 = new ArrayList();
                for (FilterPartMemento filterPartMemento : filterPartMementoList) {
                    if (filterPartMemento instanceof SpotlightFilterPartMemento) {
                        GPUFilterType filterType = GPUFilterType.NOFILTER;
                        // The spotlight part is built with placeholder values and takes its real
                        // settings from restoreFromMemento.
                        SpotlightFilterPart spotlightFilterPart = new SpotlightFilterPart(filterType, 0, 0, this);
                        spotlightFilterPart.restoreFromMemento(filterPartMemento);
                        filterPartList1.add(spotlightFilterPart);
                    } else if (filterPartMemento instanceof MultipleFilterPartMemento) { //多滤镜组件
                        MultipleFilterPart multipleFilterPart = new MultipleFilterPart();
                        multipleFilterPart.restoreFromMemento(filterPartMemento);
                        filterPartList1.add(multipleFilterPart);
                    } else {
                        FilterPart filterPart = new FilterPart();
                        filterPart.restoreFromMemento(filterPartMemento);
                        filterPartList1.add(filterPart);
                    }
                }
                // The list is cleared only after all new parts are built, so it is never left half
                // filled while the lock is held.
                filterPartList.clear();
                filterPartList.addAll(filterPartList1);
                // Attaching needs the video parts' start and end times, which restoreVideoPart has
                // already recomputed by the time this runs.
                for (PartInterface partInterface : filterPartList) {
                    addFollowPartInVideoPart(partInterface);
                }
            }
        }
    }

    /**
     * Releases every current frame and touch-animation part, then rebuilds both kinds from the
     * memento into the shared framePartList; a null frame memento list leaves the current list
     * untouched.
     */
    private void restoreFramePart(ProjectMemento projectMemento) {
        List<FramePartMemento> framePartMementoList = projectMemento.getFramePartMementos();
        if (framePartMementoList != null) {
            List<TouchAnimPartMemento> frameTouchAnimPartMementoList = projectMemento.getFrameTouchAnimPartMementos();
            synchronized (framePartList) {
                if (framePartList.size() > 0) {
                    for (PartInterface partInterface : framePartList) {
                        if (partInterface instanceof FramePart) {
                            ((FramePart) partInterface).release();
                        }
                        if (partInterface instanceof AbsTouchAnimPart) {
                            ((AbsTouchAnimPart) partInterface).release();
                        }
                    }
                }
                framePartList.clear();

                for (FramePartMemento framePartMemento : framePartMementoList) {
                    FramePart framePart = FramePart.CreateFramePartFromType(framePartMemento.getFramePartType());
                    // The type factory can return null for an unknown type, in which case that
                    // memento is dropped.
                    if (framePart != null) {
                        framePart.restoreFromMemento(framePartMemento);
                        framePartList.add(framePart);
                    }
                }
                // Touch animations stored with the frames are created with the application context
                // and appended after the frame parts.
                for (TouchAnimPartMemento touchAnimPartMemento : frameTouchAnimPartMementoList) {
                    AbsTouchAnimPart absTouchAnimPart = AbsTouchAnimPart.CreateTouchAnimPartFromType(AppContextHolder.context,
                            touchAnimPartMemento.getTouchStickerAnimType());
                    if (absTouchAnimPart != null) {
                        absTouchAnimPart.restoreFromMemento(touchAnimPartMemento);
                        framePartList.add(absTouchAnimPart);
                    }
                }
                // Attachment runs after both kinds are in the list, still under the framePartList
                // lock.
                for (PartInterface partInterface : framePartList) {
                    addFollowPartInVideoPart(partInterface);
                }
            }
        }
    }


    /**
     * Unlike the other restore methods, the existing pictures are released and the list emptied
     * even when the memento has no picture list, leaving the project with none.
     */
    private void restorePicPart(ProjectMemento projectMemento) {
        synchronized (picPartList) {
            List<PicPartMemento> picPartMementoList = projectMemento.getPicPartMementos();
            if (picPartList.size() > 0) {
                for (PicPart picPart : picPartList) {
                    picPart.release();
                }
            }
            // Each restored PicPart starts from the constructor value 0 and takes its real
            // settings from restoreFromMemento.
            picPartList.clear();
            if (picPartMementoList != null) { //不为空才创建
                for (PicPartMemento picPartMemento : picPartMementoList) {
                    PicPart picPart = new PicPart(0);
                    picPart.restoreFromMemento(picPartMemento);
                    picPartList.add(picPart);
                }
            }
        }
    }

    /**
     * Releases and replaces the touch-animation parts; a null memento list keeps the current ones.
     */
    private void restoreTouchAnimPart(ProjectMemento projectMemento) {
        List<TouchAnimPartMemento> touchAnimPartMementoList = projectMemento.getTouchAnimPartMementos();
        if (touchAnimPartMementoList != null) {
            synchronized (touchAnimPartList) {
                if (touchAnimPartList.size() > 0) {
                    for (PartInterface partInterface : touchAnimPartList) {
                        if (partInterface instanceof AbsTouchAnimPart) {
                            ((AbsTouchAnimPart) partInterface).release();
                        }
                    }
                }
                touchAnimPartList.clear();

                for (TouchAnimPartMemento touchAnimPartMemento : touchAnimPartMementoList) {
                    AbsTouchAnimPart absTouchAnimPart = AbsTouchAnimPart.CreateTouchAnimPartFromType(AppContextHolder.context,
                            touchAnimPartMemento.getTouchStickerAnimType());
                    // Types the factory cannot create yield null and are skipped.
                    if (absTouchAnimPart != null) {
                        absTouchAnimPart.restoreFromMemento(touchAnimPartMemento);
                        touchAnimPartList.add(absTouchAnimPart);
                    }
                }
            }
            // Attachment runs after the lock is released, iterating the list that was just
            // rebuilt.
            for (PartInterface partInterface : touchAnimPartList) {
                addFollowPartInVideoPart(partInterface);
            }
        }
    }

    /**
     * 还原视频
     */
    private void restoreVideoPart(ProjectMemento projectMemento) {
        // Locks videoPartList for the whole restore, including the final time recalculation, so no
        // reader sees parts without valid start and end times.
        synchronized (videoPartList) {
            // Reuse branch: existing parts matched by the memento are updated in place and kept in
            // memento order, and only the missing ones are created.
            if (videoPartList.size() > 0) { //已经有部分信息，应该仅进行部分赋值，而非重建
                List<VideoSource> videoSources = new ArrayList<>(); //保存所有可用的源
                List<VideoPart> partList = new ArrayList<>();
                //记录当前的VideoSource
                for (VideoPart videoPart : videoPartList) {
                    if (!videoSources.contains(videoPart.getVideoSource())) {
                        videoSources.add(videoPart.getVideoSource());
                    }
                }
                // Output order follows the memento, so reused parts are also reordered to match
                // the saved timeline.
                for (VideoPartMemento videoPartMemento : projectMemento.getVideoPartMementos()) {
                    VideoPart foundVideoPart = null;
                    for (VideoPart videoPart : videoPartList) { //复用Part
                        // The first existing part the memento claims is reused; a part claimed by
                        // no memento is dropped from the timeline.
                        if (videoPartMemento.contains(videoPart)) {
                            foundVideoPart = videoPart;
                            break;
                        }
                    }
                    if (foundVideoPart != null) {//当前列表里有
                        partList.add(foundVideoPart);
                        foundVideoPart.restoreFromMemento(videoPartMemento);
                    } else {//当前列表 木有 就重新赋值
                        String videoSourcePath = videoPartMemento.getVideoSourcePath();
                        // A memento whose file no longer exists is skipped.
                        boolean bo = checkThere(videoSourcePath);
                        if (bo == false) {
                            continue;
                        }
                        VideoSource videoSource = null;
                        for (VideoSource source : videoSources) { //复用VideoSource
                            if (source.getVideoPath().equals(videoSourcePath)) { //has Over VideoSource
                                videoSource = source;
                                break;
                            }
                        }
                        if (videoSource == null) { //NO VideoSource Exist
                            // An image source is kept only when it reports a bitmap name;
                            // otherwise the source is discarded and no part is created for this
                            // memento.
                            if (videoPartMemento instanceof ImageVideoPartMemento) {
                                videoSource = new ImageSource();
                                videoSource.setDataSource(videoSourcePath);
                                ImageSource imageSource = (ImageSource) videoSource;
                                if (imageSource.getBmpName() != null) {
                                    videoSources.add(videoSource);
                                } else {
                                    videoSource = null;
                                }
                            } else {
                                MixtureVideoSource mixtureVideoSource = new MixtureVideoSource();
                                // Video sources use the preview grabber only on screens at least
                                // 1080 pixels wide.
                                mixtureVideoSource.setUsePreviewGrabber(DensityUtil.getScreenWidth(AppContextHolder.context) >= 1080);
                                videoSource = mixtureVideoSource;
                                videoSource.setDataSource(videoSourcePath);
                                videoSources.add(videoSource);
                            }
                        }
                        if (videoSource != null) {
                            VideoPart videoPart;
                            if (videoPartMemento instanceof ImageVideoPartMemento) {
                                videoPart = new ImageVideoPart((ImageSource) videoSource);
                            } else {
                                videoPart = new VideoPart(videoSource);
                            }

                            // The concrete part type follows the memento, so an ImageVideoPart
                            // always wraps the ImageSource created or reused above.
                            videoPart.restoreFromMemento(videoPartMemento);
                            partList.add(videoPart);
                        }
                    }
                }
                //替换 VideoPartList的 数据源
                videoPartList.clear();
                // After the swap, every source gathered before or during the restore that no part
                // uses any more is released.
                videoPartList.addAll(partList);
                List<VideoSource> currentVideoSources = new ArrayList<>();
                //记录还原以后的currentVideoSources
                for (VideoPart videoPart : videoPartList) {
                    if (currentVideoSources.indexOf(videoPart.getVideoSource()) < 0) {
                        currentVideoSources.add(videoPart.getVideoSource());
                    }
                }
                // 清除不可用的 VideoSource
                List<VideoSource> removeVideoSources = new ArrayList<>();
                for (VideoSource source : videoSources) {
                    if (!currentVideoSources.contains(source)) {
                        removeVideoSources.add(source);
                    }
                }
                for (VideoSource source : removeVideoSources) {
                    source.release();
                }
            } else {
                // 初次加载
                List<VideoPartMemento> videoPartMementoList = projectMemento.getVideoPartMementos();
                List<VideoSource> videoSources = new ArrayList<>();
                // First load: parts are built in memento order and share one source per distinct
                // path among sources created here; missing files are skipped.
                if (videoPartMementoList.size() > 0) { //有视频才进行还原
                    for (VideoPartMemento videoPartMemento : videoPartMementoList) {
                        String videoSourcePath = videoPartMemento.getVideoSourcePath();
                        boolean bo = checkThere(videoSourcePath);
                        if (bo == false) continue;
                        VideoSource videoSource = null;
                        for (VideoSource source : videoSources) { //复用已存在的Source
                            if (videoSourcePath.equals(source.getVideoPath())) {
                                videoSource = source;
                                break;
                            }
                        }
                        if (videoSource == null) {
                            if (videoPartMemento instanceof ImageVideoPartMemento) {//图片视频特殊化
                                videoSource = new ImageSource();
                                videoSource.setDataSource(videoSourcePath);
                                ImageSource imageSource = (ImageSource) videoSource;
                                if (imageSource.getBmpName() != null) {
                                    videoSources.add(videoSource);
                                } else {
                                    videoSource = null;
                                }
                            } else {
                                MixtureVideoSource mixtureVideoSource = new MixtureVideoSource();
                                mixtureVideoSource.setUsePreviewGrabber(DensityUtil.getScreenWidth(AppContextHolder.context) >= 1080);
                                videoSource = mixtureVideoSource;
                                videoSource.setDataSource(videoSourcePath);
                                videoSources.add(videoSource);
                            }
                        }
                        if (videoSource != null) {
                            VideoPart videoPart;
                            if (videoPartMemento instanceof ImageVideoPartMemento) {
                                videoPart = new ImageVideoPart((ImageSource) videoSource);
                            } else {
                                videoPart = new VideoPart(videoSource);
                            }
                            videoPart.restoreFromMemento(videoPartMemento);
                            videoPartList.add(videoPart);
                        }
                    }

                }
            }
            // Recomputes every part's start and end time from zero and resets transitions, which
            // the overlay restore steps rely on when they attach parts by start time.
            resetVideoPartTimeAndTrans(0);
        }
    }


    /**
     * 还原过渡 VideoPart：有转场且 MixtureVideoSource 已被使用过时，复制一份 VideoSource
     */
    private void restoreVideoPartTransSource() {
        // Gives each part with a head transition its own cloned MixtureVideoSource when an earlier
        // part in the list already uses the same source; for example, with parts A and B cut from
        // one file and B having a head transition, B gets a clone.
        List<VideoSource> currentVideoSources = new ArrayList<>();
        for (VideoPart videoPart : videoPartList) {
            // 存在转场 且 VideoSource 用过了
            if (videoPart.getHeadTransition() != null && currentVideoSources.contains(videoPart.getVideoSource())) {
                VideoSource videoSource = videoPart.getVideoSource();
                if (videoSource instanceof MixtureVideoSource) {
                    videoPart.replaceVideoSource(((MixtureVideoSource) videoSource).clone());
                }
            }
            // The source recorded here is the clone when one was made, so later parts are compared
            // against it rather than against the shared original.
            currentVideoSources.add(videoPart.getVideoSource());
        }
    }

    /**
     * 还原贴纸部分的对象
     * 已有的贴纸复用，没有则创建，不再使用的贴纸释放
     */
    private void restoreVideoStickers(ProjectMemento projectMemento) {
        // Holds the sticker list lock across the rebuild and the final attachment to video parts.
        List<VideoStickerMemento> videoStickerMementos = projectMemento.getVideoStickerMementos();
        VideoSticker videoSticker;
        synchronized (videoStickerList) {
            if (videoStickerList.size() > 0) {//已经有部份信息，只进行部份赋值
                List<VideoSticker> partList = new ArrayList<>();//Pic，Text，Gif混合List
                for (VideoStickerMemento videoStickerMemento : videoStickerMementos) {//遍历每个组件数据
                    videoSticker = null;
                    for (VideoSticker videoPart : videoStickerList) {
                        // The search does not stop at the first match, so if several stickers
                        // match, the last one in the list is reused.
                        if (videoStickerMemento.contains(videoPart)) {
                            videoSticker = videoPart;
                        }
                    }
                    if (videoSticker == null) {
                        videoSticker = videoStickerMemento.createVideoSticker();
                    }
                    if (videoSticker != null) {
                        videoSticker.restoreFromMemento(videoStickerMemento);
                        partList.add(videoSticker);
                    }
                }
                // Stickers that the memento no longer describes are released only after the new
                // list is in place.
                List<VideoSticker> removeVideoStickers = new ArrayList<>();
                for (VideoSticker videoSticker1 : videoStickerList) {
                    if (!partList.contains(videoSticker1)) {
                        removeVideoStickers.add(videoSticker1);
                    }
                }
                videoStickerList.clear();
                videoStickerList.addAll(partList);
                for (VideoSticker videoSticker1 : removeVideoStickers) {
                    videoSticker1.release();
                }
            } else {//第一次进来，一切都是从无到有
                // First load: null mementos and stickers the memento cannot create are skipped.
                for (VideoStickerMemento videoStickerMemento : videoStickerMementos) {
                    if (videoStickerMemento != null) {
                        videoSticker = videoStickerMemento.createVideoSticker();
                        if (videoSticker != null) {
                            videoSticker.restoreFromMemento(videoStickerMemento);
                            videoStickerList.add(videoSticker);
                        }
                    }
                }
            }
            // Every sticker is re-attached by its start time, whether it was reused or newly
            // created.
            for (PartInterface partInterface : videoStickerList) {
                addFollowPartInVideoPart(partInterface);
            }
        }
    }

    /**
     * Appends at the end with no listener call and no null check; the position overload ignores
     * null parts and bad positions.
     */
    public void addAudioPart(AudioPart audioPart) {
        synchronized (audioPartList) {
            audioPartList.add(audioPart);
        }
    }

    /**
     * Adds the part and notifies the listener, but does not attach it to a video part; callers use
     * addFollowPartInVideoPart for that.
     */
    public void addFilterPart(FilterPart filterPart) {
        synchronized (filterPartList) {
            filterPartList.add(filterPart);
            if (partInterfaceChangeListener != null) {
                partInterfaceChangeListener.onAddPart(filterPart);
            }
        }
    }

    /**
     * Removes the part from every video part, then adds it to each video part whose range contains
     * the part's start time; MediaPart instances and null are ignored, as is everything when
     * isPartFollowingTheVideo is false.
     */
    public void addFollowPartInVideoPart(PartInterface part) {
        if (isPartFollowingTheVideo && part != null && !(part instanceof MediaPart)) {
            ListIterator<VideoPart> it = videoPartList.listIterator();
            while (it.hasNext()) {
                VideoPart videoPart = it.next();
                // Removing before testing means that calling this again after a part moves leaves
                // it attached only where its new start time falls.
                videoPart.delFollowPart(part);
                if (videoPart.contains(part.getStartTime())) {
                    videoPart.addFollowPart(part);
                }

            }
        }
    }

    /**
     * Adds a frame or touch-animation part and notifies the listener; attaching it to a video part
     * is left to the caller.
     */
    public void addFramePart(PartInterface framePart) {
        synchronized (framePartList) {
            framePartList.add(framePart);
            if (partInterfaceChangeListener != null) {
                partInterfaceChangeListener.onAddPart(framePart);
            }
        }
    }

    @Deprecated
    public void addMusicPart(AddMusicPart addMusicPart) {
        synchronized (musicPartList) {
            musicPartList.add(addMusicPart);
        }
    }

    /**
     * Appends without locking, which the copy-on-write list allows.
     */
    public void addPicPart(PicPart picPart) {
        picPartList.add(picPart);
    }

    /**
     * Only notifies the listener when one is set and isTouchOrEffect is true; touchAnimPartList
     * itself is not changed here.
     */
    public void addTouchAnimPart(AbsTouchAnimPart absTouchAnimPart) {
        if (partInterfaceChangeListener != null && isTouchOrEffect) {
            partInterfaceChangeListener.onAddPart(absTouchAnimPart);
        }
    }

    /**
     * After appending, times are recomputed from the new part's index onward, and transitions are
     * reset across the whole list.
     */
    public void addVideoPart(VideoPart videoPart) {
        synchronized (videoPartList) {
            videoPartList.add(videoPart);
        }
        resetVideoPartTimeAndTrans(videoPart);
    }

    /**
     * 检查是否可以播放过渡
     */
    public void checkPlayTransitions() {
        // Finds the largest width and the largest height over all video parts, which may come from
        // different parts, and asks the device's AVC decoder whether it supports a frame twice
        // that width at that height.
        int maxWidth = 0;
        int maxHeight = 0;
        for (VideoPart videoPart : videoPartList) {
            if (videoPart.getVideoWidth() > maxWidth) {
                maxWidth = videoPart.getVideoWidth();
            }
            if (videoPart.getVideoHeight() > maxHeight) {
                maxHeight = videoPart.getVideoHeight();
            }
        }
        try {
            // Creating the decoder can throw IOException; in that case canPlayTransitions keeps
            // its previous value.
            MediaCodec codec = MediaCodec.createDecoderByType("video/avc");
            MediaCodecInfo codecInfo = codec.getCodecInfo();
            if (codecInfo.getCapabilitiesForType("video/avc").getVideoCapabilities().isSizeSupported(maxWidth * 2, maxHeight)) {
                canPlayTransitions = true;
            } else {
                canPlayTransitions = false;
            }
            codec.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearAudioPart() {
        synchronized (audioPartList) {
            audioPartList.clear();
        }
    }

    /**
     * @param fileName 音频名称
     */
    public void createMP3FilePath(String fileName) {
        // Sets videoOutPath to <external storage>/<appName>/<fileName>.AAC, replacing any
        // export path, and creates the folder and an empty file. Nothing happens when
        // getExternalStorageDirectory returns null.
        File dir1 = Environment.getExternalStorageDirectory();
        if (dir1 != null) {
            String finalPath = dir1.getAbsolutePath() + "/" + AppContextHolder.appName;
            String Path = "";
            Path = Path + finalPath;
            videoOutPath = finalPath + "/" + fileName + ".AAC";
            File dir = new File(Path);
            if (!dir.exists()) {     //判断文件夹是否存在，如果不存在则新建
                dir.mkdirs();    //创建文件夹
            }
            File conf = new File(videoOutPath);
            try {
                conf.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置导出 视频路径
     */
    public void createVideoPath() {
        // Builds a name such as video_2020_01_31_14_05_09.mp4 from the local time, so two exports
        // in the same second get the same name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss", Locale.US);
        long currentTimeMillis = System.currentTimeMillis();
        String time = timeStampFormat.format(new Date(currentTimeMillis));
        String videoName = "video_" + time + ".mp4";

        // On API 30 and above, the video is registered with MediaStore under Movies/<appName> and
        // no file is created here.
        if (Build.VERSION.SDK_INT >= 30) {
            Uri videoContentURI = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + AppContextHolder.appName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, videoName);
            // Duration, width and height come from setOutDuration, setOutImageWidth and
            // setOutImageHeight, which must be called first for the row to hold real values.
            values.put(MediaStore.Video.Media.DURATION, outDuration);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
            values.put(MediaStore.Video.Media.WIDTH, outImageWidth);
            values.put(MediaStore.Video.Media.HEIGHT, outImageHeight);

            // Stores whatever insert returns, which can be null, as the output URI.
            videoOutUri = AppContextHolder.context.getContentResolver().insert(videoContentURI, values);
            // Also stores the absolute path that matches the relative MediaStore path, so
            // getVideoOutPath stays meaningful on newer APIs.
            videoOutPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + AppContextHolder.appName + "/" + videoName;
        } else {
            String savePath = "";
            String finalPath = "";
            String Path = "";
            File folder = Environment.getExternalStorageDirectory();
            String saveFolder = AppContextHolder.savePath;

            // A non-empty AppContextHolder.savePath overrides the default folder of <external
            // storage>/<appName>.
            if (saveFolder != null && !saveFolder.equals("")) { //用户定义存储位置
                savePath = AppContextHolder.savePath;
                finalPath = savePath + "/" + videoName;
                Path = Path + savePath;
            } else { //默认存储
                finalPath = folder.getAbsolutePath() + "/" + AppContextHolder.appName + "/" + videoName;
                Path = Path + folder.getAbsolutePath() + "/" + AppContextHolder.appName;
            }
            File dir = new File(Path);
            if (!dir.exists()) {     //判断文件夹是否存在，如果不存在则新建
                dir.mkdirs();    //创建文件夹
            }
            // Creates an empty file at the output path; an IOException is only printed, and the
            // path is stored regardless.
            File conf = new File(finalPath);
            try {
                conf.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            videoOutPath = finalPath; //保存了新的路径

            // Registers the path in the media store; any failure here is printed and ignored.
            try {
                ContentValues newValues = new ContentValues();
                newValues.put(MediaStore.Video.Media.DATA, finalPath);
                newValues.put(MediaStore.Video.Media.DURATION, outDuration);
                newValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                AppContextHolder.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, newValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the first equal entry, if any; the position overload throws on an invalid index.
     */
    public void delAudioPart(AudioPart audioPart) {
        synchronized (audioPartList) {
            audioPartList.remove(audioPart);
        }
    }

    public void delFilterPart(FilterPart filterPart) {
        synchronized (filterPartList) {
            filterPartList.remove(filterPart);
            if (partInterfaceChangeListener != null) {
                partInterfaceChangeListener.onDelPart(filterPart);
            }
        }
    }

    /**
     * Detaches the part from every video part under the same conditions as
     * addFollowPartInVideoPart, without re-attaching it anywhere.
     */
    public void delFollowPartInVideoPart(PartInterface part) {
        if (isPartFollowingTheVideo && part != null && !(part instanceof MediaPart)) {
            ListIterator<VideoPart> it = videoPartList.listIterator();
            while (it.hasNext()) {
                VideoPart videoPart = it.next();
                videoPart.delFollowPart(part);

            }
        }
    }

    /**
     * Removes and releases the part, then notifies the listener, all under the frame list lock;
     * the release happens even if the part was not in the list.
     */
    public void delFramePart(PartInterface framePart) {
        synchronized (framePartList) {
            framePartList.remove(framePart);
            if (framePart instanceof FramePart) {
                ((FramePart) framePart).release();
            }
            if (framePart instanceof AbsTouchAnimPart) {
                ((AbsTouchAnimPart) framePart).release();
            }
            if (partInterfaceChangeListener != null) {
                partInterfaceChangeListener.onDelPart(framePart);
            }
        }
    }

    @Deprecated
    public void delMusicPart(AddMusicPart addMusicPart) {
        synchronized (musicPartList) {
            musicPartList.remove(addMusicPart);
        }
    }

    public void delPicPart(PicPart picPart) {
        picPartList.remove(picPart);
    }

    /**
     * In discard mode the whole list is cleared and only the given part is released; otherwise one
     * entry of exactly the same class as the given part is removed and released.
     */
    public void delTouchAnimPart(AbsTouchAnimPart absTouchAnimPart) {
        synchronized (touchAnimPartList) {
            if (isDiscardTouchAnimPart) {

                if (absTouchAnimPart != null) {
                    touchAnimPartList.clear();
                    absTouchAnimPart.release();
                }

            } else {
                // The loop keeps overwriting delIndex, so the last entry of that class is removed;
                // with entries [A1, B, A2] and an A passed in, A2 at index 2 goes.
                int index = 0;
                int delIndex = -1;
                //更改效果只修改当前Part同种类型的
                for (PartInterface partInterface : touchAnimPartList) {
                    if (partInterface.getClass() == absTouchAnimPart.getClass()) {
                        delIndex = index;
                    }
                    index++;
                }
                if (delIndex != -1) {
                    PartInterface partInterface = touchAnimPartList.remove(delIndex);
                    if (partInterface instanceof AbsTouchAnimPart) {
                        ((AbsTouchAnimPart) partInterface).release();
                    }
                }
            }
        }
    }

    /**
     * Takes the index before removing so that times are recomputed from the slot the part used to
     * occupy; removing the last part gives an index equal to the new size, which
     * resetVideoPartTimeAndTrans treats as 0.
     */
    public void delVideoPart(VideoPart videoPart) {
        synchronized (videoPartList) {
            int index = videoPartList.indexOf(videoPart);
            videoPartList.remove(videoPart);
            resetVideoPartTimeAndTrans(index);
        }
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the project.
     */
    public List<AudioPart> getAudioList() {
        if (audioPartList != null) {
            return audioPartList;
        } else {
            return null;
        }
    }

    public AudioModel getAudioModel() {
        return audioModel;
    }

    /**
     * 获取选中的 AudioPart
     */
    public AudioPart getAudioPart(int segPartIndex) {
        // Only the upper bound is checked here.
        if (audioPartList != null && audioPartList.size() > segPartIndex) {
            AudioPart audioPart = audioPartList.get(segPartIndex);
            return audioPart;
        } else {
            return null;
        }
    }

    public int getAudioPartSize() {
        if (audioPartList != null) {
            return audioPartList.size();
        } else {
            return 0;
        }
    }

    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * 转 mp3 的码率
     */
    public int getConvertToMp3BitRate() {
        return convertToMp3BitRate;
    }

    /**
     * Returns the index of the first picture whose cumulative end time is at least curPlayTime;
     * with lengths 2000 and 3000, time 2000 gives 0, 2001 gives 1, and any later time gives the
     * last index 1.
     */
    public int getCurPicPos(long curPlayTime) {
        long backTime = 0;
        for (int i = 0; i < picPartList.size(); i++) {
            PicPart picPart = picPartList.get(i);
            backTime = backTime + picPart.getLengthInTime();
            if (curPlayTime > backTime && i != picPartList.size() - 1) {
                continue;
            } else {
                return i;
            }
        }

        // Reached only when there are no pictures.
        return 0;
    }

    /**
     * Same search as getCurPicPos, using frame counts instead of times.
     */
    public int getCurPicPosByFrame(int curPlayFrame) {
        int backFrame = 0;
        for (int i = 0; i < picPartList.size(); i++) {
            PicPart picPart = picPartList.get(i);
            backFrame = backFrame + picPart.getFrameLength();
            if (curPlayFrame > backFrame && i != picPartList.size() - 1) {
                continue;
            } else {
                return i;
            }
        }

        return 0;
    }

    public FilterPart getFilterPart(int position) {
        if (filterPartList != null && filterPartList.size() > position && position >= 0) {
            FilterPart filterPart = filterPartList.get(position);
            return filterPart;
        } else {
            return null;
        }
    }

    public List<FilterPart> getFilterPartList() {
        return filterPartList;
    }

    /*
     * 获取所有的FilterPart数量
     */
    public int getFilterPartSize() {
        if (filterPartList != null) {
            return filterPartList.size();
        } else {
            return 0;
        }
    }

    /**
     * @param progress int
     * @return 帧位置
     */
    public int getFrameFromProgress(int progress) {
        // Progress is per mille: with 900 total frames, progress 250 gives 225.
        return (int) (getLengthInFrames() * (1f * progress / 1000f));
    }

    /**
     * Maps a timeline time in milliseconds to a global frame number by walking the video parts and
     * rounding the offset inside the part that contains the time.
     */
    public int getFrameNumberFromTime(long time) {
        if (isSlideshow()) {
            return (int) (time / getFrameWaitTime());
        }

        // Example: parts of 1000 ms (30 frames) and 2000 ms with 40 ms per frame, time 1500: the
        // first part adds 30 frames, the second contains the time at offset 500, and
        // Math.round(500 / 40) = 13 gives frame 43.
        long timeCounter = 0, frameCounter = 0;
        for (VideoPart videoPart : getVideoPartList()) {
            timeCounter += videoPart.getLengthInTime();
            if (time < timeCounter) {
                double time_in_part = time - (timeCounter - videoPart.getLengthInTime());
                frameCounter += Math.round(time_in_part / videoPart.getFrameWaitTime());
                break;
            }
            // A time at or past the end of every part returns the total frame count.
            frameCounter += videoPart.getFrameLength();
        }
        return (int) frameCounter;
    }

    public List<PartInterface> getFramePartList() {
        return framePartList;
    }


    public int getFramePartSize() {
        if (framePartList != null) {
            return framePartList.size();
        } else {
            return 0;
        }
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    /**
     * 获取视频输出总帧数
     *
     * @return 输出总帧数
     */
    public int getLengthInFrames() {
        // Slideshow projects count picture frames; all others count video part frames.
        int lengthFrames = 0;
        if (isSlideshow) {
            for (PicPart part : picPartList) {
                lengthFrames += part.getFrameLength();
            }
        } else {
            for (VideoPart part : videoPartList) {
                lengthFrames += part.getFrameLength();
            }
        }
        return lengthFrames;
    }

    /**
     * Sums picture lengths in slideshow mode, otherwise video part lengths; for example 5000 ms of
     * video under ORIGINAL_REVERSE reports 10000 ms.
     */
    public long getLengthInTime() {
        long lengthTime = 0;

        if (isSlideshow) {
            for (PicPart part : picPartList) {
                lengthTime += part.getLengthInTime();
            }
        } else {
            if (reverseModel != ReverseModel.NONE) {
                for (VideoPart part : videoPartList) {
                    lengthTime += part.getLengthInTime();
                }
                if (reverseModel == ReverseModel.ORIGINAL_REVERSE || reverseModel == ReverseModel.REVERSE_ORIGINAL) {
                    lengthTime = lengthTime * 2;
                }
            } else {
                for (VideoPart part : videoPartList) {
                    lengthTime += part.getLengthInTime();
                }
            }
        }
        return lengthTime;
    }

    public int getMediaCodecQuality() {
        return mediaCodecQuality;
    }

    @Deprecated
    public AddMusicPart getMusicPart(int position) {
        if (musicPartList != null && musicPartList.size() > position) {
            AddMusicPart addMusicPart = musicPartList.get(position);
            return addMusicPart;
        } else {
            return null;
        }
    }

    @Deprecated
    public List<AddMusicPart> getMusicPartList() {
        return musicPartList;
    }

    @Deprecated
    public int getMusicPartSize() {
        if (musicPartList != null) {
            return musicPartList.size();
        } else {
            return 0;
        }
    }

    public MusicRes getMusicRes() {
        return musicRes;
    }

    @Deprecated
    public float getMusicVolume() {
        return musicVolume;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    public int getOutBitrate() {
        return outBitrate;
    }

    public VideoOutputSize getOutputSize() {
        return outputSize;
    }

    public PicPart getPicPart(int position) {
        if (picPartList != null && picPartList.size() > position && position >= 0) {
            PicPart picPart = picPartList.get(position);
            return picPart;
        } else {
            return null;
        }
    }

    public List<PicPart> getPicPartList() {
        return picPartList;
    }

    public int getPicPartSize() {
        if (picPartList != null) {
            return picPartList.size();
        } else {
            return 0;
        }
    }

    public int getPlaySpeed() {
        return videoSpeed;
    }

    public int getPlaySpeedMultiple() {
        return videoSpeedMultiple;
    }

    public int getProgressFromFrame(int frame) {
        // Inverse of getFrameFromProgress: frame 225 of 900 gives 250; with zero total frames the
        // float division yields NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        return (int) ((frame * 1f / (float) getLengthInFrames()) * 1000);
    }

    public ReverseModel getReverseModel() {
        return reverseModel;
    }

    public int getReverseSuccessfulTotal() {
        return reverseSuccessfulTotal;
    }

    public int getReverseTotal() {
        return reverseTotal;
    }

    public int getRotate() {
        return 0;
    }

    /**
     * @return 帧号对应的时间 ms
     */
    public long getTimeFromFrameNumber(long n) {
        // Maps a global frame number back to milliseconds; continuing the getFrameNumberFromTime
        // example, frame 43 gives 1000 plus (43 - 30) × 40 = 1520.
        if (isSlideshow()) {
            return (long) (n * getFrameWaitTime());
        }

        long frameCounter = 0, timeCounter = 0;
        for (VideoPart videoPart : getVideoPartList()) {
            frameCounter += videoPart.getFrameLength();
            if (n < frameCounter) {
                // The offset inside the part is multiplied by that part's own frame wait time, so
                // parts with different rates map correctly.
                long time_in_part = (long) ((n - (frameCounter - videoPart.getFrameLength())) * videoPart.getFrameWaitTime());
                timeCounter += time_in_part;
                break;
            }
            // A frame number past the end returns the total length of all parts.
            timeCounter += videoPart.getLengthInTime();
        }
        return timeCounter;
    }

    // 获取TouchAnimPart集合
    public List<PartInterface> getTouchAnimPartList() {
        return touchAnimPartList;
    }

    /*
     * 获取数量
     */
    public int getTouchAnimPartSize() {
        if (touchAnimPartList != null) {
            return touchAnimPartList.size();
        } else {
            return 0;
        }
    }

    public TransRes getTranRes() {
        return transRes;
    }

    public String getVideoOutPath() {
        return videoOutPath;
    }

    public Uri getVideoOutUri() {
        return videoOutUri;
    }


    public VideoPart getVideoPart(int position) {
        if (videoPartList != null && videoPartList.size() > position && position >= 0) {
            VideoPart videoPart = videoPartList.get(position);
            return videoPart;
        } else {
            return null;
        }
    }

    /**
     * Synchronized on the project object, not on videoPartList, and returns the live list.
     */
    public synchronized List<VideoPart> getVideoPartList() {
        return videoPartList;
    }

    public int getVideoPartSize() {
        if (videoPartList != null) {
            return videoPartList.size();
        } else {
            return 0;
        }
    }

    public VideoRotation getVideoRotation() {
        return videoRotation;
    }

    public float getVideoScale() {
        return videoScale;
    }

    public List<VideoSticker> getVideoStickerList() {
        return videoStickerList;
    }

    public int getVideoStickerSize() {
        if (videoStickerList != null) {
            return videoStickerList.size();
        } else {
            return 0;
        }
    }

    @Deprecated
    public float getVideoVolume() {
        return videoVolume;
    }

    public WatermarkHandler getWatermarkHandler() {
        return watermarkHandler;
    }

    /*
     * 获取当前Part中 在videoParts中的序列位置
     */
    public int indexOfPart(VideoPart part) {
        // Returns -1 for a part not in the timeline, which resetVideoPartTimeAndTrans and
        // testVideoPartAddTrans treat as no predecessor.
        return videoPartList.indexOf(part);
    }

    public boolean isBgMirrorFlag() {
        return bgMirrorFlag;
    }

    public boolean isCanPlayTransitions() {
        return canPlayTransitions;
    }

    public boolean isCanvasScaleFollowVideo() {
        return isCanvasScaleFollowVideo;
    }

    public boolean isLoopMusic() {
        return isLoopMusic;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public boolean isPartFollowingTheVideo() {
        return isPartFollowingTheVideo;
    }

    public boolean isSlideshow() {
        return isSlideshow;
    }

    public boolean isTouchOrEffect() {
        return isTouchOrEffect;
    }

    /**
     * 是否使用暗角
     */
    public boolean isUseVignette() {
        return isUseVignette;
    }

    /**
     * DateFormat.format turns the number into a Date from its long value, so 65000.0 ms prints as
     * "01:05" with the mm:ss pattern.
     */
    public String msConvertedMin(double ms) {
        return formatter.format(ms);
    }

    /*
     * 描述：当所有视频片段来自同一个视频文件时，备份片段并合并为一个片段，用于预览剪切
     * 返回值：是否进行了合并
     */
    public synchronized boolean previewTrimSingleVideo() {
        // Merges only when there are at least two parts and all share the very same VideoSource
        // object; a single part or mixed sources return false without changes.
        if (videoPartList.size() > 1) {
            VideoSource videoSourceFirst = videoPartList.get(0).getVideoSource();
            for (VideoPart videoPart : videoPartList) {
                VideoSource videoSource = videoPart.getVideoSource();
                if (videoSourceFirst != videoSource) {
                    return false;
                }
            }
            backupVideoPartList.clear();
            backupVideoPartList.addAll(videoPartList);
            // Example: parts starting at frame 100 with lengths of 100 and 50 frames give one
            // clone covering frames 100 to 250.
            int backVideoPartFirstIndex = backupVideoPartList.get(0).getStartFrameIndex();
            int backVideoPartLength = 0;
            for (VideoPart videoPart : backupVideoPartList) {
                backVideoPartLength += videoPart.getFrameLength();
            }
            // The first part is cloned rather than edited, so the backup keeps the original parts
            // unchanged for uesPreviewTrimVideo.
            VideoPart clonePart = videoPartList.get(0).clone();
            clonePart.setFrameRange(backVideoPartFirstIndex, backVideoPartFirstIndex + backVideoPartLength);
            // The merged preview plays at normal speed whatever the speed of the first part.
            clonePart.setPlaySpeedMultiple(1.0f);
            videoPartList.clear();
            videoPartList.add(clonePart);
            return true;
        } else {
            return false;
        }
    }

    /*
     * 重新计算VideoParts的起始位置，以videoPart为开始，到视频列表的结束
     */
    public void resetVideoPartTimeAndTrans(VideoPart videoPart) {
        // A null part or one not in the list gives an index of 0 or -1, and both recompute the
        // whole timeline.
        int insertIndex = videoPart != null ? videoPartList.indexOf(videoPart) : 0;
        resetVideoPartTimeAndTrans(insertIndex);
    }

    /**
     * Order matters: video parts are restored first because restoreVideoPart recomputes their
     * times, and the filter, sticker, touch-animation and frame steps then attach their parts by
     * start time; the transition source clones are made last, after the transitions have been
     * settled.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        //将projectMemento 备忘录 中的数据回复到VideoProject 中

        if (memento instanceof ProjectMemento) {
            ProjectMemento projectMemento = (ProjectMemento) memento;

            // Plain settings are copied before any part is rebuilt, so isSlideshow and
            // frameWaitTime are already current when the timeline methods run.
            bgMirrorFlag = projectMemento.isBgMirrorFlag();
            isCanvasScaleFollowVideo = projectMemento.isCanvasScaleFollowVideo();

            musicVolume = projectMemento.getMusicVolume();
            videoVolume = projectMemento.getVideoVolume();
            isUseVignette = projectMemento.isUseVignette();
            videoScale = projectMemento.getVideoScale();
            videoOutPath = projectMemento.getSaveVideoPath();
            isSlideshow = projectMemento.isSlideshow();
            frameWaitTime = projectMemento.getFrameWaitTime();

            // The background is replaced only when the memento has one; otherwise the current
            // background stays.
            if (projectMemento.getBackgroundMemento() != null) {
                BackgroundMemento backgroundMemento = projectMemento.getBackgroundMemento();
                backgroundRes = backgroundMemento.createBackgroundRes();
                backgroundRes.setContext(AppContextHolder.context);
                backgroundRes.restoreFromMemento(backgroundMemento);
            }

            restoreVideoPart(projectMemento); //还原 视频
            restorePicPart(projectMemento);
            restoreFilterPart(projectMemento);
            // Runs after restoreAudioParts, so the parts migrated here are appended to the
            // restored list and its reuse branch cannot drop them.
            restoreAudioParts(projectMemento);
            restoreAddMusicPart(projectMemento);
            restoreVideoStickers(projectMemento);
            // Touch animations are not restored in discard mode, so the current list stays as it
            // is.
            if (!isDiscardTouchAnimPart) {
                restoreTouchAnimPart(projectMemento);
            }
            restoreFramePart(projectMemento);
            // 还原过渡VideoPart的videoSource
            restoreVideoPartTransSource();
        }

    }

    /* 获取 与set 方法 */

    public void setAudioModel(AudioModel audioModel) {
        this.audioModel = audioModel;
    }

    /**
     * Returns this so that setBackgroundRes, setFrameWaitTime, setOutputSize, setVideoOutPath and
     * setVideoRotation can be chained.
     */
    public VideoProject setBackgroundRes(BackgroundRes backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public void setBgMirrorFlag(boolean bgMirrorFlag) {
        this.bgMirrorFlag = bgMirrorFlag;
    }

    public void setCanvasScaleFollowVideo(boolean canvasScaleFollowVideo) {
        isCanvasScaleFollowVideo = canvasScaleFollowVideo;
    }

    public void setConvertToMp3BitRate(int convertToMp3BitRate) {
        this.convertToMp3BitRate = convertToMp3BitRate;
    }

    public void setDiscardTouchAnimPart(boolean discardTouchAnimPart) {
        isDiscardTouchAnimPart = discardTouchAnimPart;
    }

    /**
     * 修改指定位置的FilterPart
     */
    public void setFilterPart(int position, FilterPart filterPart) {
        synchronized (filterPartList) {
            // Null parts and out-of-range positions are ignored, and a replacement does not notify
            // the listener.
            if (filterPart != null && position >= 0 && position < filterPartList.size()) {
                filterPartList.set(position, filterPart);
            }
        }
    }

    public VideoProject setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
        return this;
    }

    public void setLoopMusic(boolean loopMusic) {
        isLoopMusic = loopMusic;
    }

    public void setMediaCodecQuality(int mediaCodecQuality) {
        this.mediaCodecQuality = mediaCodecQuality;
    }

    public void setMusicRes(MusicRes musicRes) {
        this.musicRes = musicRes;
    }

    @Deprecated
    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    public void setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
    }

    public void setOutDuration(long outDuration) {
        this.outDuration = outDuration;
    }

    public void setOutImageHeight(int outImageHeight) {
        this.outImageHeight = outImageHeight;
    }

    public void setOutImageWidth(int outImageWidth) {
        this.outImageWidth = outImageWidth;
    }

    public VideoProject setOutputSize(VideoOutputSize outputSize) {
        this.outputSize = outputSize;
        return this;
    }

    public void setPartFollowingTheVideo(boolean partFollowingTheVideo) {
        isPartFollowingTheVideo = partFollowingTheVideo;
    }

    public void setPartInterfaceChangeListener(PartInterfaceChangeListener partInterfaceChangeListener) {
        this.partInterfaceChangeListener = partInterfaceChangeListener;
    }

    public void setPlaySpeed(int videoSpeed) {
        this.videoSpeed = videoSpeed;
    }

    public void setPlaySpeedMultiple(int speedMultiple) {
        // Adds to the current multiple: starting from 0, calls with 2 and then -1 leave it at 1.
        videoSpeedMultiple = videoSpeedMultiple + speedMultiple;
    }

    public void setReverseModel(ReverseModel reverseModel) {
        this.reverseModel = reverseModel;
    }

    public void setReverseSuccessfulTotal(int reverseSuccessfulTotal) {
        this.reverseSuccessfulTotal = reverseSuccessfulTotal;
    }

    public void setReverseTotal(int reverseTotal) {
        this.reverseTotal = reverseTotal;
    }

    public void setSlideshow(boolean slideshow) {
        isSlideshow = slideshow;
    }

    public void setTouchOrEffect(boolean touchOrEffect) {
        isTouchOrEffect = touchOrEffect;
    }

    public void setTranRes(TransRes transRes) {
        this.transRes = transRes;
    }

    public void setUseVignette(boolean useVignette) {
        isUseVignette = useVignette;
    }

    public VideoProject setVideoOutPath(String videoOutPath) {
        this.videoOutPath = videoOutPath;
        return this;
    }

    /**
     * Replaces the list reference; locks taken later on videoPartList use the new object.
     */
    public void setVideoPartList(List<VideoPart> videoPartList) {
        this.videoPartList = videoPartList;
    }

    public VideoProject setVideoRotation(VideoRotation videoRotation) {
        this.videoRotation = videoRotation;
        return this;
    }

    public void setVideoScale(float videoScale) {
        this.videoScale = videoScale;
    }

    public void setVideoStickerList(List<VideoSticker> videoStickerList) {
        this.videoStickerList = videoStickerList;
    }

    @Deprecated
    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    public void setWatermarkHandler(WatermarkHandler watermarkHandler) {
        this.watermarkHandler = watermarkHandler;
    }

    /*
     * 描述：检测VideoPart与前一个片段之间是否可以添加转场
     * 参数：VideoPart
     */
    public boolean testVideoPartAddTrans(VideoPart videoPart) {
        // Accepts a transition between a part and its predecessor when both already have the
        // matching transition set and each is at least 1100 ms long, or, with or without
        // transitions, when each is at least 2200 ms long; the first part always returns false.
        int index = indexOfPart(videoPart);
        if (index > 0) {
            VideoPart videoPart_2 = getVideoPart(index - 1);
            // Example: lengths 1200 and 1500 pass only through the first test, when both
            // transitions are set; lengths 2500 and 3000 pass the second test even with none set.
            if (videoPart_2.getEndTransition() != null && videoPart_2.getLengthInTime() >= 1100L && videoPart.getHeadTransition() != null && videoPart.getLengthInTime() >= 1100L) {//已设置转场且两个片段都不短于1.1秒
                return true;
            } else if (videoPart_2.getLengthInTime() >= 700L + 1500L && videoPart.getLengthInTime() >= 700L + 1500L) {//两个片段都不短于2.2秒
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /*
     * 描述：还原进入裁剪时的数据，按裁剪后第一个VideoPart的开始帧和结束帧截取备份的片段
     */
    public synchronized boolean uesPreviewTrimVideo() {
        // Undoes previewTrimSingleVideo: the trimmed start and end frames of the merged part are
        // applied to the backed-up parts, and backup parts outside that range are dropped; without
        // a backup nothing changes and false is returned.
        if (backupVideoPartList.size() > 0) {//存在备份
            // The merged part is read before the list is replaced, since its frames and its
            // rotate, mirror and flip settings are applied afterwards.
            VideoPart videoPart0 = videoPartList.get(0);
            int trimFrameStart = videoPart0.getStartFrameIndex();
            int trimFrameEnd = videoPart0.getEndFrameIndex();
            //复制一份
            videoPartList.clear();
            // The backup holds the same part objects, so setting start or end frames below changes
            // them directly.
            videoPartList.addAll(backupVideoPartList);
            backupVideoPartList.clear();

            //计算开头裁剪
            List<VideoPart> deleteVideoPartList = new ArrayList<>();
            boolean foundStart = false;
            for (VideoPart videoPart : videoPartList) {
                // Leading parts that do not contain the start frame are collected for removal, up
                // to the first part that does contain it.
                if (!videoPart.containsByFrame(trimFrameStart)) {//需要删除的part
                    deleteVideoPartList.add(videoPart);
                    continue;
                }
                videoPart.setStartFrameIndex(trimFrameStart);//创建主动设置开始帧
                foundStart = true;
                break;
            }
            // Parts are removed only when a containing part was found; otherwise none are removed
            // and the first part is given the start frame.
            if (foundStart) {
                for (VideoPart videoPart : deleteVideoPartList) {//移除VideoPart
                    videoPartList.remove(videoPart);
                }
            } else {//没找到，设置第一个片段的开始帧
                videoPartList.get(0).setStartFrameIndex(trimFrameStart);
            }

            //计算结尾裁剪
            int trimFrameEndVideoPartIndex = -1;
            // Finds the first remaining part whose start-to-end frame range includes the trimmed
            // end frame, inclusive at both ends.
            for (int i = 0; i < videoPartList.size(); i++) {
                VideoPart videoPart = videoPartList.get(i);

                int startFrame = videoPart.getStartFrameIndex();
                int endFrame = videoPart.getEndFrameIndex();
                if (startFrame <= trimFrameEnd && trimFrameEnd <= endFrame) {
                    videoPart.setEndFrameIndex(trimFrameEnd);
                    trimFrameEndVideoPartIndex = i;
                    break;
                }
            }
            if (trimFrameEndVideoPartIndex != -1) {//找到了
                deleteVideoPartList.clear();
                // Every part after the one holding the end frame is removed.
                for (int i = trimFrameEndVideoPartIndex + 1; i < videoPartList.size(); i++) {
                    deleteVideoPartList.add(videoPartList.get(i));
                }
                for (VideoPart videoPart : deleteVideoPartList) {
                    videoPartList.remove(videoPart);
                }
            } else {//没找到
                // If no part holds the end frame, the last part is given it.
                VideoPart videoPart = videoPartList.get(videoPartList.size() - 1);
                videoPart.setEndFrameIndex(trimFrameEnd);
            }

            //创建记录裁剪后做旋转 镜像 翻转的操作
            for (VideoPart videoPart : videoPartList) {
                // Rotation, mirror and flip set on the merged preview part are copied to every
                // restored part.
                videoPart.setRotate(videoPart0.getRotate());
                videoPart.setMirror(videoPart0.isMirror());
                videoPart.setFlip(videoPart0.isFlip());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据总时长更新时间格式
     */
    public void updateTimeFormat() {
        // Integer seconds decide the pattern: 3601000 ms switches to HH:mm:ss, while 3600999 ms
        // gives 3600 seconds and keeps mm:ss.
        if ((getLengthInTime() / 1000) > 3600) {
            formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        } else {
            formatter = new SimpleDateFormat("mm:ss", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }
    }

    /**
     * 插入PicPart
     */
    public void addPicPart(int position, PicPart picPart) {
        // The position may equal the size, which appends; null parts and other positions are
        // ignored.
        if (picPart != null && position >= 0 && position <= picPartList.size()) {
            picPartList.add(position, picPart);
        }
    }

    /**
     * Each part list is read under its own lock and copied into the memento in list order; the
     * total length is recorded through getLengthInTime.
     */
    @Override
    public ProjectMemento createMemento() {
        // 通过本类创建的备忘录 ，本方法是将本类中的数据设置给备忘录类

        ProjectMemento projectMemento = new ProjectMemento();

        projectMemento.setBgMirrorFlag(bgMirrorFlag);
        projectMemento.setCanvasScaleFollowVideo(isCanvasScaleFollowVideo);
        projectMemento.setUseVignette(isUseVignette);
        projectMemento.setVideoScale(videoScale);
        projectMemento.setDuration(getLengthInTime());
        projectMemento.setSaveVideoPath(videoOutPath);
        projectMemento.setFrameWaitTime(frameWaitTime);

        if (backgroundRes != null) {
            projectMemento.setBackgroundMemento((BackgroundMemento) backgroundRes.createMemento());
        }

        // Video part mementos keep timeline order, which restoreVideoPart reproduces.
        synchronized (videoPartList) {
            for (VideoPart videoPart : videoPartList) {
                projectMemento.addVideoPartMemento(videoPart.createMemento());
            }
        }
        synchronized (picPartList) {
            for (PicPart picPart : picPartList) {
                projectMemento.addPicPartMemento(picPart.createMemento());
            }
        }
        synchronized (filterPartList) {
            for (FilterPart filterPart : filterPartList) {
                projectMemento.addFilterPartMemento(filterPart.createMemento());
            }
        }
        synchronized (audioPartList) {
            for (AudioPart audioPart : audioPartList) {
                // The concrete audio type picks the memento subclass, which restoreAudioParts
                // later uses to rebuild the same type; the checks run recorder, extracted, effect,
                // then plain.
                if (audioPart instanceof RecorderAudioPart) {
                    RecorderAudioPartMemento recorderAudioPartMemento = ((RecorderAudioPart) audioPart).createMemento();
                    projectMemento.addAudioPartMemento(recorderAudioPartMemento);
                } else if (audioPart instanceof ExtractedAudioPart) {
                    ExtractedAudioPartMemento extractedAudioPartMemento = ((ExtractedAudioPart) audioPart).createMemento();
                    projectMemento.addAudioPartMemento(extractedAudioPartMemento);
                } else if (audioPart instanceof AudioEffectPart) {
                    AudioEffectPartMemento audioEffectPartMemento = ((AudioEffectPart) audioPart).createMemento();
                    projectMemento.addAudioPartMemento(audioEffectPartMemento);
                } else {
                    AudioPartMemento audioPartMemento = audioPart.createMemento();
                    projectMemento.addAudioPartMemento(audioPartMemento);
                }
            }
        }
        synchronized (videoStickerList) {
            for (VideoSticker videoSticker : videoStickerList) {
                if (videoSticker != null) {
                    VideoStickerMemento videoStickerMemento = videoSticker.createMemento();
                    projectMemento.addVideoStickerMemento(videoStickerMemento);
                }
            }
        }
        // Touch animations are left out in discard mode, matching restoreFromMemento, which skips
        // them too.
        if (!isDiscardTouchAnimPart) {
            synchronized (touchAnimPartList) {
                AbsTouchAnimPart absTouchAnimPart;
                for (PartInterface partInterface : touchAnimPartList) {
                    if (partInterface instanceof AbsTouchAnimPart) {
                        absTouchAnimPart = (AbsTouchAnimPart) partInterface;
                        projectMemento.addTouchAnimPartMementos(absTouchAnimPart.createMemento());
                    }
                }
            }
        }

        FramePart framePart;
        synchronized (framePartList) {
            // Frame parts and touch animations stored in the frame list go to separate memento
            // lists; entries of any other type are not saved.
            for (PartInterface partInterface : framePartList) {
                if (partInterface instanceof FramePart) {
                    framePart = (FramePart) partInterface;
                    projectMemento.addFramePartMemento(framePart.createMemento());
                } else if (partInterface instanceof AbsTouchAnimPart) {
                    AbsTouchAnimPart absTouchAnimPart = (AbsTouchAnimPart) partInterface;
                    projectMemento.addFrameTouchAnimPartMementos(absTouchAnimPart.createMemento());
                }
            }
        }
        return projectMemento;
    }

    /*
     * 删除指定位置的PicPart
     */
    public void delPicPart(int position) {
        // Throws if the position is out of range.
        picPartList.remove(position);
    }

    @Deprecated
    public int indexOfPart(AddMusicPart addMusicPart) {
        return musicPartList.indexOf(addMusicPart);
    }

    /*
     * 获取当前Part中 在AudioParts中的序列位置
     */
    public int indexOfPart(AudioPart audioPart) {
        return audioPartList.indexOf(audioPart);
    }

    /*
     * 重新计算VideoParts的起始位置，以insertIndex为开始，到视频列表的结束
     * 会先清除并重新设置各VideoPart的转场
     */
    public void resetVideoPartTimeAndTrans(int insertIndex) {
        // Transitions are settled over the whole list before times are recomputed from insertIndex
        // onward; only the time step runs under the videoPartList lock.
        clearVideoPartTrans();//清除Part的转场设置
        synchronized (videoPartList) {
            long timeCountMs = 0L;
            // Any index outside the list, including -1 from indexOf or the size after removing the
            // last part, restarts the calculation from the first part.
            if (insertIndex < 0 || insertIndex >= videoPartList.size()) {
                insertIndex = 0;
            }
            if (insertIndex == 0) {
                timeCountMs = 0L;
            } else {
                // Times resume from the end of the part before insertIndex, so that part's end
                // time must already be correct.
                VideoPart videoPart = videoPartList.get(insertIndex - 1);
                timeCountMs = videoPart.getEndTime();
            }
            // Example: lengths 3000, 2000 and 4000 recomputed from index 1, with part 0 ending at
            // 3000, give 3000 to 5000 and 5000 to 9000.
            for (int i = insertIndex; i < videoPartList.size(); i++) {
                VideoPart videoPart = videoPartList.get(i);
                videoPart.setStartTime(timeCountMs);
                timeCountMs += videoPart.getLengthInTime();
                videoPart.setEndTime(timeCountMs);
            }
        }
    }

    public void addAudioPart(int position, AudioPart audioPart) {
        synchronized (audioPartList) {
            // Null parts and positions outside 0 to size are ignored silently.
            if (audioPart != null && position >= 0 && position <= audioPartList.size()) {
                audioPartList.add(position, audioPart);
            }
        }
    }

    @Deprecated
    public void addMusicPart(int position, AddMusicPart addMusicPart) {
        synchronized (musicPartList) {
            if (addMusicPart != null && position >= 0 && position <= musicPartList.size()) {
                musicPartList.add(position, addMusicPart);
            }
        }
    }

    public void delAudioPart(int position) {
        synchronized (audioPartList) {
            audioPartList.remove(position);
        }
    }

    @Deprecated
    public void delMusicPart(int position) {
        synchronized (musicPartList) {
            musicPartList.remove(position);
        }
    }

    public void addFilterPart(int position, FilterPart filterPart1) {
        synchronized (filterPartList) {
            if (filterPart1 != null && position >= 0 && position <= filterPartList.size()) {
                filterPartList.add(position, filterPart1);
                if (partInterfaceChangeListener != null) {
                    partInterfaceChangeListener.onAddPart(filterPart1);
                }
            }
        }
    }

    public void addVideoPart(int insertIndex, VideoPart videoPart) {
        // Bad indexes and null parts are not inserted, but the recalculation below still runs.
        if (videoPart != null && insertIndex >= 0 && insertIndex <= videoPartList.size()) {
            videoPartList.add(insertIndex, videoPart);
        }
        // For a part not in the list, indexOf returns -1 and the whole timeline is recomputed from
        // zero.
        resetVideoPartTimeAndTrans(videoPart);
    }

    public VideoPart getRetainCropData() {
        return null;
    }
}
