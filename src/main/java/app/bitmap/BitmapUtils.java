/*
 * Static helpers for loading, measuring, sampling, flipping, scaling and freeing bitmaps, plus
 * MediaStore lookups for content URIs. BitmapDecoder relies on the bounds-then-sample pair.
 * decodeBounds or getResourceOptions fill an Options with outWidth and outHeight. decodeSampled
 * then turns those into inSampleSize before decoding a fresh stream. The other loaders open an
 * asset, raw resource or external-storage file and decode it once, printing IO failures and
 * returning null when nothing was decoded. exifToDegrees and getRealPathFromUri supply the
 * rotation and file path used for EXIF reading.
 */
package app.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapUtils {

    public static Bitmap flipHorizontal(Bitmap source, boolean recycle) {
        if (source == null || source.isRecycled()) return null;

        Matrix matrix = new Matrix();
        // Mirroring vertically and then rotating 180 degrees about the centre amounts to a
        // left-right mirror.
        matrix.postScale(1, -1, source.getWidth() / 2, source.getHeight() / 2);
        matrix.postRotate(180, source.getWidth() / 2, source.getHeight() / 2);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source is recycled only when requested and only when a distinct bitmap was created.
        if (recycle && bitmap != source) {
            source.recycle();
        }
        return bitmap;
    }

    public static Bitmap flipVertical(Bitmap source, boolean recycle) {
        if (source == null || source.isRecycled()) return null;

        Matrix matrix = new Matrix();
        matrix.postScale(1, -1, source.getWidth() / 2, source.getHeight() / 2);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (recycle && bitmap != source) {
            source.recycle();
        }

        return bitmap;
    }

    /**
     * Detaches the view's BitmapDrawable, clears its callback and recycles its bitmap. It returns
     * false for a null view or any other drawable type, leaving the view untouched.
     */
    public static boolean recycleImageBitmap(ImageView view) {
        Bitmap bitmap = null;
        if (view == null) return false;
        Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            view.setImageBitmap(null);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmapDrawable.setCallback(null);
            bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            return false;
        }

        return true;
    }


    public static Options getResourceOptions(Resources resources, int resId) {
        Options options = new Options();
        // With inJustDecodeBounds set, only the bounds fields are filled; any bitmap that does
        // come back is recycled at once.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return options;
    }

    public static Options getUriOptions(Context context, Uri uri) {
        Options options = null;
        try {
            // Returns null when the resolver yields no stream or anything throws; otherwise only
            // bounds are decoded.
            InputStream inStream = context.getContentResolver().openInputStream(uri);
            if (inStream != null) {
                options = decodeBounds(inStream);
            } else {
                return null;
            }
            inStream.close();
        } catch (Exception e) {
            options = null;
        }

        return options;
    }

    /**
     * Returns the larger of the two rounded size ratios, or 1 when the image already fits.
     * Example: 4000x3000 against 1024x1024 gives 3.91, rounding to 4, and 2.93, rounding to 3, so
     * the result is 4. Because of rounding, a side can stay slightly above the requested size.
     */
    public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {

        final int hh = options.outHeight;
        final int w = options.outWidth;
        int inSampleSize = 1;

        if (hh > reqHeight || w > reqWidth) {

            final float heightRatio = (float) w / reqWidth;
            final float widthRatio = (float) hh / reqHeight;

            inSampleSize = Math.round(widthRatio) > Math.round(heightRatio) ? Math.round(widthRatio) : Math.round(heightRatio);
        }
        return inSampleSize;
    }

    /**
     * Maps only the three rotation tags to 90, 180 and 270; every other value, mirrored
     * orientations included, gives 0.
     */
    public static float exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public static Bitmap loadAssetBitmap(Resources res, String bitmapName) {
        Bitmap bitmap = null;
        if (res != null) {
            try {
                String fileName = (bitmapName);
                InputStream is = res.getAssets().open(fileName);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("loadBitmapList", "e=" + e.getMessage());
            }
        } else {
            Log.e("loadBitmapList", "res=null");
            return null;
        }
        return bitmap;
    }

    /**
     * Decodes an asset with a fixed inSampleSize, so a sample of 2 halves each side. Only
     * IOException is caught, so a null res throws.
     */
    public static Bitmap loadSampledAssetBitmap(Resources res, String bitmapName, int sample) {

        Bitmap bitmap = null;
        try {
            String fileName = (bitmapName);
            InputStream is = res.getAssets().open(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;


    }

    /**
     * The caller's options are passed through as given, so their inSampleSize and other settings
     * decide the result.
     */
    public static Bitmap loadAssetBitmapWithOptions(Resources res, String bitmapName, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            String fileName = (bitmapName);
            InputStream is = res.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap loadRawBitmap(Resources res, int rid) {
        Bitmap bitmap = null;
        try {
            InputStream is = res.openRawResource(rid);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns null when storage is not mounted or the file is missing, since openExternalStream
     * yields null then.
     */
    public static Bitmap loadExternalBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = openExternalStream(context, fileName);
            if (inputStream != null) {
                // file exists
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the MediaStore ORIENTATION column for uri and returns the first row's value. It
     * returns -1 when the query throws SQLiteException, gives no cursor, or has no rows.
     */
    public static int readExifOrientation(Context context, Uri uri) {
        int orientation = -1;
        Cursor callCursor = null;
        try {
            try {
                callCursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            } catch (SQLiteException e) {
                return -1;
            }
            if (callCursor == null) {
                return -1;
            }
            if (callCursor.moveToFirst()) {
                orientation = callCursor.getInt(0);
            } else {
                return -1;
            }
        } finally {
            // Runs on the early returns too, so the cursor is closed on every path.
            if (callCursor != null) {
                callCursor.close();
            }
        }

        return orientation;
    }

    public static InputStream openExternalStream(Context context, String fileName) {

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            return null;
        }
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        // Strips the storage root wherever it appears, so absolute and relative names both resolve
        // under it. Example: root plus /pics/a.jpg becomes /pics/a.jpg, then root plus
        // ///pics/a.jpg, which File normalises to single separators.
        if (fileName.contains(sdcardPath)) {
            fileName = fileName.replace(sdcardPath, "");
        }
        File orderDirFile = new File(sdcardPath + "//" + fileName);
        try {
            return new FileInputStream(orderDirFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reads the DATA column of the first row. It returns an empty string when the cursor is null
     * or empty, and otherwise the column's value, which may itself be null.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String realPath = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                realPath = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return realPath;

    }

    /**
     * Decodes only the header and consumes the stream, so the caller must open a new stream for
     * the pixel decode.
     */
    public static Options decodeBounds(InputStream stream) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return options;
    }

    /**
     * 放大缩小图片
     *
     * @return Bitmap
     */
    public static Bitmap scaleToFill(Bitmap bitmap, int i) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The larger factor makes both sides at least i, so one side may exceed it. Example:
        // 200x100 with i 100 gives sx 0.5 and sy 1, so the scale is 1 and the result stays
        // 200x100.
        float sx = (float) i / w;
        float sy = (float) i / h;
        float s = sx < sy ? sy : sx;
        Matrix matrix = new Matrix();
        matrix.postScale(s, s);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return resizeBitmap;
    }

    /**
     * Uses the smaller factor so both sides fit within i; the same 200x100 with i 100 becomes
     * 100x50. bitmap must be non-null.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int i) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float sx = (float) i / w;
        float sy = (float) i / h;
        float s = sx < sy ? sx : sy;
        Matrix matrix = new Matrix();
        matrix.postScale(s, s);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return resizeBitmap;
    }

    /**
     * Mutates the given options. They must already hold outWidth and outHeight from a bounds pass,
     * and afterwards they are set for a full, sampled decode of inStream.
     */
    public static Bitmap decodeSampled(InputStream inStream, Options options, int reqWidth, int reqHeight) {
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(inStream, null, options);
    }
}
