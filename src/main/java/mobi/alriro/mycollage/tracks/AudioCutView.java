/*
 * Shows one audio material as a horizontal strip behind a fixed, rounded selection window, and
 * lets the user drag the strip to pick where playback of the source begins. iniTracks must run
 * first to bind the project and material and to pick a time format. The first onSizeChanged then
 * builds the window geometry, the pixels-per-second scale and the AudioTrackStreamer. Drags and
 * scroll animations move xScroll through panBy, and adjustNowPlayFrame turns xScroll into nowTime,
 * seeks through MultipleTracksListener and, through the DisposeTack, rewrites the root media
 * part's source start. Redraws are posted on a Handler, and the streamer's repaint requests are
 * throttled.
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
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import util.DensityUtil;
import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.mycollage.R;

public class AudioCutView extends View {
    /**
     * Canvas x, in pixels, of the track point that sits under the left edge of the selection
     * window; pix2time of this value is the chosen start time.
     */
    private double xScroll;//画面中心原点位置
    /**
     * Given in dp here and turned into pixels once in iniView; alignment jumps longer than this
     * are animated instead of applied at once.
     */
    private float scrollMoveLimit = 100;//滑动临界值
    private PointF touchPoint;
    private ProjectX projectX;
    private RootMaterial rootMaterial;
    /**
     * Horizontal inset of the selection window from each view edge, 30dp; startLocation starts
     * equal to it.
     */
    private float padding;
    private AudioTrackStreamer trackStreamer;
    private int viewWidth, viewHeight;
    private PaintFlagsDrawFilter drawFilter;

    private int videoTrackHeight;
    private int videoTrackMaskColor;
    private float chooseRound;
    private float videoTrackTop;
    private GestureDetector mGesture;
    private ScaleGestureDetector mScaleDetector;
    private boolean isOnFiling;
    private boolean isOnScale;

    private boolean isScrollStartTime;

    private MovePartListener movePartListener;
    Handler handler = new Handler();
    private TrackStreamer.AnimRepeater animRepeater;
    private boolean isAnimScrolling;
    private boolean isAnimAlpha;
    private int adsorptionTime = 300;
    /**
     * Duration in ms of the bound media object, set in iniTracks; it bounds nowTime and picks the
     * display format.
     */
    private long totalTime;
    private long nowTime;
    private SimpleDateFormat format, formatter1, formatter2, formatter3;
    private boolean isCutEnable = true;
    private MultipleTracksListener tracksListener;
    private boolean isSelectChoose;
    private boolean isChangeScale = false;
    /**
     * Pixels per second of material time, chosen so the root material's whole duration spans the
     * selection window.
     */
    private float pxTimeScale;
    private boolean isIgnoreClickTouch = false;
    private float trackWidth;
    /**
     * Cleared after the first onSizeChanged so the streamer and geometry are built only once.
     */
    private boolean isCreateView = true;

    private Paint choosePaint;
    private Paint chooseBgPaint;
    private Path chooseOutPath;
    private Paint chooseOutPaint;
    private Paint totalTimePaint;
    private Paint startTimePaint;
    private float startLocation;
    private RectF chooseRect;
    /**
     * Shortest span in ms kept between the chosen start and totalTime, so the cut never leaves
     * less than this.
     */
    private long minTime = 300;
    private Material mediaMaterial;
    private DisposeTack disposeTack;

    /**
     * constructs
     *
     * @param context
     */
    public AudioCutView(Context context) {
        super(context);
        iniView();
    }

    public AudioCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }


    /**
     * Clamps nowTime into [0, totalTime] before formatting, so an overscrolled position never
     * prints a negative or too-large time.
     */
    private void drawStartTime(Canvas canvas) {
        Rect rect = new Rect();
        long startTime = nowTime;
        startTime = startTime < 0 ? 0 : startTime;
        startTime = startTime > totalTime ? totalTime : startTime;
        String totalString = format.format(startTime);
        startTimePaint.getTextBounds(totalString, 0, totalString.length(), rect);
        // rect.top is the negative ascent from the baseline, so subtracting it centres the text
        // box inside the track band, e.g. band top 100, height 60, text 20 high with top -16 gives
        // baseline 136.
        double y = videoTrackTop + (videoTrackHeight - rect.height()) / 2f - rect.top;

        canvas.drawText(totalString, padding + DensityUtil.dip2px(getContext(), 12), (float) y, startTimePaint);
    }

    /**
     * pxTimeScale, videoTrackHeight and animRepeater must already be set, so this runs from
     * iniStreamer after updateTimeScale.
     */
    protected AudioTrackStreamer createAudioTrack(Material mediaMaterial) {
        AudioTrackStreamer holder = new AudioTrackStreamer();
        //设置参数

        holder.setPxTimeScale(pxTimeScale);
        holder.setTrackHeight(videoTrackHeight);
        holder.setMaskColor(videoTrackMaskColor);
        holder.setPart(mediaMaterial);
        holder.setAnimRepeater(animRepeater);

        holder.update();
        // Places the holder at its material's start time in canvas pixels, using the same scale as
        // xScroll.
        float left = (float) time2pix(mediaMaterial.getStartTime());
        holder.postLocationData(left, videoTrackTop, left, videoTrackTop);//设置初始位置
        return holder;
    }

    private void drawTotalTime(Canvas canvas) {
        Rect rect = new Rect();
        long endTime = totalTime;
        String totalString = format.format(endTime);
        totalTimePaint.getTextBounds(totalString, 0, totalString.length(), rect);
        float width = totalTimePaint.measureText(totalString);

        // Puts the baseline so the text's bottom sits 3dp above the track band; x right-aligns it
        // 6dp from the view edge.
        double y = videoTrackTop - rect.top - rect.height() - DensityUtil.dip2px(getContext(), 3);
        canvas.drawText(totalString, viewWidth - width - DensityUtil.dip2px(getContext(), 6), (float) y, totalTimePaint);
    }

    /**
     * Creates detectors, paints and formatters only; geometry that needs the view size is left to
     * iniStreamer.
     */
    private void iniView() {
        mGesture = new GestureDetector(getContext(), new MyGestureListener());
        mScaleDetector = new ScaleGestureDetector(getContext(), new MyScaleListener());

        touchPoint = new PointF();
        padding = DensityUtil.dip2px(getContext(), 30);
        startLocation = padding;

        //画轨道轨道的高
        videoTrackHeight = MaterialTracks.getTracksThumbHeight();
        videoTrackMaskColor = 0;

        chooseRect = new RectF();
        choosePaint = new Paint();
        choosePaint.setColor(Color.parseColor("#B6FA2D"));
        choosePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        choosePaint.setStyle(Paint.Style.STROKE);

        chooseBgPaint = new Paint();
        chooseBgPaint.setColor(Color.parseColor("#333333"));
        chooseBgPaint.setStyle(Paint.Style.FILL);

        totalTimePaint = new Paint();
        totalTimePaint.setColor(Color.parseColor("#ffffff"));
        totalTimePaint.setAlpha(100 * 76 / 100);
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
        chooseOutPaint.setColor(Color.parseColor("#99202224"));

        //去除画笔锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        scrollMoveLimit = DensityUtil.dip2px(getContext(), scrollMoveLimit);

        // Shared with the streamer so it can ask this view to repaint from any thread.
        animRepeater = new TrackStreamer.AnimRepeater() {
            boolean isInvalidated;
            long lastTime = -1;

            @Override
            public void invalidate() {

                // A redraw is already posted, so further requests are dropped until it runs.
                if (isInvalidated) return;
                // Requests less than 10 ms after the last posted one are also dropped, which caps
                // posts at about one every 10 ms.
                if (System.currentTimeMillis() - lastTime > 10) {
                    isInvalidated = true;
                    lastTime = System.currentTimeMillis();
                    // Posted to the Handler created with the view, and skipped while the view is
                    // not visible.
                    handler.post(() -> {
                        if (AudioCutView.this.getVisibility() == View.VISIBLE) AudioCutView.this.invalidate();
                        isInvalidated = false;
                    });
                }
            }

            @Override
            public void runInMainAndRepaint(Runnable r) {
                AudioCutView.this.runInMainAndRepaint(r);
            }

            @Override
            public void thumbnailUpdate() {
                handler.post(() -> {
                    if (AudioCutView.this.getVisibility() == View.VISIBLE) AudioCutView.this.invalidate();
                });
            }
        };

        // All three use GMT so a duration in ms formats as elapsed time; iniTracks picks one by
        // totalTime.
        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter3 = new SimpleDateFormat("m:ss.SSS", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Plain dp to px conversion by display density, e.g. 30dp at density 3 gives 90px.
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    /**
     * Turns one-finger drags into horizontal scrolling of the track and taps into selection.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        boolean isScrollFlag = false;
        /**
         * Decided once per gesture on the first onScroll and kept until the next onDown.
         */
        boolean isVerticalScroll = true;//是否是上下滚动
        float minVelocity = 800;
        float speedVelocity = 3500;

        @Override
        public boolean onDown(MotionEvent e) {
            isScrollFlag = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isScrollFlag) {
                // Horizontal wins unless the vertical move is more than twice the horizontal, e.g.
                // dx 10, dy 15 gives 20 < 15 false, so horizontal; dx 5, dy 15 gives vertical.
                isVerticalScroll = Math.abs(distanceX * 2) < Math.abs(distanceY);
                isScrollFlag = true;
                //第一次判断为x轴移动时触发动作
                if (!isVerticalScroll) {
                    // tracksListener must be set here, since it is called without a null check.
                    tracksListener.selected(AudioCutView.this);
                    tracksListener.startScrolling();
                    isScrollStartTime = true;
                }
            }
            if (!isVerticalScroll) {
                // distanceX is positive when the finger moves left, which raises xScroll and so
                // moves the start to a later time.
                scrollTracksBy(distanceX, 0);//移动主体
            }

            invalidate();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (tracksListener != null)
                tracksListener.selected(AudioCutView.this);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

    }


    /**
     * Moves the root media part's source start to startTime while keeping its source end, and
     * shifts its timeline so it begins at 0 and lasts tempEnd - startTime. Negative times count as
     * 0, and times at or past totalTime leave the part unchanged.
     */
    private void restStartSourceTime(long startTime) {
        if (mediaMaterial != null) {
            startTime = startTime < 0 ? 0 : startTime;
            if (startTime < totalTime) {
                MediaPart2 media = mediaMaterial.getMediaPart();
                if (media != null) {
                    MediaPart2 videoPart = media.getRoot();
                    long tempEnd = videoPart.getEndSourceTime();
                    videoPart.setSourceTime(startTime, tempEnd);
                    videoPart.setStartTime(0);
                    videoPart.setEndTime(tempEnd - startTime);
                }
            }
        }
    }


    /**
     * Clamps to at most totalTime - minTime, e.g. totalTime 10000 and minTime 300 turn 9800 into
     * 9700. The source update is handed to disposeTack, so it runs on whatever executor that
     * object uses.
     */
    private void setNowTime(long nowTime) {
        if (nowTime >= totalTime - minTime) {
            this.nowTime = totalTime - minTime;
        } else {
            this.nowTime = nowTime;
        }
        if (disposeTack != null) {
            disposeTack.execute(() -> restStartSourceTime(this.nowTime));
        }
    }

    public long getNowTime() {
        return nowTime;
    }

    protected void setXScroll(double xSource) {
        xScroll = xSource;
    }

    /**
     * 设置横向滚动距离
     */
    public void alignmentXScroll() {

        // Past the last minTime of track width it snaps back to that point, where setNowTime
        // clamps the time to totalTime - minTime. Jumps longer than scrollMoveLimit are animated
        // over 600 ms; shorter ones are applied at once.
        if (xScroll > trackWidth - time2pix(minTime)) {//向右则对准右边
            double targetXSource = (trackWidth - time2pix(minTime) - xScroll);
            if (Math.abs(targetXSource) > scrollMoveLimit) {
                scrollTracksBy(targetXSource, 0, 600);
            } else {
                scrollTracksBy(targetXSource, 0);
                invalidate();
            }
        } else if (xScroll < 0) {//向左则对准左边
            scrollTracksBy(-xScroll, 0, 600);
        }
    }

    /**
     * Cubic ease from start by end over totalTimer, e.g. timer 150 of 300 with end 255 gives 0.125
     * * 255 = 31.9.
     */
    public double easeIn(double timer, double start, double end, double totalTimer) {
        return end * (timer /= totalTimer) * timer * timer + start;
    }

    /**
     * Cubic ease-out, fast first: timer 150 of 300 with end 255 gives ((-0.5)^3 + 1) * 255 =
     * 223.1.
     */
    public double easeOut(double timer, double start, double end, double totalTimer) {
        return end * ((timer = timer / totalTimer - 1) * timer * timer + 1) + start;
    }

    /**
     * Eases in over the first half of totalTimer and out over the second, reaching end / 2 at the
     * midpoint.
     */
    public double easeInOut(double timer, double start, double end, double totalTimer) {
        if ((timer /= totalTimer / 2) < 1) return end / 2 * timer * timer * timer + start;
        return end / 2 * ((timer -= 2) * timer * timer + 2) + start;
    }

    /**
     * 平移主题
     *
     * @param deltaX
     * @param deltaY
     */
    protected synchronized void panBy(double deltaX, double deltaY) {
        setXScroll(xScroll + deltaX);
        updateTracksVisible(true);
    }

    /**
     * Converts a canvas x into a start time, clamps it through setNowTime, then seeks to the
     * clamped time without starting playback.
     */
    private void adjustNowPlayFrame(double xSource) {// 当前时间帧
        if (projectX != null) {
            if (projectX.getRootMaterial() != null) {
                setNowTime(pix2time(xSource));
                if (tracksListener != null) {
                    tracksListener.seekPlayTime(nowTime, false);
                }
            }
        }
    }


    protected void updateTrackWidth() {
        // Must run after trackStreamer exists, since it reads its width without a null check.
        trackWidth = (float) trackStreamer.getTrackWidth();
    }

    /**
     * 设置可见区域
     *
     * @param force
     */
    public void updateTracksVisible(boolean force) {
        // Canvas range now on screen: the left view edge lies startLocation pixels before xScroll.
        double xFrom = xScroll - startLocation;
        double xTo = xFrom + viewWidth;

        if (trackStreamer != null)
            trackStreamer.setVisibleRange((float) xFrom, (float) xTo);

        // tracksListener must already be set, since it is called without a null check.
        tracksListener.updateTracksVisible(force);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Later size changes keep the first geometry and scale.
        if (isCreateView) {
            iniStreamer();
            updateTracksVisible(true);
            isCreateView = false;
        }
    }

    protected float iniStreamer() {
        // Centres the track band vertically in the view.
        videoTrackTop = (viewHeight - videoTrackHeight) / 2f;
        chooseRect.set(padding, videoTrackTop, viewWidth - padding, videoTrackTop + videoTrackHeight);

        chooseOutPath.reset();
        // The dimming path is the full-width band minus the rounded selection window, so only the
        // track outside the window is shaded.
        chooseOutPath.addRect(0, videoTrackTop, viewWidth, videoTrackTop + videoTrackHeight, Path.Direction.CCW);
        Path path = new Path();
        path.addRoundRect(chooseRect, chooseRound, chooseRound, Path.Direction.CCW);
        chooseOutPath.op(path, Path.Op.DIFFERENCE);

        // The scale must be set before the streamer is made or resized, because both use
        // pxTimeScale.
        updateTimeScale();//更新时间标尺

        if (trackStreamer == null) {
            trackStreamer = createAudioTrack(mediaMaterial);
        }

        updateTrackWidth();

        if (mediaMaterial != null) {
            MediaPart2 mediaPart = mediaMaterial.getMediaPart();
            if (null != mediaPart) {
                // Starts with the existing cut shown, e.g. a source start of 2000 ms at 15 px/s
                // puts xScroll at 30.
                long startTime = mediaPart.getStartSourceTime();
                setXScroll(time2pix(startTime));
                nowTime = startTime;
            }
        }
        return videoTrackTop;
    }

    /**
     * Recomputes the scale, resizes and repositions the streamer, and puts xScroll back at nowTime
     * under the new scale, so the chosen start stays under the window edge.
     */
    public void onUpdatedTotalTime() {//更新总时长
        updateTimeScale();//更新时间标尺


        if (trackStreamer != null) {
            //设置参数
            trackStreamer.setPxTimeScale(pxTimeScale);
            trackStreamer.setTrackHeight(videoTrackHeight);

            trackStreamer.update();
            float left = (float) time2pix(mediaMaterial.getStartTime());
            trackStreamer.postLocationData(left, videoTrackTop, left, videoTrackTop);//设置初始位置
        }
        updateTrackWidth();
        setXScroll(time2pix(nowTime));//设置播放头的位置
        updateTracksVisible(true);//设置可见区域

        invalidate();
    }

    private void updateTimeScale() {
        // Usable width over root duration in seconds, e.g. 1080px wide with 90px padding gives 900
        // / 60 s = 15 px/s; a non-positive width falls back to 30dp per second.
        double a = viewWidth - padding * 2;
        double b = projectX.getRootMaterial().getDuration() / 1000.0;
        double scale = DensityUtil.dip2px(getContext(), 30);
        if (a > 0) {
            scale = a / b;
        }
        pxTimeScale = (float) scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        canvas.drawRoundRect(chooseRect, chooseRound, chooseRound, chooseBgPaint);

        // Shifts the canvas so canvas x == xScroll lands on screen x startLocation, the window's
        // left edge, while the track draws.
        float xFromPix = -(float) xScroll + startLocation;
        canvas.translate(xFromPix, 0);//整体偏移到合适位置
        if (trackStreamer != null)
            trackStreamer.draw(canvas);//绘制背景
        // Undoes the shift so the dimming overlay and window outline stay fixed on screen.
        canvas.translate(-xFromPix, 0);//偏移达到原点


        canvas.drawPath(chooseOutPath, chooseOutPaint);
        if (isSelectChoose) {
            canvas.drawRoundRect(chooseRect, chooseRound, chooseRound, choosePaint);
            // The start-time label shows only while selected and after a horizontal drag began.
            if (isScrollStartTime) {
                drawStartTime(canvas);
            }
        }
    }

    /**
     * Inverse of time2pix: pixels / pxTimeScale gives seconds, times 1000 gives ms, e.g. 30px at
     * 15 px/s is 2000.
     */
    protected long pix2time(double pixX) {// 时间 = 像素 / 像素时间刻度
        return (long) (pixX / pxTimeScale * 1000);
    }

    /**
     * Despite the parameter name, the input is in ms: 2000 / 1000 * 15 = 30px.
     */
    public double time2pix(double microsecond) {// 像素 = 毫秒 / 1000 * 像素时间刻度
        return microsecond / 1000 * pxTimeScale;
    }

    /**
     * touchX2canvasX and canvasX2touchX undo each other through the same offset used in onDraw.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        // A new touch stops any running scroll animation, since animScrollBy checks
        // isAnimScrolling on every step.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isOnScale = false;
            isAnimScrolling = false;
            isOnFiling = false;
        }
        mScaleDetector.onTouchEvent(event);
        // Once a pinch is seen, the gesture detector gets no more events for the rest of this
        // touch.
        if (isOnScale) {
        } else {
            mGesture.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {//滑动停止播放
            touchPoint.set(event.getX(), event.getY());
            if (tracksListener != null)
                tracksListener.onPausePlay();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {//触摸移动事件
            touchPoint.set(event.getX(), event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {//点击抬起事件
            if (movePartListener != null) {
                movePartListener.onLongClickFinish();
            }

            // Runs before checkScrollLimit; if it starts an animation, isAnimScrolling is set and
            // the limit check is left to the animation's end.
            alignmentXScroll();//对准左右边

            tracksListener.endScrolling();//滑动结束

            if (!isOnFiling && !isAnimScrolling) {
                checkScrollLimit();
            }

            // Set by MyScaleListener after a pinch and never cleared here, so every later release
            // refreshes the visible range.
            if (isChangeScale) {
                updateTracksVisible(true);
            }

            invalidate();
        }

        return true;
    }

    /**
     * Keeps xScroll within [0, trackWidth]. Gaps over 5px are animated over 200 ms; smaller ones
     * snap directly, without a new seek.
     */
    private void checkScrollLimit() {
        double deltaX = 0;
        //禁止超出左边界
        if (xScroll < 0) {
            deltaX = -xScroll;
        }

        //禁止超出右边界
        if (xScroll > trackWidth) {
            deltaX = trackWidth - xScroll;
        }

        if (Math.abs(deltaX) > 5) {
            scrollTracksBy(deltaX, 0, 200);
        } else {
            xScroll = xScroll + deltaX;
        }
    }

    public void setDisposeTack(DisposeTack disposeTack) {
        this.disposeTack = disposeTack;
    }

    /**
     * trackStreamer must exist, so this is only valid after the first onSizeChanged.
     */
    public void release() {
        trackStreamer.release();
    }

    /**
     * 异步在运行线程中并重绘
     *
     * @param r
     */
    public void runInMainAndRepaint(Runnable r) {
        // Runs r on the Handler's thread, the one that built the view, then repaints.
        handler.post(() -> {
            r.run();
            invalidate();
        });
    }

    /**
     * 异步在运行线程中并重绘
     *
     * @param r
     * @param delayMillis
     */
    public void runInMainAndRepaint(Runnable r, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                r.run();
                invalidate();
            }
        }, delayMillis);
    }

    /**
     * Only a horizontal move changes the chosen time, so zero deltas skip the seek.
     */
    public void scrollTracksBy(double xSource, double ySource) {
        panBy(xSource, ySource);
        if (xSource != 0)
            adjustNowPlayFrame(xScroll);
    }

    protected void scrollTracksBy(double deltaX, double deltaY, long animateTime) {
        animScrollBy(deltaX, deltaY, animateTime);
    }

    /**
     * The two ValueAnimators are never started; each step samples them at the elapsed time to read
     * a decelerating curve and pans by the change since the previous sample.
     */
    private void animScrollBy(double deltaX, double deltaY, long playTime) {
        isAnimScrolling = true;//动画开始
        long startTime = System.currentTimeMillis();
        ValueAnimator tx = ValueAnimator.ofFloat(0, (float) deltaX);
        ValueAnimator ty = ValueAnimator.ofFloat(0, (float) deltaY);
        // Negative durations fall back to 300 ms.
        playTime = playTime < 0 ? 300 : playTime;
        tx.setInterpolator(new DecelerateInterpolator());
        ty.setInterpolator(new DecelerateInterpolator());
        tx.setDuration(playTime);
        ty.setDuration(playTime);
        long finalPlayTime = playTime;
        runInMainAndRepaint(new Runnable() {
            float old_x = 0;
            float old_y = 0;

            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                // Capped at the duration, so the last step lands on the full delta.
                long cur_time = Math.min(finalPlayTime, nowTime - startTime);
                tx.setCurrentPlayTime(cur_time);
                ty.setCurrentPlayTime(cur_time);

                float value1 = (float) tx.getAnimatedValue();
                float value2 = (float) ty.getAnimatedValue();
                panBy(value1 - old_x, value2 - old_y);

                if (isAnimScrolling && deltaX != 0)
                    adjustNowPlayFrame(xScroll);

                old_x = value1;
                old_y = value2;

                // Steps repost themselves until the time is up or a new touch clears
                // isAnimScrolling; either way the scroll is then clamped to the track.
                if (isAnimScrolling && cur_time < finalPlayTime) {
                    runInMainAndRepaint(this);
                } else {
                    isAnimScrolling = false;//动画停止
                    checkScrollLimit();
                }

            }
        });
    }

    /**
     * Fades holder over 300 ms on its own repost loop; isAdd picks easeIn or easeOut, and
     * isReverse false turns the fade-in into a fade-out.
     */
    private void animAlphaTrack(TrackStreamer holder, boolean isReverse, boolean isAdd) {
        if (holder == null) return;
        long startTime = System.currentTimeMillis();
        if (holder instanceof VideoTrackStreamer)
            ((VideoTrackStreamer) holder).setAnimPlaying(true);
        isAnimAlpha = true;
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                double cur_time = Math.min(300, nowTime - startTime);
                int alpha = isAdd ? (int) easeIn(cur_time, 0, 0xff, 300) : (int) easeOut(cur_time, 0, 0xff, 300);//动画变化Progress
                if (!isReverse) {
                    alpha = 0xff - alpha;//反向播放
                }
                holder.setAlpha(alpha);

                // Reposts until 300 ms have passed, then lets a VideoTrackStreamer leave its
                // animating state.
                if (cur_time < 300) {
                    runInMainAndRepaint(this);
                } else {
                    isAnimAlpha = false;//动画停止
                    if (holder instanceof VideoTrackStreamer)
                        ((VideoTrackStreamer) holder).setAnimPlaying(false);
                    invalidate();
                }
            }
        });
    }


    /**
     * Loads the show or hide animation and attaches it before the visibility changes, clearing any
     * running one so the two never overlap.
     */
    @Override
    public void setVisibility(int visibility) {

        Animation animation;
        if (visibility == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
        }

        clearAnimation();
        setAnimation(animation);

        super.setVisibility(visibility);
    }

    /**
     * Must run before the view is sized, since iniStreamer and updateTimeScale read projectX and
     * mediaMaterial. totalTime stays unchanged when the material has no media part.
     */
    public void iniTracks(ProjectX mProject, Material mt) {
        projectX = mProject;
        mediaMaterial = mt;
        rootMaterial = mProject.getRootMaterial();
        if (mt.getMediaPart() != null) {
            totalTime = mt.getMediaPart().getMediaObject().getDuration();
        }
        // Under one minute it shows milliseconds, under one hour mm:ss, otherwise hours. GMT
        // makes a millisecond duration format as elapsed time instead of a local clock time.
        if (totalTime < 60 * 1000) {
            format = formatter3;
        } else if (totalTime < 60 * 60 * 1000) {
            format = formatter2;
        } else {
            format = formatter1;
        }
        setXScroll(0);
    }

    public void setTracksListener(MultipleTracksListener tracksListener) {
        this.tracksListener = tracksListener;
    }

    public long getVideoTotalTime() {
        // Root material duration in ms, or 0 before iniTracks binds a project.
        return projectX == null ? 0 : projectX.getRootMaterial().getDuration();
    }


    public boolean isCutEnable() {
        return this.isCutEnable;
    }

    /**
     * 素材的移动监听
     *
     * @param movePartListener
     */
    public void setMovePartListener(MovePartListener movePartListener) {
        this.movePartListener = movePartListener;
    }

    public void setIgnoreClickTouch(boolean ignoreClickTouch) {
        isIgnoreClickTouch = ignoreClickTouch;
    }

    public AudioTrackStreamer getTrackStreamer() {
        return trackStreamer;
    }

    /**
     * Deselecting also hides the start-time label until a new horizontal drag begins.
     */
    public void setSelectChoose(boolean selectChoose) {
        isSelectChoose = selectChoose;
        if (!selectChoose) {
            isScrollStartTime = false;
        }
        invalidate();
    }

    public void setScrollStartTime(boolean scrollStartTime) {
        isScrollStartTime = scrollStartTime;
    }

    /**
     * Callbacks this view sends about pausing, scroll start and end, seeking, visible-range
     * changes and selection.
     */
    public interface MultipleTracksListener {
        void onPausePlay();

        void endScrolling();

        void startScrolling();

        void seekPlayTime(long time, boolean allowPlay);

        void updateTracksVisible(boolean force);

        void selected(AudioCutView v);

    }

    /**
     * Callbacks for long-press and part moves; this view only calls onLongClickFinish, on each
     * release or cancel.
     */
    public interface MovePartListener {
        void onLongClickStart();

        void onMoveStart(PartInterface part);

        void onMoveFinish(PartInterface part);

        void onLongClickFinish();
    }

    public class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the detector measuring from the gesture's start; the flag only
            // blocks one-finger scrolling.
            isOnScale = true;
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            isChangeScale = true;
        }
    }
}
