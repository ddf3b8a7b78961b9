/*
 * Produces blurred square backgrounds from a media URI held in uriPath: 200×200 for icons and
 * 600×600 for full images. Each loader takes the URI's path and decodes it as an image. When no
 * image width can be read, it takes a video thumbnail instead. It then crops the center and
 * applies a stack blur with radius 18. uriPath must be set before either loader runs, because both
 * dereference it.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

import app.bitmap.BitmapDecoder;

import mobi.alriro.mycollage.utils.ImgUtils;
import mobi.alriro.mycollage.utils.VideoIconPool;

import app.blur.StackBlur;

public class BlurImageRes extends BgImageRes {
    private Uri uriPath;

    /**
     * Opens the content URI through the content resolver and asks the decoder to subsample with
     * inSampleSize 6. Any exception while opening or decoding is printed and gives null.
     */
    public Bitmap getBitmap(Uri imageUri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 6;
            options.inJustDecodeBounds = false;
            InputStream in = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), options);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        String path = getUriPath().getPath();
        Bitmap bitmap;
        // A width of zero or less is taken to mean the path is not a readable image, so a
        // MINI_KIND video thumbnail is used instead.
        if (ImgUtils.getBitmapWidth(path) <= 0) {
            bitmap = VideoIconPool.getSingleton().getVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            bitmap = BitmapDecoder.decodePath(context, path, 200);
        }
        // Cropping to 200×200 after decoding at 200 makes the blurred icon square whatever the
        // source aspect ratio.
        bitmap = BitmapDecoder.cropCenter(bitmap, 200, 200);
        return StackBlur.blur(bitmap, 18, true);
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        String path = getUriPath().getPath();
        Bitmap bitmap;
        if (ImgUtils.getBitmapWidth(path) <= 0) {
            bitmap = VideoIconPool.getSingleton().getVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            bitmap = BitmapDecoder.decodePath(context, path, 600);
        }
        // Same pipeline as the icon, but at 600 pixels for the full background.
        bitmap = BitmapDecoder.cropCenter(bitmap, 600, 600);
        return StackBlur.blur(bitmap, 18, true);
    }

    public Uri getUriPath() {
        return uriPath;
    }

    public void setUriPath(Uri uriPath) {
        this.uriPath = uriPath;
    }
}
