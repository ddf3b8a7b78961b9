package svghandler;

import android.graphics.Path;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import svg.SvgPathParser;

/**
 * Reads an SVG document and joins the outlines of all its path elements ("d" attributes) into one
 * Path. getPathData is null when the document holds no path.
 */
public class SvgPathHandler extends DefaultHandler {
    private PathData pathData;

    public static class PathData {
        public Path path;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        if (!"path".equals(name)) {
            return;
        }
        String d = attributes.getValue("d");
        if (d == null || d.length() == 0) {
            return;
        }
        try {
            Path p = new SvgPathParser().parse(d);
            if (pathData == null) {
                pathData = new PathData();
                pathData.path = new Path();
            }
            pathData.path.addPath(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PathData getPathData() {
        return pathData;
    }
}
