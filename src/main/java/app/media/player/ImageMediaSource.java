/*
 * Loads a still image as a texture media that never ends. onSourceChanged decodes the bitmap from
 * an asset or a URI, sized from the image bounds and the render size manager, then records its
 * size and sets frameTime and duration to Long.MAX_VALUE. createTexture passes the bitmap to an
 * ImageTexture and drops its own reference, so the texture then owns it. Decoding and seeking only
 * stamp the requested timestamp onto the texture and return it unchanged, since one image serves
 * every time. onRelease releases the texture and recycles any bitmap still held.
 */
package app.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import app.bitmap.BitmapUtils;
import app.AppContextHolder;
import app.core.CachedBitmapProvider;
import app.media.frame.BitmapTexture;
import app.media.image.ImageTexture;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;
import media.BitmapLoader;

import java.io.FileNotFoundException;

public class ImageMediaSource extends TextureMedia {

    private Context context;
    private Bitmap bitmap;

    protected ImageMediaSource(Context context) {
        this.context = context;
    }

    @Override
    protected BitmapTexture createTexture() {
        BitmapTexture texture = new ImageTexture(width, height);
        // Clearing the field after the handover keeps onRelease from recycling a bitmap the
        // texture now holds; a later call gets an empty texture.
        if (getMediaPath() != null && bitmap != null && !bitmap.isRecycled()) {
            texture.setBitmap(bitmap, getMediaPath().getPath());
            bitmap = null;
        }
        return texture;
    }

    @Override
    public int getFrameCount() {
        return getWidth();
    }

    @Override
    public void readYuvFrame(long timestamp, byte[][] data) {

    }

    @Override
    public BitmapTexture getTexture() {
        return (BitmapTexture) super.getTexture();
    }

    @Override
    protected void onSourceChanged(MediaPath mediaPath) {
        System.currentTimeMillis();
        // ASSERT paths are loaded from the app's assets; all others are treated as URIs.
        if (mediaPath.getLocationType() == MediaPath.LocationType.ASSERT) {
            bitmap = BitmapUtils.loadAssetBitmap(AppContextHolder.context.getResources(), mediaPath.getPath());
        } else {
            Uri imageUri = Uri.parse(mediaPath.getPath());
            if (imageUri.getScheme() == null) {
                imageUri = Uri.parse("file://" + mediaPath.getPath());
            }
            // These defaults stay when the stream cannot be opened.
            int imageWidth = 1080;
            int imageHeight = 1080;
            try {
                BitmapFactory.Options options = BitmapUtils.decodeBounds(AppContextHolder.context.getContentResolver().openInputStream(imageUri));
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Point s = new Point(imageWidth, imageHeight);
            // s starts at the image size; after this call its larger side sets the decode size.
            RenderSizeManager.getInstance().getMediaTextureSize(mediaPath.getPath(), s);
            CachedBitmapProvider loader = AppContextHolder.bitmapLoader;

            if (loader != null) {
                // A zero width gives 0 and a zero height gives Infinity; both fall back to a
                // square ratio.
                float ratio = (float) imageWidth / (float)imageHeight;
                if (ratio == 0 || ratio == Float.POSITIVE_INFINITY) {
                    ratio = 1f;
                }
                // Fits the longer side to size at the image's ratio; a 4000x3000 image with s of
                // 1080x1080 gives ratio 1.33 and s of 1080x810.
                int size = Math.max(s.x, s.y);
                if(ratio > 1){
                    s.x = size;
                    s.y = (int) (size / ratio);
                } else {
                    s.y = size;
                    s.x = (int)(size * ratio);
                }

                // Enlarge the target size when the aspect ratio is at most 2:1.
                if(s.x != 0 && s.y != 0 && (Math.max(s.x, s.y) * 1f) /(Math.min(s.x, s.y)) <= 2.f){
                    size = (int) (size + Math.abs( s.x - s.y)/2.f);
                    if(ratio > 1){
                        s.x = size;
                        s.y = (int) (size / ratio);
                    } else {
                        s.y = size;
                        s.x = (int)(size * ratio);
                    }

                }
                bitmap = loader.getBitmap(imageUri.getPath(), s.x, s.y);
            }
            // Reached when there is no cached provider or it returned nothing.
            if(bitmap == null) {
                // s.x is scaled by the ratio; s.x 1215 at ratio 1.33 gives 1620, and s.x 911 at
                // ratio 0.75 gives 1215.
                float size = s.x;
                float ratio = (float) imageWidth / (float)imageHeight;
                if (ratio == 0 || ratio == Float.POSITIVE_INFINITY) {
                    ratio = 1f;
                }
                if(ratio != 1) {
                    if (ratio > 1) {
                        size = size * ratio;
                    } else {
                        size = size / ratio;
                    }
                }

                if(size <= 0|| size == Float.POSITIVE_INFINITY){
                    size = s.x;
                }
                bitmap = BitmapLoader.loadBitmap(context, imageUri, (int) size);
            }

        }
        // A failed decode leaves size and timing untouched.
        if (bitmap == null) {
            return;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // The maximum frame time and duration keep the image on screen for any timestamp.
        frameTime = Long.MAX_VALUE;
        duration = Long.MAX_VALUE;
        ratio = 100f;
        scale = 10d;
    }

    @Override
    protected void onRelease() {
        // The texture is released first; the bitmap is recycled only if createTexture never took
        // it.
        getTexture().release();
        Bitmap b = bitmap;
        bitmap = null;
        context = null;
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    @Override
    protected long decodeAt(PlaybackState playbackState) {
        // No decoding is needed; the texture just records the time asked for.
        getTexture().setTimestamp(playbackState.getTimestamp());
        return playbackState.getTimestamp();
    }

    @Override
    protected long seekDecodeAt(PlaybackState playbackState) {
        getTexture().setTimestamp(playbackState.getTimestamp());
        return playbackState.getTimestamp();
    }
}
