/*
 * Turns a URI, file path or raw resource into a bitmap sized toward maxSize on its longer side,
 * reading EXIF rotation for URIs and paths. Each decoder first reads only the image bounds from
 * one stream. It then decodes a sampled bitmap from a second stream through
 * BitmapUtils.decodeSampled. rotateAndScale does the rotation and exact resize. Exceptions are
 * printed rather than thrown, and the caller gets whatever bitmap was produced, possibly null.
 * cropCenter stands apart: it cuts the centred region matching a target aspect ratio.
 */
package app.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapDecoder {

    public static Bitmap decodeUri(Context context, Uri uri, int maxSize) {
        // A null uri returns null before any I/O.
        if (uri == null) return null;
        Bitmap bitmap = null;
        // -1 marks an unknown rotation, and rotateAndScale skips rotation for it as for 0. It
        // stays -1 for schemes other than file and content, or when EXIF cannot be read.
        int orientation = -1;
        String uriScheme = uri.getScheme();

        if (uriScheme != null) {
            if (uriScheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                ExifInterface exif = null;
                float o = 0f;
                try {
                    exif = new ExifInterface(uri.getPath());
                    o = BitmapUtils.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL));
                    orientation = (int) o;
                } catch (Exception e) {
                }

            } else if (uriScheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                ExifInterface exif = null;
                float o = 0f;
                try {
                    // Content URIs are resolved to a file path through the MediaStore DATA column,
                    // because ExifInterface is given a path here. Any failure leaves orientation
                    // at -1.
                    String path = BitmapUtils.getRealPathFromUri(context, uri);
                    exif = new ExifInterface(path);
                    o = BitmapUtils.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL));
                    orientation = (int) o;
                } catch (Exception e) {
                }
            }
        }
        InputStream inStream = null;
        InputStream decodeStream = null;
        try {
            inStream = context.getContentResolver().openInputStream(uri);
            // Reading bounds consumes the stream, so a second stream is opened for the pixel
            // decode.
            BitmapFactory.Options options = BitmapUtils.decodeBounds(inStream);
            inStream.close();
            decodeStream = context.getContentResolver().openInputStream(uri);
            // maxSize bounds both dimensions when choosing the sample size; the exact resize
            // happens in rotateAndScale.
            bitmap = BitmapUtils.decodeSampled(decodeStream, options, maxSize, maxSize);
            decodeStream.close();
            Log.d("BitmapCrop", orientation + "r");
            bitmap = rotateAndScale(bitmap, orientation, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again is harmless after a normal run, and it releases the streams if an
            // exception skipped the explicit close.
            closeQuietly(inStream);
            closeQuietly(decodeStream);
        }
        // On an exception, whatever was last assigned to bitmap is returned, possibly null.
        return bitmap;
    }

    public static Bitmap decodePath(Context context, String path, int maxSize) {
        ExifInterface exif = null;
        float o = 0f;
        int orientation = -1;
        // A null path skips EXIF. The FileInputStream below then throws, and the method returns
        // null.
        if (path != null) {
            try {
                exif = new ExifInterface(path);
                o = BitmapUtils.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL));
                orientation = (int) o;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Bitmap bitmap = null;
        InputStream inStream = null;
        InputStream decodeStream = null;
        try {
            inStream = new FileInputStream(path);
            BitmapFactory.Options options = BitmapUtils.decodeBounds(inStream);
            inStream.close();
            decodeStream = new FileInputStream(path);
            bitmap = BitmapUtils.decodeSampled(decodeStream, options, maxSize, maxSize);
            decodeStream.close();
            Log.d("BitmapCrop", orientation + "r");
            bitmap = rotateAndScale(bitmap, orientation, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inStream);
            closeQuietly(decodeStream);
        }
        return bitmap;
    }


    /**
     * Returns source itself for null, recycled or non-positive sizes. Otherwise it trims the
     * source around its centre to the target aspect ratio and draws that into a new width by heigh
     * RGB_565 bitmap, which has no alpha. Example: a 400x300 source with a 100x100 target gives
     * scaleX 1, below srcScale 1.333. So w1 is 300 and left is 50, and the middle 300x300 is drawn
     * scaled to 100x100.
     */
    public static Bitmap cropCenter(Bitmap source, int width, int heigh) {
        if (source == null || source.isRecycled() || width <= 0 || heigh <= 0) return source;
        int w = source.getWidth();
        int h = source.getHeight();
        float scaleX = (float) width / heigh;
        float srcScale = (float) w / h;
        Rect src = new Rect(0, 0, w, h);
        if (scaleX > srcScale) {
            // 源太瘦身
            int h1 = (int) ((float) w * (1f / scaleX));
            src.top = (h - h1) / 2;
            src.bottom = src.top + h1;
        } else if (scaleX < srcScale) {
            int w1 = (int) ((float) h * scaleX);
            src.left = (w - w1) / 2;
            src.right = src.left + w1;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, heigh, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Rect dst = new Rect(0, 0, width, heigh);
        Paint paint = new Paint();
        canvas.drawBitmap(source, src, dst, paint);
        return bitmap;
    }

    public static Bitmap decodeResource(Context context, int res, int maxSize) {
        // Resource bounds come from a separate decode, so the stream opened below is read only
        // once.
        BitmapFactory.Options options = BitmapUtils.getResourceOptions(context.getResources(), res);

        Bitmap bitmap;
        InputStream inStream = null;
        try {
            inStream = context.getResources().openRawResource(res);
            bitmap = BitmapUtils.decodeSampled(inStream, options, maxSize, maxSize);
            inStream.close();
            // 0 skips rotation, since no EXIF is read for resources.
            return rotateAndScale(bitmap, 0, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inStream);
        }
        return null;
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Rotates by degrees unless it is 0 or -1. Then, when the longer side is at least size, it
     * resizes so that side equals size, keeping the aspect ratio. Each replaced bitmap is
     * recycled, including the caller's input unless it comes back unchanged, so the argument
     * should not be used afterwards.
     */
    protected static Bitmap rotateAndScale(Bitmap bitmap, int degrees, int size) {
        if (degrees != -1 && degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, (float) bitmap.getWidth(), (float) bitmap.getHeight());
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != old && !old.isRecycled()) {
                old.recycle();
            }
        }

        int newHeight;
        int newWidth;
        int maxD = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxD >= size) {
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            // Example: 2000x1500 with size 1024 gives ratio 1.333, newWidth 1024 and newHeight
            // 768. A square image takes the else branch and is sized by its height.
            if (ratio > 1) {
                newWidth = Math.min(bitmap.getWidth(), size);
                newHeight = (int) (newWidth / ratio);
            } else {
                newHeight = Math.min(bitmap.getHeight(), size);
                newWidth = (int) (newHeight * ratio);
            }
        } else {
            // Images smaller than size keep their dimensions.
            newHeight = bitmap.getHeight();
            newWidth = bitmap.getWidth();
        }
        Bitmap old = bitmap;
        // Retry with other sizes if scaling runs out of memory
        try {
            bitmap = Bitmap.createScaledBitmap(old, newWidth, newHeight, true);
        } catch (OutOfMemoryError e) {
            try {
                // Each fallback multiplies by a smaller factor, so the targets for 1024 are 921,
                // 819 and 614. If the last attempt also runs out of memory, the unscaled bitmap
                // is returned.
                bitmap = Bitmap.createScaledBitmap(old, (int) (newWidth * 0.9f), (int) (newHeight * 0.9f), true);
            } catch (OutOfMemoryError e1) {
                try {
                    bitmap = Bitmap.createScaledBitmap(old, (int) (newWidth * 0.8f), (int) (newHeight * 0.8f), true);
                } catch (OutOfMemoryError e2) {
                    try {
                        bitmap = Bitmap.createScaledBitmap(old, (int) (newWidth * 0.6f), (int) (newHeight * 0.6f), true);
                    } catch (OutOfMemoryError e3) {
                        // Falls back to the unscaled bitmap; since old equals bitmap, the check
                        // below leaves it unrecycled.
                        bitmap = old;
                    }
                }
            }
        }
        Log.v("t", bitmap.getWidth() + "" + bitmap.getHeight());
        // Recycles the pre-scale bitmap only when a new one was created.
        if (old != bitmap) {
            old.recycle();
        }
        return bitmap;
    }
}
