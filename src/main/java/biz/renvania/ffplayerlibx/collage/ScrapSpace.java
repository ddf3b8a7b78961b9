/*
 * Defines a rectangle space with freedom location turned on, whose rectangle can follow the first
 * child's media aspect ratio. setLocationRect remembers each requested rectangle in oriRect. When
 * the first child holds a TextureMedia, it shrinks the rectangle to that media's ratio, centred
 * inside the requested one, before handing it to RectSpace. scalingToXY rescales oriRect rather
 * than the fitted location, so the fitting runs again on the unfitted rectangle. The memento adds
 * oriRect as a short string to the circle flag.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;
import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.ScrapSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.utils.MementosUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 自由空间
 */
public class ScrapSpace extends RectSpace {

    /**
     * The rectangle as last passed to setLocationRect, before aspect fitting. It stays null until
     * a location is set or restored.
     */
    private RectF oriRect;

    public ScrapSpace() {
        setFreedomLocation(true);
    }

    @Override
    protected BaseSpaceStyleMeo instanceCreateMemento() {
        ScrapSpaceStyleMeo spaceStyleMeo = new ScrapSpaceStyleMeo();
        spaceStyleMeo.setCircular(isCircular());
        if (oriRect != null) {
            // Stored in short-string form and read back through MementosUtils.setRectFFromShotStr
            // in restoreFromMemento.
            spaceStyleMeo.setOriRect(oriRect.toShortString());
        }
        return spaceStyleMeo;
    }

    @Override
    public SpaceStyle onClone() {
        RectSpace rectSpace = new ScrapSpace();
        // The clone copies oriRect.
        ((ScrapSpace) rectSpace).oriRect = oriRect != null ? new RectF(oriRect) : null;
        // setCircular also calls pushFrame on the clone, building its path from whatever drawRect
        // it has at that point.
        rectSpace.setCircular(isCircular());
        return rectSpace;
    }


    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof ScrapSpaceStyleMeo)) {
            return;
        }
        ScrapSpaceStyleMeo spaceStyleMeo = (ScrapSpaceStyleMeo) memento;
        // A memento without a stored rectangle leaves the current oriRect unchanged, and an
        // existing RectF is reused rather than replaced.
        if (spaceStyleMeo.getOriRect() != null) {
            if (oriRect == null) {
                oriRect = new RectF();
            }
            MementosUtils.setRectFFromShotStr(oriRect, spaceStyleMeo.getOriRect());
        }
        super.restoreFromMemento(memento);
    }

    @Override
    public void scalingToXY(float mw, float mh) {
        // Works from oriRect, so repeated scaling does not compound the shrinkage from earlier
        // aspect fitting.
        RectF oldRectF = new RectF(oriRect);
        Matrix matrix = new Matrix();
        matrix.setScale(mw, mh);
        matrix.mapRect(oldRectF);
        setLocationRect(oldRectF);
    }

    @Override
    public void setLocationRect(RectF rectF) {
        // 自由空间,根据比例自适应rect大小
        if (isFreedomLocation() && spaceMaterial.getChildSize() >= 1) {
            MediaPart2 mediaPart2 = spaceMaterial.getChild(0).getMediaPart();
            MediaObject mediaObject;
            TextureMedia media = null;
            // Fitting happens only when the first child is a TextureMedia; otherwise the rect
            // passes through and is stored as oriRect.
            if (mediaPart2 != null && (mediaObject = mediaPart2.getMediaObject()) instanceof TextureMedia) {
                media = (TextureMedia) mediaObject;
            }

            if (media != null) {
                float mRatio;
                // Quarter-turn rotations swap width and height: 1920x1080 rotated gives ratio
                // 0.5625.
                if (media.getRotation() % 180 == 0) {
                    mRatio = (float) media.getWidth() / (float) media.getHeight();
                } else {
                    mRatio = (float) media.getHeight() / (float) media.getWidth(); // 横着图片
                }
                float tmpRatio = rectF.width() / rectF.height();

                Rect gravityRect = new Rect();
                Rect containerRect = new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
                int outWidth = 0, outHeight;
                // A wider media ratio fills the width, otherwise the height. For example, a
                // 400x300 box at (0,0) with unrotated 1920x1080 media has ratio 1.78 against 1.33,
                // so the result is 400x225, centred as (0,37,400,262).
                if (mRatio > tmpRatio) {
                    outWidth = Math.round(rectF.width());
                    outHeight = Math.round(outWidth / mRatio);
                } else {
                    outHeight = Math.round(rectF.height());
                    outWidth = Math.round(outHeight * mRatio);
                }
                Gravity.apply(Gravity.CENTER, outWidth, outHeight, containerRect, gravityRect);
                // oriRect keeps the requested box, while only the fitted box goes to the base
                // class.
                oriRect = new RectF(rectF);
                rectF = new RectF(gravityRect);
            } else {
                oriRect = new RectF(rectF);
            }
        } else {
            oriRect = new RectF(rectF);
        }
        super.setLocationRect(rectF);
    }

}
