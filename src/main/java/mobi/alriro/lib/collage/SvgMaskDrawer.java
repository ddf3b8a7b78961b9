/*
 * Clips a layout's bitmap to the shape given by the first path element of an SVG file. draw loads
 * the mask on its first call, scales it so its width matches the layout's location rect, and
 * caches it in maskPath. drawScaled and containsPoint only use an already cached path. Both draw
 * methods fill the mask in an offscreen layer and draw the bitmap with SRC_IN so it shows only
 * inside the shape.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.drawable.bitmap.ScaledBitmapDrawable;
import mobi.alriro.lib.collage.core.ImageLayout;
import svg.SvgPathParser;

public class SvgMaskDrawer implements ShapeDrawer {
	/**
	 * The image layout drawn by this drawer.
	 */
	protected ImageLayout layout;
	/** The mask path, instantiated as necessary. */
	protected Path maskPath;
	protected Context context;
	/**
	 * Stays null with the one-argument constructor, which makes loadMaskPath produce an empty
	 * path.
	 */
	protected String maskAssetPath;

	public SvgMaskDrawer(ImageLayout layout) {
		this.layout = layout;
		this.context = layout.getContext();
	}

	public SvgMaskDrawer(ImageLayout layout, String maskAssetPath) {
		this(layout);
		this.maskAssetPath = maskAssetPath;
	}

	/**
	 * Paths containing "online_resource" are read from the file system and others from assets. Any
	 * read or parse failure leaves an empty path. With a null or empty asset path, maskPath is set
	 * to an empty path.
	 */
	private void loadMaskPath() {
		if (this.maskAssetPath == null || this.maskAssetPath.equals("")) {
			maskPath = new Path();
			return;
		}
		Path path = null;
		String svgPath = null;
		InputStream inputStream = null;
		try {
			if (maskAssetPath.contains("online_resource")) {
				inputStream = new FileInputStream(maskAssetPath);
			} else {
				inputStream = context.getAssets().open(maskAssetPath);
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			try {
				// Turns off external entity expansion; if the factory rejects these features,
				// parsing goes on with its defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inputStream);
			// 得到根元素 DOM　对象
			final Element root = doc.getDocumentElement();
			// 解析 svg 文档，获取第一个path的d属性
			NodeList list = root.getElementsByTagName("path");
			// With no path element, item(0) is null and the resulting exception is caught below,
			// leaving svgPath null and the mask empty.
			Node attrD = list.item(0).getAttributes().getNamedItem("d");
			svgPath = attrD.getNodeValue();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the stream is closed whether or not parsing
			// throws.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		SvgPathParser mSVGParser = new SvgPathParser();
		if (svgPath == null || svgPath.length() <= 0) {
			maskPath = new Path();
			return;
		}
		try {
			path = mSVGParser.parsePath(svgPath);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// A ParseException leaves path null, which is replaced by an empty Path just after.
		maskPath = path;
		if (maskPath == null) {
			// 这里处理空指针
			maskPath = new Path();
		}
		// 调整svg 路径大小;
		RectF pathRectF = new RectF();
		maskPath.computeBounds(pathRectF, false);
		RectF rect = new RectF();
		layout.getLocationRect(rect);
		Matrix matrix = new Matrix();
		// Example: a 400-wide layout and a 100-wide path give ratio 4, applied to both axes about
		// the origin. An empty path has width 0, and the float division yields infinity or NaN
		// rather than throwing.
		float ratio = rect.width() / pathRectF.width();
		matrix.setScale(ratio, ratio);
		maskPath.transform(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = layout.getmBitmap();
		// The mask is loaded once and then reused, even if the layout is later resized.
		if (maskPath == null) {
			loadMaskPath();
			Log.e("loadMaskPath", "path=null");
		} else {
			Log.e("loadMaskPath", "path!=null");
		}
		// 去锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// 新建图层,遮罩图片在其中绘制
		int saveCount = canvas.saveLayer(0, 0, layout.getWidth(),
				layout.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		// The path is in view coordinates, with the origin at the layout's top-left.
		canvas.drawPath(maskPath, paint);
		// 用遮罩裁剪图片
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		if (bitmap != null && !bitmap.isRecycled()){
			canvas.drawBitmap(bitmap, layout.getImageMatrix(), mPaint);
		}
		canvas.restoreToCount(saveCount);
		// This tint fills only the mask shape, not the whole canvas.
		if(layout.isAvoid()){//遮罩层
			Paint paint1 = new Paint();
			paint1.setStyle(Paint.Style.FILL);
			paint1.setColor(Color.parseColor("#99B6FA2D"));
			canvas.drawPath(maskPath, paint1);
		}
		if(layout.isMaskColorEnabled()){
			canvas.drawColor(layout.getMaskColor());
		}
	}

	@Override
	public void drawScaled(Canvas canvas, int maxWidth, int maxHeight,
			int screenW, int screenH) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		RectF paddingRect = new RectF();
		layout.getPaddedRect(paddingRect);
		ScreenScaler.getInstance();
		// 具体缩放后的区域大小
		RectF scaledLayoutRect = new RectF(ScreenScaler.scaleCoordinate(
				paddingRect.left, (float) maxWidth, (float) screenW),
				ScreenScaler.scaleCoordinate(paddingRect.top,
						(float) maxHeight, (float) screenH),
				ScreenScaler.scaleCoordinate(paddingRect.right,
						(float) maxWidth, (float) screenW),
				ScreenScaler.scaleCoordinate(paddingRect.bottom,
						(float) maxHeight, (float) screenH));
		ScaledBitmapDrawable bitmapDrawable = (ScaledBitmapDrawable) layout
				.getDrawable();
		if (bitmapDrawable == null) {
			return;
		}
		// 取得当前的图片
		Bitmap mBitmap = layout.getmBitmap();
		if (mBitmap == null || mBitmap.isRecycled()) {
			return;
		}
		Matrix matrix = layout.getImageViewMatrix();
		// Create a new matrix.
		Matrix transform = new Matrix();
		// Set the matrix to the image matrix.
		transform.set(matrix);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		float[] values = null;
		RectF rectF=new RectF();
		rectF.set(scaledLayoutRect);
		if (maskPath != null) {
			RectF pathRectF = new RectF();
			maskPath.computeBounds(pathRectF, false);
			// The cached path is already sized to the layout width; this ratio resizes it to the
			// output rect, for example a 400-wide path into an 800-wide rect gives 2. It is then
			// moved to the rect's top-left.
			float ratio = rectF.width() / pathRectF.width();
			Path rect = new Path(maskPath);
			Matrix matrix2 = new Matrix();
			matrix2.setScale(ratio, ratio);
			matrix2.postTranslate(scaledLayoutRect.left,
					scaledLayoutRect.top);
			rect.transform(matrix2);
			// 在画路径前，先应用变换矩阵
			float scaleRatio = (float) maxWidth / (float) screenW;
			transform.postTranslate(paddingRect.left, paddingRect.top);
			// Scale the matrix to the output size.
			transform.postScale(scaleRatio, scaleRatio);
			// Maps the corners (1,1) and (w-1,h-1) into output space. With an identity image
			// matrix, padding origin (50,20), ratio 2 and a 500x400 bitmap, the box is
			// (102,42)-(1098,838), and the layer is limited to it.
			values = new float[] { 1, 1, mBitmap.getWidth() - 1,
					mBitmap.getHeight() - 1 };
			transform.mapPoints(values);

			// 保存画布图层
			int saveCount = canvas.saveLayer(values[0], values[1], values[2],
					values[3], null, Canvas.ALL_SAVE_FLAG);
			canvas.drawPath(rect, mPaint);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(mBitmap, transform, mPaint);
			// 清除混合模式
			mPaint.setXfermode(null);
			// 恢复画布图层
			canvas.restoreToCount(saveCount);
		}
	}

	/**
	 * Builds a local rect by subtracting the left and top from every edge. For example,
	 * (100,50,500,350) becomes (0,0,400,300). It then tests the point against the cached mask's
	 * region and returns false when no mask is loaded or the point lies outside that rect.
	 */
	public boolean containsPoint(float px, float py) {
		if(maskPath != null){
			RectF viewRect = new RectF();
			layout.getLocationRect(viewRect);
			float minHeight = viewRect.left;
			float minWidth = viewRect.top;
			float maxHeight = viewRect.left;
			float maxWidth = viewRect.top;
			viewRect.left = maxHeight - minHeight;
			viewRect.top = maxWidth - minWidth;
			viewRect.right = viewRect.right - maxHeight;
			viewRect.bottom = viewRect.bottom - minWidth;
			
			Region region = new Region();
			if (maskPath != null) {
				RectF pathRectF = new RectF();
				if(viewRect.contains(px, py)){
					maskPath.computeBounds(pathRectF, true);
					// The region is clipped to the path's bounds, truncated to ints, so only the
					// shape's interior counts.
					region.setPath(maskPath, new Region((int) pathRectF.left, (int) pathRectF.top,
							(int) pathRectF.right, (int) pathRectF.bottom));
				}else{
					return false;
				}
			}
			// The coordinates are truncated toward zero before the test.
			return region.contains((int)px, (int)py);
		}
		return false;
	}
}
