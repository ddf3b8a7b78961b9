/*
 * Collects size and timing for still images, GIFs and WebP files without keeping a decoder. GIF
 * and WebP values are copied from a source borrowed from MediaSourcePool and returned at once,
 * while still images are measured by decoding only their bounds. loadBitmapSize handles asset
 * paths, plain file paths and file or content URIs, and swaps width and height when the EXIF
 * orientation converts to 90 or 270. The playback members are inert: no frame data, no-op prepare
 * and release, and getLastTime always 0.
 */
package app.media.source;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import app.AppContextHolder;
import app.bitmap.BitmapUtils;
import app.media.frame.BaseTexture;
import app.media.player.GifMediaSource;
import app.media.player.MediaSourcePool;
import app.media.player.WebpSource;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.io.InputStream;

public class ImageMetadataSource extends BaseMediaSource {

    @Override
    protected void loadMetadata(MediaPath mediaPath) {
        MediaSourcePool cache = MediaSourcePool.getInstance();
        this.lastTime = -1;
        // Still images and WebP files that fail to load as animations both end up with the same
        // fixed timing values.
        if (mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
            loadBitmapSize();
            this.frameTime = Long.MAX_VALUE;
            this.duration = Long.MAX_VALUE;
            this.ratio = 100;
            this.scale = 10;
        } else if (mediaPath.getMediaType() == MediaPath.MediaType.GIF) {
            GifMediaSource source = cache.obtainGif(mediaPath);
            this.width = (source.getWidth());
            this.height = (source.getHeight());
            this.frameTime = (source.getFrameTime());
            this.duration = (source.getDuration());
            this.ratio = (source.getRatio());
            this.scale = (source.getScale());
            // The pooled GIF source is needed only for its values and is given back right after
            // they are copied.
            cache.release(source);
        } else if (mediaPath.getMediaType() == MediaPath.MediaType.WEBP) {
            WebpSource source = cache.obtainWebp(mediaPath);
            this.width = (source.getWidth());
            this.height = source.getHeight();
            this.frameTime = (source.getFrameTime());
            this.duration = source.getDuration();
            this.ratio = source.getRatio();
            this.scale = source.getScale();
            cache.release(source);
            // webp创建失败时使用picture进行解码
            if (this.width == 0 || this.height == 0) {
                // A width or height of 0 from the WebP source counts as failure, and the bitmap
                // measurement overwrites the values copied above.
                loadBitmapSize();
                this.frameTime = Long.MAX_VALUE;
                this.duration = Long.MAX_VALUE;
                this.ratio = 100;
                this.scale = 10;
            }
        }
    }

    private void loadBitmapSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        if (this.mediaPath.getLocationType() == MediaPath.LocationType.ASSERT) {
            // Asset images skip the EXIF lookup, so their size is reported unrotated.
            BitmapUtils.loadAssetBitmapWithOptions(AppContextHolder.context.getResources(), this.mediaPath.getPath(), options);
            this.width = options.outWidth;
            this.height = options.outHeight;
        } else {
            int orientation = 0;
            Uri uri = Uri.parse(this.mediaPath.getPath());
            String uriSchema = uri.getScheme();
            if (uriSchema == null) {
                uri = Uri.parse("file://" + this.mediaPath.getPath());
                uriSchema = "file";
            }
            if (uriSchema.equalsIgnoreCase("file")) {
                try {
                    // The default of 1 applies when the image has no orientation tag; any read
                    // failure leaves orientation at 0.
                    orientation = (int) BitmapUtils.exifToDegrees(new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
                } catch (Exception e) {
                    // cannot get orientation from image
                }
            } else if (uriSchema.equalsIgnoreCase("content")) {
                try {
                    // Content URIs are resolved to a file path first because this ExifInterface
                    // constructor takes a path.
                    String realPath = BitmapUtils.getRealPathFromUri(AppContextHolder.context, uri);
                    orientation = (int) BitmapUtils.exifToDegrees(new ExifInterface(realPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
                } catch (Exception e) {
                    // cannot get orientation from image
                }
            }
            try {
                InputStream dataStream = AppContextHolder.context.getContentResolver().openInputStream(uri);
                options = BitmapUtils.decodeBounds(
                        AppContextHolder.context.getContentResolver().openInputStream(uri));
                if (dataStream != null) {
                    dataStream.close();
                }
                int w = options.outWidth;
                int h = options.outHeight;
                // Example: a 4000 x 3000 image whose orientation converts to 90 is stored as width
                // 3000, height 4000.
                if (orientation == 90 || orientation == 270) {
                    this.width = h;
                    this.height = w;
                } else {
                    this.width = w;
                    this.height = h;
                }
            } catch (Exception e) {
                // A failure to open or measure the image leaves width and height as they were.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onReset() {

    }

    @Override
    protected long decodeFrame(PlaybackState playbackState) {
        // Metadata holder only: decoding and frame params return 0 and change no state.
        return 0;
    }

    @Override
    protected long applyFrameParams(PlaybackState playbackState) {
        return 0;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }


    @Override
    public BaseTexture getFrameData() {
        return null;
    }

    @Override
    public int getDisplayWidth() {
        return 0;
    }

    @Override
    public int getRotation() {
        return this.rotation;
    }

    @Override
    public void fillBuffer(long fetchTimeMs, byte[][] outFrameData) {

    }

    @Override
    public void release() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public float getRatio() {
        return this.ratio;
    }

    @Override
    public long getLastTime() {
        return 0;
    }

    @Override
    public long getFrameTime() {
        return this.frameTime;
    }

    @Override
    public double getScale() {
        return this.scale;
    }

}
