/*
 * Holds a shape outline as an Android Path together with the data needed to rebuild it: the source
 * string and its type, scale, offsets, gravity and the original bounds. create builds a shape from
 * a string, either parsing it as SVG path data or loading it as an SVG document. loadSvgAsset
 * reads such a document, moves it to the origin and scales it so its longer side equals
 * maxSideLen. toJson writes the fields and fromJson reads them back, rebuilding the path according
 * to pathType.
 */
package collage.layout;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.text.ParseException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import svghandler.SvgPathHandler;
import svg.SvgPathParser;

public class ShapePath {

    /**
     * Starts as an empty Path; set to null when create keeps no path and for the inline type in
     * fromJson.
     */
    private Path path;
    private String pathString;
    private String pathType;
    private int gravity=0;
    private float scale=1.0f;
    private float xOffset=0f;
    private float yOffset=0f;
    private float originalLeft=0f;
    private float originalTop=0f;
    private float originalWidth=0f;
    private float originalHeight=0f;

    public ShapePath() {
        this.path=new Path();
    }

    /**
     * Translates the path in place so its bounds' top-left lands on the origin; bounds at (10, 20)
     * move the point (10, 20) to (0, 0).
     */
    private static void normalizePath(Path path, RectF bounds) {
        if (path == null || bounds == null) return;

        Matrix matrix = new Matrix();
        matrix.postTranslate(-bounds.left, -bounds.top);
        path.transform(matrix);
    }

    /**
     * Returns null only when the JSON is null or an exception is thrown while reading. A missing
     * or unrecognised pathType yields the stored metadata with an empty path.
     */
    public static ShapePath fromJson(JSONObject json, Context context, float maxSideLen) {
        if (json == null) return null;
        ShapePath sp = new ShapePath();

        try {
            // 1. 读取元数据
            String pt = json.optString("pathType", null);
            String ps = json.optString("pathString", null);

            int gravity = json.optInt("gravity", 0);
            float scale = (float) json.optDouble("scale", 1.0);
            float xOff  = (float) json.optDouble("xOffset", 0.0);
            float yOff  = (float) json.optDouble("yOffset", 0.0);

            float ol = (float) json.optDouble("originalLeft",   0.0);
            float ot = (float) json.optDouble("originalTop",    0.0);
            float ow = (float) json.optDouble("originalWidth",  0.0);
            float oh = (float) json.optDouble("originalHeight", 0.0);

            sp.gravity = gravity;
            sp.scale = scale;
            sp.xOffset = xOff;
            sp.yOffset = yOff;

            sp.originalLeft = ol;
            sp.originalTop = ot;
            sp.originalWidth = ow;
            sp.originalHeight = oh;
            sp.pathType = pt;
            sp.pathString = ps;

            if (pt == null) return sp;

            // 2. 根据 pathType 分支处理
            if ("asset".equals(pt) || "file".equals(pt)) {
                // The document is rescaled from maxSideLen, not from the saved scale, and its
                // offsets stay 0; only gravity and the original bounds come from the JSON. If
                // loading fails, the shape with an empty path is returned.
                ShapePath loaded = loadSvgAsset(context, ps, maxSideLen);
                if (loaded != null) {
                    // 覆盖元数据
                    loaded.gravity = sp.gravity;
                    loaded.originalLeft = sp.originalLeft;
                    loaded.originalTop = sp.originalTop;
                    loaded.originalWidth = sp.originalWidth;
                    loaded.originalHeight = sp.originalHeight;
                    return loaded;
                }
                return sp;

            } else if ("svg".equals(pt)) {
                // 按保存的缩放和偏移恢复 SVG 路径
                sp.setSvgPath(ps, scale, xOff, yOff);
                // 解析失败时 pathType 也保持 "svg"
                sp.pathType = "svg";
                // Returns with the saved scale and offsets reapplied to the parsed path, or with
                // an empty path if parsing failed.
                return sp;

            } else if ("inline".equals(pt)) {
                // 内联路径：不保存 Path
                sp.path = null;
                return sp;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return sp;
    }

    /**
     * When pathType is svg the string is parsed as path data first; if that yields no path and a
     * context is given, asset, file and http types are loaded as SVG documents, and the loaded
     * shape keeps the caller's original bounds, type and string.
     */
    public static ShapePath create(Context context, String pathString,
                                   String pathType, float originalLeft,
                                   float originalTop, float originalWidth,
                                   float originalHeight, float maxSideLen) {
        ShapePath sp = new ShapePath();
        sp.pathString = pathString;
        sp.pathType = pathType;
        sp.originalLeft = originalLeft;
        sp.originalTop = originalTop;
        sp.originalWidth = originalWidth;
        sp.originalHeight = originalHeight;
        sp.gravity = 0;
        sp.xOffset = 0;
        sp.yOffset = 0;

        Path p = null;
        if (pathString != null && pathString.length() != 0) {
            if ("svg".equals(pathType)) {
                SvgPathParser pp = new SvgPathParser();
                try {
                    p = pp.parse(pathString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (p == null && context != null &&
                    ("asset".equals(pathType)
                            || "file".equals(pathType)
                            || "http".equals(pathType))) {

                ShapePath loaded = loadSvgAsset(context, pathString, maxSideLen);
                if (loaded != null) {
                    loaded.originalLeft = originalLeft;
                    loaded.originalTop = originalTop;
                    loaded.originalWidth = originalWidth;
                    loaded.originalHeight = originalHeight;
                    loaded.pathType = pathType;
                    loaded.pathString = pathString;
                    return loaded;
                }
            }

            if (p != null) {
                // The scale fits the longer original side to maxSideLen: 200 by 100 with
                // maxSideLen 50 gives 0.25; a non-positive side or maxSideLen gives 1. Unlike
                // loadSvgAsset, the path is not moved to the origin.
                float oriMaxSide = Math.max(originalWidth, originalHeight);
                float s = (oriMaxSide > 0 && maxSideLen > 0) ? (maxSideLen / oriMaxSide) : 1.0f;
                Matrix m = new Matrix();
                m.postScale(s, s);
                p.transform(m);

                Path newPath = new Path(p);
                sp.path = newPath;
                sp.scale = s;
                sp.xOffset = 0;
                sp.yOffset = 0;

            } else {
                float oriMaxSide = Math.max(originalWidth, originalHeight);
                // No path is kept, but the scale is still worked out so toJson records it.
                sp.scale = (oriMaxSide > 0 && maxSideLen > 0) ? (maxSideLen / oriMaxSide) : 1.0f;
                // 不保存 Path
                sp.path = null;
            }
        } else {
            float oriMaxSide = Math.max(originalWidth, originalHeight);
            sp.scale = (oriMaxSide > 0 && maxSideLen > 0) ? (maxSideLen / oriMaxSide) : 1.0f;
            sp.path = null;
        }
        return sp;
    }

    /**
     * Returns null for an empty string, on any open or parse error, or when the handler finds no
     * path. Strings containing online_resource are opened as files and typed file; all others are
     * opened from assets and typed asset.
     */
    public static ShapePath loadSvgAsset(Context context, String pathString, float maxSideLen) {
        if (pathString == null || pathString.length() == 0) return null;

        InputStream is = null;
        Path svgPath = null;
        String pathType = "asset";

        try {
            if (pathString.contains("online_resource")) {
                is = new FileInputStream(pathString);
                pathType = "file";
            } else {
                is = context.getAssets().open(pathString);
            }

            if (is != null) {
                SAXParser theParser = SAXParserFactory.newInstance().newSAXParser();
                XMLReader theReader = theParser.getXMLReader();
                // External entities resolve to nothing
                theReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                SvgPathHandler contentHandler = new SvgPathHandler();
                theReader.setContentHandler(contentHandler);
                theReader.parse(new InputSource(is));
                SvgPathHandler.PathData svgData = contentHandler.getPathData();
                if (svgData != null) svgPath = svgData.path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not parsing succeeded; close errors are ignored.
            if (is != null) {
                try { is.close(); } catch (Exception ignore) {}
            }
        }

        if (svgPath == null) return null;

        // Bounds are taken before normalising so the original position is kept.
        RectF b1 = new RectF();
        svgPath.computeBounds(b1, false);
        float left = b1.left;
        float top = b1.top;
        float width = b1.width();
        float height = b1.height();

        normalizePath(svgPath, b1);

        RectF b2 = new RectF();
        svgPath.computeBounds(b2, false);
        float maxSide = Math.max(b2.width(), b2.height());
        // Example: a 400 by 300 outline with maxSideLen 100 gives scale 0.25.
        float s = (maxSide > 0 && maxSideLen > 0) ? (maxSideLen / maxSide) : 1.0f;

        ShapePath sp = new ShapePath();
        sp.setPath(svgPath, s);
        // setPath recorded the normalised bounds with left and top 0; these assignments put back
        // the pre-normalising ones.
        sp.originalLeft = left;
        sp.originalTop = top;
        sp.originalWidth = width;
        sp.originalHeight = height;
        sp.pathType = pathType;
        sp.pathString = pathString;
        sp.scale = s;
        sp.xOffset = 0;
        sp.yOffset = 0;
        sp.gravity = 0;
        return sp;
    }

    public String getPathString() {
        return pathString;
    }

    public int getGravity() {
        return gravity;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path, float scale) {
        setPathWithOffset(path, scale, 0f, 0f);
    }

    /**
     * Works on a copy, so the caller's path is unchanged, and the original bounds come from the
     * untransformed copy. The translation is applied before the scale, so offsets are in unscaled
     * units: x 10, xOffset 5 and scale 2 give 30. A null path changes nothing.
     */
    public void setPathWithOffset(Path path, float scale, float xOffset, float yOffset) {
        if (path == null) return;

        Path newPath = new Path(path);

        RectF bounds = new RectF();
        newPath.computeBounds(bounds, false);

        this.originalLeft = bounds.left;
        this.originalTop = bounds.top;
        this.originalWidth = bounds.width();
        this.originalHeight = bounds.height();

        Matrix matrix = new Matrix();
        matrix.setTranslate(xOffset, yOffset);
        matrix.postScale(scale, scale);

        newPath.transform(matrix);

        this.path = newPath;
        this.scale = scale;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Fields change only when parsing succeeds; a parse error is printed and everything is left as
     * it was.
     */
    public void setSvgPath(String pathString, float scale, float xOffset, float yOffset) {
        if (pathString == null || pathString.length() == 0) return;

        SvgPathParser pp = new SvgPathParser();
        try {
            Path p = pp.parse(pathString);
            setPathWithOffset(p, scale, xOffset, yOffset);
            pathType = "svg";
            this.pathString = pathString;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Writes the keys fromJson reads; a null pathString or pathType is left out, which fromJson
     * reads back as null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (pathString != null) json.put("pathString", pathString);
        if (pathType != null) json.put("pathType", pathType);
        json.put("gravity", gravity);
        json.put("scale", scale);
        json.put("xOffset", xOffset);
        json.put("yOffset", yOffset);

        json.put("originalLeft",   originalLeft);
        json.put("originalTop",    originalTop);
        json.put("originalWidth",  originalWidth);
        json.put("originalHeight", originalHeight);

        return json;
    }

}
