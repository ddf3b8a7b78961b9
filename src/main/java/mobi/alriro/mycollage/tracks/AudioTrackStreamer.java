/*
 * Draws an audio clip's loudness curve as a row of thin vertical bars inside a rounded track
 * rectangle. setPart starts an asynchronous decode through the AudioTrackDbPool singleton. When
 * the pool's listener fires, updateAudioDBs takes the cached points, and update(RectF) resamples
 * them into bar rectangles, each density pixels wide, that span the parent width. Position calls
 * rebuild drawPartRect and the rounded clip path. draw clips to that path, fills the background
 * and then paints the prepared bars.
 */
package mobi.alriro.mycollage.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.mycollage.tracks.AudioTrackDbPool.DBData;

import decors.PlaySpeedDecor;

/**
 * 音频流程轨道数据代理类
 *
 */
public class AudioTrackStreamer extends TrackStreamer {
    private float drawPartRectRadius;
    /**
     * Corner radius of the clip path. The constructor sets it to 0, and updateDrawRect uses 0
     * whenever the rectangle is smaller than this value.
     */
    private int round = 2;

    protected RectF drawPartRect;
    protected long startSourceTime;
    protected long endSourceTime;
    protected boolean isAnimPlaying, isSelectAlphaPlaying;
    protected TouchThumbType touchThumbType = TouchThumbType.NONE;
    protected Context context;
    protected int smallPadding = 12;
    protected float rightBorder, leftBorder;

    protected Path roundMaskPath;

    private float textTopPadding = 2f;
    private float textRightPadding = 6f;
    private Paint timePaint, maskPaint, nonePaint;
    private SimpleDateFormat formatter0, formatter1, formatter2, formatter3;

    private int videoShowTimeVideoWidth = 18;
    protected float thumbLineHeight;
    protected float buttonHeight;
    protected float buttonWidth;
    private boolean isWaitMobile = false;
    private int mobileTrackWidth = 60;
    protected float lastAnimDrawTop;
    protected float speed = 1;//速度轨道的

    private float drawTrackWidth;


    private MediaPart2 audioMediaPart;
    //绘制数据
    private List<RectF> drawDbRectList;
    //基础数据
    private List<DBData> audioDBs;
    private AudioTrackDbPool audioTrackDbPool;
    private boolean isReleased;
    /**
     * A bar's height is db/maxDB times the track height, so a value of 75 fills the full height.
     */
    private double maxDB = 75;//db
    protected Paint paint;
    private long duration = 0;
    /**
     * Time covered by one bar. It is recomputed whenever the width or duration changes.
     */
    private double sampleInterval;
    /**
     * Time of the first bar. It moves to the part's start source time whenever a point falls
     * outside the part's range.
     */
    private double startTime;
    /**
     * Width in pixels of each bar. It is 4 instead of 2 when MaterialTracks.isHighPhone is false.
     */
    private int density = 2;
    private int currentWidth = 0;

    private int offset = 3;//单位是像素
    //控件的父容器宽度
    private float waveWidth = -1;
    /** 最小宽度 */
    private float miniWidth = 90;

    /**
     * Gap between the bottoms of the bars and the bottom of the track. It is converted from dp in
     * the constructor.
     */
    private float bottomOffset = 1.5f;
    public AudioTrackStreamer(){
        // Assigns context from MaterialTracks.context as a side effect. Every later dp conversion
        // needs it, so MaterialTracks.context must be set before construction.
        smallPadding = DensityUtil.dp(context = MaterialTracks.context, smallPadding);
        round = 0;
        thumbLineHeight = DensityUtil.dp(context, 10.0f);
        textTopPadding = DensityUtil.dp(context, textTopPadding);
        textRightPadding = DensityUtil.dp(context, textRightPadding);

        // Takes the trackHeight held by the base class at construction time. update refreshes it
        // later.
        buttonHeight = trackHeight;
        buttonWidth = buttonHeight * 0.38983f;
        nonePaint = new Paint();
        nonePaint.setColor(Color.parseColor("#434343"));
        nonePaint.setStyle(Paint.Style.FILL);
        timePaint = new Paint();
        timePaint.setColor(Color.parseColor("#ffffff"));
        timePaint.setAlpha(76);
        timePaint.setTypeface(MaterialTracks.NumberFont);
        timePaint.setTextSize(DensityUtil.dp(context, 10.0f));
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        isMoveVertical = false;
        drawPartRect = new RectF();
        roundMaskPath = new Path();
        mobileTrackWidth = DensityUtil.dp(context, mobileTrackWidth);
        videoShowTimeVideoWidth = DensityUtil.dp(context, videoShowTimeVideoWidth);

        formatter0 = new SimpleDateFormat("s.S", Locale.US);
        formatter0.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter1 = new SimpleDateFormat("ss.S", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter2 = new SimpleDateFormat("mm:ss.S", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter3 = new SimpleDateFormat("H:mm:ss.S", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        audioTrackDbPool = AudioTrackDbPool.getInstance();
        paint = new Paint();
        paint.setColor(Color.parseColor("#718C3A"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        drawDbRectList = new ArrayList<>();
        // Devices that are not high-end get wider bars, which halves the number of bars to compute
        // and draw.
        if (!MaterialTracks.isHighPhone) density = 4;
        offset = DensityUtil.dp(MaterialTracks.context,offset);
        bottomOffset = DensityUtil.dp(MaterialTracks.context,bottomOffset);
    }

    public void setBackgroundRadius(float radius) {
        this.drawPartRectRadius = radius;
    }

    enum TouchThumbType {
        NONE, LEFT, RIGHT
    }


    public void setTrackHeight(float trackHeight) {
        this.trackHeight = trackHeight;
    }

    public RectF getDrawPartRect() {
        return drawPartRect;
    }

    /**
     * Converts milliseconds to pixels. For example, 2500 ms at a pxTimeScale of 100 gives 250 px.
     */
    @Override
    protected double time2pix(double time) {
        return time / 1000.0 * pxTimeScale;
    }

    /**
     * Inverse of time2pix, truncated to whole milliseconds.
     */
    @Override
    protected long pix2time(double pix) {
        return (long) (pix / pxTimeScale * 1000.0);
    }

    /**
     * The listener removes itself on its first call and ignores results that arrive after release.
     * It runs on the pool's worker thread, which is why update(RectF) is synchronized.
     */
    @Override
    public void setPart(Material part) {
        super.setPart(part);
        if (part.getMediaPart() != null) {
            this.audioMediaPart = part.getMediaPart().getRoot();
            //异步加载
            audioTrackDbPool.setLoadListener(path -> {
                audioTrackDbPool.setLoadListener(null);
                if(!isReleased) {
                    updateAudioDBs(path);
                }
            });
            audioTrackDbPool.postLoadAudio(audioMediaPart.getMediaObject());
        }
    }

    /**
     * Only sets a flag. Later decode callbacks then stop updating and repainting this track.
     */
    public void release() {
        isReleased = true;
    }

    /**
     * Recomputes the source range, the borders and the track width from the media part, then
     * refreshes sampleInterval.
     */
    @Override
    public void update() {
        if (audioMediaPart != null && audioMediaPart.getMediaObject() != null) {
            startSourceTime = 0;
            endSourceTime = audioMediaPart.getMediaObject().getFrameTime();
            totalTime = endSourceTime;
        }
        touchThumbType = TouchThumbType.NONE;
        buttonHeight = trackHeight;
        buttonWidth = buttonHeight * 0.38983f;


        if (part instanceof PlaySpeedDecor) {
            PlaySpeedDecor mPart = (PlaySpeedDecor) part;
            speed = mPart.getSpeed();
        }

        if (audioMediaPart != null) {
            leftBorder = (float) time2pix(Math.round(audioMediaPart.getStartTime() - (float) startSourceTime / speed));
            // Returning here leaves rightBorder, trackWidth and location unchanged.
            if(audioMediaPart.getMediaObject() == null) return;
            rightBorder = (float)time2pix(Math.round(audioMediaPart.getEndTime() + (audioMediaPart.getMediaObject().getFrameTime() - endSourceTime) / speed));
        } else {
            leftBorder = 0;
            rightBorder = Long.MAX_VALUE;
        }
        if (!isWaitMobile) {
            // For example, a totalTime of 4000 ms at a pxTimeScale of 50 gives a width of 200 px.
            trackWidth = totalTime / 1000.0f * pxTimeScale;
        }else{
            trackWidth = mobileTrackWidth;
        }
        location.set(0, 0, (float) trackWidth, trackHeight);

        if (audioMediaPart != null) duration = audioMediaPart.getMediaObject().getFrameTime();
        // Computed after location.set because getParentWidth reads the width of location.
        sampleInterval = getSampleInterval();

    }

    /**
     * Replaces audioDBs only when the pool holds cached data with at least one point, and
     * otherwise keeps the previous list. Then it rebuilds the bars and repaints unless the track
     * is released.
     */
    public void updateAudioDBs(String path) {
        AudioTrackDbPool audioTrackDbPool = AudioTrackDbPool.getInstance();
        if (audioMediaPart != null) {
            if (audioTrackDbPool.checkAudioDecode(path)) {
                AudioTrackDbPool.AudioDbData audioDbs = audioTrackDbPool.getAudioDbsFromPath(path);
                if (audioDbs != null && audioDbs.getDbs() != null && audioDbs.getDbs().size()>0) this.audioDBs = audioDbs.getDbs();
            }
        }
        if(location != null){
            update(location);
            if(!isReleased&&animRepeater!=null) animRepeater.invalidate();
        }
    }

    /**
     * Builds the bars into a new list and swaps it in only once it is complete, so draw never
     * reads a half-built list.
     */
    public synchronized void update(RectF location) {
        if(location == null) return;
        this.location = location;
        if (audioDBs != null&&audioDBs.size()>=1) {
            if (audioMediaPart != null)
                duration = audioMediaPart.getDuration();
            //由于单位转换不足一个dp的子view不进行绘制
            if (!(pxTimeScale*duration/1000.00 >= 1)) {
                return;
            }

            List<RectF> tempRectList = new ArrayList<>();
            // When the parent is narrower than miniWidth, the previous bars are kept.
            if (getParentWidth() < miniWidth) return;
            sampleInterval = getSampleInterval();
            // Each added bar grows currentWidth by density, and no more bars are added once it
            // reaches the parent width.
            currentWidth = 1*4;
            startTime = 0.0;
            for (int i = 0; i < audioDBs.size(); i++) {
                if (currentWidth < getParentWidth()) {
                    calculateDrawLocation(audioDBs.get(i),tempRectList);
                }
            }
            drawDbRectList = tempRectList;

        }

    }
    /**
     * 采样时间
     * */
    private double getSampleInterval() {
        return (duration / (getParentWidth() / density));
    }

    /**
     * The next bar is expected at sampleInterval*barCount + startTime. For example, with interval
     * 40, startTime 0 and 3 bars, the expected time is 120. A point at 120 adds one bar, a point
     * at 130 is skipped because it is less than one interval ahead, a point at 200 adds bars at
     * this height until 40*n >= 200 (two bars), and a point at 100 adds none.
     */
    private synchronized void calculateDrawLocation(DBData dbData,List<RectF> tempRectList) {
        if (audioMediaPart != null) {
            // Points outside the part's source range are skipped, and the first bar's time is
            // reset to the part's start.
            if (dbData.time < audioMediaPart.getStartSourceTime() || dbData.time > audioMediaPart.getEndSourceTime()) {
                startTime = audioMediaPart.getStartSourceTime();
                return;
            }
        }
        if ((sampleInterval * tempRectList.size() + startTime) == dbData.time) {
            addDrawRects(dbData,tempRectList);
        }else{
            if (dbData.time > (sampleInterval * tempRectList.size() + startTime) && sampleInterval > (dbData.time - (sampleInterval * tempRectList.size() + startTime))) {
                return;
            }
            //保证时间填满，不会出现空缺
            while(!((sampleInterval * tempRectList.size() + startTime)>=dbData.time)){
                addDrawRects(dbData,tempRectList);
            }

        }

    }

    /**
     * Bar i spans density pixels, starting density*i pixels right of location.left+offset. Its
     * bottom sits at location.bottom-bottomOffset. For example, db 45 with maxDB 75 and a height
     * of 60 gives a bar 36 px tall.
     */
    private synchronized void addDrawRects(DBData data, List<RectF> rects) {
        int height = (int)(data.db/maxDB*location.height());
        float add = density * rects.size();
        float left = location.left+offset;
        float margin = location.bottom-bottomOffset;
        float right = left + add + density;
        RectF rect = new RectF(left+add,margin-height,right,margin);
        rects.add(rect);
        currentWidth += density;
    }
    /**
     * 获取父容器的宽度
     * */
    private double getParentWidth() {
        // Both sides lose offset, so the bars stay inset from the track edges.
        return (double) (waveWidth==-1?location.width():waveWidth) - (offset *2);
    }



    @Override
    public void draw(Canvas canvas) {
        // The canvas is saved so that the clip can be undone after drawing.
        int count = canvas.save();
        canvas.clipPath(roundMaskPath);
        canvas.drawRoundRect(drawPartRect, drawPartRectRadius, drawPartRectRadius, nonePaint);
        if (drawDbRectList == null) {
            return;
        }
        long time = System.currentTimeMillis();
        for (int i = 0; i < drawDbRectList.size(); i++) {
            if (drawDbRectList.get(i) != null) {
                canvas.drawRect(drawDbRectList.get(i),paint);
            } else {
                continue;
            }

            // 绘制超过100毫秒则跳过剩余部分
            if ((System.currentTimeMillis() - time)> 100) {
                break;
            }

        }
        canvas.restoreToCount(count);
    }

    /**
     * Each position override lets the base class move location first, then rebuilds the background
     * rectangle and the clip path from it.
     */
    @Override
    public synchronized void postLeftMobile(float left) {
        super.postLeftMobile(left);
        updateDrawRect();
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        super.postLocationData(left, top, right, bottom);
        updateDrawRect();
    }

    @Override
    public synchronized void postRightMobile(float right) {
        super.postRightMobile(right);
        updateDrawRect();
    }

    @Override
    public synchronized void postTopMobile(float top) {
        super.postTopMobile(top);
        updateDrawRect();
    }

    /**
     * Moves the track vertically while keeping its height, and does nothing when the top is
     * unchanged.
     */
    @Override
    public void setTopMobile(float top) {
        if (location.top == top) return;
        location.top = top;
        location.bottom = location.top + trackHeight;
        updateDrawRect();
    }

    /**
     * Left empty, so the bottom only ever follows the top.
     */
    @Override
    public void setBottomMobile(float bottom) {
    }

    /**
     * Builds a new Path on each call and swaps it in. An empty rectangle produces an empty path,
     * which clips away everything draw paints.
     */
    private void updateDrawRect() {
        drawPartRect.set(location.left, location.top, location.right, location.bottom);
        drawTrackWidth = drawPartRect.width();

        Path tmp = new Path();
        tmp.reset();
        if (drawPartRect.width() > 0 && drawPartRect.height() > 0) {
            float r = drawPartRect.width() < round || drawPartRect.height() < round? 0 : round;
            tmp.addRoundRect(drawPartRect, r, r, Path.Direction.CW);
        }
        roundMaskPath = tmp;
    }

    /**
     * Animates the background from its current top to the target top over 300 ms. A repeated call
     * with the same target is ignored. Without animRepeater the background jumps straight to
     * location.
     */
    public void animDrawPartTop(final float left, final float top) {
        if (lastAnimDrawTop != top) {
            lastAnimDrawTop = top;
            if (animRepeater == null) {
                drawPartRect.top = location.top;
                drawPartRect.bottom = location.bottom;
                return;
            }
            isAnimPlaying = true;
            final float startTop = drawPartRect.top;
            final float offset =  Math.abs(top - startTop);
            if (animRepeater == null) return;
            animRepeater.runInMainAndRepaint(new Runnable() {
                // -1 marks that the animation has not started. The first run records the clock, so
                // timing starts when the frame first runs rather than when it is posted.
                long startTime = -1;
                final long durationMs = 300;

                @Override
                public void run() {
                    if (startTime == -1) {
                        startTime = System.currentTimeMillis();
                    }

                    // Clamped to durationMs so that the last frame uses the full duration and ends
                    // the loop.
                    final double curTime = Math.min(durationMs, System.currentTimeMillis() - startTime);
                    float curOffset = (float) easeOut(curTime, 0, offset, durationMs);
                    float drawTop = startTop < top ? startTop + curOffset : startTop - curOffset;
                    postLocationData(left, drawTop, left, drawTop);
                    if (curTime < durationMs) {
                        if (animRepeater != null) {
                            animRepeater.runInMainAndRepaint(this);
                        }
                    } else {
                        // On the final frame the flag is cleared and the rectangle is rebuilt from
                        // location.
                        isAnimPlaying = false;
                        updateDrawRect();
                        if (animRepeater != null) {
                            animRepeater.invalidate();
                        }
                    }
                }
            });
        }
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getRound() {
        return round;
    }

    public void setAnimPlaying(boolean animPlaying) {
        isAnimPlaying = animPlaying;
    }

    public void setBackgroundColor(int color) {
        nonePaint.setColor(color);
    }

    public void setTimeAlpha(int alpha) {
        timePaint.setAlpha(alpha);
    }

    /**
     * Bars always take the new alpha. The time text follows it only when no selection alpha
     * animation is playing.
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        if (!isSelectAlphaPlaying) {
            timePaint.setAlpha(alpha);
        }
    }

    public void setMaskColor(int color) {
        maskPaint.setColor(color);
    }

    public void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;
    }
}
