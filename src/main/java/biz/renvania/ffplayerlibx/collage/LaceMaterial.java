/*
 * Loads a lace outline from the first path element of an SVG file in the app assets, scales it
 * from the SVG's declared width and height to the parent's interior size, and fills it into an
 * off-screen texture that is cleared before each draw. onIniMaterial must run before
 * setLaceBorder, since it creates the texture and paints that loading and drawing use. Attaching
 * to a parent reloads the file so the draw path matches the new interior size. Clone and memento
 * carry the file name and SVG size, and clone also copies both paths.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.LaceMaterialMeo;

import app.AppContextHolder;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.media.frame.SurfaceCanvasTexture;

import svg.SvgPathParser;

import space.SpaceTexture;

/**
 * 花边
 */

public class LaceMaterial extends MaterialGroup {

    private SurfaceCanvasTexture clipTexture;   // 花边边框
    protected Paint clipPaint;                  // 绘制花边的画笔
    private Paint clearPaint;                   // 清除画布

    private String laceSVGPath;                 // 模板的svg文件路径
    private Path laceBorderPath;                // 花边的路径模板
    /**
     * Copy of laceBorderPath scaled to the parent's interior; it stays null until a file loads
     * while a parent is set, and drawBorder then only clears.
     */
    private Path laceBorderDrawPath;            // 花边的路径模板 用于绘制
    /**
     * Width and height declared on the SVG root element, used as the source size when scaling to
     * the parent.
     */
    private float svgWidth;
    private float svgHeight;

    public void drawBorder(Canvas canvas) {
        // 绘制前 清除画布
        canvas.drawPaint(clearPaint);

        if (laceBorderDrawPath != null) {
            canvas.drawPath(laceBorderDrawPath, clipPaint);
        }
    }

    public SurfaceCanvasTexture getClipTexture() {
        return clipTexture;
    }

    public Path getLaceBorderDrawPath() {
        return laceBorderDrawPath;
    }

    public Path getLaceBorderPath() {
        return laceBorderPath;
    }

    public String getLaceSVGPath() {
        return laceSVGPath;
    }

    public float getSvgHeight() {
        return svgHeight;
    }

    public float getSvgWidth() {
        return svgWidth;
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new LaceMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new LaceMaterialMeo();
    }

    @Override
    protected void onAcceptAction(MaterialVisitor materialVisitor) {
        materialVisitor.onLaceMaterial(this);
    }

    @Override
    protected void onClone(Material clone) {
        super.onClone(clone);
        if (!(clone instanceof LaceMaterial)) {
            return;
        }
        LaceMaterial lace = (LaceMaterial) clone;
        if (laceSVGPath != null) {
            lace.laceSVGPath = new String(this.laceSVGPath);
        }
        if (laceBorderPath != null) {
            // Paths are copied so that transforming one material's path does not alter the
            // clone's.
            lace.laceBorderPath = new Path(this.laceBorderPath);
        }
        if (laceBorderDrawPath != null) {
            lace.laceBorderDrawPath = new Path(this.laceBorderDrawPath);
        }
        lace.svgWidth = this.svgWidth;
        lace.svgHeight = this.svgHeight;
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof LaceMaterialMeo)) {
            return;
        }
        LaceMaterialMeo meo = (LaceMaterialMeo) materialPartMeo;
        // The paths are not stored; they come back by reloading the file named here.
        meo.setLaceSVGPath(laceSVGPath);
        meo.setSvgWidth(svgWidth);
        meo.setSvgHeight(svgHeight);
    }

    @Override
    protected void onIniMaterial() {
        SpaceTexture spaceTexture = new SpaceTexture(() -> {
            return RenderSizeManager.getInstance().getBaseTextureSize();
        });
        // The texture does not update on its own; setLaceBorder sets a new timestamp on it
        // whenever it replaces the draw path.
        spaceTexture.setAutoUpdate(false);
        spaceTexture.setOnDrawListener(this::drawBorder);
        clipTexture = spaceTexture;

        clipPaint = new Paint();
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setAlpha(0);
        clipPaint.setColor(Color.BLACK);
        clipPaint.setAntiAlias(true);

        clearPaint = new Paint();
        // Used by drawBorder to erase the whole texture before each redraw.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof LaceMaterialMeo)) {
            return;
        }
        LaceMaterialMeo meo = (LaceMaterialMeo) materialPartMeo;
        String lacePath = meo.getLaceSVGPath();
        // Reload from assets only when the file changed and a parent exists, since the draw path
        // is sized from the parent; otherwise copy the stored name and size and keep the current
        // paths, except that a memento without a file clears the draw path.
        if (lacePath != null && !lacePath.equals(this.laceSVGPath) && getParent() != null) {
            setLaceBorder(lacePath);
        } else {
            if (lacePath == null) {
                setLaceBorder(null);
            }
            this.laceSVGPath = lacePath;
            this.svgWidth = meo.getSvgWidth();
            this.svgHeight = meo.getSvgHeight();
        }
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState playbackState) {

    }

    @Override
    protected void setParent(Material parent) {
        // The draw path depends on the parent's interior size, so a stored file name is reloaded
        // now that a parent is known.
        super.setParent(parent);
        if (laceSVGPath != null) {
            setLaceBorder(laceSVGPath);
        }
    }

    /**
     * 从 assets 中的 svg 文件加载花边路径
     *
     * @param laceSVG svg文件路径
     */
    public void setLaceBorder(String laceSVG) {
        if (laceSVG == null) {
            setLaceBorderDrawPath(null);
            // Clearing the lace still stamps the texture, unlike the failure paths below, which
            // return with every field unchanged.
            clipTexture.setTimestamp(System.currentTimeMillis());
            return;
        }
        float width;
        float height;
        Path path;
        try {
            InputStream inputStream = AppContextHolder.context.getAssets().open(laceSVG);
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = db.parse(inputStream);
            Element e = document.getDocumentElement();
            // Strips a px unit, so width="200px" parses as 200; a non-numeric size, a file with no
            // path element or a path without d throws and is caught below.
            String lacewidthString = e.getAttribute("width").replace("px", "");
            String laceheightString = e.getAttribute("height").replace("px", "");
            width = Float.parseFloat(lacewidthString);
            height = Float.parseFloat(laceheightString);
            NodeList pathNodeList = e.getElementsByTagName("path");
            // Only the first path element is used; any others in the file are ignored.
            Node pathNode = pathNodeList.item(0);
            Node dNode = pathNode.getAttributes().getNamedItem("d");
            String pathString = dNode.getNodeValue();
            path = SvgPathParser.parsePath(pathString);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Also rejects NaN, since every comparison with NaN is false.
        if (!(width > 0 && height > 0)) { // svg参数解析失败
            return;
        }
        // Source path, size and file name are kept even without a parent, so setParent can reload
        // later; only the draw path needs a parent.
        setSvgWidth(width);
        setSvgHeight(height);
        setLaceBorderPath(path);
        setLaceSVGPath(laceSVG);
        // 路径变换
        Path drawPath = new Path(path);
        Matrix matrix = new Matrix();
        Material parent = getParent();
        if (parent == null) {
            return;
        }
        // Example: an SVG of 200 by 100 under a parent interior of 1000 by 500 scales by 5 on both
        // axes; differing aspect ratios stretch the outline unevenly.
        matrix.postScale(parent.getInteriorWidth() / width,
                parent.getInteriorHeight() / height);
        drawPath.transform(matrix);

        setLaceBorderDrawPath(drawPath);
        // The texture gets a new timestamp only after the draw path has been replaced.
        clipTexture.setTimestamp(System.currentTimeMillis());
    }

    public void setLaceBorderDrawPath(Path laceBorderDrawPath) {
        this.laceBorderDrawPath = laceBorderDrawPath;
    }

    public void setLaceBorderPath(Path laceBorderPath) {
        this.laceBorderPath = laceBorderPath;
    }

    public void setLaceSVGPath(String laceSVGPath) {
        this.laceSVGPath = laceSVGPath;
    }

    public void setSvgHeight(float svgHeight) {
        this.svgHeight = svgHeight;
    }

    public void setSvgWidth(float svgWidth) {
        this.svgWidth = svgWidth;
    }
}
