/*
 * Abstract base for a track timeline view that holds the current time, scroll offsets, gesture
 * detectors and a flag for memento restores. The constructor calls initView. initView gets the
 * gesture and scale listeners and the three track change listeners from the subclass, builds the
 * detectors, sets startLocation to half the screen width, creates the DisposeExecutor and finally
 * calls initTracks. Time moves through setProgress to setNowTime, which calls refreshTime, and
 * then to updateProgress. setXScrollFromTime also turns a time into a horizontal scroll value
 * through the animator when one is set. onUpdate raises restoringFromMemento only while a restore
 * is running.
 */
package biz.renvania.materialtracks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import biz.renvania.ffplayerlibx.Player;
import biz.renvania.ffplayerlibx.ProjectX;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import x.DisposeExecutor;
import util.DensityUtil;

/**
 * 部件轨道的视图
 *
 */
public abstract class MaterialTracksView extends View implements ProjectX.ProjectListener {

    /**
     * 当前时间
     */
    protected long nowTime;
    /**
     * 播放器时间
     */
    protected Player playerTime;


    /**
     * 动画
     */
    protected ValueAnimator animator;

    /**
     * Half the screen width as reported by DensityUtil, fixed once in initView.
     */
    private float startLocation; // 起始点距离左侧距离
    /**
     * Bound to the looper of the thread that constructs the view, so construction should happen on
     * a looper thread such as the main thread.
     */
    protected Handler handler = new Handler(Looper.myLooper());

    /**
     * Changed only through setXScroll, directly or from setXScrollFromTime.
     */
    private double xScroll = 0;//横向的一个滑动值
    private double yScroll = 0;

    /*滑动控制*/
    protected GestureDetector gestureDetector;//触控控制
    protected GestureDetector.SimpleOnGestureListener gestureListener;//手势控制
    protected ScaleGestureDetector scaleDetector;//放大控制
    protected ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;//放大监听
    protected DisposeExecutor disposeExecutor;//处理队列
    /**
     * True between the START and FINISH restore events received in onUpdate.
     */
    protected boolean restoringFromMemento;//恢复参数

    protected boolean scrollEnabled = false;
    protected float zoomScale = 5f;//轨道缩放大小

    protected final Queue taskQueue = new LinkedBlockingQueue();//执行队列

    public MaterialTracksView(Context context) {
        // Delegates so that both constructors run initView exactly once.
        this(context, null);
    }

    public MaterialTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView runs inside this constructor, so every subclass override it calls runs before
        // the subclass's own field initializers.
        initView();
    }

    protected abstract void initTracks();


    /**
     * 监听轨道
     *
     */
    protected abstract TrackChangeListener getVideoChangeListener();

    protected abstract TrackChangeListener getMixChangeListener();

    protected abstract TrackChangeListener getAudioChangeListener();

    /**
     * 获取部件轨道的手势监听
     *
     */
    protected abstract GestureDetector.SimpleOnGestureListener getGestureListener();

    /**
     * 获取轨道手势的变化
     */
    protected abstract ScaleGestureDetector.SimpleOnScaleGestureListener getScaleListener();


    /**
     * 初始化部件轨道视图
     */
    protected void initView() {

        gestureListener = getGestureListener();
        scaleListener = getScaleListener();

        // The returned listeners are discarded here, so any setup these calls need must happen
        // inside the subclass implementations.
        getVideoChangeListener();
        getMixChangeListener();
        getAudioChangeListener();

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);

        //设置起始位置
        startLocation = DensityUtil.getScreenWidth(getContext()) / 2f;
        //设置处理队列
        disposeExecutor = new DisposeExecutor();

        // Called last so the detectors, startLocation and executor already exist when subclasses
        // build their tracks.
        initTracks();

    }


    public DisposeExecutor getDisposeExecutor() {
        return disposeExecutor;
    }

    /**
     * 更新进度位置
     *
     * @param mTime 进度
     */
    protected abstract void updateProgress(long mTime);


    /**
     * 获取进度时间
     *
     * @return 当前进度的时间
     */
    public long getNowTime() {
        return nowTime;
    }

    public float getStartLocation() {
        return startLocation;
    }

    /**
     * 时间变化时更新
     */
    protected abstract void refreshTime();


    public double getXScroll() {
        return xScroll;
    }

    public double getYScroll() {
        return yScroll;
    }


    //当前界面回调
    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
        // Two separate checks, so any other event leaves the flag unchanged.
        if (event == ProjectX.ProjectEvent.START_RESTORE_FROM_MEMENTO) {
            restoringFromMemento = true;
        }
        if (event == ProjectX.ProjectEvent.FINISH_RESTORE_FROM_MEMENTO) {
            restoringFromMemento = false;
        }
    }


    @Override
    public void setVisibility(int visibility) {
        Animation animation = null;
        if (visibility == VISIBLE) {
            // VISIBLE gets show_anim, while both INVISIBLE and GONE get hide_anim.
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
        }
        // Removing the previous animation stops it from clashing with the one set next.
        clearAnimation();//清除上次的动画
        setAnimation(animation);
        super.setVisibility(visibility);
    }

    /**
     * 设置时间
     * @param ndragTime 时间的变化
     */
    public void setNowTime(long ndragTime) {
        this.nowTime = ndragTime;
        // refreshTime runs on every call, even when the time has not changed.
        refreshTime();
    }

    /**
     * 设置时间的控制
     * @param pTime 设置时间
     */
    public void setPlayerTime(Player pTime) {
        this.playerTime = pTime;
    }

    /**
     * 设置当前的时间
     * @param progress 当前的时间
     */
    public void setProgress(long progress) {
        // Dropping the animator means later setXScrollFromTime calls update only the time, not the
        // scroll, until a new animator is assigned.
        animator = null;
        // While the view is not visible, progress is ignored entirely and nowTime keeps its old
        // value.
        if (getVisibility() == VISIBLE) {
            setNowTime(progress);
            updateProgress(progress);
        }
    }

    public void setYScroll(double yScroll) {
        this.yScroll = yScroll;
    }

    public void setXScroll(double xScroll) {
        this.xScroll = xScroll;
    }

    public void setXScrollFromTime(long nowTime) {
        setNowTime(nowTime);
        if (animator != null) {
            // The time is used as the animator's play time, and its animated value must be a Float
            // for the cast below to succeed.
            animator.setCurrentPlayTime(nowTime);
            setXScroll((Float) animator.getAnimatedValue());
        }
    }
}
