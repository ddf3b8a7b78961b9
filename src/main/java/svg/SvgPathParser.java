/*
 * Parses SVG path data with a single forward cursor over the string and replays each command onto
 * an android Path. build keeps the current point, the start of the subpath and the last curve's
 * second control point. number and flag take tokens as each command asks for them. Elliptical arcs
 * are turned into center form and drawn as cubic pieces.
 */
package svg;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Turns the "d" attribute of an SVG path element into an android Path: moveto, lineto,
 * horizontal and vertical lineto, cubic and quadratic curves with their smooth forms, elliptical
 * arcs and closepath, absolute and relative.
 */
public class SvgPathParser {

    private final String d;
    /**
     * Index of the next unread character. skipSeparators, number and flag all advance it.
     */
    private int pos;

    /**
     * The instance holds empty data. parse ignores it and builds a fresh parser for each string,
     * so one instance can be reused.
     */
    public SvgPathParser() {
        this("");
    }

    private SvgPathParser(String d) {
        this.d = d;
    }

    public Path parse(String d) throws ParseException {
        return parsePath(d);
    }

    public static Path parsePath(String d) throws ParseException {
        return new SvgPathParser(d).build();
    }

    private Path build() throws ParseException {
        Path path = new Path();
        // startX and startY hold the last moveto point, which closepath restores as the current
        // point.
        float x = 0, y = 0, startX = 0, startY = 0;
        // Second control point of the last curve, for the smooth forms.
        float ctrlX = 0, ctrlY = 0;
        // cmd is kept so that numbers without a letter repeat it. last is the previous command,
        // which the smooth forms check.
        char cmd = 0, last = 0;
        skipSeparators();
        while (pos < d.length()) {
            char c = d.charAt(pos);
            // A letter switches commands. Otherwise the numbers repeat the current command.
            if (Character.isLetter(c)) {
                cmd = c;
                pos++;
            } else if (cmd == 0) {
                throw new ParseException("Path data must start with a command: " + d, pos);
            } else if (cmd == 'Z' || cmd == 'z') {
                throw new ParseException("Expected a command after closepath in " + d, pos);
            } else if (cmd == 'M') {
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative coordinates count from the point where the command starts. For example, at
            // (10,5), "l 2 3" ends at (12,8).
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + number();
                    y = oy + number();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + number();
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    // The first control point serves only this curve. The second is kept for a
                    // following S.
                    float x1 = ox + number(), y1 = oy + number();
                    ctrlX = ox + number();
                    ctrlY = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'S': {
                    // Reflects the previous second control point about the current point only
                    // after a cubic. For example, at (10,10) with control (8,6), the first control
                    // point is (12,14).
                    boolean smooth = "CcSs".indexOf(last) >= 0;
                    float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                    ctrlX = ox + number();
                    ctrlY = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                    ctrlX = ox + number();
                    ctrlY = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                case 'T': {
                    // Storing the reflected point in ctrlX and ctrlY lets a chain of T commands
                    // keep reflecting.
                    boolean smooth = "QqTt".indexOf(last) >= 0;
                    ctrlX = smooth ? 2 * x - ctrlX : x;
                    ctrlY = smooth ? 2 * y - ctrlY : y;
                    x = ox + number();
                    y = oy + number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                case 'A': {
                    // Negative radii count as positive. Each flag is one character, so "11" reads
                    // as two flags.
                    float rx = Math.abs(number()), ry = Math.abs(number()), rotation = number();
                    boolean large = flag(), sweep = flag();
                    float ex = ox + number(), ey = oy + number();
                    arc(path, x, y, ex, ey, rx, ry, rotation, large, sweep);
                    x = ex;
                    y = ey;
                    break;
                }
                case 'Z':
                    path.close();
                    // Relative commands after a closepath count from the subpath start.
                    x = startX;
                    y = startY;
                    break;
                default:
                    // Reached only right after an unknown letter is read, so pos - 1 points at
                    // that letter.
                    throw new ParseException("Unknown path command " + cmd, pos - 1);
            }
            // After a moveto's extra pairs, last is L, not M.
            last = cmd;
            skipSeparators();
        }
        return path;
    }

    /** Adds the arc from (x0, y0) to (x, y) as SVG's endpoint form gives it. */
    private static void arc(Path path, float x0, float y0, float x, float y, float rx, float ry,
                            float rotation, boolean large, boolean sweep) {
        // A zero radius gives a straight line to the end point.
        if (rx == 0 || ry == 0) {
            path.lineTo(x, y);
            return;
        }
        double phi = Math.toRadians(rotation);
        double cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x0 - x) / 2.0, dy = (y0 - y) / 2.0;
        // Half the chord, turned into the ellipse's axes. This is the start point seen from the
        // chord's midpoint.
        double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
        double lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry);
        // Radii too small to span the chord grow by sqrt(lambda). For example, rx=ry=1 from (0,0)
        // to (4,0) gives lambda 4 and radii 2.
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
        double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
        // Clamping to 0 absorbs rounding. Matching flags pick the other of the two centers. In the
        // example above, num is 0, so the center is the midpoint (2,0).
        double k = Math.sqrt(Math.max(0, num / den)) * (large == sweep ? -1 : 1);
        double cx1 = k * rx * y1 / ry, cy1 = -k * ry * x1 / rx;
        double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2.0;
        double cy = sin * cx1 + cos * cy1 + (y0 + y) / 2.0;
        // Start and end angles on the ellipse scaled to a unit circle. In the example they are pi
        // and 0.
        double start = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
        double end = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx);
        double sweepAngle = end - start;
        // A set sweep flag means increasing angles. The difference is wrapped to that direction,
        // so -pi becomes pi.
        if (sweep && sweepAngle < 0) {
            sweepAngle += 2 * Math.PI;
        } else if (!sweep && sweepAngle > 0) {
            sweepAngle -= 2 * Math.PI;
        }
        // Cubic pieces of at most 90 degrees each, on the ellipse turned by phi.
        int segments = (int) Math.ceil(Math.abs(sweepAngle) / (Math.PI / 2));
        double step = sweepAngle / segments;
        // The handle length for a cubic that follows a circular arc of angle step. For 90 degrees
        // it is about 0.552.
        double t = 4.0 / 3.0 * Math.tan(step / 4);
        double a = start;
        for (int i = 0; i < segments; i++) {
            double b = a + step;
            double ca = Math.cos(a), sa = Math.sin(a), cb = Math.cos(b), sb = Math.sin(b);
            // The first handle, the second handle and the end, on the unit circle. Each is then
            // scaled by the radii, turned by phi and moved to the center.
            double[] p = {ca - t * sa, sa + t * ca, cb + t * sb, sb - t * cb, cb, sb};
            float[] out = new float[6];
            for (int j = 0; j < 6; j += 2) {
                double ux = p[j] * rx, uy = p[j + 1] * ry;
                out[j] = (float) (cos * ux - sin * uy + cx);
                out[j + 1] = (float) (sin * ux + cos * uy + cy);
            }
            path.cubicTo(out[0], out[1], out[2], out[3], out[4], out[5]);
            a = b;
        }
    }

    /**
     * Any run of whitespace and commas, including several commas in a row, separates tokens.
     */
    private void skipSeparators() {
        while (pos < d.length() && (Character.isWhitespace(d.charAt(pos)) || d.charAt(pos) == ',')) {
            pos++;
        }
    }

    private boolean flag() throws ParseException {
        skipSeparators();
        if (pos < d.length() && (d.charAt(pos) == '0' || d.charAt(pos) == '1')) {
            // Reads exactly one character, so "10" is two flags.
            return d.charAt(pos++) == '1';
        }
        throw new ParseException("Expected an arc flag in " + d, pos);
    }

    /**
     * Takes the longest run that can be a float: a sign, digits, one dot and an exponent with its
     * own sign. A second dot or sign ends the number, so "1.5.5" reads 1.5 then .5, and "3-4"
     * reads 3 then -4.
     */
    private float number() throws ParseException {
        skipSeparators();
        int start = pos;
        if (pos < d.length() && (d.charAt(pos) == '-' || d.charAt(pos) == '+')) {
            pos++;
        }
        boolean dot = false;
        while (pos < d.length()) {
            char c = d.charAt(pos);
            if (Character.isDigit(c)) {
                pos++;
            } else if (c == '.' && !dot) {
                dot = true;
                pos++;
            } else if ((c == 'e' || c == 'E') && pos > start) {
                pos++;
                if (pos < d.length() && (d.charAt(pos) == '-' || d.charAt(pos) == '+')) {
                    pos++;
                }
            } else {
                break;
            }
        }
        // Empty or malformed text, such as a lone sign, becomes a ParseException at the token's
        // start.
        try {
            return Float.parseFloat(d.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new ParseException("Expected a number in " + d, start);
        }
    }
}
