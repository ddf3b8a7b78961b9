/*
 * Provides a full-screen overlay for editing one text item. A caller binds a TextDrawer with
 * editText, which focuses the TextFixedView and opens the soft keyboard, and the left and right
 * dot buttons swap the drawer's image decoration. The finish buttons unbind the drawer, hide the
 * keyboard and pass the drawer to the attached InstaTextView, while cancelEdit returns control
 * without that hand-off. onSizeChanged follows the height change the keyboard causes, and
 * setVisibility loads or frees images as the overlay is shown or hidden.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import util.DensityUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.text.Imager;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.instatextview.utils.SelectorImageView;

public class FoodEditTextView extends FrameLayout {
	private InstaTextView instaTextView;
	View rootLayout;

	private TextFixedView editText;
	private TextDrawer curTextDrawer;

	private SelectorImageView finishImage;

	private Handler handler = new Handler();
	private FrameLayout editLayout;

	private InputMethodManager imm;
	/**
	 * True while the keyboard is meant to be open; editText sets it and finishEditText clears it,
	 * and it gates the resize handling in onSizeChanged.
	 */
	private boolean showInputFlag = true;

	private View leftDotBtn, rightDotBtn, finishButton;

	private ImageView leftDotImage, rightDotImage;

	/**
	 * Height from the first onSizeChanged call, taken as the full height with no keyboard; 0 means
	 * not yet recorded.
	 */
	private int topViewHeight = 0;
	/**
	 * Set by the first posted resize that passes the keyboard checks, so that first pass only
	 * records state and never cancels the edit.
	 */
	private boolean onCreateFlag = false;

	public FoodEditTextView(Context context) {
		super(context);
		iniView();
	}

	public FoodEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	public FoodEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniView();
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = inflater.inflate(R.layout.food_edit_text_view, null);
		editLayout = (FrameLayout) rootLayout.findViewById(R.id.edit_layout);

		leftDotBtn = rootLayout.findViewById(R.id.bottom_left_dot);
		rightDotBtn = rootLayout.findViewById(R.id.bottom_right_dot);
		finishButton = rootLayout.findViewById(R.id.bottom_finish);

		// 编辑
		editText = rootLayout.findViewById(R.id.editText1);

		// 图标
		leftDotImage = rootLayout.findViewById(R.id.image_left_dot);
		rightDotImage = rootLayout.findViewById(R.id.image_right_dot);
		finishImage = rootLayout.findViewById(R.id.image_finish);
		finishImage.setImgPath("text/text_ui/tag_ok.png");
		finishImage.setImgPressedPath("text/text_ui/tag_ok_pressed.png");
		finishImage.loadImage();
		finishImage.setTouchFlag(false);

		imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		OnClickListener leftClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing if the left dot is already selected, so repeated taps don't rebuild
				// the decoration.
				if (!leftDotImage.isSelected()) {
					setLeftDotSelected();

					curTextDrawer = editText.getTextDrawer();
					// Previous decorations are cleared first so only one dot drawable is set; the
					// left dot goes in the second slot of setImagerDrawable, the right dot in the
					// fourth.
					curTextDrawer.cleanImagerDrawable();

					Imager.LeftDrawable leftDrawable = new Imager.LeftDrawable(curTextDrawer,
							getResources().getDrawable(R.drawable.shape_dot_white), new RectF(
							(float) -10, (float) -0.5, (float) 0.4, (float) 1));
					curTextDrawer.setImagerDrawable(null, leftDrawable, null, null, null);
					// editText later reads this flag to restore which dot button shows as
					// selected.
					curTextDrawer.setLeftDot(true);
					editText.setTextDrawer(curTextDrawer);
				}
			}
		};
		OnClickListener rightClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!rightDotImage.isSelected()) {
					setRightDotSelected();
					curTextDrawer = editText.getTextDrawer();
					curTextDrawer.cleanImagerDrawable();

					Imager.RightDrawable rightDrawable = new Imager.RightDrawable(curTextDrawer,
							getResources().getDrawable(R.drawable.shape_dot_white), new RectF(
							(float) 10, (float) -0.5, (float) 0.4, (float) 1));
					curTextDrawer.setImagerDrawable(null, null, null, rightDrawable, null);
					curTextDrawer.setLeftDot(false);
					editText.setTextDrawer(curTextDrawer);

				}
			}
		};
		OnClickListener finishClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishEditText(editText.getTextDrawer());
			}
		};
		leftDotBtn.setOnClickListener(leftClick);
		rightDotBtn.setOnClickListener(rightClick);
		finishButton.setOnClickListener(finishClick);
		// The button area and its image share one listener, so a tap on either has the same
		// effect.
		leftDotImage.setOnClickListener(leftClick);
		rightDotImage.setOnClickListener(rightClick);
		finishImage.setOnClickListener(finishClick);

		// 宽·高
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext()));
		editLayout.setLayoutParams(params);
		addView(rootLayout);
	}

	private void setLeftDotSelected() {
		leftDotImage.setSelected(true);
		rightDotImage.setSelected(false);
	}

	private void setRightDotSelected() {
		leftDotImage.setSelected(false);
		rightDotImage.setSelected(true);
	}

	private void showView(final View v) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				v.setVisibility(View.VISIBLE);
			}
		});
	}

	public void cancelEdit() {
		if (instaTextView != null) {
			instaTextView.callFinishEditText();
			instaTextView.cancelEdit();
		}
	}

	public void editText(TextDrawer textDrawer) {
		// A null drawer is ignored entirely, leaving focus, keyboard and dot selection unchanged.
		if (textDrawer != null) {
			editText.setTextDrawer(textDrawer);
			// 得到焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			imm.showSoftInput(editText, 0);
			// Enables the keyboard resize handling in onSizeChanged for this editing session.
			showInputFlag = true;

			editText.setPaintShadowLayer(TextDrawer.SHADOWALIGN.FOODTEXT);

			// Restores the dot button selection from the drawer's own flag, so reopening an item
			// shows the side it was saved with.
			if (editText.getTextDrawer().isLeftDot()) {
				setLeftDotSelected();
			} else {
				setRightDotSelected();
			}
			invalidate();
		}
	}
	public void finishEditText(TextDrawer textDrawer) {
		// 解除当前的绑定
		editText.setTextDrawer(null);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		showInputFlag = false;

		instaTextView.finishEditText(textDrawer);
		if (instaTextView != null) {
			instaTextView.callFinishEditText();
		}
	}
	public InstaTextView getInstaTextView() {
		return instaTextView;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		// Only the first call records a height; later keyboard-driven changes are measured against
		// it.
		if (topViewHeight == 0) {
			topViewHeight = h;
		}
		// Posted so the layout params change runs after this layout callback returns rather than
		// during it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (imm != null && showInputFlag && imm.isActive()) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
					editLayout.setLayoutParams(params);

					// Example: first height 1920 gives topViewHeight 1920; the keyboard shrinks h
					// to 1100, offset 820, so editing continues; the keyboard closes, h returns to
					// 1920, offset 0, and cancelEdit runs if the view is visible.
					int offset = topViewHeight - h;
					if (onCreateFlag && getVisibility() == View.VISIBLE && offset == 0) {
						cancelEdit();
					}
					if (!onCreateFlag) {
						onCreateFlag = true;
					}
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true whatever super returns, so every touch is consumed here and not passed to
		// views underneath.
		super.onTouchEvent(event);
		return true;
	}

	public void releaseImage(ImageView iv) {
		if (iv != null) {
			// Expects the image view to hold a BitmapDrawable.
			BitmapDrawable b = (BitmapDrawable) iv.getDrawable();
			if (b != null) {
				iv.setBackgroundResource(0);
				b.setCallback(null);
				Bitmap bm = b.getBitmap();
				// Recycling frees the pixel memory; the image is then cleared so the view no
				// longer draws the recycled bitmap.
				if(bm != null && !bm.isRecycled())
					bm.recycle();
				iv.setImageBitmap(null);
			}
			// Requested even when the view had no drawable.
			System.gc();
		}
	}

	public void setInstaTextView(InstaTextView ins) {
		instaTextView = ins;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only VISIBLE and INVISIBLE are handled; GONE neither loads nor frees images.
		if(visibility == VISIBLE){
			editText.loadImage();
		}else if(visibility == INVISIBLE){
			editText.dispose();
			finishImage.releaseImage();
		}
	}

}
