/*
 * A text-and-image version of the rating prompt, where requestViewsContent rewrites the message,
 * button labels and image in place for the mode held in curMode. The two click handlers move
 * between modes and report outcomes through RateAgent. A positive answer in Like mode leads to
 * Rate (or, with random sharing, sometimes Share) unless both flags are false, in which case the
 * dialog closes. A negative answer leads to Suggest, and the next tap in Rate, Suggest or Share
 * performs that action and closes. This variant has no text input, so feedback is always sent as
 * an empty string.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import mobi.alriro.lib.rate.Feedback;
import mobi.alriro.lib.rate.R;
import mobi.alriro.lib.rate.RateAgent;
import mobi.alriro.lib.rate.widget.ShareApp;

public class RateDialog2 extends Dialog {
	public enum Mode {
		Like, Rate, Suggest,Share
	}

	/**
	 * The constructor always overwrites this initial value.
	 */
	private Mode curMode = Mode.Like;
	private Context mContext;
	private boolean isLikeRateShowSameTime = true;
	
	private ImageView img_rate;
	private TextView tips;
	
	private TextView leftButtonText;
	private TextView rightButtonText;

	private Feedback mFeedback;
	
	private ShareApp mShareApp;

	public RateDialog2(Context context, Mode mode, Feedback feedback, ShareApp shareApp) {
		super(context, R.style.dialog);
		this.mContext = context;
		this.curMode = mode;
		this.mFeedback = feedback;
		this.mShareApp = shareApp;
	}

	public RateDialog2(Context context) {
		this(context, Mode.Like,null);
	}
	
	public RateDialog2(Context context, Mode mode, Feedback feedback) {
		this(context, mode,feedback,null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_rate);
		img_rate = (ImageView) findViewById(R.id.img_rate);
		tips = (TextView) findViewById(R.id.tips);
		leftButtonText = (TextView) findViewById(R.id.leftbuttonText);
		rightButtonText = (TextView) findViewById(R.id.rightbuttonText);
		findViewById(R.id.leftbutton).setOnClickListener(new LeftButtonClick());
		findViewById(R.id.rightbutton).setOnClickListener(new RightButtonClick());
		
		requestViewsContent();
		// The dialog is not cancelable, so it can only close through the button handlers.
		setCancelable(false);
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
	 * Each mode sets its own message, labels and image. Like leaves the button labels as the
	 * layout defines them, and Suggest and Share hide the image.
	 */
	private void requestViewsContent() {
		if (curMode == Mode.Like) {
			tips.setText(R.string.rate_like);
			img_rate.setVisibility(View.VISIBLE);
			img_rate.setImageResource(R.drawable.img_like);
		}
		if (curMode == Mode.Rate) {
			tips.setText(R.string.rate_5stars);
			leftButtonText.setText(R.string.rate_5stars_left);
			rightButtonText.setText(R.string.star_rating);
			img_rate.setVisibility(View.VISIBLE);
			img_rate.setImageResource(R.drawable.img_rate);
		}
		if (curMode == Mode.Suggest) {
			tips.setText(R.string.rate_suggest);
			leftButtonText.setText(R.string.rate_suggest_left);
			rightButtonText.setText(R.string.rate_suggest_right);
			img_rate.setVisibility(View.GONE);
		}
		if (curMode == Mode.Share) {
			tips.setText(R.string.rate_share_remind);
			leftButtonText.setText(R.string.rate_share_left);
			rightButtonText.setText(R.string.rate_share_right);
			img_rate.setVisibility(View.GONE);
		}
	}

	public void setRandomShare(boolean isRandomShare) {
		this.isRandomShare = isRandomShare;
	}
	
	private class RightButtonClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (curMode == Mode.Like) {
				if (isRandomShare) {
	                Random rand = new Random();
					// 0 or 1 with equal probability picks Share or Rate, and the dialog stays open
					// showing that mode's content.
					if (rand.nextInt(2) == 0) {
						curMode = Mode.Share;
	                } else {
						curMode = Mode.Rate;
	                }
					requestViewsContent();
					RateAgent.like(mContext);
				}else if (isLikeRateShowSameTime) {
					curMode = Mode.Rate;
					requestViewsContent();
					RateAgent.like(mContext);
				} else {
					// With both flags false the like is recorded and the dialog closes without
					// asking for a rating.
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
					// No text input exists in this layout, so an empty message goes along with
					// mFeedback.
					RateAgent.feedback(mContext, mFeedback,"");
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
				// Moves to the Suggest screen without closing; the following left tap closes the
				// dialog and calls cancelRateDialog.
				curMode = Mode.Suggest;
				requestViewsContent();
				RateAgent.notLike(mContext);
			} else {
				if (curMode == Mode.Rate) {
					// Declining in Rate mode reports "later" rather than a dislike.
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
