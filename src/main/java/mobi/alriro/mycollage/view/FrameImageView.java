/*
 * Draws a decorative frame made of image pieces stored in one asset folder. setFrameImageRes loads
 * every file in the resource's folder into bitmapList, recycling any previous pieces. onDraw then
 * scales each piece to the canvas width and places it by its index in the list: exactly six pieces
 * use one layout, any other count uses the eight-piece layout. Because the index decides where a
 * piece goes, the order in which the asset folder is listed matters. release recycles the pieces
 * and leaves bitmapList null, which onDraw treats as nothing to draw.
 */
package mobi.alriro.mycollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.mycollage.resource.res.FrameImageRes;

public class FrameImageView extends View {
    private FrameImageRes frameImageRes;
    private FrameImageRes preFrameRes;
    private List<Bitmap> bitmapList;

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both axes use the factor targetWidth / 800, so the artwork is treated as laid out for an
     * 800-pixel-wide canvas and keeps its proportions. Example: on a 1080-wide canvas the factor
     * is 1.35, so a 100x40 piece becomes 135x54. A new bitmap is created on every call, which
     * means on every draw.
     */
    private Bitmap getScaleBitmap(Bitmap bitmap, int targetWidth) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();

        float scaleWidth = ((float) targetWidth) / 800;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth); // 长和宽放大缩小的比例

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Old bitmaps are recycled before anything new is loaded, so bitmaps obtained earlier through
     * getBitmapList must not be drawn after this runs. With no resource or no path, the method
     * returns with bitmapList left null.
     */
    private void loadBitmapList() {
        if (bitmapList != null) {
            for (int i = 0; i < bitmapList.size(); i++) {
                bitmapList.get(i).recycle();
            }
            bitmapList.clear();
            bitmapList = null;
        }
        if (frameImageRes == null || frameImageRes.getFrameImagePath() == null) {
            return;
        }
        bitmapList = new ArrayList<>();
        // If listing the folder throws IOException, bitmapList stays an empty list rather than
        // null. onDraw then falls through to the eight-piece layout, which draws nothing.
        try {
            String[] names = getResources().getAssets().list(frameImageRes.getFrameImagePath());
            for (String name : names) {
                bitmapList.add(BitmapUtils.loadAssetBitmap(getResources(), frameImageRes.getFrameImagePath() + "/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The choice depends only on the count. Exactly 6 pieces selects the six-piece layout; every
     * other count, including fewer than 8, goes to the eight-piece layout, which draws only the
     * indices that exist. bitmapList must not be null here, and onDraw checks for that.
     */
    public void drawInBitmap(Canvas canvas) {
        if (bitmapList.size() == 6) {
            drawInBitmapSix(canvas);
        }else {
            drawInBitmapEight(canvas);
        }

    }

    /**
     * Pieces go around the canvas in order. Even indices are corners: 0 top-left, 2 top-right, 4
     * bottom-right, 6 bottom-left. Odd indices are edges placed beside a corner using that
     * corner's size: 1 right of 0, 3 below 2, 5 left of 4, 7 below 0. Example: if piece 0 scales
     * to 200x150, piece 1 is drawn at x=200 and piece 7 at y=150.
     */
    public void drawInBitmapEight(Canvas canvas) {
        Bitmap bitmap0 = null, bitmap1 = null, bitmap2 = null, bitmap3 = null, bitmap4 = null, bitmap5 = null, bitmap6 = null, bitmap7 = null;
        int width_0 = 0, height_0 = 0, width_1 = 0, height_2 = 0, width_4 = 0, height_4 = 0;

        // Each offset reads sizes saved by earlier indices in this loop, so the pieces must be
        // processed in ascending order.
        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bitmap = getScaleBitmap(bitmapList.get(i), canvas.getWidth());
            switch (i) {
                case 0:
                    bitmap0 = bitmap;
                    width_0 = bitmap0.getWidth();
                    height_0 = bitmap0.getHeight();
                    canvas.drawBitmap(bitmap0, 0, 0, null);
                    break;
                case 1:
                    bitmap1 = bitmap;
                    canvas.drawBitmap(bitmap1, width_0, 0, null);
                    break;
                case 2:
                    bitmap2 = bitmap;
                    width_1 = bitmap2.getWidth();
                    height_2 = bitmap2.getHeight();
                    canvas.drawBitmap(bitmap2, canvas.getWidth() - width_1, 0, null);
                    break;
                case 3:
                    bitmap3 = bitmap;
                    int width = bitmap3.getWidth();
                    canvas.drawBitmap(bitmap3, canvas.getWidth() - width, height_2, null);
                    break;
                case 4:
                    bitmap4 = bitmap;
                    width_4 = bitmap4.getWidth();
                    height_4 = bitmap4.getHeight();
                    canvas.drawBitmap(bitmap4, canvas.getWidth() - width_4, canvas.getHeight() - height_4, null);
                    break;
                case 5:
                    bitmap5 = bitmap;
                    int width_5 = bitmap5.getWidth();
                    int height_5 = bitmap5.getHeight();
                    canvas.drawBitmap(bitmap5, canvas.getWidth() - width_4 - width_5, canvas.getHeight() - height_5, null);
                    break;
                case 6:
                    bitmap6 = bitmap;
                    int height_6 = bitmap6.getHeight();
                    canvas.drawBitmap(bitmap6, 0, canvas.getHeight() - height_6, null);
                    break;

                case 7:
                    bitmap7 = bitmap;
                    canvas.drawBitmap(bitmap7, 0, height_0, null);
                    break;
            }
        }
    }

    /**
     * This layout has the same top row and right edge as the eight-piece one, plus a bottom-right
     * corner (4) and a bottom-left corner (5). There is no bottom edge piece and no left edge
     * piece.
     */
    public void drawInBitmapSix(Canvas canvas) {
        Bitmap bitmap0 = null, bitmap1 = null, bitmap2 = null, bitmap3 = null, bitmap4 = null, bitmap5 = null;
        int width_0 = 0, width_1 = 0, height_2 = 0;

        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bitmap = getScaleBitmap(bitmapList.get(i), canvas.getWidth());
            switch (i) {
                case 0:
                    bitmap0 = bitmap;
                    width_0 = bitmap0.getWidth();
                    canvas.drawBitmap(bitmap0, 0, 0, null);
                    break;
                case 1:
                    bitmap1 = bitmap;
                    canvas.drawBitmap(bitmap1, width_0, 0, null);
                    break;
                case 2:
                    bitmap2 = bitmap;
                    width_1 = bitmap2.getWidth();
                    height_2 = bitmap2.getHeight();
                    canvas.drawBitmap(bitmap2, canvas.getWidth() - width_1, 0, null);
                    break;
                case 3:
                    bitmap3 = bitmap;
                    int width = bitmap3.getWidth();
                    // Piece 3 is right-aligned directly under piece 2, because its y offset is
                    // piece 2's scaled height.
                    canvas.drawBitmap(bitmap3, canvas.getWidth() - width, height_2, null);
                    break;
                case 4:
                    bitmap4 = bitmap;
                    int width_4 = bitmap4.getWidth();
                    int height_4 = bitmap4.getHeight();
                    canvas.drawBitmap(bitmap4, canvas.getWidth() - width_4, canvas.getHeight() - height_4, null);
                    break;
                case 5:
                    bitmap5 = bitmap;
                    int height_5 = bitmap5.getHeight();
                    canvas.drawBitmap(bitmap5, 0, canvas.getHeight() - height_5, null);
                    break;
            }
        }
    }

    /**
     * Returns the live list, or null, rather than a copy; its bitmaps are recycled on the next
     * reload or release.
     */
    public List<Bitmap> getBitmapList() {
        return bitmapList;
    }

    public FrameImageRes getFrameImageRes() {
        return frameImageRes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmapList == null) return;
        drawInBitmap(canvas);
    }

    /**
     * Unlike setFrameImageRes(null), this keeps frameImageRes and preFrameRes. Setting the same
     * resource object afterwards is therefore skipped, and no pieces are reloaded.
     */
    public void release() {
        if (bitmapList != null) {
            for (int i = 0; i < bitmapList.size(); i++) {
                bitmapList.get(i).recycle();
            }
            bitmapList.clear();
            bitmapList = null;
        }
    }

    public void setFrameImageRes(FrameImageRes frameImageRes) {
        // Resources are compared by reference, so passing the same object again does not reload.
        // Passing null after a resource recycles the pieces and leaves bitmapList null. Nothing
        // here calls invalidate, so the new frame shows on the next redraw.
        if (preFrameRes != frameImageRes) {
            this.frameImageRes = frameImageRes;

            preFrameRes = frameImageRes;

            loadBitmapList();
        }
    }
}
