/*
 * Models a collage space shaped as a rectangle, a circle or a rounded rectangle. onUpdateShapeRect
 * insets the layout rectangle by the material's padding. onUpdateMaterialShape sizes interiorRect
 * from the GL draw shape and derives drawRect by insetting it by blurRadius. onDrawSpace paints
 * the outline with clipPaint, and pushFrame turns drawRect into the path that getStylePath
 * returns. Each edge-move method shifts one side of layoutLocation and then recomputes the shape.
 * The memento and clone carry only the circle flag.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.RectSpaceStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import collage.layout.Layout;

/**
 * 矩形空间样式
 */
public class RectSpace extends SpaceStyle {

    /**
     * 是否是圆形
     */
    private boolean isCircular;

    /**
     * 空间内部
     */
    private RectF interiorRect = new RectF();

    /**
     * 被绘制的矩形
     */
    private RectF drawRect = new RectF();

    /**
     * Last outline built by pushFrame. It stays the initial empty path until drawRect first has a
     * positive width and height.
     */
    private Path sapcePath = new Path();

    @Override
    public Path getSelectPath() {
        return null;
    }

    @Override
    public void addLeftLayout(Layout layout) {

    }

    @Override
    public void addTopLayout(Layout layout) {

    }

    @Override
    public void addRightLayout(Layout layout) {

    }

    @Override
    public void addBottomLayout(Layout layout) {

    }

    @Override
    public float centreDistance(Layout layout) {
        return 0;
    }

    @Override
    public void changeLeftMobile(float xMobile) {
        // Only this one side of layoutLocation moves, then updateMaterialShape recomputes the
        // shape; the other three edge methods work the same way.
        layoutLocation.left += xMobile;
        updateMaterialShape();
    }

    @Override
    public void changeTopMobile(float yMobile) {
        layoutLocation.top += yMobile;
        updateMaterialShape();
    }

    @Override
    public void changeRightMobile(float xMobile) {
        layoutLocation.right += xMobile;
        updateMaterialShape();
    }

    @Override
    public void changeBottomMobile(float yMobile) {
        layoutLocation.bottom += yMobile;
        updateMaterialShape();
    }

    @Override
    public boolean contains(float x, float y) {
        // The hit test uses the whole layout rectangle, so a point in a corner outside a circle or
        // rounded outline still counts as inside.
        return layoutLocation.contains(x, y);
    }

    @Override
    public Path getStylePath() {
        return sapcePath;
    }

    @Override
    protected BaseSpaceStyleMeo instanceCreateMemento() {
        RectSpaceStyleMeo rectSpaceStyleMeo = new RectSpaceStyleMeo();
        rectSpaceStyleMeo.setCircular(isCircular);
        return rectSpaceStyleMeo;
    }


    @Override
    public boolean isClipSpace() {
        // Clipping is needed only when a layout material is attached and the outline is not a
        // plain rectangle, or when a blur filter is set.
        return (layoutMaterial != null) && (isCircular || roundScale != 0 || spaceBlurFilter != null);
    }


    public boolean isCircular() {
        return isCircular;
    }


    @Override
    public SpaceStyle onClone() {
        RectSpace rectSpace = new RectSpace();
        // Only the circle flag is copied; the clone rebuilds its rectangles and path when its own
        // shape is updated.
        rectSpace.isCircular = isCircular;
        return rectSpace;
    }

    @Override
    public void onDrawSpace(Canvas canvas) {

        if (isCircular) {
            // The circle is centred in drawRect, with a radius of half the shorter side minus 5.
            // For example, a 200x100 drawRect gives radius 45.
            canvas.drawCircle(drawRect.left + drawRect.width() / 2, drawRect.top + drawRect.height() / 2,
                Math.min(drawRect.width(), drawRect.height()) / 2 - 5, clipPaint); // 画自定义图
        } else if (roundScale != 0) {
            // The corner radius is half the shorter side times roundScale. For example, a 200x100
            // drawRect with roundScale 0.5 gives a radius of 25.
            float round = Math.min(drawRect.width(), drawRect.height()) / 2 * roundScale;
            canvas.drawRoundRect(drawRect, round, round, clipPaint);
        } else {
            canvas.drawRect(drawRect, clipPaint);
        }
    }

    @Override
    public void onUpdateMaterialShape() {
        VertexShape vertexShape = getGLDrawShape();
        PointF pointF = VertexShape.fitToCanvas(vertexShape.getWidth(), vertexShape.getHeight());
        interiorRect.set(0, 0, pointF.x, pointF.y);

        // drawRect starts as the canvas-fitted interior, anchored at 0,0, then loses blurRadius on
        // each side. For example, 300x200 with blurRadius 8 becomes (8,8,292,192).
        drawRect.set(interiorRect);

        drawRect.left += blurRadius;
        drawRect.top += blurRadius;
        drawRect.right -= blurRadius;
        drawRect.bottom -= blurRadius;
    }

    @Override
    protected void onUpdateShapeRect(RectF rectF) {
        float padding = layoutMaterial.getSpacePadding();
        float w = rectF.width();
        float h = rectF.height();
        // Each axis keeps at least 20 px. For example, width 100 with padding 60 gives paddingPer
        // 40, which is less than 60, so each side moves in by 40 and 20 remains. This requires
        // layoutMaterial to be non-null.
        float paddingPer = w / 2 - 10;
        float paddingPerY = h / 2 - 10;
        if (paddingPer > padding) {
            rectF.left += padding;
            rectF.right -= padding;
        } else {
            rectF.left += paddingPer;
            rectF.right -= paddingPer;
        }
        if (paddingPerY > padding) {
            rectF.top += padding;
            rectF.bottom -= padding;
        } else {
            rectF.top += paddingPerY;
            rectF.bottom -= paddingPerY;
        }
    }

    @Override
    public void pushFrame() {
        super.pushFrame();
        // An empty or inverted drawRect keeps the previous path rather than building a degenerate
        // one.
        if (drawRect != null && drawRect.width() > 0 && drawRect.height() > 0) {
            Path path = new Path();
            if (isCircular) {
                path.addCircle(drawRect.left + drawRect.width() / 2, drawRect.top + drawRect.height() / 2,
                    Math.min(drawRect.width(), drawRect.height()) / 2 - 5, Path.Direction.CCW); // 画自定义图
            } else {
                // A roundScale of 0 gives radius 0, so the path is a plain rectangle.
                float round = Math.min(drawRect.width(), drawRect.height()) / 2 * roundScale;
                path.addRoundRect(drawRect, round, round, Path.Direction.CCW);
            }
            sapcePath = path;
        }
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // A memento of another type is ignored entirely, and the base-class state is not restored
        // either.
        if (!(memento instanceof RectSpaceStyleMeo)) {
            return;
        }
        RectSpaceStyleMeo rectSpaceStyleMeo = (RectSpaceStyleMeo) memento;
        this.isCircular = rectSpaceStyleMeo.isCircular();
        super.restoreFromMemento(memento);
    }

    @Override
    public void scalingToXY(float mw, float mh) {
        // Scales the location about the origin. For example, (10,20,110,220) with mw 2 and mh 0.5
        // becomes (20,10,220,110).
        RectF oldRectF = new RectF();
        Matrix matrix = new Matrix();
        matrix.setScale(mw, mh);
        getLocationRect(oldRectF);
        matrix.mapRect(oldRectF);
        setLocationRect(oldRectF);
    }

    public void setCircular(boolean circular) {
        isCircular = circular;
        // The path is rebuilt at once from the current drawRect, so getStylePath reflects the new
        // flag without waiting for a shape update.
        pushFrame();
    }

    public void setRound(float round) {
    }
}
