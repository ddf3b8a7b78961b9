/*
 * Shows one track strip for each video slot of a collage project, stacked in a scroll view, with a
 * play/pause button, a "now / total" time label and a marker that slides across a timestamp bar.
 * The constructors inflate the views, and iniMultiple must be called before anything else, since
 * the time label, play and the marker code read the project and the shared PlaybackState it
 * stores. While playing, a runnable repeats every 10 ms and maps the PlaybackState timestamp onto
 * the bar width through a linear ValueAnimator. pause nulls that animator, which ends the loop.
 * Strip events (seek, scroll, select, visibility) come in through a listener on each strip and go
 * out through MultipleViewListener.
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

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.MyProjectX;
import mobi.alriro.mycollage.tracks.widgets.StreamerWidget;
import mobi.alriro.mycollage.tracks.widgets.ThumbnailWidget;
import mobi.alriro.mycollage.utils.MyScrollView;

public class MultipleView extends FrameLayout {
    /**
     * One DisposeTack shared by every strip that createCutView builds.
     */
    private DisposeTack disposeTask;
    private Handler handler = new Handler();
    /**
     * Lets onSizeChanged place the marker only on the first size change.
     */
    private boolean isCreate = true;
    private MyProjectX projectX;
    private List<VideoCutView> cutViews;
    private MultipleViewListener multipleViewListener;
    private MyScrollView scrollView;
    private VideoCutView selectCut;
    private TextView playTimeText;
    /**
     * Points at one of the three formatters, chosen again on each updatePlayTime.
     */
    private SimpleDateFormat nowFormatter;
    private SimpleDateFormat formatter1, formatter2, formatter3;
    private View playButton, timestampView;
    private FrameLayout timestampLayout;
    private ImageView playImage;
    /**
     * Shared playback position; the label and the marker read its timestamp.
     */
    private PlaybackState playTime;
    private FrameLayout.LayoutParams timestampParams;
    /**
     * Non-null only while the play loop should keep moving the marker.
     */
    private ValueAnimator playAnimator;
    private LinearLayout contentLayout;
    private int mTouchSlop = 50;
    private int mLastMotionY = 0;//垂直滑动参数

    public MultipleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MultipleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds one strip per layout child that is a SpaceMaterial whose first slot holds video
     * media, then sizes the thumbnail cache and fills the time label.
     */
    public void iniMultiple(MyProjectX projectX, PlaybackState playTime) {
        this.projectX = projectX;
        this.playTime = playTime;
        cutViews = new ArrayList<>();

        //一块空间下可能会有几个槽，取一个槽，他子项的第一个东西
        MaterialGroup layoutMaterial = projectX.getLayoutMaterial();
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material space = layoutMaterial.getChild(i);//取一块空间
            // The child count is checked before the type, so empty children are skipped whatever
            // their type.
            if (space.getChildSize() <= 0 || !(space instanceof SpaceMaterial)) {
                continue;
            }

            // Only the first slot of a space decides whether it gets a strip.
            Material material = space.getChild(0);//取一个槽
            if(material.getMediaPart()==null)
                continue;
            //判断这个first item 是否为视频
            if (material.getMediaPart().getMediaPath().getMediaType() != MediaPath.MediaType.VIDEO) {
                continue;
            }

            cutViews.add(createCutView((SpaceMaterial) space, material));
        }

        //根据游览项目中视频的个数，设置缓存数量
        MaterialTracks.resetThumbCaptureSize(cutViews.size());

        updatePlayTime();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // post runs the placement later on the UI thread, after this size pass, so the marker is
        // placed using the bar's new width.
        if (isCreate) {
            isCreate = false;
            post(() -> restTimestamp());
        }
    }

    public void updatePlayTime() {
        long duration=projectX.getDuration();
        long timestamp=playTime.getTimestamp();
        // A negative duration is shown as zero.
        if (duration<0){
            duration=0;
        }
        // Short projects show millisecond-style "m:ss.SSS", projects under an hour "mm:ss", longer ones
        // "H:mm:ss". Both times use the same pattern so they line up, e.g. 75000 of 200000 ms
        // reads "01:15 / 03:20".
        if (duration < 60000) {  //<60 秒
            nowFormatter = formatter3;
        } else if (duration < 60 * 60000) {
            nowFormatter = formatter2;
        } else {
            nowFormatter = formatter1;
        }

        // A negative timestamp is shown as zero.
        if (timestamp < 0) {
            timestamp=0;
        }

        String nowTime = nowFormatter.format(Long.valueOf(timestamp));
        String durationTime = nowFormatter.format(Long.valueOf(duration));
        playTimeText.setText(nowTime + " / " + durationTime);
    }

    /**
     * Shows the stopped icon, points the button back at play and notifies the listener unless the
     * pause came from the last track ending. Nulling playAnimator makes the running loop return on
     * its next tick.
     */
    public void pause(boolean isLastTrackVideoEnd) {
        playImage.setImageResource(R.mipmap.img_stop);

        playButton.setOnClickListener((view) -> {
            play();
        });

        if (!isLastTrackVideoEnd && multipleViewListener != null) {
            multipleViewListener.onPause();
        }

        playAnimator = null;
    }

    public void pause() {
        pause(false);
    }


    public void play() {
        play(false);
    }

    /**
     * The button and the listener are updated before the duration check, so with a negative
     * duration the state still changes but the marker loop never starts.
     */
    public void play(boolean isLastTrackVideoEnd) {
        playImage.setImageResource(R.mipmap.img_play);
        playButton.setOnClickListener((view) -> {
            pause();
        });

        if (!isLastTrackVideoEnd && multipleViewListener != null) {
            multipleViewListener.onPlay();
        }

        long duration=projectX.getDuration();

        if ( duration < 0) {
            return;
        }

        // The animator is never started and only maps time to pixels: with a 1000 px bar and a
        // 200000 ms duration, timestamp 50000 gives a margin of 250 px.
        playAnimator = ValueAnimator.ofFloat(0, timestampLayout.getWidth());
        playAnimator.setInterpolator(new LinearInterpolator());
        playAnimator.setDuration(duration);

        if (selectCut != null) {
            selectCut.setScrollStartTime(false);
            selectCut.invalidate();
        }

        // The runnable posts itself again every 10 ms. It stops once playAnimator is null or this
        // view is not VISIBLE, and becoming visible again does not restart it; only another play
        // call does.
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                if (playAnimator == null || getVisibility() != VISIBLE) {
                    return;
                }
                long timestamp=playTime.getTimestamp();
                playAnimator.setCurrentPlayTime(timestamp);

                float offset = (Float) playAnimator.getAnimatedValue();
                timestampParams.leftMargin = (int) offset;
                timestampView.setLayoutParams(timestampParams);

                runInMainAndRepaint(this, 10);
            }
        }, 10);

    }

    /**
     * Runs the task on the handler created with this view, then invalidates the view so the moved
     * marker is redrawn.
     */
    public void runInMainAndRepaint(Runnable runner, long delayMillis) {
        handler.postDelayed(()->{
            runner.run();
            invalidate();
        }, delayMillis);
    }

    public void setClickPlayListener(MultipleViewListener clickPlayListener) {
        this.multipleViewListener = clickPlayListener;
    }

    /**
     * After 300 ms the layout has settled, and the selected strip is scrolled into the area left
     * once 80 dp is taken off this view's height. Nothing happens when there is no selection
     * (index -1) or the first strip is selected (index 0).
     */
    public void iniSelectCutPos() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int screenHeight = getHeight() - DensityUtil.dipToPx(getContext(), 80);

                int selectPos = cutViews.indexOf(selectCut);
                if (selectPos <= 0) {
                    return;
                }

                // e.g. index 10, strip height 110 and a visible area of 800 give (10 - 1) × 110 =
                // 990, so the view scrolls to 190; smaller values do not scroll.
                int selectPosBottom = (selectPos - 1) * selectCut.getHeight();
                if (selectPosBottom > screenHeight) {
                    scrollView.smoothScrollTo(0, selectPosBottom - screenHeight);
                }

            }
        }, 300);

    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_multiple_view, this, true);
        contentLayout = findViewById(R.id.multiple_content);
        scrollView = findViewById(R.id.scroll_view);
        playTimeText = findViewById(R.id.txt_play_time);

        // The GMT zone makes millisecond counts format as elapsed time rather than a local clock
        // time; H runs 0 to 23, so durations of a day or more wrap around.
        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        formatter3 = new SimpleDateFormat("m:ss.SSS", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        playButton = findViewById(R.id.btn_play);
        playImage = findViewById(R.id.img_play);
        playButton.setOnClickListener((view) -> play());

        timestampLayout = findViewById(R.id.ll_play_timestamp);
        timestampView = findViewById(R.id.play_timestamp);
        // This one params object is changed in place for every marker move and set again on the
        // view so that a new layout is requested.
        timestampParams = (FrameLayout.LayoutParams) timestampView.getLayoutParams();

        disposeTask = new DisposeTack();
    }

    /**
     * 定位游览轨道的时间线
     * @param time
     */
    private void restTimestamp(long time) {
        // Places the marker once with the same time-to-pixel mapping as the play loop, with the
        // duration clamped to at least zero.
        ValueAnimator restAnimator = ValueAnimator.ofFloat(0, timestampLayout.getWidth());
        restAnimator.setInterpolator(new LinearInterpolator());
        restAnimator.setDuration(Math.max(0, projectX.getDuration()));
        restAnimator.setCurrentPlayTime(time);

        float offset = (Float) restAnimator.getAnimatedValue();
        timestampParams.leftMargin = (int) offset;
        timestampView.setLayoutParams(timestampParams);
    }

    private void restTimestamp() {  //滚动时间轴回到游览状态
        restTimestamp(playTime.getTimestamp());
    }

    /**
     * Each strip is the thumbnail height plus 10 dp tall and is added to the layout before its
     * tracks are set up.
     */
    private VideoCutView createCutView(SpaceMaterial space, Material videoMaterial) {
        VideoCutView cutView = new VideoCutView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                MaterialTracks.getTracksThumbHeight() + DensityUtil.dipToPx(getContext(), 10));
        contentLayout.addView(cutView, params);

        cutView.iniTracks(projectX, space, videoMaterial);
        cutView.setDisposeTack(disposeTask);
        cutView.setTracksListener(new VideoCutView.MultipleTracksListener() {
            @Override
            public void seekPlayTime(long timestamp, boolean isForce) {
                if (multipleViewListener != null) {
                    multipleViewListener.seekToTime(timestamp);
                    restTimestamp(timestamp);
                }
            }

            @Override
            public void onPausePlay() {
            }

            // Dragging inside a strip pauses playback and turns off the outer scroll view's
            // scrolling until endScrolling.
            @Override
            public void startScrolling() {
                pause();
                scrollView.setScroll(false);
            }

            @Override
            public void endScrolling() {
                scrollView.setScroll(true);
            }

            // Selection is toggled first, then playback pauses.
            @Override
            public void selected(VideoCutView cutView) {
                selectACutView(cutView);
                pause();
            }

            @Override
            public void updateTracksVisible(boolean isVisible) {
                updateIcons(isVisible);
            }
        });


        return cutView;
    }

    /**
     * When the strips become visible, the thumbnail widgets of every visible strip switch rough
     * find off and report the icons they need. The whole list, gathered across all strips, goes to
     * the shared icon pool. When they are hidden, every thumbnail widget switches rough find on.
     */
    private void updateIcons(boolean isVisible) {
            if (isVisible) {
                List<VideoTrackIconPool.VideoIconData> shouldVisibleIcons = new ArrayList<>();

                for (VideoCutView cutView : cutViews) {
                    TrackStreamer streamer = cutView.getTrackStreamer();
                    if (streamer == null) {
                        // A strip without a streamer ends the whole update, so neither the load
                        // listener nor the pool cleanup runs.
                        return;
                    }

                    if (streamer.isVisible()) {
                        for (StreamerWidget widget : streamer.getWidgets()) {
                            if (widget instanceof ThumbnailWidget) {
                                ((ThumbnailWidget) widget).setRoughFind(false);

                                List<VideoTrackIconPool.VideoIconData> icons = ((ThumbnailWidget) widget).updateVideoIcons();
                                if (icons != null && icons.size() > 0) {
                                    shouldVisibleIcons.addAll(icons);
                                }
                            }
                        }
                    }
                }
                // A frame decoded for a slot repaints the strips. The pool keeps one listener, so
                // the bar sets it for all its strips.
                VideoTrackIconPool.getInstance().setLoadListener(() -> {
                    for (VideoCutView cutView : cutViews) {
                        cutView.getTrackStreamer().getAnimRepeater().thumbnailUpdate();
                    }
                });
                VideoTrackIconPool.getInstance().clearUselessData(shouldVisibleIcons);
            } else {
                for (VideoCutView cutView : cutViews) {
                    TrackStreamer streamer = cutView.getTrackStreamer();
                    if (streamer == null) {
                        // Here a missing streamer only stops the loop, leaving later strips
                        // unchanged.
                        break;
                    }

                    for (StreamerWidget widget : streamer.getWidgets()) {
                        if (widget instanceof ThumbnailWidget) {
                            ((ThumbnailWidget) widget).setRoughFind(true);
                        }
                    }
                }
            }


    }

    /**
     * Picking a different strip moves the highlight and reports that slot's index within its
     * parent. Picking the selected strip again clears the selection and reports -1. Each report is
     * made only when a listener is set and the space has a parent.
     */
    private void selectACutView(VideoCutView cutView) {
        if (selectCut != cutView) {
            if (selectCut != null) {
                selectCut.setSelectChoose(false);
            }

            selectCut = cutView;
            selectCut.setSelectChoose(true);
            if (multipleViewListener != null) {
                Material cutMaterial = selectCut.getSpaceMaterial();
                if (cutMaterial.getParent() != null) {
                    multipleViewListener.onSelectedSpaceIndex(cutMaterial.getParent().getIndexOfChild(cutMaterial));
                }
            }
        } else if (cutView != null) {
            selectCut = null;
            cutView.setSelectChoose(false);
            if (multipleViewListener != null) {
                Material cutMaterial = cutView.getSpaceMaterial();
                if (cutMaterial.getParent() != null) {
                    multipleViewListener.onSelectedSpaceIndex(-1);
                }
            }
        }
    }

    /**
     * Needs multipleViewListener to be set. It seeks to zero, refreshes the label, tells each
     * strip the total changed, then puts the marker back at the current timestamp.
     */
    private void restTotalTime() {
        multipleViewListener.seekToTime(0);
        updatePlayTime();

        for (VideoCutView cutView : cutViews) {
            cutView.onUpdatedTotalTime();
        }

        restTimestamp();

    }

    /**
     * Replaces any current animation on the view with the fade-in from resources, slowed by a
     * decelerating interpolator.
     */
    private void setFadeShowAnimToView(View viewAnim) {
        if (viewAnim != null) {
            final Animation animAlphaIn = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
            animAlphaIn.setInterpolator(new DecelerateInterpolator());

            viewAnim.clearAnimation();
            viewAnim.setAnimation(animAlphaIn);
        }

    }

    /**
     * Same as the fade-in helper, but loads the hide animation.
     */
    private void setFadeHideAnimToView(View viewAnim) {
        if (viewAnim != null) {
            final Animation animAlphaIn = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
            animAlphaIn.setInterpolator(new DecelerateInterpolator());

            viewAnim.clearAnimation();
            viewAnim.setAnimation(animAlphaIn);
        }

    }

    /**
     * Times are in milliseconds. The selected index is the slot's position in its parent, or -1
     * when nothing is selected. onPlay and onPause are skipped when the change comes from the last
     * track ending.
     */
    public interface MultipleViewListener {
        void seekToTime(long time);

        void onSelectedSpaceIndex(int index);

        void onPlay();

        void onPause();
    }



}
