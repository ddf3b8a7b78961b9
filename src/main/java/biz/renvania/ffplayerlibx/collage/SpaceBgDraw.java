/*
 * Renders a space's background into an offscreen texture and keeps a scaled copy of the space's
 * mesh for drawing it. The constructor wires a SpaceTextureDrawer to computeTexSize for sizing and
 * to drawSpace for content, so every draw first clears the canvas and then lets the subclass paint
 * in onDrawSpace. pushFrame advances the drawer's timestamp, then rebuilds nShape by scaling the
 * material's vertices about the shape center by outSizeScale. computeTexSize and getShape read
 * spaceMaterial without a null check, so setSpaceMaterial must run before either is reached.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import biz.renvania.ffplayerlibx.PreviewSizeManager;
import biz.renvania.ffplayerlibx.graphics.utils.MeshShape;
import biz.renvania.ffplayerlibx.graphics.utils.TextureSizeCallback;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;

import g.TextureDrawer;
import h.SpaceTextureDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 空间背景绘制
 */
public abstract class SpaceBgDraw {

    /**
     * 空间材料
     */
    protected SpaceMaterial spaceMaterial;

    /**
     * Set to CLEAR mode in the constructor, so drawPaint with it turns every pixel transparent and
     * no earlier frame shows through.
     */
    protected final Paint clearPaint = new Paint();

    /**
     * 唯一ID
     */
    protected String id = UUID.randomUUID().toString().replaceAll("-", "");

    /**
     * 绘制纹理
     */
    protected TextureDrawer drawTexture;

    /**
     * Kept so getSpaceTextureSize reports the same size the drawer is given.
     */
    protected TextureSizeCallback texSizeCallback;

    /**
     * Scaled mesh built by pushFrame; it stays null until a pushFrame sees a material shape with
     * at least four vertices.
     */
    protected Shape nShape;


    /**
     * 纹理绘制时间戳
     */
    protected long drawTimestamp = 0;


    public SpaceBgDraw() {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        texSizeCallback = this::computeTexSize;
        SpaceTextureDrawer drawer = new SpaceTextureDrawer(texSizeCallback);
        drawer.setAutoRecycle(false);
        drawer.setDrawer(this::drawSpace);
        drawTexture = drawer;

    }

    /**
     * 计算纹理的大小
     *
     * @return 纹理大小
     */
    private Point computeTexSize() {
        Point texSize;
        // With a parent, the texture is a square whose side shrinks as the parent's child size
        // grows, capped at the preview width.
        if (spaceMaterial.getParent() != null) {
            Point baseSize = PreviewSizeManager.getInstance().getPreviewSize();
            texSize = new Point();
            int size = Math.round(spaceMaterial.getParent().getChildSize());
            // A child size that rounds to 0 would divide by zero below, so the full preview width
            // is used instead.
            if (size == 0) {
                texSize.x = texSize.y = baseSize.x;
            } else {
                // Example: a 1080x1920 preview and child size 4 give sqrt(2073600 / 4) = 720,
                // times 1.2 = 864, which is under the 1080 cap.
                int mN = (int) Math.round(Math.sqrt(baseSize.x * baseSize.y / (double) size) * 1.2f);
                int nN = baseSize.x;
                if (mN > nN) {
                    mN = nN;
                }
                texSize.x = texSize.y = mN;
            }

        } else {
            // Without a parent the texture simply matches the preview size.
            texSize = PreviewSizeManager.getInstance().getPreviewSize();
        }

        return texSize;
    }

    public void pushFrame() {
        // The timestamp advances even when there is no material, so the drawer still sees a new
        // frame on each push.
        drawTimestamp++;
        drawTexture.updateTimestamp(drawTimestamp);

        if (spaceMaterial == null) {
            return;
        }
        Shape shape = spaceMaterial.getShape();

        int vertexCount = shape.getVertexCount();

        // Shapes with fewer than four vertices leave nShape as it was, either the last mesh or
        // null.
        if (vertexCount < 4) {
            return;
        }

        Vertex2d centerPoint = shape.getCenter();

        List<Vertex3d> vertexList = new ArrayList<>();

        Matrix matrix = new Matrix();
        PointF pointF = outSizeScale();
        // Scaling about the shape center keeps the mesh in place; with scale 2 and center (0,0), a
        // vertex at (1,1) maps to (2,2).
        matrix.setScale(pointF.x, pointF.y, centerPoint.getX(), centerPoint.getY());

        float[] pnts;

        for (int i = 0; i < vertexCount; i++) {
            Vertex3d v = shape.getVertex(i);

            pnts = new float[]{v.getX(), v.getY()};
            float[] dst = new float[2];
            matrix.mapPoints(dst, pnts);

            // Only x and y pass through the matrix, and z is carried over unchanged.
            vertexList.add(new Vertex3d(dst[0], dst[1], v.getZ()));
        }

        // Texture coordinates and indices are reused, so the new mesh differs from the material's
        // shape only in vertex positions.
        nShape = new MeshShape(shape.getTexCoords(), shape.getIndices());
        nShape.setVertices(vertexList);

    }


    /**
     * 设置空间材料
     *
     * @param spaceMaterial 空间材料
     */
    public void setSpaceMaterial(SpaceMaterial spaceMaterial) {
        this.spaceMaterial = spaceMaterial;
    }

    /**
     * 绘制空间
     *
     * @param canvas 画布
     */
    public void drawSpace(Canvas canvas) {
        // Clearing first means onDrawSpace always starts from a transparent canvas.
        canvas.drawPaint(clearPaint);
        onDrawSpace(canvas);
    }

    /**
     * 绘制空间
     *
     * @param canvas 画布
     */
    public abstract void onDrawSpace(Canvas canvas);

    public TextureDrawer getDrawTexture() {
        return drawTexture;
    }

    public String getId() {
        return id;
    }

    public Shape getShape() {
        // Until pushFrame has built a scaled mesh, the material's unscaled shape is returned.
        if (nShape == null) {
            return spaceMaterial.getShape();
        }
        return nShape;
    }

    public Point getSpaceTextureSize() {
        // This recomputes the size each time.
        return texSizeCallback.getSize();
    }

    /**
     * 输出尺寸缩放大小
     *
     * @return 缩放比例
     */
    public abstract PointF outSizeScale();

}
