package media;

import app.media.frame.BaseTexture;
import app.media.player.MediaSourcePool;
import app.media.player.VideoFrameSource;
import app.media.source.BaseMediaSource;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

/**
 * A video cell's media object. It borrows a pooled decoder for its path: the hardware one
 * (MediaCodecVideoSource) while hardware decoders last, and from the third video of a layout on
 * (extra video) the FFmpeg one (VideoFrameSource). Reads and seeks go through the borrowed source;
 * size and timing are read once through FFmpeg when the path is set.
 */
public class VideoSource extends BaseMediaSource {

    private final MediaSourcePool cache = MediaSourcePool.getInstance();
    private TextureMedia source;
    private boolean extraVideo;

    /**
     * A change gives the held decoder back, so the next read borrows the other kind.
     */
    public synchronized void setExtraVideo(boolean extraVideo) {
        if (this.extraVideo != extraVideo) {
            this.extraVideo = extraVideo;
            onReset();
        }
    }

    private synchronized void loadSource() {
        if (isMissing()) {
            return;
        }
        if (this.source == null || this.source.isReleased()) {
            this.lastTime = -1;
            if (extraVideo) {
                this.source = this.cache.obtainVideo(this.mediaPath);
            } else {
                this.source = this.cache.obtainMcVideo(this.mediaPath, this.width, this.height);
            }
        }
    }

    @Override
    protected void loadMetadata(MediaPath mediaPath) {
        VideoFrameSource details = this.cache.obtainVideo(mediaPath);
        if (details == null) {
            return;
        }
        this.width = details.getWidth();
        this.height = details.getHeight();
        this.rotation = details.getRotation();
        this.frameTime = details.getFrameTime();
        this.duration = details.getDuration();
        this.ratio = details.getRatio();
        this.scale = details.getScale();
        this.cache.release(details);
    }

    @Override
    public BaseTexture getFrameData() {
        return this.source == null ? null : this.source.getTexture();
    }

    @Override
    public int getDisplayWidth() {
        return this.source == null ? this.width : this.source.getFrameCount();
    }

    @Override
    public synchronized void fillBuffer(long fetchTimeMs, byte[][] outFrameData) {
        loadSource();
        if (this.source != null) {
            this.source.readYuvFrame(fetchTimeMs, outFrameData);
        }
    }

    @Override
    public void prepare() {
        loadSource();
    }

    @Override
    public synchronized void release() {
        onReset();
        this.lastTime = -1;
    }

    @Override
    protected synchronized void onReset() {
        if (this.source != null) {
            this.cache.release(this.source);
        }
        this.source = null;
    }

    @Override
    protected synchronized long applyFrameParams(PlaybackState playbackState) {
        loadSource();
        if (this.source != null && !this.source.isPaused()) {
            this.source.readFrame(playbackState);
        }
        return playbackState.getTimestamp();
    }

    @Override
    protected synchronized long decodeFrame(PlaybackState playbackState) {
        loadSource();
        if (this.source != null) {
            this.source.seekFrame(playbackState);
        }
        return playbackState.getTimestamp();
    }
}
