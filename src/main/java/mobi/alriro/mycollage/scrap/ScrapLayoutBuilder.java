/*
 * Base for collage layout builders: subclasses implement every build callback of LayoutBuilder,
 * and the shared helpers give each space a tilt, an offset and a scale keyed by its position in
 * build order.
 */
package mobi.alriro.mycollage.scrap;

import android.graphics.Rect;

import java.util.List;

import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.collage.ScreenScaler;

import app.collage.puzzle.LayoutBuilder;

/**
 * 功能描述：拼图缩略图及素材布局构造类
 */
public abstract class ScrapLayoutBuilder implements LayoutBuilder {
    @Override
    abstract public void setPuzzleExtras(LayoutOptions puzzleExtras);

    @Override
    abstract public void buildLayout(String name, Rect r, LayoutConfig config);

    @Override
    abstract public void buildHorizontalBinding(String name,List<String> p1,List<String> p2);

    @Override
    abstract public void buildVerticalBinding(String name,List<String> p1,List<String> p2);;

    @Override
    abstract public void buildVerticalControl(String name, Rect r);

    @Override
    abstract public void buildHorizontalControl(String name, Rect r);

    @Override
    abstract public void buildStickerImageLayout(String name, Rect r, String tag);

    @Override
    abstract public void buildTiltControl(String overName, Rect rect, String overTag);

    @Override
    abstract public void buildPublicLine(String name, Rect color, boolean horLine, float lineWidth,
                                         float lineHeight);

    @Override
    abstract public void buildPrivateLine(String name, Rect color);
    
    /**
     * Small spaces tilt alternately. When the longer side is at most 0.6 of
     * ScreenScaler.referenceSize, even i gets -15 and odd i gets 15; larger spaces stay at 0. With
     * referenceSize 1000, a 500 by 400 rect gives -15 at i 0 and 15 at i 1, while a 700 by 300
     * rect gives 0.
     */
    protected float getScrapRotate(Rect r, int i) {
        float rotate = 0.0f;
        float max = Math.max(r.height(), r.width());
        if (max <= ScreenScaler.referenceSize*0.6f) {
            if (i % 2 == 0) {
                rotate = -15.0f;
            } else {
                rotate = 15.0f;
            }
        }
        return rotate;
    }

    /**
     * Returns a new array on each call, and the offset is zero whatever i is.
     */
    protected float[] getScrapTrans(int i) {
        float[] trans = new float[]{0.0f, 0.0f};
        return trans;
    }

    /**
     * The scale is 1 whatever i is.
     */
    protected float getScrapScale(int i) {
        float scale = 1.0f;
        return scale;
    }

    @Override
    public abstract void buildBgImageLayout(String overName, Rect rect, String shaderPath, String overMaskImg);
}
