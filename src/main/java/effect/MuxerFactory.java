package effect;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮廓点的处理：等距重采样、平滑，以及由点连成折线或曲线路径
 */
public class MuxerFactory {

    /**
     * 沿折线每隔 spacing 取一个点
     */
    public static List<float[]> resamplePoints(List<float[]> points, double spacing) {
        List<float[]> result = new ArrayList<>();
        if (points.isEmpty() || spacing <= 0) {
            result.addAll(points);
            return result;
        }
        float[] prev = points.get(0);
        result.add(new float[]{prev[0], prev[1]});
        double carried = 0;
        for (int i = 1; i < points.size(); i++) {
            float[] cur = points.get(i);
            double dx = cur[0] - prev[0];
            double dy = cur[1] - prev[1];
            double length = Math.sqrt(dx * dx + dy * dy);
            double pos = spacing - carried;
            while (pos <= length) {
                double t = pos / length;
                result.add(new float[]{(float) (prev[0] + dx * t), (float) (prev[1] + dy * t)});
                pos += spacing;
            }
            carried = length - (pos - spacing);
            prev = cur;
        }
        return result;
    }

    /**
     * 闭合轮廓上的滑动平均，window 为参与平均的点数
     */
    public static List<float[]> smoothPoints(List<float[]> points, int window) {
        List<float[]> result = new ArrayList<>();
        int n = points.size();
        int half = Math.max(0, Math.min(window, n) / 2);
        for (int i = 0; i < n; i++) {
            float sx = 0;
            float sy = 0;
            for (int k = -half; k <= half; k++) {
                float[] p = points.get(((i + k) % n + n) % n);
                sx += p[0];
                sy += p[1];
            }
            int count = half * 2 + 1;
            result.add(new float[]{sx / count, sy / count});
        }
        return result;
    }

    /**
     * 折线路径；minSegment 以内的相邻点合并
     */
    public static Path buildPath(List<float[]> points, boolean closed, float minSegment) {
        Path path = new Path();
        float[] last = null;
        for (float[] p : points) {
            if (last == null) {
                path.moveTo(p[0], p[1]);
                last = p;
            } else if (Math.hypot(p[0] - last[0], p[1] - last[1]) >= minSegment) {
                path.lineTo(p[0], p[1]);
                last = p;
            }
        }
        if (closed && last != null) {
            path.close();
        }
        return path;
    }

    /**
     * 过相邻点中点的二次曲线路径；每隔 step 个点取一个控制点，minSegment 以内的点跳过
     */
    public static Path buildCurvePath(List<float[]> points, float minSegment, boolean closed, int step) {
        List<float[]> pts = new ArrayList<>();
        float[] last = null;
        for (int i = 0; i < points.size(); i += Math.max(1, step)) {
            float[] p = points.get(i);
            if (last == null || Math.hypot(p[0] - last[0], p[1] - last[1]) >= minSegment) {
                pts.add(p);
                last = p;
            }
        }
        Path path = new Path();
        int n = pts.size();
        if (n < 3) {
            return buildPath(pts, closed, 0);
        }
        int end = closed ? n : n - 1;
        float[] first = closed ? mid(pts.get(n - 1), pts.get(0)) : pts.get(0);
        path.moveTo(first[0], first[1]);
        for (int i = closed ? 0 : 1; i < end; i++) {
            float[] p = pts.get(i);
            float[] m = mid(p, pts.get((i + 1) % n));
            path.quadTo(p[0], p[1], m[0], m[1]);
        }
        if (closed) {
            path.close();
        } else {
            float[] p = pts.get(n - 1);
            path.lineTo(p[0], p[1]);
        }
        return path;
    }

    private static float[] mid(float[] a, float[] b) {
        return new float[]{(a[0] + b[0]) / 2, (a[1] + b[1]) / 2};
    }
}
