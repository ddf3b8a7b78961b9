/*
 * A GPU image view that plays video through a VideoShowHandler, which wraps this view's renderer
 * and passes back filters for the view to apply. The public setters forward background, blur,
 * vignette, scale and filter settings to that handler, and most then request a render. Touch input
 * is routed to swipe, pinch and rotate detectors, and touchType records the kind of gesture seen
 * last.
 */
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import gesture.RotateDetector;
import gesture.SwipeDetector;

import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Description : 播放器
 */

public class OESPlayView extends GPUImageView {


    private VideoShowHandler showVideoHandler;

    /**
     * -1 marks that no swipe position is recorded yet, so the first move of a gesture gives a zero
     * delta.
     */
    private float lastX = -1;
    private float lastY = -1;

    /**
     * Label of the most recent gesture, overwritten by the scale and swipe callbacks.
     */
    private String touchType = "No touch";

    public OESPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The handler gets this view's renderer, and whenever it supplies a filter the callback
        // installs it on this view with setFilter.
        showVideoHandler = new VideoShowHandler(mGPUImage.getRenderer(), new VideoShowHandler.FilterUpdateListener() {
            @Override
            public void onUpdateFilter(GPUImageFilter filter) {
                setFilter(filter);
            }
        });

    }


    public float getAutoScaleCrop() {
        return showVideoHandler.getAutoScaleCrop();
    }

    public VideoShowHandler getShowVideoHandler() {
        return showVideoHandler;
    }

    public String getTouchType() {
        return touchType;
    }

    /**
     * 设置特效滤镜
     *
     * @param effectFilter
     */
    public void setEffectFilter(final GPUImageFilter effectFilter) {

        showVideoHandler.setEffectFilter(effectFilter);
        requestRender();

    }

    /**
     * Field initialisers run after the GPUImageView constructor, so getContext() already returns
     * the view's context here.
     */
    private ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    touchType = "Zoom on screen";
                    return true;
                }
            });

    private RotateDetector rotateDetector = new RotateDetector(getContext(),
            new RotateDetector.RotateGestureListener() {
                @Override
                public boolean onRotate(RotateDetector detector) {

                    detector.getRotateDegrees();

                    return true;
                }
            });

    private SwipeDetector swipeDetector = new SwipeDetector(getContext(),
            new SwipeDetector.SwipeGestureListener() {
                @Override
                public boolean onMove(SwipeDetector detector) {

                    float dx = 0;
                    float dy = 0;

                    // dx and dy are the focus movement since the previous move event, e.g. focus
                    // going from x 100 to 130 gives dx 30.
                    if(lastX != -1 && lastY != -1) {
                        dx = detector.getFocusX() - lastX;
                        dy = detector.getFocusY() - lastY;
                    }

                    lastX = detector.getFocusX();
                    lastY = detector.getFocusY();
                    touchType = "Swipe background";

                    return true;
                }
            });


    /**
     * True from ACTION_DOWN until the finger lifts or a second pointer appears; only while it is
     * set do single-finger events reach the swipe detector.
     */
    private boolean touching;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }

        // Only down and move events with one pointer feed the swipe detector, so after a pinch a
        // swipe starts again only with a new ACTION_DOWN.
        if (touching && event.getPointerCount() == 1 && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)){
            swipeDetector.onTouchEvent(event);
        }

        // Two pointers drive pinch and rotation, and clearing touching stops swiping for the rest
        // of that gesture even if one finger stays down.
        if (event.getPointerCount() == 2) {
            scaleDetector.onTouchEvent(event);
            rotateDetector.onTouchEvent(event);
            touching = false;
        }

        // Lifting the finger resets the swipe position so the next gesture does not jump from the
        // old point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            lastX = -1;
            lastY = -1;
        }

        // Every event requests a render and returns true, so this view consumes all touches it
        // receives.
        requestRender();
        return true;
    }


    /**
     * The render request here goes to the GPUImage directly.
     */
    public void setBgImage(Bitmap image) {
        showVideoHandler.setBgImage(image);
        mGPUImage.requestRender();
    }


    public void setUesBgBlur(boolean uesBgBlur) {
        showVideoHandler.setUseBgBlur(uesBgBlur);
        requestRender();
    }

    public void setUseVignetteFilter(boolean uesSharpFilter) {
        showVideoHandler.setUseVignetteFilter(uesSharpFilter);
        requestRender();
    }


    /**
     * 设置有效高度比例
     *
     * @param heightScale 高的scale
     */
    public void setValidHeightScale(float heightScale) {
        showVideoHandler.setValidHeightScale(heightScale);

    }

    /**
     * 设置有效宽度比例
     *
     * @param widthScale 宽的scale
     */
    public void setValidWidthScale(float widthScale) {
        showVideoHandler.setValidWidthScale(widthScale);

    }

    /**
     * 设置视频fliter
     *
     * @param effectFilter
     */
    public void setVideoFilter(GPUImageFilter effectFilter) {
        showVideoHandler.setVideoFilter(effectFilter);
        requestRender();
    }

    public void setListener(PlayListener mPlayListener) {
    }

    public void setPlayVideoTouchListener(PlayVideoTouchListener playVideoTouchListener) {
    }

    public interface PlayVideoTouchListener {
    }

    public interface PlayListener {
    }

    /**
     * Lets callers overwrite or reset the gesture label that the detectors set.
     */
    public void setTouchType(String touchType) {
        this.touchType = touchType;
    }



}
