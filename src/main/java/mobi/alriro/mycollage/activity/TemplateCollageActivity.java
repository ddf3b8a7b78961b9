package mobi.alriro.mycollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.instafilter.GPUFilter;
import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.ad.AbsNativePosition;
import biz.renvania.sysadslib.lib.AdLoaderFactory;
import mobi.alriro.lib.ad.AdManger;
import biz.renvania.sysadslib.lib.AdmobAdLoder;
import app.bitmap.BitmapCropper;
import app.bitmap.CropCallback;
import app.bitmap.CropHelper;
import app.bitmap.BitmapUtils;
import mobi.alriro.lib.bitmap.multi.AsyncMultiBitmapsCrop;
import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.collage.core.ImageLayout;
import app.collage.puzzle.DefaultLayoutBuilder;
import app.collage.puzzle.PuzzleLayoutParser;
import app.collage.puzzle.PuzzleState;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.AndroidBug5497Workaround;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.swap.SwapBitmap;
import utils.SettingsStore;
import utils.BackgroundTaskQueue;
import util.DensityUtil;
import mobi.alriro.lib.sysutillib.SysInfoUtil;
import common.NetworkUtils;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.manager.LayoutPuzzleManage;
import mobi.alriro.mycollage.resource.manager.MagazinePuzzleManage;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.resource.res.FrameImageRes;
import mobi.alriro.mycollage.resource.res.PuzzleRes;
import mobi.alriro.mycollage.share.ShareActivity;
import mobi.alriro.mycollage.utils.SampleAsyncMultiBitmapCrop;
import mobi.alriro.mycollage.utils.AsyncAlumBitmapsCropCollage;
import mobi.alriro.mycollage.utils.SampleBitmapCrop;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.view.EditTextStickerInterface;
import mobi.alriro.mycollage.widget.AdjustBarView;
import mobi.alriro.mycollage.widget.AdjustFilterLayout;
import mobi.alriro.mycollage.widget.BackSuperiorMenuBar;
import mobi.alriro.mycollage.widget.BgImageNewView;
import mobi.alriro.mycollage.widget.BottomBarView;
import mobi.alriro.mycollage.widget.FilterBarView;
import mobi.alriro.mycollage.widget.FrameBarView;
import mobi.alriro.mycollage.widget.FxBarView;
import mobi.alriro.mycollage.widget.SinglePicBarView;
import mobi.alriro.mycollage.widget.adapters.BgImageBlurListAdapter;
import mobi.alriro.mycollage.widget.adapters.FrameListAdapter;
import mobi.alriro.mycollage.widget.adapters.IconListAdapter;
import mobi.alriro.mycollage.widget.bean.MagazineView;
import mobi.alriro.newsticker.layout.StickerLayout;
import mobi.alriro.newsticker.resources.res.StickerGroupRes;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

import vn.tungdx.mediapicker.CropListener;
import vn.tungdx.mediapicker.MediaItem;

/**
 * Implements the crop, back stack, template icon selection, bottom bar and text sticker editing
 * callbacks, so the views this activity creates report straight back to it. The back stack and
 * media crop callbacks have empty bodies.
 */
public class TemplateCollageActivity extends FragmentActivityTemplate implements CropListener,
        FragmentManager.OnBackStackChangedListener, IconListAdapter.OnSelectPosition, BottomBarView.BottomBarListener,EditTextStickerInterface{

    /**
     * Points at the most recently created instance. onCreate assigns it before the uri check, so
     * it is set even when onCreate returns early.
     */
    public static TemplateCollageActivity templateCollageActivity;
    /**
     * The canvas that owns the puzzle, the images, background, frame, stickers and shadow. Nearly
     * every handler below ends by calling into it.
     */
    private CollageOperationView collageOperationView;
    /**
     * Bottom container. It holds the bottom bar or, while an image is selected, the single picture
     * bar, plus the back bar while that is open. Text editing hides it, and onKeyDown always makes
     * it visible again.
     */
    private RelativeLayout toorBar;
    private BottomBarView bottomBarView;
    private RecyclerView iconListView;
    private IconListAdapter iconListAdapter;
    /**
     * Content area that the sticker picker and the filter strength bar are added to and removed
     * from at run time.
     */
    private FrameLayout bottom;
    private FrameLayout collage_ad;
    /**
     * Ad container shared by the template native ad and both fallback loaders. onResume hides it
     * when there is no network, no ad, or an ad that has not loaded yet.
     */
    private FrameLayout nativeView;
    private View facebookNativeView;//facebook广告

    /**
     * Uri strings exactly as passed in the intent under "uris". The crop tasks and the magazine
     * bar take these strings, while the collage view takes the parsed uriList. The size of this
     * list is also the count that marks all thumbnail crops as done.
     */
    private ArrayList<String> string_uris;
    /**
     * Parsed form of string_uris, in the same order. A null or empty value means onCreate did not
     * set the views up, and onStart and onResume check for that before touching the puzzle.
     */
    private ArrayList<Uri> uriList;
    /**
     * Background queue handed to the icon adapter and the magazine bar. setMagazineImages also
     * uses it to post the magazine icon update.
     */
    private final BackgroundTaskQueue disposeTask = new BackgroundTaskQueue();
    /** The crops of the picked images, for the template and magazine icons. */
    private AsyncAlumBitmapsCropCollage iconCropTask;

    /**
     * Template currently shown. iniPuzzle or iniMagazinePuzzle rebuild it from templateNumber, and
     * onDestroy drops it.
     */
    private PuzzleState puzzle;
    /**
     * Icon-size parses of every regular template for this image count, used only to draw the
     * template strip. Its order matches the list iniPuzzle indexes with templateNumber.
     */
    private ArrayList<PuzzleState> puzzles;
    /**
     * Options of the current regular template. iniPuzzle refreshes it and puzzleExtras() reads it.
     * iniMagazinePuzzle uses a local of the same name, so a magazine layout leaves this field
     * unchanged.
     */
    private LayoutOptions puzzleExtras;

    /**
     * Background resource lookup. iniPuzzle assigns it just before puzzleExtras() reads from it,
     * so that order must be kept.
     */
    private BgImageManager bgmanager;

    /**
     * Container above the bottom bar where the open secondary bar is placed, together with the
     * selection mask and the single image filter or effect bar.
     */
    private RelativeLayout secondaryMenu;
    private ImageView bgImage;
    private FrameLayout rootLayout;
    private TextView text;

    private View secondaryMenuMask;
    /**
     * Non-null exactly while showSinglePicBar has the single picture bar up. onKeyDown uses this
     * to decide that back should deselect the image rather than leave.
     */
    private SinglePicBarView singlePicBarView;
    /**
     * Index of the shown template. It indexes the regular list in iniPuzzle and the magazine list
     * in iniMagazinePuzzle. onStart resets it to 0 before the first onResume builds the puzzle.
     */
    private int templateNumber;

    private MagazineView magazineView;
    private AdjustBarView adjustBarView;

    /**
     * Above this many images the magazine button is hidden. With 5, a six image collage gets no
     * magazine layouts and a five image one does.
     */
    private static int urlImageNumber = 5;

    /**
     * Stays true until the first onResume with uris builds the puzzle. onStart builds the icon
     * strip only while it holds, so coming back from the gallery or share screen keeps both the
     * strip and the user's edits.
     */
    private boolean isCreate = true; //防止重复执行
    /**
     * Created during activity construction, so it posts to the main looper. It moves loading
     * callbacks and each step of the chained filter passes onto the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Request code for picking a background photo from the media store. Replacing a single image
     * uses request code 3 instead.
     */
    public static int SIZE_PICK_IMAGE = 6;

    /**
     * Read from the intent with a default of 1. It selects which regular and magazine template
     * lists load and decides whether the magazine button shows.
     */
    private int imageNumber;//模板张数
    /**
     * Crop quality from SysConfig. getIconCollageCropSize divides it down to the thumbnail side.
     */
    private int sys_img_quality;//切图质量
    private static final int PADDING = 5;     //默认的间距
    /**
     * Thumbnail side computed in onStart and passed to both the icon crop task and the magazine
     * bar, so their thumbnails match.
     */
    private int cropSize;

    /**
     * Once set it stays true. After that, puzzleExtras() no longer resets the background when the
     * template changes, so a blurred photo background survives template switches.
     */
    private boolean isChangeBlur = false; //点击模糊底图
    /**
     * Set by the shadow button. After that, template changes apply BottomBarView.ShadowSelected
     * instead of each template's own shadow option.
     */
    private boolean isTouch = false;    //是否点阴影
    /**
     * While true, the background bar opens without marking any resource as selected, because the
     * background is a blurred photo.
     */
    private boolean isBgBlur = false;   //背景是否为模糊图
    /**
     * Used both for the whole collage filter bar and for the selected image's filter bar. The
     * listener class set on it tells the two apart, and hideAllBar and hideSinglePicBar dispose
     * it.
     */
    private FilterBarView filterView;
    /**
     * Effect bar, shared the same way between whole collage mode and single image mode.
     */
    private FxBarView fxBarView;


    private BgImageNewView bgImageNewView;
    private StickerTypeEnum typeEnum= StickerTypeEnum.POPULAR;

    private FrameBarView frameBarView;
    /**
     * Non-null while the back bar is shown in toorBar. showBackMenuBar toggles it, and onKeyDown
     * closes it before offering to exit.
     */
    private BackSuperiorMenuBar backSuperiorMenuBar;
    /**
     * Non-null while the text editor overlay is in rootLayout. The finish callbacks clear it, and
     * onKeyDown routes back presses to it.
     */
    private InstaTextView instaTextView;

    /**
     * Activity-wide toggle states shown on the single picture bar. They are not stored per image,
     * so switching images keeps the last toggles.
     */
    boolean mirror = false;// 镜像
    boolean flip = false; //翻转
    /**
     * Last whole collage filter type, so the filter bar reopens with that item marked.
     * fxAllSeletType does the same for the effect bar.
     */
    private GPUFilterType allSeletType = GPUFilterType.NOFILTER;    //抽屉滤镜
    private GPUFilterType fxAllSeletType = GPUFilterType.NOFILTER;    //抽屉滤镜
    /**
     * Raw slider value for spacing. The view gets 0.3 times it, so the default 5 becomes 1.5 and a
     * slider value of 20 becomes 6.
     */
    private int layoutPadding = PADDING;
    /**
     * Raw slider value for corner rounding. The view gets it divided by 200, so the default 5
     * becomes 0.025 and 100 becomes 0.5.
     */
    private int setLayoutRound = 5;
    /**
     * False after a magazine layout is chosen, because magazine layouts have spacing and rounding
     * forced to zero. Choosing a regular template sets it back to true and re-shows the adjust
     * button.
     */
    private boolean isShowAdjust = true;
    /**
     * Template native ad taken from the ad manager in onCreate. It is shown in onResume and
     * reloaded in onPause.
     */
    private AbsNativePosition templateNativeAD;
    //全局滤镜赋值
    private int filterProgress;
    /**
     * True when the strength slider should act on every image, after the whole collage filter or
     * effect button. False once an image is selected, so the slider then acts on that image only.
     */
    private boolean allFlag ;
    /**
     * Filter strength bar, kept while it is visible. removeAdjustLayout clears it only after its
     * slide-out ends.
     */
    private AdjustFilterLayout adjustFilterLayout;


    /**
     * Last filter chosen on either filter bar. The strength slider rebuilds this filter type at
     * the new mix, so it must be set before the slider is used.
     */
    private GPUFilterRes gpuFilterRes;
    /**
     * Selected index on the single image filter bar. A repeat tap on the same non-zero index opens
     * the strength bar instead of filtering again.
     */
    private int filterPos;
    private int fxFilterPos;
    /**
     * Selected index on the whole collage filter bar, compared the same way to tell a new pick
     * from a repeat tap.
     */
    private int allFilterPos;
    /**
     * Selected index on the whole collage effect bar. A repeat tap on the same index does nothing.
     */
    private int fxAllFilterPos;
    /**
     * Mutable copies of effect results, kept in layout order. While the list is not empty, whole
     * collage strength changes filter these copies instead of fresh crops. A new whole effect, the
     * strength bar's confirm button and onDestroy clear it.
     */
    private List<Bitmap> addFxBitmap=new ArrayList<>();
    private int sWidth;     //屏幕宽
    /**
     * Screen height minus the reserved bar and ad heights. The smaller of sWidth and this value
     * sizes the template.
     */
    private int sHeight;    //兼容底部栏+toolbar
    private StickerLayout stickerLayout;
    /**
     * Sticker pager page to reopen on. It starts at -1 and is set to the tapped page. On the first
     * sticker ever added it becomes that page plus one.
     */
    private int stickerIndex=-1;
    private InterstitialAd interstitialAd;
    private final String TAG = "TemplateCollageActivity";
    /**
     * Reads the uris and sizes the work area, then builds the views. With a null uri list it
     * returns right after setContentView, and with an empty list it skips view setup too. In both
     * cases collage fields stay null, which is why the later lifecycle methods check uriList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_collage);
        templateCollageActivity = this;
        nativeView = (FrameLayout) findViewById(R.id.admob_ad);//facebook广告
        Intent intent = getIntent();
        string_uris = intent.getStringArrayListExtra("uris");
        if (string_uris == null){
			return;
        }
        uriList = new ArrayList<>();
        if (string_uris.size() > 0) {
            for (int i = 0; i < string_uris.size(); i++) {
                uriList.add(Uri.parse(string_uris.get(i)));
            }
            // The count chooses the template lists; it is not taken from the number of uris, so
            // the two can differ.
            imageNumber = intent.getIntExtra("image_Number",1);
            sys_img_quality = SysConfig.getImageQuality();
            int appHeight = 0;
            // Height reserved for the banner ad: 90 dp on screens wider than 500 dp, otherwise 50
            // dp.
            if (DensityUtil.getScreenWidthDp(this) > 500) {
                appHeight = DensityUtil.dip2px(this, 90);
            } else {
                appHeight = DensityUtil.dip2px(MyCollageApplication.context, 50);
            }
            sWidth =  DensityUtil.getScreenWidth(this);
            // Small screens reserve 153 dp for the bars and other screens 190 dp. Example: a 1920
            // px tall screen at density 3 with the 50 dp ad gives 1920 - 570 - 150 = 1200 px.
            if (SysConfig.isMinScreen()){
                sHeight = DensityUtil.getScreenHeight(MyCollageApplication.context) - DensityUtil.dip2px(MyCollageApplication.context,153) - appHeight;
            }else {
                sHeight = DensityUtil.getScreenHeight(MyCollageApplication.context) - DensityUtil.dip2px(MyCollageApplication.context,190) - appHeight;

            }
            iniView();
            // The native ad is fetched once here. onResume decides whether to show it or wait for
            // it to load.
            templateNativeAD = AdManger.getInstance(TemplateCollageActivity.this).getTemplateNativeAD();
            //键盘显示遮盖Toolbar
            AndroidBug5497Workaround.assistActivity(this);
            //使用本地资源图初始加载
            loadBgImage();
        }
    }

    /**
     * Creates an interstitial and starts loading it. Its callbacks only log. showFbInterstitialAd
     * shows it once loaded, and onDestroy destroys it.
     */
    private void loadFacebookInterstitialAd() {
            interstitialAd = new InterstitialAd(this, SysConfig.facebook_interstitial_id);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TemplateCollageActivity", "Interstitial ad displayed.");
                }
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("TemplateCollageActivity", "Interstitial ad dismissed.");
                }
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("TemplateCollageActivity", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("TemplateCollageActivity", "Interstitial ad is loaded and ready to be displayed!");
                }
                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("TemplateCollageActivity", "Interstitial ad clicked!");
                }
                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("TemplateCollageActivity", "Interstitial ad impression logged!");
                }
            });
            interstitialAd.loadAd();


    }

    /**
     * Applies the new template's background and shadow after iniPuzzle. The background is taken
     * from the template only when no blurred photo was chosen and the view has no current
     * resource. A clipped template names its background by title; otherwise the first background
     * resource is used. If the view already has a resource, that resource is applied again. The
     * shadow follows the user's toggle once isTouch is set, otherwise the template's hidden flag,
     * which also sets the bottom bar's shadow icon. Nothing happens while the bottom bar is
     * absent.
     */
    private void puzzleExtras(){
        // With a blurred photo background chosen, only the shadow is updated, so the blur stays
        // through template changes.
        if (!isChangeBlur){
            if (null != collageOperationView && null != bottomBarView && collageOperationView.getcurBackgroundRes() == null){
                // For a clipped template, the template's title is the name used to look up its
                // background in the manager.
                if (null != puzzleExtras && puzzleExtras.isClipped()){
                    String imageBgName = puzzleExtras.getTitle();
                    collageOperationView.initBackground((BgImageRes) bgmanager.getRes(imageBgName));
                    // ShadowSelected is a static on BottomBarView, so the toggle state is shared
                    // across instances, and onDestroy resets it.
                    if (isTouch) collageOperationView.setShadow(BottomBarView.ShadowSelected);
                    else {
                        collageOperationView.setShadow(puzzle.getPuzzleExtras().isHidden());
                        //阴影按钮状态
                        if(puzzle.getPuzzleExtras().isHidden())bottomBarView.setShadowImage(true);
                        else bottomBarView.setShadowImage(false);
                    }

                }else {
                    collageOperationView.initBackground( (BgImageRes)bgmanager.getRes(0));
                    if (isTouch) collageOperationView.setShadow(BottomBarView.ShadowSelected);
                    else {
                        collageOperationView.setShadow(puzzle.getPuzzleExtras().isHidden());
                        //阴影按钮状态
                        if(puzzle.getPuzzleExtras().isHidden())bottomBarView.setShadowImage(true);
                        else bottomBarView.setShadowImage(false);
                    }

                }
            }else {
                if (null != collageOperationView && null != bottomBarView){
                    // An existing background resource is applied again to the new template,
                    // keeping the user's choice.
                    collageOperationView.setBackground(collageOperationView.getcurBackgroundRes());
                    if (isTouch) collageOperationView.setShadow(BottomBarView.ShadowSelected);
                    else {
                        collageOperationView.setShadow(puzzle.getPuzzleExtras().isHidden());
                        //阴影按钮状态
                        if(puzzle.getPuzzleExtras().isHidden())bottomBarView.setShadowImage(true);
                        else bottomBarView.setShadowImage(false);
                    }
                }

            }
        }else {
            if (null != collageOperationView && null != bottomBarView && collageOperationView.getcurBackgroundRes() == null) {
                if (null != puzzleExtras && puzzleExtras.isClipped()) {
                    if (isTouch) collageOperationView.setShadow(BottomBarView.ShadowSelected);
                    else {
                        collageOperationView.setShadow(puzzle.getPuzzleExtras().isHidden());
                        //阴影按钮状态
                        if(puzzle.getPuzzleExtras().isHidden())bottomBarView.setShadowImage(true);
                        else bottomBarView.setShadowImage(false);
                    }


                } else {
                    if (isTouch) collageOperationView.setShadow(BottomBarView.ShadowSelected);
                    else {
                        collageOperationView.setShadow(puzzle.getPuzzleExtras().isHidden());
                        //阴影按钮状态
                        if(puzzle.getPuzzleExtras().isHidden())bottomBarView.setShadowImage(true);
                        else bottomBarView.setShadowImage(false);
                    }
                }

            }else {
                if (null != collageOperationView && null != bottomBarView) {
                    if (isTouch) collageOperationView.setShadow(BottomBarView.ShadowSelected);
                    else {
                        collageOperationView.setShadow(puzzle.getPuzzleExtras().isHidden());
                        //阴影按钮状态
                        if(puzzle.getPuzzleExtras().isHidden())bottomBarView.setShadowImage(true);
                        else bottomBarView.setShadowImage(false);
                    }
                }
            }
        }


    }


    /**
     * Builds the magazine template at templateNumber from the magazine list for this image count.
     * A clipped magazine template's title names its background: a manager resource if one matches,
     * otherwise an asset bitmap loaded by that name. Every image layout is made free to move and
     * shadows are switched off. The images are set last, after the view holds the new template.
     */
    private void iniMagazinePuzzle(){
        PuzzleLayoutParser factory = new PuzzleLayoutParser();
        List<PuzzleRes> puzzleRess = MagazinePuzzleManage.getSingletManager(getApplication()).getPuzzleRess(imageNumber);
        PuzzleRes res = puzzleRess.get(templateNumber);
        // The template side is the shorter of the work area's sides, in dp. Example: 1080 x 1200
        // px at density 3 gives 360 dp.
        DefaultLayoutBuilder builder = new DefaultLayoutBuilder(getApplication(), (int) DensityUtil.toDp(this, Math.min(sWidth, sHeight)), 0);
        factory.parse(res.getJsonObject(),builder);
        puzzle = builder.getLayoutHolder();
        collageOperationView.setPuzzle(puzzle);
        puzzle.setName(res.getName());
        LayoutOptions puzzleExtras = puzzle.getPuzzleExtras();
        // Reads the local puzzleExtras, not the field, so a magazine background never changes what
        // regular templates read later.
        if (null != puzzleExtras && puzzleExtras.isClipped()){
            String imageBgName = puzzleExtras.getTitle();
            WBRes wbres = BgImageManager.getInstance(getApplicationContext()).getRes(imageBgName);
            if (wbres != null){
                collageOperationView.initBackground((BgImageRes)wbres);
            }else {
                Bitmap bm = BitmapUtils.loadAssetBitmap(getResources(),imageBgName);
                collageOperationView.setBackground(bm);
            }

        }
        List<ImageLayout> layouts = puzzle.getImageLayouts();
        for (ImageLayout layout:layouts) {
            layout.setFreeMove(true);
        }
        //杂志模板不加阴影
        collageOperationView.setShadow(false);
        // Images are set only after setPuzzle, so the view already holds this template's layouts.
        collageOperationView.setImages(uriList);

    }

    /**
     * Builds the regular template at templateNumber, keeps its options in puzzleExtras and loads
     * the background manager. It then sets the images before puzzleExtras() applies background and
     * shadow. templateNumber must be a valid index into this image count's template list, because
     * get throws otherwise.
     */
    private void iniPuzzle(){
        PuzzleLayoutParser factory = new PuzzleLayoutParser();
        List<PuzzleRes> puzzleRess = LayoutPuzzleManage.getSingletonManager(getApplication()).getPuzzleRess(imageNumber);
        PuzzleRes res = puzzleRess.get(templateNumber);
        DefaultLayoutBuilder builder = new DefaultLayoutBuilder(getApplication(), (int) DensityUtil.toDp(this, Math.min(sWidth, sHeight)), 0);
        factory.parse(res.getJsonObject(),builder);
        puzzle = builder.getLayoutHolder();
        collageOperationView.setPuzzle(puzzle);
        puzzle.setName(res.getName());
        puzzleExtras = puzzle.getPuzzleExtras();
        bgmanager = BgImageManager.getInstance(getApplicationContext());
        collageOperationView.setImages(uriList);

        puzzleExtras();
    }

    /**
     * Finds the views and wires their listeners. Selecting an image swaps in the single picture
     * bar and closes the strength bar; deselecting restores the bottom bar. The collage's loading
     * callbacks are posted to the handler, so the dialog is always shown and dismissed on the main
     * thread.
     */
    private void iniView(){
        bottom = (FrameLayout)findViewById(R.id.content_layout);
        rootLayout = (FrameLayout)findViewById(R.id.root_layout);
        bgImage = (ImageView)findViewById(R.id.bg_image);
        collage_ad = (FrameLayout)findViewById(R.id.collage_ad);
        //禁止广告下面一层被点击
        collage_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        collageOperationView = (CollageOperationView)findViewById(R.id.collage_operation);
        collageOperationView.setTextStickerInterface(this);
        collageOperationView.setSelectedEditListener(
                new CollageView.SelectedEditListener() {
                    @Override
                    public void onSelectEdit(boolean isSelect) {
                        if (isSelect) {
                            // Selection switches the strength slider to single image mode.
                            allFlag = false;
                            showSinglePicBar();
                            if(adjustFilterLayout !=null){
                                removeAdjustLayout();
                            }
                        } else {
                            hideSinglePicBar();
                        }
                    }
                }
        );

        collageOperationView.setCollageLoadingListener(
                new CollageOperationView.CollageLoadingListener() {
                    @Override
                    public void startLoading() {
                        //开始加载
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showProcessDialog();
                            }
                        });
                    }

                    @Override
                    public void endLoading() {
                        //结束加载
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProcessDialog();
                            }
                        });
                    }
                }
        );

        //默认显示bottomBar
        toorBar = (RelativeLayout)findViewById(R.id.toor_layout);
        secondaryMenu = (RelativeLayout)findViewById(R.id.secondary_menu);
        // The bottom bar is created in code and added to toorBar. hideSinglePicBar builds a fresh
        // one the same way, with the same magazine rule.
        bottomBarView = new BottomBarView(this);
        bottomBarView.setBottomBarListener(this);
        toorBar.addView(bottomBarView);

        // Example: 6 images against the limit of 5 hides the magazine button; 5 or fewer images
        // show it.
        if (imageNumber > urlImageNumber){
            bottomBarView.hideMagazine();
        }else {
            bottomBarView.showMagazine();
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareBtn();

            }
        });


        text = (TextView)findViewById(R.id.app_logo_txt);
        text.setTypeface(MyCollageApplication.TextFont);

        iconListView = (RecyclerView) findViewById(R.id.icon_list_view);

        // On small screens the bars are shrunk after every view is found, since fitSmallScreen
        // edits their layout params.
        if(SysConfig.isMinScreen()){
            fitSmallScreen();
        }
    }

    /**
     * Loads the decorative background asset at full size, half sampling or quarter sampling,
     * depending on the device memory flag. If none of the three flags is set, bmp stays null and
     * the ImageView gets no bitmap. onDestroy recycles whatever is shown.
     */
    private void loadBgImage(){
        Bitmap bmp = null;
        if (MyCollageApplication.islargeMemoryDevice) {
            bmp = BitmapUtils.loadAssetBitmap(getResources(),"home/bg.png" );
        } else if (MyCollageApplication.isMiddleMemoryDevice) {
            bmp =  BitmapUtils.loadSampledAssetBitmap(getResources(), "home/bg.png",2);
        } else if (MyCollageApplication.isLowMemoryDevice) {
            bmp =  BitmapUtils.loadSampledAssetBitmap(getResources(), "home/bg.png",4);
        }

        bgImage.setImageBitmap(bmp);
    }

    /**
     * Shrinks the top bar, the bottom bar and the back and share buttons to 38 dp, and moves the
     * secondary menu and the ad strip to match. secondaryMenu and collage_ad keep their existing
     * params with only a margin changed, while the bars get new params.
     */
    private void fitSmallScreen(){
        //改文字大小
        text.setTextSize(14f);
        //二级菜单位置
        RelativeLayout.LayoutParams secondaryMenuMLP = (RelativeLayout.LayoutParams) secondaryMenu.getLayoutParams();
        secondaryMenuMLP.bottomMargin = DensityUtil.dip2px(this,38);
        secondaryMenu.setLayoutParams(secondaryMenuMLP);
        //修改toolBar高度
        findViewById(R.id.square_top_bar).setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,38))
        );
        // New params lose the rules the layout file gave toorBar, so ALIGN_PARENT_BOTTOM is added
        // again to keep the bar at the bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,38));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        toorBar.setLayoutParams(layoutParams);
        //修改图标大小
        findViewById(R.id.btn_back).setLayoutParams(
                new LinearLayout.LayoutParams(DensityUtil.dip2px(this,50),DensityUtil.dip2px(this,38))
        );
        View btnShare = findViewById(R.id.btn_share);
        FrameLayout.LayoutParams btnLP = new FrameLayout.LayoutParams(DensityUtil.dip2px(this,50),DensityUtil.dip2px(this,38));
        btnLP.gravity = Gravity.RIGHT;
        btnShare.setLayoutParams(btnLP);
        //广告栏位置
        RelativeLayout.LayoutParams collageAdLP = (RelativeLayout.LayoutParams) collage_ad.getLayoutParams();
        collageAdLP.topMargin = DensityUtil.dip2px(this,38);
        collage_ad.setLayoutParams(collageAdLP);
    }

    /**
     * Hands the rendered collage to ShareActivity through the static SwapBitmap.swapIn. Any bitmap
     * still held there is recycled first, so only the newest result is kept. The field is filled
     * before startActivity is called.
     */
    private void clickShareBtn() {
        Intent intent_logo_page = new Intent(this, ShareActivity.class);
        if(SwapBitmap.swapIn != null && !SwapBitmap.swapIn.isRecycled()) {
            SwapBitmap.swapIn.recycle();
            SwapBitmap.swapIn = null;
        }

        SwapBitmap.swapIn = collageOperationView.getResultBitmap();
        startActivity(intent_logo_page);
        try {
            List<PuzzleRes> puzzleRess = LayoutPuzzleManage.getSingletonManager(getApplication()).getPuzzleRess(imageNumber);
            PuzzleRes res = puzzleRess.get(templateNumber);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows the interstitial only if it was created and has finished loading; otherwise the call
     * does nothing.
     */
    public void showFbInterstitialAd(){
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

    }

    /**
     * Resumes the IronSource SDK and builds the first puzzle once. It then shows the template
     * native ad right away if it is loaded; otherwise it hides the container and lets a one-shot
     * listener show the ad when loading finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);//ironsource播放展示
        // isCreate limits iniPuzzle to the first resume, so later resumes keep the user's edits. A
        // null or empty uriList means onCreate found no uris and left the views unbound.
        if(isCreate){
            if(uriList == null || uriList.isEmpty()) return;
            iniPuzzle();
            isCreate = false;
        }

        if(NetworkUtils.isNetworkAvailable(this) && templateNativeAD != null) {
            if(templateNativeAD.isLoaded()){
                templateNativeAD.showAd(this,nativeView);
            }else{
                nativeView.setVisibility(View.GONE);
                templateNativeAD.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        // isDestroyed needs API 17, so on older versions the ad is not shown from
                        // this callback.
                        if(Build.VERSION.SDK_INT >= 17 && !TemplateCollageActivity.this.isDestroyed()){
                            templateNativeAD.showAd(TemplateCollageActivity.this,nativeView);
                        }
                        // The listener removes itself, so each load shows the ad once.
                        templateNativeAD.setAdListener(null);
                    }
                });
                // A destroyed ad is asked to load again. onPause also reloads, so coming back to
                // the screen can bring a fresh ad.
                if(templateNativeAD.isDestroy()){
                    templateNativeAD.reLoadAdD();
                }
            }

        }else {
            nativeView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
        if(templateNativeAD!= null){
            templateNativeAD.reLoadAdD();
        }
    }

    /**
     * Runs before super.onStart. Only while isCreate holds and there are uris, it parses every
     * template at icon size and starts cropping every uri into thumbnails for the strip. The crop
     * task is kept in iconCropTask so the magazine bar can use the same crops.
     */
    @Override
    protected void onStart() {
        //此处初始化模板图标列表
        if(isCreate && uriList != null && !uriList.isEmpty()) {
            List<PuzzleRes> puzzleRess = LayoutPuzzleManage.getSingletonManager(getApplication()).getPuzzleRess(imageNumber);
            puzzles = new ArrayList<>();
            PuzzleLayoutParser factory = new PuzzleLayoutParser();
            for (PuzzleRes one : puzzleRess) {
                // Icons are built at 55 on small screens and 90 elsewhere, a fixed size
                // independent of the work area.
                DefaultLayoutBuilder builder = new DefaultLayoutBuilder(getApplication(), SysConfig.isMinScreen()?55:90, 0);
                factory.parse(one.getJsonObject(), builder);
                PuzzleState layout = builder.getLayoutHolder();
                puzzles.add(layout);
            }
            // Example: image quality 1200 with 3 uris gives 1200 / 3 / 5 = 80 px thumbnails.
            cropSize = getIconCollageCropSize(sys_img_quality, uriList.size());
            final AsyncAlumBitmapsCropCollage cropTask = new AsyncAlumBitmapsCropCollage(this, cropSize);
            iconCropTask = cropTask;
            iconListAdapter = new IconListAdapter(this, puzzles, cropTask, disposeTask);
            // Without the list view, the adapter exists but no crops start, and templateNumber
            // keeps its value.
            if (iconListView == null) return;
            iconListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));    //线性布局管理器
            iconListAdapter.setOnSelectPosition(this);   //item的点击事件
            iconListView.setAdapter(iconListAdapter);

            // The template icons get their images once every uri is cropped.
            cropTask.setOnBitmapCropListener(bitmap -> {
                        // The end-of-run count reaching the uri count means the last crop
                        // finished. Example: with 3 uris the strip refreshes on the third callback
                        // only. setImages is called with null here, and the adapter was built with
                        // cropTask.
                        if (cropTask.getEndOfRunCount() == string_uris.size() && iconListAdapter != null)
                                iconListAdapter.setImages(null);
                        // Called on every crop callback, but setMagazineImages acts only once all
                        // crops are done and the magazine bar is open.
                        setMagazineImages();
                    });
            for (String path : string_uris) cropTask.addExecute(path);

            // Starts on the first template. onStart runs before onResume, so iniPuzzle there uses
            // this value.
            templateNumber = 0;
        }

        super.onStart();
    }


    /**
     * Shares the crop quality among the images, then divides by 3 for four or more images and by 5
     * for fewer, using integer division. Example: 1200 with 2 images gives 1200 / 2 / 5 = 120;
     * with 6 images it gives 1200 / 6 / 3 = 66. imgSize must be above zero; onStart only calls
     * this with a non-empty list.
     */
    public int getIconCollageCropSize(int cropsize, int imgSize) {
        int size ;
        int imageSizeThreshold = 4;
        if (imgSize  >= imageSizeThreshold) {
            size = (cropsize / imgSize) / 3;
        } else {
            size =(cropsize / imgSize) / 5;
        }
        return size ;
    }

    /**
     * Request 3 returns a gallery pick in the "select_single_result_key" extra, which replaces the
     * selected image. SIZE_PICK_IMAGE returns a media store uri that is cropped at image quality
     * and set as the background. Results without data are ignored, so cancelling either picker
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 3) {
            String url = data.getStringExtra("select_single_result_key");
            onHasSelected(Uri.parse(url));
        } else if (data != null && requestCode == SIZE_PICK_IMAGE) {
            Uri uri = data.getData();
            if (uri != null) {
                // The dialog shown here is dismissed in the crop callback, after the background is
                // set.
                showProcessDialog();
                CropHelper.crop(TemplateCollageActivity.this, uri,
                        SysConfig.getImageQuality(), new CropCallback() {

                            @Override
                            public void onBitmapCropFinish(Bitmap bitmap) {
                                collageOperationView.setBackground(bitmap);
                                dismissProcessDialog();
                            }
                        });
            }else {
                Toast.makeText(MyCollageApplication.context, "The image does not exist!",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    //打开图库选择单张图片替换
    private void showSelectPhotoFragment() {
        // Opens GalleryActivity with request code 3, also passing 3 under "start_activity_key".
        // The pick comes back through onActivityResult into onHasSelected.
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 3);
    }

    //获取单个图片重新设置的url
    public void onHasSelected(Uri uri) {
        // Crops the new uri to the selected layout's image size and swaps it in with its uri. It
        // does nothing if no layout or image is selected, and it ignores null or recycled crop
        // results.
        BitmapCropper asyncBitmapCrop = new BitmapCropper();
        if (collageOperationView != null) {
            if (collageOperationView.getSelectedLayout() != null) {
                if (collageOperationView.getSelectedLayout().getSelectedImageLayout() != null) {
                    final ImageLayout imgLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
                    if (uri != null && imgLayout != null) {
                        // Cropping to the layout's own image size keeps the replacement at the
                        // resolution that layout already uses.
                        asyncBitmapCrop.setSource(this,uri,imgLayout.getImageSize());
                        asyncBitmapCrop.setListener(new CropCallback() {
                            @Override
                            public void onBitmapCropFinish(Bitmap bitmap) {
                                if (bitmap!=null&&!bitmap.isRecycled()){
                                    collageOperationView.setSelectedLayoutImage(bitmap, uri);
                                }
                            }
                        });
                        asyncBitmapCrop.startCrop();
                    }
                }
            }
        }
    }

    /**
     * Releases bitmaps and bar resources before super.onDestroy. ShadowSelected is static, so it
     * is reset here; otherwise the next editor would start with this one's shadow toggle.
     */
    @Override
    protected void onDestroy() {
        BitmapUtils.recycleImageBitmap(bgImage);
        collageOperationView.onDestroy();
        if (iconListAdapter != null) { iconListAdapter.onDestroy(); }
        if (magazineView!= null) { magazineView.dispose();}
        if (filterView != null) filterView.dispose();
        if (fxBarView != null) fxBarView.dispose();
        if (bgImageNewView!=null){ bgImageNewView.dispose(); bgImageNewView = null;}
        if (frameBarView!=null){ frameBarView.dispose(); frameBarView = null;}
        if(instaTextView != null) instaTextView.dispose();
        puzzle = null;
        bgmanager = null;
        if (addFxBitmap.size()>0) addFxBitmap.clear();
        BottomBarView.ShadowSelected = false;
        if(interstitialAd !=null){
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Places a sticker at (width / 2, width / 2); both coordinates use the screen width. A group
     * sticker spreads its items around that point with xOffset and yOffset. Example on a 1080 px
     * wide screen with a group of 4: item 0 at (540, 540), item 1 at (810, 540), item 2 at (540,
     * 720), item 3 at (810, 720).
     */
    private void addSticker(StickerRes res) {
        float centerX = DensityUtil.getScreenWidth(this) / 2;
        float centerY = DensityUtil.getScreenWidth(this) / 2;
        if (res instanceof StickerGroupRes) {
            List<StickerRes> items = ((StickerGroupRes) res).getItem();
            for (int i = 0; i < items.size(); i++) {
                addSticker(items.get(i), xOffset(i, items.size()) + centerX, yOffset(i, items.size()) + centerY);
            }
        } else {
            addSticker(res, centerX, centerY);
        }
        // isFirst returns true only the first time, because the flag is kept in SettingsStore, so
        // stickerIndex moves forward one page just that once.
        if (isFirst("addSticker")) {
            stickerIndex++;
        }
    }

    /**
     * Adds the sticker's local bitmap to the collage at the given point, passing false through to
     * the view.
     */
    public void addSticker(StickerRes res, float x, float y) {
        collageOperationView.addSticker(res.getLocalImageBitmap(), x, y, false);
    }

    //组合贴纸中子项的横向偏移
    private int xOffset(int index, int count) {
        int offset = 0;
        // Items 1 and 3 move right by a quarter width. Item 2 moves by an eighth only in groups of
        // three or fewer, which puts it midway under the first two. Indexes above 3 get no shift.
        if (index == 1 || index == 3) {
            offset = DensityUtil.getScreenWidth(this) / 4;
        } else if (index == 2 && count <= 3) {
            offset = DensityUtil.getScreenWidth(this) / 8;
        }
        return offset;
    }

    //组合贴纸中子项的纵向偏移
    private int yOffset(int index, int count) {
        int offset = 0;
        // Items 2 and 3 form a second row, a sixth of the width lower. Example: 1080 px gives 180
        // px.
        if (index == 2 || index == 3) {
            offset = DensityUtil.getScreenWidth(this) / 6;
        }
        return offset;
    }

    /**
     * Back closes the innermost open UI in this order: sticker picker, single picture bar, text
     * editor, back bar. Only when none is open does it show the exit dialog. toorBar is made
     * visible first because text editing hides it, and back presses return false after being
     * handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toorBar.getVisibility() != View.VISIBLE) {
                toorBar.setVisibility(View.VISIBLE);
            }
            if (stickerLayout != null) {
                removeStickerSelectLayout();
            } else if (singlePicBarView != null) {
                collageOperationView.cancelSelectLayout();
                hideSinglePicBar();
            } else if (instaTextView != null) {
                // When backKey reports false the activity finishes; when it reports true, only the
                // reference is cleared.
                if (!instaTextView.backKey()) {
                    finish();
                } else {
                    instaTextView = null;
                }
            } else if (backSuperiorMenuBar != null) {
                if (bgImageNewView != null) {
                    bgImageNewView.hideList();
                }
                showBackMenuBar();
            } else {
                dialogCancel();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Required by the interface; nothing here reacts to back stack changes.
     */
    @Override
    public void onBackStackChanged() {
    }

    /**
     * The media picker's crop result is not used. Image replacement goes through onActivityResult
     * instead.
     */
    @Override
    public void onSuccess(MediaItem mediaItem) {
    }

    /**
     * Switches to the template at index. It marks the icon, allows spacing and rounding again,
     * re-applies the saved spacing and rounding, and rebuilds the puzzle. Nothing happens before
     * the icon adapter exists.
     */
    @Override
    public void onClickPosition(View view, int index) {
        templateNumber = index;
        if (null != iconListAdapter) {
            iconListAdapter.setSelected(index);
            isShowAdjust = true;
            if (null != bottomBarView) {
                bottomBarView.showAdjustBtn();
            }
            // keepAdjust posts its view update, so it runs after iniPuzzle below has installed the
            // new template and applies to that template.
            keepAdjust();
            this.iniPuzzle();
        }
    }

    /**
     * Dispatches bottom bar buttons. Every button except TEMPLATE and MAGAZINE first re-shows the
     * adjust button while spacing is allowed. FILTER and FX set allFlag so a later strength change
     * covers all images.
     */
    @Override
    public void onClick(BottomBarView.BottomBarBtns bottomBarBtns) {
        if (bottomBarBtns == BottomBarView.BottomBarBtns.TEMPLATE) {
            // The strip is shown only when hidden, after closing every other bar, so a second tap
            // on the button does nothing.
            if (iconListView.getVisibility() == View.GONE) {
                hideAllBar();
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.gallery_anim);
                iconListView.clearAnimation();
                iconListView.setAnimation(animation);
                iconListView.setVisibility(View.VISIBLE);
            }
        } else if (bottomBarBtns == BottomBarView.BottomBarBtns.BLUR){
            if(isShowAdjust){
                if (isShowAdjust && null != bottomBarView) {
                    bottomBarView.showAdjustBtn();
                }
            }
            newClickBglistBar();
        }else if (bottomBarBtns == BottomBarView.BottomBarBtns.STICKER) {
            if(isShowAdjust){
                if (isShowAdjust && null != bottomBarView) {
                    bottomBarView.showAdjustBtn();
                }
            }
            addStickerSelectLayout();
        }else if (bottomBarBtns == BottomBarView.BottomBarBtns.FONT) {
            if(isShowAdjust){
                if (isShowAdjust && null != bottomBarView) {
                    bottomBarView.showAdjustBtn();
                }
            }
            clickWatermark();
        }else if (bottomBarBtns == BottomBarView.BottomBarBtns.SHADOW) {
            if(isShowAdjust){
                if (isShowAdjust && null != bottomBarView) {
                    bottomBarView.showAdjustBtn();
                }
            }
            // The shadow toggle flips the view's state, and isTouch makes later template changes
            // keep the user's choice.
            collageOperationView.setShadow(!collageOperationView.isShadow());
            isTouch = true;
        } else if (bottomBarBtns == BottomBarView.BottomBarBtns.FRAME) {
            if (isShowAdjust && null != bottomBarView) {
                bottomBarView.showAdjustBtn();
            }

            clickFrameBar();
        } else if (bottomBarBtns == BottomBarView.BottomBarBtns.ADJUST) {

            if (isShowAdjust && null != bottomBarView) {
                bottomBarView.showAdjustBtn();
            }
            clickAdjustBar();

        } else if(bottomBarBtns ==BottomBarView.BottomBarBtns.FILTER) {
            if (isShowAdjust && null != bottomBarView) {
                bottomBarView.showAdjustBtn();
            }
            allFlag = true;
            onClickAllFliter();
        } else if(bottomBarBtns ==BottomBarView.BottomBarBtns.FX) {
            if (isShowAdjust && null != bottomBarView) {
                bottomBarView.showAdjustBtn();
            }
            allFlag = true;
            onClickAllFx();
        }else if (bottomBarBtns == BottomBarView.BottomBarBtns.MAGAZINE){
                onMagazine();
        }


    }


    /**
     * Opens the magazine bar once. Picking an item stores its index, forces spacing and rounding
     * to zero, hides the adjust button and builds that magazine template. The icons get crops
     * right away if the icon crop task has finished.
     */
    private void onMagazine() {
        if (magazineView == null) {
            hideAllBar();
            magazineView = new MagazineView(getApplicationContext(), string_uris, cropSize, imageNumber, disposeTask);
            magazineView.setMagazineItemClickListener(new MagazineView.MagazineItemClickListener() {
                @Override
                public void onClickRes(int position) {
                    templateNumber = position;
                    isShowAdjust = false;
                    if (null != bottomBarView) {
                        // These resets run only while the bottom bar exists.
                        collageOperationView.setAllpadding(0f);
                        collageOperationView.setLayoutRound(0f);
                        bottomBarView.disappearAdjustBtn();
                    }
                    // The pick is kept in the static MagazineView.selectPosition as well as in
                    // templateNumber.
                    MagazineView.selectPosition = position;
                    iniMagazinePuzzle();
                }
            });
            secondaryMenu.addView(magazineView);
            setMagazineImages();
            Animation animation = AnimationUtils.loadAnimation(TemplateCollageActivity.this, R.anim.gallery_anim);
            magazineView.clearAnimation();
            magazineView.startAnimation(animation);
        }
    }

    /**
     * The open magazine bar's icons get the crops the template icons are made of, once every uri
     * is cropped.
     */
    private void setMagazineImages() {
        // Both fields are copied to finals, so the queued task uses this bar and crop task even if
        // the fields change before it runs.
        final MagazineView view = magazineView;
        final AsyncAlumBitmapsCropCollage cropTask = iconCropTask;
        // Acts only once every uri has a crop. With no bar open or no crop task, nothing happens.
        if (view != null && cropTask != null && cropTask.getEndOfRunCount() == string_uris.size()) {
            disposeTask.execute(() -> view.getIconListAdapter().setImages(cropTask.getBitmapList()));
        }
    }

    /**
     * Opens the whole collage effect bar once, with the last whole effect marked. Picks go to
     * OnFxAllListener.
     */
    private void onClickAllFx() {
        if (fxBarView == null) {
            hideAllBar();
            fxBarView = new FxBarView(TemplateCollageActivity.this);
            fxBarView.setmListener(new TemplateCollageActivity.OnFxAllListener());
            secondaryMenu.addView(fxBarView);
            Animation animation = AnimationUtils.loadAnimation(TemplateCollageActivity.this, R.anim.gallery_anim);
            fxBarView.clearAnimation();
            fxBarView.setAnimation(animation);
            fxBarView.selectFilter(fxAllSeletType);
        }
    }

    /**
     * 抽屉滤镜栏点击事件
     */
    private void onClickAllFliter() {

        // The bar's previews come from a 400 px crop of the first image. The crop is recycled as
        // soon as the constructor returns, so the bar can only use it during construction.
        if (filterView == null) {
            hideAllBar();
            Bitmap bitmap = SampleBitmapCrop.CropItemImage(this,uriList.get(0),400);
            filterView = new FilterBarView(TemplateCollageActivity.this, bitmap);
            if (bitmap != null) {
                if(!bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            filterView.setListener(new TemplateCollageActivity.OnFilterAllListener());
            secondaryMenu.addView(filterView);
            Animation animation = AnimationUtils.loadAnimation(TemplateCollageActivity.this, R.anim.gallery_anim);
            filterView.clearAnimation();
            filterView.setAnimation(animation);
            filterView.selectFilter(allSeletType);
        }
    }

    /**
     * Re-applies the saved spacing and rounding after a template change and updates an open adjust
     * bar. Spacing is stored raw and scaled by 0.3, and rounding is divided by 200; the bar's
     * progress is recovered with the inverse, so 5 becomes 1.5 and maps back to 5.
     */
    private void keepAdjust(){
        if (collageOperationView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    collageOperationView.setAllpadding(Float.valueOf(layoutPadding) * 0.3f);
                    collageOperationView.setLayoutRound(Float.valueOf(setLayoutRound) / 200f);


                }
            });

            if (adjustBarView != null) {
                // The (int) cast truncates. A view spacing of 1.5 gives 5, and one of 1.4 gives 4.
                adjustBarView.setSeekBarInProgress((int) (collageOperationView.getPaddingLayout() / 0.3f));
                adjustBarView.setSeekRoundBarProgress((int) (collageOperationView.getLayoutRound() * 200f));
            }
        }
    }

    //设置布局间隙和圆角边界的按钮
    private void clickAdjustBar() {

        if(adjustBarView == null){

            hideAllBar();
            adjustBarView = new AdjustBarView(this);
            adjustBarView.setAdjustBarProgressListener(new AdjustBarView.AdjustBarInProgressListener() {
                @Override
                public void onProgressChanged(int progress) {
                    layoutPadding = progress;
                    collageOperationView.setAllpadding(Float.valueOf(progress) * 0.3f);
                }

                @Override
                public void onRoundChanged(int round) {
                    setLayoutRound = round;
                    collageOperationView.setLayoutRound(Float.valueOf(round) / 200f);
                }


                @Override
                public void onMarginModeChanged(boolean isSingleMargin) {
                    if(isSingleMargin){
                        collageOperationView.useCollagePadding();
                    }else{
                        collageOperationView.nonuseCollagePadding();
                    }

                }

            });
            adjustBarView.setSeekBarInProgress((int)(collageOperationView.getPaddingLayout()/0.3f));
            adjustBarView.setSeekRoundBarProgress((int)(collageOperationView.getLayoutRound()*200f));
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.gallery_anim);
            adjustBarView.clearAnimation();
            adjustBarView.setAnimation(animation);
            adjustBarView.setSelectPaddingModel(collageOperationView.isUseCollagePadding);
            secondaryMenu.addView(adjustBarView);
        }
    }

    /**
     * Adds the sticker picker over the content area on the page last used. Tapping a sticker adds
     * it, records it in the sticker history and closes the picker, and the back button closes it.
     */
    private void addStickerSelectLayout() {
        if (stickerLayout == null) {
            stickerLayout = new StickerLayout(this);
            bottom.addView(stickerLayout);
            stickerLayout.setTitleTypeface(MyCollageApplication.TextFont);
            stickerLayout.setPagerItem(stickerIndex);
            stickerLayout.OnStickerItemClickListener(new StickerLayout.OnStickerItemClickListener() {
                @Override
                public void stickerItemClick(StickerRes stickerRes, int parentpos, int childpos) {
                    stickerLayout.getStickerTypeEnum(parentpos);
                    stickerIndex=parentpos;
                    addSticker(stickerRes);
                    // putHistory right after addSticker keeps the history stored after every pick.
                    StickerHistory.getInstance(TemplateCollageActivity.this.getApplication()).addSticker(stickerRes);
                    StickerHistory.getInstance(TemplateCollageActivity.this).putHistory();
                    removeStickerSelectLayout();
                }
            });
            stickerLayout.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeStickerSelectLayout();

                }
            });
        }
    }

    /**
     * Removes and disposes the picker and clears the field. onKeyDown checks this field first and
     * addStickerSelectLayout checks it before opening.
     */
    private void removeStickerSelectLayout() {
        if (stickerLayout != null) {
            bottom.removeView(stickerLayout);
            stickerLayout.dispose();
            stickerLayout = null;
        }
    }

    /**
     * Opens the background bar once. A blurred photo item sets isChangeBlur and isBgBlur, and a
     * resource item clears isBgBlur. The gallery item starts the media store picker, whose result
     * returns to onActivityResult as SIZE_PICK_IMAGE. Opening the list toggles the back bar.
     */
    private void newClickBglistBar(){
        if(bgImageNewView == null){
            hideAllBar();
            bgImageNewView = new BgImageNewView(getApplicationContext(), uriList);
            bgImageNewView.setClickBlurListener(new BgImageBlurListAdapter.ClickBlurListener() {
                @Override
                public void onClickItem(Uri uri) {
                    collageOperationView.setBlurBackground(uri);
                    isChangeBlur = true;
                    isBgBlur = true;
                }
            });
            bgImageNewView.setLoadingListener(new CollageOperationView.CollageLoadingListener() {
                @Override
                public void startLoading() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProcessDialog();
                        }
                    });
                }

                @Override
                public void endLoading() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProcessDialog();
                        }
                    });
                }
            });
            bgImageNewView.setBgItemClickListener(
                    new BgImageNewView.BgItemClickListener() {
                        @Override
                        public void onClickRes(BgImageRes shapeBgRes) {
                            collageOperationView.setBackground(shapeBgRes);
                            isBgBlur = false;
                        }

                        @Override
                        public void onClickGallery() {
                            try {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(intent, SIZE_PICK_IMAGE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
            bgImageNewView.setOnShowListListener(new BgImageNewView.OnShowListListener() {
                @Override
                public void onShowList() {
                    showBackMenuBar();
                }
            });
            // The current resource is marked only while the background is not a blurred photo.
            if (!isBgBlur){
                bgImageNewView.setSelectRes(collageOperationView.getBackgroundRes());
            }
            secondaryMenu.addView(bgImageNewView);
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.gallery_anim);
            bgImageNewView.clearAnimation();
            bgImageNewView.startAnimation(animation);
        }
    }
    /**
     * Opens the frame bar once, marking the current frame if there is one. Each pick is cast to
     * FrameImageRes and set on the view.
     */
    private void clickFrameBar(){
        if(frameBarView == null){
            hideAllBar();
            frameBarView = new FrameBarView(getApplicationContext());
            if (collageOperationView.getFrameImageViewRes() != null){
                frameBarView.setSelectRes(collageOperationView.getFrameImageViewRes());
            }
            frameBarView.setFrameOnItemClickListener(new FrameListAdapter.OnClickResListener() {
                @Override
                public void onClick(WBRes res) {
                    collageOperationView.setFrameImageViewRes((FrameImageRes) res);
                }
            });
            secondaryMenu.addView(frameBarView);
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.gallery_anim);
            frameBarView.clearAnimation();
            frameBarView.startAnimation(animation);
        }
    }

    /**
     * Toggles the back bar in toorBar. If absent, it is created and slides up; otherwise it slides
     * down and is removed. Its finish button hides the background list and calls this again, which
     * closes it.
     */
    private void showBackMenuBar(){
        if(backSuperiorMenuBar == null){
            backSuperiorMenuBar = new BackSuperiorMenuBar(this);
            backSuperiorMenuBar.setOnBackMenuBarListener(new BackSuperiorMenuBar.OnBackMenuBarListener() {
                @Override
                public void onClickFinish() {
                    if (bgImageNewView != null){
                        bgImageNewView.hideList();
                    }
                    showBackMenuBar();
                }
            });
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.up_show_anim);
            backSuperiorMenuBar.clearAnimation();
            backSuperiorMenuBar.startAnimation(animation);
            toorBar.addView(backSuperiorMenuBar);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.down_show_anim);
            backSuperiorMenuBar.clearAnimation();
            backSuperiorMenuBar.startAnimation(animation);
            toorBar.removeView(backSuperiorMenuBar);
            backSuperiorMenuBar = null;
        }
    }
    /**
     * Opens the text editor over the root layout on a later pass of the message loop. It hides
     * toorBar and the collage's sticker surface, passes that surface to the editor's text view,
     * and shows toorBar again when editing finishes.
     */
    public void clickWatermark() {


        // A local Handler binds to the calling thread's looper, so this must be called from a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(getApplicationContext());
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void findshEditing() {
                        rootLayout.removeView(instaTextView);
                        instaTextView = null;
                        toorBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void startEditing() {

                    }
                });
                toorBar.setVisibility(View.GONE);
                rootLayout.addView(instaTextView);
                instaTextView.addText();
                instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Reopens an existing text sticker's drawer in the editor. Unlike clickWatermark, finishing
     * also calls updateWatermarkSticker, so the collage refreshes the edited sticker.
     */
    @Override
    public void editTextSticker(TextDrawer drawer) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(getApplicationContext());
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void findshEditing() {
                        rootLayout.removeView(instaTextView);
                        collageOperationView.updateWatermarkSticker();
                        instaTextView = null;
                        toorBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void startEditing() {

                    }
                });
                toorBar.setVisibility(View.GONE);
                rootLayout.addView(instaTextView);
                instaTextView.editText(drawer);
                instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Closes the template strip and every secondary bar, removing each one and clearing its field.
     * The openers test their field for null, so clearing here is what lets each bar open again.
     * The hide animation is attached just before removeView.
     */
    private void hideAllBar() {
            if (iconListView.getVisibility() == View.VISIBLE) {
                iconListView.setVisibility(View.GONE);
            }

            if (magazineView != null) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
                magazineView.clearAnimation();
                magazineView.setAnimation(animation);
                secondaryMenu.removeView(magazineView);
                magazineView.dispose();
                magazineView = null;
            }
            if (adjustBarView !=null){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
                adjustBarView.clearAnimation();
                adjustBarView.setAnimation(animation);
                secondaryMenu.removeView(adjustBarView);
                adjustBarView = null;
            }
            if (filterView !=null){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
                filterView.clearAnimation();
                filterView.setAnimation(animation);
                secondaryMenu.removeView(filterView);
                filterView.dispose();
                filterView = null;
            }
            if (fxBarView != null){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
                fxBarView.clearAnimation();
                fxBarView.setAnimation(animation);
                secondaryMenu.removeView(fxBarView);
                fxBarView.dispose();
                fxBarView = null;
            }

            if(bgImageNewView  != null){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
                bgImageNewView.clearAnimation();
                bgImageNewView.setAnimation(animation);
                secondaryMenu.removeView(bgImageNewView);
                bgImageNewView.dispose();
                bgImageNewView = null;

            }

        if(frameBarView != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            frameBarView.clearAnimation();
            frameBarView.setAnimation(animation);
            secondaryMenu.removeView(frameBarView);
            frameBarView.dispose();
            frameBarView = null;
        }

    }

    /**
     * Switches the bottom area into single image mode. It adds a tap-to-deselect mask, closes the
     * back bar, replaces the bottom bar or an earlier single bar with a new single picture bar,
     * and opens a filter bar for the selected image. When a single bar was already up, as when
     * another image is tapped, the slide animations and hiding the stickers are skipped.
     */
    private void showSinglePicBar(){
        if(secondaryMenuMask == null){
            secondaryMenuMask = new View(this);
            // A light veil, so the place to tap shows below the selected image's bar.
            secondaryMenuMask.setBackgroundColor(0x33FFFFFF);
            secondaryMenuMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collageOperationView.cancelSelectLayout();
                    hideSinglePicBar();
                }
            });
            secondaryMenu.addView(secondaryMenuMask,new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        }

        //关闭三级菜单
        if (backSuperiorMenuBar != null){
            if(bgImageNewView != null){
                bgImageNewView.hideList();
            }
            showBackMenuBar();
        }
        //处理底部栏

        //长条菜单栏不为空的时候，不调用动画
        boolean animation = true;
        // The bottom bar is dropped here; hideSinglePicBar builds a new one.
        if(bottomBarView != null){
            toorBar.removeView(bottomBarView);
            bottomBarView = null;
        }
        if(singlePicBarView != null){
            toorBar.removeView(singlePicBarView);
            singlePicBarView = null;
            animation = false;
        }

        hideAllBar();
        singlePicBarView = new SinglePicBarView(this);
        singlePicBarView.setFlipSelected(flip);
        singlePicBarView.setMirrorSelected(mirror);
        singlePicBarView.setSinglePicListener(new SinglePicBarView.SinglePicListener() {
            @Override
            public void onClick(SinglePicBarView.SinglePicBtns singlePicBtns) {
                switch (singlePicBtns){
                    case BREAK:
                        collageOperationView.cancelSelectLayout();
                        hideSinglePicBar();
                        break;
                    case REPLACE:
                        showSelectPhotoFragment();
                        break;
                    case FILTER:
                        clickSingleFilter();
                        break;
                    case FX:
                        clickSingleFx();
                        break;
                    case FLIP:
                        collageOperationView.flipVertical();
                        flip = !flip;
                        singlePicBarView.setFlipSelected(flip);
                        break;
                    case MIRROR:
                        mirror = !mirror;
                        collageOperationView.flipHorizontal();
                        singlePicBarView.setMirrorSelected(mirror);
                        break;
                    case ROTATE:
                        collageOperationView.rotationSelectLayout();
                        break;
                    case ZOOM_IN:
                        collageOperationView.imageZoomIn();
                        break;
                    case ZOOM_OUT:
                        collageOperationView.imageZoomOut();
                        break;
                    case TOP:
                        collageOperationView.setImageMove(CollageView.ScrollDirection.TOP);
                        break;
                    case BOTTOM:
                        collageOperationView.setImageMove(CollageView.ScrollDirection.BOTTOM);
                        break;
                    case LEFT:
                        collageOperationView.setImageMove(CollageView.ScrollDirection.LEFT);
                        break;
                    case RIGHT:
                        collageOperationView.setImageMove(CollageView.ScrollDirection.RIGHT);
                        break;
                    default:
                        break;
                }
            }
        });

        if(animation) {
            Animation animation_up = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
            singlePicBarView.clearAnimation();
            singlePicBarView.setAnimation(animation_up);
        }

        toorBar.addView(singlePicBarView);

        if (filterView != null){
            secondaryMenu.removeView(filterView);
            filterView.dispose();
            filterView = null;
        }
        // This runs from the selection callback, when a layout is selected. The image layout or
        // its uri can still be null, and then no filter bar opens.
        final ImageLayout imageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
        if(imageLayout != null && imageLayout.getOriImageUri() != null){
            // A 300 px crop feeds the bar's previews and is recycled once the bar is built.
            Bitmap bitmap = SampleBitmapCrop.CropItemImage(this,imageLayout.getOriImageUri(),300);
            filterView = new FilterBarView(this, bitmap);
            if (bitmap!=null && !bitmap.isRecycled() ){
                bitmap.recycle();
            }
            filterView.setListener(new TemplateCollageActivity.OnFilterListener());
            secondaryMenu.addView(filterView);
            if(animation) {
                Animation animation_left = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
                filterView.clearAnimation();
                filterView.setAnimation(animation_left);
            }
            // The bar marks the selected image's own filter, not the whole collage's.
            filterView.selectFilter(imageLayout.getGpuFilterType());
        }
        if (animation) {
            collageOperationView.hideStickerView();
        }
    }
    /**
     * Swaps the effect bar for the selected image's filter bar. It does nothing if a filter bar is
     * already open or the image has no original uri.
     */
    private void clickSingleFilter() {

        if (fxBarView != null){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            fxBarView.clearAnimation();
            fxBarView.setAnimation(animation);
            secondaryMenu.removeView(fxBarView);
            fxBarView.dispose();
            fxBarView = null;
        }
        if (filterView == null) {
            final ImageLayout imageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if(imageLayout != null && imageLayout.getOriImageUri() != null){
                Bitmap bitmap = SampleBitmapCrop.CropItemImage(this,imageLayout.getOriImageUri(),300);
                filterView = new FilterBarView(this, bitmap);
                if (bitmap!=null && !bitmap.isRecycled() ){
                    bitmap.recycle();
                }
                filterView.setListener(new TemplateCollageActivity.OnFilterListener());
                secondaryMenu.addView(filterView);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
                filterView.clearAnimation();
                filterView.setAnimation(animation);
                filterView.selectFilter(imageLayout.getGpuFilterType());
            }
        }
    }

    /**
     * Swaps the filter bar for the effect bar, marking the image's current effect. Unlike
     * clickSingleFilter, it needs a selected image but not its uri.
     */
    private void clickSingleFx() {
        if (filterView != null){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            filterView.clearAnimation();
            filterView.setAnimation(animation);
            secondaryMenu.removeView(filterView);
            filterView.dispose();
            filterView = null;
        }
        if (fxBarView == null) {
            final ImageLayout imageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if(imageLayout != null){
                fxBarView = new FxBarView(this);
                fxBarView.setmListener(new TemplateCollageActivity.OnFxListener());
                secondaryMenu.addView(fxBarView);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
                fxBarView.clearAnimation();
                fxBarView.setAnimation(animation);
                fxBarView.selectFilter(imageLayout.getFxGpuFilterType());
            }
        }
    }


    /**
     * Leaves single image mode. It shows the template strip, removes the single picture, filter
     * and effect bars, deselects, shows the stickers again and rebuilds the bottom bar with the
     * same magazine rule as iniView. Finally it removes the mask.
     */
    private void hideSinglePicBar(){
        // The strip is always shown again, even if another bar had hidden it before selection.
        if(iconListView.getVisibility() == View.GONE){
            iconListView.setVisibility(View.VISIBLE);
        }
        if(singlePicBarView != null){
            Animation animation_up = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
            singlePicBarView.clearAnimation();
            singlePicBarView.setAnimation(animation_up);
            toorBar.removeView(singlePicBarView);
            singlePicBarView = null;
        }
        if (filterView != null){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            filterView.clearAnimation();
            filterView.setAnimation(animation);
            secondaryMenu.removeView(filterView);
            filterView.dispose();
            filterView = null;
        }
        if (fxBarView != null){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            fxBarView.clearAnimation();
            fxBarView.setAnimation(animation);
            secondaryMenu.removeView(fxBarView);
            fxBarView.dispose();
            fxBarView = null;
        }
        //取消选中并显示贴纸
        collageOperationView.cancelSelectLayout();
        collageOperationView.showStickerView();
        //显示底部栏
        bottomBarView = new BottomBarView(this);
        bottomBarView.setBottomBarListener(this);
        toorBar.addView(bottomBarView);
        if (imageNumber > urlImageNumber){
            bottomBarView.hideMagazine();
        }else {
            bottomBarView.showMagazine();
        }
        if(secondaryMenuMask != null){
            secondaryMenu.removeView(secondaryMenuMask);
            secondaryMenuMask = null;
        }
    }

    //递归调用实现
    private void recursionFx(final List<ImageLayout> list, final int position, final GPUFilterRes filterRes){
        // The chosen effect goes first in the group and the layout's filter after it, so both are
        // kept on the fresh crop.
        final GPUImageFilter filter = GPUFilterFactory.createFilterForType(
                MyCollageApplication.context, filterRes.getFilterType());
        final GPUImageFilterGroup nowFilterGroup = new GPUImageFilterGroup();
        if (null != filter) {
            nowFilterGroup.addFilter(filter);
        }
        if(null == list || position >= list.size()){
            dismissProcessDialog();
        }else{
            final ImageLayout layout = list.get(position);
            if(null == layout){
                return;
            }
            final GPUImageFilter adjustGpu = GPUFilterFactory.createFilterForType(
                    MyCollageApplication.context,layout.getGpuFilterType());
            if (null != adjustGpu) {
                nowFilterGroup.addFilter(adjustGpu);
            }
            int imageSize = layout.getImageSize();
            CropHelper.crop(this, layout.getOriImageUri(), imageSize,
                    new CropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            GPUFilter.asyncFilterForFilter(bitmap, nowFilterGroup, new OnPostFilteredListener() {
                                @Override
                                public void postFiltered(Bitmap bm) {

                                    if(bm !=null){
                                        // The layout is detached from its bitmap before recycling
                                        // it, so it never holds a recycled bitmap.
                                        Bitmap tmpBitmap = layout.getmBitmap();
                                        layout.setImageBitmap(null);
                                        if (tmpBitmap != null) {
                                            if (!tmpBitmap.isRecycled()) {
                                                tmpBitmap.recycle();
                                            }
                                            tmpBitmap = null;
                                        }
                                        // A mutable ARGB_8888 copy is kept per layout, in layout
                                        // order while no layout was skipped, so a later strength
                                        // change can filter on top of the effect. A copy is needed
                                        // because the displayed bitmap is recycled by the next
                                        // pass on this layout.
                                        if (addFxBitmap.size() == position) {
                                            addFxBitmap.add(bm.copy(Bitmap.Config.ARGB_8888,true));
                                        }
                                        layout.setImageBitmap(bm, layout.getDisplayMatrix(),
                                                1f, 4f);
                                        layout.setFxGpuFilterType(filterRes.getFilterType());
                                    }
                                    //递归调用 ,保持后一个引用这一个
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each step starts only after the previous result is
                                            // set, so one crop and filter run at a time, and the
                                            // delay returns control to the message loop between
                                            // images. A null result still moves on to the next
                                            // index.
                                            recursionFx(list,position + 1, filterRes);
                                        }
                                    }, 4);

                                }
                            });
                        }
                    });
        }
    }

    //递归调用实现
    private void recursionFilter(final List<ImageLayout> list, final int position, final GPUFilterRes filterRes){
        final GPUImageFilter filter = GPUFilterFactory.createFilterForType(
                MyCollageApplication.context, filterRes.getFilterType());
        final GPUImageFilterGroup nowFilterGroup = new GPUImageFilterGroup();
        if (null != filter) {
            nowFilterGroup.addFilter(filter);
        }
        if(null == list || position >= list.size()){
            dismissProcessDialog();
        }else{
            final ImageLayout layout = list.get(position);
            if(null == layout){
                return;
            }
            final GPUImageFilter adjustGpu = GPUFilterFactory.createFilterForType(
                    MyCollageApplication.context,layout.getFxGpuFilterType());
            if (null != adjustGpu) {
                nowFilterGroup.addFilter(adjustGpu);
            }
            int imageSize = layout.getImageSize();
            CropHelper.crop(this, layout.getOriImageUri(), imageSize,
                    new CropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            GPUFilter.asyncFilterForFilter(bitmap, nowFilterGroup, new OnPostFilteredListener() {
                                @Override
                                public void postFiltered(Bitmap bm) {



                                    Bitmap tmpBitmap = layout.getmBitmap();
                                    layout.setImageBitmap(null);
                                    if (tmpBitmap != null) {
                                        if (!tmpBitmap.isRecycled()) {
                                            tmpBitmap.recycle();
                                        }
                                        tmpBitmap = null;
                                    }
                                    layout.setImageBitmap(bm, layout.getDisplayMatrix(),
                                            1f, 4f);
                                    layout.setGpuFilterType(filterRes.getFilterType());

                                    //递归调用 ,保持后一个引用这一个
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recursionFilter(list,position + 1, filterRes);
                                        }
                                    }, 4);


                                }
                            });
                        }
                    });
        }
    }

    //滤镜强度调节栏
    private void addAdjustLayout() {
        if(adjustFilterLayout == null){
            adjustFilterLayout = new AdjustFilterLayout(this);
            adjustFilterLayout.setVisibility(View.INVISIBLE);
            bottom.addView(adjustFilterLayout);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustFilterLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, adjustFilterLayout.getHeight(),
                            Animation.ABSOLUTE, 0
                    );
                    animation.setDuration(300);
                    adjustFilterLayout.startAnimation(animation);
                }
            }, 10);

            adjustFilterLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is only stored while dragging; the slow re-filter runs once when
                    // the finger lifts.
                    filterProgress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    adjustAllFilter(filterProgress,allFlag);
                }
            });

            adjustFilterLayout.btnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFxBitmap.clear();
                    removeAdjustLayout();
                }
            });
        }
    }

    /**
     * Slides the bar down by its height over 300 ms and removes it once the slide ends. The field
     * stays set until the removal runs.
     */
    private void removeAdjustLayout() {
        if (adjustFilterLayout != null) {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, adjustFilterLayout.getHeight()
            );
            animation.setDuration(300);
            adjustFilterLayout.startAnimation(animation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottom.removeView(adjustFilterLayout);
                    adjustFilterLayout = null;
                }
            }, 300);
        }

    }
    //调节全局的滤镜
    private void adjustAllFilter(int progress, boolean flag){
        showProcessDialog();
        adjustAllFilter(progress, collageOperationView.getPuzzle().getImageLayouts(), 0, flag,gpuFilterRes.getFilterType());
    }

    /**
     * Rebuilds the filter type and sets every member's mix to progress percent. With flag set, it
     * walks all layouts like recursionFilter: while addFxBitmap is empty it filters fresh crops;
     * otherwise it filters the stored copy at each index and stops at the end of the copies.
     * Without flag, it filters only the selected image and dismisses the dialog. The cast requires
     * the factory to return a GPUImageFilterGroup for this type.
     */
    private void adjustAllFilter(final int progress, final List<ImageLayout> list, final int position, final boolean flag, final GPUFilterType filterRes){
        GPUImageFilter adjustFilter = GPUFilterFactory.createFilterForType(this, filterRes);
        GPUImageFilterGroup gpuImageFilterGroup = (GPUImageFilterGroup) adjustFilter;
        final GPUImageFilterGroup group = new GPUImageFilterGroup();
        for (GPUImageFilter f : gpuImageFilterGroup.getFilters()){
            // range maps 0..100 onto 0.0..1.0. Example: progress 40 gives a mix of 0.4.
            f.setMix(range(progress, 0.0f, 1.0f));
            group.addFilter(f);
        }
        if (flag){
            if(null == list || position >= list.size()){
                dismissProcessDialog();
            }else{
                final ImageLayout layout = list.get(position);
                if(null == layout){
                    return;
                }
                int imageSize = layout.getImageSize();
                CropHelper.crop(this, layout.getOriImageUri(), imageSize,
                        new CropCallback() {
                            @Override
                            public void onBitmapCropFinish(Bitmap bitmap) {
                                // With no stored copies, the pass filters fresh crops from the
                                // original uris.
                                if (addFxBitmap.size()<1){
                                    GPUFilter.asyncFilterForFilter(bitmap, group, new OnPostFilteredListener() {
                                        @Override
                                        public void postFiltered(Bitmap bm) {
                                            Bitmap tmpBitmap = layout.getmBitmap();
                                            layout.setImageBitmap(null);
                                            if (tmpBitmap != null) {
                                                if (!tmpBitmap.isRecycled()) {
                                                    tmpBitmap.recycle();
                                                }
                                                tmpBitmap = null;
                                            }
                                            layout.setImageBitmap(bm, layout.getDisplayMatrix(),
                                                    1f, 4f);
                                            //递归调用 ,保持后一个引用这一个
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adjustAllFilter(progress, list, position + 1, flag,  filterRes);
                                                }
                                            }, 4);

                                        }
                                    });
                                }else {
                                    // Example: with 3 copies and 4 layouts, layouts 0 to 2 are
                                    // filtered again and index 3 ends the pass.
                                    if (position<addFxBitmap.size()){
                                        GPUFilter.asyncFilterForFilter(addFxBitmap.get(position), group, new OnPostFilteredListener() {
                                            @Override
                                            public void postFiltered(Bitmap bm) {
                                                Bitmap tmpBitmap = layout.getmBitmap();
                                                layout.setImageBitmap(null);
                                                if (tmpBitmap != null) {
                                                    if (!tmpBitmap.isRecycled()) {
                                                        tmpBitmap.recycle();
                                                    }
                                                    tmpBitmap = null;
                                                }
                                                layout.setImageBitmap(bm, layout.getDisplayMatrix(),
                                                        1f, 4f);
                                                //递归调用 ,保持后一个引用这一个
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adjustAllFilter(progress, list, position + 1, flag,  filterRes);
                                                    }
                                                }, 4);

                                            }
                                        });
                                    } else {
                                        dismissProcessDialog();
                                    }

                                }

                            }
                        });
            }
        }else {
            final ImageLayout layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if (null == layout){
                return;
            }
            int imageSize = layout.getImageSize();
            CropHelper.crop(this, layout.getOriImageUri(), imageSize,
                    new CropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            GPUFilter.asyncFilterForFilter(bitmap, group, new OnPostFilteredListener() {
                                @Override
                                public void postFiltered(Bitmap bm) {
                                    Bitmap tmpBitmap = layout.getmBitmap();
                                    layout.setImageBitmap(null);
                                    if (tmpBitmap != null) {
                                        if (!tmpBitmap.isRecycled()) {
                                            tmpBitmap.recycle();
                                        }
                                        tmpBitmap = null;
                                    }
                                    layout.setImageBitmap(bm, layout.getDisplayMatrix(),
                                            1f, 4f);
                                    dismissProcessDialog();
                                }
                            });
                        }
                    });

        }



    }
    /**
     * Linear map of a percentage into [start, end]. Example: 25 with 0 and 1 gives 0.25. Values
     * outside 0..100 land outside the range.
     */
    protected float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 100.0f + start;
    }
    /**
     * Whole collage filter picks. Index 0 closes the strength bar. A new index, or index 0 every
     * time, filters all layouts again and remembers the type. Tapping the current non-zero index
     * again opens the strength bar. gpuFilterRes is set before the comparison, so the strength bar
     * uses this pick.
     */
    protected class OnFilterAllListener implements FilterBarView.OnFilterBarViewListener{
        @Override
        public void resourceFilterChanged(WBRes resource, String name, int position , int selectedPosition) {
            if (selectedPosition == 0){
                if(adjustFilterLayout != null){
                    removeAdjustLayout();
                }
            }
            gpuFilterRes = (GPUFilterRes) resource;
            int pos = allFilterPos;
            allFilterPos = selectedPosition;
            // Example: with 2 selected, tapping 2 opens the strength bar, and tapping 3 filters
            // every image again.
            if (allFilterPos == 0 || allFilterPos != pos){
                List<ImageLayout> list = collageOperationView.getPuzzle().getImageLayouts();
                if (null != list&&null!= resource) {
                    showProcessDialog();
                    recursionFilter(list,0,(GPUFilterRes)resource);
                }

                if(resource instanceof GPUFilterRes){
                    allSeletType = ((GPUFilterRes)resource).getFilterType();
                }
            }else {
                if (adjustFilterLayout == null){
                    addAdjustLayout();
                }
            }
        }

        @Override
        public void onFilterBarDisappear() {

        }


    }

    //抽屉Fx
    protected class OnFxAllListener implements FxBarView.OnFilterBarViewListener{
        /**
         * Whole collage effect picks. The stored copies are dropped first, so recursionFx refills
         * addFxBitmap from index 0. Only a change of index runs the pass, and this bar never opens
         * the strength bar.
         */
        @Override
        public void resourceFilterChanged(WBRes resource, String name, int position , int selectedPosition) {
            if (addFxBitmap.size()>0)addFxBitmap.clear();
            if (selectedPosition == 0){
                if(adjustFilterLayout != null){
                    removeAdjustLayout();
                }
            }
            int pos = fxAllFilterPos;
            fxAllFilterPos = selectedPosition;
            if (fxAllFilterPos != pos){
                List<ImageLayout> list = collageOperationView.getPuzzle().getImageLayouts();
                if (null != list&&null!= resource) {
                    showProcessDialog();
                    recursionFx(list,0,(GPUFilterRes) resource);
                }

                if(resource instanceof GPUFilterRes){
                    fxAllSeletType = ((GPUFilterRes)resource).getFilterType();
                }
            }
        }

        @Override
        public void onFilterBarDisappear() {

        }

    }

    protected class OnFilterListener implements FilterBarView.OnFilterBarViewListener {

        /**
         * Single image filter picks. They follow the whole collage rule, but only the selected
         * image gets a fresh crop filtered with the chosen filter followed by that image's effect.
         */
        @Override
        public void resourceFilterChanged(WBRes resource, String name, int position , int selectedPosition) {
            if (selectedPosition == 0){
                if(adjustFilterLayout != null){
                    removeAdjustLayout();
                }
            }
            gpuFilterRes = (GPUFilterRes) resource;
            int pos = filterPos;
            filterPos = selectedPosition;
            // Example: with 4 selected, tapping 4 opens the strength bar and tapping 1 filters
            // again; index 0 always filters.
            if (filterPos == 0 || filterPos != pos){
                showProcessDialog();
                ImageLayout layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
                if(null == layout){
                    return;
                }
                int imageSize = layout.getImageSize();
                final GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                GPUImageFilter filter = GPUFilterFactory.createFilterForType(TemplateCollageActivity.this,((GPUFilterRes)resource).getFilterType());
                if (null != filter) {
                    filterGroup.addFilter(filter);
                }
                GPUImageFilter adjustGpu = GPUFilterFactory.createFilterForType(MyCollageApplication.context,
                        layout.getFxGpuFilterType());
                if (null != adjustGpu) {
                    filterGroup.addFilter(adjustGpu);
                }

                CropHelper.crop(TemplateCollageActivity.this, layout.getOriImageUri(), imageSize, new CropCallback() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        GPUFilter.asyncFilterForFilter(bitmap, filterGroup, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap bitmap) {
                                Bitmap tmpBitmap = layout.getmBitmap();
                                layout.setImageBitmap(null);
                                if (tmpBitmap != null) {
                                    if (!tmpBitmap.isRecycled()) {
                                        tmpBitmap.recycle();
                                    }
                                    tmpBitmap = null;
                                }
                                layout.setImageBitmap(bitmap, layout.getDisplayMatrix(),
                                        1f, 4f);
                                // The filter type is recorded so the bar and later effect passes
                                // know it.
                                layout.setGpuFilterType(((GPUFilterRes)resource).getFilterType());
                                dismissProcessDialog();
                            }
                        });
                    }
                });
            }else {
                if (adjustFilterLayout == null){
                    addAdjustLayout();
                }
            }


        }

        @Override
        public void onFilterBarDisappear() {

        }
    }

    protected class OnFxListener implements FxBarView.OnFilterBarViewListener{
        /**
         * Single image effect picks run every time, whatever the previous index. The image's own
         * filter goes first and the effect after it, on a fresh crop. The result replaces the
         * image and its stored copy.
         */
        @Override
        public void resourceFilterChanged(WBRes resource, String name, int position , int selectedPosition) {
            if (selectedPosition == 0){
                if(adjustFilterLayout != null){
                    removeAdjustLayout();
                }
            }
            int pos = fxFilterPos;
            fxFilterPos = selectedPosition;
            GPUFilterRes fxFilterRes = (GPUFilterRes)resource;
            showProcessDialog();
            ImageLayout layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if(null == layout){
                return;
            }
            int imageSize = layout.getImageSize();
            final GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            GPUImageFilter filter = GPUFilterFactory.createFilterForType(TemplateCollageActivity.this,((GPUFilterRes)resource).getFilterType());
            GPUImageFilter adjustGpu = GPUFilterFactory.createFilterForType(MyCollageApplication.context,
                    layout.getGpuFilterType());
            if (null != adjustGpu) {
                filterGroup.addFilter(adjustGpu);
            }
            if (null != filter) {
                filterGroup.addFilter(filter);
            }
            CropHelper.crop(TemplateCollageActivity.this, layout.getOriImageUri(), imageSize, new CropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    GPUFilter.asyncFilterForFilter(bitmap, filterGroup, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            if (bitmap != null) {
                                Bitmap tmpBitmap = layout.getmBitmap();
                                layout.setImageBitmap(null);
                                if (tmpBitmap != null) {
                                    if (!tmpBitmap.isRecycled()) {
                                        tmpBitmap.recycle();
                                    }
                                    tmpBitmap = null;
                                }
                                // addFxBitmap keeps a copy of this image's result at the image's
                                // own layout index, when the stored list reaches that index.
                                int index = collageOperationView.getPuzzle().getImageLayouts().indexOf(layout);
                                // Example: with copies for layouts 0 to 2, layout 1 replaces its
                                // copy, layout 3 appends one, and layout 5 stores none.
                                if (index >= 0 && index < addFxBitmap.size()) {
                                    addFxBitmap.set(index, bitmap.copy(Bitmap.Config.ARGB_8888, true));
                                } else if (index == addFxBitmap.size()) {
                                    addFxBitmap.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                                }
                                layout.setImageBitmap(bitmap, layout.getDisplayMatrix(),
                                        1f, 4f);
                                layout.setFxGpuFilterType(fxFilterRes.getFilterType());
                            }
                            dismissProcessDialog();

                        }
                    });
                }
            });


        }

        @Override
        public void onFilterBarDisappear() {

        }
    }


    /**
     * Asks before leaving. OK sets RESULT_CANCELED and finishes; Cancel only closes the dialog.
     * The title and buttons are set after show().
     */
    protected void dialogCancel() {
        ExitDialog dialog = new ExitDialog(this);
        dialog.show();
        dialog.setExitTitle(R.string.dialog_message, MyCollageApplication.TextFont);
        dialog.setBtnOkListener(R.string.dialog_ok, MyCollageApplication.TextFont, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
                dialog.dismiss();
            }
        });
        dialog.setBtnCancelListener(R.string.dialog_cancel, MyCollageApplication.TextFont, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }



    //New联网加载广告
    private NativeBannerAd nativeAdFacebook;
    //展示facebook广告
    public void inflateAd(NativeBannerAd nativeBannerAd) {


        // Unregister last ad
        nativeBannerAd.unregisterView();

        // The ad is unregistered from any earlier view and the container is emptied before
        // inflating, so the new ad view is the only one in it.
        nativeView.removeAllViews();
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        View adView = inflater.inflate(R.layout.facebook_banner, nativeView, false);
        nativeView.addView(adView);
        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        // The AdChoices icon is inserted at index 0 of its container, ahead of any other child.
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);

        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.native_ad_call_to_action);


        //绑定
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action, so the layout does
        // not shift.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());


        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only these four views take clicks; the inflated ad view is passed as the root.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdSocialContext);
        clickableViews.add(nativeAdCallToAction);


        // Register the clickable views to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    /**
     * 加载Admob的普通广告
     */
    protected void loadAdmobNormalAd() {
        // Falls back to an AdMob banner in the same container. It is skipped without a network or
        // when SysInfoUtil reports that web views may not open. Any loader failure is caught and
        // printed.
        if (NetworkUtils.isNetworkAvailable(MyCollageApplication.context)) {



            if (SysInfoUtil.isWebViewMayNotOpen(this)) {
                return;
            }

            try {
                nativeView = (FrameLayout) findViewById(R.id.admob_ad);
                nativeView.setVisibility(View.VISIBLE);
                // The cast requires the default loader to be an AdmobAdLoder.
                AdmobAdLoder admobAdLoder = (AdmobAdLoder) AdLoaderFactory
                        .getDefaultAdLoader();


                admobAdLoder.loadAdView(this, nativeView,
                        SysConfig.admob_collage_id);
                admobAdLoder.getAdView().setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //加载
    private void loadNativeChart(){

        // Requests a native banner for the collage screen. On load it is inflated into nativeView;
        // on error the AdMob banner is tried instead. Exceptions thrown by loadAd are swallowed.
        nativeAdFacebook = new NativeBannerAd(this, SysConfig.facebook_nativie_banner_collage_id);
        nativeAdFacebook.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                loadAdmobNormalAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                inflateAd((NativeBannerAd)ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        try {
            nativeAdFacebook.loadAd();
        } catch (Exception e) {
            // 忽略加载异常
        }


    }


    /**
     * Marks key as seen by storing "1" under it in the "menu" settings group.
     */
    private void addFirst(String key) {
        SettingsStore.putString(this, "menu", key, "1");
    }

    /**
     * Returns true the first time a key is checked and records it, so every later call returns
     * false. The check and the mark happen in the same call, so checking once uses up the first
     * time.
     */
    private boolean isFirst(String key) {
        String firsts = SettingsStore.getString(this, "menu", key);
        if ("1".equals(firsts)) {
            return false;
        }
        addFirst(key);
        return true;//第一次点击
    }

}
