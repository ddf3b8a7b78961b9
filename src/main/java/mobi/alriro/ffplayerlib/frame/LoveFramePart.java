/*
 * Plays an animated frame sequence as a square overlay centred on the canvas. Instances that share
 * a gifPath share one FrameSequenceHolder through the static gifUseTable map, where a GifUseTable
 * lists the parts that use it. The constructor registers the part, and release unregisters it and
 * frees the holder once no users remain. draw works out the frame index from elapsed time and
 * decodes into frameBmp only when that index changes.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.rastermill.FrameSequenceHolder;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoveFramePart extends FramePart {
    protected FrameSequenceHolder frameSequenceHolder;
    protected String gifPath;
    protected double waitGifFrameTime;
    protected long gifDuration;
    protected int gifNumber;
    protected int gifCurrentIndex = 0;
    protected Context context;
    /**
     * Keyed by gifPath; each entry holds the shared decoder and the parts currently using it.
     */
    protected static HashMap<String, GifUseTable> gifUseTable = new HashMap<>();


    @Override
    public FramePart copy(long startTime, long endTime) {
        // The copy registers itself as a further user of the shared holder, so it must be released
        // separately.
        return new LoveFramePart(phoneWidth, context, new String(gifPath), startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        if (startTime > time || time > endTime) return;

        // For example, 1000 ms elapsed with a 33 ms wait and 30 frames gives 1000/33 = 30, and 30
        // modulo 30 gives frame 0. A wait that rounds to 0 makes this division throw.
        int index = (int) ((time - startTime) / Math.round(waitGifFrameTime)) % gifNumber;

        if (frameSequenceHolder != null) {
            if (index != gifCurrentIndex) {
                gifCurrentIndex = index;
                // The reused bitmap is cleared before decoding, so no pixels from the previous
                // frame remain.
                Canvas c = new Canvas(frameBmp);
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                frameSequenceHolder.getFrame(frameBmp, gifCurrentIndex, gifCurrentIndex - 3);
            }

            if (frameBmp == null || frameBmp.isRecycled()) return;

            float width, height;
            float left, top;
            // Uses a square of the shorter canvas side, centred along the longer side; the bitmap
            // is stretched to fill it.
            if (canvas.getWidth() < canvas.getHeight()) {
                width = canvas.getWidth();
                height = canvas.getWidth();
            } else {
                width = canvas.getHeight();
                height = canvas.getHeight();
                }
            left = (canvas.getWidth() - width) / 2;
            top = (canvas.getHeight() - height) / 2;

            Rect src = new Rect(0, 0, frameBmp.getWidth(), frameBmp.getHeight());
            RectF dst = new RectF(left, top, left + width, top + height);
            canvas.drawBitmap(frameBmp, src, dst, mPaint);
        }
    }

    public LoveFramePart(Context context) {
        this(0, context, "frame/gif/15.webp", 0, 0, 0f, 0f);
    }

    public LoveFramePart(int phoneWidth, Context context, String gifPath, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);

        GifUseTable table = gifUseTable.get(gifPath);

        this.context = context;
        this.gifPath = gifPath;

        // For the first user of this path, the holder is created and decoded, and a new table is
        // published.
        if (table == null) {
            frameSequenceHolder = new FrameSequenceHolder(context, gifPath);
            frameSequenceHolder.createFrameSequence();
            table = new GifUseTable(frameSequenceHolder);
            table.addUsePart(this);

            gifUseTable.put(gifPath, table);
        } else {
            // A table that is present but has no users gets a fresh holder built from
            // AppContextHolder.context rather than the given context.
            if (table.size() == 0) {
                frameSequenceHolder = new FrameSequenceHolder(AppContextHolder.context, gifPath);
                frameSequenceHolder.createFrameSequence();

                table.setFrameSequenceHolder(frameSequenceHolder);

                table.addUsePart(this);
            } else {
                // Otherwise the holder already decoded for this path is reused.
                table.addUsePart(this);
                frameSequenceHolder = table.getFrameSequenceHolder();
            }
        }

        if (frameSequenceHolder != null) {
            waitGifFrameTime = frameSequenceHolder.getWaitGifFrameTime();
            gifNumber = frameSequenceHolder.getFrameCount();
            // The total length is rounded to whole ms, and the per-frame wait is then recomputed
            // by long integer division. For example, a wait of 33.3 with 30 frames gives 999 and
            // then 33. A frame count of 0 would throw here.
            gifDuration = Math.round(waitGifFrameTime * gifNumber);
            waitGifFrameTime = gifDuration / gifNumber;

			// Each instance gets its own decode target, sized to the sequence, even when it shares
			// the holder.
			frameBmp = Bitmap.createBitmap((int) frameSequenceHolder.getWidth(), (int) frameSequenceHolder.getHeight(), Bitmap.Config.ARGB_8888);
        }
    }

    public String getGifPath() {
        return gifPath;
    }


    /**
     * An inner, non-static class that pairs one decoder with the list of parts that use it.
     */
    public class GifUseTable {
        private List<LoveFramePart> useList = new ArrayList<>();
        private FrameSequenceHolder holder;

        public GifUseTable(FrameSequenceHolder holder) {
            this.holder = holder;
        }

        public void addUsePart(LoveFramePart part) {
            useList.add(part);
        }

        /**
         * Returns the number of users left, so that release can tell when it removed the last one.
         */
        public int delUsePart(LoveFramePart part) {
            useList.remove(part);
            return useList.size();
        }

        public int size() {
            return useList.size();
        }

        public FrameSequenceHolder getFrameSequenceHolder() {
            return holder;
        }

        public void setFrameSequenceHolder(FrameSequenceHolder holder) {
            this.holder = holder;
        }

        public void release() {
            if (holder != null) holder.release();
            holder = null;
        }
    }


    @Override
    public int hashCode() {
        return gifPath.hashCode();
    }

    @Override
    public void release() {
        super.release();
        GifUseTable table = gifUseTable.get(gifPath);

        if (table != null) {
            // When the last user is gone, the table is dropped from the map and its decoder is
            // released.
            if (table.delUsePart(this) == 0) {
                gifUseTable.remove(gifPath);
                table.release();
            }
        }
		frameSequenceHolder = null;
    }

	@Override
	public FramePart copy() {
		return new LoveFramePart(phoneWidth, context, new String(gifPath), startTime, endTime, frameWidth, frameHeight);
	}
}
