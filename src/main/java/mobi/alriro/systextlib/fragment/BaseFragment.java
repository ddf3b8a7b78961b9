/*
 * Base class for the text-editing tab fragments, each of which edits whichever RecordTextView
 * `RecordTextView.geNowTextView()` reports as current. The current view is looked up again on
 * every call rather than cached. Edits made through `btnSetClick` run on that view's background
 * task queue in a fixed order: the subclass `updateBtn` hook, a render request to the project, the
 * change listener, then a keyframe. `onAttach` supplies `activity` and `vibrator`, so
 * `btnSetClick` and `setShowAnimToView` need the fragment to be attached first. Subclasses provide
 * `getTab` and may override the empty `updateBtn`, `updateUI` and `invalidate` hooks.
 */
package mobi.alriro.systextlib.fragment;

import app.timeline.KeyframeUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import utils.BackgroundTaskQueue;

import java.util.List;

import mobi.alriro.systextlib.NormalTextStrategy;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.StyleTextStrategy;
import mobi.alriro.systextlib.TextStrategy;
import mobi.alriro.systextlib.view.CustomerBtn;

public abstract class BaseFragment extends Fragment {
    /**
     * Set only from outside through `setInit`; subclasses read it through `isInit()`.
     */
    private boolean isInit;
    protected Vibrator vibrator;
    protected FragmentActivity activity;//上下文
    /**
     * Starts as the current view's strategy once the constructor's posted task runs, and
     * `setTextStrategy` can replace it; `getTextStrategy()` builds a new strategy instead of
     * returning this field.
     */
    private TextStrategy textStrategy;//文字策略

    public void setTextStrategy(TextStrategy textStrategy) {
        this.textStrategy = textStrategy;
    }

    protected final float TEXT_OPACITY_MAX_VALUE = 255.0F;//透明度最大值
    protected final int TEXT_DEFAULT_MIN_VALUE = 0;//默认最小
    protected final int TEXT_OPACITY_STEP = 10;//透明度步长
    protected final float TEXT_DEFAULT_MAX_MAPPING_VALUE = 100.0F;
    /**
     * Bound to the main looper, so work posted here, such as `changeBtn`, runs on the UI thread
     * whichever thread calls it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected TextMaterial defaultTextMaterial = new TextMaterial();

    public BaseFragment() {
        super();
        // The text is set on the dispose queue, so it is not set yet when the constructor returns;
        // if no view is current, the task goes to a queue created just for this call.
        getDisposeTack().execute(() -> defaultTextMaterial.setTextContent("defaultText"));
        // Default listener that tells a parent `TextColorEditFragment` to update its point status;
        // `setChangeListener` replaces it.
        changeListener = () -> {
            if (getParentFragment() instanceof TextColorEditFragment) {
                ((TextColorEditFragment) getParentFragment()).updatePointStatus();
            }
        };
        RecordTextView view = RecordTextView.geNowTextView();

        // With no current view at construction time, `textStrategy` stays null until
        // `setTextStrategy` is called.
        if (view != null) {
            // Runs later on the view's message queue, so `getTextMaterial()` resolves the current
            // view again at that moment.
            view.post(() -> {
                textStrategy = view.getTextStrategy();
                textStrategy.setTextMaterial(getTextMaterial());
            });
        }
    }

    public abstract View getTab();

    /**
     * Skips the swap when the fragment has lost its context or either drawable is null, and
     * compares constant states so that an image already showing the same resource is not set
     * again.
     */
    protected void changeBtn(CustomerBtn btn, int resID) {
        handler.post(() -> {
            if (getContext() == null) return;
            Drawable drawable = btn.getDrawable();
            Drawable drawable2 = ContextCompat.getDrawable(getContext(), resID);
            if (drawable != null && drawable2 != null) {
                if (!drawable.getConstantState().equals(drawable2.getConstantState())) {
                    btn.setImageDrawable(drawable2);
                }
            }

        });
    }

    /**
     * Returns a new queue on each call when no view is current, so tasks sent in that case share
     * no queue with each other.
     */
    public BackgroundTaskQueue getDisposeTack() {
        RecordTextView textView = RecordTextView.geNowTextView();
        if (textView == null) return new BackgroundTaskQueue();
        return textView.getDisposeTack();
    }

    protected boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * Uses `activity` to load the animation, so it needs `onAttach` to have run; a null view does
     * nothing.
     */
    public void setShowAnimToView(View v) {
        if (v != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.up_show_anim);
            animation.setInterpolator(new DecelerateInterpolator());
            v.clearAnimation();
            v.setAnimation(animation);
        }
    }

    /**
     * A keyframe is added at the view's current play time only when its text wrapper belongs to a
     * keyframe layer.
     */
    protected void updateKeyFrame() {
        RecordTextView view = RecordTextView.geNowTextView();
        if (view != null) {
            KeyframeLayerMaterial keyframeLayerMaterial = KeyframeUtils.findKeyframeLayer(view.getTextWrapper());
            if (keyframeLayerMaterial != null) {
                keyframeLayerMaterial.addKeyframe(view.getPlayTime());
            }
        }

    }

    /**
     * 根据预设值索引设置button状态
     */
    public void btnSetClick(int index, float value) {
        // `getTextMaterial()` returns an empty material when no view is current, so this stops
        // only when the current view itself yields null.
        if (getTextMaterial() == null) return;
        // `vibrator` is set in `onAttach`; this gives a 30 ms buzz.
        vibrator.vibrate(30);
        // All four steps run in order on the view's task queue, so the render request, the
        // listener and the keyframe all see the value `updateBtn` has just applied.
        getDisposeTack().execute(() -> {
            updateBtn(index, value);
            if (getProjectX() != null) {
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            if (changeListener != null) {
                changeListener.change();
            }
            updateKeyFrame();
        });
    }

    /**
     * Runs the same queued sequence as `btnSetClick(int, float)`.
     */
    public void btnSetClick(int index, TextView textView, float value) {
        if (getTextMaterial() == null) return;
        vibrator.vibrate(30);
        getDisposeTack().execute(() -> {
            updateBtn(index, value);
            if (getProjectX() != null) {
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            if (changeListener != null) {
                changeListener.change();
            }
            updateKeyFrame();
        });
    }

    /**
     * 根据预设值标记更新按钮UI
     */
    public void updateBtn(int index, float v) {

    }

    /**
     * 刷新UI和数据
     */
    public void updateUI() {
    }

    /**
     * Only notifies the change listener; subclasses extend it to reset their own controls.
     */
    public void resetUI() {
        if (changeListener != null) {
            changeListener.change();
        }
    }

    public void invalidate() {

    }


    /**
     * Null when no view is current, so callers check it before sending events.
     */
    public ProjectX getProjectX() {
        RecordTextView textView = RecordTextView.geNowTextView();
        return textView == null ? null : textView.getProjectX();
    }

    /**
     * With no current view this returns a new empty material, so edits made then reach no view.
     */
    public TextMaterial getTextMaterial() {
        RecordTextView textView = RecordTextView.geNowTextView();
        return textView == null ? new TextMaterial() : textView.getTextMaterial();
    }

    protected TextChangeListener changeListener;

    public void setChangeListener(TextChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface TextChangeListener {
        void change();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast needs the host to be a `FragmentActivity`; any other context throws
        // `ClassCastException`.
        this.activity = (FragmentActivity) context;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Wraps a click listener and passes clicks on only while the clicked view is enabled and a
     * delegate was given.
     */
    public static class ClickEnableListener implements View.OnClickListener {
        View.OnClickListener onClickListener;

        public ClickEnableListener(View.OnClickListener mOne) {
            this.onClickListener = mOne;
        }

        @Override
        public void onClick(View v) {
            if (v.isEnabled()) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        }
    }

    protected float numRangeMapping(float num, float min1, float max1, float min2, float max2) {
        return 0.0F;
    }

    /**
     * Picks `StyleTextStrategy` when the material has a non-empty rainbow list and
     * `NormalTextStrategy` otherwise, returning a new instance bound to the current material on
     * each call.
     */
    protected TextStrategy getTextStrategy() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial==null) return null;
        TextStrategy textStrategy;
        List<?> rainbows = textMaterial.getRainbows();
        if (rainbows != null && !rainbows.isEmpty()) {
            textStrategy = new StyleTextStrategy();
        } else {
            textStrategy = new NormalTextStrategy();
        }
        textStrategy.setTextMaterial(textMaterial);
        return textStrategy;
    }
}
