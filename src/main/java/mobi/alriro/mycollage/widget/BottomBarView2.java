/*
 * Builds a second variant of the editor's bottom toolbar, in which each button is wrapped in a
 * ButtonPackage holding its container, icon and selection indicator. iniView inflates the layout,
 * wraps twelve buttons, registers ten of them as selectable, widens the row and highlights the
 * layout button. A tap first passes the canClick and listener checks, then clears a red badge for
 * sticker or background, notifies BottomBarListener and moves the highlight. updateButtonState
 * enables or dims buttons from a ProjectState. Taps do nothing until both setBottomBarListener and
 * setCanClick(true) have been called.
 */
package mobi.alriro.mycollage.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;

import com.lxj.xpopup.core.BasePopupView;

import utils.SettingsStore;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.CollageActivityX;

@SuppressLint("ViewConstructor")
public class BottomBarView2 extends FrameLayout {

	private BasePopupView basePopupView;

	public enum BottomBarBtn {
		LAYOUT, ADJUST, BLUR, FILTER, FONT,
		SCALE, TEMPLATE, STICKER, SHADOW,
		FRAME, ADD, BORDER, BLENDER,
		EFFECT,
		TIME,
		CLIP,
		ANIMATION,
		MUSIC,
		MAGAZINE
	}

	private ButtonPackage layoutBtn;
	private ButtonPackage scaleBtn;
	private ButtonPackage adjustBtn;
	private ButtonPackage blurBtn;
	private ButtonPackage stickerBtn;
	private ButtonPackage filterBtn;
	private ButtonPackage frameBtn;
	private ButtonPackage effectBtn;
	private ButtonPackage timeBtn;
	private ButtonPackage clipBtn;
	private ButtonPackage fontBtn;
	private ButtonPackage magazineBtn;

	/**
	 * Buttons that share the single highlight; font and sticker are not added, so tapping them
	 * leaves the current highlight as it is.
	 */
	private List<ButtonPackage> buttonSelectedPackages = new ArrayList<>();

	private static final int barWidthDp = 480;

	private static boolean isScroll = true;

	private static final String STICKER_KEY = "btn_sticker";
	private static final int STICKER_KEY_CODE = 65;

	private static final String BG_KEY = "btn_bg";
	private static final int BG_KEY_CODE = 74;

	// Red Dot
	private static final String EFFECT_RED_DOT_KEY = "new_effect_red_dot";
	private static final int EFFECT_RED_DOT_CODE = 1;

	private static final String BLENDER_RED_DOT_KEY = "new_blender_red_dot";
	private static final int BLENDER_RED_DOT_CODE = 1;

	private static final String BG_RED_DOT_KEY = "new_bg_red_dot";
	private static final int BG_RED_DOT_CODE = 29;

	private static final String FRAME_RED_DOT_KEY = "new_frame_red_dot";
	private static final int FRAME_RED_DOT_CODE = 3;

	private static final String BORDER_RED_DOT_KEY = "new_border_red_dot";
	private static final int BORDER_RED_DOT_CODE = 1;

	private static final String STICKER_RED_DOT_KEY = "new_sticker_red_dot";
	private static final int STICKER_RED_DOT_CODE = 18;

	private Activity activity;

	public BottomBarView2(Activity context) {
		super(context);
		this.activity = context;
		iniView();
	}

	/**
	 * Does nothing for a button outside the list; otherwise shows the indicator of the entry with
	 * the same BottomBarBtn and hides every other one.
	 */
	private void clickAButton(ButtonPackage bp) {
		if (buttonSelectedPackages.contains(bp)) {
			for (ButtonPackage buttonSelectedPackage : buttonSelectedPackages) {
				if (buttonSelectedPackage.getBottomBarBtn() == bp.getBottomBarBtn()) {
					buttonSelectedPackage.showSelected();
				} else {
					buttonSelectedPackage.hideSelected();
				}
			}
		}
	}

	private void iniView() {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_bottom_bar2, this, true);

		layoutBtn = new ButtonPackage(R.id.btn_template, BottomBarBtn.LAYOUT);
		scaleBtn = new ButtonPackage(R.id.btn_scale, BottomBarBtn.SCALE);
		magazineBtn = new ButtonPackage(R.id.btn_magazine, BottomBarBtn.MAGAZINE);
		adjustBtn = new ButtonPackage(R.id.btn_adjust, BottomBarBtn.ADJUST);
		fontBtn = new ButtonPackage(R.id.btn_font, BottomBarBtn.FONT);
		stickerBtn = new ButtonPackage(R.id.btn_sticker, BottomBarBtn.STICKER);
		effectBtn = new ButtonPackage(R.id.btn_fx, BottomBarBtn.EFFECT);
		blurBtn = new ButtonPackage(R.id.btn_blur, BottomBarBtn.BLUR);
		filterBtn = new ButtonPackage(R.id.btn_filter, BottomBarBtn.FILTER);
		frameBtn = new ButtonPackage(R.id.btn_frame, BottomBarBtn.FRAME);
		timeBtn = new ButtonPackage(R.id.btn_time, BottomBarBtn.TIME);
		clipBtn = new ButtonPackage(R.id.btn_clip, BottomBarBtn.CLIP);

		buttonSelectedPackages.add(layoutBtn);
		buttonSelectedPackages.add(scaleBtn);
		buttonSelectedPackages.add(magazineBtn);
		buttonSelectedPackages.add(adjustBtn);
		buttonSelectedPackages.add(effectBtn);
		buttonSelectedPackages.add(blurBtn);
		buttonSelectedPackages.add(filterBtn);
		buttonSelectedPackages.add(frameBtn);
		buttonSelectedPackages.add(timeBtn);
		buttonSelectedPackages.add(clipBtn);
		updateBarWidth();
		// Highlights the layout button directly, without going through clickAButton, so no other
		// indicator is hidden here.
		layoutBtn.showSelected();

		// Sticker and background badges stay hidden once their marker is stored, using the same
		// keys and codes as BottomBarView.
		int stickerTag = SettingsStore.getInt(getContext(), "Tag", STICKER_KEY);
		if (stickerTag == STICKER_KEY_CODE) {
			findViewById(R.id.btn_sticker_red).setVisibility(View.GONE);
		}
		int bgTag = SettingsStore.getInt(getContext(), "Tag", BG_KEY);
		if (bgTag == BG_KEY_CODE) {
			findViewById(R.id.btn_bg_red).setVisibility(View.GONE);
		}
	}

	private void updateBarWidth() {
		View bottomBarLl = findViewById(R.id.bottom_root_layout);
		// The bar is 13 parts wide, each part 1/6.43 of the screen width
		float partWidth = (((float) DensityUtil.getScreenWidth(getContext())) / 6.43F);
		// At 1080 px a part is about 167.96 px, so the bar is 2183 px, about twice the screen
		// width, and scrolls; the -1 height is MATCH_PARENT.
		int barWidth = (int) (partWidth * 13);

		FrameLayout.LayoutParams bottomBarParam = new FrameLayout.LayoutParams(barWidth, -1);
		bottomBarLl.setMinimumWidth(barWidth);
		bottomBarLl.setLayoutParams(bottomBarParam);
	}

	/**
	 * Each of the five checked buttons is either re-enabled or dimmed with its listener removed
	 * and indicator hidden; other buttons are not changed, so call this after each ProjectState
	 * change.
	 */
	public void updateButtonState(CollageActivityX.ProjectState projectState) {
		if (projectState.isEnableScale()) {
			scaleBtn.showButton();
		} else {
			scaleBtn.hideButton();
			scaleBtn.hideSelected();
		}

		if (projectState.isEnableVideoClip()) {
			clipBtn.showButton();
		} else {
			clipBtn.hideButton();
			clipBtn.hideSelected();
		}

		if (projectState.isEnableFrame()) {
			frameBtn.showButton();
		} else {
			frameBtn.hideButton();
			frameBtn.hideSelected();
		}

		if (projectState.isEnableMagazine()) {
			magazineBtn.showButton();
		} else {
			magazineBtn.hideButton();
			magazineBtn.hideSelected();
		}

		if (projectState.isEnableAdjust()) {
			adjustBtn.showButton();
		} else {
			adjustBtn.hideButton();
			adjustBtn.hideSelected();
		}
	}

	/**
	 * Wraps one button container, expecting the icon as its last child and the selection indicator
	 * as the child before it.
	 */
	public class ButtonPackage {
		ViewGroup layout;
		View iconImageView;
		View selectedView;
		BottomBarBtn bottomBarBtn;

		public ButtonPackage(@IdRes int btnId, BottomBarBtn bottomBarBtn) {
			this.bottomBarBtn = bottomBarBtn;
			this.layout = findViewById(btnId);
			int childCount = layout.getChildCount();
			// With fewer than two children, detached placeholder Views stand in, so alpha and
			// visibility calls still work without changing anything on screen.
			if (childCount >= 2) {
				this.iconImageView = layout.getChildAt(childCount - 1);
				this.selectedView = layout.getChildAt(childCount - 2);
			} else {
				this.iconImageView = new View(getContext());
				this.selectedView = new View(getContext());
			}
			resetOnClick();
		}

		/**
		 * Only sticker and blur have badges here; storing the marker keeps the badge hidden on
		 * later constructions as well.
		 */
		private void handleRedDot() {
			// red dot
			if (bottomBarBtn == BottomBarBtn.STICKER) {
				SettingsStore.putInt(getContext(), "Tag", STICKER_KEY, STICKER_KEY_CODE);
				findViewById(R.id.btn_sticker_red).setVisibility(View.GONE);
			} else if (bottomBarBtn == BottomBarBtn.BLUR) {
				SettingsStore.putInt(getContext(), "Tag", BG_KEY, BG_KEY_CODE);
				findViewById(R.id.btn_bg_red).setVisibility(View.GONE);
			}
		}

		private void resetOnClick() {
			ButtonPackage bp = this;
			// canClick and the listener are read at tap time, so setters take effect without
			// rewiring; the badge and callback run before the highlight moves.
			layout.setOnClickListener(v -> {
				if (bottomBarListener != null && canClick) {
					bp.handleRedDot();
					bottomBarListener.onClick(bp.bottomBarBtn);
					clickAButton(bp);
				}
			});
		}

		public View getSelectedView() {
			return selectedView;
		}

		public BottomBarBtn getBottomBarBtn() {
			return bottomBarBtn;
		}

		/**
		 * Dims the icon to half alpha and drops the click listener, so taps do nothing until
		 * showButton rewires it through resetOnClick.
		 */
		public void hideButton() {
			iconImageView.setAlpha(0.5f);
			layout.setOnClickListener(null);
		}

		public void showButton() {
			iconImageView.setAlpha(1f);
			resetOnClick();
		}

		public void hideSelected() {
			selectedView.setVisibility(INVISIBLE);
		}

		public void showSelected() {
			selectedView.setVisibility(VISIBLE);
		}
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	/**
	 * Returns the list itself, so callers see and can change the same entries clickAButton walks.
	 */
	public List<ButtonPackage> getButtonSelectedPackages() {
		return buttonSelectedPackages;
	}

	private BottomBarListener bottomBarListener;

	public void setBottomBarListener(BottomBarListener bottomBarListener) {
		this.bottomBarListener = bottomBarListener;
	}

	/**
	 * Of the three methods, only the single-argument onClick is called from this class.
	 */
	public interface BottomBarListener {
		void onClick(BottomBarBtn btn);

		void onLongClick(View view, BottomBarBtn btn);

		void onClick(BottomBarBtn btn, BasePopupView basePopupView);
	}

	private View.OnClickListener bgListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (bottomBarListener != null) {
				bottomBarListener.onClick(BottomBarBtn.BLUR);
			}
		}
	};

	/**
	 * Defaults to false, so every tap is ignored until setCanClick(true) is called.
	 */
	private boolean canClick;
}
