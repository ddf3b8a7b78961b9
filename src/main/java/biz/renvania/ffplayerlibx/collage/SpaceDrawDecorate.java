/*
 * Gives a space material a decorative drawing surface. The constructor builds a canvas texture
 * whose soft-draw request calls drawSpace, which clears the canvas and hands it to the subclass's
 * onDrawSpace. The texture's size comes from texSizeCallback, which works it out from the base
 * texture size and the number of children in the material's parent. pushFrame advances the texture
 * timestamp and rebuilds nShape by scaling the material's vertices by the subclass's outSizeScale
 * about the pivot, and getShape prefers that scaled shape. Mementos carry the id plus whatever the
 * subclass adds.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.graphics.utils.TextureSizeCallback;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.mementos.materials.collage.SpaceDrawDecorateMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

import app.media.frame.SurfaceCanvasTexture;

/**
 * 空间渲染装饰
 */
public abstract class SpaceDrawDecorate implements ObjectOriginator {

    protected SpaceMaterial spaceMaterial;
    protected VertexShape nShape;

    protected long drawTimestamp;
    protected final Paint clearPaint;
    protected String id;

    protected TextureSizeCallback texSizeCallback;
    protected SurfaceCanvasTexture drawTexture;

    /**
     * 装饰渲染
     */
    public SpaceDrawDecorate() {
        // A random UUID with its dashes removed gives a 32-character hex id, which
        // restoreFromMemento may later replace.
        id = UUID.randomUUID().toString().replaceAll("-", "");
        clearPaint = new Paint();
        // CLEAR mode makes drawPaint wipe every pixel to transparent, so drawSpace starts each
        // frame from an empty canvas.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The callback reads spaceMaterial, so a material must be set before the texture asks for
        // its size or getSpaceTextureSize is called. Each call with a parent also stores the
        // computed size in RenderSizeManager.
        texSizeCallback = () -> {
            if (spaceMaterial.getParent() == null) {
                return RenderSizeManager.getInstance().getBaseTextureSize();
            }
            Point defPoint = RenderSizeManager.getInstance().getBaseTextureSize();
            Point size = new Point();
            int childCount = Math.round(spaceMaterial.getParent().getChildSize());
            if (childCount == 0) {
                // An empty parent gives a square with the side of the base width.
                size.x = size.y = defPoint.x;
            } else {
                double fitSqrt = 1.2f;
                // The side is fitSqrt times the square root of the base area per child, capped at
                // the base width. Example: base 1000x1000 with 4 children gives sqrt(250000) =
                // 500, times 1.2 = 600, so 600x600; with 1 child 1200 is capped to 1000.
                int s = (int) Math.round(fitSqrt * Math.sqrt((defPoint.x * defPoint.y) / (double) childCount));
                if (s > defPoint.x) {
                    s = defPoint.x;
                }
                size.x = size.y = s;
            }
            RenderSizeManager.getInstance().setTextureSize(size);
            return size;
        };
        space.SpaceTexture spaceTexture = new space.SpaceTexture(texSizeCallback);
        spaceTexture.setSoftDraw(false);
        // The soft-draw request routes the texture's canvas drawing to drawSpace.
        spaceTexture.setSoftDrawRequest(this::drawSpace);
        drawTexture = spaceTexture;
    }

    /**
     * 渲染空间
     *
     * @param canvas 使用的canvas
     */
    public void drawSpace(Canvas canvas) {
        canvas.drawPaint(clearPaint);
        onDrawSpace(canvas);
    }

    /**
     * 绘制空间
     *
     * @param canvas 画布
     */
    public abstract void onDrawSpace(Canvas canvas);

    /**
     * 获取复制
     *
     * @return 复制
     */
    public abstract SpaceDrawDecorate onClone();

    /**
     * 获取绘制纹理
     *
     * @return 绘制纹理
     */
    public SurfaceCanvasTexture getDrawTexture() {
        return drawTexture;
    }

    /**
     * 装饰渲染的ID
     *
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * 当前的形状
     *
     * @return 当前形状
     */
    public VertexShape getShape() {
        // nShape stays null until pushFrame has run with a material of at least four vertices, and
        // until then the material's own shape is returned.
        return nShape == null ? spaceMaterial.getShape() : nShape;
    }

    /**
     * 获取空间纹理大小
     *
     * @return 空间纹理大小
     */
    public Point getSpaceTextureSize() {
        return texSizeCallback.getSize();
    }

    /**
     * 推送新帧，并按输出缩放值更新形状
     */
    public void pushFrame() {
        // The counter increments on every call, even without a material, so the texture gets a new
        // timestamp each time.
        drawTimestamp += 1L;
        drawTexture.setTimestamp(drawTimestamp);

        if (spaceMaterial == null) {
            return;
        }

        VertexShape vertexShape = spaceMaterial.getShape();
        int vertexCount = vertexShape.getVertexCount();
        // Shapes with fewer than four vertices leave nShape as it was.
        if (vertexCount < 4) {
            return;
        }

        List<Vertex3d> o3dList = new ArrayList<>();
        Vertex2d pivotVertex = vertexShape.getPivotVertex();
        Matrix matrix = new Matrix();
        PointF outSizeScale = outSizeScale();
        // Scaling is about the pivot: with pivot (500,500) and scale (1.2,1.2), vertex (0,0) maps
        // to (-100,-100) and (1000,1000) maps to (1100,1100). Z is carried over unchanged.
        matrix.setScale(outSizeScale.x, outSizeScale.y, pivotVertex.getX(), pivotVertex.getY());
        for (int i = 0; i < vertexCount; i++) {
            Vertex3d vp = vertexShape.getVertex(i);
            float[] src = new float[]{vp.getX(), vp.getY()};
            float[] mdp = new float[2];
            matrix.mapPoints(mdp, src);
            o3dList.add(new Vertex3d(mdp[0], mdp[1], vp.getZ()));
        }
        // A fresh shape of the original width and height receives the scaled vertices, so the
        // material's own shape is not modified.
        nShape = new RectShape2(vertexShape.getWidth(), vertexShape.getHeight());
        nShape.setVertices(o3dList);
    }

    /**
     * 输出大小缩放值，输出绘制范围大小的缩放值
     *
     * @return 缩放点
     */
    public abstract PointF outSizeScale();

    // ############# 快照接口 ############# //

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public SpaceDrawDecorateMeo createMemento() {
        // Order matters: the subclass supplies the concrete memento type, the base stores the id,
        // and then the subclass fills in its own fields.
        SpaceDrawDecorateMeo meo = instanceCreateMemento();
        meo.setMaterialId(id);
        onCreateMemento(meo);
        return meo;
    }

    /**
     * 快照实例创建<br>
     * 把具体的类型在这里定义
     *
     * @return 实例快照对象
     */
    protected abstract SpaceDrawDecorateMeo instanceCreateMemento();

    /**
     * 快照创建回调
     *
     * @param baseOrigMemento 基础快照
     */
    protected abstract void onCreateMemento(SpaceDrawDecorateMeo baseOrigMemento);

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored, leaving the id and all state untouched.
        if (!(memento instanceof SpaceDrawDecorateMeo)) {
            return;
        }
        SpaceDrawDecorateMeo decorateMeo = (SpaceDrawDecorateMeo) memento;
        this.id = decorateMeo.getMaterialId();
        onRestoreFromMemento(decorateMeo);
    }

    /**
     * 快照恢复回调
     *
     * @param baseOrigMemento 恢复快照
     */
    protected abstract void onRestoreFromMemento(SpaceDrawDecorateMeo baseOrigMemento);

    /**
     * 设置所属的空间素材
     *
     * @param spaceMaterial 空间素材
     */
    public void setSpaceMaterial(SpaceMaterial spaceMaterial) {
        this.spaceMaterial = spaceMaterial;
    }

    /**
     * 复制对象
     *
     * @return 复制的对象
     */
    @Override
    public SpaceDrawDecorate clone() {
        // Copying is entirely up to the subclass's onClone.
        return onClone();
    }

}
