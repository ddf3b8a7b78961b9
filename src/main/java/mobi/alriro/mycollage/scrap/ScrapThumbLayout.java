/*
 * Stores one preview cell: its rect and a Path of that rect after an offset, a rotation and a
 * scale. The setters only store values; the path is rebuilt only inside setLocationRect, so
 * offset, rotation and scale must be set before it. The linking methods of Layout do nothing here,
 * and the mask, size and point fields are plain stored values.
 */
package mobi.alriro.mycollage.scrap;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import collage.layout.Layout;

public class ScrapThumbLayout implements Layout {
    private String name = null;
    /**
     * oriRect keeps a copy of the first rect passed to setLocationRect; locationRect holds a copy
     * of the latest one.
     */
    private RectF locationRect, oriRect;

    // 变换矩阵

    private float rotate;
    private float[] trans={0.0f,0.0f};
    private float scale=1.0f;
    private Path thumbPath;
    private boolean isMaskColor;
    private int maskColor;
    private int imageSize;
    private int point = 0;

    private Context context;

    public ScrapThumbLayout(Context context) {
        this.context=context;
        thumbPath=new Path();
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        if (oriRect == null) {
            oriRect = new RectF(locationRect);
        }
        this.locationRect = new RectF(locationRect);
        changeViewLocation();
    }

    @Override
    public void getLocationRect(RectF dst) {
        dst.set(locationRect);
    }


    /**
     * Each edge move shifts one side of locationRect only; the thumb path stays as last built
     * until setLocationRect runs again.
     */
    @Override
    public void changeLeftMobile(float d) {

        locationRect.left += d;
    }

    @Override
    public void changeTopMobile(float d) {
        locationRect.top += d;
    }

    @Override
    public void changeRightMobile(float d) {
        locationRect.right += d;
    }

    @Override
    public void changeBottomMobile(float d) {
        locationRect.bottom += d;
    }

    /**
     * The path is rebuilt from the rect, offset by trans, rotated by rotate degrees and then
     * scaled. Both the rotation and the scale pivot on the centre of locationRect itself, taken
     * before the offset.
     */
    private void changeViewLocation() {
        thumbPath.reset();
        thumbPath.addRect(locationRect, Path.Direction.CCW);

        Matrix matrix=new Matrix();

        matrix.setTranslate(trans[0],trans[1]);
        matrix.postRotate(rotate,locationRect.centerX(),locationRect.centerY());
        matrix.postScale(scale,scale,locationRect.centerX(),locationRect.centerY());

        thumbPath.transform(matrix);

    }

    public boolean contains(float x, float y) {
        return false;
    }


    public Path getThumbPath() {
        return thumbPath;
    }

    public void setRotate(float rotate) {
        this.rotate=rotate;
    }
    public void setName(String name) {
        this.name = name;
    }
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void addLeftLayout(Layout lt) {

    }

    @Override
    public void addTopLayout(Layout tp) {

    }

    @Override
    public void addRightLayout(Layout rt) {

    }

    @Override
    public void addBottomLayout(Layout bm) {

    }

    public float centreDistance(Layout layout) {
        return 0;
    }

    public void setTrans(float[] trans) {
        this.trans=trans;
    }

    public void setScale(float scale) {
        this.scale=scale;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getPoint() {
        return point;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public boolean isMaskColor() {
        return isMaskColor;
    }

    public void setIsMaskColor(boolean isMaskColor) {
        this.isMaskColor = isMaskColor;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }
}
