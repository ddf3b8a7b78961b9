/*
 * Lets the user either trace a free-hand outline over the shown image or place, move, scale and
 * rotate a mask bitmap over it, then cuts that region out of a source bitmap. setDraw switches
 * between the two modes and clears the shared state: paths, points, the matrix, and in trace mode
 * the mask bitmap. onTouchEvent records baselines on down, handleMove extends the path or changes
 * the matrix on each move, and up closes a traced path. onDraw dims the view through its
 * background and uses DST_OUT to erase the traced area or the mask's pixels, so the image shows
 * through. While tracing, a magnified copy of the screen follows the finger. getCutoutBitmap
 * reuses the same path or matrix to build its result.
 */
package mobi.alriro.cutoutlayout.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.cutoutlayout.R;

/**
 * draw mask
 *
 */
public class CutoutView extends AppCompatImageView {

	private Paint borderPaint;
	private PointF startPoint;
	private PointF endPoint;
	private PointF pivot;
	private PointF currentPoint;
	private Path maskPath;
	private Path path;
	private boolean pathClosed;
	private Bitmap maskBitmap;

	private Matrix matrix = new Matrix();
	/**
	 * Each smoothed touch point of the current gesture, stored after mapping by the image matrix;
	 * cleared on a new trace and by setDraw.
	 */
	private List points;
	private float initialDistance;
	private List xValues = new ArrayList();
	private List yValues = new ArrayList();
	/**
	 * True for free-hand tracing, false for placing the mask bitmap; chosen through setDraw.
	 */
	private boolean drawing = true;

	private Drawable startHandle;
	/**
	 * half size of the start handle
	 */
	private final int handleSize = (int) (getContext().getResources().getDisplayMetrics().density * 10 + 0.5);
	private Drawable cornerHandle;
	/**
	 * half size of the corner handle
	 */
	private float cornerRadius = (float) (getContext().getResources().getDisplayMetrics().density * 15 + 0.5);

	/**
	 * mask border width
	 */
	private float borderWidth = (float) (getContext().getResources().getDisplayMetrics().density * 1 + 0.5);
	/**
	 * offset of the mask outline
	 */
	private float maskInset = (float) (getContext().getResources().getDisplayMetrics().density * 20 + 0.5);
	/**
	 * current scale factor
	 */
	private float scale = 1;
	private PointF point = new PointF();
	private float lastX, lastY, lastRotation, midX, midY;
	protected float lastDistance, lastAngle;
	float offsetX = 0;
	float offsetY = 0;

	private static enum TouchRegion{
		left,right,def
	}

	/**
	 * Square in a top corner where the magnifier copy is drawn; set by updateRegion.
	 */
	private RectF thumbRect;
	private Activity activity;
	/**
	 * Side of the magnifier square: a third of the screen width, for example 360 px on a screen
	 * 1080 px wide.
	 */
	private int sideWidth;
	private int canvasWidth;
	private int canvasHeight;

	private int mode = 1;
	/**
	 * True when the current single-finger gesture began on the corner handle. Moves then scale and
	 * rotate the mask about its centre instead of moving it.
	 */
	private boolean multiTouch;
	private float[] boundsPoints;
	private float distance = DensityUtil.dpToPx(getContext(),50);

	private int[] locationOnScreen;


	public interface OnPointerMoveListener {
	}

	public CutoutView(Context context) {
		this(context, null);
	}

	public CutoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CutoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBorderPaint();
		resetPaths();
		points = new ArrayList();
		sideWidth = DensityUtil.getScreenWidth(getContext())/3;
		cornerHandle = getResources().getDrawable(R.drawable.sticker_zoom);
		startHandle = getResources().getDrawable(R.drawable.shape_oval_red);
		endHandle = getResources().getDrawable(R.drawable.shape_oval_green);
		// A software layer gives the DST_OUT draws in onDraw a buffer of this view's own pixels to
		// erase from.
		setLayerType(LAYER_TYPE_SOFTWARE, borderPaint);
	}

	public void setOnPointerMoveListener(OnPointerMoveListener onPointerMoveListener) {
	}

	private float pointDistance(PointF startPoint, PointF endPoint) {
		return (float) Math.sqrt((endPoint.x - startPoint.x) * (endPoint.x - startPoint.x)
				+ (endPoint.y - startPoint.y) * (endPoint.y - startPoint.y));
	}

	/**
	 * Erases the view's own pixels inside the trace with DST_OUT, which clears the dimmed
	 * background there; nothing is erased until the trace is closed.
	 */
	private void drawMask(Canvas canvas) {
		Paint areaPaint = new Paint();
		areaPaint.setAntiAlias(true);
		areaPaint.setDither(true);
		areaPaint.setStyle(Style.FILL);
		areaPaint.setColor(Color.WHITE);
		areaPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		if (pathClosed)
			canvas.drawPath(maskPath, areaPaint);
		areaPaint.setXfermode(null);
	}

	private void drawStartHandle(Canvas canvas) {
		if (startPoint != null) {
			startHandle.setBounds((int) (startPoint.x - handleSize), (int) (startPoint.y - handleSize),
					(int) (startPoint.x + handleSize), (int) (startPoint.y + handleSize));
			startHandle.draw(canvas);
		}

	}

	/**
	 * Puts the magnifier in the top corner away from the finger. A touch inside the top-left
	 * sideWidth square moves it to the top-right; a touch in the top-right square or anywhere else
	 * puts it top-left. Uses canvasWidth from the last onDraw.
	 */
	private void updateRegion(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		Rect leftRect = new Rect(0, 0, sideWidth, sideWidth);
		Rect rightRect = new Rect(canvasWidth - sideWidth, 0, canvasWidth, sideWidth);

		TouchRegion region = leftRect.contains(x, y) ? TouchRegion.left : (rightRect.contains(x, y) ?
				TouchRegion.right : TouchRegion.def);

		switch (region) {
			case left:
				thumbRect = new RectF(rightRect);
				break;
			case right:
				thumbRect = new RectF(leftRect);
				break;
			case def:
				thumbRect = new RectF(0,0,sideWidth,sideWidth);
				break;
		}
	}
	private Drawable endHandle;


	private void initBorderPaint() {
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setDither(true);
		borderPaint.setStyle(Style.STROKE);
		borderPaint.setStrokeWidth(DensityUtil.dpToPx(getContext(),5));
		borderPaint.setStrokeCap(Cap.ROUND);
		borderPaint.setColor(getResources().getColor(R.color.cutout_border));
	}

	private void resetPaths() {
		maskPath = new Path();
		path = new Path();
	}

	/**
	 * @return the mapped mask center, or null when there is no mask bitmap
	 */
	private PointF getMaskCenter() {
		if (maskBitmap == null) {
			return null;
		}

		// Example: a 200x100 mask translated by (50, 80) gives the centre (150, 130).
		float[] src = { maskBitmap.getWidth() / 2f,
				maskBitmap.getHeight() / 2f };
		matrix.mapPoints(src);
		return new PointF(src[0], src[1]);
	}

	/**
	 * max point
	 */
	private Point getMaxPoint() {
		// Sorts both lists in place, so their original order is lost. The result pairs the largest
		// x with the largest y, which need not come from the same recorded point.
		if (yValues.size() > 0 && xValues.size() > 0) {
			Collections.sort(xValues);
			Collections.sort(yValues);
			return new Point((Integer) xValues.get(xValues.size() - 1), (Integer) yValues.get(yValues.size() - 1));
		}
		return null;
	}

	/**
	 * min pointer
	 */
	private Point getMinPoint() {
		// Pairs the smallest x with the smallest y after sorting each list on its own.
		if (yValues.size() > 0 && xValues.size() > 0) {
			Collections.sort(xValues);
			Collections.sort(yValues);
			return new Point((Integer) xValues.get(0), (Integer) yValues.get(0));
		}
		return null;
	}

	private float[] getUpdateConnerPts() {
		// Returns the mapped bottom-right corner in indices 0-1 and the mapped origin in 2-3;
		// handleMove uses their distance as the mask's on-screen diagonal.
		float[] src = { maskBitmap.getWidth(), maskBitmap.getHeight(), 0, 0 };
		matrix.mapPoints(src);
		return src;
	}

	//指针之间的角度
	private float angleBetweenPointers(MotionEvent event) {
		float f1 = event.getX(0) - event.getX(1);
		float f2 = event.getY(0) - event.getY(1);
		// Angle in degrees from pointer 1 to pointer 0, in the range -180 to 180.
		double d = Math.atan2(f2, f1);
		return (float) Math.toDegrees(d);
	}

	//中点的角度
	private float angleFromCenter(MotionEvent event) {
		// Reads pivot, which must be set before this is called.
		float f1 = event.getX() - pivot.x;
		float f2 = event.getY() - pivot.y;
		double d = Math.atan2(f2, f1);
		return (float) Math.toDegrees(d);
	}

	private float spanBetweenPointers(MotionEvent me) {
		float f1 = me.getX(0) - me.getX(1);
		float f2 = me.getY(0) - me.getY(1);
		return (float) Math.sqrt(f1 * f1 + f2 * f2);
	}
	private void handleMove(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);

		// Moves under 2 px on both axes are dropped without updating lastX and lastY, so small
		// steps add up until one crosses the threshold.
		if (dx >= 2 || dy >= 2) {
			// The midpoint becomes the curve's end point and the previous touch its control point,
			// which smooths the trace.
			midX = (x + lastX) / 2;
			midY = (y + lastY) / 2;
			addPoint(midX, midY);
			if (drawing) {
				pathClosed = false;
			} else {
				if(multiTouch) {
					float newDistance = pointDistance(pivot, new PointF(event.getX(), event.getY()));
					// initialDistance is replaced after each applied step, so this is the ratio to
					// the previous event, not to the gesture start. For example, 100 px growing to
					// 110 px scales by 1.1.
					scale = newDistance / initialDistance;
					if (maskBitmap != null) {
						// 距离
						int limit = (int) (getContext().getResources().getDisplayMetrics().density * 50 + 0.5);
						float[] src = getUpdateConnerPts();
						float dx2 = src[0] - src[2];
						float dy2 = src[1] - src[3];
						float newScreenDistance = dx2 * dx2 + dy2 * dy2;
						// Refuses to shrink once the mapped diagonal is under 50 dp, which is 100
						// px at density 2 and is compared squared as 10000. The early return also
						// skips the path update and the lastX/lastY update.
						if (newScreenDistance < limit * limit && scale <= 1) {
							return;
						}
					}
					scaleBy(scale);
					initialDistance = newDistance;
					float newRotation = angleFromCenter(event);
					rotateBy(newRotation - lastRotation);
					lastRotation = newRotation;
				}else {
					// (midX - lastX) * 2 equals x - lastX, so the mask follows the full finger
					// step. From 100 to 110 the midpoint is 105 and the shift is 10.
					matrix.postTranslate((midX - lastX) * 2, (midY - lastY) * 2);
					if (event.getPointerCount() >= 2) {
						float newDistance = spanBetweenPointers(event);
						float scale = 1f;
						// Skips scaling while no span has been recorded, so the division never
						// uses a zero baseline.
						if(lastDistance != 0) {
							scale = newDistance / lastDistance;
							scaleBy(scale);
						}
						lastDistance = newDistance;

						float newAngle = angleBetweenPointers(event);
						rotateBy(newAngle - lastAngle);
						lastAngle = newAngle;
					}
				}
			}
			maskPath.quadTo(lastX, lastY, midX, midY);

			// Updated only after a step that passes the threshold and is not refused above.
			lastX = x;
			lastY = y;
		}
	}

	private void addPoint(float x, float y) {
		float[] src = { x, y };
		getImageMatrix().mapPoints(src);
		PointF p = new PointF();
		p.set(src[0], src[1]);
		points.add(p);
	}

	/**
	 * draw the mask outline and its corner handle
	 *
	 * @param canvas
	 */
	public void drawMaskOutline(Canvas canvas) {
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.cutout_border));
		paint.setStrokeWidth(borderWidth);

		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			// Box around the mask, listed as top-left, bottom-right, bottom-left and top-right.
			// The whole box is shifted right and down by handleSize, and its left and top edges
			// are extended outward by maskInset. At density 2, handleSize is 20 and maskInset is
			// 40.5, so the top-left corner is at (-20.5, -20.5).
			float[] src = { handleSize - maskInset, handleSize - maskInset,
					handleSize + maskBitmap.getWidth(), handleSize + maskBitmap.getHeight(),
					handleSize - maskInset, handleSize + maskBitmap.getHeight(),
					handleSize + maskBitmap.getWidth(), handleSize - maskInset };
			matrix.mapPoints(src);
			canvas.drawLine(src[0], src[1], src[6], src[7], paint);
			canvas.drawLine(src[0], src[1], src[4], src[5], paint);
			canvas.drawLine(src[4], src[5], src[2], src[3], paint);
			canvas.drawLine(src[6], src[7], src[2], src[3], paint);
			// onTouchEvent tests a press against the bounds set here, so the handle's hit area
			// follows the last drawn frame.
			cornerHandle.setBounds((int) (src[2] - cornerRadius), (int) (src[3] - cornerRadius),
					(int) (src[2] + cornerRadius), (int) (src[3] + cornerRadius));

			cornerHandle.draw(canvas);
		}
	}

	public Matrix getBaseMatrix() {
		return matrix;
	}

	public float[] getBoundsPoints(){
		float[] src = { handleSize - maskInset, handleSize - maskInset,
				handleSize + maskBitmap.getWidth(), handleSize + maskBitmap.getHeight(),
				handleSize - maskInset, handleSize + maskBitmap.getHeight(),
				handleSize + maskBitmap.getWidth(), handleSize - maskInset };
		// boundsPoints is the same array as src, so the returned values are the mapped ones;
		// maskBitmap must be non-null.
		boundsPoints = src;
		matrix.mapPoints(src);
		return boundsPoints;
	}

	public float getDistance() {
		return distance;
	}

	public Path getPath() {
		return path;
	}

	public Bitmap getThumbnailsBitmap(){
		// Needs activity and locationOnScreen, both set on ACTION_DOWN, and currentPoint, which is
		// set on move.
		View decorView = activity.getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap bMap = decorView.getDrawingCache();
		int width = DensityUtil.dpToPx(getContext(), 80);
		int thumbHeight = width;
		int coordinate[] = locationOnScreen;
		// The crop square is 80 dp, centred on the finger in screen coordinates. At density 2 that
		// is 160 px, and a touch at screen x 50 gives 50 - 80 = -30, which is clamped to 0 below.
		float cropX = coordinate[0] + currentPoint.x - thumbHeight / 2;
		float cropY = coordinate[1] + currentPoint.y - thumbHeight / 2;
		if(cropX < 0){
			cropX = 0;
		}
		if(cropY < 0) {
			cropY = 0;
		}
		// Keeps the square inside the captured bitmap on the right and bottom edges.
		if(cropX + thumbHeight > bMap.getWidth()){
			cropX = bMap.getWidth() - thumbHeight;
		}
		if(cropY + thumbHeight > bMap.getHeight()){
			cropY = bMap.getHeight() - thumbHeight;
		}
		Rect outRect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		bMap = Bitmap.createBitmap(bMap, (int) cropX, (int) cropY, width, thumbHeight);
		decorView.setDrawingCacheEnabled(false);
		return bMap;
	}

	public void rotateBy(float f) {
		// Applied after the existing transform, about pivot, which the down or pointer-down event
		// must have set.
		matrix.postRotate(f, pivot.x, pivot.y);
		invalidate();
	}

	public void scaleBy(float scale) {
		matrix.postScale(scale, scale, pivot.x, pivot.y);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stored for updateRegion, which runs during touch handling.
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (drawing) {
			drawMask(canvas);
			canvas.drawPath(maskPath, borderPaint);
			drawStartHandle(canvas);
			// The magnifier is drawn only between the first move of a trace and its release, when
			// currentPoint is cleared.
			if(currentPoint != null && thumbRect != null) {
				Bitmap thumbnailsBitmap = getThumbnailsBitmap();
				canvas.drawBitmap(thumbnailsBitmap,new Rect(0,0, thumbnailsBitmap.getWidth(), thumbnailsBitmap.getHeight()),  thumbRect,
						borderPaint);
				canvas.drawRect(thumbRect, borderPaint);
			}

		} else {
			// borderPaint keeps this DST_OUT mode until setDraw rebuilds it, so in mask mode the
			// mask's opaque pixels erase the dimmed view beneath them.
			borderPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
			if (matrix != null && maskBitmap != null && !maskBitmap.isRecycled()) {
				canvas.drawBitmap(maskBitmap, matrix, borderPaint);
			}
			drawMaskOutline(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking with 0xFF strips the pointer index, so pointer-down and pointer-up events for
		// any finger match the cases below.
		int actionMasked = event.getAction() & 0xFF;
		switch (actionMasked) {
			case MotionEvent.ACTION_DOWN:
				activity = (Activity) getContext();
				locationOnScreen = new int[2];
				getLocationOnScreen(locationOnScreen);
				lastX = event.getX();
				lastY = event.getY();
				if (drawing) {
					// A new trace starts at the touch point and replaces the previous outline.
					resetPaths();
					points.clear();
					pathClosed = false;
					startPoint = new PointF(lastX, lastY);
					maskPath.moveTo(lastX, lastY);
					startHandle = getResources().getDrawable(R.drawable.shape_oval_red);
					setBackgroundColor(Color.parseColor("#00000000"));
				} else {
					// A press on the corner handle scales and rotates the mask about its centre;
					// anywhere else it moves the mask.
					pivot = getMaskCenter();
					// The handle's bounds come from the last drawMaskOutline. With no mask, pivot
					// is null and the gesture only moves the mask.
					multiTouch = pivot != null && cornerHandle.getBounds().contains((int) lastX, (int) lastY);
					if (multiTouch) {
						// Baselines that handleMove compares each move against.
						initialDistance = pointDistance(pivot, new PointF(lastX, lastY));
						lastRotation = angleFromCenter(event);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() > 1) {
					lastDistance = spanBetweenPointers(event);
					lastAngle = angleBetweenPointers(event);
					// A second finger moves the pivot to the midpoint of both fingers, so later
					// scaling and rotation turn about that point.
					pivot = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// handleMove reads the old lastX and lastY before currentPoint and the magnifier
				// region follow the finger.
				handleMove(event);
				currentPoint = new PointF(event.getX(), event.getY());
				updateRegion(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_UP:
				if (drawing) {

					endPoint = new PointF(event.getX(), event.getY());
					try {
						// The closing curve uses the release point as its control point and ends
						// at the start point. Any exception is printed, and the path is still
						// closed.
						maskPath.quadTo(endPoint.x, endPoint.y, startPoint.x, startPoint.y);
					} catch (Exception e) {
						e.printStackTrace();
					}
					maskPath.close();
					pathClosed = true;
					startHandle = getResources().getDrawable(R.drawable.shape_oval_green);
					// The dim tint appears only once a trace is closed, so drawMask's cut lets the
					// image show through it.
					setBackgroundColor(Color.parseColor("#bb000000"));
					currentPoint = null;
				}
				break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setDistance(float distance) {
		this.distance = distance;
		invalidate();
	}

	public void setDraw(boolean drawing) {
		this.drawing = drawing;
		initBorderPaint();
		resetPaths();
		yValues.clear();
		xValues.clear();
		points.clear();
		matrix.reset();
		startPoint = null;
		endPoint = null;
		midX = 0;
		midY = 0;
		// Returning to tracing recycles the mask bitmap, so callers must not keep using it.
		if (this.drawing) {
			if (maskBitmap != null && !maskBitmap.isRecycled()) {
				maskBitmap.recycle();
				maskBitmap = null;
			}
		} else {
			if (maskBitmap != null && !maskBitmap.isRecycled()) {
				// Centres the mask using integer halves: a 400x600 mask in a 1080x1920 view is
				// moved by (340, 660).
				matrix.postTranslate(getWidth() / 2 - maskBitmap.getWidth() / 2,
						getHeight() / 2 - maskBitmap.getHeight() / 2);
			}
		}
		if (!this.drawing) {
			setBackgroundColor(Color.parseColor("#bb000000"));
		} else {
			setBackgroundColor(Color.parseColor("#00000000"));
		}
		invalidate();
	}

	public void setMaskBitmap(Bitmap bitmap) {
		// The view owns the bitmap it holds and recycles the previous one when it is replaced. The
		// matrix is left as it is, so the new bitmap takes the current placement.
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
		}
		maskBitmap = bitmap;
		invalidate();
	}

	public void setPath(Path path) {
		this.path = path;
	}

	/**
	 * Cuts the traced outline, or the placed mask, out of the source bitmap shown in this view:
	 * the result covers the outline's bounds and is transparent outside it. Null while there is no
	 * closed outline or mask.
	 */
	public Bitmap getCutoutBitmap(Bitmap source) {
		if (source == null || source.isRecycled() || (drawing ? !pathClosed : maskBitmap == null)) {
			return null;
		}
		Matrix toImage = new Matrix();
		// toImage is the inverse of the image matrix; it maps view coordinates back into the
		// source bitmap's pixel space.
		getImageMatrix().invert(toImage);
		RectF bounds = new RectF();
		if (drawing) {
			maskPath.computeBounds(bounds, true);
		} else {
			bounds.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			matrix.mapRect(bounds);
		}
		toImage.mapRect(bounds);
		Rect crop = new Rect();
		// roundOut grows the bounds to whole pixels, so (10.2, 5.7, 99.1, 50.3) becomes (10, 5,
		// 100, 51). The crop is then clipped to the source, and no overlap gives null.
		bounds.roundOut(crop);
		if (!crop.intersect(0, 0, source.getWidth(), source.getHeight())) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Translating first and then concatenating makes view-space drawing land on crop-relative
		// image pixels.
		canvas.translate(-crop.left, -crop.top);
		canvas.concat(toImage);
		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		if (drawing) {
			// The mask is painted with a default opaque paint; only its coverage matters.
			canvas.drawPath(maskPath, maskPaint);
		} else {
			canvas.drawBitmap(maskBitmap, matrix, maskPaint);
		}
		// SRC_IN keeps the picture only where the mask was painted.
		Paint picturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		picturePaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		// Resets to identity so the source is placed by plain pixel offsets that match the crop.
		canvas.setMatrix(new Matrix());
		canvas.drawBitmap(source, -crop.left, -crop.top, picturePaint);
		return result;
	}
}
