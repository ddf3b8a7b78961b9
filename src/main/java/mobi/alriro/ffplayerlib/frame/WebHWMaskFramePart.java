/*
 * Configures a mask-style frame on top of HWMaskFramePart: border sizes in iniData, no border
 * primitive, eight edge and corner stickers cut from four shared bitmaps, and a background drawn
 * in onPreDraw. The five bitmaps are static and reference-counted by createSum: loadImages loads
 * them only at a count of zero and increments it, and onRelease decrements it and frees them at
 * zero. onPreDraw uses bg and the rect built in createFrameSticker, so both loadImages and
 * createFrameSticker must have run first, and it must not run after the last onRelease.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import util.DensityUtil;

import app.AppContextHolder;

public class WebHWMaskFramePart extends HWMaskFramePart{

	/**
	 * All sizes go through getScreenValue, and loopSpeed is 30 dp converted to pixels; looping and
	 * clipping of the border are off and primitives have no spacing.
	 */
	@Override
	public void iniData() {
		borderRadius = getScreenValue( 0);
		borderPadding = getScreenValue(27);
		primitiveWidth = getScreenValue(34);
		primitiveHeight = getScreenValue(12);

		isLoopBorder = false;
		isClipBorder = false;

		loopSpeed = DensityUtil.toPixels(AppContextHolder.context, 30);
		primitiveSpacing = 0;	
	}

	/**
	 * Returns no border primitive, so the frame's look comes from the stickers and background.
	 */
	@Override
	public BorderPrimitive onCreateBorderPrimitive() {
		return null;
	}

	private static Bitmap bmp1;
	private static Bitmap bmp2;
	private static Bitmap bmp3;
	private static Bitmap bmp4;
	private static Bitmap bg;

	@Override
	public void loadImages() {		
		// Loads only at a count of zero, but the counter is incremented on every call, so each
		// call must be matched by one onRelease.
		if (createSum == 0) {
			bmp1 = getImageFromAssets("frame/hw_2020_1/01.webp");
			bmp2 = getImageFromAssets("frame/hw_2020_1/02.webp");
			bmp3 = getImageFromAssets("frame/hw_2020_1/03.webp");
			bmp4 = getImageFromAssets("frame/hw_2020_1/04.webp");
			bg = getImageFromAssets("frame/hw_2020_1/05.webp");			
		}
		createSum++;
	}

	private Rect rect;

	@Override
	public void createFrameSticker() {
		getScreenValue(11);

		// Eight stickers: bmp1 in all four corners, varied by mirroring and by a -180 rotation on
		// the bottom pair; bmp4 centred at the top, bmp2 centred at the bottom, and bmp3 on both
		// sides, mirrored on the right. Offsets are screen values from the frame edges given by
		// setFatherSize.
		FrameSticker f1 = new FrameSticker();
		f1.setImage(bmp1, getScreenValue(144), getScreenValue(107)).setFatherSize(frameWidth, frameHeight).
		setGravity(Gravity.LEFT | Gravity.TOP, getScreenValue(6), getScreenValue(6)).setMirror(true).
		build();
		frameStickers.add(f1);

		FrameSticker f2 = new FrameSticker();
		f2.setImage(bmp4, getScreenValue(144), getScreenValue(83)).setFatherSize(frameWidth, frameHeight).
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, getScreenValue(14)).build();
		frameStickers.add(f2);

		FrameSticker f3 = new FrameSticker();
		f3.setImage(bmp1, getScreenValue(144), getScreenValue(107)).setFatherSize(frameWidth, frameHeight).
		setGravity(Gravity.RIGHT | Gravity.TOP, getScreenValue(6), getScreenValue(6)).
		build();
		frameStickers.add(f3);

		FrameSticker f4 = new FrameSticker();
		f4.setImage(bmp3, getScreenValue(52), getScreenValue(60)).setFatherSize(frameWidth, frameHeight).
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, getScreenValue(6), 0).setMirror(true).
		build();
		frameStickers.add(f4);

		FrameSticker f5 = new FrameSticker();
		f5.setImage(bmp1, getScreenValue(144), getScreenValue(107)).setFatherSize(frameWidth, frameHeight).
		setGravity(Gravity.RIGHT | Gravity.BOTTOM, getScreenValue(6), getScreenValue(6)).
		setMirror(true).setRotate(-180).
		build();
		frameStickers.add(f5);

		FrameSticker f6 = new FrameSticker();
		f6.setImage(bmp2, getScreenValue(204), getScreenValue(61)).setFatherSize(frameWidth, frameHeight).
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, getScreenValue(6)).
		build();
		frameStickers.add(f6);

		FrameSticker f7 = new FrameSticker();
		f7.setImage(bmp1, getScreenValue(144), getScreenValue(107)).setFatherSize(frameWidth, frameHeight).
		setGravity(Gravity.LEFT | Gravity.BOTTOM, getScreenValue(6), getScreenValue(6))
		.setRotate(-180).
		build();
		frameStickers.add(f7);

		FrameSticker f8 = new FrameSticker();
		f8.setImage(bmp3, getScreenValue(52), getScreenValue(60)).setFatherSize(frameWidth, frameHeight).
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL, getScreenValue(6), 0).
		build();
		frameStickers.add(f8);
		
		// Background target is a square from the origin whose side is the larger of frameWidth and
		// frameHeight: for example, 300 by 500 gives 500 by 500, so bg covers the frame and
		// overflows the shorter side.
		int size =Math.max((int)frameWidth, (int)frameHeight);
		rect=new Rect();
		rect.set(0, 0, size, size);
	}

	protected static int createSum = 0;

	@Override
	public void onRelease() {
		createSum--;
		// At zero the shared bitmaps are handed to releaseBitmaps and nulled, so the next
		// loadImages starts from fresh loads.
		if (createSum == 0) {
			releaseBitmaps(
					bmp1,
					bmp2,
					bmp3,
					bmp4,
					bg

					);

			bmp1 = null;
			bmp2 = null;
			bmp3 = null;
			bmp4 = null;
			bg = null;
		}
	}

	/**
	 * Stretches the whole of bg onto rect; a new source Rect and Paint are created on every call.
	 */
	@Override
	public void onPreDraw(Canvas canvas) {	
		canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), rect, new Paint());
	}

	public WebHWMaskFramePart() {
	}

	public WebHWMaskFramePart(int phoneWidth, long startTime, long endTime,
			float frameWidth, float frameHeight) {
		super(phoneWidth, startTime, endTime, frameWidth, frameHeight);

	}
	
	
	/**
	 * Copies keep path by passing it to the six-argument constructor.
	 */
	@Override
	public FramePart copy() {
		return new WebHWMaskFramePart(phoneWidth, startTime, endTime,
				frameWidth, frameHeight,path);
	}

	@Override
	public FramePart copy(long startTime, long endTime) {
		return new WebHWMaskFramePart(phoneWidth, startTime, endTime,
					frameWidth, frameHeight,path);
	}

	/**
	 * Same as the five-argument constructor but also sets the inherited path field, which the
	 * five-argument one leaves at its default.
	 */
	public WebHWMaskFramePart(int phoneWidth, long startTime, long endTime,
			float frameWidth, float frameHeight,String path) {
		super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
		this.path=path;
	}
}
