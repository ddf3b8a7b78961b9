/*
 * Base class for timed frame overlays: each part holds a start and end time, a frame size and an
 * optional bitmap, draws only inside its time range, and can be moved, split, cloned, saved and
 * restored. Two parallel if-chains map FramePartType values to concrete subclasses and back.
 * createMemento records the type, so CreateFramePartFromType can rebuild the matching subclass
 * before restoreFromMemento refills its fields. Subclasses supply both copy methods, and
 * splitByTime and clone build on them.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.AppContextHolder;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.mementos.FramePartType;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 边框组件
 */
public abstract class FramePart  implements PartInterface, ObjectOriginator {
	protected Bitmap frameBmp;
	protected Paint mPaint;
	protected long startTime, endTime;
	protected float frameWidth, frameHeight;
	protected int phoneWidth;
	protected String path = "";

	public FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
		this.phoneWidth = phoneWidth;
		this.startTime = startTime;
		this.endTime = endTime;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		initPaint();
	}
	/**
	 * Returns null for any type not listed, so code restoring a memento must handle a missing
	 * part. The GIF, monochrome GIF, drop GIF and love parts are built with the context held by
	 * AppContextHolder.
	 */
	public static FramePart CreateFramePartFromType(FramePartType type){
			if(type== FramePartType.RAIN_FRAME){
				return new RainFramePart();
			}
			if(type==FramePartType.STAR_FRAME){
				return new StarFramePart();
			}
			if(type==FramePartType.LIGHT_FRAME){
				return new LightFramePart();
			}
			if(type==FramePartType.HAT_FRAME){
				return new HatFramePart();
			}
			if(type==FramePartType.MOM_FRAME){
				return new MOMFramePart();
			}
		if(type==FramePartType.GIF_FRAME){
			return new GifFramePart(AppContextHolder.context);
		}

		if(type==FramePartType.MONOCH_GIF_FRAME){
			return new MonochGifFramePart(AppContextHolder.context);
		}

		if(type==FramePartType.DROP_GIF_FRAME){
			return new DropGifFramePart(AppContextHolder.context);
		}

		if(type==FramePartType.RAINBOW_BIG_FRAME){
			return new RainbowBIgFramePart();
		}
		if(type==FramePartType.RAIN_BOW_SMALL_FRAME){
			return new RainbowSmallFramePart();
		}

		if(type==FramePartType.WATER_FRAME){
			return new WaterFramePart();
		}

		if(type==FramePartType.LOVIE_FRAME){
			return new LoveFramePart(AppContextHolder.context);
		}

		if(type==FramePartType.CLOSE_SCREEN){
			return new CloseScreenFramePart();
		}
		if(type==FramePartType.FILM_SCREEN){
			return new FilmScreenFramePart();
		}
		if(type==FramePartType.CLOSE2_SCREEN){
			return new Close2ScreenFramePart();
		}
		if(type==FramePartType.OPEN_SCREEN){
			return new OpenScreenFramePart();
		}
		if(type==FramePartType.OPEN2_SCREEN){
			return new Open2ScreenFramePart();
		}
		if(type==FramePartType.HALLOWEEN_02){
			return new BatHWMaskFramePart();
		}
		if(type==FramePartType.HALLOWEEN_04){
			return new SpiderHWMaskFramePart();
		}
		if(type==FramePartType.EASTER02){
			return new Easter02FramePart();
		}
		if(type==FramePartType.EASTER03){
			return new Easter03FramePart();
		}
		if(type==FramePartType.EASTER04){
			return new Easter04FramePart();
		}
		if(type==FramePartType.EASTER05){
			return new Easter05FramePart();
		}

		if(type==FramePartType.TKS_DIAGONAF){
			return new TksDiagonafFlowerFramePart();
		}


		return null;
	}


	/**
	 * Creates the single Paint once in the constructor; every draw call reuses it.
	 */
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	public boolean contains(long time) {
		// Both ends are inclusive, so a part from 0 to 1000 still contains 1000.
		return startTime <= time && time <= endTime;
	}

	public void draw(Canvas canvas, long frameTime) {
		// Uses the same inclusive test as contains.
		if (startTime <= frameTime && frameTime <= endTime) {

			if (frameBmp != null && !frameBmp.isRecycled()){

				int left,right,top,bottom;
				// When the bitmap is larger than the frame in one dimension, the centred band of
				// frame size is cut out; otherwise the whole dimension is used. For a 1200x800
				// bitmap in a 1080x1920 frame: left = 60, right = 1140, top = 0, bottom = 800.
				if(frameBmp.getWidth()>frameWidth){
					left = (int) (frameBmp.getWidth()-frameWidth)/2;
					right = left  + (int)frameWidth;
				}else{
					left = 0;
					right = frameBmp.getWidth();
				}
				if(frameBmp.getHeight()>frameHeight){
					top = (int) (frameBmp.getHeight()-frameHeight)/2;
					bottom = top + (int)frameHeight;
				}else{
					top = 0;
					bottom = frameBmp.getHeight();
				}

				Rect source = new Rect(left,top,right,bottom);
				// The source rectangle is stretched over the whole canvas, so its aspect ratio is
				// kept only when it matches the canvas shape.
				RectF target = new RectF(0,0, canvas.getWidth(), canvas.getHeight());

				canvas.drawBitmap(frameBmp,source,target, mPaint);
			}
		}
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	public Bitmap getFrameBmp() {
		return frameBmp;
	}
	/**
	 * This is the reverse of CreateFramePartFromType and matches the exact class, so a subclass of
	 * a listed class, or any unlisted class, yields null. createMemento uses it to tag the
	 * memento.
	 */
	public FramePartType getFramePartType(Class className){
		if(className==RainFramePart.class){
			return FramePartType.RAIN_FRAME;
		}
		if(className==StarFramePart.class){
			return FramePartType.STAR_FRAME;
		}
		if(className==LightFramePart.class){
			return FramePartType.LIGHT_FRAME;
		}
		if(className==HatFramePart.class){
			return FramePartType.HAT_FRAME;
		}
		if(className==MOMFramePart.class){
			return FramePartType.MOM_FRAME;
		}
		if(className==RainbowBIgFramePart.class){
			return FramePartType.RAINBOW_BIG_FRAME;
		}
		if(className==RainbowSmallFramePart.class){
			return FramePartType.RAIN_BOW_SMALL_FRAME;
		}

		if(className==WaterFramePart.class){
			return FramePartType.WATER_FRAME;
		}

		if(className==LoveFramePart.class){
			return FramePartType.LOVIE_FRAME;
		}

		if(className==CloseScreenFramePart.class){
			return FramePartType.CLOSE_SCREEN;
		}

		if(className==FilmScreenFramePart.class){
			return FramePartType.FILM_SCREEN;
		}

		if(className==Close2ScreenFramePart.class){
			return FramePartType.CLOSE2_SCREEN;
		}

		if(className==OpenScreenFramePart.class){
			return FramePartType.OPEN_SCREEN;
		}
		if(className==Open2ScreenFramePart.class){
			return FramePartType.OPEN2_SCREEN;
		}

		if(className==BatHWMaskFramePart.class){
			return FramePartType.HALLOWEEN_02;
		}
		if(className==SpiderHWMaskFramePart.class){
			return FramePartType.HALLOWEEN_04;
		}
		if(className==GhostHWMaskFramePart.class){
			return FramePartType.HALLOWEEN_10;
		}

		if(className==Easter02FramePart.class){
			return FramePartType.EASTER02;
		}
		if(className==Easter03FramePart.class){
			return FramePartType.EASTER03;
		}
		if(className==Easter04FramePart.class){
			return FramePartType.EASTER04;
		}
		if(className==Easter05FramePart.class){
			return FramePartType.EASTER05;
		}

		if(className==TksDiagonafFlowerFramePart.class){
			return FramePartType.TKS_DIAGONAF;
		}

		return null;
	}
	/**
	 * When isSmallScreen is set, the asset is decoded with sample factor 2.
	 */
	public Bitmap getImageFromAssets(String fileName) {
		// Otherwise the asset loads at full size. Both paths read the context from
		// AppContextHolder, which must already be set.
		if(AppContextHolder.isSmallScreen){
			return BitmapUtils.loadSampledAssetBitmap(AppContextHolder.context.getResources(), fileName,2);
		}
		return BitmapUtils.loadAssetBitmap(AppContextHolder.context.getResources(), fileName);
	}

	public String getPath() {
		return path;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void move(long time) {
		// Shifts both ends by the same amount, so the length is kept. A negative time moves the
		// part earlier, and no bound is applied.
		setStartTime(startTime + time);
		setEndTime(endTime + time);
	}

	public void release() {
		// Recycles whatever bitmap was given through setFrameBmp, so a bitmap that other code
		// still draws must not be set here.
		if (frameBmp != null && !frameBmp.isRecycled()) {
			frameBmp.recycle();
		}
		frameBmp = null;
	}

	@Override
	public void restoreFromMemento(ObjectMemento memento) {
		// Any other memento type is ignored and leaves the part unchanged. The times go through
		// the setters, so subclass overrides of those setters also run.
		if ((memento instanceof FramePartMemento)) {
			FramePartMemento framePartMemento = (FramePartMemento) memento;
			phoneWidth = framePartMemento.getPhoneWidth();
			this.setStartTime( framePartMemento.getStartTime());
			this.setEndTime(framePartMemento.getEndTime());
			frameWidth = framePartMemento.getFrameWidth();
			frameHeight = framePartMemento.getFrameHeight();
			path = framePartMemento.getPath();
		}
	}

	@Override
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFrameBmp(Bitmap frameBmp) {
		this.frameBmp = frameBmp;
	}

	public void setFrameHeight(float frameHeight) {
		this.frameHeight = frameHeight;
	}

	public void setFrameSize(float width, float height) {
		setFrameWidth(width);
		setFrameHeight(height);
	}

	public void setFrameWidth(float frameWidth) {
		this.frameWidth = frameWidth;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void setStartTime(long time) {
		startTime = time;
	}

	@Override
	public PartInterface splitByTime(long time) {
		PartInterface newPart = null;
		// The bounds are strict, so splitting exactly at start or end returns null and changes
		// nothing. A 0..1000 part split at 400 becomes 0..400, and the new part covers 401..1000,
		// so no instant belongs to both.
		if (startTime < time && time < endTime) {
			newPart = copy(time + 1, endTime);
			setEndTime(time);
		}
		return newPart;
	}

	@Override
	public String toString() {
		return "FramePart{" + "startTime=" + startTime + ", endTime="
				+ endTime + '}';
	}

	public abstract FramePart copy();
	public abstract FramePart copy(long startTime,long endTime);

	@Override
	public long getOriginatorMark() {
		return 0;
	}

	@Override
	public PartInterface clone() {
		// Setting the path after copy keeps it even for subclasses whose copy does not pass it.
		FramePart part = copy();
		part.setPath(path);
		return part;
	}

	@Override
	public FramePartMemento createMemento() {
		FramePartMemento memento = new FramePartMemento();
		memento.setStartTime(startTime);
		memento.setEndTime(endTime);
		memento.setFrameWidth(frameWidth);
		memento.setFrameHeight(frameHeight);
		memento.setPhoneWidth(phoneWidth);
		memento.setPath(path);
		// The type comes from getFramePartType and is null for any class it does not list.
		memento.setFramePartType(getFramePartType(getClass()));
		return memento;
	}
}
