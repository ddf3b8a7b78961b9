/*
 * Displays one media material as a horizontally scrollable thumbnail strip behind a fixed rounded
 * selection window, and turns horizontal drags into a new source start time for that material.
 * iniTracks has to run before the first layout, because onSizeChanged then calls iniStreamer,
 * which reads the project, space material and media part to build the pixel-per-second scale, the
 * window geometry and the first scroll position. A horizontal drag goes through the gesture
 * detector to scrollTracksBy, which moves xScroll, refreshes the streamer's visible range and
 * converts the scroll into nowTime. setNowTime then hands the source-time update to the
 * DisposeTack. When the finger lifts, xScroll is snapped or animated back into range, and the
 * animation steps are tasks reposted on the view's Handler.
 */
package mobi.alriro.mycollage.tracks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import util.DensityUtil;
import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.mycollage.R;

public class VideoCutView extends View {

    /**
     * Set on the canvas at the start of onDraw, so anti-aliasing and bitmap filtering apply to
     * every paint drawn in that pass.
     */
    private PaintFlagsDrawFilter drawFilter;

    private ProjectX projectX;
    private RootMaterial rootMaterial;
    private Material mediaMaterial;
    private SpaceMaterial spaceMaterial;

    /**
     * Runs the media part's source-time update after each nowTime change; while it is null,
     * scrolling changes only nowTime.
     */
    private DisposeTack disposeTack;
    private MultipleTracksListener tracksListener;

    /**
     * True while an animScrollBy loop is running; an ACTION_DOWN clears it, which ends the loop at
     * its next step.
     */
    private boolean isAnimScrolling;
    private boolean isOnScale;
    private boolean isOnFiling;
    private boolean isAnimAlpha;
    /**
     * The start-time label is drawn only while this flag and isSelectChoose are both true; the
     * first horizontal scroll of a gesture sets it.
     */
    private boolean isScrollStartTime;

    private int videoTrackHeight, videoTrackMaskColor;
    private float videoTrackTop;
    private float trackWidth;
    private RectF chooseRect;
    private Path chooseOutPath;
    private Paint choosePaint, chooseBgPaint, totalTimePaint, startTimePaint, chooseOutPaint;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGesture;
    private VideoTrackStreamer trackStreamer;
    private TrackStreamer.AnimRepeater animRepeater; //界面动画更新器
    private boolean isSelectChoose, isChangeScale = false;
    private boolean isIgnoreClickTouch = false;
    private PointF touchPoint;

    /**
     * padding is the 30 dp side margin. startLocation is padding plus the space delay in pixels,
     * which is the view x where track pixel xScroll is drawn.
     */
    private float padding, startLocation;
    private float spaceDelayPadding;
    private long totalTime;
    /**
     * Pixels per second of timeline; time2pix and pix2time both divide or multiply by it.
     */
    private float pxTimeScale;
    private long nowTime;
    /**
     * Track pixel shown at the window's left edge; nowTime is derived from it through pix2time.
     */
    private double xScroll;
    private float chooseRound;
    private SimpleDateFormat formatter1, formatter2, formatter3, format;
    private int viewWidth, viewHeight;
    private boolean isCreateView = true;
    /**
     * Minimum length in ms kept between nowTime and the end of the media.
     */
    private long minTime = 300;
    private MovePartListener movePartListener;

    public VideoCutView(Context context) {
        super(context);
        iniView();
    }

    public VideoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Holds 100 in dp until iniView converts it; field initializers run before the constructor
     * body, so the value is set when iniView reads it.
     */
    private float scrollMoveLimit = 100;

    private void iniView() {

        mGesture = new GestureDetector(getContext(), new MyGestureListener());
        mScaleDetector = new ScaleGestureDetector(getContext(), new MyScaleListener());
        touchPoint = new PointF();

        startLocation = padding = DensityUtil.dip2px(getContext(), 30);

        videoTrackHeight = MaterialTracks.getTracksThumbHeight();
        // A mask colour of 0 is passed to every track created by createVideoTrack.
        videoTrackMaskColor = 0;

        chooseRect = new RectF();
        choosePaint = new Paint();
        choosePaint.setColor(Color.parseColor("#4AC5FF"));
        choosePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        choosePaint.setStyle(Paint.Style.STROKE);
        chooseBgPaint = new Paint();
        chooseBgPaint.setColor(Color.parseColor("#333333"));
        chooseBgPaint.setStyle(Paint.Style.FILL);

        totalTimePaint = new Paint();
        totalTimePaint.setColor(Color.parseColor("#ffffff"));
        totalTimePaint.setAlpha(76);
        totalTimePaint.setTypeface(MaterialTracks.NumberFont);
        totalTimePaint.setTextSize(DensityUtil.sp2px(getContext(), 10));

        startTimePaint = new Paint();
        startTimePaint.setColor(Color.parseColor("#ffffff"));
        startTimePaint.setTypeface(MaterialTracks.NumberFont);
        startTimePaint.setShadowLayer(1, 1, 1, Color.GRAY);
        startTimePaint.setTextSize(DensityUtil.sp2px(getContext(), 10));

        chooseRound = DensityUtil.dip2px(getContext(), 4);
        chooseOutPath = new Path();
        chooseOutPaint = new Paint();
        // Fill for the dimming mask drawn over the track outside the rounded window.
        chooseOutPaint.setColor(Color.parseColor("#CC202224"));

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Converts the 100 dp limit to pixels; alignmentXScroll compares scroll distances against
        // it to choose between animating and jumping.
        scrollMoveLimit = DensityUtil.dip2px(getContext(), scrollMoveLimit);
        // Streamers call back through this object to request repaints on the Handler's thread.
        animRepeater = new TrackStreamer.AnimRepeater() {
            long lastTime = -1;
            boolean isInvalidated;

            @Override
            public void invalidate() {
                // Throttles repaints: a request is dropped while one is still pending or if less
                // than 10 ms have passed since the last post. For example, requests at 0 ms and 4
                // ms yield a single invalidate.
                if (!isInvalidated && System.currentTimeMillis() - lastTime > 10) {
                    isInvalidated = true;
                    lastTime = System.currentTimeMillis();
                    handler.post(() -> {
                        if (getVisibility() == View.VISIBLE) {
                            VideoCutView.this.invalidate();
                        }
                        // Cleared inside the posted task, so the next request can post again only
                        // after this repaint has been dispatched.
                        isInvalidated = false;
                    });
                }
            }

            @Override
            public void runInMainAndRepaint(Runnable task) {
                VideoCutView.this.runInMainAndRepaint(task);
            }

            @Override
            public void thumbnailUpdate() {
                // Thumbnail arrivals post a repaint with no throttling.
                handler.post(() -> {
                    if (getVisibility() == View.VISIBLE) {
                        invalidate();
                    }

                });

            }
        };
        // All three formatters use GMT so a millisecond count prints as elapsed time; for example,
        // 65000 prints as 01:05 with mm:ss and is not shifted by the local zone offset.
        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter3 = new SimpleDateFormat("m:ss.SSS", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

    }

    /**
     * Created with the looper of the thread that builds the view; every repaint task and animation
     * step runs on that thread in post order.
     */
    Handler handler = new Handler();
    /**
     * Added to a nonzero space delay to form the time passed to seekPlayTime.
     */
    private int adsorptionTime = 300;
    private boolean isCutEnable = true;

    /**
     * Runs the task and the repaint together on the Handler's thread, so state changed by the task
     * is visible in the next onDraw.
     */
    public void runInMainAndRepaint(Runnable runnable) {
        handler.post(() -> {
            runnable.run();
            invalidate();
        });
    }

    public void runInMainAndRepaint(Runnable runnable, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                invalidate();
            }
        }, delay);
    }

    public void release() {
        VideoTrackIconPool.getInstance().release();
        ThumbVideoFrameCapture.getInstance().release();
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        float speedVelocity = 3500, minVelocity = 800;
        /**
         * isScrollFlag locks the scroll direction once per gesture; onDown clears it.
         */
        boolean isScrollFlag, isVerticalScroll = true;

        @Override
        public boolean onDown(MotionEvent e) {
            isScrollFlag = false;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
              return false;

        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


            if (!isScrollFlag) {
                // The direction counts as vertical only when the vertical step is more than twice
                // the horizontal one; for example, dx 3 and dy 10 gives 6 < 10, so the gesture is
                // vertical and the track does not move.
                isVerticalScroll = Math.abs(distanceX * 2) < Math.abs(distanceY);
                isScrollFlag = true;
                if (!isVerticalScroll) {
                    // Selects this view before scrolling when it is not already selected;
                    // tracksListener is used here without a null check, so it must be set before
                    // any drag.
                    if (!isSelectChoose) {
                        tracksListener.selected(VideoCutView.this);
                    }
                    tracksListener.startScrolling();
                    isScrollStartTime = true;
                }
            }
            if (!isVerticalScroll) {
                // A positive distanceX (finger moving left) raises xScroll and so moves to a later
                // start time.
                scrollTracksBy(distanceX, 0);
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (tracksListener != null) {
                tracksListener.selected(VideoCutView.this);
            }
            return true;
        }


    }

    /**
     * Recomputes the scale after the root duration changes, re-pins the streamer at the material's
     * start time, and re-derives xScroll from nowTime so the same time stays at the window edge.
     */
    public void onUpdatedTotalTime() {
        updateTimeScale();

        if (trackStreamer != null) {
            trackStreamer.setPxTimeScale(pxTimeScale);
            trackStreamer.setTrackHeight(videoTrackHeight);
            trackStreamer.update();

            float movieLeft = (float) time2pix(mediaMaterial.getStartTime());
            trackStreamer.postLocationData(movieLeft, videoTrackTop, movieLeft, videoTrackTop);
        }
        updateTrackWidth();
        setXScroll(time2pix(nowTime));
        updateTracksVisible(true);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // A new touch cancels any running scroll animation and resets the gesture flags.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isOnScale = false;
            isAnimScrolling = false;
            isOnFiling = false;
        }
        // The scale detector receives every event; once a pinch is seen, the gesture detector gets
        // nothing more until the next ACTION_DOWN.
        mScaleDetector.onTouchEvent(event);
        if (!isOnScale)
            mGesture.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.getX(), event.getY());
            if (tracksListener != null) {
                tracksListener.onPausePlay();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchPoint.set(event.getX(), event.getY());
        }


        // On release, alignmentXScroll runs first and may start an animation; checkScrollLimit
        // then runs directly only if none was started, because an animation calls it at its end.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if(movePartListener != null)movePartListener.onLongClickFinish();

            alignmentXScroll();
            tracksListener.endScrolling();

            if (!isOnFiling && !isAnimScrolling)
                checkScrollLimit();
            // After a pinch, the visible range and thumbnails are refreshed on release.
            if (isChangeScale) {
                updateTracksVisible(true);
            }
            invalidate();
        }
        return true;
    }


    /**
     * 平移处理
     *
     * @param distanceX
     * @param distanceY
     */
    protected synchronized void panBy(double distanceX, double distanceY) {

        // Refreshes the streamer's visible range on every pan, so thumbnails follow the scroll;
        // the vertical distance is ignored.
        setXScroll(xScroll + distanceX);
        updateTracksVisible(true);
    }

    /**
     * Sets scale, height, mask, part and repeater before update, then pins the track's left edge
     * at the part's start time in pixels.
     */
    protected VideoTrackStreamer createVideoTrack(Material part) {
        VideoTrackStreamer videoTrack = new VideoTrackStreamer();
        videoTrack.setPxTimeScale(pxTimeScale);
        videoTrack.setTrackHeight(videoTrackHeight);
        videoTrack.setMaskColor(videoTrackMaskColor);
        videoTrack.setPart(part);
        videoTrack.setAnimRepeater(animRepeater);
        videoTrack.update();
        float movieLeft = (float) time2pix(part.getStartTime());
        videoTrack.postLocationData(movieLeft, videoTrackTop, movieLeft, videoTrackTop);
        return videoTrack;
    }

    protected float iniStreamer() {
        updateTimeScale();

        // The space delay shifts the window's left edge right by its length in pixels; for
        // example, a 1000 ms delay at 90 px/s moves it 90 px.
        this.spaceDelayPadding = (float) time2pix(spaceMaterial.getDelayUpdateTime());
        startLocation = padding + spaceDelayPadding;
        // Centres the track vertically; a 200 px view with a 120 px track gives a top of 40.
        videoTrackTop = (viewHeight - videoTrackHeight) / 2.0f;
        chooseRect.set(padding + spaceDelayPadding, videoTrackTop, (viewWidth - padding), videoTrackTop + videoTrackHeight);
        chooseOutPath.reset();
        // The mask is the full-width track band minus the rounded window, so only the part of the
        // track outside the window is dimmed.
        chooseOutPath.addRect(0, videoTrackTop, viewWidth, videoTrackTop + videoTrackHeight, Path.Direction.CCW);

        Path path = new Path();
        path.addRoundRect(chooseRect, chooseRound, chooseRound, Path.Direction.CCW);
        chooseOutPath.op(path, Path.Op.DIFFERENCE);

        // Only the first call creates the streamer; later calls reuse it.
        if (trackStreamer == null) {
            trackStreamer = createVideoTrack(mediaMaterial);
        }
        updateTrackWidth();

        if (mediaMaterial != null) {
            MediaPart2 mediaPart = mediaMaterial.getMediaPart();
            // Starts the scroll at the media part's current source start, so the window opens on
            // the already chosen start time.
            if (mediaPart != null) {
                long sTime = mediaPart.getStartSourceTime();
                double scroll = time2pix(sTime);
                setXScroll(scroll);
                nowTime = sTime ;
            }
        }

        return videoTrackTop;
    }



    protected void updateTrackWidth() {
        // Requires trackStreamer to be created, which iniStreamer does before calling this.
        trackWidth = (float) trackStreamer.getTrackWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        // Geometry and scale are built only on the first size change; later changes update just
        // viewWidth and viewHeight.
        if (isCreateView) {
            iniStreamer();
            updateTracksVisible(true);
            isCreateView = false;
        }

    }

    public void iniTracks(ProjectX projectX, SpaceMaterial spaceMaterial, Material material) {
        this.projectX = projectX;
        this.spaceMaterial = spaceMaterial;
        this.mediaMaterial = material;
        this.rootMaterial = projectX.getRootMaterial();
        // Without a media part, totalTime keeps its previous value.
        if (material.getMediaPart() != null) {
            this.totalTime = material.getMediaPart().getMediaObject().getFrameTime();
        }

        // The display format follows the media duration: m:ss.SSS below 60000 ms, mm:ss below
        // 3600000 ms, and H:mm:ss above that.
        if (totalTime < 60 * 1000) {
            format = formatter3;
        } else if (totalTime < 60 * 60 * 1000) {
            format = formatter2;
        } else {
            format = formatter1;
        }

        setXScroll(0);
    }


    private void updateTimeScale() {
        // The full root duration spans the width between the two margins. With a 1080 px view and
        // 90 px padding, a 10000 ms duration gives 900 / 10 = 90 px per second. Before
        // measurement, totalPx is not positive and 30 dp per second is used.
        double totalPx = viewWidth - 2 * padding;
        double totalTime = projectX.getRootMaterial().getDuration() / 1000.0;


        double defPxTimeScale = DensityUtil.dip2px(getContext(), 30); //初始化缩放密度

        pxTimeScale = (float) ((totalPx > 0) ? totalPx / totalTime : defPxTimeScale);
    }

    protected void setXScroll(double XScroll) {
        this.xScroll = XScroll;
    }

    protected long pix2time(double pixNum) {
        // Truncates toward zero; at 90 px/s, 225 px gives 2500 ms and 1 px gives 11 ms.
        return (long) (pixNum / pxTimeScale * 1000);
    }

    public double time2pix(double timeNum) {
        return timeNum / 1000.0 * pxTimeScale;
    }

    public void updateTracksVisible(boolean isStartThum) {
        // The visible track range starts at xScroll minus startLocation and spans one view width;
        // for example, xScroll 225 with startLocation 90 shows track pixels 135 to 1215 in a 1080
        // px view.
        double leftPix = xScroll - startLocation;
        double rightPix = viewWidth + leftPix;
        if (trackStreamer != null) {
            trackStreamer.setVisibleRange((float) leftPix, (float) rightPix);
        }
        tracksListener.updateTracksVisible(isStartThum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);


        canvas.drawRoundRect(chooseRect, chooseRound, chooseRound, chooseBgPaint);
        // Shifting by startLocation minus xScroll draws track pixel xScroll at the window's left
        // edge; the shift is undone before the mask and border are drawn in view coordinates.
        float scrollOffest = startLocation - (float) xScroll;

        canvas.translate(scrollOffest, 0);
        if (trackStreamer != null)
            trackStreamer.draw(canvas);

        canvas.translate(-scrollOffest, 0);

        canvas.drawPath(chooseOutPath, chooseOutPaint);


        if (isSelectChoose) {

             canvas.drawRoundRect(chooseRect, chooseRound, chooseRound, choosePaint);

            if (isScrollStartTime) {

                drawStartTime(canvas);
            }
        }


    }

    /**
     * 绘制开始时间
     *
     * @param canvas
     */
    private void drawStartTime(Canvas canvas) {

        Rect bounds = new Rect();


        // Clamps the label to the range 0 to totalTime.
        long timeToStart = nowTime;
        if (timeToStart < 0)
            timeToStart = 0;
        if (timeToStart > totalTime)
            timeToStart = totalTime;
        String startStr = format.format(timeToStart);
        startTimePaint.getTextBounds(startStr, 0, startStr.length(), bounds);
        double startX = startLocation + DensityUtil.dip2px(getContext(), 12);
        // bounds.top is negative above the baseline, so subtracting it places the text's vertical
        // centre on the track's centre line.
        double startY = videoTrackTop + (videoTrackHeight - bounds.height()) / 2.0f - bounds.top;
        canvas.drawText(startStr, (float) startX, (float) startY, startTimePaint);


    }

    /**
     * 绘制总时间
     *
     * @param canvas
     */
    private void drawTotalTime(Canvas canvas) {
        Rect bounds = new Rect();
        long totalTime = this.totalTime;
        String timeStr = format.format(totalTime);
        totalTimePaint.getTextBounds(timeStr, 0, timeStr.length(), bounds);
        float textWidth = totalTimePaint.measureText(timeStr);
        // Right-aligns the label 6 dp from the view edge, with its bottom 3 dp above the track.
        double totalX = viewWidth - textWidth - DensityUtil.dip2px(getContext(), 6);
        double totalY = videoTrackTop - bounds.top - bounds.height() - DensityUtil.dip2px(getContext(), 3);
        canvas.drawText(timeStr, (float) totalX, (float) totalY, totalTimePaint);
    }

    public boolean isCutEnable() {
        return isCutEnable;
    }

    public void setDisposeTack(DisposeTack disposeTack) {
        this.disposeTack = disposeTack;
    }

    private void adjustNowPlayFrame(double nowX) {

        if (projectX == null || projectX.getRootMaterial() == null)
            return;
        // Converts the scroll position into a start time, which setNowTime caps and forwards.
        long timeToAjust = pix2time(nowX);
        setNowTime(timeToAjust);
        if (tracksListener != null) {
            long time = 0;
            // The seek target does not depend on nowTime: it is 0, or the space delay plus 300 ms
            // when a delay exists, so a 1000 ms delay seeks to 1300.
            if (spaceMaterial.getDelayUpdateTime() != 0) {
                time = spaceMaterial.getDelayUpdateTime() + adsorptionTime;
            }
            tracksListener.seekPlayTime(time, false);
        }
    }

    private void checkScrollLimit() {
        // Pulls xScroll back into the range 0 to trackWidth. For example, -40 gives a distance of
        // 40, which animates over 200 ms. A distance of 5 px or less is applied directly, with no
        // nowTime update.
        double moveDistance = 0;
        if (xScroll < 0)
            moveDistance = -xScroll;

        if (xScroll > trackWidth) {
            moveDistance = trackWidth - xScroll;
        }

        if (Math.abs(moveDistance) > 5) {
            scrollTracksBy(moveDistance, 0, 200);
        } else {
            xScroll += moveDistance;
        }

    }


    /**
     * 修改源开始时间，和修改媒体总时长
     *
     * @param newSourceTime 源时间
     */
    private void restStartSourceTime(long newSourceTime) {

        if (mediaMaterial == null) {
            return;
        }

        // Negative times become 0. Times at or past totalTime are ignored, and the end source time
        // is always kept.
        if (newSourceTime < 0) {
            newSourceTime = 0;

        }
        if (newSourceTime < totalTime) {
            MediaPart2 mediaPart = mediaMaterial.getMediaPart();
            if (mediaPart != null) {
                mediaPart.setSourceTime(newSourceTime, mediaPart.getEndSourceTime());
            }
        }

    }

    private void setNowTime(long nowTime) {

        // Caps the start so at least minTime remains; with totalTime 10000, a request for 9900
        // stores 9700.
        if (nowTime >= totalTime - minTime)
            this.nowTime = totalTime - minTime;
        else {
            this.nowTime = nowTime;
        }
        if (disposeTack != null) {
            // The lambda reads the field when it runs, so a task that runs late applies the newest
            // nowTime.
            disposeTack.execute(() -> restStartSourceTime(this.nowTime));
        }

    }

    /**
     * Past trackWidth minus minTime in pixels, the scroll moves back to exactly that point. It
     * animates over 600 ms if the distance exceeds scrollMoveLimit, otherwise it jumps. A negative
     * scroll animates back to 0.
     */
    public void alignmentXScroll() {
        if (xScroll > trackWidth - time2pix(minTime)) {
            // Example: trackWidth 900, 90 px/s and a 300 ms minimum give a limit of 873 px;
            // xScroll 1000 gives an offset of -127, which is under a 300 px limit (100 dp at
            // density 3) and therefore jumps.
            double scrollOffest = (trackWidth - time2pix(minTime) - xScroll);
            if (Math.abs(scrollOffest) > scrollMoveLimit) {
                scrollTracksBy(scrollOffest, 0, 600);
            } else {
                scrollTracksBy(scrollOffest, 0);
                invalidate();
            }
        } else {
            if (xScroll < 0) {
                scrollTracksBy(-xScroll, 0, 600);
            }
        }
    }

    public SpaceMaterial getSpaceMaterial() {
        return spaceMaterial;
    }

    /**
     * Moves at once; nowTime and the source time follow only when there is horizontal movement.
     */
    public void scrollTracksBy(final double distanceX, final double distanceY) {
        panBy(distanceX, distanceY);
        if (distanceX != 0)
            adjustNowPlayFrame(xScroll);

    }

    protected void scrollTracksBy(final double distanceX, final double distanceY, long time) {
        animScrollBy(distanceX, distanceY, time);
    }

    private void animScrollBy(final double distanceX, final double distanceY, long playTime) {
        isAnimScrolling = true;
        long startTime = System.currentTimeMillis();
        // The animators are never started. They only compute decelerated values for the elapsed
        // time that the loop below sets by hand.
        ValueAnimator xAnimator = ValueAnimator.ofFloat(0, (float) distanceX);
        ValueAnimator yAnimator = ValueAnimator.ofFloat(0, (float) distanceY);
        if (playTime < 0)
            playTime = 300;
        long totalDuration = playTime;
        xAnimator.setInterpolator(new DecelerateInterpolator());
        yAnimator.setInterpolator(new DecelerateInterpolator());
        xAnimator.setDuration(playTime);
        yAnimator.setDuration(playTime);

        // Each step pans by the change since the previous step, so the steps add up to distanceX
        // unless a touch ends the loop early.
        runInMainAndRepaint(new Runnable() {
            float old_x, old_y;

            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Elapsed wall-clock time is capped at the duration, so the last step lands
                // exactly on the target value.
                long time = Math.min(totalDuration, currentTime - startTime);
                xAnimator.setCurrentPlayTime(time);
                yAnimator.setCurrentPlayTime(time);
                float moveX = (float) xAnimator.getAnimatedValue();
                float moveY = (float) yAnimator.getAnimatedValue();
                panBy(moveX - old_x, moveY - old_y);

                if (isAnimScrolling && distanceX != 0)
                    adjustNowPlayFrame(xScroll);

                old_x = moveX;
                old_y = moveY;
                // Reposts itself with no delay until the duration passes or a touch clears
                // isAnimScrolling, then applies checkScrollLimit.
                if (isAnimScrolling && time < totalDuration) {
                    runInMainAndRepaint(this);
                } else {
                    isAnimScrolling = false;
                    checkScrollLimit();
                }
            }
        });
    }

    public static float dip2px(Context context, float dpValue) {
        // Multiplies dp by the display density; 30 dp at density 3 is 90 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    public void setTracksListener(MultipleTracksListener tracksListener) {
        this.tracksListener = tracksListener;
    }

    public void setMovePartListener(MovePartListener movePartListener) {
        this.movePartListener = movePartListener;
    }

    public interface MovePartListener {

        void onMoveStart(PartInterface part);

        void onMoveFinish(PartInterface part);

        void onLongClickStart();

        void onLongClickFinish();
    }

    @Override
    public void setVisibility(int visibility) {
        // Loads the show or hide animation to match the new state; clearAnimation first drops any
        // animation still attached.
        Animation animation = visibility == View.VISIBLE
                ? AnimationUtils.loadAnimation(getContext(), R.anim.show_anim)
                : AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
        clearAnimation();
        setAnimation(animation);
        super.setVisibility(visibility);
    }

    public class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Once a pinch is seen, single-finger gestures are ignored until the next touch;
            // returning false leaves the detector's scale factor accumulating from the gesture
            // start.
            isOnScale = true;
            return false;
        }


        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Marks that a pinch happened, so the next release refreshes the visible tracks.
            isChangeScale = true;
        }
    }

    public interface MultipleTracksListener {

        void updateTracksVisible(boolean isStartThum);

        void endScrolling();

        void startScrolling();


        /**
         * Receives the time computed in adjustNowPlayFrame.
         */
        void seekPlayTime(long time, boolean isDelayUpdate);

        void onPausePlay();

        void selected(VideoCutView videoCutView);

    }


    /**
     * Cubic easing with time t, start b, change c and duration d. easeOut at t 150 of 300 gives
     * 255 * (1 - 0.125) = 223.125.
     */
    public double easeOut(double t, double b, double c, double d) {
        return c * ((t = t / d - 1) * t * t + 1) + b;
    }

    /**
     * At t 150 of 300 this gives 255 * 0.125 = 31.875, a slow start.
     */
    public double easeIn(double t, double b, double c, double d) {
        return c * (t /= d) * t * t + b;
    }

    /**
     * Runs easeIn over the first half of d and a mirrored easeOut over the second half.
     */
    public double easeInOut(double t, double b, double c, double d) {
        if ((t /= d / 2) < 1) return c / 2 * t * t * t + b;
        return c / 2 * ((t -= 2) * t * t + 2) + b;
    }


    /**
     * Maps a view x to a track pixel; with xScroll 225 and startLocation 90, a touch at 90 maps to
     * 225, and canvasX2touchX reverses the mapping.
     */
    private double touchX2canvasX(double touchX) {
        return xScroll + touchX - startLocation;
    }

    private double canvasX2touchX(double canvasX) {
        return canvasX - xScroll + startLocation;
    }

    private double touchY2canvasY(double touchY) {
        return touchY;
    }

public long getNowTime() {
    return nowTime;
}

    public VideoTrackStreamer getTrackStreamer() {
        return trackStreamer;
    }

    public long getVideoTotalTime() {
        // Returns the root material duration, or 0 before a project is attached.
        if (projectX == null) return 0;
        return projectX.getRootMaterial().getDuration();
    }

    public void setSelectChoose(boolean selectChoose) {
        isSelectChoose = selectChoose;
        // Deselecting also hides the start-time label until the next horizontal scroll.
        if (!selectChoose) {

            isScrollStartTime = false;
        }
        invalidate();
    }

    public void setIgnoreClickTouch(boolean ignoreClickTouch) {
        isIgnoreClickTouch = ignoreClickTouch;
    }

    public void setScrollStartTime(boolean scrollStartTime) {
        isScrollStartTime = scrollStartTime;
    }

    /**
     * Fades a track's alpha over 300 ms through reposted steps, and flags a video track as
     * animating for the duration of the fade.
     */
    private void animAlphaTrack(TrackStreamer holder, final boolean isShow, final boolean isAdd) {
        if (holder == null) return;
        final long startTime = System.currentTimeMillis();
        if (holder instanceof VideoTrackStreamer) {
            ((VideoTrackStreamer) holder).setAnimPlaying(true);
        }

        isAnimAlpha = true;

        runInMainAndRepaint(new Runnable() {
            final int duration = 300;
            @Override
            public void run() {

                long now = System.currentTimeMillis();
                double t = Math.min(duration, now - startTime);
                // isAdd picks the easing curve and isShow picks the direction; at 150 ms a
                // fade-out with easeOut gives alpha 255 - 223 = 32.
                int alpha = (int) ((isAdd) ? easeIn(t, 0, 255, duration) : easeOut(t, 0, 255, duration));
                holder.setAlpha(isShow ? alpha : 255 - alpha);
                if (t < duration) {
                    runInMainAndRepaint(this);
                } else {
                    isAnimAlpha = false;

                    if (holder instanceof VideoTrackStreamer) {
                        ((VideoTrackStreamer) holder).setAnimPlaying(false);
                    }
                    invalidate();
                }
            }
        });

    }
}
