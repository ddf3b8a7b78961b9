/*
 * A panel whose seek bar lets the user set a project's output duration between its minimum and
 * maximum, with a label showing the time and an icon showing video or photo output. setProjectX
 * reads the ProjectTime, picks a time format and maps seek positions 0 to 1000 onto durations
 * through an accelerating animator. It finds the starting position on a worker thread before the
 * change listener is attached. Dragging pauses playback through LayoutTimeListener, and releasing
 * commits the duration, notifies the project, refreshes the label and icon and asks the listener
 * to seek to the start.
 */
package mobi.alriro.mycollage.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import biz.renvania.ffplayerlibx.ProjectX;

import utils.BackgroundTaskQueue;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.MyProjectX;
import mobi.alriro.mycollage.activity.ProjectTime;

public class LayoutTimeView extends RelativeLayout {

    private ImageView outPicImage;
    private SeekBar seekBar;
    TextView timeText;

    LayoutTimeListener layoutTimeListener;

    SimpleDateFormat nowFormatter;
    private SimpleDateFormat formatter1;
    private SimpleDateFormat formatter2;
    private SimpleDateFormat formatter3;

    ProjectTime projectTime;
    private long maxDur;
    private long minDur;
    private long nowDur;

    private static float seekMax = 1000;
    ValueAnimator timeAnimator;

    private Handler handler = new Handler();
    private int mTouchSlop = 50;
    private int mLastMotionY = 0;
    
    private MyProjectX projectX;

    public LayoutTimeView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {


        LayoutInflater inflatersub = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatersub.inflate(R.layout.view_layout_time, this, true);

        outPicImage = (ImageView) findViewById(R.id.img_out_type);

        View rlTop = findViewById(R.id.rl_top);

        //拦截点击事件
        rlTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // All three formatters use GMT, so a duration in milliseconds prints as a clock time with
        // no zone offset: 75000 prints as 01:15 with mm:ss, and 12345 prints as 0:12.345 with
        // m:ss.SSS.
        Locale locale = Locale.US;
        formatter1 = new SimpleDateFormat("H:mm:ss", locale);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", locale);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter3 = new SimpleDateFormat("m:ss.SSS", locale);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        timeText = (TextView) findViewById(R.id.txt_max_time);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

    }

    public void setProjectX(MyProjectX projectX, BackgroundTaskQueue taskQueue, LayoutTimeListener layoutTimeListener) {


        this.projectX = projectX;
        this.layoutTimeListener = layoutTimeListener;
        projectTime = projectX.getProjectTime();

        maxDur = projectTime.getMaxDuration();
        minDur = projectTime.getMinDuration();//视频的最短
        // For non-video output nowDur is 0, which the search below matches at the first position
        // whose mapped value is at least 0.
        if(projectTime.getProjectType() == ProjectTime.ProjectOutType.VIDEO)
            nowDur = projectTime.getDuration();
        else
            nowDur = 0;

        // The format is picked from maxDur: under one minute uses "m:ss.SSS", under one hour
        // "mm:ss", and anything longer "H:mm:ss".
        if (maxDur < 60000) {
            nowFormatter = formatter3;
        } else if (maxDur < 3600000) {
            nowFormatter = formatter2;
        } else {
            nowFormatter = formatter1;
        }

        // The animator is used as a lookup table and is never started: setCurrentPlayTime(p) for p
        // from 0 to 1000 gives a duration from minDur to maxDur along the default t*t accelerate
        // curve. For example, with min 0 and max 10000, position 500 maps to 2500ms, so the low
        // end of the bar gives finer steps.
        timeAnimator = ValueAnimator.ofFloat(minDur, maxDur);//映射数据动画
        timeAnimator.setDuration(1000);
        timeAnimator.setInterpolator(new AccelerateInterpolator());//加速插值器


        updateTextState();
        updateImageState();

        // The thread searches positions 0 to seekMax for the first one whose mapped value reaches
        // nowDur; if none does, the progress stays -1. The result is posted to the UI thread, and
        // the listener is attached 100ms later.
        new Thread(() -> {
            float setDur = nowDur;
            int temp = -1;
            for (int i = 0; i <= seekMax; i++) {
                timeAnimator.setCurrentPlayTime(i);
                float time = (float) timeAnimator.getAnimatedValue();
                if (time >= setDur) {
                    temp = i;
                    break;
                }
            }
            int seek = temp;
            handler.post(() -> {
                seekBar.setProgress(seek);
            });

            handler.postDelayed(()->{
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    boolean isStart;
                    float setTime;
                    ProjectTime.ProjectOutType outType;


                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only changes made between start and stop of tracking update the
                        // duration, so setProgress calls made in code do not alter the project.
                        if (!isStart) {
                            return;
                        }
                        timeAnimator.setCurrentPlayTime(progress);
                        setTime = (float) timeAnimator.getAnimatedValue();
                        try {
                            // userSetDuration receives the mapped value, and the label shows what
                            // getDuration() returns afterwards. Any exception only has its stack
                            // trace printed.
                            projectTime.userSetDuration((long) setTime);
                            timeText.setTextColor(Color.WHITE);
                            String time = nowFormatter.format(projectTime.getDuration());
                            timeText.setText(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isStart = true;
                        // The output type at the start of the drag is kept for comparison when the
                        // drag ends.
                        outType = projectX.getProjectTime().getProjectType();

                        if (LayoutTimeView.this.layoutTimeListener != null) {
                            LayoutTimeView.this.layoutTimeListener.pause();
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        isStart = false;
                        // setTime holds the last value mapped during the drag. Below 100ms, and
                        // only if isOutPhoto() is true, the output switches to photo.
                        if (setTime < 100) {
                            if (projectTime.isOutPhoto()) {
                                projectTime.userSetProjectType(ProjectTime.ProjectOutType.PHOTO);
                            }
                        }

                        // The project time is updated and the material change event is sent before
                        // the posted UI refresh reads the new type and duration.
                        projectTime.updateProjectTime();
                        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);

                        post(() -> {
                            updateTextState();
                            updateImageState();
                            if (layoutTimeListener != null) {
                                layoutTimeListener.seekToStart();
                            }
                            ProjectTime.ProjectOutType pt = projectX.getProjectTime().getProjectType();

                            if (outType != pt) {
                                ProjectTime.ProjectOutType type = ProjectTime.ProjectOutType.VIDEO;
                            }

                        });
                    }
                });
            }, 100);
        }).start();
    }


    /**
     * The icon follows the output type: the video icon for VIDEO and the picture icon otherwise.
     */
    public void updateImageState() {
        if (projectTime.getProjectType() == ProjectTime.ProjectOutType.VIDEO) {
            outPicImage.setImageResource(R.mipmap.ic_video);
        } else {
            outPicImage.setImageResource(R.mipmap.ic_pic);
        }
    }

    /**
     * Video output shows the current duration in white; other output shows the maximum duration in
     * grey.
     */
    public void updateTextState() {
        if (projectTime.getProjectType() == ProjectTime.ProjectOutType.VIDEO) {
            timeText.setTextColor(Color.WHITE);
            String time = nowFormatter.format(projectTime.getDuration());
            timeText.setText(time);
        } else {
            String time = nowFormatter.format(projectTime.getMaxDuration());
            timeText.setTextColor(Color.parseColor("#989898"));
            timeText.setText(time);
        }
    }

    /**
     * Implemented by the host: pause is called when a drag starts, and seekToStart after the
     * drag's changes have been applied.
     */
    public interface LayoutTimeListener {
        void seekToStart();

        void pause();
    }

}
