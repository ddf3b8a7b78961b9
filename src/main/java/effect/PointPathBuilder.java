package effect;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the bright points of a mask, {x, y} in scan order, into an outline: ordered and spaced,
 * smoothed, and drawn as a path.
 */
public abstract class PointPathBuilder {

	/**
	 * Chains the points by nearest neighbour from the first one, keeping a point only once it lies
	 * at least spacing away from the last kept one.
	 */
	public static List<float[]> resamplePoints(List<float[]> points, double spacing) {
		List<float[]> result = new ArrayList<>();
		if (points == null || points.isEmpty()) return result;
		List<float[]> left = new ArrayList<>(points);
		float[] current = left.remove(0);
		result.add(current);
		float[] last = current;
		while (!left.isEmpty()) {
			int nearest = 0;
			double best = Double.MAX_VALUE;
			for (int i = 0; i < left.size(); i++) {
				double d = distance(current, left.get(i));
				if (d < best) {
					best = d;
					nearest = i;
				}
			}
			current = left.remove(nearest);
			if (distance(last, current) >= spacing) {
				result.add(current);
				last = current;
			}
		}
		return result;
	}

	/**
	 * count points evenly spaced along the closed outline, each averaged with its two neighbours.
	 */
	public static List<float[]> smoothPoints(List<float[]> points, int count) {
		if (points == null || points.size() < 3 || count < 3) return points;
		int n = points.size();
		double total = 0;
		for (int i = 0; i < n; i++) {
			total += distance(points.get(i), points.get((i + 1) % n));
		}
		List<float[]> even = new ArrayList<>();
		double step = total / count;
		int seg = 0;
		double segStart = 0;
		for (int k = 0; k < count; k++) {
			double at = k * step;
			double segLen = distance(points.get(seg), points.get((seg + 1) % n));
			while (at > segStart + segLen && seg < n - 1) {
				segStart += segLen;
				seg++;
				segLen = distance(points.get(seg), points.get((seg + 1) % n));
			}
			float t = segLen == 0 ? 0 : (float) ((at - segStart) / segLen);
			float[] a = points.get(seg);
			float[] b = points.get((seg + 1) % n);
			even.add(new float[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t});
		}
		List<float[]> result = new ArrayList<>();
		for (int k = 0; k < count; k++) {
			float[] p = even.get((k + count - 1) % count);
			float[] c = even.get(k);
			float[] q = even.get((k + 1) % count);
			result.add(new float[]{(p[0] + 2 * c[0] + q[0]) / 4f, (p[1] + 2 * c[1] + q[1]) / 4f});
		}
		return result;
	}

	/**
	 * A Catmull-Rom curve through the points; tension 2 is the usual curve, larger is tighter.
	 * Points closer than minDistance to the previous one are dropped first.
	 */
	public static Path buildCurvePath(List<float[]> points, float tension, boolean closed, int minDistance) {
		Path path = new Path();
		List<float[]> pts = new ArrayList<>();
		for (float[] p : points) {
			if (pts.isEmpty() || distance(pts.get(pts.size() - 1), p) >= minDistance) pts.add(p);
		}
		int n = pts.size();
		if (n < 2) return path;
		path.moveTo(pts.get(0)[0], pts.get(0)[1]);
		int segments = closed ? n : n - 1;
		for (int i = 0; i < segments; i++) {
			float[] p0 = pts.get(closed ? (i - 1 + n) % n : Math.max(i - 1, 0));
			float[] p1 = pts.get(i);
			float[] p2 = pts.get((i + 1) % n);
			float[] p3 = pts.get(closed ? (i + 2) % n : Math.min(i + 2, n - 1));
			float k = 3f * tension;
			path.cubicTo(p1[0] + (p2[0] - p0[0]) / k, p1[1] + (p2[1] - p0[1]) / k,
					p2[0] - (p3[0] - p1[0]) / k, p2[1] - (p3[1] - p1[1]) / k, p2[0], p2[1]);
		}
		if (closed) path.close();
		return path;
	}

	/**
	 * Straight lines through the points with each corner rounded over up to cornerRadius.
	 */
	public static Path buildPath(List<float[]> points, boolean closed, float cornerRadius) {
		Path path = new Path();
		int n = points.size();
		if (n < 3) {
			for (int i = 0; i < n; i++) {
				if (i == 0) path.moveTo(points.get(i)[0], points.get(i)[1]);
				else path.lineTo(points.get(i)[0], points.get(i)[1]);
			}
			return path;
		}
		for (int i = 0; i < n; i++) {
			float[] prev = points.get((i - 1 + n) % n);
			float[] c = points.get(i);
			if (!closed && i == 0) {
				path.moveTo(c[0], c[1]);
				continue;
			}
			if (!closed && i == n - 1) {
				path.lineTo(c[0], c[1]);
				break;
			}
			float[] next = points.get((i + 1) % n);
			float[] in = towards(c, prev, cornerRadius);
			float[] out = towards(c, next, cornerRadius);
			if (i == 0) path.moveTo(in[0], in[1]);
			else path.lineTo(in[0], in[1]);
			path.quadTo(c[0], c[1], out[0], out[1]);
		}
		if (closed) path.close();
		return path;
	}

	// The point at most radius from c towards p, and no further than half way.
	private static float[] towards(float[] c, float[] p, float radius) {
		double d = distance(c, p);
		float t = d == 0 ? 0 : (float) Math.min(radius / d, 0.5);
		return new float[]{c[0] + (p[0] - c[0]) * t, c[1] + (p[1] - c[1]) * t};
	}

	private static double distance(float[] a, float[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}
}
