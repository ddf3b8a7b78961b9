/*
 * Defines a collage space whose outline is assembled from a list of ShapePath masks.
 * onUpdateMaterialShape sets interiorRect from the space material and calls buildPath. buildPath
 * places each mask according to its gravity into drawPath, then carves out or rounds the leftover
 * area, shifts everything by the blur offset, copies the result into selectPath and calls
 * pushFrame. Hit tests and drawing both use drawPath in coordinates relative to the layout's
 * top-left corner. Mementos hold each mask as JSON text, and restoring rebuilds the list, skipping
 * repeated pathString values.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.ShapeSpaceStyleMeo;

import com.google.gson.Gson;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import org.json.JSONException;
import org.json.JSONObject;

import collage.layout.Layout;
import collage.layout.ShapePath;

/**
 * ShapePath空间
 */
public class ShapeSpace extends SpaceStyle {

    /**
     * Masks combined in list order by buildPath. setShapes keeps the caller's list object itself,
     * so later changes to that list appear at the next buildPath.
     */
    private List<ShapePath> shapes = new ArrayList<>();

    /**
     * 绘制路径
     */
    private Path drawPath = new Path();

    /**
     * 选择路径
     */
    private Path selectPath = new Path();


    /**
     * 空间内部
     */
    private RectF interiorRect = new RectF();


    @Override
    public Path getSelectPath() {
        return selectPath;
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
        if (drawPath == null) {
            return false;
        }
        Region region = new Region();
        RectF rectF = new RectF();
        // drawPath is built relative to the layout's top-left corner, so the point is shifted into
        // that frame before the region test.
        if (layoutLocation.contains(x, y)) {
            x -= layoutLocation.left;
            y -= layoutLocation.top;
            drawPath.computeBounds(rectF, true);
            // The region is clipped to the path bounds truncated to whole pixels, and both
            // coordinates are truncated too, so the test has pixel precision.
            region.setPath(drawPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            return region.contains((int) x, (int) y);
        }
        return false;
    }


    @Override
    public Path getStylePath() {
        if (drawPath == null) {
            return null;
        }
        // Returns a copy, so callers cannot alter drawPath through it.
        return new Path(drawPath);
    }

    @Override
    protected BaseSpaceStyleMeo instanceCreateMemento() {
        ShapeSpaceStyleMeo spaceStyleMeo = new ShapeSpaceStyleMeo();
        Gson gson = new Gson();
        List<String> paths = new ArrayList<>();
        // A mask whose toJson returns null or throws is left out, so the saved list can be shorter
        // than shapes.
        for (ShapePath shapePath : shapes) {
            String tmp = null;
            try {
                JSONObject json = shapePath.toJson(); // 获取到json数据保存
                if (json != null) {
                    tmp = json.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (tmp != null) {
                paths.add(tmp);
            }
        }
        spaceStyleMeo.setShapesMaskList(paths);
        return spaceStyleMeo;
    }


    @Override
    public boolean isClipSpace() {
        return true;
    }


    @Override
    public SpaceStyle onClone() {
        ShapeSpace shapeSpace = new ShapeSpace();
        // The clone gets its own list, but it holds the same ShapePath objects. Its drawPath stays
        // empty until its shape is updated.
        shapeSpace.shapes = new ArrayList<>(shapes);
        return shapeSpace;
    }

    @Override
    public void onDrawSpace(Canvas canvas) {
        canvas.drawPath(drawPath, clipPaint);
        // The padding stroke is drawn over the clip fill only when a layout material with non-zero
        // space padding is attached.
        if (layoutMaterial == null || layoutMaterial.getSpacePadding() == 0) {
            return;
        }
        canvas.drawPath(drawPath, paddingPaint);
    }

    @Override
    public void onUpdateMaterialShape() {
        interiorRect.set(0, 0, spaceMaterial.getInteriorWidth(), spaceMaterial.getInteriorHeight());
        buildPath();
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof ShapeSpaceStyleMeo)) {
            return;
        }
        ShapeSpaceStyleMeo spaceStyleMeo = (ShapeSpaceStyleMeo) memento;
        List<String> paths = spaceStyleMeo.getShapesMaskList();
        // Restoring replaces the masks rather than appending to them.
        if (shapes != null) {
            shapes.clear();
        }
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                try {
                    JSONObject jsonObject = new JSONObject(path);
                    String pathString = jsonObject.optString("pathString", null); // 解析到对应的pathString
                    boolean isAdd = true;
                    // The first entry with a given pathString wins, and later duplicates are
                    // skipped. An entry without a pathString yields null, which never matches, so
                    // it is always added. Malformed JSON is logged and skipped.
                    for (ShapePath tmpShape : shapes) {
                        if (tmpShape.getPathString() != null && tmpShape.getPathString().equals(pathString)) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        ShapePath shapePath = ShapePath.fromJson(jsonObject, AppContextHolder.context, 2000.f);
                        shapes.add(shapePath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        super.restoreFromMemento(memento);
    }

    @Override
    public void scalingToXY(float mw, float mh) {
        float minWidth = layoutMaterial.getPaddingInteriorWidth();
        float minHeight = layoutMaterial.getPaddingInteriorHeight();
        float padding = layoutMaterial.getLayoutPadding();
        // padWidth and padHeight are both the side of the largest square that fits in the padded
        // interior, and detailWidth and detailHeight are the leftover along each axis. For
        // example, a 1000x600 interior with padding 50 gives a 500 square, a detail of 400 and 0,
        // and a translation of 200 and 0.
        float padWidth = Math.min((layoutMaterial.getInteriorWidth() - padding * 2), (layoutMaterial.getInteriorHeight() - padding * 2));
        float padHeight = Math.min((layoutMaterial.getInteriorWidth() - padding * 2), (layoutMaterial.getInteriorHeight() - padding * 2));
        float detailWidth = layoutMaterial.getInteriorWidth() - padding * 2 - padWidth;
        float detailHeight = layoutMaterial.getInteriorHeight() - padding * 2 - padHeight;
        // The scale maps the old square, sized by the shorter padded interior side, onto the new
        // square. The arguments mw and mh do not enter the calculation.
        float scale = padWidth / Math.min(minWidth, minHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(detailWidth / 2, detailHeight / 2);

        RectF newRectF = new RectF();
        getLocationRect(newRectF);

        Matrix matrix2 = new Matrix();
        // Moves the old centred square to the origin before scaling and re-centring. For example,
        // with a padded interior of 450x250, x shifts by -100, so (100,0,350,250) becomes
        // (0,0,250,250), then (0,0,500,500) at scale 2, then (200,0,700,500).
        matrix2.setTranslate(-(minWidth - Math.min(minWidth, minHeight)) / 2, -(minHeight - Math.min(minWidth, minHeight)) / 2);
        matrix2.mapRect(newRectF);
        matrix.mapRect(newRectF);

        setLocationRect(newRectF);
    }

    public void setShapes(List<ShapePath> shapes) {
        this.shapes = shapes;
    }

    public void buildPath() {
        // The usable area is the interior at 0,0, inset by blurRadius on each side.
        RectF rectF = new RectF(interiorRect); // 空间内部

        rectF.left += blurRadius;
        rectF.top += blurRadius;
        rectF.right -= blurRadius;
        rectF.bottom -= blurRadius;

        // allRectF tracks the area left after edge masks take their strips; oriRectF stays the
        // full inset area for stretched masks.
        RectF allRectF = new RectF(rectF);
        RectF oriRectF = new RectF(rectF);
        // Resetting first keeps repeated calls from stacking old outlines.
        drawPath.reset();
        for (ShapePath shapePath : shapes) {
            Path path = shapePath.getPath();
            Path newShapePath = new Path(path); // 形状路径
            RectF tmpRect = new RectF();
            newShapePath.computeBounds(tmpRect, false);
            int gravity = shapePath.getGravity();
            // A bottom mask is scaled uniformly to the full width and moved down by the leftover
            // height. For example, a 400x300 area and a 100x20 mask give scale 4, a 400x80 strip
            // moved down 220, and allRectF.bottom reduced by 80.
            if (gravity == Gravity.BOTTOM) { // 缩放
                float scaleX = rectF.width() / tmpRect.width();
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleX);
                newShapePath.transform(matrix);
                newShapePath.computeBounds(tmpRect, false);

                float targetHeight = rectF.height() - tmpRect.height();
                allRectF.bottom -= tmpRect.height();
                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(0, targetHeight);
                newShapePath.transform(matrix2);
                drawPath.addPath(newShapePath);
            } else if (gravity == Gravity.TOP) {
                // A top mask scales to the full width, stays at the top, and shrinks allRectF from
                // above by its scaled height.
                float scaleX = rectF.width() / tmpRect.width();
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleX);
                newShapePath.transform(matrix);
                newShapePath.computeBounds(tmpRect, false);
                float targetHeight = tmpRect.height();
                allRectF.top += targetHeight; // 减去顶部
                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(0, 0);
                newShapePath.transform(matrix2);
                drawPath.addPath(newShapePath);
            } else if (gravity == Gravity.RIGHT) {
                // Right and left masks scale uniformly to the full height. A right mask is moved
                // over by the leftover width, and each takes its scaled width off the matching
                // side of allRectF.
                float scaleY = rectF.height() / tmpRect.height();
                Matrix matrix = new Matrix();
                matrix.setScale(scaleY, scaleY);
                newShapePath.transform(matrix);
                newShapePath.computeBounds(tmpRect, false);
                float targetWidth = rectF.width() - tmpRect.width();
                allRectF.right -= tmpRect.width();
                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(targetWidth, 0);
                newShapePath.transform(matrix2);
                drawPath.addPath(newShapePath);
            } else if (gravity == Gravity.LEFT) {
                float scaleY = rectF.height() / tmpRect.height();
                Matrix matrix = new Matrix();
                matrix.setScale(scaleY, scaleY);
                newShapePath.transform(matrix);
                newShapePath.computeBounds(tmpRect, false);
                float targetWidth = tmpRect.width();
                allRectF.left += targetWidth; // 减去左侧宽度
                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(0, 0);
                newShapePath.transform(matrix2);
                drawPath.addPath(newShapePath);
            } else if (gravity == 18) {
                // The mask's longer side is scaled to the area's shorter side and centred in a box
                // at the origin. For example, a 400x300 area and a 50x100 mask give scale 3, a
                // 150x300 result and an offset of (125,0).
                float scale = Math.min(rectF.width(), rectF.height());
                float fixScale = scale / Math.max(tmpRect.width(), tmpRect.height());

                Rect containerRect = new Rect(0, 0, (int) rectF.width(), (int) rectF.height());

                Matrix matrix = new Matrix();
                matrix.setScale(fixScale, fixScale); // 缩放的话...
                newShapePath.transform(matrix);
                newShapePath.computeBounds(tmpRect, false);

                Rect gravityRect = new Rect();
                Gravity.apply(Gravity.CENTER, (int) tmpRect.width(), (int) tmpRect.height(), containerRect, gravityRect);

                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(gravityRect.left, gravityRect.top);
                newShapePath.transform(matrix2);
                drawPath.addPath(newShapePath);
            } else {
                Matrix matrix = new Matrix();
                // Other gravities stretch the mask to the full area on each axis. With rounding,
                // only the part inside a rounded rectangle with radius width times roundScale is
                // kept.
                matrix.setScale(oriRectF.width() / tmpRect.width(), oriRectF.height() / tmpRect.height());
                newShapePath.transform(matrix);
                Path rectPath = new Path();

                if (roundScale != 0) { // 自适应圆角
                    float radius = oriRectF.width() * roundScale;
                    rectPath.addRoundRect(new RectF(oriRectF), radius, radius, Path.Direction.CCW);
                    Path targetPath = new Path();
                    targetPath.op(newShapePath, rectPath, Path.Op.INTERSECT); // 裁剪出交集
                    drawPath.addPath(targetPath);
                } else {
                    drawPath.addPath(newShapePath); // 添加到总路径
                }
            }
        }
        // For a single edge mask, the leftover area is added with only the two corners away from
        // the mask rounded. The radii run top-left, top-right, bottom-right, bottom-left as x,y
        // pairs.
        if (roundScale != 0 && shapes.size() == 1) {
            int gravity = shapes.get(0).getGravity();
            float radius = allRectF.width() * roundScale; // 圆角绘制
            if (gravity == Gravity.BOTTOM) {
                drawPath.addRoundRect(allRectF, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CCW);
            } else if (gravity == Gravity.TOP) {
                drawPath.addRoundRect(allRectF, new float[]{0, 0, 0, 0, radius, radius, radius, radius}, Path.Direction.CCW);
            } else if (gravity == Gravity.RIGHT) {
                drawPath.addRoundRect(allRectF, new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, Path.Direction.CCW);
            } else if (gravity == Gravity.LEFT) {
                drawPath.addRoundRect(allRectF, new float[]{0, 0, radius, radius, radius, radius, 0, 0}, Path.Direction.CCW);
            }
        } else if (shapes.size() == 1 && (shapes.get(0).getGravity() == Gravity.CENTER || shapes.get(0).getGravity() == 0 || shapes.get(0).getGravity() == 18)) {
            // 单个居中形状不需要空出间隔区域
        } else {
            Path rectPath = new Path();
            rectPath.addRect(allRectF, Path.Direction.CCW);
            // XOR keeps area covered by exactly one of the two paths, so the leftover rectangle is
            // added and any overlap with the masks is removed.
            drawPath.op(rectPath, Path.Op.XOR); // 空出间隔区域
        }
        drawPath.close();

        selectPath.reset();
        Matrix cmatrix = new Matrix();

        // The outline is shifted by blurRadius, and the shorter-side axis gets blurRadius divided
        // by the aspect. For example, a 500x1000 interior with blur 10 gives aspect 0.5 and a
        // shift of (20,10).
        float hw = interiorRect.width() / interiorRect.height();
        if (hw <= 1) {
            cmatrix.setTranslate(blurRadius / hw, blurRadius);
        } else {
            cmatrix.setTranslate(blurRadius, blurRadius / hw);
        }
        drawPath.transform(cmatrix);
        // selectPath receives the shifted outline, so selection and drawing share the same shape.
        selectPath.addPath(drawPath);
        pushFrame();
    }
}
