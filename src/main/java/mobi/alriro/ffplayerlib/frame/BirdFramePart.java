/*
 * Draws an animated bird frame by switching between two sets of asset bitmaps every 400 ms and
 * placing up to five bitmaps of the current set around the canvas edges. Both sets are static
 * lists shared by all instances. The constructor fills them when createSum is zero and then
 * increments the count. release decrements the count and, at zero, recycles and clears the lists,
 * so every constructor call, including those made by the copy methods, must be balanced by one
 * release.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import util.DensityUtil;

import app.AppContextHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BirdFramePart extends FramePart {
    private static List<Bitmap> birdBitmapList = new ArrayList<>();
    private static List<Bitmap> birdSecondBitmapList = new ArrayList<>();
    private static int createSum = 0;

    public BirdFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);

        // The first instance lists both asset folders and decodes every file; later instances
        // reuse the lists.
        if (createSum == 0) {
            loadBirdBitmapList();
            loadBirdSecoedBitmapList();
        }
        createSum++;
    }


    private void loadBirdBitmapList() {
        // A new list replaces the old one before the read, so an IOException leaves only the files
        // decoded before the failure, or an empty list.
        birdBitmapList = new ArrayList<>();
        try {
            String[] bitmapNames = AppContextHolder.context.getAssets().list("frame/bird");
            String bitPath = "frame/bird/";
            // Files are taken in the order the asset listing returns them, and that order decides
            // where drawInBitmap places each bitmap.
            for (String bitmapName : bitmapNames
            ) {
                String fileName = bitPath + bitmapName;
                birdBitmapList.add(getImageFromAssets(fileName));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void loadBirdSecoedBitmapList() {
        birdSecondBitmapList = new ArrayList<>();
        try {
            String[] bitmapNames = AppContextHolder.context.getAssets().list("frame/birdsecond");
            String bitPath = "frame/birdsecond/";
            for (String bitmapName : bitmapNames
            ) {
                String fileName = bitPath + bitmapName;
                birdSecondBitmapList.add(getImageFromAssets(fileName));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new BirdFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }


    @Override
    public void draw(Canvas canvas, long time) {
        if (birdBitmapList == null) {
            return;
        }

        // Nothing is drawn outside the inclusive range from startTime to endTime.
        if (startTime <= time && time <= endTime) {
            // alternate between the two bird sets every 400 ms
            int index = (int) ((time - startTime) / (800 / 2)) % 2;
            // Because index is only 0 or 1, this passes whenever either list holds more than index
            // bitmaps; if the chosen list is empty, drawInBitmap draws nothing.
            if (index < birdBitmapList.size() || index < birdSecondBitmapList.size()) {
                // For example, 1000 ms after startTime gives 1000 / 400 = 2 and 2 % 2 = 0, the
                // first set, while 500 ms gives 1, the second set.
                if (0 == index) {
                    drawInBitmap(canvas, birdBitmapList);

                } else {
                    drawInBitmap(canvas, birdSecondBitmapList);

                }
            }
        }
    }

    public void drawInBitmap(Canvas cs, List<Bitmap> birdFrameList) {

        // The positions depend on list order. The width of the second bitmap and the height of the
        // third carry into later cases, and any bitmap past the fifth falls through the switch
        // without being drawn.
        int birdBmpWidth = 0;
        int birdBmpHeight = 0;

        int index = 0;
        for (Bitmap bitmap : birdFrameList
        ) {

            switch (index) {
                case 0:
                    cs.drawBitmap(bitmap, DensityUtil.dp(AppContextHolder.context, 10), DensityUtil.dp(AppContextHolder.context, 20), null);

                    break;
                case 1:
                    birdBmpWidth = bitmap.getWidth();

                    cs.drawBitmap(bitmap, cs.getWidth() - birdBmpWidth - DensityUtil.dp(AppContextHolder.context, 5), DensityUtil.dp(AppContextHolder.context, 25), null);

                    break;
                case 2:
                    birdBmpHeight = bitmap.getHeight();
                    // This bitmap is right-aligned using the second bitmap's width rather than its
                    // own, and sits 10 dp above the bottom edge.
                    cs.drawBitmap(bitmap, cs.getWidth() - birdBmpWidth - DensityUtil.dp(AppContextHolder.context, 5), cs.getHeight() - birdBmpHeight - DensityUtil.dp(AppContextHolder.context, 10), null);

                    break;

                case 3: {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // It is stacked above the third bitmap: its bottom sits the third bitmap's
                    // height plus 15 dp up from the canvas bottom.
                    cs.drawBitmap(bitmap, cs.getWidth() - width - DensityUtil.dp(AppContextHolder.context, 5), cs.getHeight() - height - birdBmpHeight - DensityUtil.dp(AppContextHolder.context, 15), null);


                    break;
                }
                case 4:
                    birdBmpHeight = bitmap.getHeight();
                    cs.drawBitmap(bitmap, DensityUtil.dp(AppContextHolder.context, 10), cs.getHeight() - birdBmpHeight - DensityUtil.dp(AppContextHolder.context, 5), null);

                    break;
            }
            index++;
        }
    }

    @Override
    public void release() {
        super.release();
        // Only the last release recycles the shared bitmaps. Clearing the lists leaves draw with
        // nothing to draw until a later first instance reloads them.
        if (--createSum == 0) {
            if (birdBitmapList != null) {
                for (Bitmap b : birdBitmapList) {
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
                birdBitmapList.clear();
            }
            if (birdSecondBitmapList != null) {
                for (Bitmap b : birdSecondBitmapList) {
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
                birdSecondBitmapList.clear();
            }
        }
    }

    @Override
    public FramePart copy() {
        return new BirdFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public int hashCode() {
        return -132485593;
    }
}
