/*
 * A project time scrubber: a seek bar whose progress runs 0 to 1000 across the project duration,
 * with a total-time label and a floating label that follows the thumb. Both constructors run
 * initView, which inflates the layout and builds the formatters iniSeekBar chooses from. While the
 * user drags, the chosen time goes into setDur and the seeking callback fires; on release the done
 * callback fires.
 */
package mobi.alriro.mycollage.tracks;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.lib.instatextview.textview.TextThumbSeekBar;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.BaseProjectX;
import mobi.alriro.mycollage.utils.CallBack;

public class TotTimeSeekBar extends FrameLayout {
    private TextThumbSeekBar seekBar;
    private TextView indicatorText;
    private long nowDur;
    private long mixDur;
    /**
     * Last time in milliseconds picked by dragging; -1 until the first drag.
     */
    private long setDur=-1;
    private TextView totText;
    private CallBack seekingCallBack;
    private CallBack seekDoneCallBack;
    private SimpleDateFormat formatter2;
    private SimpleDateFormat formatter3;
    private SimpleDateFormat formatter1;
    private SimpleDateFormat nowFormatter;
    private BaseProjectX projectX;
    private Handler handler=new Handler();

    public long getSetDur() {
        return setDur;
    }

    /**
     * Needs initView to have run first, since the formatters are built there. The format follows
     * the total length: under a minute "m:ss.SSS", under an hour "mm:ss", otherwise "H:mm:ss".
     */
    public void iniSeekBar(BaseProjectX projectX){
        this.projectX=projectX;
        mixDur=projectX.getDuration();
        if(mixDur<60000){
            nowFormatter=formatter3;
        }else if(mixDur<3600000){
            nowFormatter=formatter2;
        }else{
            nowFormatter=formatter1;
        }
        String text = nowFormatter.format(mixDur);
        totText.setText(text);


        // Initial thumb position in thousandths of the duration, e.g. 30000 of 120000 gives 250.
        double v=1000*((double)nowDur/mixDur);

        seekBar.setProgress((int) v);

        seekBar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnIndicatorSeekBarChangeListener() {
            // Tells user drags apart from programmatic changes such as setProgress above. Those
            // still update the label but leave setDur and the callbacks alone.
            boolean isStart=false;
            @Override
            public void onProgressChanged( SeekBar seekBar,  int progress,  float x) {
                setTextSeekBarProgress(progress,x);
                // Progress back to milliseconds: 250 of 1000 over 120000 ms gives 30000, shown as
                // "00:30" with mm:ss.
                long dur=Math.round(progress/1000.0f * mixDur);


                String s = nowFormatter.format(dur);
                indicatorText.setText(s);
                if(isStart){
                    setDur=dur;
                    if(seekingCallBack!=null) {
                        seekingCallBack.onCallBack();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar) {
                isStart=true;
            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar) {

                // The done callback runs while isStart is still true; isStart is cleared
                // afterwards.
                if(seekDoneCallBack!=null){
                    seekDoneCallBack.onCallBack();
                }
               isStart=false;
            }
        });
    }

    public void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
       inflater.inflate(R.layout.layout_tot_seek_bar,this,true);

        indicatorText = (TextView) findViewById(R.id.tv_indicator);
        seekBar = (TextThumbSeekBar) findViewById(R.id.adjust_seek_bar);

        // GMT makes a millisecond count read as elapsed time rather than a local clock time. "H"
        // counts hours from 0 and wraps after 24.
        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter3 = new SimpleDateFormat("m:ss.SSS", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        totText=(TextView) findViewById(R.id.txt_total_time);

    }

    public TotTimeSeekBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public TotTimeSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setSeekDone(CallBack seekDoneCallBack) {
        this.seekDoneCallBack = seekDoneCallBack;
    }

    public void setSeeking(CallBack seekingCallBack) {
        this.seekingCallBack = seekingCallBack;
    }

    /**
     * Puts the indicator's left edge at x; the cast requires FrameLayout layout params.
     */
    public void setTextSeekBarProgress( int progress,  float x) {
        if (indicatorText != null) {
            FrameLayout.LayoutParams params = (LayoutParams) indicatorText.getLayoutParams();
            params.leftMargin = (int) x;
            indicatorText.setLayoutParams(params);
        }
    }
    public void showTextSeekBarProgress() {
        indicatorText.setVisibility(View.VISIBLE);
    }
}
