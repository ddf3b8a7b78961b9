/*
 * Stores a touch-driven sticker's image source together with the paths the finger drew, and
 * rebuilds the sticker from them. Each recorded path is one list of timed points in
 * stickerPointLists, while the older single stickerPoints list is still kept. createVideoSticker
 * loads the image through getLocalImageBitmap and hands it to a new TouchVideoSticker, returning
 * null when no bitmap is available; subclasses replace it with their own loaders.
 */
package mobi.alriro.ffplayerlib.mementos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import app.AppContextHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.resource.WBRes;

public class TouchVideoStickerMemento extends VideoStickerMemento {
    private static final long serialVersionUID = 1L;

    @Deprecated
    private List<StickerPoint> stickerPoints = new ArrayList<>();
    private List<List<StickerPoint>> stickerPointLists = new ArrayList<>();

    @Deprecated
    public void addTouchPath(long time, float x, float y) {
        StickerPoint stickerPoint = new StickerPoint();
        stickerPoint.time = time;
        stickerPoint.x = x;
        stickerPoint.y = y;
        stickerPoints.add(stickerPoint);
    }

    /**
     * Appends one path per call, copying points in the map's iteration order, which for a
     * LinkedHashMap is insertion order, so timestamps keep the order they were recorded in; an
     * empty map adds an empty path.
     */
    public void addTouchPaths(LinkedHashMap<Long, PointF> pathPoints){
        List<StickerPoint> pointList=new ArrayList<>();
        for (Map.Entry<Long,PointF> pointEntry:pathPoints.entrySet()){
            StickerPoint stickerPoint = new StickerPoint();
            stickerPoint.time = pointEntry.getKey();
            stickerPoint.x = pointEntry.getValue().x;
            stickerPoint.y = pointEntry.getValue().y;
            pointList.add(stickerPoint);
        }
        stickerPointLists.add(pointList);

    }


    @Override
    public VideoSticker createVideoSticker() {
        // The sticker is built before the bitmap is loaded, so the object is created even when
        // null is returned.
        VideoSticker videoSticker = new TouchVideoSticker(AppContextHolder.context);
        Bitmap bitmap = getLocalImageBitmap();
        if (bitmap == null) {
            return null;
        }
        videoSticker.setStickerBmp(bitmap);
        return videoSticker;
    }


    /**
     * ASSERT loads from assets, passing 2 to the sampled loader when isSmallScreen is set. CACHE
     * decodes the file only if it exists. Any other type, or a failure, gives null.
     */
    public Bitmap getLocalImageBitmap() {
        if (imageType == WBRes.LocationType.ASSERT) {
            try {
                if (AppContextHolder.isSmallScreen) {
                    return BitmapUtils.loadSampledAssetBitmap(AppContextHolder.context.getResources(), srcFilePath, 2);
                } else {
                    return BitmapUtils.loadAssetBitmap(AppContextHolder.context.getResources(), srcFilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if (imageType == WBRes.LocationType.CACHE) {
            File file = new File(srcFilePath);
            if (file.exists()) {
                return BitmapFactory.decodeFile(srcFilePath);
            }
            return null;
        }
        return null;
    }

    public List<List<StickerPoint>> getStickerPointLists() {
        return stickerPointLists;
    }

    @Deprecated
    public List<StickerPoint> getStickerPoints() {
        return stickerPoints;
    }

    /**
     * As a non-static inner class, each point keeps a reference to the memento that created it,
     * and Java serialization writes that reference along with the point.
     */
    public class StickerPoint implements Serializable {
        public long time;
        public float x;
        public float y;
    }
}
