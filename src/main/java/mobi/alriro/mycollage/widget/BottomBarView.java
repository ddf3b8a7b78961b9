/*
 * Builds the collage editor's bottom toolbar from a layout resource, as a row that scrolls
 * sideways, and reports each tool tap to a single BottomBarListener as a BottomBarBtns value. The
 * constructor inflates the layout and sizes the row to ten buttons, each one 5.5th of the screen
 * width. It then wires a click handler for each button and hides any red badge whose stored marker
 * already matches. Tab-like buttons clear every other selection before selecting themselves, while
 * sticker, font and shadow taps leave the selection alone. Taps do nothing until
 * setBottomBarListener has been called, and onSizeChanged re-applies the row width.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import utils.SettingsStore;
import util.DensityUtil;

import mobi.alriro.mycollage.R;

public class BottomBarView extends FrameLayout {

	private Handler handler = new Handler();
	/**
	 * Static, so the scroll hint in onSizeChanged plays for the first instance that gets sized and
	 * never again for any later bar in the same process.
	 */
	private static boolean isScroll = true;

	public enum BottomBarBtns {
		BLUR, FONT, TEMPLATE, STICKER, SHADOW, FILTER, ADJUST, FRAME, FX, MAGAZINE,
	}

	private View blurBtn;
	private View fontBtn;
	private View templateBtn; // 模版
	private View fliterBtn; // 滤镜
	private View frameBtn; // 边框
	private View stickerBtn; // 贴图
	private View fxBtn; // 特效
	private View adjustBtn; // 调节
	private View shadowBtn; // 阴影
	private View buttonsLayout; // 底部控件的总布局
	private View magazineBtn; // 杂志

	/**
	 * Recomputed by hideMagazine and showMagazine; onSizeChanged compares it with the screen width
	 * to choose the row width.
	 */
	private int buttonWidth; // 底部按钮总宽度像素；
	private HorizontalScrollView bottomScroll;

	private BottomBarListener bottomBarListener;

	/**
	 * Static, so the shadow toggle outlives any one bar: the constructor and showAdjustBtn read it
	 * to choose the shadow icon, and setShadowImage and the shadow click write it.
	 */
	public static boolean ShadowSelected = false;

	private ImageView shadowImage;

	private ImageView imgTune; // 调节

	private ImageView imgFrame; // 背景
	/**
	 * Each badge key pairs with a marker value; once the value stored under the key equals the
	 * marker, that badge is hidden on every later construction.
	 */
	private static final String BG_KEY = "btn_bg";
	private static final int BG_KEY_CODE = 74;
	private static final String STICKER_KEY = "btn_sticker";
	private static final int STICKER_KEY_CODE = 65;

	public BottomBarView(Context context) {
		super(context);
		iniView();
	}

	/**
	 * Gives all ten buttons the same width, the screen width divided by 5.5, so about five and a
	 * half fit on screen and the rest scroll; at 1080 px each is 196 px. Must run after iniView
	 * has looked up every button field.
	 */
	private void BottomBarWhith() {

		int whith = (int) (DensityUtil.getScreenWidth(getContext()) / 5.5);

		blurBtn.getLayoutParams().width = whith;
		stickerBtn.getLayoutParams().width = whith;
		templateBtn.getLayoutParams().width = whith;
		fontBtn.getLayoutParams().width = whith;
		shadowBtn.getLayoutParams().width = whith;
		frameBtn.getLayoutParams().width = whith;
		fliterBtn.getLayoutParams().width = whith;
		adjustBtn.getLayoutParams().width = whith;
		fxBtn.getLayoutParams().width = whith;
		magazineBtn.getLayoutParams().width = whith;
	}

	@SuppressWarnings("deprecation")
	private void iniView() {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_bottom_bar, this, true);

		// The product is taken before truncating, so 1080 px yields 1963 rather than ten times
		// 196.
		buttonWidth = (int) ((DensityUtil.getScreenWidth(getContext()) / 5.5) * 10);

		bottomScroll = (HorizontalScrollView) findViewById(R.id.bottom_bar_scroll);
		bottomScroll.setMinimumWidth(buttonWidth);
		buttonsLayout = findViewById(R.id.bottom_root_layout);
		buttonsLayout.setMinimumWidth(buttonWidth);
		imgTune = (ImageView) findViewById(R.id.Img_adjust);
		imgFrame = (ImageView) findViewById(R.id.btn_blur_img);
		// Badge state is read before any button is wired, so a badge dismissed in an earlier
		// session starts hidden.
		int stickertag = SettingsStore.getInt(getContext(), "Tag", STICKER_KEY);
		if (stickertag == STICKER_KEY_CODE) {
			findViewById(R.id.btn_sticker_red).setVisibility(View.GONE);
		}
		int bgtag = SettingsStore.getInt(getContext(), "Tag", BG_KEY);
		if (bgtag == BG_KEY_CODE) {
			findViewById(R.id.btn_bg_red).setVisibility(View.GONE);
		}
		blurBtn = findViewById(R.id.btn_blur);
		blurBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					bottomBarListener.onClick(BottomBarBtns.BLUR);
					// hideAllButton has just cleared this flag, so the toggle always ends
					// selected; a second tap keeps the tab selected rather than deselecting it.
					blurBtn.setSelected(!blurBtn.isSelected());
					// Stores the marker, then reads it back; the badge is hidden only when the
					// read matches.
					SettingsStore.putInt(getContext(), "Tag", BG_KEY, BG_KEY_CODE);
					if (SettingsStore.getInt(getContext(), "Tag", BG_KEY) == BG_KEY_CODE) {
						findViewById(R.id.btn_bg_red).setVisibility(View.GONE);
					}
				}
			}
		});

		magazineBtn = findViewById(R.id.btn_magazine);
		magazineBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					bottomBarListener.onClick(BottomBarBtns.MAGAZINE);
					magazineBtn.setSelected(!magazineBtn.isSelected());
				}
			}
		});

		stickerBtn = findViewById(R.id.btn_sticker);
		stickerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No hideAllButton or setSelected here, unlike the tab buttons, so the current tab
				// highlight stays where it is.
				if (bottomBarListener != null) {
					bottomBarListener.onClick(BottomBarBtns.STICKER);
					SettingsStore.putInt(getContext(), "Tag", STICKER_KEY, STICKER_KEY_CODE);
					if (SettingsStore.getInt(getContext(), "Tag", STICKER_KEY) == STICKER_KEY_CODE) {
						findViewById(R.id.btn_sticker_red).setVisibility(View.GONE);
					}
				}
			}
		});
		templateBtn = findViewById(R.id.btn_template);
		templateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					bottomBarListener.onClick(BottomBarBtns.TEMPLATE);
					templateBtn.setSelected(!templateBtn.isSelected());
				}
			}
		});

		// Template is the tab highlighted when the bar first appears.
		templateBtn.setSelected(true);

		fontBtn = findViewById(R.id.btn_font);
		fontBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					bottomBarListener.onClick(BottomBarBtns.FONT);
				}
			}
		});

		adjustBtn = findViewById(R.id.btn_adjust);
		adjustBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					bottomBarListener.onClick(BottomBarBtns.ADJUST);
					adjustBtn.setSelected(!adjustBtn.isSelected());
				}
			}
		});

		fliterBtn = findViewById(R.id.btn_filter);
		fliterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					bottomBarListener.onClick(BottomBarBtns.FILTER);
					fliterBtn.setSelected(!fliterBtn.isSelected());
				}
			}
		});

		frameBtn = findViewById(R.id.btn_frame);
		frameBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					bottomBarListener.onClick(BottomBarBtns.FRAME);
					frameBtn.setSelected(!frameBtn.isSelected());
				}
			}
		});

		fxBtn = findViewById(R.id.btn_fx);
		fxBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomBarListener != null) {
					hideAllButton();
					bottomBarListener.onClick(BottomBarBtns.FX);
					fxBtn.setSelected(!fxBtn.isSelected());
				}
			}
		});

		shadowBtn = findViewById(R.id.btn_shadow);
		// shadowListener is a field initialiser, which runs before the constructor body calls
		// iniView, so it is already set here.
		shadowBtn.setOnClickListener(shadowListener);
		shadowImage = (ImageView) findViewById(R.id.btn_shadow_img);

		if (ShadowSelected) {
			shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
		}

		// A row wider than the screen is given its full width, and each button gets a fixed width
		// so the row scrolls; otherwise the row just fills the screen.
		if (DensityUtil.getScreenWidth(getContext()) < buttonWidth) {
			buttonsLayout.getLayoutParams().width = buttonWidth;
			buttonsLayout.requestLayout();
			BottomBarWhith();
		} else {
			buttonsLayout.getLayoutParams().width = DensityUtil.getScreenWidth(getContext());
			buttonsLayout.requestLayout();
		}
	}

	private OnClickListener shadowListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (bottomBarListener != null) {

				// The shared flag flips before the listener is notified, so the SHADOW handler
				// already sees the new state in ShadowSelected.
				ShadowSelected = !ShadowSelected;
				if (ShadowSelected) {
					shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
				} else {
					shadowImage.setImageResource(R.mipmap.img_shadow);
				}

				bottomBarListener.onClick(BottomBarBtns.SHADOW);
			}
		}
	};

	public void hideMagazine() {
		// Nine buttons of screen / 5.5 each: 1080 px gives 1767 px, while showMagazine gives
		// 1963 for ten. Only minimum widths change here; the layout width
		// follows on the next onSizeChanged.
		buttonWidth = (int) ((DensityUtil.getScreenWidth(getContext()) / 5.5) * 9);

		bottomScroll.setMinimumWidth(buttonWidth);
		buttonsLayout.setMinimumWidth(buttonWidth);

		magazineBtn.setVisibility(View.GONE);
	}

	public void showMagazine() {
		buttonWidth = (int) ((DensityUtil.getScreenWidth(getContext()) / 5.5) * 10);

		bottomScroll.setMinimumWidth(buttonWidth);
		buttonsLayout.setMinimumWidth(buttonWidth);

		magazineBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the seven tab buttons; sticker, font and shadow are left out because they never show
	 * a selected state in this class.
	 */
	private void hideAllButton() {
		templateBtn.setSelected(false);
		blurBtn.setSelected(false);
		frameBtn.setSelected(false);
		fliterBtn.setSelected(false);
		adjustBtn.setSelected(false);
		fxBtn.setSelected(false);
		magazineBtn.setSelected(false);
	}

	/**
	 * Re-enables the shadow, adjust and background buttons and restores their normal icons, with
	 * the shadow icon following ShadowSelected; counterpart of disappearAdjustBtn.
	 */
	public void showAdjustBtn() {

		shadowBtn.setClickable(true);
		adjustBtn.setClickable(true);
		if (ShadowSelected) {
			shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
		} else {
			shadowImage.setImageResource(R.mipmap.img_shadow);
		}
		imgTune.setImageResource(R.drawable.btn_collage_adjust_selector);
		blurBtn.setClickable(true);
		imgFrame.setImageResource(R.drawable.btn_collage_bg_selector);

	}

	/**
	 * Makes the three buttons ignore taps and swaps in their "none" icons; selection flags and
	 * ShadowSelected are left untouched.
	 */
	public void disappearAdjustBtn() {

		shadowBtn.setClickable(false);
		adjustBtn.setClickable(false);
		blurBtn.setClickable(false);

		shadowImage.setImageResource(R.mipmap.img_shadow_none);
		imgTune.setImageResource(R.mipmap.img_tune_none);
		imgFrame.setImageResource(R.mipmap.img_bg_none);

	}

	/**
	 * Keeps the icon and the static flag in step when the shadow state is set from outside,
	 * without notifying the listener.
	 */
	public void setShadowImage(boolean voluntarily) {
		if (voluntarily) {
			shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
			ShadowSelected = true;
		} else {
			shadowImage.setImageResource(R.mipmap.img_shadow);
			ShadowSelected = false;
		}
	}

	private OnClickListener bgListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (bottomBarListener != null) {
				hideAllButton();
				bottomBarListener.onClick(BottomBarBtns.BLUR);
				blurBtn.setSelected(!blurBtn.isSelected());
			}
		}
	};

	public void setBottomBarListener(BottomBarListener bottomBarListener) {
		this.bottomBarListener = bottomBarListener;
	}

	/**
	 * One callback serves every button; the view only reports which one was tapped.
	 */
	public interface BottomBarListener {
		void onClick(BottomBarBtns btn);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses buttonWidth as last set by the constructor, hideMagazine or showMagazine, so hiding
		// the magazine button narrows the row on the next size change.
		if (DensityUtil.getScreenWidth(getContext()) < buttonWidth) {
			buttonsLayout.getLayoutParams().width = buttonWidth;
			buttonsLayout.requestLayout();
		} else {
			buttonsLayout.getLayoutParams().width = DensityUtil.getScreenWidth(getContext());
			buttonsLayout.requestLayout();

		}

		// Briefly scroll the bar forward and back once to hint that it is scrollable
		if (isScroll && bottomScroll != null) {
			isScroll = false;
			// Both runnables go to the same handler: forward after 1000 ms and back after 2300 ms,
			// 1.3 s apart, each by the distance dip2px returns for buttonWidth.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					bottomScroll.smoothScrollBy(DensityUtil.dip2px(getContext(), buttonWidth), 0);
				}
			}, 1000);

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					bottomScroll.smoothScrollBy(-DensityUtil.dip2px(getContext(), buttonWidth), 0);
				}
			}, 2300);
		}
	}
}
