/*
 * Inflates a bar with a padding-mode toggle and two seek bars, inner and round, and forwards their
 * changes to one AdjustBarInProgressListener. The toggle's selected state is stored inverted:
 * setSelectPaddingModel(true) clears the view's selected flag. Each click reports the current flag
 * and then flips it through setSelectPaddingModel, so successive clicks alternate between
 * reporting true and false.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import mobi.alriro.mycollage.R;

public class AdjustBarView extends FrameLayout {

    private View paddingModelBtn;

    private SeekBar seekBar_in;

    private SeekBar seekRoundBar;


    private AdjustBarInProgressListener adjustBarProgressListener;

    private OnClickListener listener;

    public AdjustBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adjust_bar, this, true);
        paddingModelBtn = findViewById(R.id.btn_padding_model);
        // Example: with the button selected, a click reports true and setSelectPaddingModel(true)
        // deselects it; the next click reports false and selects it again. With no listener set, a
        // click changes nothing, not even the selection.
        paddingModelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                if (adjustBarProgressListener != null){
                    if(paddingModelBtn.isSelected()){
                        adjustBarProgressListener.onMarginModeChanged(true);
                        setSelectPaddingModel(true);
                    }else{
                        adjustBarProgressListener.onMarginModeChanged(false);
                        setSelectPaddingModel(false);
                    }

                }


            }
        });
        seekBar_in = (SeekBar) findViewById(R.id.adjust_seek_bar_in);
        seekBar_in.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // fromUser is not checked, so changes made through setSeekBarInProgress are
                // reported as well as drags.
                if (adjustBarProgressListener != null){
                    adjustBarProgressListener.onProgressChanged(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekRoundBar = (SeekBar) findViewById(R.id.adjust_seek_bar_round);
        seekRoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (adjustBarProgressListener != null){
                    adjustBarProgressListener.onRoundChanged(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setAdjustBarProgressListener(AdjustBarInProgressListener adjustBarProgressListener) {
        this.adjustBarProgressListener = adjustBarProgressListener;
    }

    private void showSelected(View selected){

    }
    /**
     * Setting a value different from the current one fires onProgressChanged, which passes it on
     * to the listener.
     */
    public void setSeekBarInProgress(int progress){

        if (seekBar_in != null){
            seekBar_in.setProgress(progress);
        }

    }

    /**
     * As with the inner bar, a changed value is also passed to onRoundChanged.
     */
    public void setSeekRoundBarProgress(int progress){
        if (seekRoundBar != null){
            seekRoundBar.setProgress(progress);
        }
    }

    public void setSwitchOnClcikListener(OnClickListener listener){
        this.listener = listener;
    }

    /**
     * Stores the inverse: passing true leaves the button unselected, and passing false selects it.
     */
    public void setSelectPaddingModel(boolean isSelected){
        paddingModelBtn.setSelected(!isSelected);
    }

    /**
     * onMarginModeChanged receives the toggle's selected flag as read just before the click flips
     * it.
     */
    public interface AdjustBarInProgressListener{
        void onProgressChanged(int progress);

        void onRoundChanged(int progress);

        void onMarginModeChanged(boolean isPadding);

    }
}
