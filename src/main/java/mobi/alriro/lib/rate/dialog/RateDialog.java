/*
 * A rating prompt whose layout is picked by the host app's package name, with taps routed through
 * a small state machine held in curMode. The submit text and the good-review area share
 * RightButtonClick, and the cancel text and the bad-review area share LeftButtonClick, so each
 * pair behaves the same. The handlers read and change curMode, report outcomes through RateAgent
 * (like, notLike, rate, later, feedback) and then either cancel the dialog or call
 * requestViewsContent to swap in the feedback input. The constructor initializes Fresco so that
 * the animated star view can be inflated later in onCreate.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;
import java.util.Random;

import mobi.alriro.lib.rate.AppNames;
import mobi.alriro.lib.rate.Feedback;
import mobi.alriro.lib.rate.R;
import mobi.alriro.lib.rate.RateAgent;
import mobi.alriro.lib.rate.widget.ShareApp;

/**
 * Rating prompt driven by curMode. The left button in Like mode switches the dialog to Suggest
 * without closing it. Every other handled button path closes it. The right button in Rate mode
 * rates the app.
 */
public class RateDialog extends Dialog {
	public enum Mode {
		Like, Rate, Suggest,Share
	}

	/**
	 * The constructor always overwrites this, so the Like default has no effect.
	 */
	private Mode curMode = Mode.Like;
	private Context mContext;
	/**
	 * Consulted only when isRandomShare is false: if true, a positive answer in Like mode rates
	 * the app and closes at once; if false, it records the like and closes without rating.
	 */
	private boolean isLikeRateShowSameTime = true;

	private Feedback mFeedback;
	private LinearLayout feedback;
	private LinearLayout review;
	private EditText feedbackEt;


	private ShareApp mShareApp;
	private TextView rate_mind_tv;
	private SimpleDraweeView img_moving_star;
	private Typeface TextFont;

	private TextView tvHint;
	/**
	 * feedback and shareApp may be null. The share call is guarded against null, but mFeedback is
	 * passed to RateAgent.feedback unchecked.
	 */
	public RateDialog(Context context, Mode mode, Feedback feedback, ShareApp shareApp) {
		super(context, R.style.dialog);
		this.mContext = context;
		this.curMode = mode;
		this.mFeedback = feedback;
		this.mShareApp = shareApp;
		// Fresco has to be initialized before a layout containing a SimpleDraweeView is inflated,
		// and inflation happens in onCreate.
		Fresco.initialize(this.mContext);

	}

	public RateDialog(Context context) {
		this(context, Mode.Like,null);
	}
	public RateDialog(Context context, Mode mode, Feedback feedback) {
		this(context, mode,feedback,null);
	}
	
	public void setTextFont(Typeface textFont) {
		TextFont = textFont;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the default layout sets the hint, so tvHint stays null for the three special-cased
		// packages.
		String packageName=getContext().getApplicationContext().getPackageName();
		Log.i("packageName", "包名：" + packageName);
		if ("videoeditor.vlogeditor.youtubevlog.vlogstar".equals(packageName)){
			this.setContentView(R.layout.dialog_rate2_vlogu);
		}else if ("mobi.alriro.magovideo".equals(packageName)){
			this.setContentView(R.layout.dialog_rate2_mago);
		} else if ("mobi.alriro.mymovie".equals(packageName)){
             this.setContentView(R.layout.dialog_rate2_mymovie);
		} else {
			this.setContentView(R.layout.dialog_rate2);

			tvHint=(TextView)findViewById(R.id.tv_hint);
			tvHint.setText(R.string.rate_provide_experience_photo);
		}


		// These lookups run for every layout variant, so every variant needs all of these ids.
		feedback = (LinearLayout) findViewById(R.id.rate_feedback_input_linear);
		review = (LinearLayout) findViewById(R.id.rate_provide_review_linear);
		TextView submit = (TextView) findViewById(R.id.rate_submit_tv);
		submit.setOnClickListener(new RightButtonClick());
		TextView cancel = (TextView) findViewById(R.id.rate_cancel_tv);
		cancel.setOnClickListener(new LeftButtonClick());
		feedbackEt = (EditText) findViewById(R.id.rate_feedback_et);
		img_moving_star = (SimpleDraweeView) findViewById(R.id.img_moving_star);
		rate_mind_tv = (TextView) findViewById(R.id.rate_mind_tv);
		setRateText();
		findViewById(R.id.rate_bad_review_rl).setOnClickListener(new LeftButtonClick());
		findViewById(R.id.rate_good_review_rl).setOnClickListener(new RightButtonClick());
		TextView bad = (TextView)findViewById(R.id.bad_rate_tv);
		String lan = Locale.getDefault().getLanguage();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		// "in" is the language code Java reports for Indonesian. For it and Russian the bad-review
		// label gets explicit margins.
		if ("in".equals(lan) || "ru".equals(lan)){
			// Converts dp to pixels using screen density. At density 3.0 this gives 180px left and
			// 45px top, and the int cast truncates any fraction.
			lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics());
			lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
			bad.setLayoutParams(lp);
		}
		// Opening in Suggest mode shows the feedback input straight away; the other modes keep the
		// layout as inflated.
		requestViewsContent();
		// Back press and outside touches do not close the dialog, so only the button handlers end
		// it.
		setCancelable(false);

		AbstractDraweeController ctll = Fresco.newDraweeControllerBuilder().
				setAutoPlayAnimations(true).
				setUri(Uri.parse("res://" +
						mContext.getPackageName() + "/" + R.drawable.pf1))
				.build();
		img_moving_star.setController(ctll);
	}
    
    private void setRateText(){
        // The app name is put into the format string rate_good_review.
        String name = AppNames.getAppName(mContext.getPackageName());
        String hint = String.format(mContext.getString(R.string.rate_good_review),name);
        rate_mind_tv.setText(hint);
    }
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void setIsLikeRateShowSameTime(boolean isLikeRateShowSameTime) {
		this.isLikeRateShowSameTime = isLikeRateShowSameTime;
	}

	private boolean isRandomShare = false;

	/**
	 * Only Suggest changes any views here; Like, Rate and Share leave the current layout
	 * unchanged.
	 */
	private void requestViewsContent() {
		if (curMode==Mode.Like){
		}
		if (curMode==Mode.Rate){
		}
		if (curMode==Mode.Suggest){
			// Switch from the review prompt to the feedback input
			review.setVisibility(View.GONE);
			feedback.setVisibility(View.VISIBLE);
		}
		if (curMode==Mode.Share){

		}
	}

	public void setRandomShare(boolean isRandomShare) {
		this.isRandomShare = isRandomShare;
	}

	private class RightButtonClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (curMode == Mode.Like) {
				// nextInt(2) gives 0 or 1 with equal chance, choosing Share or Rate. The dialog
				// stays open, and the next right tap performs the chosen mode's action.
				if (isRandomShare) {
					Random rand = new Random();
					if (rand.nextInt(2) == 0) {
						curMode = Mode.Share;
					} else {
						curMode = Mode.Rate;
					}
					requestViewsContent();
					RateAgent.like(mContext);
				}else if (isLikeRateShowSameTime) {
					// curMode is set even though the dialog closes right after, and the like is
					// recorded after rating.
					curMode = Mode.Rate;
					RateAgent.rate(mContext);
					cancel();
					RateAgent.like(mContext);
				} else {
					RateAgent.like(mContext);
					cancel();
					RateAgent.cancelRateDialog();
					
				}
			} else {
				if (curMode == Mode.Rate) {
					RateAgent.rate(mContext);
					cancel();
				}
				if (curMode == Mode.Suggest) {
					// Whatever the user typed is sent as is, possibly an empty string.
					String s = feedbackEt.getText().toString();
					RateAgent.feedback(mContext, mFeedback,s );
					cancel();
				}
				if (curMode == Mode.Share) {
					if (mShareApp != null) {
						mShareApp.onShareApp();
					}
					RateAgent.notLike(mContext);
					cancel();
				}
			}
		}
	}

	private class LeftButtonClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (curMode == Mode.Like) {
				// Switching to Suggest keeps the dialog open and shows the feedback input, so the
				// next left tap closes it.
				curMode = Mode.Suggest;
				requestViewsContent();
				RateAgent.notLike(mContext);
			} else {
				if (curMode == Mode.Rate) {
					RateAgent.later(mContext);
					cancel();
				}
				if (curMode == Mode.Suggest) {
					cancel();
					RateAgent.cancelRateDialog();
				}
				if (curMode == Mode.Share) {
					cancel();
				}
			}
		}
	}


}
