/*
 * Wraps one renderer per DrawEffect and defines the renderers that turn a mask frame into a styled
 * outline on an Android Canvas. Path renderers share one pipeline in process: extractPath dilates
 * the mask, clears its border and picks bright edge points, PointPathBuilder smooths them and
 * builds a curve, and the renderer's matrix maps it into drawing space. Renderers that derive from
 * BlurPathRenderer instead receive a ready-made path through setPath, and DrawEffect reports this
 * through needsPath. draw paints whatever path was last stored. The PathRenderer types store no
 * path until a matrix has been set.
 */
package effect;

import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;

import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class DrawEffect {

	public static abstract class Renderer {
		/**
		 * Held by reference, so later changes to the passed matrix reach this renderer on its next
		 * process or setPath.
		 */
		protected Matrix matrix;

		public abstract void draw(Canvas canvas);

		/**
		 * Receives the raw mask bytes with their width and height; renderers that draw from
		 * setPath leave it empty.
		 */
		public abstract void process(byte[] data, int wid, int hei);

		public void updateTime(long time) {
		}

		public void setMatrix(Matrix matrix1) {
			matrix = matrix1;
		}

		/**
		 * A no-op by default; only renderers that draw from a supplied outline override it.
		 */
		public void setPath(List<float[]> smooth, Path path) {
		}
	}

	/**
	 * A filled outline whose path arrives through setPath; its process does nothing.
	 */
	public static class ShapeRenderer extends PathRenderer {

		protected Matrix translateMatrix;

		public ShapeRenderer() {
			paint.setStyle(Paint.Style.FILL);
			translateMatrix = new Matrix();
			// A 30-unit shift to the right, applied after the main matrix, so the offset is in
			// output coordinates.
			translateMatrix.setTranslate(30, 0);
		}

		@Override
		public void setPath(List<float[]> smooth, Path path) {
			if (matrix == null) return;
			Path paths = PointPathBuilder.buildCurvePath(smooth, 2f, true, 10);
			paths.transform(matrix);
			paths.transform(translateMatrix);
			this.path = paths;

		}

		@Override
		public void process(byte[] data, int wid, int hei) {
		}

		@Override
		public void drawContent(Canvas canvas) {
			if (path != null) {
				canvas.drawPath(path, paint);

			}
		}
	}

	/**
	 * Fills a path handed in through setPath with blurred black paint, and its process does
	 * nothing. Because it is not a CanvasRenderer, its DrawEffect reports needsPath true and
	 * isCanvasBased false.
	 */
	public static abstract class BlurPathRenderer extends Renderer {

		protected Path path;
		protected Paint paint;

		public BlurPathRenderer() {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			// The default blur radius is 20; the factory lowers it through setBlurRadius.
			paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
		}

		@Override
		public void process(byte[] data, int wid, int hei) {
		}

		@Override
		public void draw(Canvas canvas) {
			drawPath(canvas);
		}

		@Override
		public void setPath(List<float[]> smooth, Path path1) {
			path = path1;
		}

		public void drawPath(Canvas canvas) {
			if (path != null) {
				canvas.drawPath(path, paint);
			}
		}

		public void setBlurRadius(float radius) {
			// Replaces the mask filter with a new one of the given radius, which must be positive.
			paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
		}
	}

	/**
	 * A concrete BlurPathRenderer with no changes: a black fill of the supplied path with a
	 * blurred edge.
	 */
	public static class BlurRenderer extends BlurPathRenderer {
	}

	public static class NeonRenderer extends PathRenderer {

		protected Paint accentPaint;

		/**
		 * Two strokes on the same path: a wide, blurred blue one for the glow and a narrower,
		 * sharp yellow one on top.
		 */
		public NeonRenderer() {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(30);
			paint.setColor(Color.BLUE);
			paint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));

			accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setColor(Color.YELLOW);
			accentPaint.setStrokeWidth(15);


		}

		@Override
		public void process(byte[] bts, int width, int height) {
			// A dilation radius of 8 pushes the outline well outside the mask edge; points are
			// resampled at spacing 30 before smoothing.
			List<float[]> brightPoints = extractPath(bts, width, height, 8, true, 30);
			List<float[]> smooth = PointPathBuilder.smoothPoints(brightPoints, 50);
			// Without a matrix the extracted points are discarded and the previously stored path
			// stays.
			if (matrix == null) return;
			Path paths = PointPathBuilder.buildCurvePath(smooth, 2f, true, 30);
			paths.transform(matrix);
			this.path = paths;
		}

		@Override
		public void drawContent(Canvas canvas) {
			if (path != null) {
				// The glow is drawn first and then the accent, so the yellow line sits on top of
				// the blur.
				canvas.drawPath(path, paint);

				canvas.drawPath(path, accentPaint);

			}
		}
	}

	public static class DazzleRenderer extends PathRenderer {
		/**
		 * Seven opaque ARGB colours, spread evenly along the gradient because no positions are
		 * passed.
		 */
		private  int[] colors={0xFFFF0000,0xFFFFA500,0xFFFFFF00,0xFF00FF00,0xFF0000FF,0xFF00FFFF,0xFFFF00FF};
		private Paint gradientPaint;
		private LinearGradient gradient;

		private float offset= 0;
		private ValueAnimator animator;
		public DazzleRenderer() {

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(18);
			gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			gradientPaint.setStyle(Paint.Style.STROKE);
			gradientPaint.setStrokeCap(Paint.Cap.ROUND);
			gradientPaint.setStrokeWidth(18);
			// The offset is animated from 0 to 800 over a three-second cycle that restarts. The
			// animator is not started here; updateTime seeks it instead.
			animator=ValueAnimator.ofFloat(0,800);
			animator.setDuration(3000);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.addUpdateListener(animation -> offset=(float) animation.getAnimatedValue());
			updateGradient();
		}

		private void updateGradient(){
			// The gradient spans 800 units horizontally, from offset+100 to offset+900 at y 300,
			// and mirrors beyond that, so changing the offset slides the colour bands along the
			// path. With offset 400 it runs from 500 to 1300.
			gradient = new LinearGradient(offset+100, 300,offset+900, 300, colors, null, Shader.TileMode.MIRROR);
			gradientPaint.setShader(gradient);
		}

		@Override
		public void process(byte[] bts, int width, int height) {
			// A dilation radius of 1 keeps this line close to the mask edge.
			List<float[]> brightPoints = extractPath(bts, width, height, 1, true, 30);
			List<float[]> smooth = PointPathBuilder.smoothPoints(brightPoints, 90);
			Path paths = PointPathBuilder.buildCurvePath(smooth, 2f, true, 30);
			if (matrix == null) return;
			paths.transform(matrix);
			this.path = paths;
		}

		@Override
		public void updateTime(long time) {
			super.updateTime(time);
			// Seeking the animator runs its update listener, which stores the new offset for the
			// next drawContent.
			animator.setCurrentPlayTime(time);
		}

		@Override
		public void drawContent(Canvas canvas) {
			if (path != null) {
				// The gradient is rebuilt on every draw so that it uses the current offset.
				updateGradient();
				canvas.drawPath(path, gradientPaint);
			}
		}

	}

	public static class DoubleLineRenderer extends PathRenderer {

		protected Paint accentPaint;
		protected Path secondPath;

		/**
		 * A thick stroke of width 21, plus a thin, round-capped stroke of width 8 in the same
		 * colour.
		 */
		public DoubleLineRenderer() {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(21);
			accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			accentPaint.setStrokeCap(Paint.Cap.ROUND);
			accentPaint.setStyle(Paint.Style.STROKE);
			accentPaint.setColor(paint.getColor());// 线颜色
			accentPaint.setStrokeWidth(8);// 线宽
		}

		@Override
		public void process(byte[] bts, int width, int height) {
			long st = System.currentTimeMillis();

			// Two outlines come from the same frame: radius 7 for the thick line and radius 14 for
			// a second line further out. When the byte count equals width*height, each extractPath
			// call dilates a fresh copy, so the second call still sees the original bytes.
			List<float[]> brightPoints = extractPath(bts, width, height, 7, true, 30);
			List<float[]> smooth = PointPathBuilder.smoothPoints(brightPoints, 60);//平滑多线　６０
			if (matrix == null) return;
			Path paths = PointPathBuilder.buildCurvePath(smooth, 2f, true, 30);

			paths.transform(matrix);
			this.path = paths;

			List<float[]> brightPoints2 = extractPath(bts, width, height, 14, true, 30);
			List<float[]> smooth2 = PointPathBuilder.smoothPoints(brightPoints2, 60);
			Path paths2 = PointPathBuilder.buildCurvePath(smooth2, 2f, true, 30);
			paths2.transform(matrix);
			this.secondPath = paths2;


		}

		@Override
		public void drawContent(Canvas canvas) {

			if (path != null) {
				canvas.drawPath(path, paint);

			}
			if (secondPath != null) {
				canvas.drawPath(secondPath, accentPaint);
			}

		}

		@Override
		public void setColor(int color) {
			// Keeps both strokes the same colour when the layer recolours its renderers.
			super.setColor(color);
			accentPaint.setColor(color);
		}

	}

	public static class DottedLineRenderer extends PathRenderer {
		public DottedLineRenderer() {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(14);
		}

		@Override
		public void process(byte[] bts, int width, int height) {
			List<float[]> pathSmooth = extractPath(bts, width, height, 5, true, 30);
			List<float[]> smooth = PointPathBuilder.smoothPoints(pathSmooth, 60);//平滑多线　６０
			if (matrix == null) return;
			Path paths = PointPathBuilder.buildCurvePath(smooth, 2f, true, 30);

			paths.transform(matrix);
			this.path = paths;
		}

		@Override
		public void drawContent(Canvas canvas) {
			if (path != null) {
				canvas.drawPath(path, paint);
			}
		}

		/**
		 * Dashes 90 long with gaps of 40 and square caps; returns this so the call can be chained
		 * at construction.
		 */
		public DottedLineRenderer dashed() {
			PathEffect pEffect = new DashPathEffect(new float[]{90 , 40}, 0); // 点线的样式
			paint.setPathEffect(pEffect);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			return this;
		}

	}

	public static abstract class PathRenderer extends CanvasRenderer {
		protected Paint paint;
		protected Path path;

		public PathRenderer() {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(Color.parseColor("#eaeaea"));// 线颜色
		}


		/**
		 * The shared extraction: dilate by erodeSize into a new array when the byte count equals
		 * w*h, optionally blank a two-pixel frame on that copy, and find bright edge points. If
		 * any are found they are resampled at spacing space; an empty list is returned as is.
		 */
		public List<float[]> extractPath(byte[] bts, int w, int h, int erodeSize, boolean clearBorder, int space) {
			bts = ContourUtils.dilate(bts, w, h, erodeSize);
			if (clearBorder) {
				ContourUtils.clearBorder(bts, w, h);
			}
			List<float[]> brightPoints = ContourUtils.findBrightPoints(bts, w, h);
			if (!brightPoints.isEmpty()) {
				return PointPathBuilder.resamplePoints(brightPoints, space);//点数量
			}
			return brightPoints;
		}

		public void setColor(int col) {
			paint.setColor(col);
		}
	}

	/**
	 * Renderers that draw directly on a Canvas through drawContent; DrawEffect flags these through
	 * isCanvasBased.
	 */
	public static abstract class CanvasRenderer extends Renderer {
		@Override
		public void draw(Canvas canvas) {
			drawContent(canvas);
		}

		public abstract void drawContent(Canvas canvas);
	}

	private Renderer renderer;
	/**
	 * Both flags are fixed in the constructor from the renderer's class.
	 */
	private boolean usesCanvasDraw;
	private boolean usesBlurPath;

	public DrawEffect(Renderer renderer) {
		this.renderer = renderer;
		if (renderer instanceof DrawEffect.BlurPathRenderer) {
			usesBlurPath = true;
		}
		if (renderer instanceof DrawEffect.CanvasRenderer) {
			usesCanvasDraw = true;
		}
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * Always NOFILTER, and isGpuBased always returns false.
	 */
	public GPUFilterType getFilterType() {
		return GPUFilterType.NOFILTER;
	}

	public boolean isCanvasBased() {
		return usesCanvasDraw;
	}

	public boolean isGpuBased() {
		return false;
	}

	public boolean needsPath() {
		return usesBlurPath;
	}

	public void drawOn(Canvas canvas) {
		if (renderer != null) {
			renderer.draw(canvas);
		}
	}

	public void processBytes(byte[] bts, int wid, int hei) {
		if (renderer != null) {
			renderer.process(bts, wid, hei);
		}
	}

	/**
	 * Returns this so the call can be chained.
	 */
	public DrawEffect applyMatrix(Matrix matrix) {
		if (renderer != null) {
			renderer.setMatrix(matrix);
		}
		return this;
	}

	public void applyGpuFilter(GPUImageFilter filter) {
	}

	public void setPath(List<float[]> smooth, Path path) {
		renderer.setPath(smooth, path);
	}

	public void updateTime(long time) {
		if (renderer != null) {
			renderer.updateTime(time);
		}
	}
}
