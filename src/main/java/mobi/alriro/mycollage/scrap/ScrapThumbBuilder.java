/*
 * Builds the small template preview shown in a ScrapThumbView. setPuzzleExtras hands the options
 * to the view and creates the scaler from layout units to preview pixels. Each buildLayout then
 * scales one space, shapes it into a cell, and adds it to the view. Line callbacks scale their
 * rects the same way into LayoutLine lists. Every callback other than these does nothing.
 */
package mobi.alriro.mycollage.scrap;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.collage.ScreenScaler;

import collage.layout.LayoutLine;

/**
 * 功能描述：拼图缩略图布局构造类
 */
public class ScrapThumbBuilder extends ScrapLayoutBuilder {

    /**
     * Side of the square preview in pixels, converted from dp in the constructor.
     */
    private int showLayoutSize;//显示区域尺寸
    private List<LayoutLine> privateLines;
    private List<LayoutLine> publicLines;
    /**
     * Null until setPuzzleExtras, which must run before buildLayout or the line builders use it.
     */
    private ScreenScaler collageConfig;

    private ScrapThumbView thumbView;
    private Context context;
    /**
     * Build-order index of the next space, used for the alternating tilt; reset by
     * setPuzzleExtras.
     */
    private int count;

    public ScrapThumbBuilder(ScrapThumbView view, Context context, int showSize) {
        this.context = context;
        thumbView = view;
        showLayoutSize = DensityUtil.dpToPx(context, showSize);
    }

    @Override
    public void setPuzzleExtras(LayoutOptions puzzleExtras) {
        thumbView.setPuzzleExtras(puzzleExtras);
        // referenceSize is static, so this also moves the tilt threshold in getScrapRotate for
        // every builder, and the start value that DefaultScrapBuilder instances created afterwards
        // read.
        ScreenScaler.referenceSize=1000;
        collageConfig = ScreenScaler.create(context, puzzleExtras.getZoom(), showLayoutSize, showLayoutSize);
        count=0;
    }

    @Override
    public void buildLayout(String overName, Rect rect, LayoutConfig config) {
        // The rect is scaled in place below, which alters the caller's Rect. The unscaled copy
        // keeps the tilt test in layout units.
        Rect oldRect = new Rect(rect);

        rect.left = (int) collageConfig.scaleRelative(rect.left, showLayoutSize);
        rect.right = (int) collageConfig.scaleRelative(rect.right, showLayoutSize);
        rect.top = (int) collageConfig.scaleRelative(rect.top, showLayoutSize);
        rect.bottom = (int) collageConfig.scaleRelative(rect.bottom, showLayoutSize);

        ScrapThumbLayout thumbLayout = new ScrapThumbLayout(context);
        thumbLayout.setName(overName);
        float aspectRatio = rect.width() * 1.0f / rect.height();
        RectF rectF = null;
        // Near-square spaces, with a ratio strictly between 0.6 and 1.4, become a centred square
        // of half the shorter side, less 10 px when above 30: 200 by 180 gives 90, then 80, so a
        // 160 px square. Other spaces are inset 10 px along their longer axis, so 300 by 100 loses
        // 10 px at the left and the right.
        if (Math.abs(1 - aspectRatio) < 0.4) {
            int size = Math.min(rect.width(), rect.height()) / 2;
            if (size > 30) {
                size -= 10;
            }
            float centerX = rect.centerX();
            float centerY = rect.centerY();
            rectF = new RectF(centerX - size, centerY - size, centerX + size, centerY + size);
        } else {
            rectF = new RectF(rect);
            if (aspectRatio > 1.0f) {
                rectF.left += 10;
                rectF.right -= 10;
            } else {
                rectF.top += 10;
                rectF.bottom -= 10;
            }
        }
        // Scale, offset and tilt must be set before setLocationRect, because ScrapThumbLayout
        // builds its path only there.
        thumbLayout.setScale(getScrapScale(count));
        thumbLayout.setTrans(getScrapTrans(count));
        thumbLayout.setRotate(getScrapRotate(oldRect, count));
        thumbLayout.setLocationRect(rectF);
        thumbLayout.setName(overName);

        // The view only stores the cell; its drawn path appears after the view's buildPath runs.
        thumbView.addImageLayout(thumbLayout);
        count++;
    }

    @Override
    public void buildVerticalBinding(String name,List<String> p1,List<String> p2) {

    }

    @Override
    public void buildHorizontalBinding(String name,List<String> p1,List<String> p2) {

    }

    @Override
    public void buildVerticalControl(String name, Rect r) {

    }

    @Override
    public void buildHorizontalControl(String name, Rect r) {

    }

    @Override
    public void buildStickerImageLayout(String name, Rect r, String tag) {

    }

    @Override
    public void buildTiltControl(String overName, Rect rect, String overTag) {

    }

    @Override
    public void buildBgImageLayout(String overName, Rect rect, String shaderPath, String overMaskImg) {

    }

    @Override
    public void buildPublicLine(String name, Rect rect, boolean horLine, float lineWidth, float lineHeight) {
        // The list is created on first use, and the rect is scaled in place as in buildLayout
        // before the line is built with the scaler as host.
        if(publicLines==null)publicLines=new ArrayList<>();
        rect.left = (int) collageConfig.scaleRelative(rect.left, showLayoutSize);
        rect.right = (int) collageConfig.scaleRelative(rect.right, showLayoutSize);
        rect.top = (int) collageConfig.scaleRelative(rect.top, showLayoutSize);
        rect.bottom = (int) collageConfig.scaleRelative(rect.bottom, showLayoutSize);

        LayoutLine line = new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom).setHost(collageConfig);
        publicLines.add(line);
    }

    @Override
    public void buildPrivateLine(String name, Rect rect) {
        // Same scaling as for public lines, kept in a separate list.
        if(privateLines==null)privateLines=new ArrayList<>();
        rect.left = (int) collageConfig.scaleRelative(rect.left, showLayoutSize);
        rect.right = (int) collageConfig.scaleRelative(rect.right, showLayoutSize);
        rect.top = (int) collageConfig.scaleRelative(rect.top, showLayoutSize);
        rect.bottom = (int) collageConfig.scaleRelative(rect.bottom, showLayoutSize);

        LayoutLine layoutLine = new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom).setHost(collageConfig);

        privateLines.add(layoutLine);
    }

}
