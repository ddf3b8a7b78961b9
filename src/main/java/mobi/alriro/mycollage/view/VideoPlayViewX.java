/*
 * A layout that stacks a material play view, a touch view for editing materials and a frame
 * overlay image, and keeps the play and frame views sized to the project's aspect ratio, centered
 * in its bounds. Player time updates are moved onto the handler's thread, stored in a synced
 * playback state and passed on to the touch view and an optional observer. Panel switching
 * (transform, crop, mask, shape, swap) goes through the touch view's material chooser. Sizing and
 * touch setup read the project stored by initialize.
 */
package mobi.alriro.mycollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.SyncedPlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.ffplayerlibx.view.MaterialLayer;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialRenderer;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.TouchMaterialPanel;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.ActivityX;
import mobi.alriro.mycollage.activity.BaseProjectX;
import mobi.alriro.mycollage.resource.res.FrameImageRes;
import mobi.alriro.mycollage.view.materialtouch.LayoutPanel;
import mobi.alriro.mycollage.view.materialtouch.MyMaterialChooser;
import mobi.alriro.mycollage.view.materialtouch.MyMaterialTouchView;
import mobi.alriro.mycollage.view.materialtouch.PIPTransformPanel;
import mobi.alriro.mycollage.view.materialtouch.SpacePanel;
import mobi.alriro.mycollage.view.materialtouch.SwapPanel;
import mobi.alriro.mycollage.view.materialtouch.TextTransformPanel;

public class VideoPlayViewX extends FrameLayout {

    /**
     * Renders the project; resetPlayViewSize sets its margins and size.
     */
    private MyPlayView materialPlayView;

    private MyMaterialTouchView touchView;

    /**
     * Size from the play view's size-change callback, returned by getShowWidth and getShowHeight;
     * zero until that callback first fires.
     */
    private int mateViewWidth, mateViewHeight;

    private MaterialPlayView.SizeChangeListener mSizeChangeListener;

    private PlayObserverX playListener;

    private SpacePanel selectSpacePanel;

    private FrameImageView frameImageView;

    /**
     * Reads through to the last state posted by the player callback, so it returns 0 until the
     * first update arrives.
     */
    private SyncedPlaybackState playTime = new SyncedPlaybackState() {

        @Override
        public synchronized long getTimestamp() {
            PlaybackState timestamp = getSyncTimestamp();
            if (timestamp == null) {
                return 0;
            } else {
                return timestamp.getTimestamp();
            }
        }
    };
    private ActivityX activityX;
    /**
     * True from the start of showSwapPanel until the swap's completion callback runs.
     */
    private boolean isInSwap;

    public VideoPlayViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Inflating with attachToRoot true adds the layout's children straight into this view; the
     * casts assume those ids hold these view types.
     */
    private void iniView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_video_play_x, this, true);

        materialPlayView = (MyPlayView) view.findViewById(R.id.material_play_view);
        touchView = (MyMaterialTouchView) view.findViewById(R.id.touch_view);
        frameImageView = view.findViewById(R.id.frame_view);

    }

    private MaterialTouchView.PanelChangeListener panelChangeListener;

    /**
     * Wrapper installed on the touch view; kept so setMaterialPanel can detach it and put it back.
     */
    private MaterialTouchView.PanelChangeListener panelChangeWrapper;

    public void setPanelChangeListener(MaterialTouchView.PanelChangeListener panelChangeListener) {
        this.panelChangeListener = panelChangeListener;
        if (touchView != null) {
            // The wrapper records whether the new panel is a SpacePanel, then forwards it to the
            // outer listener, which is read from the field on each call.
            touchView.setPanelChangeListener(panelChangeWrapper = panel -> {

                if (panel instanceof SpacePanel) {
                    selectSpacePanel = (SpacePanel) panel;
                } else {
                    selectSpacePanel = null;
                }
                VideoPlayViewX.this.panelChangeListener.onPanelChanged(panel);

            });
        }
    }

    public void setFirstDrawCompletionListener(MyPlayView.FirstDrawCompletionListener firstDrawCompletionListener) {
        materialPlayView.setFirstDrawCompletionListener(firstDrawCompletionListener);
    }


    private BaseProjectX projectX;

    public void release() {

    }

    /**
     * Created on the constructing thread, which is the UI thread for inflated views; player
     * callbacks are posted to it.
     */
    private Handler handler = new Handler();

    private MaterialRenderer.RendererListener rendererListener;

    public void setRendererListener(MaterialRenderer.RendererListener rendererListener) {
        this.rendererListener = rendererListener;
    }

    public void initialize(BaseProjectX projectX, ActivityX activityX) {

        this.projectX = projectX;
        this.activityX = activityX;

        // The layer listens to project events and is also handed to the play view, so project
        // changes reach the renderer.
        MaterialLayer materialLayer = new MaterialLayer();
        projectX.addProjectEventListener(materialLayer);
        // Aspect-ratio changes re-fit the play area to the current size; material changes ask the
        // play view to redraw the current time.
        projectX.addProjectEventListener((iProject, event) -> {
            if (event == ProjectX.ProjectEvent.ASPECT_RATIO_CHANGE) {
                resetPlayViewSize(VideoPlayViewX.this.getWidth(), VideoPlayViewX.this.getHeight());
            }
            if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
                materialPlayView.requestUpdateTime();
            }
        });
        materialPlayView.iniPlay(projectX, materialLayer, new PlayObserverX() {
            @Override
            public void updateNextTime(PlaybackState playTime) {
                // Posting keeps the timestamp store and both listener calls in order on the
                // handler's thread, whatever thread the player reports from.
                handler.post(() -> {
                    VideoPlayViewX.this.playTime.setSyncTimestamp(playTime);
                    if (playListener != null) {
                        playListener.updateNextTime(playTime);
                    }
                    if (touchView != null) {
                        touchView.updateNextTime(playTime);
                    }
                });
            }
        });
        // Each play view resize sets the touch view up again with the play view's new position and
        // size.
        materialPlayView.setSizeChangeListener((w, h, oldw, oldh) -> {

            iniTouchViewLayout(w, h);

        });
        materialPlayView.setDrawRendererListener(new MaterialRenderer.RendererListener() {
            @Override
            public void onSurfaceCreated() {
                if (rendererListener != null) {
                    rendererListener.onSurfaceCreated();
                }

                // After a new surface exists, the player's current part is reset so it draws again
                // onto that surface.
                resetNowPlayPart();
            }

            @Override
            public void onSurfaceDestroyed() {
                if (rendererListener != null) {
                    rendererListener.onSurfaceDestroyed();
                }
            }
        });
        // Any touch-down on the touch view pauses playback through the activity.
        touchView.setTouchEventRepeater(event -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activityX.pausePlay();
            }
        });

    }

    /**
     * The touch view is reinitialized on every call but configured with the root material only
     * once; the stored size is updated only when both views exist.
     */
    void iniTouchViewLayout(int w, int h) {

        if (touchView != null && materialPlayView != null) {
            touchView.init(projectX, materialPlayView.getLeft(), materialPlayView.getTop(), materialPlayView.getWidth(), materialPlayView.getHeight());
            if (!touchView.isConfigured()) {
                touchView.configured(projectX.getRootMaterial());
            }
            mateViewWidth = w;
            mateViewHeight = h;

        }


    }

    public int getShowWidth() {
        return mateViewWidth;
    }

    public int getShowHeight() {
        return mateViewHeight;
    }


    public void play() {

        materialPlayView.play();

    }


    /**
     * Asks the player to refresh the frame at the current time; does nothing before the player
     * exists.
     */
    public void flushFrames() {
        if (materialPlayView != null && materialPlayView.getPlayer() != null) {
            materialPlayView.getPlayer().requestUpdateTime();
        }
    }

    public void resetNowPlayPart() {
        materialPlayView.getPlayer().reset();
    }


    public void pause() {
        materialPlayView.pause();
    }

    public void stop() {
        materialPlayView.stop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangeListener != null) {
            mSizeChangeListener.onSizeChanged2(w, h, oldw, oldh);
        }
        resetPlayViewSize(w, h);
        handler.post(() -> {
            if (touchView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) materialPlayView.getLayoutParams();
                touchView.resetPlayRect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.width, layoutParams.height);
            }
        });
    }

    /**
     * Fits the project ratio inside w×h. Example: w=1080, h=1920, ratio 1.0 gives cRatio 0.5625,
     * so rH=round(1080/1.0)=1080, and centering gives left 0, top (1920-1080)/2=420. With w=1920,
     * h=1080 the width shrinks instead: rW=1080, left 420, top 0.
     */
    private void resetPlayViewSize(int w, int h) {

        // Fit the project's aspect ratio into the view, centered.
        float ratio = projectX.getAspectRatio();
        // Float division: h=0 gives Infinity, or NaN when w is also 0; both paths then yield a
        // 0-sized rect.
        float cRatio = (float) w / h;
        int rW = w;
        int rH = h;


        // A view wider than the project keeps the full height and narrows the width; otherwise it
        // keeps the full width and reduces the height.
        if (cRatio > ratio) {
            rW = Math.round(rH * ratio);
        } else {
            rH = Math.round(rW / ratio);
        }
        Rect rect = new Rect(0, 0, w, h);
        Rect outRect = new Rect();
        Gravity.apply(Gravity.CENTER, rW, rH, rect, outRect);


        // The play view's params are changed in place; they take effect through the posted
        // requestLayout below.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) materialPlayView.getLayoutParams();
        params.leftMargin = outRect.left;
        params.topMargin = outRect.top;
        params.width = outRect.width();
        params.height = outRect.height();

        // The frame overlay gets exactly the same rect, so the frame lines up with the video area.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) frameImageView.getLayoutParams();
        params1.leftMargin = outRect.left;
        params1.topMargin = outRect.top;
        params1.width = outRect.width();
        params1.height = outRect.height();

        frameImageView.setLayoutParams(params1);

        // Posted rather than called directly because this can run from onSizeChanged, inside a
        // layout pass.
        post(this::requestLayout);

    }


    public String getVideoMcoms() {
        return "0:00";
    }

    public MyMaterialTouchView getTouchView() {
        return touchView;
    }

    public MaterialPlayView getMaterialPlayView() {
        return materialPlayView;
    }

    public void setTouchEnable(boolean isTouchEnable) {
        touchView.setTouchEnable(isTouchEnable);

    }

    /**
     * Returns the live synced state itself, so later reads see newer timestamps.
     */
    public PlaybackState getPlayTime() {
        return playTime;
    }


    public void setVideoPlayListener(PlayObserverX playListener) {
        this.playListener = playListener;
    }

    public void seekPlayTime(long playTime) {
        materialPlayView.seekTime(playTime);
    }

    public void seekPlayTime(long playTime, boolean isOrd) {
        materialPlayView.seekTime(playTime, isOrd);
    }

    public SpacePanel getSelectSpacePanel() {
        return selectSpacePanel;
    }

    public void showTransformPanel(Material material) {
        // A null panel from the chooser makes setMaterialPanel deselect instead.
        setMaterialPanel(touchView.getMaterialChooser().getSelectMaterialPanel(material));
    }

    public void showCropPanel(Material material) {
        setMaterialPanel(touchView.getMaterialChooser().getCropPanel(material));
    }

    public void showMaskPanel(Material material) {
        setMaterialPanel(touchView.getMaterialChooser().getMaskPanel(material));
    }

    public void showShapePanel(Material material) {
        setMaterialPanel(touchView.getMaterialChooser().getShapePanel(material));
    }

    /**
     * Works only when the chooser is a MyMaterialChooser; otherwise nothing happens and isInSwap
     * stays unchanged.
     */
    public void showSwapPanel(Material material, Material swapBody, PointF startPoint) {

        TouchMaterialPanel chooser = touchView.getMaterialChooser();
        if (chooser instanceof MyMaterialChooser) {
            SwapPanel swapPanel = ((MyMaterialChooser) chooser).getSwapPanel(material);
            isInSwap = true;
            // When the swap finishes, the new material's transform panel is shown and the swap
            // flag is cleared.
            swapPanel.startSwapMediaMaterial(swapBody, startPoint, newMaterial -> {
                setMaterialPanel(((MyMaterialChooser) chooser).getSelectMaterialPanel(newMaterial));
                isInSwap = false;
            });
            // The swap panel becomes current after the swap has been started on it.
            setMaterialPanel(swapPanel);
        }
    }

    private void setFadeShowAnimToView(View view) {
        if (view != null) {
            Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
            Interpolator interpolator = new DecelerateInterpolator();
            showAnim.setInterpolator(interpolator);
            view.clearAnimation();
            view.setAnimation(showAnim);
        }
    }

    private void clearFrameRes() {
        // Invalidates only when an overlay was set, so clearing an empty frame does not trigger a
        // redraw.
        if (frameImageView.getFrameImageRes() != null) {
            frameImageView.setFrameImageRes(null);
            frameImageView.invalidate();
        }
    }

    /**
     * The old frame is always cleared first; a resource named "None" leaves the overlay empty.
     */
    public void setFrameImageViewRes(FrameImageRes frameImageRes) {

        clearFrameRes();
        if ("None".equals(frameImageRes.getName())) {
            return;
        }
        frameImageView.setFrameImageRes(frameImageRes);
        frameImageView.invalidate();
    }


    /**
     * Draws the frame overlay into a new ARGB_8888 bitmap the size of the frame view, or returns
     * null when the view has no bitmap list; createBitmap rejects zero dimensions, so the view
     * must already be laid out.
     */
    public Bitmap getFrameBitmap() {
        if (frameImageView.getBitmapList() != null) {
            Bitmap bitmap = Bitmap.createBitmap(frameImageView.getWidth(), frameImageView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            frameImageView.drawInBitmap(canvas);
            return bitmap;

        }
        return null;
    }

    public FrameImageRes getFrameImageViewRes() {
        return frameImageView.getFrameImageRes();
    }

    public void onResume() {
        if (materialPlayView != null) {
            materialPlayView.onResume();
        }
    }

    /**
     * After pausing, it also runs the play view's surface-destroyed handling with the play view's
     * own holder.
     */
    public void onPause() {
        if (materialPlayView != null) {
            materialPlayView.onPause();
            materialPlayView.surfaceDestroyed(materialPlayView.getHolder());
        }
    }


    /**
     * A null panel means deselect: the listener is detached for that switch so it is not notified,
     * then the wrapper is restored. If setPanelChangeListener was never called, the wrapper is
     * null and the touch view stays without a listener.
     */
    private void setMaterialPanel(BasePanel chooser) {
        if (chooser != null) {
            touchView.setNowPanel(chooser);

        } else {
            // Deselect without notifying the panel change listener.
            touchView.setPanelChangeListener(null);
            unSelectMaterial();
            touchView.setPanelChangeListener(panelChangeWrapper);
        }
    }

    public void setLayoutPanelListener(LayoutPanel.LayoutPanelListener listener) {
        if (touchView != null) {
            touchView.setLayoutPanelListener(listener);
        }
    }

    public void setSizeChangeListener(MaterialPlayView.SizeChangeListener sizeChangeListener) {
        this.mSizeChangeListener = sizeChangeListener;
    }

    public void selectMaterial(Material material) {
        // Compares by identity, so the transform panel is shown only when a different material is
        // picked.
        if (touchView.getNowPanel().getSelectMaterial() != material) {
            showTransformPanel(material);
        }
    }

    public void unSelectMaterial() {
        // Returns to the chooser panel only when another panel is active, so no change is reported
        // if the chooser is already showing.
        if (touchView.getNowPanel() != touchView.getMaterialChooser()) {
            touchView.setNowPanel(touchView.getMaterialChooser());
        }
    }


    public void setTextPanelListener(TextTransformPanel.TextPanelListener listener) {
        if (touchView != null) {
            touchView.setTextPanelListener(listener);
        }
    }

    public void setPipPanelListener(PIPTransformPanel.PIPPanelListener listener) {
        if (touchView != null) {
            touchView.setPipPanelListener(listener);
        }
    }

    public void setSpacePanelListener(SpacePanel.SpacePanelListener listener) {
        if (touchView != null) {
            touchView.setSpacePanelListener(listener);
        }
    }

    public void setPlayLoadingListener(MaterialPlayer.PlayLoadingListener playLoadingListener) {
        // The listener is dropped if the player has not been created yet.
        if (materialPlayView.getPlayer() != null) {
            materialPlayView.getPlayer().setPlayLoadingListener(playLoadingListener);
        }
    }

    public void putFirstDrawCallBack() {
        if (materialPlayView != null) {
            materialPlayView.putFirstDrawCallBack();
        }
    }

    /**
     * Runs the task on the UI thread and then invalidates this view, so the change is drawn.
     */
    public void runInMainAndRepaint(Runnable runnable) {
        post(() -> {
            runnable.run();
            this.invalidate();
        });
    }

    public boolean isInSwap() {
        return isInSwap;
    }

    public void disableSkipRendering() {
        if (materialPlayView != null) {
            // Passes false to the play view's GL skip-render flag; enableSkipRendering passes
            // true.
            materialPlayView.setGLSkipRender(false);
        }
    }

    public void enableSkipRendering() {
        if (materialPlayView != null) {
            materialPlayView.setGLSkipRender(true);
        }
    }

}
