/*
 * Draws a bitmap onto a canvas, centred and scaled so the source's longer side matches the
 * canvas's longer side, with optional horizontal and vertical mirroring. When a VertexShape is
 * set, FitMode.CROP is active and a vertex has moved, the drawn area is the view rectangle with
 * its edges shifted by how far the transformed corners moved. Any other case stretches the
 * bitmapRect part of the bitmap into the view rectangle. Setters only store state in fields that
 * each draw call reads, so changes show on the next frame. bitmapRect keeps the size given to the
 * constructor.
 */
package app.media.player;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.graphics.utils.FitMode;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;

import java.util.List;

/**
 * 图片播放控制
 */
public class BitmapRenderer {

    private Rect bitmapRect;
    private Rect viewRect;
    /**
     * Filled by draw in CROP mode with the view rectangle shifted by the vertex offsets.
     */
    Rect cropRect;
    private Paint paint;
    private Matrix matrix;
    private int srcWidth;
    private int srcHeight;
    private final Object lock = new Object();
    private VertexShape transform;
    /**
     * CROP by default, so a moved transform crops unless another mode is set.
     */
    private FitMode scaleMode = FitMode.CROP;

    private boolean flipVertical;
    private boolean flipHorizontal;

    public BitmapRenderer(int width, int height) {
        matrix = new Matrix();
        this.cropRect = new Rect();
        this.srcWidth = width;
        this.srcHeight = height;
        bitmapRect = new Rect();
        bitmapRect.set(0, 0, width, height);
        viewRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void draw(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        viewRect.set(0, 0, width, height);

        // On a 1080x1920 canvas with a 720x1280 source, scale is 1920/1280 = 1.5, giving a
        // 1080x1920 box.
        float scale = Math.max(width, height) / (Math.max(srcWidth, srcHeight) * 1f);

        int offsetX = (int) (srcWidth * scale);
        int offsetY = (int) (srcHeight * scale);
        // Centres an offsetX by offsetY box in viewRect and writes it back into viewRect; a
        // 1000x1000 canvas with a 400x200 source gives scale 2.5 and a 1000x500 box with top 250.
        Gravity.apply(Gravity.CENTER, offsetX, offsetY, viewRect, viewRect);
        if (!bitmap.isRecycled()) {
            // Mirrors about the canvas centre so the flipped image stays in the same place.
            if (flipVertical && flipHorizontal) {
                canvas.scale(-1f, -1f, width / 2f, height / 2f);
            } else if (flipVertical) {
                canvas.scale(1f, -1f, width / 2f, height / 2f);
            } else if (flipHorizontal) {
                canvas.scale(-1f, 1f, width / 2f, height / 2f);
            }
            if (transform != null) {
                List<Vertex3d> verts = transform.getTransformedVertices();
                // Converts vertex units into view pixels.
                float ratio = viewRect.width() / transform.getVertexWidth();
                // Each offset is an original vertex coordinate minus its transformed one; left
                // moves the left edge, right the top, i the right and u the bottom of the crop.
                float left = transform.getVertex(0).getX() - verts.get(0).getX();
                float right = transform.getVertex(3).getY() - verts.get(3).getY();

                float i = transform.getVertex(1).getX() - verts.get(1).getX();
                float u = transform.getVertex(0).getY() - verts.get(0).getY();
                // With the canvas mirrored the opposite edges trade places and change sign; left 5
                // and i -3 become left 3 and i -5.
                if (flipHorizontal) {
                    float swapped = -i;
                    i = -left;
                    left = swapped;
                }
                if (flipVertical) {
                    float swapped = -u;
                    u = -right;
                    right = swapped;
                }

                // If no vertex moved, the plain draw is used even in CROP mode.
                if (left != 0 || right != 0 || i != 0 || u != 0) {
                    if (scaleMode == FitMode.CROP) {
                        // With ratio 2 and left 10, the left edge moves 20 px right of
                        // viewRect.left.
                        cropRect.set(viewRect.left + (int) (left * ratio), viewRect.top + (int) (right * ratio),
                                viewRect.right + (int) (i * ratio), viewRect.bottom + (int) (u * ratio));
                        // The shader maps the whole bitmap onto viewRect, so filling cropRect
                        // shows the matching part of the image, and MIRROR tiling fills any part
                        // of cropRect outside viewRect with reflected pixels.
                        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        float xScale = viewRect.width() * 1f / bitmap.getWidth();
                        float yScale = viewRect.height() * 1f / bitmap.getHeight();
                        matrix.setScale(xScale, yScale);
                        matrix.postTranslate(viewRect.left, viewRect.top);
                        shader.setLocalMatrix(matrix);
                        // This paint is new on each call, so it carries no alpha set through
                        // setAlpha.
                        Paint myPaint = new Paint();
                        myPaint.setAntiAlias(true);
                        myPaint.setShader(shader);
                        canvas.drawRect(cropRect, myPaint);
                    } else {
                        paint.setShader(null);
                        canvas.drawBitmap(bitmap, bitmapRect, viewRect, paint);
                    }
                } else {
                    paint.setShader(null);
                    canvas.drawBitmap(bitmap, bitmapRect, viewRect, paint);
                }
            } else {
                paint.setShader(null);
                canvas.drawBitmap(bitmap, bitmapRect, viewRect, paint);
            }
        }


    }

    /**
     * Alpha applies to the shared paint used by the plain drawBitmap paths.
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * 设置图片播放模式
     */
    public void setScaleMode(FitMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setTransform(VertexShape transform) {
        this.transform = transform;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

}
