/*
 * Draws a video track's thumbnails as a row of squares whose side is the track rectangle's height,
 * each tagged with the source time at its left edge. The caller sets the source range, then calls
 * update with the rectangle, before calling updateVideoIcons or draw. Both of those recompute the
 * same slot times, so each square drawn matches the pool entry requested for it. The frame capture
 * loads frames into the shared icon pool, and draw reads them back from there.
 */
package mobi.alriro.mycollage.tracks.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;
import clip.MediaClip;
import mobi.alriro.mycollage.tracks.ThumbVideoFrameCapture;
import mobi.alriro.mycollage.tracks.VideoTrackIconPool;
import mobi.alriro.mycollage.tracks.VideoTrackStreamer;

/**
 * The thumbnail strip of a video track: one frame every 5 s of source time (the icon pool's
 * slots), laid side by side across the track's rectangle at the track's height.
 */
public class ThumbnailWidget extends StreamerWidget {

    private static final long SLOT_TIME = 5000;

    private final RectF rect = new RectF();
    private final RectF iconRect = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long startSourceTime;
    private long endSourceTime;
    private float speed = 1;
    private boolean roughFind;

    public ThumbnailWidget(VideoTrackStreamer streamer) {
        super(streamer);
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /** While rough, a slot whose frame isn't loaded shows the nearest loaded frame of the video. */
    public void setRoughFind(boolean roughFind) {
        this.roughFind = roughFind;
    }

    public void update(RectF drawPartRect) {
        rect.set(drawPartRect);
    }

    private MediaPart2 getMediaPart() {
        return streamer.getPart() == null ? null : streamer.getPart().getMediaPart();
    }

    /** Source times at the left edge of each thumbnail across the rectangle. */
    private List<Long> slotTimes() {
        List<Long> times = new ArrayList<>();
        // Thumbnails are square, so the step across the rectangle is its height.
        float width = rect.height();
        // An empty or reversed range, or a zero size, gives no slots; with a zero height the loop
        // below would never advance.
        if (width <= 0 || rect.width() <= 0 || endSourceTime <= startSourceTime) {
            return times;
        }
        // Time grows linearly with x: with left 0, width 300, height 100 and a range of 0 to
        // 15000, squares start at x 0, 100 and 200, giving 0, 5000 and 10000 ms. The last square
        // may run past the right edge.
        for (float x = rect.left; x < rect.right; x += width) {
            times.add(startSourceTime + (long) ((x - rect.left) / rect.width() * (endSourceTime - startSourceTime)));
        }
        return times;
    }

    /**
     * Puts an icon slot in the pool for each thumbnail shown and asks the frame capture for the
     * frames not yet loaded; returns the slots in use.
     */
    public List<VideoTrackIconPool.VideoIconData> updateVideoIcons() {
        final MediaPart2 part = getMediaPart();
        List<VideoTrackIconPool.VideoIconData> icons = new ArrayList<>();
        // Without a part or a media path there is nothing to load, and an empty list is returned.
        if (part == null || part.getMediaPath() == null) {
            return icons;
        }
        final String path = part.getMediaPath().getPath();
        // The clip wraps the part so the frame capture gets its path, and its media object when
        // that is a TextureMedia; otherwise it gets null.
        MediaClip clip = new MediaClip() {
            @Override
            public MediaPath getMediaPath() {
                return part.getMediaPath();
            }

            @Override
            public TextureMedia getTextureMedia() {
                MediaObject media = part.getMediaObject();
                return media instanceof TextureMedia ? (TextureMedia) media : null;
            }
        };
        VideoTrackIconPool pool = VideoTrackIconPool.getInstance();
        for (long time : slotTimes()) {
            // Position counts 5 s steps from whole seconds: 12700 ms gives 12 s, then 2.4, so
            // position 2; 13000 ms gives 2.6, so position 3.
            int position = Math.round(time / 1000 / 5f);
            VideoTrackIconPool.VideoIconData data = pool.find(path, time);
            if (data == null) {
                data = new VideoTrackIconPool.VideoIconData(path, position);
                pool.addData(data);
            }
            // Two slot times can land on the same pool entry; the returned list keeps each entry
            // once.
            if (!icons.contains(data)) {
                icons.add(data);
            }
            // Marking the entry as loading before the request keeps later calls from asking for
            // the same frame again while it is on its way.
            if (data.icon == null && !data.isLoading) {
                data.isLoading = true;
                final VideoTrackIconPool.VideoIconData target = data;
                ThumbVideoFrameCapture.getInstance().getVideoIcon(clip, position,
                        frame -> VideoTrackIconPool.getInstance().postLoadIcon(target, frame));
            }
        }
        return icons;
    }

    @Override
    public void draw(Canvas canvas) {
        MediaPart2 part = getMediaPart();
        if (part == null || part.getMediaPath() == null) {
            return;
        }
        String path = part.getMediaPath().getPath();
        VideoTrackIconPool pool = VideoTrackIconPool.getInstance();
        // The loaded list is fetched only in rough mode; null turns off the fallback below.
        List<VideoTrackIconPool.VideoIconData> loaded = roughFind ? pool.getVideoIconsFromPath(path) : null;
        float x = rect.left;
        for (long time : slotTimes()) {
            VideoTrackIconPool.VideoIconData data = pool.find(path, time);
            Bitmap icon = data == null ? null : data.icon;
            if (icon == null && loaded != null) {
                int position = Math.round(time / 1000 / 5f);
                int best = Integer.MAX_VALUE;
                // Picks the loaded icon with the smallest position difference; on a tie, the first
                // one in the list stays.
                for (VideoTrackIconPool.VideoIconData d : loaded) {
                    if (d.icon != null && Math.abs(d.position - position) < best) {
                        best = Math.abs(d.position - position);
                        icon = d.icon;
                    }
                }
            }
            // A missing or recycled icon leaves its square empty.
            if (icon != null && !icon.isRecycled()) {
                iconRect.set(x, rect.top, x + rect.height(), rect.bottom);
                canvas.drawBitmap(icon, null, iconRect, paint);
            }
            // x advances for every slot, drawn or not, so each square stays where slotTimes placed
            // its time.
            x += rect.height();
        }
    }
}
