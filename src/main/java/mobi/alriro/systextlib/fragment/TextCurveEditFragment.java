/*
 * Edits the curve amount and the letter spacing of the current text material through a seek bar
 * and two step buttons. Material changes made here are queued on getDisposeTack() and followed by
 * a render request, while view updates run on the listener's thread or are posted through handler.
 * onCreateView inflates the layout once and caches it. It then finds the views, wires the
 * listeners and restores the saved curve, in that order, because setListener and
 * restoreCurveStatus use the fields that initialize fills. updateBtnStatus ties the spacing
 * buttons to whether the material currently draws through a TextLayerRenderer.
 */
package mobi.alriro.systextlib.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anim.text.effects.TextLayerRenderer;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import app.AppContextHolder;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.SeekBarBinder;
import mobi.alriro.systextlib.TextSeekBar;
import mobi.alriro.systextlib.view.CustomerBtn;

public class TextCurveEditFragment extends BaseFragment {

    /**
     * The bar's progress is the curve value; readings within ±3 of zero form a snap zone.
     */
    TextSeekBar seekBar;
    private CustomerBtn wordSpacingReduce;
    private CustomerBtn wordSpacingIncrease;
    private TextView wordSpacingTV;

    private View buttonLayout;
    private View rootView;

    /**
     * Must run before setListener, which dereferences every field looked up here; it ends by
     * syncing the buttons with the current material.
     */
    private void initialize(View root) {
        if (root == null)
            return;
        // An empty click listener makes the panel background clickable, so taps on empty space are
        // consumed here instead of reaching views behind the panel.
        root.findViewById(R.id.root_layout).setOnClickListener(view -> {});
        wordSpacingReduce = root.findViewById(R.id.word_spacing_reduce);
        wordSpacingIncrease = root.findViewById(R.id.word_spacing_increase);
        wordSpacingTV = root.findViewById(R.id.word_spacing_tv);
        seekBar = root.findViewById(R.id.seek_bar);
        buttonLayout = root.findViewById(R.id.button_rl);

        updateBtnStatus();
    }

    public static TextCurveEditFragment newInstance() {
        return new TextCurveEditFragment();
    }

    /**
     * With no material, or a curve of 0, nothing is restored and the bar keeps its initial
     * position. Otherwise the progress is set after a 50 ms delay, and the material is read again
     * at that point because it may have been cleared in the meantime.
     */
    private void restoreCurveStatus() {
        if (getTextMaterial() == null || getTextMaterial().getCurveValue() == 0) {
            return;
        }
        seekBar.postDelayed(() -> {
            TextMaterial material = getTextMaterial();
            if (material != null) {
                seekBar.setProgress(material.getCurveValue());
            }
        }, 50);
    }

    private void setListener() {
        seekBar.setSeekChangeListener(new TextSeekBar.OnSeekChangeListener() {
            // Runs on every drag step: switches the preview view to curve mode, queues the new
            // curve value and a render, and recolours the thumb to show the snap zone.
            @Override
            public void onProgressChanged(float progress) {
                if (getTextMaterial() == null) {
                    return;
                }
                RecordTextView recordTextView = RecordTextView.geNowTextView();
                if (recordTextView != null) {
                    recordTextView.setupCurveText();
                }
                getDisposeTack().execute(() -> {
                    getTextMaterial().setCurveValue(progress);
                    getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                });
                //吸附效果
                if (Math.abs(progress) <= 3) {
                    // Example: progress 2.5 or -3 falls inside the zone and gets the highlight
                    // colour; 3.1 turns the thumb white.
                    seekBar.setThumbColor(getResources().getColor(R.color.curve_thumb_color));
                } else {
                    seekBar.setThumbColor(Color.WHITE);
                }
            }

            @Override
            public void onStartTrackingTouch(@NonNull TextSeekBar.CustomerSeekBar customerSeekBar) {
                SeekBarBinder.bindListener(this, customerSeekBar);
            }

            // On release, a value within ±3 is stored as exactly 0 and the preview goes back to
            // animated text; otherwise the preview stays curved. Example: releasing at -2 stores
            // 0, and releasing at 40 stores 40.
            @Override
            public void onStopTrackingTouch(@NonNull TextSeekBar.CustomerSeekBar customerSeekBar) {
                if (getTextMaterial() == null) {
                    return;
                }
                float progress = customerSeekBar.getProgress();
                RecordTextView recordTextView = RecordTextView.geNowTextView();
                if (Math.abs(progress) <= 3) {
                    if (recordTextView != null) {
                        recordTextView.setupAnimText();
                    }
                    progress = 0;
                } else {
                    if (recordTextView != null) {
                        recordTextView.setupCurveText();
                    }
                }
                // The lambda needs an effectively final copy, because progress may have been
                // reassigned above.
                float param = progress;
                getDisposeTack().execute(() -> {
                    getTextMaterial().setCurveValue(param);
                    getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    // Key frames are updated in the same queued task after the write, so they
                    // record the snapped value.
                    updateKeyFrame();
                });
                updateBtnStatus();
            }
        });
        // Steps the spacing down by 0.01 with a floor of 0, and does nothing when the spacing is
        // already 0. Example: 0.5 becomes 0.49, and 0.005 becomes 0.
        wordSpacingReduce.setOnClickListener(new BaseFragment.ClickEnableListener(view -> {
            if (getTextMaterial() == null) {
                return;
            }
            if (getTextMaterial().getWordSpacing() <= 0f) return;
            float space = getTextMaterial().getWordSpacing() <= 0 ? 0 : Math.max(0, getTextMaterial().getWordSpacing() - 0.01f);
            btnSetClick(wordSpacingReduce.getId(), wordSpacingTV, space);
        }));
        // Steps the spacing up by 0.01 with a cap of 1, and does nothing when the spacing is
        // already 1.
        wordSpacingIncrease.setOnClickListener(new BaseFragment.ClickEnableListener(view -> {
            if (getTextMaterial() == null) {
                return;
            }
            if (getTextMaterial().getWordSpacing() >= 1f) return;
            float space = getTextMaterial().getWordSpacing() >= 1 ? 1 : Math.min(1, getTextMaterial().getWordSpacing() + 0.01f);
            btnSetClick(wordSpacingIncrease.getId(), wordSpacingTV, space);
        }));
    }

    /**
     * Spacing can be edited only when the renderer is a TextLayerRenderer. In that case the button
     * row is opaque and the thumb is white; otherwise the buttons are disabled, the row drops to
     * half opacity and the thumb takes the highlight colour.
     */
    final void updateBtnStatus() {
        if (getTextMaterial() == null) {
            return;
        }
        //只有选择弯曲文字 世才可向更改字间距
        boolean isCurve = getTextMaterial().getTextRenderer() instanceof TextLayerRenderer;
        if (isCurve) {
            wordSpacingReduce.setEnabled(true);
            wordSpacingIncrease.setEnabled(true);
            buttonLayout.setAlpha(1f);
            seekBar.setThumbColor(Color.WHITE);
        } else {
            wordSpacingReduce.setEnabled(false);
            wordSpacingIncrease.setEnabled(false);
            buttonLayout.setAlpha(0.5f);
            seekBar.setThumbColor(getResources().getColor(R.color.curve_thumb_color));
        }
        seekBar.invalidate();

        // The b icons mark the ends of the 0..1 range and the a icons mark values in between.
        if (getTextMaterial().getWordSpacing() <= 0f) {
            changeBtn(wordSpacingReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(wordSpacingReduce, R.mipmap.ic_text_del_a);
        }
        if (getTextMaterial().getWordSpacing() >= 1f) {
            changeBtn(wordSpacingIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(wordSpacingIncrease, R.mipmap.ic_text_add_a);
        }
        // Shows the spacing as a whole percent, truncated; 0.5 shows as 50.
        wordSpacingTV.setText(String.valueOf((int) (getTextMaterial().getWordSpacing() * 100)));
    }

    /**
     * Updates the label at once and restarts a 30 ms vibration. It then queues the material write
     * through updateBtn, a render and a key-frame update. The caller must already have clamped
     * value to 0..1.
     */
    @Override
    public void btnSetClick(int id, TextView text, float value) {
        if (getTextMaterial() == null) {
            return;
        }
        vibrator.cancel();
        text.setText(String.valueOf((int) (value * 100)));
        vibrator.vibrate(30);
        getDisposeTack().execute(() -> {
            updateBtn(id, value);
            if (getProjectX() != null)
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            updateKeyFrame();
        });
    }

    /**
     * Builds the tab icon from the application context and returns null when that context has not
     * been set.
     */
    @Override
    public View getTab() {
        if (AppContextHolder.context == null) {
            return null;
        }
        View iconView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.icon_view, null);
        ImageView imageView = iconView.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.text_curve_bg);
        return iconView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tree is built and wired only on the first call; later calls return the cached tree
        // with its listeners and seek position unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.text_curve_view, container, false);
            initialize(rootView);
            setListener();
            restoreCurveStatus();
        }
        return rootView;
    }

    /**
     * Both button ids store the value in the same way; any other id leaves the spacing unchanged
     * but still triggers a relayout and a render. The status refresh is posted to handler because
     * this method is reached from the task queued in btnSetClick, and updateBtnStatus touches
     * views.
     */
    @Override
    public void updateBtn(int id, float value) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        if (id == wordSpacingReduce.getId()) {
            textMaterial.setWordSpacing(value);
        } else if (id == wordSpacingIncrease.getId()) {
            textMaterial.setWordSpacing(value);
        }
        if (getTextMaterial() != null) {
            getTextMaterial().updateTextLayout();
        }
        if (getProjectX() != null) {
            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
        handler.post(() -> updateBtnStatus());
    }
}
