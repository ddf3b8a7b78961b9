/*
 * Serves image, GIF and WebP frames through a TextureMedia borrowed from the shared
 * MediaSourcePool. loadMetadata fills width, height, timing, ratio and scale from a pooled
 * ImageMetadataSource. The size, rotation, duration, frame time, ratio and scale getters return 0
 * when the path is missing; otherwise they prefer the live source's value and fall back to the
 * stored one. loadSource fetches the source lazily from prepare, frame reads, seeks and
 * getLastTime, and release or onReset hand it back to the pool.
 */
package app.media.source;

import app.media.frame.BaseTexture;
import app.media.player.BitmapRenderer;
import app.media.player.GifMediaSource;
import app.media.player.MediaSourcePool;
import app.media.player.WebpSource;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

public class CompositeMediaSource extends BaseMediaSource {

    private TextureMedia source;// 共享帧数据获取的Source
    private final MediaSourcePool cache = MediaSourcePool.getInstance();
    private boolean flipVertical;
    private boolean flipHorizontal;

    /**
     * Runs before every frame access: a live source is reused, and the pool is asked only when
     * none is held or the held one was released. Media types other than IMAGE, GIF and WEBP leave
     * source null, and the readers then do nothing.
     */
    private synchronized void loadSource() {
        if (isMissing()) {
            return;
        }
        // lastTime is reset on every call, so getLastTime yields -1 whenever no source could be
        // loaded.
        this.lastTime = -1;
        if (this.source == null || this.source.isReleased()) {
            if (this.mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
                this.source = this.cache.obtainBitmap(this.mediaPath);
            } else if (mediaPath.getMediaType() == MediaPath.MediaType.GIF) {
                this.source = this.cache.obtainGif(this.mediaPath);
            } else if (mediaPath.getMediaType() == MediaPath.MediaType.WEBP) {
                this.source = this.cache.obtainWebp(this.mediaPath);
                // webp创建失败时使用picture进行解码
                if (this.source != null && (this.source.getWidth() == 0 || this.source.getHeight() == 0)) {
                    this.cache.release(this.source);
                    this.source = this.cache.obtainBitmap(this.mediaPath);
                }
            }
        }
    }

    @Override
    public BitmapRenderer getEffect() {
        return this.source != null ? this.source.getEffect() : null;
    }

    @Override
    public int getHeight() {
        if (isMissing()) {
            return 0;
        }
        return source != null ? this.source.getHeight() : this.height;
    }

    @Override
    public int getWidth() {
        if (isMissing()) {
            return 0;
        }
        return source != null ? this.source.getWidth() : this.width;
    }


    @Override
    public BaseTexture getFrameData() {
        // Null until prepare or a frame read has loaded a source.
        return this.source == null ? null : this.source.getTexture();
    }

    @Override
    public int getDisplayWidth() {
        return getWidth();
    }

    @Override
    public int getRotation() {
        if (isMissing()) {
            return 0;
        }
        return this.source != null ? this.source.getRotation() : this.rotation;
    }

    @Override
    public void fillBuffer(long fetchTimeMs, byte[][] outFrameData) {
        if (isMissing()) {
            return;
        }
        // Loading on demand lets a buffer fill work without an explicit prepare(); the source
        // writes YUV data for the given time into outFrameData.
        this.loadSource();
        if (this.source != null) {
            this.source.readYuvFrame(fetchTimeMs, outFrameData);
        }
    }


    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    /**
     * The flip flags stored by the setters reach the GIF source only here, and only if a source is
     * already loaded, so this has to follow prepare() or a frame read.
     */
    public void applyFlips() {
        if (source instanceof WebpSource) {
            WebpSource webpSource = (WebpSource) this.source;
            webpSource.setLooping(flipHorizontal);
            webpSource.setPlaying(flipVertical);
        }
        if (this.source instanceof GifMediaSource) {
            GifMediaSource gifMediaSource = (GifMediaSource) this.source;
            gifMediaSource.setFlipVertical(flipVertical);
            gifMediaSource.setFlipHorizontal(flipHorizontal);
        }
    }

    @Override
    public void release() {
        // The source is handed back to the pool instead of being released here; clearing the field
        // makes the next loadSource fetch again.
        if (this.source != null) {
            this.cache.release(this.source);
        }
        this.lastTime = -1;
        this.source = null;
    }

    @Override
    public void prepare() {
        this.loadSource();
    }

    @Override
    public long getDuration() {
        if (isMissing()) {
            return 0;
        }
        return this.source != null ? this.source.getDuration() : this.duration;
    }

    @Override
    public float getRatio() {
        if (isMissing()) {
            return 0;
        }
        return this.source != null ? this.source.getRatio() : this.ratio;
    }

    @Override
    public long getLastTime() {
        if (isMissing()) {
            return this.lastTime;
        }
        this.loadSource();
        if (this.source != null) {
            return this.source.getLastTime();
        }
        return this.lastTime;
    }

    @Override
    public long getFrameTime() {
        if (isMissing()) {
            return 0;
        }
        return this.source == null ? this.frameTime : source.getFrameTime();
    }

    @Override
    public double getScale() {
        if (isMissing()) {
            return 0;
        }
        return this.source == null ? this.scale : this.source.getScale();
    }

    @Override
    protected void loadMetadata(MediaPath mediaPath) {
        if (isMissing()) {
            return;
        }
        this.lastTime = -1;
        // Dimensions and timing are read without keeping a frame source, so the getters have
        // values before anything is prepared; if the pool returns null, the previous values stay.
        ImageMetadataSource imageDetails = this.cache.obtainStaticImage(mediaPath);
        if (imageDetails != null) {
            this.width = (imageDetails.getWidth());
            this.height = (imageDetails.getHeight());
            this.frameTime = (imageDetails.getFrameTime());
            this.duration = (imageDetails.getDuration());
            this.ratio = (imageDetails.getRatio());
            this.scale = (imageDetails.getScale());
        }
    }

    @Override
    protected void onReset() {
        // Unlike release(), this leaves lastTime as it is.
        if (this.source != null) {
            this.cache.release(this.source);
        }
        this.source = null;
    }

    @Override
    protected long applyFrameParams(PlaybackState playbackState) {
        this.loadSource();
        // A paused source is not read and keeps its current frame.
        if (this.source != null && !this.source.isPaused()) {
            this.source.readFrame(playbackState);
        }
        return playbackState.getTimestamp();
    }

    @Override
    protected long decodeFrame(PlaybackState playbackState) {
        this.loadSource();
        if (this.source != null) {
            // Seeking ignores the paused state, unlike applyFrameParams.
            this.source.seekFrame(playbackState);
        }
        return playbackState.getTimestamp();
    }

    @Override
    public void reload() {
        // Metadata is reloaded after the base reload so the stored fallback values match the
        // current path.
        super.reload();
        if (!isMissing()) {
            this.loadMetadata(mediaPath);
        }
    }
}
