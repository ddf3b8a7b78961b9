/*
 * A FrameLayout that inflates a text settings panel with three alignment buttons and a ten-step
 * shadow-direction slider, and passes each choice on to a TextFixedView. setTextFixedView must be
 * called before any tap or slider move, and loadImage before the slider reports progress, because
 * the progress callback indexes promptBitmaps directly. iniData copies the drawer's current
 * alignment back into the button highlight, and releaseImage recycles the prompt bitmaps. On
 * screens 480 px wide or narrower, margins are tightened at inflation and fixed heights are
 * applied in onSizeChanged.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import util.DensityUtil;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.utils.SelectorImageView;

public class SettingView extends FrameLayout {

	private ShadowSeekBar bar;
	private FrameLayout leftLayout;
	private FrameLayout centreLayout;
	private FrameLayout rightLayout;
	private SelectorImageView leftImage;
	private SelectorImageView centerImage;
	private SelectorImageView rightImage;
	private FrameLayout fl_shadow;
	private TextThumbSeekBar shadow_progress_bar;
	private Bitmap[] promptBitmaps;
	private ImageView tv_indicator;
	private LinearLayout ll_1;
	
	/**
	 * Created on the constructing thread; the alignment listeners use it to post their button
	 * highlight updates 100 ms later.
	 */
	private Handler handler = new Handler();
	private TextFixedView textFixedView;

	public SettingView(Context context) {
		super(context);
		iniView();
	}

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// attachToRoot is true, so the layout's views become children of this FrameLayout and the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.edit_setting_view, this, true);

		leftLayout = (FrameLayout) findViewById(R.id.alignment_left_fl);
		centreLayout = (FrameLayout) findViewById(R.id.alignment_centre_fl);
		rightLayout = (FrameLayout) findViewById(R.id.alignment_right_fl);
		leftImage = (SelectorImageView) findViewById(R.id.alignment_left_img);
		centerImage = (SelectorImageView) findViewById(R.id.alignment_centre_img);
		rightImage = (SelectorImageView) findViewById(R.id.alignment_right_img);
		
		shadow_progress_bar = (TextThumbSeekBar) findViewById(R.id.shadow_progress_bar);
		tv_indicator = (ImageView) findViewById(R.id.tv_indicator);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		fl_shadow = (FrameLayout) findViewById(R.id.fl_shadow);
		
		TextView text_1= (TextView) findViewById(R.id.text_1);
		TextView text_2= (TextView) findViewById(R.id.text_2);
		// Both labels take whatever InstaTextView.boldFont holds when this view is built.
		text_1.setTypeface(InstaTextView.boldFont);
		text_2.setTypeface(InstaTextView.boldFont);
		
		leftLayout.setOnClickListener(leftClick);
		leftImage.setOnClickListener(leftClick);
		centreLayout.setOnClickListener(centerClick);
		centerImage.setOnClickListener(centerClick);
		rightLayout.setOnClickListener(rightClick);
		rightImage.setOnClickListener(rightClick);

		leftImage.setImgPath("text/text_ui/img_alignment_left.png");
		leftImage.setImgPressedPath("text/text_ui/img_alignment_left_pressed.png");
		centerImage.setImgPath("text/text_ui/img_alignment_center.png");
		centerImage.setImgPressedPath("text/text_ui/img_alignment_center_pressed.png");
		rightImage.setImgPath("text/text_ui/img_alignment_right.png");
		rightImage.setImgPressedPath("text/text_ui/img_alignment_right_pressed.png");
		leftImage.loadImage();
		centerImage.loadImage();
		rightImage.loadImage();
		
		// Left is highlighted by default until iniData reads the real alignment.
		leftImage.setSelected(true);
		
        // One LayoutParams object is changed on every progress event and assigned back each time
        // so a new layout pass is requested. The cast requires tv_indicator's parent to be a
        // LinearLayout.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_indicator.getLayoutParams();

		shadow_progress_bar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnIndicatorSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
                                          float progressFloat) {
				// progress is used as an array index with no range check, so it must stay within
				// 0..9 and loadImage must already have run.
				Bitmap bitmap = promptBitmaps[progress];
				// progressFloat, as passed by TextThumbSeekBar, becomes the indicator's start
				// margin in pixels, so the prompt image follows the thumb.
				params.setMarginStart((int) progressFloat);
				tv_indicator.setImageBitmap(bitmap);
				tv_indicator.setLayoutParams(params);
				// Position 0 turns the shadow off and 1 centres it. Positions 2 to 9 step
				// clockwise from TOP through RIGHT, BOTTOM and LEFT to LEFT_TOP.
				switch (progress) {
				case 0:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.NONE);
					break;
				case 1:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.CENTER);
					break;
				case 2:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.TOP);
					break;
				case 3:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT_TOP);
					break;
				case 4:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT);
					break;
				case 5:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
					break;
				case 6:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.BOTTOM);
					break;
				case 7:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.LEFT_BOTTOM);
					break;
				case 8:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.LEFT);
					break;
				case 9:
					textFixedView.setPaintShadowLayer(TextDrawer.SHADOWALIGN.LEFT_TOP);
					break;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The prompt indicator is visible only while a drag is in progress.
				tv_indicator.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				tv_indicator.setVisibility(View.INVISIBLE);
			}
		});
		
		//因为屏宽缺少而需要的调整
		if(DensityUtil.getScreenWidth(getContext()) <= 480){
			// Both casts assume the parent is a LinearLayout. setMargins replaces all four
			// margins, so left, right and bottom become 0.
			ViewGroup.MarginLayoutParams llParames = (LinearLayout.LayoutParams)ll_1.getLayoutParams();
			llParames.setMargins(0, DensityUtil.dp2px(getContext(), 40), 0, 0);
			ll_1.setLayoutParams(llParames);
			ViewGroup.MarginLayoutParams flParames = (LinearLayout.LayoutParams)fl_shadow.getLayoutParams();
			flParames.setMargins(0, DensityUtil.dp2px(getContext(), 22), 0, 0);
			fl_shadow.setLayoutParams(flParames);
		}
	}
	
	/**
	 * Must be called after setTextFixedView. Only the alignment part of this method changes any
	 * view state.
	 */
	public void iniData() {
		TextDrawer.SHADOWALIGN paintShadowLayer = textFixedView.getTextDrawer().getPaintShadowLayer();
		for (int i = 0; i < TextDrawer.SHADOWALIGN.values().length; i++) {
			if (paintShadowLayer == TextDrawer.SHADOWALIGN.values()[i]) {
				break;
			}
		}
		TextDrawer.TEXTALIGN textAlign = textFixedView.getTextDrawer().getTextAlign();
		// Each case highlights exactly one button. A value outside these three cases leaves the
		// buttons as they are.
		switch (textAlign) {
		case LEFT:
			leftImage.setSelected(true);
			centerImage.setSelected(false);
			rightImage.setSelected(false);
			break;
		case CENTER:
			leftImage.setSelected(false);
			centerImage.setSelected(true);
			rightImage.setSelected(false);
			break;
		case RIGHT:
			leftImage.setSelected(false);
			centerImage.setSelected(false);
			rightImage.setSelected(true);
			break;
		}
	}

	/**
	 * Slot i holds the prompt image shown for slider progress i, from 01.png for 0 to 10.png for
	 * 9. Each call builds a new array.
	 */
	public void loadImage() {
		promptBitmaps = new Bitmap[10];
		promptBitmaps[0] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/01.png");
		promptBitmaps[1] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/02.png");
		promptBitmaps[2] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/03.png");
		promptBitmaps[3] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/04.png");
		promptBitmaps[4] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/05.png");
		promptBitmaps[5] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/06.png");
		promptBitmaps[6] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/07.png");
		promptBitmaps[7] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/08.png");
		promptBitmaps[8] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/09.png");
		promptBitmaps[9] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/10.png");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// On narrow screens the fixed heights are applied again on every size change, so they
		// override the heights the inflated layout gave these views.
		if(DensityUtil.getScreenWidth(getContext()) <= 480){
			View ll_1 = findViewById(R.id.ll_1);
			LinearLayout.LayoutParams llParames = (LinearLayout.LayoutParams)ll_1.getLayoutParams();
			llParames.height = DensityUtil.dp2px(getContext(), 70);
			ll_1.setLayoutParams(llParames);
			
			View text_1 = findViewById(R.id.text_1);
			LinearLayout.LayoutParams text1Parames = (LinearLayout.LayoutParams)text_1.getLayoutParams();
			text1Parames.height = DensityUtil.dp2px(getContext(), 30);
			text_1.setLayoutParams(text1Parames);
			
			View ll_3 = findViewById(R.id.ll_3);
			LinearLayout.LayoutParams l3Parames = (LinearLayout.LayoutParams)ll_3.getLayoutParams();
			l3Parames.height = DensityUtil.dp2px(getContext(), 40);
			ll_3.setLayoutParams(l3Parames);
			
			View text_2 = findViewById(R.id.text_2);
			// Inside a FrameLayout subclass, the bare name LayoutParams resolves to
			// FrameLayout.LayoutParams, so text_2's parent must be a FrameLayout, unlike the three
			// views above.
			LayoutParams text2Parames = (LayoutParams)text_2.getLayoutParams();
			text2Parames.height = DensityUtil.dp2px(getContext(), 30);
			text_2.setLayoutParams(text2Parames);
		}
	}

	/**
	 * Recycles each bitmap that is still live, then drops the array. A second call finds null and
	 * does nothing.
	 */
	public void releaseImage() {
		if(promptBitmaps!=null){
			for (Bitmap bitmap : promptBitmaps) {
				if(bitmap!=null&&!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
		promptBitmaps=null;
	}

	/**
	 * Every alignment listener, the slider callback and iniData call into this view, so it has to
	 * be set first.
	 */
	public void setTextFixedView(TextFixedView textFixedView){
		this.textFixedView=textFixedView;
	}

	/**
	 * The text alignment changes at once, and the button highlight follows after 100 ms. Rapid
	 * taps queue their runnables in order, so the last tap sets the final highlight.
	 */
	private OnClickListener leftClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			textFixedView.setTextAlign(TextDrawer.TEXTALIGN.LEFT);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					leftImage.setSelected(true);
					centerImage.setSelected(false);
					rightImage.setSelected(false);
				}
			}, 100);

		}
	};
	private OnClickListener centerClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			textFixedView.setTextAlign(TextDrawer.TEXTALIGN.CENTER);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					leftImage.setSelected(false);
					centerImage.setSelected(true);
					rightImage.setSelected(false);
				}
			}, 100);
		}
	};
	private OnClickListener rightClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			textFixedView.setTextAlign(TextDrawer.TEXTALIGN.RIGHT);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					leftImage.setSelected(false);
					centerImage.setSelected(false);
					rightImage.setSelected(true);
				}
			}, 100);
		}
	};
}
