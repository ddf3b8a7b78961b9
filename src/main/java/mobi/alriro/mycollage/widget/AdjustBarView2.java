/*
 * Inflates three seek bars for margin, padding and corner rounding, and reports only user drags to
 * an AdjustBarInProgressListener. Each bar's listener keeps its own isSeek flag, which is true
 * between the start and stop of touch tracking. Each bar also has an init flag in the outer view.
 * The setSeek methods clear that flag, set the progress, then post a task that sets the flag again
 * after 100 ms, so a value set in code is not sent back to the listener.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import mobi.alriro.mycollage.R;

public class AdjustBarView2 extends FrameLayout {
    private SeekBar seekPaddingBar;
    private SeekBar seekRoundBar;
    private SeekBar seekMarginBar;

    private AdjustBarInProgressListener adjustBarProgressListener;

    /**
     * All three start false, so a bar reports nothing until its setter has run and its 100 ms
     * delay has passed.
     */
    private boolean initPadding;
    private boolean initRound;
    private boolean initMargin;
    public AdjustBarView2(Context context) {
        super(context);
        iniView();
    }
    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adjust_bar2, this, true);

        seekMarginBar = (SeekBar) findViewById(R.id.margin_seek_bar_in);
        seekMarginBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // True only while the user tracks the thumb, so progress changes made outside a drag,
            // such as setProgress calls, are ignored.
            boolean isSeek;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both guards must hold. A drag that starts within 100 ms of
                // setSeekMarginInProgress is not reported until the posted task sets initMargin
                // again.
                if (isSeek && initMargin && adjustBarProgressListener != null) {
                    adjustBarProgressListener.onMarginChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeek = false;

            }
        });
        seekPaddingBar = (SeekBar) findViewById(R.id.adjust_seek_bar_in);
        seekPaddingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            boolean isSeek;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isSeek && initPadding && adjustBarProgressListener != null){
                    adjustBarProgressListener.onPaddingChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeek = false;
            }
        });

        seekRoundBar = (SeekBar) findViewById(R.id.adjust_seek_bar_round);
        seekRoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            boolean isSeek;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                if (isSeek && initRound && adjustBarProgressListener != null){
                    adjustBarProgressListener.onRoundChanged(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeek = false;
            }
        });

    }

    public void setAdjustBarProgressListener(AdjustBarInProgressListener adjustBarProgressListener) {
        this.adjustBarProgressListener = adjustBarProgressListener;
    }

    /**
     * Example: setSeekMarginInProgress(20) clears initMargin, moves the bar to 20, and lets
     * reporting resume 100 ms later through the view's message queue.
     */
    public void setSeekMarginInProgress(int progress){
        initMargin = false;
        if (seekMarginBar != null){
            seekMarginBar.setProgress(progress);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initMargin = true;
            }
        },100);

    }

    /**
     * Same guard sequence as the margin setter, applied to initPadding and the padding bar.
     */
    public void setSeekPaddingInProgress(int progress){
        initPadding = false;
        if (seekPaddingBar != null){
            seekPaddingBar.setProgress(progress);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initPadding = true;
            }
        },100);

    }

    /**
     * Same guard sequence, applied to initRound and the round bar.
     */
    public void setSeekRoundBarProgress(int progress){
        initRound = false;
        if (seekRoundBar != null){
            seekRoundBar.setProgress(progress);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initRound = true;
            }
        },100);

    }

    /**
     * Each callback carries the raw SeekBar progress, within the range the layout sets for that
     * bar.
     */
    public interface AdjustBarInProgressListener{
        void onMarginChanged(int progress);
        void onPaddingChanged(int progress);
        void onRoundChanged(int progress);
    }
}
