/*
 * Shows one picture or video on the timeline. The constructor borrows a texture source from
 * MediaSourcePool, chosen by media type, and sizes the part to the source's frameTime or to
 * IMAGE_DURATION. For a video, setVideoPart hangs a video child and, if the file has sound, an
 * audio child over the same interval, and setSourceTime keeps audio children on the same source
 * range. On frame syncs applyPlayTime seeks or reads the source at the matching source time, and
 * release gives the source back to the pool.
 */
package mediaparts;

import app.media.player.MediaSourcePool;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.TextureMediaPartMeo;

import part.TexturePart;
import preload.PreloadMediaPart;

/**
 * 纹理媒体片段：一张图片（静态、GIF、WEBP）或一段视频的画面，来自媒体源池；
 * 视频的解码片段作为子片段挂在下面
 */
public class TextureMediaPart extends TrackMediaPart implements TexturePart, PreloadMediaPart {

    /**
     * 图片没有自身的时长，默认显示的毫秒数
     */
    public static final long IMAGE_DURATION = 5000;

    public TextureMediaPart(MediaPath mediaPath) {
        super(mediaPath);
        // With no source, or a frameTime of zero or less, the part lasts IMAGE_DURATION, 5000 ms.
        TextureMedia media = getMediaObject();
        // 媒体源的毫秒长度在frameTime里（视频的duration是帧数）
        long duration = media != null && media.getFrameTime() > 0 ? media.getFrameTime() : IMAGE_DURATION;
        setSourceTime(0, duration);
        setStartTime(0);
        setEndTime(duration);
    }

    @Override
    protected MediaObject createMediaObject(MediaPath mediaPath) {
        if (mediaPath == null) {
            return null;
        }
        MediaSourcePool pool = MediaSourcePool.getInstance();
        switch (mediaPath.getMediaType()) {
            case VIDEO:
                return pool.obtainVideo(mediaPath);
            case GIF:
                return pool.obtainGif(mediaPath);
            case WEBP:
                return pool.obtainWebp(mediaPath);
            // Any other media type, a plain image included, is loaded as a bitmap.
            default:
                return pool.obtainBitmap(mediaPath);
        }
    }

    @Override
    public TextureMedia getMediaObject() {
        return (TextureMedia) super.getMediaObject();
    }

    /**
     * @return 提供画面的媒体源
     */
    public TextureMedia getMediaSource() {
        return getMediaObject();
    }

    public int getWidth() {
        TextureMedia media = getMediaObject();
        return media != null ? media.getWidth() : 0;
    }

    public int getHeight() {
        TextureMedia media = getMediaObject();
        return media != null ? media.getHeight() : 0;
    }

    /**
     * 挂上视频的解码片段，与本片段同一时间区间；文件有声音时再挂上同一区间的音频片段
     */
    public void setVideoPart(VideoMediaPart videoPart) {
        // The loop walks backwards, so removing child i leaves the indices still to be visited
        // unchanged. Old audio children are also released, which gives their streams back and
        // takes them out of the mix.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChild(i) instanceof VideoMediaPart) {
                removeChild(getChild(i));
            } else if (getChild(i) instanceof AudioMediaPart) {
                AudioMediaPart oldAudioPart = (AudioMediaPart) getChild(i);
                removeChild(oldAudioPart);
                oldAudioPart.release();
            }
        }
        videoPart.setStartTime(getStartTime());
        videoPart.setEndTime(getEndTime());
        addChild(videoPart);
        AudioMediaPart audioPart = new AudioMediaPart(getMediaPath());
        // The audio child is kept only when its stream exists and reports itself available;
        // otherwise it is released at once, so its stream returns to the pool.
        if (audioPart.getAudioStream() != null && audioPart.getAudioStream().isAvailable()) {
            audioPart.setStartTime(getStartTime());
            audioPart.setEndTime(getEndTime());
            addChild(audioPart);
            // Calling the override again passes this part's current source range to the new audio
            // child.
            setSourceTime(getStartSourceTime(), getEndSourceTime());
        } else {
            audioPart.release();
        }
    }

    /**
     * 剪辑改变源时间时，声音跟着画面走
     */
    @Override
    public void setSourceTime(long startSourceTime, long endSourceTime) {
        super.setSourceTime(startSourceTime, endSourceTime);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i) instanceof AudioMediaPart) {
                getChild(i).setSourceTime(getStartSourceTime(), getEndSourceTime());
            }
        }
    }

    /**
     * 按片段内时间读出对应源时间的一帧：画面只跟画面时钟（音频线程会带着提前的时间走同一棵树），
     * 停着、跳转或时间倒回（循环播放回到开头）时按时间定位，播放中顺序读
     */
    @Override
    protected void applyPlayTime(PlaybackState playbackState) {
        TextureMedia media = getMediaObject();
        if (media == null || playbackState.getSyncType() != PlaybackState.SyncType.FRAME) {
            return;
        }
        PlaybackState sourceState = playbackState.clone();
        sourceState.setTimestamp(playbackState.getTimestamp() - getStartTime() + getStartSourceTime());
        // Seeks when previewing, when stopped, or when the source time has gone back before the
        // media's last time, as when a loop returns to the start: a last time of 9000 and a new
        // source time of 200 cause a seek. Otherwise frames are read in order.
        if (playbackState.isPreview() || !playbackState.isPlaying() || sourceState.getTimestamp() < media.getLastTime()) {
            media.seekFrame(sourceState);
        } else {
            media.readFrame(sourceState);
        }
    }

    @Override
    public MediaPart2 copyEmpty() {
        return copyTo(new TextureMediaPart(getMediaPath()));
    }

    @Override
    public void release() {
        super.release();
        // The source goes back to the pool after super's release.
        MediaSourcePool.getInstance().release(getMediaObject());
    }

    @Override
    protected MediaPartXMeo newMemento() {
        return new TextureMediaPartMeo();
    }
}
