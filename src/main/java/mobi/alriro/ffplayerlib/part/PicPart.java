/*
 * Holds one still picture used as a timed part. synPicPartState decodes the image from its Uri,
 * trims it to multiples of 16, saves it as a YUV file named after the Uri, and records its size
 * and aspect ratio. getYuvImage later reads that file back into memory on demand, and release
 * drops the in-memory copy again; bmpName is the file key all three share. Mementos and clone
 * carry the settings and the Uri but not the pixel buffer.
 */
package mobi.alriro.ffplayerlib.part;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import util.DensityUtil;

import app.AppContextHolder;

import media.BitmapLoader;
import media.YuvFiles;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.PicPartMemento;

public class PicPart implements ObjectOriginator {
    private Uri uri;

    private String bmpName;

    private long lengthInTime;
    /**
     * Time per frame used by getFrameLength: 1000 divided by 20, which is 50 units of
     * lengthInTime.
     */
    private double frameWaitTime = 1000.0/20.0;
    private byte [] yuvImage;
    private int imageWidth,imageHeight;
    private float scale=1;
    private boolean mirror;
    private boolean flip;
    private int rotate=0;

    public PicPart(long lengthInTime) {

        this.lengthInTime = lengthInTime;
    }


    public String getBmpName() {
        return bmpName;
    }

    public int getFrameLength() {
        // Rounds the part length to whole frames, e.g. 3000 / 50 gives 60 frames and 3020 / 50 =
        // 60.4 rounds to 60.
        return (int) Math.round(lengthInTime / frameWaitTime);
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public long getLengthInTime() {
        return lengthInTime;
    }

    public float getPicScale() {
        return scale;
    }

    public int getRotate() {
        return rotate;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Loads under the object lock on first use or after release, reading the file named by bmpName
     * and taking width and height from the Point that readYuv fills.
     */
    public synchronized byte [] getYuvImage() {
        if(yuvImage == null) {
            Point size = new Point();
            yuvImage = YuvFiles.readYuv(bmpName,size);
            imageWidth = size.x;
            imageHeight = size.y;
        }
        return yuvImage;
    }

    public boolean isFlip() {
        return flip;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void release() {
        //如果有必要 直接释放yuv图片的内存空间
        yuvImage = null;
        Log.i("MyData","  yuvImage release");
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof PicPartMemento) {
          PicPartMemento mem = (PicPartMemento) memento;
          setLengthInTime(mem.getLengthInTime());
          setRotate(mem.getRotate());
          setMirror(mem.isMirror());
          setFlip(mem.isFlip());
          // A null Uri in the memento keeps the current Uri. The memento's name and scale are not
          // applied, because synPicPartState below derives them again from the Uri.
          String st = mem.getUri();
          if(st != null) {
              uri = Uri.parse(st);
          }
          synPicPartState();
        }
    }

    public void setBmpName(String bmpName,float scale) {
        this.bmpName = bmpName;
        this.scale = scale;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLengthInTime(long lengthInTime) {
        this.lengthInTime = lengthInTime;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setRotate(int rotate) {
        // Adds or subtracts 360 once, so 450 becomes 90 and -90 becomes 270.
        if(rotate >= 360) {
            rotate = rotate - 360;
        }
        if(rotate < 0) {
            rotate = rotate + 360;
        }
        this.rotate = rotate;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setYuvImage(byte[] yuvImage) {
        this.yuvImage = yuvImage;
    }

    public static int getImageQuality() {
        // Picks the maximum decode size for BitmapLoader from the screen width reported by
        // DensityUtil.
        if(DensityUtil.getScreenWidth(AppContextHolder.context) <= 960) {
            return 720;
        }
        if(DensityUtil.getScreenWidth(AppContextHolder.context) <= 720) {
            return 640;
        }
        if(DensityUtil.getScreenWidth(AppContextHolder.context) <= 640) {
            return 540;
        }
        if(DensityUtil.getScreenWidth(AppContextHolder.context) <= 540) {
            return 480;
        }
        if(DensityUtil.getScreenWidth(AppContextHolder.context) <= 540) {
            return 320;
        }

        return 800;
    }

    public synchronized void synPicPartState() {
        //释放原来存储的资源
        YuvFiles.deleteYuv(bmpName);

        //加载图片 可能的话 加载高清图
        int maxSize = getImageQuality();
        Uri u = getUri();
        setUri(u);
        Bitmap bt = BitmapLoader.loadBitmap(AppContextHolder.context,u,maxSize);
        if(bt != null && bt.getWidth() > 0 && bt.getHeight() >0) {
            int w =bt.getWidth();
            int h =bt.getHeight();
            //宽高调整为16的倍数
            if(w%16 > 0) {
                w = (w/16)*16;
            }
            if(h%16 > 0) {
                h = (h/16)*16;
            }

            if(h >0 && w > 0) {
                Bitmap newBt = Bitmap.createBitmap(w,h, Bitmap.Config.RGB_565);
                Canvas c = new Canvas(newBt);
                c.drawBitmap(bt,0,0,null);
                if(!bt.isRecycled()) {
                    bt.recycle();
                }

                String name = null;
                // The name is the Uri's last path segment including its slash, e.g. a Uri ending
                // in images/42 gives /42. A string with no slash is used whole, and one of one
                // character or less falls back to the bitmap's hash code.
                String key = u.toString();
                if(key != null && key.length() >1) {
                    int idx = key.lastIndexOf("/");
                    idx = idx <0 ? 0 : idx;
                    name = key.substring(idx,key.length());
                }
                if(name == null) {
                    name = String.valueOf(newBt.hashCode());
                }

                YuvFiles.saveAsYuv(name,newBt);

                // Size and aspect ratio come from the trimmed bitmap, so 992x736 gives a scale of
                // about 1.35.
                setImageWidth(newBt.getWidth());
                setImageHeight(newBt.getHeight());
                setBmpName(name, (float) newBt.getWidth()/ (float) newBt.getHeight());
                if(!newBt.isRecycled()) {
                    newBt.recycle();
                }
                // Drops any buffer left from the previous image, so the next getYuvImage reads the
                // new file.
                release();//释放资源
            }

            if(!bt.isRecycled()) {
                bt.recycle();
            }
        }

    }

    @Override
    public PicPart clone() {
        // The copy shares bmpName and so reads the same YUV file; its width and height stay 0
        // until its getYuvImage loads that file.
        PicPart picPart = new PicPart(this.lengthInTime);
        picPart.setUri(this.uri);
        picPart.setBmpName(this.bmpName,this.scale);
        picPart.setMirror(this.mirror);
        picPart.setFlip(this.flip);
        picPart.setRotate(this.rotate);
        return picPart;

    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public PicPartMemento createMemento() {
        // Image size and pixel data are not stored; restoreFromMemento re-decodes the picture from
        // the Uri instead.
        PicPartMemento mmto = new PicPartMemento();
        mmto.setBmpName(bmpName);
        mmto.setLengthInTime(lengthInTime);
        mmto.setFrameWaitTime(frameWaitTime);
        mmto.setScale(scale);
        mmto.setRotate(rotate);
        mmto.setMirror(mirror);

        mmto.setFlip(flip);
        if(uri != null)
               mmto.setUri(uri.toString());
        return mmto;
    }
}
