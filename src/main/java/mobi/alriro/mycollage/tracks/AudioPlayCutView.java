/*
 * Shows one trimmable audio track with a play/pause button, a moving playhead marker and a
 * current/total time label. iniMultiple must run first: it stores the project and playback state,
 * builds an AudioCutView for the first AudioMaterial among the root material's children and fills
 * the time label. onSizeChanged and play then read both stored fields. Play and pause swap the
 * button's own click listener and report to the PlayCutListener, while the host drives the actual
 * playback. During play a ValueAnimator serves only as a linear map from timestamp to x offset,
 * and the handler polls it every 10 ms.
 */
package mobi.alriro.mycollage.tracks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.BaseProjectX;

/**
 * 可以剪辑的音频播放编辑组合
 */
public class AudioPlayCutView extends FrameLayout {

	/**
	 * Non-null only while playing; pause clears it, which ends the polling loop started in play.
	 */
	private ValueAnimator playAnimator;

	/**
	 * Layout params of the playhead marker; their leftMargin is the marker's x position within
	 * timestampLayout.
	 */
	private FrameLayout.LayoutParams timestampParams;

	private LinearLayout contentLayout;// 轨道内容集合

	private AudioCutView audioCutView;// 轨道

	private SimpleDateFormat nowFormatter, formatter1, formatter2, formatter3;
	private TextView playTimeText;
	private View playButton;
	private ImageView playImage;
	private View timestampView;
	private FrameLayout timestampLayout;

	private PlayCutListener playCutListener;// 播放 暂停的监听

	private PlaybackState playTime;// 当前播放时间

	private BaseProjectX projectX;// 工程

	private Handler handler = new Handler();

	private DisposeTack disposeTack;

	private int mTouchSlop = 50;

	private int mLastMotionY = 0;

	public AudioPlayCutView(@NonNull Context context) {
		super(context);
		initView();
	}

	public AudioPlayCutView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_audio_play_cut_view, this, true);
		contentLayout = findViewById(R.id.multiple_content);

		playTimeText = findViewById(R.id.txt_play_time);

		formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
		formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
		formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		// Gives millisecond precision for clips under a minute; updatePlayTime picks among the
		// three formatters by duration.
		formatter3 = new SimpleDateFormat("m:ss.SSS", Locale.US);
		formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

		playButton = findViewById(R.id.btn_play);
		playImage = findViewById(R.id.img_play);

		playButton.setOnClickListener(v -> play());

		timestampLayout = findViewById(R.id.ll_play_timestamp);
		timestampView = findViewById(R.id.play_timestamp);
		timestampParams = (FrameLayout.LayoutParams) timestampView.getLayoutParams();

		disposeTack = new DisposeTack();
	}

	/**
	 * Limits restTimestamp to the first onSizeChanged; by then iniMultiple must have set projectX
	 * and playTime.
	 */
	private boolean isCreate = true;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(isCreate){
			isCreate = false;
			restTimestamp();
		}
	}

	/**
	 * Places the marker for the current timestamp without animating it. Math.max keeps a negative
	 * project duration away from setDuration, which rejects negative values. For example, a 1,000
	 * px wide layout, a 20,000 ms duration and a timestamp of 5,000 give a leftMargin of 250.
	 */
	private void restTimestamp() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, timestampLayout.getWidth());
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(Math.max(0, projectX.getDuration()));
		animator.setCurrentPlayTime(playTime.getTimestamp());
		float x = (float) animator.getAnimatedValue();
		timestampParams.leftMargin = (int) x;
		timestampView.setLayoutParams(timestampParams);
	}

	/**
	 * Attaches the fade animation without calling startAnimation; clearAnimation first drops any
	 * animation already set on the view.
	 */
	private void setFadeHideAnimToView(View view) {
		if (view != null) {
			Animation mHiddenAction = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
			mHiddenAction.setInterpolator(new DecelerateInterpolator());
			view.clearAnimation();
			view.setAnimation(mHiddenAction);
		}
	}

	private void setFadeShowAnimToView(View view) {
		if (view != null) {
			Animation mShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
			mShowAnim.setInterpolator(new DecelerateInterpolator());
			view.clearAnimation();
			view.setAnimation(mShowAnim);
		}
	}

	/**
	 * Adds a track row to contentLayout whose height is the track thumbnail height plus 10 dp,
	 * then wires its callbacks; the returned view is already attached.
	 */
	private AudioCutView createCutView(final Material material) {
		final AudioCutView audioCutView1 = new AudioCutView(getContext());
		int height = MaterialTracks.getTracksThumbHeight() + DensityUtil.dip2px(getContext(), 10f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		contentLayout.addView(audioCutView1, params);
		audioCutView1.iniTracks(projectX, material);
		audioCutView1.setDisposeTack(disposeTack);
		audioCutView1.setTracksListener(new AudioCutView.MultipleTracksListener() {

			@Override
			public void seekPlayTime(long timestamp, boolean isMinClick) {
				if (playCutListener != null) {
					playCutListener.seekToStart();
					if (playTime.getTimestamp() != 0) {
						timestampParams.leftMargin = 0;
						timestampView.setLayoutParams(timestampParams);
					}
				}
			}

			@Override
			public void selected(AudioCutView tracks) {
				pause();
			}

			@Override
			public void onPausePlay() {
			}

			@Override
			public void startScrolling() {
			}

			@Override
			public void endScrolling() {
			}

			@Override
			public void updateTracksVisible(boolean isMaxPx) {
			}
		});
		return audioCutView1;
	}

	/**
	 * Only the first AudioMaterial child is shown. With none, no track row is created and
	 * audioCutView stays null, which release checks for.
	 */
	public void iniMultiple(BaseProjectX projectX, PlaybackState timeListener) {
		this.projectX = projectX;

		playTime = timeListener;

		Material rootMaterial = projectX.getRootMaterial();
		AudioMaterial audioMaterial = null;
		for (int i = 0; i < rootMaterial.getChildSize(); i++) {
			Material child = rootMaterial.getChild(i);
			if (child instanceof AudioMaterial) {
				audioMaterial = (AudioMaterial) child;
				break;
			}
		}

		if (audioMaterial != null) {
			audioCutView = createCutView(audioMaterial);
			audioCutView.setSelectChoose(true);
		}

		updatePlayTime();

	}

	/**
	 * Switches the button to pause and notifies the listener. Unless the duration is negative, it
	 * then starts a loop that reads the playback timestamp every 10 ms, maps it to an x offset and
	 * repaints. The loop stops once pause clears playAnimator or the view is not VISIBLE, and it
	 * does not resume until play is called again.
	 */
	public void play() {
		playImage.setImageResource(R.mipmap.img_play);
		playButton.setOnClickListener(v -> pause());
		if (playCutListener != null) {
			playCutListener.onPlay();
		}
		long duration = projectX.getDuration();
		if (duration < 0) {
			return;
		}
		playAnimator = ValueAnimator.ofFloat(0, timestampLayout.getWidth());
		playAnimator.setInterpolator(new LinearInterpolator());
		playAnimator.setDuration(duration);

		runInMainAndRepaint(new Runnable() {
			@Override
			public void run() {
				if (playAnimator != null) {
					if (getVisibility() == View.VISIBLE) {
						long cTimestamp = playTime.getTimestamp();
						playAnimator.setCurrentPlayTime(cTimestamp);
						float x = (float) playAnimator.getAnimatedValue();
						timestampParams.leftMargin = (int) x;
						timestampView.setLayoutParams(timestampParams);
						// Re-posting itself keeps the loop running while both checks pass.
						runInMainAndRepaint(this, 10);
					}
				}
			}
		}, 10);
	}

	/**
	 * Swaps the button back to play. The loop from play sees a null playAnimator at its next tick
	 * and stops, leaving the marker where it was.
	 */
	public void pause() {
		playImage.setImageResource(R.mipmap.img_stop);
		playButton.setOnClickListener(v -> play());
		if (playCutListener != null) {
			playCutListener.onPause();
		}
		playAnimator = null;
	}

	public void setClickPlayListener(PlayCutListener playCutListener) {
		this.playCutListener = playCutListener;
	}

	/**
	 * The duration picks one format for both sides. Under a minute "m:ss.SSS" is used, so 5,300 ms
	 * shows as "0:05.300" and 5,050 ms as "0:05.050". Under an hour "mm:ss" is used,
	 * otherwise "H:mm:ss". Negative values are shown as 0.
	 */
	public void updatePlayTime() {
		long cTimestamp = playTime.getTimestamp();
		long duration = projectX.getDuration();
		if(duration < 0){
			duration = 0;
		}
		String playTimesStr;
		if (duration < 60 * 1000) {
			nowFormatter = formatter3;
		} else if (duration < 3600 * 1000) {
			nowFormatter = formatter2;
		} else {
			nowFormatter = formatter1;
		}
		if (cTimestamp < 0) {
			cTimestamp = 0;
		}

		playTimesStr = nowFormatter.format(cTimestamp);

		String durationStr = nowFormatter.format(duration);
		playTimeText.setText(playTimesStr + " / " + durationStr);
	}

	/**
	 * Releases the shared AudioTrackDbPool instance as well as the track view.
	 */
	public void release() {
		AudioTrackDbPool.getInstance().release();
		if (audioCutView != null) {
			audioCutView.release();
		}
	}

	/**
	 * Runs the task on the handler after the delay, then invalidates this view.
	 */
	public void runInMainAndRepaint(final Runnable runn, long delay) {
		handler.postDelayed(() -> {
            runn.run();
            invalidate();
        }, delay);
	}

	/**
	 * Callbacks for the host: onPlay and onPause come from play and pause, and seekToStart comes
	 * from a track's seek request.
	 */
	public interface PlayCutListener {
		void onPlay();

		void onPause();

		void onBack();

		void seekToStart();

	}

}
