/*
 * Draws a mask shaped by an SVG outline from the app's assets. The d attribute of the first path
 * element is read lazily and parsed on each draw. The outline is centered on the center point,
 * scaled by scaleDx and scaleDy, rotated, clipped to the canvas and filled black. svgPath and the
 * SVG size arrive through restoreFromMemento or copy. The scale is fitted to the canvas once, on
 * the first onPrepare, unless a scale was already set.
 */
package app.mask;

import android.content.res.AssetManager;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.PuzzleMaskStyleMeo;

import app.AppContextHolder;

import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import svg.SvgPathParser;

/**
 * 拼图遮罩的实现类
 */
public class PuzzleMaskStyle extends MaskStyle {

    private Matrix matrix;
    private float lineWidth;
    private Paint paint4;
    private BlurMaskFilter blurFilter;
    private float svgWidth;
    private float svgHeight;
    private String svgPath;
    private String svgData;
    /**
     * A scale of 1 on both axes counts as unset, and onPrepare then replaces it with a fitted one.
     */
    private float scaleDx = 1f;
    private float scaleDy = 1f;
    /**
     * Ensures the fitted scale is computed only on the first onPrepare.
     */
    private boolean needsInit = true;

    public PuzzleMaskStyle() {
        init();
    }

    /**
     * Opens svgPath from the assets, parses it as XML and keeps the d attribute of the first path
     * element. Any failure, including a missing asset or no path element, is printed and leaves
     * svgData null. onDraw then skips, and the next onPrepare tries again.
     */
    private void loadSvgData() {
        AssetManager assets = AppContextHolder.context.getAssets();
        try (InputStream inputStream = assets.open(svgPath)) {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(inputStream);
            Element rootElement = document.getDocumentElement();
            Node d = rootElement.getElementsByTagName("path").item(0).getAttributes().getNamedItem("d");
            svgData = d.getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        lineWidth = 1000;

        matrix = new Matrix();
        paint4 = new Paint();
        paint4.setAlpha(0);
        paint4.setMaskFilter(blurFilter);
        paint4.setColor(Color.BLACK);
        paint4.setStyle(Paint.Style.FILL);
        paint4.setStrokeWidth(100);
        paint4.setAntiAlias(true);
        paint4.setFilterBitmap(true);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    protected BaseMaskStyleMeo newMemento() {
        PuzzleMaskStyleMeo meo = new PuzzleMaskStyleMeo();
        meo.setLineWidth(lineWidth);
        meo.setSvgWidth(svgWidth);
        meo.setSvgHeight(svgHeight);
        meo.setSvgPath(svgPath);
        meo.setScaleDx(scaleDx);
        meo.setScaleDy(scaleDy);
        return meo;
    }

    @Override
    protected void onMaskRadiusChanged(float radius) {
        if (radius > 0) {
            // The blur radius is the mask radius times 170.
            blurFilter = new BlurMaskFilter(radius * 170f, BlurMaskFilter.Blur.NORMAL);
        } else {
            blurFilter = null;
        }
    }

    @Override
    protected void onPrepare(PlaybackState state) {
        if (needsInit) {
            // Fits the SVG's larger side into the canvas's smaller side. A 1080x1920 canvas and a
            // 200x300 SVG give 1080 / 300 = 3.6 on both axes.
            if (scaleDx == 1f && scaleDy == 1f) {
                float scale = Math.min(canvasHeight, canvasWidth) / Math.max(svgHeight, svgWidth);
                scaleDx *= scale;
                scaleDy *= scale;
            }
            needsInit = false;
        }
        // Retried on every prepare while loading has not yet succeeded.
        if (svgData == null) {
            loadSvgData();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without SVG data nothing is drawn, so the bitmap stays cleared.
        if (svgData == null) {
            return;
        }
        matrix.reset();
        // The center is rotated about itself, so dst equals the center. The rotation matrix is
        // reused below to turn the outline.
        matrix.setRotate(maskAngle, lineCentPoint.x, lineCentPoint.y);
        float[] src = {
            lineCentPoint.x, lineCentPoint.y
        };
        float[] dst = new float[2];
        matrix.mapPoints(dst, src);
        paint4.setMaskFilter(blurFilter);
        // The path data is parsed anew on each draw. A parse error is printed and the draw is
        // skipped.
        SvgPathParser parser = new SvgPathParser();
        Path path = null;
        try {
            path = parser.parsePath(svgData);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // A rectangle covering the canvas, used to clip the outline.
        RectF src2 = new RectF(0, 0, canvasWidth, canvasHeight);
        Path src0 = new Path();
        src0.addRect(src2, Path.Direction.CCW);
        Matrix matrix1 = new Matrix();
        // Moves the SVG's box so its middle sits on dst: the x offset is dst.x - svgWidth/2, so a
        // center of 540 and a width of 200 give 440. Scaling about dst then keeps that middle in
        // place, and the rotation is applied last.
        matrix1.postTranslate((dst[0] * 2 - svgWidth) / 2, (dst[1] * 2 - svgHeight) / 2);
        matrix1.postScale(scaleDx, scaleDy, dst[0], dst[1]);
        path.transform(matrix1);
        path.transform(matrix);
        // Only the part of the outline inside the canvas rectangle is kept and filled.
        src0.op(path, Path.Op.INTERSECT);
        canvas.drawPath(src0, paint4);
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
        if (memento instanceof PuzzleMaskStyleMeo) {
            PuzzleMaskStyleMeo meo = (PuzzleMaskStyleMeo) memento;
            lineWidth = meo.getLineWidth();
            svgWidth = meo.getSvgWidth();
            svgHeight = meo.getSvgHeight();
            svgPath = meo.getSvgPath();
            // A zero scale in the memento keeps the current value, so a default of 1 can still be
            // fitted by onPrepare.
            if (meo.getScaleDx() != 0) {
                scaleDx = meo.getScaleDx();
            }
            if (meo.getScaleDy() != 0) {
                scaleDy = meo.getScaleDy();
            }
        }
    }

    @Override
    public PuzzleMaskStyle copy() {
        // svgData is not copied, so the copy loads its own on the first prepare. A copied scale
        // other than 1 skips the fit.
        PuzzleMaskStyle puzzleMaskStyle = new PuzzleMaskStyle();
        puzzleMaskStyle.lineWidth = lineWidth;
        puzzleMaskStyle.svgWidth = svgWidth;
        puzzleMaskStyle.svgHeight = svgHeight;
        puzzleMaskStyle.svgPath = svgPath;
        puzzleMaskStyle.scaleDx = scaleDx;
        puzzleMaskStyle.scaleDy = scaleDy;
        return copyMaskTo(puzzleMaskStyle);
    }

    public float getScaleDx() {
        return scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    /**
     * The values are used as given, with no clamping.
     */
    public void setScale(float scaleDx, float scaleDy) {
        this.scaleDx = scaleDx;
        this.scaleDy = scaleDy;
        markDirty();
    }
}
