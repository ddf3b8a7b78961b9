/*
 * An ImageView that switches between a normal and a pressed image on touch and on selection. Each
 * image comes from a raw resource id or an asset path. When both are set, the id wins, and 0 or
 * null means unset. The setters only store the sources; images load only when loadImage,
 * setSelected or a touch asks for them.
 */
package mobi.alriro.lib.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

public class SelectorImageView extends ImageView {

	/**
	 * When false, onTouchEvent consumes nothing, so there is no pressed image and no click.
	 */
	private boolean touchFlag = true;

	private int imgID,imgPressedID;

	private String imgPath,imgPressedPath;

	/**
	 * Held here rather than in View, so clicks fire from onTouchEvent on ACTION_UP instead of
	 * through View's own click handling.
	 */
	private OnClickListener onClickListener;

	public SelectorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();

	}

	private void iniView() {
	}

	private void laodSelectorImage() {
		if(imgID != 0){
			loadSelectorImagefromID(imgID);
			return;
		}
		if(imgPath != null) {
			loadSelectorImagefromPath(imgPath);
		}
	}

	/**
	 * Decodes the raw resource as ARGB_8888. If decoding returns null, the current image stays.
	 */
	private void loadSelectorImagefromID(int ID) {
		releaseImage();

		if (ID ==0 ){
			return;
		}
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = getResources().openRawResource(ID);
		if (is != null) {
			bitmap = BitmapFactory.decodeStream(is, null, opt);
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(bitmap != null){
			setImageBitmap(bitmap);
		}
	}

	/**
	 * Opens the path from the app's assets. A failure to open or decode is printed and leaves the
	 * current image in place.
	 */
	private void loadSelectorImagefromPath(String path) {
		releaseImage();
		if(path == null) {
			return ;
		}
		try {
			Bitmap bitmap = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// 获取资源图片
			InputStream is = getResources().getAssets().open(path);
			if (is != null) {
				bitmap = BitmapFactory.decodeStream(is, null, opt);
				is.close();
			}
			if(bitmap != null){
				setImageBitmap(bitmap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int getImgID() {
		return imgID;
	}

	public String getImgPath() {
		return imgPath;
	}

	public int getImgPressedID() {
		return imgPressedID;
	}

	public String getImgPressedPath() {
		return imgPressedPath;
	}

	public boolean isTouchFlag() {
		return touchFlag;
	}

	public void laodSelectorImagePressed() {
		if(imgPressedID != 0)
			loadSelectorImagefromID(imgPressedID);
		else {
			if (imgPressedPath != null) {
				loadSelectorImagefromPath(imgPressedPath);
			}
		}
	}

	public void loadImage() {
		laodSelectorImage();
	}

	public void releaseImage() {
	}

	/**
	 * Down shows the pressed image. Up fires the listener, then restores the normal image unless
	 * the view is selected, so a selected view keeps its pressed look. Both return true; any other
	 * action falls through and returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchFlag) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				laodSelectorImagePressed();
				return true;
			}
			case MotionEvent.ACTION_UP:{
				if (onClickListener != null){
					onClickListener.onClick(this);
				}
				if (!isSelected()) {
					laodSelectorImage();
				}

			}
				return true;
			}
		}
		return false;
	}

	public void setImgID(int imgID) {
		this.imgID = imgID;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setImgPressedID(int imgPressedID) {
		this.imgPressedID = imgPressedID;
	}

	public void setImgPressedPath(String imgPressedPath) {
		this.imgPressedPath = imgPressedPath;
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}


	/**
	 * Keeps the image in step with the selected state: selected shows the pressed image,
	 * unselected shows the normal one.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		if (selected) {
			laodSelectorImagePressed();
		} else {
			laodSelectorImage();
		}
	}

	public void setTouchFlag(boolean touchFlag) {
		this.touchFlag = touchFlag;
	}

}
