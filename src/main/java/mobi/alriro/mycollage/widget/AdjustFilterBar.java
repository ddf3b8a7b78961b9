/*
 * Shows one seek bar with a numeric readout and a confirm button for adjusting a filter value.
 * Each progress change updates the readout and goes to the AdjustFilterListener, and the confirm
 * button asks the listener to hide the bar. initView must run before initListener, because the
 * listener setup uses the views it finds.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.alriro.mycollage.R;

public class AdjustFilterBar extends FrameLayout {

    private SeekBar seekBar;

    private View conformBtn;

    private TextView adjustValue;

    private AdjustFilterListener adjustFilterListener;

    public AdjustFilterBar(@NonNull Context context) {
        super(context);
        initView();
        initListener();
    }

    private void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both drags and setProgress calls, so the label follows the bar either
                // way.
                adjustValue.setText(String.valueOf(progress));
                if (adjustFilterListener != null) {
                    adjustFilterListener.adjustValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        conformBtn.setOnClickListener(view -> {
            if (adjustFilterListener != null) {
                adjustFilterListener.hideAdjustBar();
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_adjust_filter, this, true);
        seekBar = (SeekBar) findViewById(R.id.adjust_seek_bar);
        conformBtn = findViewById(R.id.btn_confirm);
        adjustValue = (TextView) findViewById(R.id.adjust_value);
    }

    public void setAdjustFilterListener(AdjustFilterListener adjustFilterListener) {
        this.adjustFilterListener = adjustFilterListener;
    }

    /**
     * setProgress fires onProgressChanged only when the value changes, which also notifies the
     * listener. The explicit setText keeps the label correct when the progress is already equal
     * and no callback fires.
     */
    public void updateState(FilterViewHolder.FilterState state) {
        int filterProgress = state.getFilterProgress();
        seekBar.setProgress(filterProgress);
        adjustValue.setText(String.valueOf(filterProgress));
    }

    public interface AdjustFilterListener {
        void adjustValue(int progress);

        void hideAdjustBar();
    }
}
