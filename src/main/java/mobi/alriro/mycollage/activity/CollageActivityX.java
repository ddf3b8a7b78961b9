/*
 * Runs the collage editing screen: it loads media picked in the gallery (JSON entries held in
 * SettingsStore) or received through a share intent into a MyProjectX, builds them into a layout
 * template and previews the result in a VideoPlayViewX. Project work runs as jobs on the
 * disposeTask queue, and UI changes are posted back to the main handler. onResume starts runLoad,
 * which then posts initPlayView. The player's first size report opens the layout picker, and its
 * first draw enables the bottom bar. Most bottom bar buttons show one tool panel at a time, and
 * touching a cell swaps in single-cell bars.
 */
package mobi.alriro.mycollage.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES30;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mediaparts.AudioMediaPart;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.SpaceDrawDecorate;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialRenderer;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.TouchMaterialPanel;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;
import biz.renvania.sysadslib.lib.MaxAdManger;

import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;

import dialog.ConfirmDialog;

import factory.MaterialFactory;

import filter.image.FilteredImageRes;

import item.SelectableImageRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import media.MediaFileUtils;

import mediapicker.MediaItemCallback;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.lib.ad.AdMobManger;
import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.iteminfo.CollageItemInfo;
import mobi.alriro.mycollage.iteminfo.ImageItemInfo;
import mobi.alriro.mycollage.iteminfo.VideoItemInfo;
import biz.renvania.ffplayerlibx.materials.EffectMaterial;
import mobi.alriro.mycollage.materials.MyLayoutMaterial;
import mobi.alriro.mycollage.materials.MySpaceMaterial;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.manager.LayoutPuzzleManage;
import mobi.alriro.mycollage.resource.manager.MagazinePuzzleManage;
import mobi.alriro.mycollage.resource.manager.NewStickerMenuManger;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.resource.res.BlurImageRes;
import mobi.alriro.mycollage.resource.res.FrameImageRes;
import mobi.alriro.mycollage.resource.res.GalleryBgImageRes;
import mobi.alriro.mycollage.resource.res.OnLineBgImageRes;
import mobi.alriro.mycollage.resource.res.OnLineStickerRes;
import mobi.alriro.mycollage.resource.res.PuzzleRes;
import mobi.alriro.mycollage.share.VideoExportDialog;
import mobi.alriro.mycollage.tracks.MultipleView;
import mobi.alriro.mycollage.utils.AnimationUtil;
import mobi.alriro.mycollage.utils.AsyncAlumBitmapsCropCollage;
import mobi.alriro.mycollage.utils.FileUtils;
import mobi.alriro.mycollage.utils.XClickUtil;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.view.LayoutRatioLayout;
import mobi.alriro.mycollage.view.NewStickerView;
import mobi.alriro.mycollage.view.StickerSelectGridFragment;
import mobi.alriro.mycollage.view.VideoPlayViewX;
import mobi.alriro.mycollage.view.materialtouch.LayoutPanel;
import mobi.alriro.mycollage.view.materialtouch.MyMaterialChooser;
import mobi.alriro.mycollage.view.materialtouch.PIPTransformPanel;
import mobi.alriro.mycollage.view.materialtouch.SpacePanel;
import mobi.alriro.mycollage.view.materialtouch.TextTransformPanel;
import mobi.alriro.mycollage.view.materialtouch.TransPanelButton;
import mobi.alriro.mycollage.widget.AdjustBarView2;
import mobi.alriro.mycollage.widget.AdjustFilterBar;
import mobi.alriro.mycollage.widget.BackSuperiorMenuBar;
import mobi.alriro.mycollage.widget.BgImageNewView;
import mobi.alriro.mycollage.widget.BottomBarView2;
import mobi.alriro.mycollage.widget.FilterBarView2;
import mobi.alriro.mycollage.widget.FilterViewHolder;
import mobi.alriro.mycollage.widget.FrameBarView;
import mobi.alriro.mycollage.widget.FxBarView;
import mobi.alriro.mycollage.widget.LayoutTimeView;
import mobi.alriro.mycollage.widget.SinglePicBarView2;
import mobi.alriro.mycollage.widget.adapters.IconListAdapter;
import mobi.alriro.mycollage.widget.adapters.IconMsskListAdapter;
import mobi.alriro.mycollage.widget.bean.MagazineView;
import mobi.alriro.systextlib.RecordTextView;

import org.json.JSONException;
import org.json.JSONObject;

import wrappers.SwapMaterialWrapper;

import app.collage.puzzle.DefaultLayoutBuilder;
import app.collage.puzzle.PuzzleLayoutParser;
import app.collage.puzzle.PuzzleState;

import app.ratio.AspectRatio;

import app.media.frame.TexturePool;

import utils.BackgroundTaskQueue;
import util.DensityUtil;
import utils.DisplayUtils;
import utils.SettingsStore;

import vn.tungdx.mediapicker.MediaItem;

/**
 * Edit Layout Page Main Classes
 * Icon Button Function
 * Selected Picture has single functional button
 */
public class CollageActivityX extends ActivityX implements MediaItemCallback, FragmentManager.OnBackStackChangedListener, BottomBarView2.BottomBarListener {
    /**
     * Request code for the gallery image picker opened from the background panel; onActivityResult
     * turns the picked image into the project background. The picker call in addBgView passes the
     * same number as a literal, so the two values must change together.
     */
    private final static int BG_FROM_PICK_IMAGE = 1536;

    /**
     * Static, so the project outlives this activity instance: onResume reuses it when a new
     * instance starts with projectX still null. quitEditProject clears it so that the next editing
     * session builds a fresh project.
     */
    private static MyProjectX cProjectX;

    /**
     * Project used by this instance; it is set only in onResume, and most handlers return early
     * while it is null.
     */
    MyProjectX projectX;

    private View share;

    VideoPlayViewX playView;
    private View playButton;
    private Drawable stopImage;
    private Drawable playImage;
    /**
     * Shows the playback position, formatted with nowFormatter. Its right-hand drawable switches
     * between stopImage while paused and playImage while playing.
     */
    TextView playTimeText;
    /**
     * Points at one of the three formatters below. handleMaterialChange picks it from the project
     * length, and the play observer reads it, appending "s" when it is the seconds formatter.
     */
    SimpleDateFormat nowFormatter;
    private SimpleDateFormat timeFormatter;
    private SimpleDateFormat minuteSecondFormatter;
    SimpleDateFormat secondFormatter;
    private BottomBarView2 bottomBarView;
    private RelativeLayout rootLayout;
    private RelativeLayout toolBar;
    private LayoutRatioLayout scaleView;
    private VideoExportDialog videoExportDialog;
    private BgImageNewView bgView;
    /**
     * Clip timeline panel. While it is shown, touching a cell opens the single-cell bar only in
     * MATERIAL touch mode, and the play observer asks it to refresh its play time.
     */
    MultipleView multipleView;
    private LayoutTimeView adjustTimeView;
    private FilterBarView2 filterView;
    private FxBarView effectView;
    private BackSuperiorMenuBar backSuperiorMenuBar;

    private FrameBarView frameBarView;
    private SinglePicBarView2 singleEditBar;
    private FilterBarView2 singleFilterView;
    private FxBarView singleEffectView;
    private RecyclerView layoutRecyclerView;
    private MagazineView magazineView;
    private RelativeLayout singleContentLayout, contentLayout;

    /**
     * Static flag: set true when the player's GL surface is created and false when it is
     * destroyed.
     */
    public static boolean playSurfaceRun;

    private IconListAdapter iconListAdapter;
    private AsyncAlumBitmapsCropCollage cropTask;
    /**
     * Paths of the input media, kept at the same indices as inputMaterials. addInputMaterial
     * appends to both together, and a cell replacement in onActivityResult swaps the entry at the
     * same index in both lists.
     */
    private ArrayList<String> stringUris;
    /**
     * Holds the filter state for the whole collage and for the selected cell; the filter bars, the
     * strength bars and the panel switching all read from it.
     */
    private FilterViewHolder filterViewHolder;
    private FrameLayout secondSingleBarLayout,stickerLayout;
    private FrameLayout singleBarLayout;
    private NewStickerView stickerView;
    /**
     * Root material of the template cells, taken from the project in runLoad; it stays null until
     * that background job has run.
     */
    MyLayoutMaterial layoutMaterial;

    /**
     * Filter strength bar for the whole collage, shown in singleBarLayout when the chosen filter
     * is tapped a second time.
     */
    private AdjustFilterBar adjustBar;
    private AdjustFilterBar singleAdjustBar;
    /**
     * Position of the last filter tapped. The whole-collage and single-cell filter bars both read
     * and write it, so a tap in either bar is compared with the last tap in either one.
     */
    private int selectFilterPos;
    int stickerIndex;

    /**asynchronous background request queue**/
    BackgroundTaskQueue disposeTask;
    /**
     * Separate queue used only by onActivityResult and created on first use. The background-image
     * case polls until the screen is shown, and that wait does not hold up the jobs on
     * disposeTask.
     */
    private BackgroundTaskQueue resultTack;

    Handler handler;
    /**
     * Image quality setting from SysConfig; getIconCollageCropSize divides it to size the template
     * thumbnails.
     */
    private int sys_img_quality;
    /**Layout Data Bases**/
    private LayoutTemplateLoader baseLoader;
    private LayoutTemplateLoader magazineLoader;
    /**
     * Loader that iniTemplate builds from. The layout picker sets it to baseLoader and the
     * magazine picker to magazineLoader, and several enable checks test which of the two it is.
     */
    private LayoutTemplateLoader templateLoader;
    /**
     * Index of the template last built; the pickers use it to highlight the current item again
     * when they are reopened.
     */
    private int selectedTemplatePos = 0;

    private ViewGroup editLayout;
    private ViewGroup singleEditLayout;
    private RecordTextView recordTextView;
    private FrameLayout textLayout;
    /**
     * Effect chosen for all cells; singleEffectState serves the effect bar of the selected cell.
     */
    private EffectState effectState;
    private View playViewLayout;
    private EffectState singleEffectState;
    private MaterialPartState materialPartState;
    private ProjectState projectState;
    /**
     * Keeps initAd from loading the native ad more than once, because both onCreate and onResume
     * call it. It is set even when no ad manager exists.
     */
    private boolean isLoadAD = false;

    private FrameLayout nativeView;
    /**
     * True once initPlayView has run; onResume and onPause drive the player only after that.
     */
    private boolean playViewInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_x);
        iniView();
        initData();
        initListener();
        addBottomBarView();
        initAd();
        AdMobManger.getInstance().showGalleryInterAd(this);
        showProcessDialog();
    }

    private void initAd() {
        if (isLoadAD) return;
        MaxAdManger manger = MaxAdManger.getInstance();
        if (manger != null) {
            manger.loadMaxEditNativeAd(nativeView, this, () -> {
            });
        }
        isLoadAD = true;
    }


    private void iniView() {
        playView = findViewById(R.id.video_play_view);
        playButton = findViewById(R.id.fl_play_navigate);
        playViewLayout = findViewById(R.id.play_view_layout);
        rootLayout = findViewById(R.id.root_layout);
        textLayout = findViewById(R.id.record_text_layout);

        playTimeText = findViewById(R.id.txt_play_time);
        playTimeText.setTypeface(MyCollageApplication.TextFont);
        stickerLayout = findViewById(R.id.sticker_layout);
        nativeView = findViewById(R.id.admob_ad);
        contentLayout = findViewById(R.id.content_layout);
        toolBar = findViewById(R.id.tool_layout);
        singleBarLayout = findViewById(R.id.single_layout);
        singleContentLayout = findViewById(R.id.single_content_layout);
        secondSingleBarLayout = findViewById(R.id.second_single_bar_layout);
        stickerFree = findViewById(R.id.sticker_free);
        editLayout = findViewById(R.id.edit_layout);
        singleEditLayout = findViewById(R.id.single_edit_layout);
        stopImage = ContextCompat.getDrawable(this, R.drawable.btn_video_stop);
        playImage = ContextCompat.getDrawable(this, R.drawable.btn_video_play);

        // setCompoundDrawables uses the drawables' own bounds, so both icons are sized here to 20
        // dp squares before use.
        int wh = DensityUtil.dpToPx(this, 20.0f);
        if (stopImage != null) {
            stopImage.setBounds(0, 0, wh, wh);
        }
        if (playImage != null) {
            playImage.setBounds(0, 0, wh, wh);
        }

        // Starts with the stop icon, matching the paused state that pausePlay also shows.
        playTimeText.setCompoundDrawables(null, null, stopImage, null);
        share = findViewById(R.id.btn_share);
    }

    /**
     * While false, iniTemplate picks the default padding for each template. Dragging the margin or
     * padding seek bar sets it true, so the user's values survive template changes. The magazine
     * picker resets it.
     */
    boolean isSetPadding = false;

    private void initData() {
        handler = new Handler(Looper.getMainLooper());

        stringUris = new ArrayList<>();
        inputMaterials = new ArrayList<>();
        disposeTask = new BackgroundTaskQueue();

        /**Template Data**/
        baseLoader = new BaseTemplateLoader(getApplicationContext());
        // Both loaders share the single inputMaterials list, so the media added later by runLoad
        // are visible to whichever loader builds the template.
        baseLoader.setInputMaterials(inputMaterials);
        magazineLoader = new MagazineTemplateLoader(getApplicationContext());
        magazineLoader.setInputMaterials(inputMaterials);

        templateLoader = baseLoader;
        // Without the extra (a share), one media item until the shared media are counted.
        selectedMediaSize = getIntent().getIntExtra("media_size", 1);
        videoExportDialog = new VideoExportDialog(this, R.style.MyDialog);
        initFormatters();
        sys_img_quality = SysConfig.getImageQuality();

        NewStickerMenuManger.getInstance(MyCollageApplication.context).initData(MyCollageApplication.context);
        // These three animators are never started. addAdjustView uses them as lookup curves: it
        // seeks to a play time of 0 to 1000 ms and reads the value. With AccelerateInterpolator
        // the value grows with the square of the fraction, so 500 ms on this curve gives 300 ×
        // 0.25 = 75.
        marginAnimator = ValueAnimator.ofFloat(0, 300);
        marginAnimator.setDuration(1000);
        marginAnimator.setInterpolator(new AccelerateInterpolator());

        paddingAnimator = ValueAnimator.ofFloat(0, 300);
        paddingAnimator.setDuration(1000);
        paddingAnimator.setInterpolator(new AccelerateInterpolator());

        roundAnimator = ValueAnimator.ofFloat(0, 1000);
        roundAnimator.setDuration(1000);
        roundAnimator.setInterpolator(new AccelerateInterpolator());

        // Starts with 1:1 as the saved base ratio; checkLayoutRatio and the scale panel compare
        // against it.
        projectState = new ProjectState();
        projectState.setBaseScaleType(AspectRatio.SCALE_1_TO_1);
        materialPartState = new MaterialPartState();
        effectState = new EffectState();
        singleEffectState = new EffectState();
        filterViewHolder = new FilterViewHolder(this);
    }

    /**
     * All three formatters use GMT, so a millisecond duration formats as elapsed time with no zone
     * offset: 3 725 000 ms shows as "1:02:05" with H:mm:ss, and 4 523 ms shows as "04.523" with
     * ss.SSS.
     */
    private void initFormatters() {
        timeFormatter = new SimpleDateFormat("H:mm:ss", Locale.US);
        minuteSecondFormatter = new SimpleDateFormat("mm:ss", Locale.US);
        secondFormatter = new SimpleDateFormat("ss.SSS", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
        timeFormatter.setTimeZone(timeZone);
        minuteSecondFormatter.setTimeZone(timeZone);
        secondFormatter.setTimeZone(timeZone);
        nowFormatter = timeFormatter;
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(v -> dialogCancel());
        playButton.setOnClickListener(v -> play());
        // The player starts transparent and the bottom bar starts unclickable. This first-draw
        // callback releases both and closes the progress dialog shown by onCreate or onResume.
        playView.setFirstDrawCompletionListener(() -> handler.post(() -> {
            dismissProcessDialog();
            if (playView != null) {
                playView.setAlpha(1.0f);
            }
            if (bottomBarView != null) {
                bottomBarView.setBottomBarListener(CollageActivityX.this);
                bottomBarView.setCanClick(true);
            }
        }));

        // Video projects go through the export dialog, and anything else is saved directly. The
        // double-click check comes after pause, so a double tap still pauses but does not start
        // the export twice.
        View.OnClickListener saveButton = v -> {
            if (projectX == null) return;
            pause();
            if (XClickUtil.isFastDoubleClick(v)) {
                return;
            }
            if (projectX != null) {
                if (projectX.isOutVideoProject()) {
                    videoExportDialog.show();
                    videoExportDialog.iniExport(projectX, playView, this);
                    return;
                }
                videoExportDialog.save(projectX, playView, this);
            }
        };
        share.setOnClickListener(saveButton);
    }

    /**
     * True while the screen is shown and the player is set up. The background-picker result waits
     * on it before it touches the project.
     */
    private boolean isShowActivity = false;

    /**
     * Called on the main thread by runLoad once the project is loaded; the screen closes if the
     * project or the player is missing. It wires every player callback, then leaves the player
     * visible but transparent until its first draw.
     */
    private void initPlayView() {
        if (projectX != null && playView != null) {
            playView.initialize(projectX, this);
        } else {
            finish();
            return;
        }
        isShowActivity = true;
        playViewInitialized = true;
        playView.setRendererListener(new MaterialRenderer.RendererListener() {
            @Override
            public void onSurfaceCreated() {
                // The texture pool is switched to GL_NEAREST sampling each time the surface is
                // created.
                TexturePool.getInstance().setFilter(GLES30.GL_NEAREST);
                playSurfaceRun = true;
            }

            @Override
            public void onSurfaceDestroyed() {
                playSurfaceRun = false;
            }
        });
        playView.setVideoPlayListener(new PlayObserverX() {
            boolean isRunning;

            long time = 0;

            // Throttles UI updates to at most one every 100 ms, and to none while the previously
            // posted update has not run yet, so a fast player cannot flood the main queue.
            @Override
            public void updateNextTime(PlaybackState playbackState) {
                if (System.currentTimeMillis() - this.time < 100) {
                    return;
                }
                this.time = System.currentTimeMillis();
                if (this.isRunning) {
                    return;
                }
                this.isRunning = true;
                handler.post(() -> {
                    if (projectX != null) {
                        long timestamp = playbackState.getTimestamp();
                        // Negative timestamps are shown as zero.
                        if (timestamp < 0) {
                            timestamp = 0;
                        }
                        String formattedTime = nowFormatter.format(timestamp);
                        if (nowFormatter == secondFormatter) {
                            formattedTime = formattedTime + "s";
                        }
                        playTimeText.setText(formattedTime);
                        if (multipleView != null) {
                            multipleView.updatePlayTime();
                        }
                    }
                    this.isRunning = false;
                });
            }
        });
        // Switches the bottom UI to match what the user touched, and is ignored while the sticker
        // picker is open. A cell (SpacePanel) brings up the single-cell bars. A sticker panel
        // restores the main bar. The material chooser clears the selection and disposes the
        // single-cell filter and effect bars.
        playView.setPanelChangeListener(panel -> {
            if (projectX == null) return;
            if (stickerView != null) return;
            if (panel instanceof SpacePanel) {
                SpacePanel s = (SpacePanel) panel;
                // Cell editing opens only when neither the layout picker nor the clip timeline is
                // showing, or when the project is in MATERIAL touch mode.
                if ((layoutRecyclerView == null && multipleView == null)
                        || projectX.getTouchMode() == MyProjectX.TouchMode.MATERIAL) {
                    hideContentLayout();
                    showSingleContentLayout();
                    hideBottomBarView();
                    addSingleEditBar(s);
                    if (singleEditBar == null) return;
                    // Keeps whichever single-cell panel, effect or filter, is already showing,
                    // refreshes it, and removes the other one.
                    if (materialPartState.isEffect()) {
                        fadeOutRemoveView(singleFilterView, singleContentLayout);
                        if (singleEffectView == null) {
                            addSingleEffectView();
                        }
                        singleEffectView.updateState(singleEffectState);
                    } else {
                        if (singleAdjustBar != null) {
                            delSingleAdjustFilterBar();
                        }
                        fadeOutRemoveView(singleEffectView, singleContentLayout);
                        if (singleFilterView == null) {
                            addSingleFilterView();
                        }
                        singleFilterView.updateState(filterViewHolder.getSingleFilterState());
                    }
                    delAdjustFilterBar();
                    // A bar with no parent is added fresh to the second bar layout, replacing
                    // whatever that layout held; an attached but hidden bar only slides back in.
                    if (singleEditBar.getParent() == null) {
                        addSecondSingleBarLayout(singleEditBar);
                        AnimationUtil.slideInFromBottom(singleEditBar, 200);
                    } else {
                        if (singleEditBar.getVisibility() == View.INVISIBLE) {
                            AnimationUtil.slideInFromBottom(singleEditBar, 200);
                        }
                    }
                    if (singleEditBar != null) singleEditBar.updateButtonState(materialPartState);
                    // dispose is called on the whole-collage filter and effect bars while a cell
                    // is being edited; the fields keep their views.
                    if (filterView != null) filterView.dispose();
                    if (effectView != null) effectView.dispose();
                }
            }
            if (panel instanceof PIPTransformPanel) {
                hideSingleEditBar();
                if (stickerView == null) {
                    showContentLayout();
                    hideSingleContentLayout();
                }
                showBottomBarView();
            }
            if (panel instanceof MyMaterialChooser) {
                if (playView != null) {
                    playView.unSelectMaterial();
                }
                hideSingleEditBar();
                showContentLayout();
                hideSingleContentLayout();
                showBottomBarView();
                if (filterView != null) filterView.updateState(filterViewHolder.getFilterState());
                if (effectView != null) effectView.updateState(effectState);
                if (singleAdjustBar != null) delSingleAdjustFilterBar();
                if (singleFilterView != null) {
                    fadeOutRemoveView(singleFilterView, singleContentLayout);
                    singleFilterView.dispose();
                    singleFilterView = null;
                }
                if (singleEffectView != null) {
                    fadeOutRemoveView(singleEffectView, singleContentLayout);
                    singleEffectView.dispose();
                    singleEffectView = null;
                }
                if (singleEditBar != null) singleEditBar.updateButtonState(materialPartState);
            }


        });
        // Runs once: on the first size report the project is told that the aspect ratio changed
        // and that it must redraw, the listener removes itself, and the layout picker opens as the
        // default panel.
        playView.setSizeChangeListener((w, h, pl, pt) -> handler.post(() -> {
            if (projectX == null) return;
            if (playView == null) return;
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.ASPECT_RATIO_CHANGE);
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            playView.setSizeChangeListener(null);
            addLayoutView();
        }));
        playView.setPipPanelListener(new PIPTransformPanel.PIPPanelListener() {
            @Override
            public void onClickDelButton(Material material, TransPanelButton delBtn) {
                if (material == null) {
                    return;
                }
                if (material.getParent() != null) {
                    material.getParent().delChild(material);
                }
                if (material.getParent() != null) {
                    material.getParent().delMaterial(material);
                }
                playView.unSelectMaterial();
            }

            @Override
            public void onDoubleTap(Material material) {
                // A double tap reorders the sticker among its parent's children through
                // upASticker.
                upASticker(material);
            }
        });
        playView.setTextPanelListener(new TextTransformPanel.TextPanelListener() {
            @Override
            public void onClickCopyButton(Material material, TransPanelButton copyBtn) {
                if (material != null) {
                    if (material.getParent() != null) {
                        Material m = material.clone();
                        material.getParent().addChild(m);
                        if (playView != null)
                            playView.selectMaterial(m);
                        if (projectX != null)
                            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                    }
                }
            }

            @Override
            public void onClickDelButton(Material material, TransPanelButton delBtn) {
                if (material != null) {
                    // The text panel's preview mode is turned off before the text is removed, and
                    // any open text editor is closed afterwards.
                    BasePanel basePanel = playView.getTouchView().getNowPanel();
                    if (basePanel instanceof TextTransformPanel) {
                        ((TextTransformPanel) basePanel).setInPreview(false);
                    }
                    if (material.getParent() != null) {
                        material.getParent().delChild(material);
                    }
                    if (material.getParent() != null) {
                        material.getParent().delMaterial(material);
                    }
                    playView.unSelectMaterial();
                    if (recordTextView != null) {
                        delRecordTextView();
                    }
                }
            }

            @Override
            public void onDoubleTap(Material material) {

            }

            @Override
            public void onClickEditButton(Material material, TransPanelButton delBtn) {
                // Opens the text editor for the current text without adding default text.
                editTextSticker();
            }
        });
        // Clears the selection only when the layout panel is the one in front.
        playView.setLayoutPanelListener(() -> {
            if (playView != null) {
                if (playView.getTouchView().getNowPanel() instanceof LayoutPanel) {
                    playView.unSelectMaterial();
                }
            }
        });
        playView.setSpacePanelListener((panel, material) -> {
            // A long press on a cell opens the swap panel at the touch point, for the layout
            // material and the pressed material.
            playView.showSwapPanel(layoutMaterial, material, panel.getLongTouchPoint());
        });
        // The player stays transparent until the first-draw listener above sets its alpha back to
        // 1.
        playView.setAlpha(0.0f);
        playView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the status bar spacer and pads it by the status bar height, so the content starts
     * below the status bar.
     */
    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout frameLayout = findViewById(R.id.status_bar);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultTack == null) {
            resultTack = new BackgroundTaskQueue();
        }
        if (data != null && requestCode == 3) {
            String stringExtra = data.getStringExtra("select_single_result_key");
            resultTack.execute(() -> {
                if (projectX != null) {
                    try {
                        SpacePanel selectPanel = playView.getSelectSpacePanel();
                        if (selectPanel == null) return;
                        SpaceMaterial spaceMaterial = selectPanel.getSpaceMaterial();
                        // Only a selected cell that already holds media is replaced. The new
                        // material takes the old one's end time, so the cell keeps its length.
                        if (spaceMaterial != null && spaceMaterial.getChildSize() > 0) {
                            String path = FileUtils.getRealPathFromUri(MyCollageApplication.context, Uri.parse(stringExtra));
                            Material material = getMaterialFromPath(path);
                            if (material != null) {
                                material.setEndTime(spaceMaterial.getEndTime());
                                // Child 0 is removed, and the new material goes in at the same
                                // index in inputMaterials and stringUris, which keeps the two
                                // lists aligned. When the old material is not found (i is -1),
                                // both lists are left as they are.
                                Material childMaterial = spaceMaterial.delChild(0);
                                int i = inputMaterials.indexOf(childMaterial);
                                inputMaterials.remove(childMaterial);
                                spaceMaterial.addChild(material);
                                if (i != -1) {
                                    inputMaterials.add(i, material);
                                    stringUris.remove(i);
                                    stringUris.add(i, path);
                                }
                                // Back on the main thread, the cell count is refreshed, a redraw
                                // is requested, and the single-cell bars are refreshed for the
                                // same panel.
                                handler.post(() -> {
                                    if(layoutMaterial != null) layoutMaterial.notifyUpdateChildCount();
                                    if (projectX != null) {
                                        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                                    }
                                    addSingleEditBar(selectPanel);
                                    if (singleFilterView != null && filterViewHolder != null) {
                                        singleFilterView.updateState(filterViewHolder.getSingleFilterState());
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (data != null && requestCode == BG_FROM_PICK_IMAGE) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                showProcessDialog();
                resultTack.execute(() -> {
                    // onActivityResult runs before onResume, so the job checks every 100 ms until
                    // the screen is shown again before it changes the background.
                    while (!isShowActivity) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        String path = FileUtils.getRealPathFromUri(MyCollageApplication.context, selectedImage);
                        GalleryBgImageRes bgImageRes = new GalleryBgImageRes();
                        bgImageRes.setOriginalPath(path);
                        if (projectX != null) {
                            projectX.setBackground(bgImageRes, handler);
                        }
                        // Marks the background as chosen by the user, so iniTemplate keeps it on
                        // later template changes.
                        MyProjectX.isSetBg = true;
                        handler.post(() -> dismissProcessDialog());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // The toast appears only when the picker returned an intent without a data uri.
                Toast.makeText(MyCollageApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void handleGalleryMedia(MyProjectX projectX) {
        int gallery_video_info_number_key = SettingsStore.getInt(this, "Tag", "gallery_video_info_number_key");
        Gson gson = new Gson();
        int videonumber = 0;
        int phonenumber = 0;
        for (int i = 0; i < gallery_video_info_number_key; i++) {
            String content = SettingsStore.getString(this, "Tag", "gallery_select_video_info_key" + i);
            try {
                JSONObject jsonObject = new JSONObject(content);
                int type = jsonObject.getInt("type");
                if (type == 1) {
                    ImageItemInfo mediaItem = gson.fromJson(content, ImageItemInfo.class);
                    projectX.addSpaceImagePath("file://" + mediaItem.getPath());
                    phonenumber += 1;
                } else if (type == 2) {
                    VideoItemInfo mediaItem = gson.fromJson(content, VideoItemInfo.class);
                    projectX.addSpaceVideoPath(mediaItem.getPath());
                    videonumber += 1;
                }

                addInputMaterial(content);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        projectX.resetRenderSize(videonumber, phonenumber);
    }

    /**
     * Decodes only the header: with inJustDecodeBounds no pixels are allocated, and a positive
     * width and height mean the file is a readable image.
     */
    private boolean isImageFile(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The video test comes first, so a file that passes both checks counts as a video; a path that
     * passes neither check yields null.
     */
    private CollageItemInfo getMediaItemInfo(String filePath) {
        if (MediaFileUtils.isVideo(filePath)) {
            VideoItemInfo info = new VideoItemInfo();
            info.setType(2);
            info.setPath(filePath);
            return info;
        } else if (isImageFile(filePath)) {
            ImageItemInfo info = new ImageItemInfo();
            info.setType(1);
            info.setPath(filePath);
            return info;
        }
        return null;
    }

    /**
     * A path that is neither video nor image gives a null info. Gson writes that as "null", which
     * JSONObject rejects, so createMaterialFromGSON returns null.
     */
    private RenderHelper getMaterialFromPath(String filePath) {
        CollageItemInfo info = getMediaItemInfo(filePath);
        String content = new Gson().toJson(info);
        return createMaterialFromGSON(content);
    }

    private RenderHelper createMaterialFromGSON(String content) {
        if (content == null) {
            return null;
        }
        Gson gson = new Gson();
        MediaPath mediaPath = null;
        MediaItemInfo mediaItem = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            int type = jsonObject.getInt("type");
            if (type == 1) {
                mediaItem = gson.fromJson(content, ImageItemInfo.class);
                mediaPath = MaterialFactory.createMediaPath("file://" + mediaItem.getPath());
            } else if (type == 2) {
                mediaItem = gson.fromJson(content, VideoItemInfo.class);
                mediaPath = MaterialFactory.createMediaPath(mediaItem.getPath());
            }
            if (mediaItem == null) return null;
            mediaPath.setOnlineUri(mediaItem.getOnlineUri());
            if (type == 1) {
                RenderHelper imageMaterial = MaterialFactory.createImageMaterial(mediaPath);
                imageMaterial.setEndTime(5*1000);
                return imageMaterial;
            }
            return MaterialFactory.createVideoMaterial(mediaPath);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects the stream uris of a single or multiple share, resolves each to a file path and
     * adds it as a video or image cell. Null uris and files that are neither kind are skipped.
     * Each kept item is written as JSON and passed to addInputMaterial, like a gallery entry.
     * runLoad calls this only for the two share actions handled here.
     */
    private void handleSharedMedia(Intent intent, MyProjectX x) {
        ArrayList<Uri> mUris = new ArrayList<>();
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_SEND_MULTIPLE:
                mUris.addAll(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                break;
            case Intent.ACTION_SEND:
                mUris.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
                break;
        }
        Gson gson = new Gson();
        int videoCount = 0;
        int imageCount = 0;
        for (Uri uri : mUris) {
            if (uri == null) {
                continue;
            }
            String filePath = MediaFileUtils.getPathFromUri(this, uri);
            MediaItemInfo info;
            if (MediaFileUtils.isVideo(filePath)) {
                info = new VideoItemInfo();
                info.setType(2);
                x.addSpaceVideoPath(filePath);
                videoCount += 1;
            } else if (MediaFileUtils.isImage(filePath)) {
                info = new ImageItemInfo();
                info.setType(1);
                x.addSpaceImagePath(filePath);
                imageCount += 1;
            } else {
                continue;
            }
            info.setPath(filePath);
            String content = gson.toJson(info);
            addInputMaterial(content);
        }

        x.resetRenderSize(videoCount, imageCount);
        // A share carries no media_size: the template fits the media shared.
        if (videoCount + imageCount > 1) selectedMediaSize = videoCount + imageCount;
    }


    /**
     * When exactly one wrapper is removed and its main material is text, the player's selection is
     * cleared.
     */
    private void handlePipChange(List<SwapMaterialWrapper> removePipList) {
        if (removePipList.size() == 1) {
            Material mainMaterial = removePipList.get(0).getMainMaterial();
            if (mainMaterial instanceof TextMaterial) {
                if (playView != null) {
                    playView.unSelectMaterial();
                }
            }
        }
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onSuccess(MediaItem mediaItem) {

    }


    /**
     * Pauses, then asks for confirmation; only the positive button leaves the editor, through
     * quitEditProject.
     */
    protected void dialogCancel() {
        pause();
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setMessage(R.string.dialog_message, MyCollageApplication.TextFont);
        dialog.setPositiveButton(R.string.dialog_ok, MyCollageApplication.TextFont, v -> {
            dialog.dismiss();
            quitEditProject();
        });

        dialog.setNegativeButton(R.string.dialog_cancel, MyCollageApplication.TextFont, v -> {
            dialog.dismiss();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toolBar != null && toolBar.getVisibility() != View.VISIBLE) {
                toolBar.setVisibility(View.VISIBLE);
            }
            dialogCancel();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAd();
        if (projectX == null) {
            if (cProjectX != null) {
                projectX = cProjectX;
                runLoad(true);
            } else {
                projectX = cProjectX = new MyProjectX();
                runLoad(false);
            }
        } else {
            isShowActivity = true;
        }
        if (playView != null && playViewInitialized) {
            showProcessDialog();
            // Re-arms the first-draw callback, so the dialog shown here and the alpha of 0 set
            // below are undone when the resumed player draws.
            playView.putFirstDrawCallBack();
            playView.onResume();
            playView.setAlpha(0.0f);
        }
    }

    /**
     * Runs on disposeTask. Media must be added before the layout material is read and before
     * iniTemplate builds cells from them; the player is set up on the main thread only after that.
     * Share intents supply the shared media, and every other start reads the gallery selection.
     */
    private void runLoad(boolean isRestart) {
        disposeTask.execute(() -> {
            if (isRestart) {
                projectX.resetProjectEvent();
            }
            Intent intent = getIntent();
            if (intent != null && (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))) {
                handleSharedMedia(intent, projectX);
            } else {
                handleGalleryMedia(projectX);
            }
            layoutMaterial = projectX.getLayoutMaterial();
            setupListeners(projectX);
            iniTemplate(selectedTemplatePos);
            handler.post(() -> initPlayView());
            filterViewHolder.setProjectX(projectX);
        });
    }

    /**
     * Every material change refreshes the time format, the play button and the cell borders. Media
     * changes refresh the bottom bar on the main thread. A removed text sticker clears the
     * selection.
     */
    private void setupListeners(MyProjectX x) {
        x.addProjectEventListener((owner, event) -> {
            if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
                handleMaterialChange();
            }
        });
        x.setPipChangeListener((adds, removes) -> {
            handlePipChange(removes);
        });
        x.setMediaChangeListener(() -> handler.post(this::handleMediaChange));
    }

    /**
     * Picks the time format from the project length. Under 60 000 ms it uses "ss.SSS", under 3 600
     * 000 ms it uses "mm:ss", and otherwise "H:mm:ss". 75 000 ms therefore shows as "01:15".
     */
    private void handleMaterialChange() {
        if (projectX == null) {
            return;
        }
        long endTime = projectX.getDuration();
        if (endTime < 1000 * 60) {
            nowFormatter = secondFormatter;
        } else if (endTime < 1000 * 60 * 60) {
            nowFormatter = minuteSecondFormatter;
        } else {
            nowFormatter = timeFormatter;
        }
        // The play button is a view, so it is updated through the main handler; the cell borders
        // are refreshed right away.
        handler.post(this::updatePlayBtn);
        updateSpaceMaterialBorders();
    }

    private void handleMediaChange() {
        if (projectX != null && bottomBarView != null) {
            bottomBarView.updateButtonState(projectState);
        }
    }


    /**
     * Materials built from the input media, in input order. Both template loaders hold this same
     * list.
     */
    private ArrayList<Material> inputMaterials;
    /**
     * Number of media the templates are built for: the media_size extra, or the share count when a
     * share carries more than one item. It selects the puzzle list, the magazine check and the
     * single-media blur background.
     */
    private int selectedMediaSize;
    /**
     * Last ratio picked in the scale panel; null until the first pick.
     */
    private AspectRatio lastScaleConfig;
    /**
     * Makes iniTemplate copy the layout shape's aspect ratio into the project only on the first
     * build.
     */
    private boolean isIniTemplate = false;

    /**
     * Builds template pos into layoutMaterial for selectedMediaSize, then decides the padding, the
     * first aspect ratio and the background. It runs on disposeTask, and the UI updates at the end
     * are posted. Callers set templateLoader before calling it.
     */
    private void iniTemplate(final int pos) {
        selectedTemplatePos = pos;
        if (templateLoader != null) {
            templateLoader.buildLayout(layoutMaterial, selectedMediaSize, pos);
        }

        if (projectX != null) {
            projectX.getProjectTime().updateProjectTime();
            // Default padding, unless a cell uses a shape or the template is a magazine
            if (!isSetPadding) {
                boolean isClip = true;
                for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
                    Material m = layoutMaterial.getChild(i);
                    if (m instanceof SpaceMaterial) {
                        if ("shape".equals(((SpaceMaterial) m).getImageExtras().getSubtitle())) {
                            isClip = false;
                            break;
                        }
                    }
                }
                if (templateLoader instanceof MagazineTemplateLoader) isClip = false;

                // 12 goes to both the outer layout padding and the gap between cells. On the
                // margin curve used by addAdjustView, 12 sits near seek position 200, because 300
                // × 0.2² = 12.
                if (isClip) {
                    layoutMaterial.setLayoutPadding(12);
                    layoutMaterial.setSpacePadding(12);
                } else {
                    layoutMaterial.setLayoutPadding(0);
                    layoutMaterial.setSpacePadding(0);
                }
            }

            if (!isIniTemplate) {
                isIniTemplate = true;
                projectX.setAspectRatio(layoutMaterial.getShape().getAspectRatio());
                projectX.getRootMaterial().notifyUpdateMaterial(MaterialUpdateType.SHAPE_CHANGE);
            }

            LayoutOptions options = layoutMaterial.getPuzzleExtras();
            if (options != null) {
                // The template brings its own background image
                if (options.isClipped() && options.isResizable()) {
                    // The option's title holds the asset path of that background image.
                    final String bgImagePath = options.getTitle();
                    OnLineBgImageRes bgImageRes = new OnLineBgImageRes() {
                        @Override
                        public String getOriginalPath() {
                            return bgImagePath;
                        }
                    };
                    bgImageRes.setImageType(WBRes.LocationType.ASSERT);
                    bgImageRes.setImage(true);
                    projectX.setBackground(bgImageRes, handler);

                    // Clearing isSetBg lets a later template that has no image of its own pick the
                    // default background again.
                    MyProjectX.isSetBg = false;
                } else {
                    // Blur of the only media, or a background from the manager
                    BgImageRes bgRes = projectX.getBgRes();
                    if (!MyProjectX.isSetBg) {
                        // With one media item, the background becomes a blur of that item's media
                        // path, built only when the current background is not already a blur. With
                        // several items, a clipped base template takes the manager's background
                        // named by its title, and any other template takes the manager's entry 1.
                        if (selectedMediaSize == 1) {
                            if (!(bgRes instanceof BlurImageRes)) {
                                Uri uri = null;
                                if (layoutMaterial.getChildSize() > 0) {
                                    Material spaceMaterial = layoutMaterial.getChild(0);
                                    if (spaceMaterial.getChildSize() > 0) {
                                        MediaPart2 mediaPart = spaceMaterial.getChild(0).getMediaPart();
                                        if (mediaPart != null && mediaPart.getMediaPath() != null) {
                                            String path = mediaPart.getMediaPath().getPath();
                                            uri = Uri.parse(path);
                                        }
                                    }
                                }
                                if (uri == null) {
                                    return;
                                }
                                BlurImageRes blurImageRes = new BlurImageRes();
                                blurImageRes.setContext(MyCollageApplication.context);
                                blurImageRes.setUriPath(uri);
                                projectX.setBackground(blurImageRes, handler);
                            }
                        } else {
                            BgImageManager bgImageManager = BgImageManager.getInstance(getApplicationContext());
                            if (templateLoader instanceof BaseTemplateLoader &&
                                    options.isClipped()) {
                                BgImageRes bgImageRes2 = (BgImageRes) bgImageManager.getRes(options.getTitle());
                                if (TextUtils.equals(bgImageRes2.getName(), "bg_blur")) {
                                    projectX.setBackground(bgImageRes2, handler);
                                } else {
                                    projectX.setBackground(bgImageRes2, handler);
                                }
                            } else {
                                BgImageRes bgImageRes = (BgImageRes) bgImageManager.getRes(1);
                                projectX.setBackground(bgImageRes, handler);
                            }
                        }
                    }
                }
            }

            // The template type goes to the project and a change event is raised. Then, on the
            // main thread, the selection is cleared unless a touch-material panel is in front, and
            // the bottom bar's enabled buttons are refreshed.
            projectX.setLayoutTemplate(layoutMaterial.getTemplate().getType());
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            handler.post(() -> {
                if (playView != null && !(playView.getTouchView().getNowPanel() instanceof TouchMaterialPanel)) {
                    playView.unSelectMaterial();
                }
                if (bottomBarView != null) {
                    bottomBarView.updateButtonState(projectState);
                }
            });
        }
    }

    /**
     * Set by quitEditProject, so onDestroy does not destroy the project a second time.
     */
    private boolean isProjectDestroyed;

    /**
     * Returns false while any link from playView to its play view to its player is still missing.
     */
    public boolean isPlay() {
        if (playView == null) {
            return false;
        }

        if (playView.getMaterialPlayView() == null) {
            return false;
        }

        if (playView.getMaterialPlayView().getPlayer() == null) {
            return false;
        }

        return playView.getMaterialPlayView().getPlayer().isPlay();
    }

    @Override
    public void pausePlay() {
        if (multipleView != null) {
            multipleView.pause(true);
        }
        if (playView != null)
            playView.pause();

        if (playTimeText != null && stopImage != null) {
            playTimeText.setCompoundDrawables(null, null, stopImage, null);
        }

        if (playView != null) {
            playButton.setOnClickListener(v -> play());
        }
    }

    /**
     * Releases the wait on play sources through disposeTask, so that step runs after any
     * waitPlaySources queued by an earlier pause. The player and icon change only when it was not
     * already playing, and the play button then points at pausePlay.
     */
    public void play() {
        if (multipleView != null) {
            multipleView.play(true);
        }
        disposeTask.execute(() -> {
            if (projectX != null) {
                projectX.unWaitPlaySources();
            }
        });

        if (isPlay()) {
            return;
        }

        if (playView != null)
            playView.play();

        if (playTimeText != null && playImage != null) {
            playTimeText.setCompoundDrawables(null, null, playImage, null);
        }
        playButton.setOnClickListener(v -> pausePlay());
    }

    /**
     * Can be called from background jobs such as addSticker: the UI pause is posted to the
     * handler, and waitPlaySources is queued on disposeTask behind the earlier jobs.
     */
    public void pause() {
        CollageActivityX activity = this;
        handler.post(() -> {
            if (isPlay()) {
                activity.pausePlay();
            }
        });

        disposeTask.execute(() -> {
            if (projectX != null) {
                projectX.waitPlaySources();
            }
        });
    }


    /**
     * Overlay shown while the sticker picker is open; tapping it closes the picker.
     */
    private FrameLayout stickerFree;

    /**
     * Adds a sticker as a picture-in-picture material at a random position.
     *
     * @param res
     */
    final void addSticker(SelectableImageRes res) {
        pause();
        // Online stickers load from a path on storage, and the others load from an asset named by
        // their icon file name.
        MediaPath mediaPath;
        if (res instanceof OnLineStickerRes) {
            mediaPath = new MediaPath(((OnLineStickerRes) res).getOriginalPath(),
                    MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
        } else {
            mediaPath = new MediaPath(res.getIconFileName(),
                    MediaPath.LocationType.ASSERT, MediaPath.MediaType.IMAGE);
        }
        final SwapMaterialWrapper addpip = MaterialFactory.createSwapWrapper(mediaPath, Long.MAX_VALUE);
        if (addpip != null) {
            // Step the sticker through its first second of play time
            PlaybackState playbackState = new PlaybackState();
            for (int index = 0; index < 10; index++) {
                playbackState.setTimestamp(index * 100);
                addpip.updatePlayTime(playbackState);
            }
            // The sticker is scaled to 22% and moved by a random offset from -500 to 499 on each
            // axis; draws of 730 and 120 give an offset of (230, -380).
            addpip.getTransform().scale(0.22f, 0.22f);
            Random random = new Random();

            int getTempX = random.nextInt(1000) - 500;
            int getTempY = random.nextInt(1000) - 500;

            addpip.getTransform().translate(getTempX, getTempY);

            if (this.projectX != null) {
                this.projectX.getRootMaterial().addChild(addpip);
            }
            // Selected through playView.post, because the sticker picker submits this method to
            // disposeTask.
            playView.post(() -> {
                playView.selectMaterial(addpip);
            });
        }

    }

    private void addStickerView() {
        pause();
        // The overlay's listener closes the picker once and then replaces itself with a no-op.
        stickerFree.setOnClickListener(v -> {
            delStickerView();
            stickerFree.setOnClickListener(v1 -> {
            });
        });
        if (stickerView == null) {
            this.stickerView = new NewStickerView(this, disposeTask);
            stickerView.setPagerItem(3);
            stickerView.OnStickerItemClickListener(new StickerSelectGridFragment.OnSelectItemListener() {
                @Override
                public void onPromptClick() {
                }

                @Override
                public void onCloseClick() {
                    delStickerView();
                }

                @Override
                public void stickerItemClick(SelectableImageRes selectableImageRes, int resCategoryIndex, int resIndex) {
                    stickerIndex = resCategoryIndex;
                    // Records the category index, and adds the sticker on disposeTask.
                    disposeTask.submit(() -> addSticker(selectableImageRes));
                }
            });
            // The main content panel fades out only when the picker is newly created.
            AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            contentLayout.setAnimation(outAnimation);
            contentLayout.setVisibility(View.INVISIBLE);
        }
        changeStickerViewHeight();
        // A new picker fades into stickerLayout; an attached and visible picker makes the layout
        // fade out instead.
        if (stickerView.getParent() == null) {
            fadeInAddView(stickerView, stickerLayout, null);
        } else {
            if (stickerView.getVisibility() == View.VISIBLE) {
                AnimationUtil.fadeOut(stickerLayout, 200);
            }
        }
        stickerFree.setVisibility(View.VISIBLE);
    }

    /**
     * Waits for the next layout pass, grows stickerLayout by the gap between its top and the
     * player's bottom, and then removes itself, so it runs once. A player ending at y = 900 above
     * a layout starting at y = 1000 adds 100 px, and an overlap shrinks the layout.
     */
    public void changeStickerViewHeight() {
        final Rect frame = new Rect();
        final Rect layoutRect = new Rect();
        if (playView == null) return;
        final MaterialPlayView playView = this.playView.getMaterialPlayView();
        playView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                playView.getGlobalVisibleRect(frame);
                stickerLayout.getGlobalVisibleRect(layoutRect);
                int diff = layoutRect.top - frame.bottom;
                ViewGroup.LayoutParams params = stickerLayout.getLayoutParams();
                params.height += diff;
                stickerLayout.setLayoutParams(params);
                playView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Runs 300 ms later and does nothing while the picker's pager state is not 0. Otherwise it
     * removes and releases the picker, fades the main panel back in and hides the overlay.
     */
    final void delStickerView() {
        handler.postDelayed(() -> {
            if (stickerView != null && stickerView.getPagerState() != 0) {
                return;
            }
            fadeOutRemoveView(stickerView, stickerLayout);
            if (stickerView != null) {
                stickerView.release();
                stickerView = null;
            }
            AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            contentLayout.setAnimation(inAnimation);
            contentLayout.setVisibility(View.VISIBLE);
            stickerFree.setVisibility(View.GONE);
        }, 300);
    }


    private void setPuzzle(PuzzleState puzzleState) {
    }

    /**
     * The panel gets the input media uris, so it can offer blurs of them. Picking a blur does not
     * set isSetBg, but picking a listed background does, so iniTemplate may replace a blur on the
     * next template change and leaves a listed background alone. The gallery button starts the
     * picker with code 1536.
     */
    private void addBgView() {
        pause();
        if (bgView == null) {
            bgView = new BgImageNewView(getApplicationContext(), parseUriList(stringUris));
            bgView.setClickBlurListener(uri -> {
                pause();
                disposeTask.execute(() -> {
                    BlurImageRes blurImageRes = new BlurImageRes();
                    blurImageRes.setContext(MyCollageApplication.context);
                    blurImageRes.setUriPath(uri);
                    if (projectX != null) {
                        projectX.setBackground(blurImageRes, handler);
                    }
                });
            });
            bgView.setLoadingListener(new CollageOperationView.CollageLoadingListener() {
                @Override
                public void endLoading() {
                    handler.post(() -> dismissProcessDialog());
                }

                @Override
                public void startLoading() {
                    handler.post(() -> showProcessDialog());
                }
            });
            bgView.setBgItemClickListener(new BgImageNewView.BgItemClickListener() {
                @Override
                public void onClickGallery() {
                    pause();
                    try {
                        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1536);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClickRes(BgImageRes bgImageRes) {
                    pause();
                    MyProjectX myProjectX = projectX;
                    if (myProjectX == null) {
                        return;
                    }
                    disposeTask.execute(() -> {
                        myProjectX.setBackground(bgImageRes, handler);
                        MyProjectX.isSetBg = true;
                    });
                }
            });
            // Showing the list also switches the back menu bar in the toolbar.
            bgView.setOnShowListListener(() -> {
                showBackMenuBar();
            });
        }
        showContent(bgView);
    }


    private void initBackground(BgImageRes bgImage) {
    }


    /**
     * A null list gives an empty list.
     */
    private ArrayList<Uri> parseUriList(List<String> uriList) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (uriList != null) {
            for (String uri : uriList) {
                uris.add(Uri.parse(uri));
            }
        }
        return uris;
    }

    /**
     * Switches the bar: it is added with an upward animation when absent. Its finish button hides
     * the background list and calls this method again, which takes the bar out.
     */
    private void showBackMenuBar() {
        if (backSuperiorMenuBar == null) {
            backSuperiorMenuBar = new BackSuperiorMenuBar(this);
            backSuperiorMenuBar.setOnBackMenuBarListener(new BackSuperiorMenuBar.OnBackMenuBarListener() {
                @Override
                public void onClickFinish() {
                    if (bgView != null) {
                        bgView.hideList();
                    }
                    showBackMenuBar();
                }
            });

            Animation upShowAnim = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
            backSuperiorMenuBar.clearAnimation();
            backSuperiorMenuBar.startAnimation(upShowAnim);
            toolBar.addView(backSuperiorMenuBar);
        } else {//Second call slides the menu bar down and removes it
            Animation upShowAnim = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
            backSuperiorMenuBar.clearAnimation();
            backSuperiorMenuBar.startAnimation(upShowAnim);
            toolBar.removeView(backSuperiorMenuBar);
            backSuperiorMenuBar = null;
        }
    }

    private void addAdjustTimeView() {
        pause();
        if (projectX == null) {
            return;
        }

        if (adjustTimeView == null) {
            adjustTimeView = new LayoutTimeView(MyCollageApplication.context);
            adjustTimeView.setProjectX(projectX, disposeTask, new LayoutTimeView.LayoutTimeListener() {
                @Override
                public void pause() {
                    CollageActivityX.this.pause();
                }

                // Seeks to 300 ms instead of 0 when the template has a duration and the project is
                // longer than 300 ms; a 5 000 ms project with a timed template starts at 300.
                @Override
                public void seekToStart() {
                    long pos = 0;
                    if (layoutMaterial != null) {
                        if (layoutMaterial.getTemplate().getDuration() != 0 && projectX.getDuration() > 300) {
                            pos = 300;
                        }
                    }
                    playView.seekPlayTime(pos, true);
                }
            });
        }
        showContent(adjustTimeView);
    }

    private void addVideoClipView() {
        pause();
        if (projectX == null) {
            return;
        }
        if (multipleView == null) {
            multipleView = new MultipleView(MyCollageApplication.context);
            // The timeline is created at the player's current play time.
            multipleView.iniMultiple(projectX, playView.getPlayTime());
            multipleView.setClickPlayListener(new MultipleView.MultipleViewListener() {
                final MyProjectX myProjectX = projectX;

                @Override
                public void seekToTime(long j) {
                    playView.seekPlayTime(j, true);
                }

                @Override
                public void onSelectedSpaceIndex(int index) {

                }

                @Override
                public void onPlay() {
                    CollageActivityX.this.play();
                }

                // The timeline's pause goes through the handler, and it queues waitPlaySources on
                // the project captured when the listener was made.
                @Override
                public void onPause() {
                    handler.post(() -> pausePlay());
                    disposeTask.execute(() -> myProjectX.waitPlaySources());
                }
            });
            multipleView.iniSelectCutPos();

        }
        showContent(multipleView);
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Shows one tool panel at a time in contentLayout. Every other panel is removed first; then
     * the view is added full width and vertically centred, or faded back in when it is attached
     * but INVISIBLE. A null view is ignored.
     */
    public void showContent(View view) {
        if (view != null) {
            hideAllViews(view);
            if (view.getParent() == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                fadeInAddView(view, contentLayout, params);
            } else {
                if (view.getVisibility() == View.INVISIBLE) {
                    AnimationUtil.fadeIn(view, 200);
                }
            }
        }
    }

    /**
     * These helpers fade only from INVISIBLE to VISIBLE or back, so a GONE layout is left as it
     * is.
     */
    private void showContentLayout() {
        if (contentLayout.getVisibility() == View.INVISIBLE) {
            AnimationUtil.fadeIn(contentLayout, 200);
        }
    }

    private void hideContentLayout() {
        if (contentLayout.getVisibility() == View.VISIBLE) {
            AnimationUtil.fadeOut(contentLayout, 200);
        }

    }

    private void showSingleContentLayout() {
        if (singleContentLayout.getVisibility() == View.INVISIBLE) {
            AnimationUtil.fadeIn(singleContentLayout, 200);
        }
    }

    private void hideSingleContentLayout() {
        if (singleContentLayout.getVisibility() == View.VISIBLE) {
            AnimationUtil.fadeOut(singleContentLayout, 200);
        }
    }

    private void hideEffectView() {
        if (effectView != null && effectView.getVisibility() == View.VISIBLE) {
            AnimationUtil.fadeOut(effectView, 200);
        }
        if (singleEffectView != null && singleEffectView.getVisibility() == View.VISIBLE) {
            AnimationUtil.fadeOut(singleEffectView, 200);
        }
    }

    /**
     * Removes every tool panel except view from contentLayout and nulls its field, so the next
     * open builds it again; several panels are also disposed. layoutRecyclerView is queued even
     * when it is null, and fadeOutRemoveView skips null entries.
     */
    public void hideAllViews(View view) {
        if (view != null) {
            List<View> removeList = new ArrayList<>();
            if (layoutRecyclerView != view) {
                removeList.add(layoutRecyclerView);
                layoutRecyclerView = null;
                if (iconListAdapter != null) {
                    iconListAdapter.onDestroy();
                }
            }
            if (bgView != null && bgView != view) {
                removeList.add(bgView);
                bgView.dispose();
                bgView = null;
            }
            if (frameBarView != null && frameBarView != view) {
                removeList.add(frameBarView);
                frameBarView.dispose();
                frameBarView = null;
            }
            if (filterView != null && filterView != view) {
                removeList.add(filterView);
                filterView.dispose();
                filterView = null;
            }
            if (scaleView != null && scaleView != view) {
                removeList.add(scaleView);
                scaleView = null;
            }
            if (adjustTimeView != null && adjustTimeView != view) {
                removeList.add(adjustTimeView);
                adjustTimeView = null;
            }
            if (multipleView != null && multipleView != view) {
                removeList.add(multipleView);
                multipleView = null;
            }
            if (effectView != null && effectView != view) {
                removeList.add(effectView);
                effectView.dispose();
                effectView = null;
            }
            if (adjustBarView != null && adjustBarView != view) {
                removeList.add(adjustBarView);
                adjustBarView = null;
            }
            if (magazineView != null && magazineView != view) {
                removeList.add(magazineView);
                magazineView.dispose();
                magazineView = null;
            }
            for (View removeView : removeList) {
                fadeOutRemoveView(removeView, contentLayout);
            }
        }

    }

    /**
     * The listener is detached while the bar is hidden, so taps during the slide-out do nothing,
     * and it is attached again when the bar slides in.
     */
    public void showBottomBarView() {
        if (bottomBarView.getVisibility() == View.VISIBLE) return;
        bottomBarView.setBottomBarListener(this);
        AnimationUtil.slideInFromBottom(bottomBarView, 200);
    }

    public void hideBottomBarView() {
        if (bottomBarView.getVisibility() == View.INVISIBLE) return;
        bottomBarView.setBottomBarListener(null);
        AnimationUtil.slideOutToBottom(bottomBarView, 200);
    }


    /**
     * Maps a progress of 0 to 100 linearly onto min..max: progress 40 with a range of 0 to 1 gives
     * 0.4.
     */
    private float range(int progress, float min, float max) {
        return (max - min) * progress / 100f + min;
    }

    /**
     * Sets the mix on each filter material attached to the cell, skipping EffectMaterial
     * instances.
     */
    private void setFilterMix(Material spaceMaterial, float mix) {
        for (int i = 0; i < spaceMaterial.getMaterialSize(); i++) {
            Material material = spaceMaterial.getMaterial(i);
            if (material instanceof FilterMaterial && !(material instanceof EffectMaterial)) {
                FilterMaterial filterMaterial = (FilterMaterial) material;
                filterMaterial.setFilterMix(mix);
            }
        }
    }

    private void setBackground(Bitmap bitmap) {
    }

    private void setShadow(boolean shadow) {
    }

    /**
     * Scale Processing
     */
    private void addScaleView() {
        pause();
        if (scaleView == null) {
            scaleView = new LayoutRatioLayout(this);
            scaleView.setListener(aspectRatio -> {
                pause();
                // Picks are ignored while the layout is drawing its cells. The shape changes only
                // when the ratio differs from the last pick, but the saved base ratio and the
                // bottom bar are updated on every pick.
                if (!layoutMaterial.isSpaceDrawing()) {
                    playView.unSelectMaterial();
                    if (lastScaleConfig == null || lastScaleConfig.scale != aspectRatio.scale) {
                        setLayoutRatio(aspectRatio);
                    }
                    projectState.setBaseScaleType(aspectRatio);
                    lastScaleConfig = aspectRatio;
                    if (bottomBarView != null) {
                        bottomBarView.post(() -> bottomBarView.updateButtonState(projectState));
                    }
                }
            });
        }
        showContent(scaleView);
        AspectRatio aspectRatio = projectState.getBaseScaleType();
        // The panel's highlight is restored only when nothing has been picked yet or the saved
        // base ratio matches the last pick.
        if (lastScaleConfig == null || lastScaleConfig.scale == aspectRatio.scale) {
            scaleView.post(() -> {
                if (scaleView != null) scaleView.selectARatio(aspectRatio);
            });
        }
    }

    /**
     * Hides the player, then resizes the layout shape so that its longer side is 2000. Ratio 1.5
     * gives 2000 × 1333.3, ratio 0.75 gives 1500 × 2000, and ratio 1 gives 2000 × 2000. The
     * project takes the same ratio, and the player becomes visible again 200 ms later.
     */
    private void setLayoutRatio(AspectRatio aspectRatio) {
        playView.setAlpha(0.0f);
        playView.post(() -> {
            float base = 2000f;
            float scale = aspectRatio.scale;
            float width, height;
            if (scale > 1) {
                width = base;
                height = base / scale;
            } else {
                width = base * scale;
                height = base;
            }
            VertexShape shape = layoutMaterial.getShape();
            shape.setSize(width, height);
            layoutMaterial.setShape(shape);
            if (projectX == null) {
                return;
            }
            projectX.setAspectRatio(scale);
        });
        playView.postDelayed(() -> playView.setAlpha(1.0f), 200);
    }

    /**
     * frame handling
     */
    private void addFrameView() {
        pause();
        if (frameBarView == null) {
            frameBarView = new FrameBarView(getApplicationContext());

            if (playView.getFrameImageViewRes() != null) {
                // The panel highlights the frame already on the player.
                frameBarView.setSelectRes(playView.getFrameImageViewRes());
            }
            frameBarView.setFrameOnItemClickListener(bgImage -> {
                pause();
                playView.setFrameImageViewRes((FrameImageRes) bgImage);
                if (bottomBarView != null) {

                    // The refresh matters because isEnableScale turns false while a frame is set.
                    bottomBarView.updateButtonState(projectState);
                }

            });
        }
        showContent(frameBarView);
    }


    /**
     * handling of filters
     */
    public void addFilterView() {
        pause();
        if (filterView == null) {
            filterView = new FilterBarView2(MyCollageApplication.context, disposeTask);
            filterView.setListener((bgImage, pos) -> {
                pause();
                int last = selectFilterPos;//before pos
                selectFilterPos = pos;
                GPUFilterType type;
                if (selectFilterPos == 0) {
                    type = GPUFilterType.NOFILTER;
                    if (adjustBar != null) {
                        AnimationUtil.slideOutToBottom(adjustBar, 200);
                        singleBarLayout.removeView(adjustBar);
                        adjustBar = null;
                    }
                    showBottomBarView();
                    filterViewHolder.setAllSpaceFilter(type);
                } else {
                    type = ((FilteredImageRes) bgImage).getFilterType();
                    if (selectFilterPos == last) {//Tapping the selected filter again opens the strength bar
                        hideSingleEditBar();
                        hideBottomBarView();
                        addAdjustFilterBar();
                    } else {
                        filterViewHolder.setAllSpaceFilter(type);
                        filterViewHolder.getFilterState().setAllFilterProgress(100);
                    }
                }
                // The type is recorded in every branch, including the no-filter case.
                filterViewHolder.getFilterState().setAllFilterType(type);
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                if (filterView != null) filterView.updateState(filterViewHolder.getFilterState());
            });
            showContent(filterView);
            filterView.updateState(filterViewHolder.getFilterState());
        }
    }

    /**
     * add effect
     */
    private void addEffectView() {
        pause();
        if (effectView == null) {
            effectView = new FxBarView(this);
            effectView.setListener(bgImage -> {
                pause();
                GPUFilterType type = ((FilteredImageRes) bgImage).getFilterType();
                for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
                    Material m = layoutMaterial.getChild(i);
                    setSpaceEffect(m, type);
                }
                effectState.setAllEffectType(type);
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                if (effectView != null) effectView.updateState(effectState);
            });
        }
        showContent(effectView);
        effectView.updateState(effectState);
    }

    /**
     * Applies the chosen effect to the selected cell only. MySpaceMaterial cells also record the
     * type, with progress 100. The bar is added to singleContentLayout on every call.
     */
    private void addSingleEffectView() {
        pause();
        if (singleEffectView == null) {
            singleEffectView = new FxBarView(this);
            singleEffectView.setListener(bgImage -> {
                pause();
                GPUFilterType type = ((FilteredImageRes) bgImage).getFilterType();
                SpacePanel spacePanel = playView.getSelectSpacePanel();
                if (spacePanel != null) {
                    SpaceMaterial spaceMaterial = spacePanel.getSpaceMaterial();
                    if (spaceMaterial instanceof MySpaceMaterial) {
                        ((MySpaceMaterial) spaceMaterial).setEffectType(type);
                        ((MySpaceMaterial) spaceMaterial).setEffectProgress(100);
                    }
                    setSpaceEffect(spaceMaterial, type);
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);

                    if (singleEffectView != null) singleEffectView.updateState(singleEffectState);
                }
            });
        }
        fadeInAddView(singleEffectView, singleContentLayout, null);
    }

    /**
     * Builds the template picker for selectedMediaSize: each puzzle resource is parsed into a
     * PuzzleState for its item, and the input media are cropped in the background. The picker is
     * built once, and later opens reuse it until hideAllViews drops it.
     */
    private void addLayoutView() {
        pause();
        if (layoutRecyclerView == null) {
            layoutRecyclerView = new RecyclerView(this);
            final ArrayList<String> uris = new ArrayList<>(stringUris);
            final int size = uris.size();
            List<PuzzleRes> list = LayoutPuzzleManage.getSingletonManager(getApplication()).getPuzzleRess(selectedMediaSize);
            List<PuzzleState> puzzleStateList = new ArrayList<>();
            DefaultLayoutBuilder builder;
            PuzzleLayoutParser jsonParser = new PuzzleLayoutParser();

            for (PuzzleRes puzzleRess : list) {
                builder = new DefaultLayoutBuilder(getApplication(), SysConfig.isMinScreen() ? 55 : 90, 14.0f);
                jsonParser.parse(puzzleRess.getJsonObject(), builder);
                puzzleStateList.add(builder.getLayoutHolder());
            }
            // Crop size comes from the quality setting and the media count; see
            // getIconCollageCropSize.
            int iconCollageCropSize = getIconCollageCropSize(sys_img_quality, size);
            if (cropTask == null) {
                cropTask = new AsyncAlumBitmapsCropCollage(MyCollageApplication.context, iconCollageCropSize);
            }
            iconListAdapter = new IconListAdapter(CollageActivityX.this, puzzleStateList, cropTask, disposeTask);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(CollageActivityX.this, RecyclerView.HORIZONTAL, false);
            layoutRecyclerView.setLayoutManager(mLinearLayoutManager);
            // A limit of zero recycled views for type 0 means item views are not kept for reuse.
            layoutRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
            layoutRecyclerView.setAdapter(iconListAdapter);
            // When the finished crop count reaches the number of media, the listener removes
            // itself and the adapter is refreshed. If every crop has already finished, the
            // listener is called at once instead of cropping again.
            cropTask.setOnBitmapCropListener(bitmap -> {
                if (cropTask.getEndOfRunCount() == uris.size()) {
                    cropTask.setOnBitmapCropListener(null);
                    iconListAdapter.setImages(null);
                }
            });
            if (cropTask.getEndOfRunCount() == uris.size()) {
                cropTask.callCropListener();
            } else {
                for (String path : uris) {
                    cropTask.addExecute(path);
                }
            }
            // Selecting an item restores the base ratio when needed, then after 100 ms rebuilds on
            // disposeTask with baseLoader and highlights the new item.
            iconListAdapter.setOnSelectPosition((view, pos) -> {
                pause();
                checkLayoutRatio(baseLoader);

                handler.postDelayed(() -> disposeTask.execute(() -> {
                    selectedTemplatePos = pos;
                    templateLoader = baseLoader;
                    iniTemplate(pos);
                    if (layoutRecyclerView != null) {
                        layoutRecyclerView.post(() -> {
                            if (iconListAdapter != null) iconListAdapter.setSelected(pos);
                        });
                    }
                }), 100);
            });

            layoutRecyclerView.post(() -> {
                if (templateLoader instanceof BaseTemplateLoader) {
                    if (iconListAdapter != null) iconListAdapter.setSelected(selectedTemplatePos);
                }
            });
            // The saved offset is restored before the scroll listener is added (posts run in
            // order), so the restoring scroll is not counted into layoutXScrolled a second time.
            layoutRecyclerView.post(() -> {
                if (layoutRecyclerView != null) {
                    layoutRecyclerView.scrollBy(layoutXScrolled, 0);
                }
            });
            layoutRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (layoutRecyclerView != null) {
                        layoutRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                layoutXScrolled += dx;
                            }
                        });
                    }
                }
            });
        }
        showContent(layoutRecyclerView);
    }

    /**
     * Horizontal scroll offsets of the two pickers, kept so that a rebuilt picker opens at the
     * same place.
     */
    private int layoutXScrolled;
    private int magazineXScrolled;

    /**
     * Magazine templates need 1:1, so a project at another ratio is set to 1:1. The saved base
     * ratio is not changed, so going back to a base template while at 1:1 restores it when it is
     * not 1:1.
     */
    private void checkLayoutRatio(LayoutTemplateLoader currentTemplateLoader) {
        if (currentTemplateLoader instanceof MagazineTemplateLoader) {
            float aspectRatio = projectX.getAspectRatio();
            if (aspectRatio != 1) {
                setLayoutRatio(AspectRatio.SCALE_1_TO_1);
            }
        }
        if (currentTemplateLoader instanceof BaseTemplateLoader) {
            float aspectRatio = projectX.getAspectRatio();
            if (aspectRatio == 1 && projectState.getBaseScaleType() != AspectRatio.SCALE_1_TO_1) {
                setLayoutRatio(projectState.getBaseScaleType());
            }
        }
    }

    /**
     * Opens only when the magazine set has at least selectedMediaSize entries. The panel is built
     * once, crops thumbnails like the layout picker, and restores its scroll offset the same way.
     */
    private void addMagazineView() {
        pause();
        MagazinePuzzleManage singletManager = MagazinePuzzleManage.getSingletManager(this);
        if (selectedMediaSize <= singletManager.getCount()) {
            if (this.magazineView == null) {
                int iconCollageCropSize = getIconCollageCropSize(sys_img_quality, selectedMediaSize);
                magazineView = new MagazineView(getApplicationContext(), stringUris, iconCollageCropSize, selectedMediaSize, disposeTask);
                magazineView.setMagazineItemClickListener(pos -> {
                    pause();
                    checkLayoutRatio(magazineLoader);
                    handler.postDelayed(() -> disposeTask.execute(() -> {
                        templateLoader = magazineLoader;
                        // Resetting isSetPadding makes iniTemplate choose the padding again, which
                        // is 0 for magazine templates.
                        isSetPadding = false;
                        iniTemplate(pos);
                    }), 100);
                });
                if (cropTask == null) {
                    cropTask = new AsyncAlumBitmapsCropCollage(MyCollageApplication.context, iconCollageCropSize);
                }
                // Once every input media item is cropped, the bitmaps go to the magazine adapter
                // on disposeTask.
                cropTask.setOnBitmapCropListener(bitmap -> {
                    if (cropTask.getEndOfRunCount() == stringUris.size()) {
                        cropTask.setOnBitmapCropListener(null);
                        disposeTask.execute(() -> {
                            if (this.magazineView != null) {
                                IconMsskListAdapter adapter = this.magazineView.getIconListAdapter();
                                if (adapter != null) {
                                    adapter.setImages(cropTask.getBitmapList());
                                }
                            }
                        });
                    }
                });
                if (cropTask.getEndOfRunCount() == stringUris.size()) {
                    cropTask.callCropListener();
                } else {
                    for (String path : stringUris) {
                        cropTask.addExecute(path);
                    }
                }
            }
            showContent(magazineView);

            magazineView.post(() -> {
                if (templateLoader instanceof MagazineTemplateLoader) {
                    if (this.magazineView != null) {
                        magazineView.setSelectedPos(selectedTemplatePos);
                    }
                }
            });
            RecyclerView magazineRecyclerView = magazineView.getMagazineRecyclerView();
            if (magazineRecyclerView != null) {
                // The offset is restored before the listener is added, so the restoring scroll is
                // not counted again.
                magazineRecyclerView.post(() -> magazineRecyclerView.scrollBy(magazineXScrolled, 0));
                magazineRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        magazineRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                magazineXScrolled += dx;
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * Filter bar for the selected cell; a tap does nothing while no cell is selected. Position 0
     * clears the cell's filter and swaps the strength bar back for the edit bar. Tapping the
     * current filter again opens the cell's strength bar.
     */
    public void addSingleFilterView() {
        pause();
        if (singleFilterView == null) {
            singleFilterView = new FilterBarView2(MyCollageApplication.context, disposeTask);
            singleFilterView.setListener((bgImage, pos) -> {
                pause();
                SpacePanel selectPanel = playView.getSelectSpacePanel();
                if (selectPanel == null) {
                    return;
                }
                int last = selectFilterPos;
                selectFilterPos = pos;
                GPUFilterType type;
                if (pos == 0) {
                    type = GPUFilterType.NOFILTER;
                    if (singleAdjustBar != null) {
                        AnimationUtil.slideOutToBottom(singleAdjustBar, 200);
                        secondSingleBarLayout.removeView(singleAdjustBar);
                        singleAdjustBar = null;
                    }
                    addSingleEditBar();
                    filterViewHolder.setSpaceFilter(selectPanel.getSpaceMaterial(), type);
                } else {
                    type = ((FilteredImageRes) bgImage).getFilterType();
                    if (selectFilterPos == last) {
                        hideSingleEditBar();
                        hideBottomBarView();
                        addSingleAdjustFilterBar();
                    } else {
                        filterViewHolder.setSpaceFilter(selectPanel.getSpaceMaterial(), type);
                        if (singleFilterView != null) {
                            singleFilterView.updateState(filterViewHolder.getSingleFilterState());
                        }
                    }
                }
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            });
        }
        fadeInAddView(singleFilterView, singleContentLayout, null);
    }

    /**
     * Adds the view to the layout, with params when they are given, and runs a 200 ms fade-in; a
     * null view is ignored.
     */
    public void fadeInAddView(View view, ViewGroup layout, ViewGroup.LayoutParams layoutParams) {
        if (view == null) return;
        AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        if (layoutParams == null) {
            layout.addView(view);
        } else {
            layout.addView(view, layoutParams);
        }
        view.startAnimation(inAnimation);
    }

    /**
     * Removes the view at once, then starts a 200 ms fade-out on it; a null view is ignored.
     */
    public void fadeOutRemoveView(View view, ViewGroup layout) {
        if (view == null) return;
        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setDuration(200);
        layout.removeView(view);
        view.startAnimation(outAnimation);
    }

    ValueAnimator marginAnimator;
    ValueAnimator paddingAnimator;
    ValueAnimator roundAnimator;
    private AdjustBarView2 adjustBarView;

    /**
     * Opens the margin, padding and corner-round seek bars for the layout, synced on a worker
     * thread from the current values.
     */
    private void addAdjustView() {
        pause();
        if (adjustBarView == null) {
            adjustBarView = new AdjustBarView2(this);
        }
        // The listener is cleared first and set again 100 ms later, so that the synced positions
        // posted below, if they arrive within that delay, do not call back into the layout.
        adjustBarView.setAdjustBarProgressListener(null);
        // Find the seek bar positions whose animated values reach the current margin, padding and round
        new Thread(() -> {
            float margin = layoutMaterial.getLayoutPadding();
            float padding = layoutMaterial.getSpacePadding();
            float round = layoutMaterial.getSpaceRound();
            int index = -1;
            int pp = -1;
            int rr = -1;
            // Steps play times from 0 to 1000 ms on each curve and keeps the first one whose value
            // reaches the current setting. A margin of 12 on the 0–300 curve lands near 200. A
            // value past the curve's end leaves -1.
            for (int i = 0; i <= 1000; i++) {
                if (index == -1) {
                    marginAnimator.setCurrentPlayTime(i);
                    float value = (float) marginAnimator.getAnimatedValue();
                    if (value >= margin) {
                        index = i;
                    }
                }
                if (pp == -1) {
                    paddingAnimator.setCurrentPlayTime(i);
                    float value = (float) paddingAnimator.getAnimatedValue();
                    if (value >= padding) {
                        pp = i;
                    }
                }
                if (rr == -1) {
                    roundAnimator.setCurrentPlayTime(i);
                    float value = (float) roundAnimator.getAnimatedValue();
                    if (value >= round) {
                        rr = i;
                    }
                }
                if (index != -1 && pp != -1 && rr != -1) {
                    break;
                }
            }
            final int a = index;
            final int b = pp;
            final int c = rr;
            handler.post(() -> {
                if (adjustBarView == null) return;
                adjustBarView.setSeekMarginInProgress(a);
                adjustBarView.setSeekPaddingInProgress(b);
                adjustBarView.setSeekRoundBarProgress(c);
            });
        }).start();
        handler.postDelayed(() -> {
            if (adjustBarView == null) return;
            adjustBarView.setAdjustBarProgressListener(new AdjustBarView2.AdjustBarInProgressListener() {
                @Override
                public void onRoundChanged(int i) {
                    pause();
                    if (layoutMaterial.isSpaceDrawing()) {
                        return;
                    }
                    roundAnimator.setCurrentPlayTime(i);
                    layoutMaterial.setSpaceRound(((Float) roundAnimator.getAnimatedValue()).floatValue());
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                }

                @Override
                public void onPaddingChanged(int i) {
                    pause();
                    if (layoutMaterial.isSpaceDrawing()) {
                        return;
                    }
                    paddingAnimator.setCurrentPlayTime(i);
                    layoutMaterial.setSpacePadding(((Float) paddingAnimator.getAnimatedValue()).floatValue());
                    isSetPadding = true;
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                }

                @Override
                public void onMarginChanged(int i) {
                    pause();
                    if (!layoutMaterial.isSpaceDrawing()) {
                        marginAnimator.setCurrentPlayTime(i);
                        layoutMaterial.setLayoutPadding(((Float) marginAnimator.getAnimatedValue()).floatValue());
                        isSetPadding = true;
                        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                    }
                    MyProjectX.isAdjustMargin = true;
                }
            });
        }, 100);
        showContent(adjustBarView);
    }

    /**
     * Strength bar for the whole collage: progress p sets every cell's filter mix to p / 100 and
     * is stored in the filter state. The bar starts invisible, is sized to fill its parent once
     * laid out, and slides in. Closing it brings the bottom bar back.
     */
    public void addAdjustFilterBar() {
        pause();
        if (adjustBar == null) {
            adjustBar = new AdjustFilterBar(this);
            adjustBar.setAdjustFilterListener(new AdjustFilterBar.AdjustFilterListener() {
                @Override
                public void adjustValue(int progress) {
                    filterViewHolder.getFilterState().setAllFilterProgress(progress);
                    float mix = range(progress, 0, 1);
                    for (int i = 0; i < projectX.getLayoutMaterial().getChildSize(); i++) {
                        Material child = projectX.getLayoutMaterial().getChild(i);
                        setFilterMix(child, mix);
                    }
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                }

                @Override
                public void hideAdjustBar() {
                    if (delAdjustFilterBar()) {
                        showBottomBarView();
                    }
                }
            });
            adjustBar.setVisibility(View.INVISIBLE);
            adjustBar.post(() -> {
                if (adjustBar == null) return;
                ViewGroup.LayoutParams params = adjustBar.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                adjustBar.setLayoutParams(params);
            });
            adjustBar.updateState(filterViewHolder.getFilterState());
            singleBarLayout.addView(adjustBar);
            adjustBar.post(() -> AnimationUtil.slideInFromBottom(adjustBar, 200));

        }
        adjustBar.updateState(filterViewHolder.getFilterState());
    }

    /**
     * Strength bar for the selected cell; MySpaceMaterial cells also store the progress. The
     * fill-parent size is applied only when singleFilterView exists. Closing it returns to the
     * cell edit bar.
     */
    public void addSingleAdjustFilterBar() {
        if (singleAdjustBar == null) {
            singleAdjustBar = new AdjustFilterBar(this);
            singleAdjustBar.setVisibility(View.INVISIBLE);
            singleAdjustBar.setAdjustFilterListener(new AdjustFilterBar.AdjustFilterListener() {
                @Override
                public void adjustValue(int progress) {
                    SpacePanel spacePanel = playView.getSelectSpacePanel();
                    if (spacePanel == null) return;
                    SpaceMaterial spaceMaterial = spacePanel.getSpaceMaterial();
                    float mix = range(progress, 0, 1);
                    if (spaceMaterial instanceof MySpaceMaterial) {
                        ((MySpaceMaterial) spaceMaterial).setFilterProgress(progress);
                    }
                    setFilterMix(spaceMaterial, mix);
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                }

                @Override
                public void hideAdjustBar() {
                    if (delSingleAdjustFilterBar()) {
                        addSingleEditBar();
                    }
                }
            });
            singleAdjustBar.post(() -> {
                if (singleFilterView != null) {
                    ViewGroup.LayoutParams params = singleAdjustBar.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    singleAdjustBar.setLayoutParams(params);
                }
            });
            secondSingleBarLayout.addView(singleAdjustBar);
            singleAdjustBar.updateState(filterViewHolder.getSingleFilterState());
            singleAdjustBar.post(() -> AnimationUtil.slideInFromBottom(singleAdjustBar, 200));
        }
    }

    /**
     * Needs a selected cell. A bar that is not attached replaces everything in the second bar
     * layout, and an attached invisible one slides back in.
     */
    public void addSingleEditBar() {
        if (playView == null || playView.getSelectSpacePanel() == null) {
            return;
        }
        addSingleEditBar(playView.getSelectSpacePanel());
        if (singleEditBar.getParent() == null) {
            secondSingleBarLayout.removeAllViews();
            secondSingleBarLayout.addView(singleEditBar);
            AnimationUtil.slideInFromBottom(singleEditBar, 200);
        } else {
            if (singleEditBar.getVisibility() == View.INVISIBLE) {
                AnimationUtil.slideInFromBottom(singleEditBar, 200);
            }
        }
    }

    /**
     * Creates the cell edit bar once and refreshes its buttons on every call. Each button acts on
     * the cell that is selected when it is tapped.
     */
    public void addSingleEditBar(SpacePanel spacePanel) {
        pause();
        if (singleEditBar == null) {
            singleEditBar = new SinglePicBarView2(this);
            singleEditBar.setSinglePicListener(btn -> {
                if (playView != null) {
                    SpacePanel spacePanel1 = playView.getSelectSpacePanel();
                    if (spacePanel1 != null) {
                        switch (btn) {
                            case ZOOM_IN:
                                spacePanel1.imageZoomIn();
                                break;
                            case ZOOM_OUT:
                                spacePanel1.imageZoomOut();
                                break;
                            case MIRROR:
                                spacePanel1.flipHorizontal();
                                break;
                            case FLIP:
                                spacePanel1.flipVertical();
                                break;
                            case ROTATE:
                                spacePanel1.rotation();
                                break;
                            case TOP:
                                spacePanel1.changMobile(CollageView.ScrollDirection.TOP);
                                break;
                            case BOTTOM:
                                spacePanel1.changMobile(CollageView.ScrollDirection.BOTTOM);
                                break;
                            case LEFT:
                                spacePanel1.changMobile(CollageView.ScrollDirection.LEFT);
                                break;
                            case RIGHT:
                                spacePanel1.changMobile(CollageView.ScrollDirection.RIGHT);
                                break;
                            // Replace opens the gallery with request code 3, and onActivityResult
                            // swaps the cell's media.
                            case REPLACE:
                                showPhotoFragment();
                                break;
                            // Mute flips the mute state of the audio that the project holds for
                            // the cell's first media; without such audio nothing changes.
                            case MUTE:
                                MaterialGroup spaceMaterial = spacePanel1.getSpaceMaterial();
                                if (spaceMaterial != null && spaceMaterial.getChildSize() > 0) {
                                    Material material = spaceMaterial.getChild(0);
                                    if (material == null || material.getMediaPart() == null) {
                                        return;
                                    }
                                    AudioMediaPart audioTrack = projectX.getAudioFromMaterial(material);
                                    if (audioTrack == null) {
                                        return;
                                    }
                                    audioTrack.setMute(!audioTrack.isMute());
                                    if (singleEditBar != null) {
                                        singleEditBar.updateButtonState(materialPartState);
                                    }
                                }
                                break;
                            // Filter and effect each take over singleContentLayout, removing the
                            // other panel, unless their own panel is already shown.
                            case FILTER:
                                if (!materialPartState.isFilter()) {
                                    fadeOutRemoveView(singleEffectView, singleContentLayout);
                                    addSingleFilterView();
                                    if (singleFilterView != null) {
                                        singleFilterView.updateState(filterViewHolder.getSingleFilterState());
                                    }
                                }
                                if (singleEditBar != null) {
                                    singleEditBar.updateButtonState(materialPartState);
                                }
                                break;
                            case EFFECT:
                                if (!materialPartState.isEffect()) {
                                    fadeOutRemoveView(singleFilterView, singleContentLayout);
                                    addSingleEffectView();
                                    if (singleEffectView != null) {
                                        singleEffectView.updateState(singleEffectState);
                                    }

                                }
                                if (singleEditBar != null) {
                                    singleEditBar.updateButtonState(materialPartState);
                                }
                                break;
                        }
                    }
                }
            });

        }
        singleEditBar.updateButtonState(materialPartState);
    }

    /**
     * Slides out only from VISIBLE; the slide is posted to the bar.
     */
    public void hideSingleEditBar() {
        if (singleEditBar != null) {
            if (singleEditBar.getVisibility() == View.VISIBLE) {
                singleEditBar.post(() -> AnimationUtil.slideOutToBottom(singleEditBar, 200));
            }
        }
    }

    /**
     * Replaces the effect materials of a cell with one of the given type.
     *
     * @param m
     * @param type
     */
    private void setSpaceEffect(Material m, GPUFilterType type) {
        // Effects are collected first and removed afterwards, so deleting does not shift the
        // indices that are still being read.
        List<Material> removeList = new ArrayList<>();
        for (int i = 0; i < m.getMaterialSize(); i++) {
            Material material = m.getMaterial(i);
            if (material instanceof EffectMaterial) {
                removeList.add(material);
            }
        }
        for (int i = 0; i < removeList.size(); i++) {
            m.delMaterial(removeList.get(i));
        }
        // NOFILTER or null leaves the cell with no effect.
        if (type == GPUFilterType.NOFILTER || type == null) {
            return;
        }
        EffectMaterial effectMaterial = new EffectMaterial(type);
        effectMaterial.setInfinite(true);
        m.addMaterial(effectMaterial);
    }

    /**
     * Replaces everything in the second bar layout with the view.
     */
    public void addSecondSingleBarLayout(View view) {
        secondSingleBarLayout.removeAllViews();
        secondSingleBarLayout.addView(view);
    }

    public void delSecondSingleLayout(View view) {
        secondSingleBarLayout.removeView(view);
    }

    /**
     * Returns true only when a bar was removed; callers bring the bottom bar back only in that
     * case.
     */
    public boolean delAdjustFilterBar() {
        if (adjustBar == null) {
            return false;
        }
        AnimationUtil.slideOutToBottom(adjustBar, 200);
        delSingleLayout(adjustBar);
        adjustBar = null;
        return true;
    }

    public boolean delSingleAdjustFilterBar() {
        if (singleAdjustBar == null) {
            return false;
        }
        AnimationUtil.slideOutToBottom(singleAdjustBar, 200);
        delSecondSingleLayout(singleAdjustBar);
        singleAdjustBar = null;
        return true;
    }

    public void delSingleLayout(View view) {
        singleBarLayout.removeView(view);
    }


    /**
     * Hides the native ad container.
     */
    private void removeAllAd() {
        if (nativeView != null) {
            nativeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        isShowActivity = false;
        if (playViewInitialized && playView != null && !isInExport) {
            playView.enableSkipRendering();
        }
        super.onPause();
        if (playViewInitialized && playView != null) {
            pause();
            playView.onPause();
            playView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cropTask = null;
        if (!isProjectDestroyed && projectX != null) {
            projectX.destroy();
        }
        if (playView != null) {
            playView.stop();
            playView.release();
        }
        AspectRatio.SCALE_BY_ORIGINAL.scale = 1.0f;
    }

    /**
     * Opens the text editor at the current play time, unless one is already open. The FONT button
     * passes true for both flags, and the text panel's edit button passes false for both. The
     * animation part is hidden for projects that are not video. The listener gives the editor the
     * player, the touch view, the text panel preview and the player shift.
     */
    private void addRecordTextView(boolean isToEdit, boolean isAddDefaultText) {
        pause();
        if (projectX != null && recordTextView == null) {
            recordTextView = new RecordTextView(this, projectX, playView.getPlayTime(), isToEdit, isAddDefaultText, disposeTask);
            if (!projectX.isOutVideoProject()) {
                recordTextView.hideAnimView();
            }
            recordTextView.setListener(new RecordTextView.RecordTextViewListener() {

                @Override
                public void animVideoPlayTransY(int bottom, Runnable runnable) {
                    CollageActivityX.this.animVideoPlayTransY(bottom, runnable);
                }

                @Override
                public boolean isHeightAnimPlaying() {
                    return false;
                }

                @Override
                public int getStatusBarHeight() {
                    return findViewById(R.id.status_bar).getHeight();
                }

                @Override
                public View getPlayView() {
                    return CollageActivityX.this.playView;
                }

                @Override
                public TransformPanel getNowTransformPanel() {
                    if (playView == null) {
                        return null;
                    }
                    BasePanel basePanel = playView.getTouchView().getNowPanel();
                    if (basePanel instanceof TextTransformPanel) {
                        return (TransformPanel) basePanel;
                    }
                    return null;
                }

                @Override
                public Material getNowSelectedMaterial() {
                    if (playView == null) {
                        return null;
                    }
                    BasePanel basePanel = playView.getTouchView().getNowPanel();
                    if (basePanel instanceof TextTransformPanel) {
                        return basePanel.getSelectMaterial();
                    }
                    return null;
                }

                @Override
                public void refreshTrackView() {
                }

                @Override
                public MaterialPlayView getMaterialPlayView() {
                    if (playView == null) {
                        return null;
                    } else {
                        return playView.getMaterialPlayView();
                    }
                }

                @Override
                public MaterialTouchView getTouchView() {
                    if (playView == null) {
                        return null;
                    } else {
                        return playView.getTouchView();
                    }
                }

                // Reads the player container's bottom margin, which animVideoPlayTransY changes.
                @Override
                public int getAnimVideoPlayTransY() {
                    int transY = 0;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playViewLayout.getLayoutParams();
                    transY = params.bottomMargin;
                    return transY;
                }

                @Override
                public FrameLayout getColorSelectPopLayout() {
                    return findViewById(R.id.color_selector);
                }

                @Override
                public void unSelectMaterial() {
                }

                @Override
                public void callSelectMaterial(Material material) {
                    if (playView != null) {
                        playView.selectMaterial(material);
                    }
                }

                @Override
                public void closeTextPanelPreview() {
                    if (playView != null) {
                        BasePanel basePanel = playView.getTouchView().getNowPanel();
                        if (basePanel instanceof TextTransformPanel) {
                            ((TextTransformPanel) basePanel).setInPreview(false);
                        }
                    }
                }

                @Override
                public void enableTextPanelPreview() {
                    if (playView != null) {
                        BasePanel basePanel = playView.getTouchView().getNowPanel();
                        if (basePanel instanceof TextTransformPanel) {
                            ((TextTransformPanel) basePanel).setInPreview(true);
                        }
                    }
                }
            });
            // Going back from the editor releases it and removes it from textLayout.
            recordTextView.setBackListener(() -> delRecordTextView());
            textLayout.addView(recordTextView);
        }
    }

    private void delRecordTextView() {
        if (recordTextView == null) {
            return;
        }
        recordTextView.release();
        textLayout.removeView(recordTextView);
        recordTextView = null;
    }

    /**
     * Appends to inputMaterials and stringUris together, and only when a material could be built.
     * That needs type 1 or 2, so the two lists keep matching indices.
     */
    private void addInputMaterial(String content) {
        RenderHelper material = createMaterialFromGSON(content);
        if (material != null) {
            inputMaterials.add(material);
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(content);
                MediaItemInfo mediaItem = null;
                int type = jsonObject.getInt("type");
                if (type == 1) {
                    mediaItem = gson.fromJson(content, ImageItemInfo.class);
                } else if (type == 2) {
                    mediaItem = gson.fromJson(content, VideoItemInfo.class);
                }
                if (mediaItem != null) {
                    stringUris.add(mediaItem.getPath());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void editTextSticker() {
        pause();
        addRecordTextView(false, false);
    }

    /**
     * Divides the quality setting by the media count and then by 3 for four or more media, or by 5
     * for one to three, or by 3 alone for zero media. With 900: 0 media gives 300, 2 give 90, and
     * 6 give 50, each by truncating integer division.
     */
    public int getIconCollageCropSize(int size, int space_count) {
        int ret = size;
        if (space_count == 0) {
            ret = size / 3;
        } else if (space_count >= 4) {
            ret = size / space_count / 3;
        } else {
            ret = size / space_count / 5;
        }

        return ret;
    }

    /**
     * Request code 3 is the one onActivityResult treats as a cell replacement.
     */
    private void showPhotoFragment() {
        Intent mIntent = new Intent(this, GalleryActivity.class);
        mIntent.putExtra("start_activity_key", 3);
        startActivityForResult(mIntent, 3);
    }

    /**
     * Prefers the single-cell strength bar when both bars exist.
     */
    public AdjustFilterBar getAdjustBar() {
        if (singleAdjustBar != null) {
            return singleAdjustBar;
        } else {
            return adjustBar;
        }
    }

    public MyLayoutMaterial getLayoutMaterial() {
        return layoutMaterial;
    }

    /**
     * The bar is added to the toolbar once, and stays unclickable until the first-draw listener in
     * initListener enables it.
     */
    public void addBottomBarView() {
        bottomBarView = new BottomBarView2(this);
        bottomBarView.setBottomBarListener(this);
        toolBar.addView(bottomBarView);
    }

    @Override
    public void onClick(BottomBarView2.BottomBarBtn btn) {
        switch (btn) {
            case SCALE:
                addScaleView();
                break;
            case MAGAZINE:
                addMagazineView();
                break;
            case STICKER:
                addStickerView();
                break;
            case FRAME:
                addFrameView();
                break;
            case FILTER:
                addFilterView();
                break;
            case EFFECT:
                addEffectView();
                break;
            case BLUR:
                addBgView();
                break;
            case TIME:
                addAdjustTimeView();
                break;
            case CLIP:
                addVideoClipView();
                break;
            case ADJUST:
                addAdjustView();
                break;
            case FONT:
                addRecordTextView(true, true);
                break;
            case LAYOUT:
                addLayoutView();
                break;
        }
    }


    @Override
    public void onLongClick(View view, BottomBarView2.BottomBarBtn partBtn) {
    }

    @Override
    public void onClick(BottomBarView2.BottomBarBtn btn, BasePopupView popupView) {

    }


    /**
     * Answers which bottom bar tools are enabled, from the current loader, the frame and the
     * project; the bottom bar receives it in updateButtonState. It also holds the base ratio
     * chosen in the scale panel.
     */
    public class ProjectState {

        private AspectRatio baseScaleType;

        /**
         * Scale is enabled only for base templates with no frame set.
         */
        public boolean isEnableScale() {
            if (templateLoader instanceof BaseTemplateLoader
                    && playView.getFrameImageViewRes() == null) {

                return true;
            }
            return false;
        }

        /**
         * Frames are enabled only while the saved base ratio is 1:1.
         */
        public boolean isEnableFrame() {
            return baseScaleType == AspectRatio.SCALE_1_TO_1;
        }

        public boolean isEnableMagazine() {
            MagazinePuzzleManage singletManager = MagazinePuzzleManage.getSingletManager(CollageActivityX.this);
            if (selectedMediaSize <= singletManager.getCount()) {
                return true;
            }
            return false;
        }

        /**
         * Clip is enabled only when the project uses video.
         */
        public boolean isEnableVideoClip() {
            return projectX.getProjectTime().isUseVideo();
        }

        public boolean isEnableAdjust() {
            if (templateLoader instanceof MagazineTemplateLoader) {
                return false;
            }
            return true;
        }

        public AspectRatio getBaseScaleType() {
            return baseScaleType;
        }

        public void setBaseScaleType(AspectRatio baseScaleType) {
            this.baseScaleType = baseScaleType;
        }
    }

    /**
     * Tells the effect bars which effect to highlight.
     */
    public class EffectState {

        private GPUFilterType allEffectType = GPUFilterType.NOFILTER;

        /**
         * With a cell selected, returns the type of the cell's last effect material, or NOFILTER.
         * With no cell selected, returns the all-cell type only when the content layout holds a
         * single effect bar, and NOFILTER otherwise.
         */
        public GPUFilterType getType() {
            GPUFilterType type = GPUFilterType.NOFILTER;
            SpacePanel spacePanel = playView.getSelectSpacePanel();
            if (spacePanel == null) {
                ViewGroup viewGroup = getContentLayout();
                if (viewGroup.getChildCount() == 1 && viewGroup.getChildAt(0) instanceof FxBarView) {
                    return allEffectType;
                }
            } else {
                Material spaceMaterial = spacePanel.getSpaceMaterial();
                if (spaceMaterial != null) {
                    for (int i = 0; i < spaceMaterial.getMaterialSize(); i++) {
                        Material m = spaceMaterial.getMaterial(i);
                        if (m instanceof EffectMaterial) {
                            EffectMaterial effectMaterial = (EffectMaterial) m;
                            type = effectMaterial.getFilterType();
                        }
                    }
                }
            }
            return type;
        }

        public void setAllEffectType(GPUFilterType allEffectType) {
            this.allEffectType = allEffectType;
        }
    }

    /**
     * Reports the single-cell bar's state from what singleContentLayout shows and from the
     * selected cell's first media.
     */
    public class MaterialPartState {

        /**
         * A filter or effect panel counts as open only when it is the first child of
         * singleContentLayout.
         */
        public boolean isFilter() {
            return singleContentLayout.getChildCount() > 0
                    && singleContentLayout.getChildAt(0) instanceof FilterBarView2;
        }

        public boolean isEffect() {
            return singleContentLayout.getChildCount() > 0
                    && singleContentLayout.getChildAt(0) instanceof FxBarView;
        }

        /**
         * Video means the first child's media path has type VIDEO; without a selected cell the
         * answer is false.
         */
        public boolean isVideo() {
            if (playView != null && playView.getSelectSpacePanel() != null) {
                MaterialGroup spaceMaterial = playView.getSelectSpacePanel().getSpaceMaterial();
                if (spaceMaterial != null && spaceMaterial.getChildSize() > 0) {
                    Material material = spaceMaterial.getChild(0);
                    MediaPart2 mediaPart = material != null ? material.getMediaPart() : null;
                    if (mediaPart != null && mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Reflects the project's audio for the first child; false without a selected cell or
         * without audio.
         */
        public boolean isMute() {
            if (playView != null && playView.getSelectSpacePanel() != null) {
                MaterialGroup spaceMaterial = playView.getSelectSpacePanel().getSpaceMaterial();
                if (spaceMaterial != null && spaceMaterial.getChildSize() > 0) {
                    Material material = spaceMaterial.getChild(0);
                    AudioMediaPart audioFromMaterial = projectX.getAudioFromMaterial(material);
                    if (audioFromMaterial != null) {
                        return audioFromMaterial.isMute();
                    }
                }
            }

            return false;
        }
    }

    public VideoPlayViewX getPlayView() {
        return playView;
    }

    /**
     * Sets contentLayout's height, either at once or over 330 ms from its measured height; nothing
     * happens when it already has that height.
     */
    private void setContentLayoutHeight(int height, boolean isAnimation) {
        final ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        int h = contentLayout.getMeasuredHeight();
        if (h == height) {
            return;
        }
        if (!isAnimation) {
            params.height = height;
            contentLayout.setLayoutParams(params);
        } else {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(h, height);
            valueAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                params.height = value;
                contentLayout.setLayoutParams(params);
            });
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(330);
            valueAnimator.start();
        }
    }

    /**
     * Runs once, guarded by isProjectDestroyed. It clears the static project so the next session
     * starts fresh, and shows progress after 600 ms. The listener is registered before destroy(),
     * so RESOURCE_DESTROYED cannot be missed. On that event the saved gallery keys are removed,
     * the player is stopped, posted work is cancelled, and the screen finishes with
     * RESULT_CANCELED.
     */
    public synchronized void quitEditProject() {
        if (projectX == null) {
            return;
        }
        if (isProjectDestroyed) {
            return;
        }
        isProjectDestroyed = true;
        cProjectX = null;
        handler.postDelayed(() -> {
            showProcessDialog();
        }, 600);
        projectX.addProjectEventListener((owner, event) -> {
            // The cleanup is skipped when the activity is already destroyed.
            if (event == ProjectX.ProjectEvent.RESOURCE_DESTROYED && !isDestroyed()) {
                int gallery_video_info_number_key = SettingsStore.getInt(this, "Tag", "gallery_video_info_number_key");
                SettingsStore.remove(this, "Tag", "gallery_video_info_number_key");
                for (int i = 0; i < gallery_video_info_number_key; i++) {
                    SettingsStore.remove(this, "Tag", "gallery_select_video_info_key" + i);
                }
                if (playView != null) {
                    playView.stop();
                    playView.release();
                }
                handler.post(() -> {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    dismissProcessDialog();
                    setResult(RESULT_CANCELED);
                    finish();
                });
            }

        });

        projectX.destroy();
    }

    /**
     * Pushes a new frame to the decoration of each cell whose main material is a SpaceMaterial.
     */
    private void updateSpaceMaterialBorders() {
        if (layoutMaterial == null) {
            return;
        }
        for (int i = 0, size = layoutMaterial.getChildSize(); i < size; i++) {
            Material child = layoutMaterial.getChild(i);
            if (child == null) continue;
            Material main = child.getMainMaterial();
            if (main instanceof SpaceMaterial) {
                SpaceDrawDecorate decorate = ((SpaceMaterial) child).getDecorate();
                if (decorate != null) {
                    decorate.pushFrame();
                }
            }
        }
    }


    /**
     * Moves the player container up by bottom pixels over 230 ms: the top margin shrinks and the
     * bottom margin grows by the same amount. Margins of 0 and 0 with bottom 400 end at -400 and
     * 400, and a negative value moves the container down. When the top animation ends, both
     * margins snap to their final values and the runnable runs.
     */
    private void animVideoPlayTransY(int bottom, Runnable runnable) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playViewLayout.getLayoutParams();
        final float oldTopMargin = params.topMargin;
        final float oldBottomMargin = params.bottomMargin;
        final float newTopMargin = oldTopMargin - bottom;
        final float newBottomMargin = oldBottomMargin + bottom;
        ValueAnimator tValueAnimator = ValueAnimator.ofFloat(oldTopMargin, newTopMargin);
        ValueAnimator bValueAnimator = ValueAnimator.ofFloat(oldBottomMargin, newBottomMargin);
        tValueAnimator.setInterpolator(new DecelerateInterpolator());
        tValueAnimator.setDuration(230);
        bValueAnimator.setInterpolator(new DecelerateInterpolator());
        bValueAnimator.setDuration(230);
        tValueAnimator.addUpdateListener(vAnim -> {
            final float value = (float) vAnim.getAnimatedValue();
            params.topMargin = (int) value;
            updateLayoutParameters(params);
        });
        bValueAnimator.addUpdateListener(vAnim -> {
            final float value = (float) vAnim.getAnimatedValue();
            params.bottomMargin = (int) value;
            updateLayoutParameters(params);
        });
        tValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                params.topMargin = (int) newTopMargin;
                params.bottomMargin = (int) newBottomMargin;
                updateLayoutParameters(params);
                if (runnable != null) {
                    runnable.run();
                }
            }

        });
        tValueAnimator.start();
        bValueAnimator.start();
    }

    /**
     * The root is asked for a new layout so the changed margins take effect.
     */
    private void updateLayoutParameters(RelativeLayout.LayoutParams params) {
        playViewLayout.setLayoutParams(params);
        rootLayout.requestLayout();
    }

    /**
     * The play button is visible only for video projects; its visibility is set only when it
     * differs.
     */
    private void updatePlayBtn() {
        if (projectX == null) {
            return;
        }
        int visibility = playButton.getVisibility();
        boolean videoProject = projectX.isOutVideoProject();
        if (videoProject && visibility != View.VISIBLE) {
            playButton.setVisibility(View.VISIBLE);
        } else if (!videoProject && visibility != View.GONE) {
            playButton.setVisibility(View.GONE);
        }
    }


    /**
     * Moves the material to the index of the last other SwapMaterialWrapper that comes after it
     * among its parent's children. Reaching the material resets the search, so wrappers before it
     * do not count: wrappers at 0, 2 and 4 with the material at 2 give index 4.
     */
    private void upASticker(Material material) {
        if (material == null) return;
        if (material.getParent() == null) return;
        Material parent = material.getParent();
        int insertIndex = -1;
        for (int i = 0; i < parent.getChildSize(); i++) {
            Material child = parent.getChild(i);
            if (child == material) {
                insertIndex = -1;
            }
            if (child instanceof SwapMaterialWrapper) {
                if (child != material) {
                    insertIndex = i;
                }
            }
        }
        // Nothing moves when no other wrapper lies above the material under its parent.
        if (insertIndex != -1) {
            parent.delChild(material);
            parent.addChild(insertIndex, material);
        }
    }
}
