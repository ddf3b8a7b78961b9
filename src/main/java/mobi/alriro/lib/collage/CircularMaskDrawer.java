/*
 * Draws an ImageLayout's bitmap clipped to a circle centred in the layout, either on screen (draw)
 * or into an output canvas of another size (drawScaled). Both methods open an offscreen layer and
 * fill a shape there as the destination. They then draw the bitmap with SRC_IN so only pixels
 * under that shape survive, and restore the layer. The circle's radius is half the shorter side.
 * In free-move mode the circle is intersected with the bitmap's transformed rectangle, so the mask
 * never extends past the image.
 */
package mobi.alriro.lib.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import app.drawable.bitmap.ScaledBitmapDrawable;
import mobi.alriro.lib.collage.core.ImageLayout;

public class CircularMaskDrawer implements ShapeDrawer {
	/**
	 * The image layout drawn by this drawer.
	 */
	private ImageLayout layout;

	public CircularMaskDrawer(ImageLayout layout) {
		this.layout = layout;
		

	}
	
	@Override
	public void draw(Canvas canvas) {
		Log.e("drawInView", "CircularDrawExecutor");
		Bitmap bitmap=layout.getmBitmap();
		Path imagePath = new Path();
		Path maskPath = new Path();
		RectF rect = new RectF();
		Path intersectionPath = new Path();
		Matrix matrix = layout.getImageMatrix();
		float[] values = new float[9];
		// Indices 0 and 4 of the 3x3 matrix are the x and y scale, and indices 2 and 5 are the x
		// and y translation.
		matrix.getValues(values);
		int maxWidth, maxHeight;
		if (bitmap != null && !bitmap.isRecycled()) {
			//取比例过后的图片宽高
			maxHeight = (int) (bitmap.getHeight() * values[4]);
			// Example: an 800x600 bitmap at scale 0.5 gives a 400x300 rect at the origin; the
			// translation is added only when the path is copied into intersectionPath.
			maxWidth = (int) (bitmap.getWidth() * values[0]);

			// Add the image to the image path.
			rect.set(0, 0, maxWidth, maxHeight);
			imagePath.addRect(rect, Path.Direction.CCW);
			Log.e("drawInView", "scaleX=" + values[0] + "-----scaleY="
					+ values[4] + "-----width=" + bitmap.getWidth()
					+ "-----height=" + bitmap.getHeight()
					+ "imageLayout.getWidth()=" + layout.getWidth()
					+ "-----imageLayout.getHeight()=" + layout.getHeight()
					+ "-----maxWidth+=" + maxWidth + "------maxHeight="
					+ maxHeight);
		}
		
		
		//保存当前画布层
				int saveCount = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null, Canvas.ALL_SAVE_FLAG);
				// The layer saved just above spans the layout's size, so the white fill and the
				// SRC_IN blend stay confined to it until restoreToCount.
				Paint mPaint = new Paint();
				mPaint.setColor(Color.WHITE);
				mPaint.setStyle(Paint.Style.FILL);
				// getWidth() and getHeight() are ints, so the halves truncate: a 301x200 layout
				// gives centre (150, 100) and radius 100.
				maskPath.addCircle(layout.getWidth() / 2, layout.getHeight() / 2, (layout.getWidth() > layout.getHeight() ? layout.getHeight() : layout.getWidth()) / 2, Path.Direction.CCW);
				if(layout.isFreeMove()){
					float dx = 0;
					float dy = 0;
					// The offsets to draw the image (cropped) with.
					if (layout.isFreeMove()) {
						dx = values[2];
						dy = values[5];
					}
					Log.e("drawInView", "dx="+dx+"-------dy="+dy);
					// Offsetting by the matrix translation places the image rect exactly where
					// drawBitmap will put the scaled bitmap.
					intersectionPath.addPath(imagePath, dx, dy);
					intersectionPath.op(maskPath, Path.Op.INTERSECT);
					canvas.drawPath(intersectionPath, mPaint);
				} else{
					canvas.drawPath(maskPath, mPaint);
				}
				
				
				//设置混合模式
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				
				// When the bitmap is null or recycled nothing is blended, and the white shape
				// stays visible as drawn.
				if (bitmap != null && !bitmap.isRecycled())
					canvas.drawBitmap(bitmap, matrix, mPaint);
				//清除混合模式
				mPaint.setXfermode(null);
				//还原画布层
				canvas.restoreToCount(saveCount);
				// These overlays come after the layer is restored, so they cover the whole canvas,
				// not just the circle.
				if (layout.isAvoid()) {
					canvas.drawColor(Color.parseColor("#99000000"));
				}
				if(layout.isMaskColorEnabled()){
					canvas.drawColor(layout.getMaskColor());
				}


	}
	
	/**
	 * The padded rect is mapped from screen to output space with separate x and y ratios; for
	 * example, screenW 1080 and maxWidth 2160 turn a left edge of 100 into 200. It returns without
	 * drawing if the drawable or its bitmap is missing.
	 */
	@Override
	public void drawScaled(Canvas canvas, int maxWidth, int maxHeight, int screenW, int screenH) {
		RectF paddingRect = new RectF();
		Path mPath = new Path();
		Path imagePath = new Path();
		RectF rect = new RectF();
		layout.getPaddedRect(paddingRect);
		ScreenScaler.getInstance();
		RectF scaledLayoutRect = new RectF(
				ScreenScaler.scaleCoordinate(paddingRect.left, maxWidth, (float)screenW),
				ScreenScaler.scaleCoordinate(paddingRect.top, maxHeight, (float)screenH),
				ScreenScaler.scaleCoordinate(paddingRect.right, maxWidth, (float)screenW), 
				ScreenScaler.scaleCoordinate(paddingRect.bottom, maxHeight, (float)screenH));
		ScaledBitmapDrawable bitmapDrawable = (ScaledBitmapDrawable) layout.getDrawable();
		if (bitmapDrawable == null) {
			return;
		}

		// 取得当前的图片
		Bitmap mBitmap = bitmapDrawable.getBitmap();
		if (mBitmap == null || mBitmap.isRecycled()) {
			return;
		}
		
		// Get the image matrix for drawing the image.
		Matrix matrix = layout.getImageViewMatrix();
		// Create a new matrix.
		Matrix transform = new Matrix();
		// Set the matrix to the image matrix.
		transform.set(matrix);
		
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLUE);
		mPaint.setStyle(Paint.Style.FILL);
		
		int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),
				canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		
		// Translating before scaling means the padding offset is scaled to output size along with
		// the image.
		transform.postTranslate(paddingRect.left, paddingRect.top);  
		// Scale the matrix to the output size.
		transform.postScale((float) maxWidth / screenW, (float) maxHeight / screenH);
		
		float[] values = new float[9];
		transform.getValues(values);
		float maxWidth2, maxHeight2;
		// 取比例过后的图片宽高
		maxHeight2 = (int) (mBitmap.getHeight() * values[4]);
		maxWidth2 = (int) (mBitmap.getWidth() * values[0]);
		// Add the image to the image path.
		rect.set(0, 0, maxWidth2, maxHeight2);
		imagePath.addRect(rect, Path.Direction.CCW);
		
		mPath.addCircle(scaledLayoutRect.left + scaledLayoutRect.width()/2,scaledLayoutRect.top + scaledLayoutRect.height()/2,
				(scaledLayoutRect.width() > scaledLayoutRect.height() ? scaledLayoutRect.height() : scaledLayoutRect.width()) / 2, Path.Direction.CCW);
		Path intersectionPath = new Path();
		// After the post-operations, values[2] and values[5] hold the image's offset in output
		// coordinates.
		intersectionPath.addPath(imagePath, values[2], values[5]);
		intersectionPath.op(mPath, Path.Op.INTERSECT);
		
		// The blue fill only serves as destination alpha; SRC_IN replaces its colour with the
		// bitmap's wherever the bitmap is drawn.
		canvas.drawPath(intersectionPath, mPaint);
		
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(mBitmap, transform, mPaint);
		
		
		// Unlike draw, no avoid or mask-colour overlay is applied here.
		canvas.restoreToCount(saveCount);
	}

}
