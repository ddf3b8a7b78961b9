/*
 * Stores bitmaps as raw I420 frames in a hidden cache folder and reads them back. Each frame is
 * two files: the raw bytes under the given name and a companion name plus ".yuvsize" holding
 * "width:height" text. saveAsYuv writes both, readYuv needs the size file to allocate its buffer,
 * and deleteYuv removes whichever exist.
 */
package media;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.libyuv.util.YuvUtil;

import app.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.ByteBuffer;

public abstract class YuvFiles
{
    public static String getCacheDir()
    {
        // Created on demand under the external cache directory; every path in this class is built
        // from it.
        File file = new File(AppContextHolder.context.getExternalCacheDir() + "/.tmpb");
        if(!file.exists())
        {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    public static byte[] readYuv(String fName, Point r)
    {
        String filePath = getCacheDir() + "/" + fName;
        String fPath = getCacheDir() + "/" + fName + ".yuvsize";
        try
        {
            FileReader fileReader = new FileReader(fPath);
            BufferedReader bufferReader = new BufferedReader(fileReader);
            try
            {
                String line = bufferReader.readLine();
                String[] lines = line.split(":");
                // Only a first line with exactly one colon is accepted; anything else falls
                // through to return null, and the Point is filled only on success.
                if(lines.length == 2)
                {
                    int width = Integer.valueOf(lines[0]);
                    int height = Integer.valueOf(lines[1]);
                    if(r != null)
                    {
                        r.x = width;
                        r.y = height;
                    }
                    // I420 holds a full-size Y plane plus U and V planes at a quarter each, so the
                    // size is width × height × 1.5. For example, 640×480 gives 460800 bytes, and
                    // for odd sizes Math.round rounds up, so 3×3 gives 14.
                    byte[] yuv = new byte[Math.round(width * height * 3.0F / 2.0F)];
                    FileInputStream fis = new FileInputStream(filePath);
                    try
                    {
                        fis.read(yuv);
                    }
                    finally
                    {
                        fis.close();
                    }
                    return yuv;
                }
            }
            finally
            {
                fileReader.close();
                bufferReader.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String saveAsYuv(String fName, Bitmap bitmap)
    {
        try
        {
            // Holds the bitmap's monitor while its pixels are copied, so other code synchronizing
            // on the same bitmap waits until the copy is done.
            synchronized (bitmap)
            {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                byte[] rgb = new byte[bitmap.getByteCount()];
                ByteBuffer buffer = ByteBuffer.wrap(rgb);
                buffer.position(0);
                bitmap.copyPixelsToBuffer(buffer);
                byte[] i420 = new byte[Math.round(width * height * 3.0F / 2.0F)];
                // Passes the raw pixel bytes together with the bitmap's row stride, so any padding
                // at the end of each row can be stepped over.
                YuvUtil.rgb565ToI420(rgb, i420, bitmap.getRowBytes(), width, height);
                String filePath = getCacheDir() + "/" + fName;
                FileOutputStream fos = new FileOutputStream(filePath);
                try
                {
                    fos.write(i420);
                }
                finally
                {
                    fos.close();
                }
                // The size file is written only after the frame data, so a failure while writing
                // the data leaves no size file for readYuv to accept.
                String fPath = getCacheDir() + "/" + fName + ".yuvsize";
                String size = width + ":" + height;
                FileOutputStream fs = new FileOutputStream(fPath);
                fs.write(size.getBytes());
                fs.close();
                buffer.clear();
                return filePath;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteYuv(String fName)
    {
        String filePath = getCacheDir() + "/" + fName;
        File f = new File(filePath);
        if(f.exists())
        {
            f.delete();
        }

        String fPath = getCacheDir() + "/" + fName + ".yuvsize";
        File ff = new File(fPath);
        if(ff.exists())
        {
            ff.delete();
        }
    }
}
