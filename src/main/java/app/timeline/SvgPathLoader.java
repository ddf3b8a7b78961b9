/*
 * Loads the first path outline from an SVG asset and measures its bounds. measurePath reads the
 * root width and height and the d attribute of the first path element, then turns that data into a
 * Path with SvgPathParser. It then walks the Path to find its bounding box. The getters only
 * return stored values, so they read zero or null until measurePath has run.
 */
package app.timeline;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import svg.SvgPathParser;

public class SvgPathLoader {
    private Context context;
    private String assetName;

    private Path path;

    private float svgWidth;
    private float svgHeight;

    private float minX;
    private float minY;

    private float pathWidth;
    private float pathHeight;

    public SvgPathLoader(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    /**
     * Failures in either stage are printed and swallowed. If reading fails, svgData stays null and
     * is still handed to the parser. If parsing fails, null is returned.
     */
    private Path loadPath(String assetFileName) {
        Path path = null;

        String svgData = null;
        try (InputStream pathinputStream = context.getAssets().open(assetFileName)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(pathinputStream);
            Element rootElement = doc.getDocumentElement();

            String w = rootElement.getAttribute("width");
            String h = rootElement.getAttribute("height");
            // Only a "px" suffix is removed; any other unit or a missing attribute makes
            // parseFloat throw, which also skips reading the path data.
            w = w.replace("px", "");
            h = h.replace("px", "");
            svgWidth = Float.parseFloat(w);
            svgHeight = Float.parseFloat(h);

            NodeList pathNodes = rootElement.getElementsByTagName("path");

            // Only the first path element is used; with none, item(0) is null and the resulting
            // exception is caught below.
            Node pathNode = pathNodes.item(0);
            Node attrD = pathNode.getAttributes().getNamedItem("d");
            svgData = attrD.getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SvgPathParser parser = new SvgPathParser();
        try {
            path = parser.parsePath(svgData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public float getSvgHeight() {
        return svgHeight;
    }

    public float getSvgWidth() {
        return svgWidth;
    }

    public Path getPath() {
        return path;
    }

    public void measurePath() {
        path = loadPath(assetName);

        // forceClosed is true, so the measured length includes a closing segment back to the
        // start.
        PathMeasure pathMeasure = new PathMeasure(path, true);

        float maxX = 0;
        float maxY = 0;

        float minX = 0;
        float minY = 0;

        float pathLength = pathMeasure.getLength();
        float pathCurrentLength = 0;
        float[] xy = new float[2];
        // Seeds both extremes with the start point so the box is not pulled toward the origin.
        pathMeasure.getPosTan(0, xy, null);
        float xPos = xy[0];
        float yPos = xy[1];
        maxX = xPos;
        minX = xPos;
        maxY = yPos;
        minY = yPos;

        // Sample the outline in unit steps to find its bounding box
        while (pathCurrentLength < pathLength) {
            pathMeasure.getPosTan(pathCurrentLength, xy, null);

            xPos = xy[0];
            yPos = xy[1];

            if (xPos < minX) {
                minX = xPos;
            }

            if (xPos > maxX) {
                maxX = xPos;
            }

            if (yPos < minY) {
                minY = yPos;
            }

            if (yPos > maxY) {
                maxY = yPos;
            }

            // For a length of 10.5 the samples fall at 0 through 10. On a closed path the end
            // point equals the start, which was already recorded.
            pathCurrentLength += 1f;
        }

        // The locals shadow these fields, so the fields are written only here, after sampling
        // ends.
        this.minX = minX;
        this.minY = minY;

        this.pathWidth = maxX - minX;
        this.pathHeight = maxY - minY;
    }
}
