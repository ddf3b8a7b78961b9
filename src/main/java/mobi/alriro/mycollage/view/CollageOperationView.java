/*
 * Hosts a collage editor that stacks a background image, a shadow view, the collage of image
 * cells, a mask image, a sticker canvas and a frame, and flattens them into one export bitmap in
 * getResultBitmap. setPuzzle must run before setImages, which sizes each cell, maps the given URIs
 * onto cells and decodes them one after another through recursionLayoutImage. The background,
 * padding, rounding and shadow setters keep the shadow view and collage view in step. The sticker
 * canvas reports touches back through the MoveStickerListener callbacks, which track the selected
 * image or text sticker, and onDestroy recycles the bitmaps this view holds.
 */
package mobi.alriro.mycollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bitmap.BitmapCropper;
import app.bitmap.BitmapDecoder;
import app.bitmap.BitmapUtils;
import app.bitmap.CropCallback;

import app.collage.puzzle.PuzzleState;
import app.blur.StackBlur;

import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.collage.ScreenScaler;
import mobi.alriro.lib.collage.SelectedLayout;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.MoveStickerListener;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.manager.ColorBgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.resource.res.FrameImageRes;
import mobi.alriro.mycollage.widget.ImageSticker;

/**
 * 拼图操作View
 * <p>
 * <p>
 * 将所有的操作都放到这个类中
 */
public class CollageOperationView extends FrameLayout implements MoveStickerListener {

    private static final String collage_bg_cache = "foto_collage_blur_cache";
    private ImageView bgImageView;
    private ImageView maskImageView;
    private FrameImageView frameImageView;
    private FrameLayout fl_frame_view;
    /**
     * Bitmap currently shown by bgImageView; every path that replaces it recycles the old one
     * first, so no other owner should keep using a bitmap after handing it over.
     */
    private Bitmap bgBitmap;
    /**
     * Resource reported by getBackgroundRes; iniView seeds it with entry 0 of BgImageManager, and
     * it changes only through the resource and colour setBackground overloads.
     */
    private BgImageRes bgImageRes;
    private CollageView collageView;
    private ShadowBackgroundView shadowView;
    /**
     * One-shot flag: true until the first onSizeChanged has sized this view from ScreenScaler, and
     * setPuzzle resizes the view only once it is false.
     */
    private boolean isCreate = true;
    /**
     * While true, the end of recursionLayoutImage applies a default padding of 3 once and then
     * clears the flag.
     */
    private boolean isCreatePadding = true;
    private CollageLoadingListener collageLoadingListener;
    private CollageImageLoadingListener collageImageLoadingListener;
    private Handler handler = new Handler();
    private ArrayList<Uri> uriList;
    /**
     * Recomputed on every size change: maxHeight from the screen height, maxWidth from the scaled
     * width on the first change only; changeScale11 and changeScale45 size the canvas from them.
     */
    private int maxHeight, maxWidth;
    private GPUFilterType nowBgFilterType = GPUFilterType.NOFILTER;
    /**
     * 是否有阴影效果
     */
    private boolean isShadow = false;
    /**
     * Unscaled padding; every use passes it through ScreenScaler.scaleDp before turning it into
     * pixels.
     */
    private float relativelyPadding;
    private float relativelyRound;
    /**
     * 是否在高质量加载下
     */
    private boolean ishighLayoutSize = true;
    /**
     * Must be set through setPuzzle before setImages, which dereferences it without a null check.
     */
    private PuzzleState puzzle;
    public boolean isUseCollagePadding = true;
    /**
     * Same object as puzzle.getLayoutOptions(), cached by setPuzzle; drives the mask image and the
     * cached blur background.
     */
    private LayoutOptions puzzleExtras;

    private RelativeLayout selectLayoutCan;

    /**
     * Unlike bgImageRes, this is cleared to null when the initial padding is applied and in
     * onDestroy.
     */
    private BgImageRes curBgImageRes;

    private StickerCanvasView surfaceView;


    // 前贴纸中数字贴纸的已有数量
    private int NumberSize = 0;

    /**
     * Count of number stickers: addSticker increments it for isNum stickers and editButtonClicked
     * decrements it when one is deleted.
     */
    private boolean isMagazineShow = true;
    private ImageSticker seletedSticker;
    private EditTextStickerInterface textStickerInterface;
    private SmallTextSticker textSticker;
    /**
     * When true, deselecting or deleting a sticker posts setTouchResult(false) to the sticker
     * canvas; setEnableNoSelectStickerTouch also sets the canvas to the inverse of this value.
     */
    private boolean isEnableNoSelectStickerTouch = true;

    public CollageOperationView(Context context) {
        super(context);
        iniView();
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Clears the frame only when one is set, so the invalidate is skipped when there is nothing to
     * remove.
     */
    private void clearFrameRes() {
        if (frameImageView.getFrameImageRes() != null) {
            frameImageView.setFrameImageRes(null);
            frameImageView.invalidate();
        }
    }

    /**
     * Makes the mask view visible and hands it to BitmapUtils.recycleImageBitmap without loading a
     * new bitmap, unlike setMaskImage.
     */
    private void hideMaskImage() {
        if (maskImageView.getVisibility() != View.VISIBLE) {
            maskImageView.setVisibility(View.VISIBLE);
        }
        BitmapUtils.recycleImageBitmap(maskImageView);
    }

    /**
     * Inflates the layout, binds the child views, starts sticker rendering with this view as its
     * callback, and selects background resource 0 as the default.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_collage_operation, this, true);
        collageView = (CollageView) findViewById(R.id.collage_view);
        bgImageView = (ImageView) findViewById(R.id.bg_image);
        maskImageView = (ImageView) findViewById(R.id.mask_image);
        shadowView = (ShadowBackgroundView) findViewById(R.id.shadow_view);
        frameImageView = (FrameImageView) findViewById(R.id.frame_view);
        fl_frame_view = (FrameLayout) findViewById(R.id.fl_frame_view);
        selectLayoutCan = (RelativeLayout) findViewById(R.id.select_layout_can);
        surfaceView = (StickerCanvasView) findViewById(R.id.surface_view);
        surfaceView.startRender();
        surfaceView.setStickerCallBack(this);
        surfaceView.setVisibility(View.VISIBLE);
        bgImageRes = (BgImageRes) BgImageManager.getInstance(getContext()).getRes(0);
        // The shadow is drawn by a separate view, so it is repainted on every collage move to
        // follow the cells.
        collageView.setOnMoveListener(new CollageView.OnMoveListener() {
            @Override
            public void onMove() {
                shadowView.invalidate();
            }
        });
    }

    /**
     * Detaches the bitmap from the ImageView before recycling it, because Android throws when
     * drawing a recycled bitmap.
     */
    private void recycleBackground() {
        bgImageView.setImageBitmap(null);
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    /**
     * 设置遮罩
     */
    private void setMaskImage(String s) {
        // Loads the named asset into the mask view, downsampling by memory class: full size on
        // large-memory devices, by 2 on middle and by 4 on low. If none of the three flags is set,
        // mb stays null and the mask view is left empty.
        if (maskImageView.getVisibility() != View.VISIBLE) {
            maskImageView.setVisibility(View.VISIBLE);
        }
        BitmapUtils.recycleImageBitmap(maskImageView);
        Bitmap mb = null;
        if (MyCollageApplication.islargeMemoryDevice) {
            mb = BitmapUtils.loadAssetBitmap(getResources(), s);
        } else if (MyCollageApplication.isMiddleMemoryDevice) {
            mb = BitmapUtils.loadSampledAssetBitmap(getResources(), s, 2);
        } else if (MyCollageApplication.isLowMemoryDevice) {
            mb = BitmapUtils.loadSampledAssetBitmap(getResources(), s, 4);
        }
        maskImageView.setImageBitmap(mb);
    }

    /**
     * Transparent border in pixels added around each sticker bitmap in addSticker.
     */
    private int margin = 5;

    /**
     * 添加贴纸
     */
    public void addSticker(Bitmap bm, float x, float y, boolean isNum) {
        // Adds an image sticker centred near (x, y) and selects it. The caller's bitmap is copied
        // into a larger one and then recycled here, so the caller must not use bm afterwards. Any
        // exception is only printed, leaving the sticker list as it was at the failure point.
        try {
            List<StickerRenderable> stickers = surfaceView.getStickers();
            // 将之前选中的贴纸置为未选中的状态
            for (StickerRenderable stickerRenderable : stickers) {
                Sticker sticker1 = stickerRenderable.getSticker();
                if (sticker1 instanceof ImageSticker) {
                    ((ImageSticker) sticker1).setIsSelect(false);
                }
            }

            // Only one image sticker is selected at a time: every other one has just been marked
            // unselected.
            final ImageSticker sticker = new ImageSticker(getWidth());
            sticker.setNumber(isNum);
            sticker.setIsSelect(true);
            // The copy is margin pixels larger on each side: a 100x80 bitmap becomes 110x90 with
            // the image drawn at (5, 5).
            Bitmap scaledBitmap = Bitmap.createBitmap(bm.getWidth() + margin * 2,
                    bm.getHeight() + margin * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            canvas.drawBitmap(bm, margin, margin, null);
            sticker.setBitmap(scaledBitmap);
            float scale;
            // The sticker height is scaled to a third of this view's height on small screens and a
            // fifth otherwise. With a 900 px view on a normal screen and a 110 px sticker, scale
            // is 900 / 5 / 110 ≈ 1.64.
            if (SysConfig.isMinScreen()) {
                scale = getHeight() / 3f / sticker.getHeight();
            } else {
                scale = getHeight() / 5f / sticker.getHeight();
            }
            Matrix scaleMatrix = new Matrix();
            Matrix translateMatrix = new Matrix();
            Matrix rotateMatrix = new Matrix();
            scaleMatrix.postScale(scale, scale);
            // Offsets use the original bitmap's half-size with integer division, so they must be
            // read before bm is recycled below.
            translateMatrix.postTranslate(x - bm.getWidth() / 2, y - bm.getHeight() / 2);
            if (!bm.isRecycled()) {
                bm.recycle();
            }
            seletedSticker = sticker;
            surfaceView.addSticker(sticker, rotateMatrix, translateMatrix, scaleMatrix);
            if (isNum) {
                NumberSize++;
            }
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.onShow();
            // Focus, selection and touch state are set on the next pass of the message loop, after
            // the sticker has been added and shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消选中当前的编辑窗口
     */
    public void cancelSelectLayout() {
        collageView.cancelSelectLayout();
    }

    /**
     * 调整画布
     */
    public void changeScale11() {
        // Sets both the background view and this view to a maxWidth square; maxWidth comes from
        // onSizeChanged, so this is only meaningful after the first layout.
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        bgLp.width = maxWidth;
        bgLp.height = maxWidth;

        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.width = maxWidth;
        lp.height = maxWidth;
        requestLayout();
    }

    /**
     * Sizes to a 4:5 portrait box of full maxHeight height: a maxHeight of 1000 gives a width of
     * 800.
     */
    public void changeScale45() {
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        bgLp.width = (int) ((float) maxHeight * 4f / 5f);
        bgLp.height = maxHeight;

        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.width = (int) ((float) maxHeight * 4f / 5f);
        lp.height = maxHeight;
        requestLayout();
    }


    /**
     * 更改拼图的形状，只对不规则的拼图有效
     */
    public void changeShapeSelectLayout() {
        collageView.changeShapeLayout();
        shadowView.invalidate();
    }

    /**
     * Deletes the sticker currently picked for removal. An image sticker's bitmap is recycled
     * before removal and the number count drops for number stickers; a text sticker releases its
     * image, as does the stored textSticker if it is a different one. Any other sticker type is
     * left in place.
     */
    @Override
    public void editButtonClicked() {
        Sticker sticker = surfaceView.getCurRemoveSticker();
        // 对贴纸与文字贴纸的删除方式不同
        if (sticker instanceof ImageSticker) {
            ImageSticker imageSticker = (ImageSticker) sticker;
            // 对数字计数减一
            if (imageSticker.isNumber()) {
                NumberSize--;
            }
            seletedSticker = imageSticker;
            Bitmap bm = imageSticker.getBitmap();
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
            // seletedSticker points at the sticker only during removal and is null afterwards.
            surfaceView.removeCurSelectedSticker();
            seletedSticker = null;
            List<StickerRenderable> stickers = surfaceView.getStickers();
            // 将之前选中的贴纸置为未选中的状态
            for (StickerRenderable stickerRenderable : stickers) {
                Sticker sticker1 = stickerRenderable.getSticker();
                if (sticker1 instanceof ImageSticker) {
                    ((ImageSticker) sticker1).setIsSelect(false);
                }
            }
        } else if (sticker instanceof SmallTextSticker) {
            if (sticker != null) {
                ((SmallTextSticker) sticker).releaseImage();
            }
            // Releases the stored text sticker too when it differs, then forgets it, so
            // onDoubleClicked and updateWatermarkSticker do nothing until another text sticker is
            // selected.
            if (textSticker != null && textSticker != sticker) {
                textSticker.releaseImage();
            }
            textSticker = null;
            surfaceView.removeCurSelectedSticker();
        }
        if (isEnableNoSelectStickerTouch) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setTouchResult(false);
                    invalidate();
                }
            });
        }
    }

    /**
     * 左右翻转选中的拼图
     */
    public void flipHorizontal() {
        collageView.flipHorizontal();
    }

    /**
     * 上下翻转选中的拼图
     */
    public void flipVertical() {
        collageView.flipVertical();
    }

    /**
     * 获取背景bitmap
     *
     * @return Bitmap
     */
    public Bitmap getBackgroundBitmap() {
        return this.bgBitmap;
    }

    /**
     * 获取背景资源
     *
     * @return BgImageRes
     */
    public BgImageRes getBackgroundRes() {
        return bgImageRes;
    }

    /**
     * 获取当前相框资源
     */
    public FrameImageRes getFrameImageViewRes() {
        return frameImageView.getFrameImageRes();
    }

    /**
     * 获取拼图的圆角
     */
    public float getLayoutRound() {
        return relativelyRound;
    }

    /**
     * 获取内边距
     */
    public float getPaddingLayout() {
        return relativelyPadding;
    }

    public PuzzleState getPuzzle() {
        return puzzle;
    }

    /**
     * 获取缩放后的bitmap
     */
    public Bitmap getResultBitmap() {
        int resultBitmapW = SysConfig.EXPORT_SIZE;
        // Height-to-width ratio of the on-screen background: a 1080x1350 view gives 1.25, so an
        // export width of 1200 gets a height of 1500.
        final float scale = (float) bgImageView.getHeight() / (float) bgImageView.getWidth();
        int resultBitmapH = (int) (resultBitmapW * scale);
        Bitmap resultBitmap = null;
        // On OutOfMemoryError the width halves to W/2 in ARGB_8888, then to W/4 in ARGB_4444, and
        // finally a 10 px wide ARGB_4444 bitmap is tried; each step keeps the aspect ratio.
        try {
            resultBitmap = Bitmap.createBitmap(resultBitmapW, resultBitmapH, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                resultBitmapW /= 2;
                resultBitmap = Bitmap.createBitmap(resultBitmapW, (int) (resultBitmapW * scale), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                try {
                    resultBitmapW /= 2;
                    resultBitmap = Bitmap.createBitmap(resultBitmapW, (int) (resultBitmapW * scale), Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    resultBitmap = Bitmap.createBitmap(10, (int) (10 * scale), Bitmap.Config.ARGB_4444);
                }
            }
        }
        if (resultBitmap == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
        }
        // Recomputed because resultBitmapW may have been halved by the fallbacks above; the
        // shadow, collage and stickers below are drawn at this size.
        resultBitmapH = (int) (resultBitmapW * scale);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        // 白色区域的填充
        canvas.drawColor(Color.WHITE);
        // 统计
        Map<String, String> valuesMap = new HashMap<>();
        // 背景
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            valuesMap.put("background", bgImageRes.getName());
            // A null source rectangle draws the whole background bitmap, stretched over the full
            // export area.
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
        }
        // The collage shrinks to leave the scaled padding on each side. A 600 px width with 9 px
        // of scaled padding gives 582/600 = 0.97.
        float scaledPadding = ScreenScaler.getInstance().scaleDp(relativelyPadding);
        float sx = (bgImageView.getWidth() - scaledPadding * 2) / (bgImageView.getWidth());
        float sy = (bgImageView.getHeight() - scaledPadding * 2) / (bgImageView.getHeight());
        // 阴影效果
        if (shadowView.getVisibility() == View.VISIBLE) {
            // The shadow is drawn in software, so hardware rendering is switched off before
            // drawing it into the bitmap canvas.
            shadowView.disableHardwareRendering(shadowView);
            shadowView.drawInBitmap(canvas, sx, sy, relativelyPadding,
                    resultBitmapW, resultBitmapH, collageView.getWidth(), collageView.getHeight());
            valuesMap.put("isShadow", "YES");
        } else {
            valuesMap.put("isShadow", "NO");
        }
        canvas.save();
        // 缩放
        canvas.scale(sx, sy, resultBitmap.getWidth() / 2f, resultBitmap.getHeight() / 2f);
        collageView.getResultBitmap(canvas, resultBitmapW, resultBitmapH);
        canvas.restore();
        // 遮罩
        Drawable drawable = maskImageView.getDrawable();
        // Only a BitmapDrawable mask is drawn, stretched over the whole export canvas.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            if (bm != null && !bm.isRecycled()) {
                Rect rect2 = new Rect();
                rect2.left = 0;
                rect2.top = 0;
                rect2.right = bm.getWidth();
                rect2.bottom = bm.getHeight();
                canvas.drawBitmap(bm, rect2, new
                        Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
            valuesMap.put("isMagazine", "YES");
        } else {
            valuesMap.put("isMagazine", "NO");
        }
        // 添加贴纸
        if (getStickerCount() != 0) {
            // The sticker layer comes back as its own bitmap and is stretched to the export size.
            // It is recycled on a later message-loop pass, after drawing here has finished.
            final Bitmap stickers = surfaceView.getResultBitmap();
            canvas.drawBitmap(stickers, new Rect(0, 0, stickers.getWidth(), stickers.getHeight()), new Rect(0,
                    0, resultBitmapW, resultBitmapH), null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stickers != null && !stickers.isRecycled()) {
                        stickers.recycle();
                    }
                }
            });
            List<StickerRenderable> stickers1 = surfaceView.getStickers();
            // A list mixing both kinds sets both flags to YES; a list with only one kind leaves
            // the other key absent.
            for (int i = 0; i < stickers1.size(); i++) {
                Sticker sticker = stickers1.get(i).getSticker();
                if (sticker instanceof ImageSticker) {
                    valuesMap.put("isSticker", "YES");
                } else if (sticker instanceof SmallTextSticker) {
                    valuesMap.put("isText", "YES");
                }
            }
        } else {
            valuesMap.put("isSticker", "NO");
            valuesMap.put("isText", "NO");
        }
        // 相框
        if (frameImageView.getBitmapList() != null) {
            frameImageView.drawInBitmap(canvas);
        }
        return resultBitmap;
    }

    /**
     * 选中的内容
     */
    public SelectedLayout getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    /**
     * 获取贴纸的数量
     */
    public int getStickerCount() {
        // Returns 0 when the sticker canvas is null.
        if (surfaceView != null) {
            return surfaceView.getStickersCount();
        }
        return 0;
    }

    /**
     * 获取提前渲染的画布
     */
    public StickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    /**
     * 获取当前背景资源
     *
     * @return BgImageRes
     */
    public BgImageRes getcurBackgroundRes() {
        return curBgImageRes;
    }

    /**
     * Hides the sticker canvas with an animation only when at least one sticker exists; with none,
     * the visibility is left as it was.
     */
    public void hideStickerView() {
        if (getStickerCount() > 0) {
            Animation hideBar = AnimationUtils.loadAnimation(getContext(), R.anim.hide_bar_anim);
            surfaceView.clearAnimation();
            surfaceView.setAnimation(hideBar);
            surfaceView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 放大选中layout的图片
     */
    public void imageZoomIn() {
        collageView.imageZoomIn();
    }

    /**
     * 缩小选中layout的图片
     */
    public void imageZoomOut() {
        collageView.imageZoomOut();
    }

    /**
     * Replaces the background from a resource without updating bgImageRes or curBgImageRes. A null
     * resource or name leaves the background empty, and the name bg_blur triggers a blur of the
     * first loaded image instead.
     */
    public void initBackground(BgImageRes res) {
        recycleBackground();
        if (res != null && res.getName() != null) {
            if ("bg_blur".equals(res.getName())) {
                // 初始化为模糊
                setBlurBackground(0);
            } else {
                bgBitmap = res.getLocalImageBitmap();
                bgImageView.setImageBitmap(bgBitmap);
            }
        }
    }

    public boolean isCreatePadding() {
        return isCreatePadding;
    }

    /**
     * Any background whose width differs from its height counts as 4:5, so only the two shapes set
     * by changeScale11 and changeScale45 are told apart.
     */
    public boolean isScale45() {
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        if (bgLp.width != bgLp.height) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前阴影状态
     */
    public boolean isShadow() {
        return isShadow;
    }

    /**
     * 是否使用拼图的内边距
     */
    public boolean isUseCollagePadding() {
        return isUseCollagePadding;
    }

    /**
     * Marks every image sticker unselected, then, if enabled, turns the canvas touch result off
     * after 200 ms.
     */
    @Override
    public void noStickerSelected() {
        List<StickerRenderable> stickers = surfaceView.getStickers();
        for (StickerRenderable s : stickers) {
            Sticker sticker = s.getSticker();
            if (sticker instanceof ImageSticker) {
                ((ImageSticker) sticker).setIsSelect(false);
            }
        }
        if (isEnableNoSelectStickerTouch) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setTouchResult(false);
                }
            }, 200);
        }
    }

    /**
     * 不使用拼图的内边距
     */
    public void nonuseCollagePadding() {
        isUseCollagePadding = false;
        requestLayout();
        collageView.requestLayout();
    }

    /**
     * Detaches and recycles every cell bitmap of the current puzzle, then the background and mask
     * bitmaps, and releases the frame. The view should not be drawn with these bitmaps afterwards.
     */
    public void onDestroy() {
        if (puzzle != null) {
            List<ImageLayout> layoutList = puzzle.getImageLayouts();
            for (ImageLayout imageLayout : layoutList) {
                // The bitmap is read before the cell is cleared, so the cell stops referencing it
                // before it is recycled.
                Bitmap bitmap = imageLayout.getmBitmap();
                imageLayout.setImageBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        bgImageView.setImageBitmap(null);
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        BitmapUtils.recycleImageBitmap(maskImageView);
        curBgImageRes = null;
        if (frameImageView != null) {
            frameImageView.release();
        }
    }

    /**
     * Opens text editing only when the stored text sticker is the one the canvas currently holds.
     */
    @Override
    public void onDoubleClicked() {
        if (textStickerInterface != null && textSticker != null && textSticker == surfaceView.getCurRemoveSticker()) {
            textStickerInterface.editTextSticker(textSticker.getTextDrawer());
        }
    }

    @Override
    public void onCopyClicked(StickerRenderable stickerRenderable) {

    }

    @Override
    public void onImageDown(Sticker sticker) {

    }

    /**
     * Touch result is set true on the next message-loop pass after any sticker move.
     */
    @Override
    public void onMoveSticker() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(true);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int adHeight = (int) getResources().getDimension(R.dimen.ad_height);
        if (SysConfig.isMinScreen()) {
            maxHeight = DensityUtil.getScreenHeight(getContext()) -
                    DensityUtil.dip2px(getContext(), 153) - adHeight;
        } else {
            maxHeight = DensityUtil.getScreenHeight(getContext()) -
                    DensityUtil.dip2px(getContext(), 190) - adHeight;
        }
        if (isCreate) {
            ScreenScaler screenScaler = ScreenScaler.getInstance();
            maxWidth = (int) screenScaler.getScaledWidth();
            LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.width = (int) screenScaler.getScaledWidth();
            lp.height = (int) screenScaler.getScaledHeight();
            setLayoutParams(lp);
            isCreate = false;
        }
    }

    /**
     * 递归布局图片
     *
     * @param index    第几个位置
     * @param imgIndex 第几个图片
     */
    public void recursionLayoutImage(final int index, final int imgIndex, final List<ImageLayout> layouts, final List<Uri> imageUris) {
        if (index < layouts.size()) {
            BitmapCropper cropper = new BitmapCropper();
            final ImageLayout layout = layouts.get(index);
            // Cells stay hidden until their bitmap is set and then fade in from 0.1 to full alpha
            // over 300 ms.
            layout.setVisibility(View.INVISIBLE);
            // Assumes imageUris is not empty whenever index is in range; setImages starts past the
            // end when it is empty.
            cropper.setSource(getContext(), imageUris.get(imgIndex), layout.getImageSize());
            cropper.setListener(new CropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bm) {
                    LayoutConfig layoutConfig = layout.getImageExtras();
                    if (bm != null && layoutConfig != null && !bm.isRecycled()) {
                        // The bitmap is flipped horizontally when the cell config's isVisible is
                        // true and vertically when isLocked is true.
                        if (layoutConfig.isVisible()) {
                            bm = BitmapUtils.flipHorizontal(bm, true);
                        }
                        if (layoutConfig.isLocked()) {
                            bm = BitmapUtils.flipVertical(bm, true);
                        }
                        layout.setOriImageUri(imageUris.get(imgIndex));
                        layout.setImageBitmap(bm);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout.setVisibility(View.VISIBLE);
                                layout.clearAnimation();
                                AlphaAnimation animation = new AlphaAnimation(0.1f, 1f);
                                animation.setDuration(300);
                                layout.startAnimation(animation);
                            }
                        }, layout instanceof SpecialShapePathImageLayout ? 100 : 0);
                    }
                    // Runs even when the crop failed, so one bad image does not stop the remaining
                    // cells from loading.
                    System.gc();
                    int nextImgIndex = imgIndex;
                    if (imgIndex < imageUris.size() - 1) {
                        nextImgIndex = nextImgIndex + 1;
                    } else {
                        nextImgIndex = 0;
                    }
                    recursionLayoutImage(index + 1, nextImgIndex, layouts, imageUris);
                }
            });
            cropper.startCrop();

            // The mask is reloaded from the options URL at every step when isLoop is true and
            // handed to hideMaskImage otherwise.
            if (puzzleExtras != null && puzzleExtras.isLoop()) {
                setMaskImage(puzzleExtras.getUrl());
            } else {
                hideMaskImage();
            }
        } else {
            if (isShadow) {
                // Shadow is only shown when the puzzle's options report preloaded; otherwise it
                // stays hidden even if the shadow flag is on.
                if (puzzle != null && !puzzle.getLayoutOptions().isPreloaded()) {
                    shadowView.setVisibility(View.GONE);
                } else {
                    shadowView.disableHardwareRendering(shadowView);
                    shadowView.setVisibility(View.VISIBLE);
                }
            }

            if (isCreatePadding) {
                setAllpadding(3);
                isCreatePadding = false;
                curBgImageRes = null;
            }

            if (puzzleExtras != null && puzzleExtras.isLoop()) {
                setMaskImage(puzzleExtras.getUrl());
            }
            if (collageImageLoadingListener != null)
                collageImageLoadingListener.stopCollageImageLoad();
        }
    }

    /**
     * 右旋转选中的拼图
     */
    public void rotationSelectLayout() {
        collageView.rotationLayout();
    }

    /**
     * 设置内边距
     */
    public void setAllpadding(final float p) {
        if (puzzle != null) {
            if (!puzzle.getLayoutOptions().isPreloaded()) {
                return;
            }
        }
        this.relativelyPadding = p;
        ScreenScaler screenScaler = ScreenScaler.getInstance();
        float cw = bgImageView.getWidth() - screenScaler.scaleDp(p) * 2;
        float ch = bgImageView.getHeight() - screenScaler.scaleDp(p) * 2;
        float cw2 = collageView.getWidth();
        float ch2 = collageView.getHeight();

        collageView.scalingToX(cw / cw2);
        collageView.scalingToY(ch / ch2);
        int pd = (int) screenScaler.scaleDp(p);
        shadowView.disableHardwareRendering(shadowView);
        // The shadow view is padded by the same pixel amount so its outlines line up with the
        // shrunken collage.
        shadowView.setPadding(pd, pd, pd, pd);
        if (puzzle != null) {
            shadowView.setPathStrokeWidth(p);
        }
        requestLayout();
    }

    /**
     * 设置背景
     */
    public void setBackground(BgImageRes bgImageRes) {
        recycleBackground();
        this.bgImageRes = bgImageRes;
        this.curBgImageRes = bgImageRes;
        if ("bg_blur".equals(bgImageRes.getName())) {
            // 模糊处理背景
            setBlurBackground(0);
        } else {
            bgBitmap = bgImageRes.getLocalImageBitmap();
            bgImageView.setImageBitmap(bgBitmap);
        }
    }

    /**
     * 设置背景图片
     */
    public void setBackground(Bitmap bitmap) {
        // Recycling is skipped when the same bitmap is passed again, since it would otherwise
        // recycle the bitmap about to be shown.
        if (this.bgBitmap != bitmap) {
            recycleBackground();
            this.bgBitmap = bitmap;
        }
        bgImageView.setImageBitmap(this.bgBitmap);
    }

    /**
     * 设置纯色背景
     */
    public void setBackground(int index) {
        // Loads colour background number index from ColorBgImageManager and records it as both
        // current resources.
        recycleBackground();
        BgImageRes res = (BgImageRes) ColorBgImageManager.getInstance(getContext()).getRes(index);
        bgImageRes = res;
        curBgImageRes = res;
        bgBitmap = res.getLocalImageBitmap();
        bgImageView.setImageBitmap(bgBitmap);
    }

    /**
     * 设置高斯模糊背景
     */
    public void setBlurBackground(int index) {
        // Decodes the image at position index of the loaded URIs at size 400, centre-crops it to
        // 400x400, blurs it with radius 18 and lightens it with white at alpha 51 (20%). Nothing
        // happens when no images are loaded; otherwise startLoading is always paired with
        // endLoading in the callback.
        if (uriList != null && uriList.size() > 0) {
            collageLoadingListener.startLoading();
            BitmapCropper cropper = new BitmapCropper();
            cropper.setSource(getContext(), uriList.get(index), 400);
            cropper.setListener(new CropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bm) {
                    if (bm != null && !bm.isRecycled()) {
                        // The old background is recycled only once a new bitmap has arrived, so a
                        // failed decode keeps the current background.
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                        Bitmap cropped = BitmapDecoder.cropCenter(bm, 400, 400);
                        if (!bm.isRecycled()) {
                            bm.recycle();
                        }
                        try {
                            // If blurring throws, the background becomes null and the view is left
                            // empty.
                            bgBitmap = StackBlur.blur(cropped, 18, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bgBitmap = null;
                        }
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            Canvas canvas = new Canvas(bgBitmap);
                            canvas.drawColor(Color.argb(51, 255, 255, 255));
                        }
                        bgImageView.setImageBitmap(bgBitmap);
                    }
                    // endLoading is called whether or not a bitmap arrives.
                    collageLoadingListener.endLoading();
                }
            });
            cropper.startCrop();
        }
    }

    /**
     * 设置高斯模糊背景
     */
    public void setBlurBackground(Uri uri) {
        if (uri != null) {
            collageLoadingListener.startLoading();
            BitmapCropper cropper = new BitmapCropper();
            cropper.setSource(getContext(), uri, 400);
            cropper.setListener(new CropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bm) {
                    if (bm != null && !bm.isRecycled()) {
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                        Bitmap cropped = BitmapDecoder.cropCenter(bm, 400, 400);
                        if (!bm.isRecycled()) {
                            bm.recycle();
                        }
                        try {
                            bgBitmap = StackBlur.blur(cropped, 18, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bgBitmap = null;
                        }
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            Canvas canvas = new Canvas(bgBitmap);
                            canvas.drawColor(Color.argb(51, 255, 255, 255));
                        }
                        bgImageView.setImageBitmap(bgBitmap);
                    }
                    collageLoadingListener.endLoading();
                }
            });
            cropper.startCrop();
        }
    }

    public void setCollageImageLoadingListener(CollageImageLoadingListener collageImageLoadingListener) {
        this.collageImageLoadingListener = collageImageLoadingListener;
    }

    public void setCollageLoadingListener(CollageLoadingListener collageLoadingListener) {
        this.collageLoadingListener = collageLoadingListener;
    }

    /**
     * 设置贴纸的触摸状态（可以操作移动，缩放，旋转等操
     *
     * @param enableNoSelectStickerTouch 取消选中的贴纸是否可点击
     */
    public void setEnableNoSelectStickerTouch(boolean enableNoSelectStickerTouch) {
        // Canvas touch result is set to the inverse of the flag straight away, not only on the
        // next deselect.
        isEnableNoSelectStickerTouch = enableNoSelectStickerTouch;
        surfaceView.setTouchResult(!enableNoSelectStickerTouch);
    }

    public void setFrameImageViewRes(FrameImageRes frameimageres) {
        // Any existing frame is cleared before the new one is set.
        clearFrameRes();
        frameImageView.setFrameImageRes(frameimageres);
        frameImageView.invalidate();
    }

    public void setImageMove(CollageView.ScrollDirection scrollDirection) {
        collageView.imageScrollBy(scrollDirection);
    }

    /**
     * 加载
     */
    public void setImages(ArrayList<Uri> uris) {
        this.uriList = uris;
        if (collageImageLoadingListener != null)
            collageImageLoadingListener.startCollageImageLoad();
        if (puzzleExtras != null && puzzleExtras.isCacheEnabled()) {
            // Options index is 1-based: an index of 2 blurs the second URI into the background at
            // size 300 with radius 16; out-of-range values skip this step.
            final int colorIndex = puzzleExtras.getIndex() - 1;
            if (colorIndex >= 0 && colorIndex < uris.size()) {
                BitmapCropper cropper = new BitmapCropper();
                cropper.setSource(getContext(), uris.get(colorIndex), 300);
                cropper.setListener(new CropCallback() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bm) {
                        if (bm != null && !bm.isRecycled()) {
                            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                            Bitmap cropped = BitmapDecoder.cropCenter(bm, 300, 300);
                            if (!bm.isRecycled()) {
                                bm.recycle();
                            }
                            bgBitmap = StackBlur.blur(cropped, 16, true);
                            bgImageView.setImageBitmap(bgBitmap);
                        }
                    }
                });
                cropper.startCrop();
            }
        }
        final List<ImageLayout> list = puzzle.getImageLayouts();
        RectF rect = new RectF();
        float minSide = 0;
        for (ImageLayout layout : list) {
            layout.getLocationRect(rect);
            // Sums the longer side of every cell's rectangle; below, each cell gets a share of
            // imageSize in proportion to its own longer side.
            minSide = minSide + Math.max(rect.width(), rect.height());
        }
        int imageSize;

        // High quality uses 0.7, 0.85 or 1.0 of the configured quality for up to 3, exactly 4 or
        // more cells, then raises it by 1.2 on middle-memory and 1.6 on large-memory devices. Low
        // quality uses 0.45, 0.55 or 0.65 with no memory boost. A quality of 1000 with two cells
        // on a large-memory device gives 700 * 1.6 = 1120.
        if (ishighLayoutSize) {
            if (puzzle.getImageLayouts().size() <= 3) {
                imageSize = Math.round((float) (SysConfig.getImageQuality()) * 0.7f);
            } else if (puzzle.getImageLayouts().size() == 4) {
                imageSize = Math.round((float) (SysConfig.getImageQuality()) * 0.85f);
            } else {
                imageSize = SysConfig.getImageQuality();
            }
            if (MyCollageApplication.isMiddleMemoryDevice) {
                imageSize = (int) (imageSize * 1.2f);
            } else if (MyCollageApplication.islargeMemoryDevice) {
                imageSize = (int) (imageSize * 1.6f);
            }
        } else {
            if (puzzle.getImageLayouts().size() <= 3) {
                imageSize = Math.round((float) (SysConfig.getImageQuality()) * 0.45f);
            } else if (puzzle.getImageLayouts().size() == 4) {
                imageSize = Math.round((float) (SysConfig.getImageQuality()) * 0.55f);
            } else {
                imageSize = Math.round((float) (SysConfig.getImageQuality()) * 0.65f);
            }
        }
        // With cells whose longer sides are 300 and 100 and an imageSize of 800, the total is 400,
        // buff is 2 and the cells get sizes 600 and 200.
        final float buff = (float) (imageSize) / minSide;
        final List<Uri> imagesUri = new ArrayList<Uri>();
        int imgIndex = 0;
        for (ImageLayout layout : list) {
            LayoutConfig layoutConfig = layout.getImageExtras();
            // A positive mode in the cell config picks URI mode - 1 directly; otherwise cells take
            // URIs in order. Indices past the URI list are skipped, so the list can be shorter
            // than the cells, and recursionLayoutImage wraps around it.
            int index = layoutConfig.getMode() - 1;
            if (index < 0) {
                index = imgIndex;
                imgIndex++;
            }
            if (index < uris.size()) {
                imagesUri.add(uris.get(index));
            }
            layout.getLocationRect(rect);
            layout.setImageSize((int) (Math.max(rect.width(), rect.height()) * buff));
        }
        // With no usable URI, loading starts past the last cell, so only the finishing steps run.
        recursionLayoutImage(imagesUri.isEmpty() ? list.size() : 0, 0, list, imagesUri);
    }

    public void setIsCreatePadding(boolean c) {
        this.isCreatePadding = c;
    }

    public void setIsHighLayoutSize(boolean high) {
        this.ishighLayoutSize = high;
    }

    /**
     * 设置拼图的圆角
     */
    public void setLayoutRound(float relativelyR) {
        shadowView.disableHardwareRendering(shadowView);
        shadowView.setLayoutRound(relativelyR);
        collageView.setLayoutRound(relativelyR);
        this.relativelyRound = relativelyR;
    }

    /**
     * 设置拼图的父View的宽度为屏宽
     */
    public void setPuzzle(PuzzleState puzzle) {
        this.puzzle = puzzle;
        shadowView.setVisibility(View.GONE);
        collageView.setLayoutPuzzle(puzzle);
        puzzleExtras = puzzle.getLayoutOptions();
        if (!isCreate) {
            // Must be read before the background size is reset below, since the reset always makes
            // it square.
            boolean scale = isScale45();
            ScreenScaler screenScaler = ScreenScaler.getInstance();
            LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.width = (int) screenScaler.getScaledWidth();
            lp.height = (int) screenScaler.getScaledHeight();
            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
            bgLp.width = (int) screenScaler.getScaledWidth();
            bgLp.height = (int) screenScaler.getScaledWidth();
            RelativeLayout.LayoutParams collagelp = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
            collagelp.width = (int) screenScaler.getScaledWidth();
            collagelp.height = (int) screenScaler.getScaledWidth();
            requestLayout();
            if (scale) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeScale45();
                    }
                });
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAllpadding(relativelyPadding);
                }
            }, 200);
        }
        shadowView.disableHardwareRendering(shadowView);
        shadowView.setPuzzle(puzzle);
        // Rounding is pushed only when the collage reports a non-zero value, so a puzzle without
        // rounding leaves the shadow view's setting unchanged.
        if (collageView.getLayoutRoundScale() != 0) {
            setLayoutRound(collageView.getLayoutRoundScale());
        }
    }

    /**
     * 设置选中之间的距离监听
     */
    public void setSelectedEditListener(CollageView.SelectedEditListener selectedEditListener) {
        collageView.setSelectedEditListener(selectedEditListener);
    }

    /**
     * 替换当前选中的layout的图片
     */
    public void setSelectedLayoutImage(Bitmap bitmap, Uri imgUri) {
        SelectedLayout selectedLayout = collageView.getSelectedLayout();
        if (selectedLayout != null) {
            ImageLayout curLayout = selectedLayout.getSelectedImageLayout();
            if (curLayout != null) {
                curLayout.setImageBitmap(bitmap);
                curLayout.setOriImageUri(imgUri);
            }
        }
    }

    /**
     * 设置选中的拼图颜色
     */
    public void setSeletLayoutColor(int color) {
        collageView.setSeletLayoutColor(color);
    }

    /**
     * 设置阴影效果
     */
    public void setShadow(boolean isShadow) {
        if (isShadow) {
            if (puzzle != null && !puzzle.getLayoutOptions().isPreloaded()) {
                shadowView.setVisibility(View.GONE);
            } else {
                shadowView.disableHardwareRendering(shadowView);
                shadowView.setVisibility(View.VISIBLE);
            }
        } else {
            shadowView.setVisibility(View.GONE);
        }
        this.isShadow = isShadow;
    }

    /**
     * 设置文字贴纸的监听
     */
    public void setTextStickerInterface(EditTextStickerInterface textStickerInterface) {
        this.textStickerInterface = textStickerInterface;
    }

    /**
     * 显示的时候调用此接口
     */
    public void show() {
        frameImageView.setVisibility(GONE);
        surfaceView.setVisibility(GONE);
    }

    public void showStickerView() {
        surfaceView.setVisibility(VISIBLE);
    }

    @Override
    public void stickerSelected(Sticker sticker) {
        if (sticker instanceof ImageSticker) {
            seletedSticker = (ImageSticker) sticker;
            // Read before the loop below clears every flag, so this is the tapped sticker's state
            // before the tap.
            boolean isSelected = seletedSticker.isSelect();
            List<StickerRenderable> stickers = surfaceView.getStickers();
            // 将之前选中的贴纸置为未选中的状态
            for (StickerRenderable stickerRenderable : stickers) {
                Sticker sticker1 = stickerRenderable.getSticker();
                if (sticker1 instanceof ImageSticker) {
                    ((ImageSticker) sticker1).setIsSelect(false);
                }
            }
            if (isSelected) {
                surfaceView.cancelSelected();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setTouchResult(false);
                    }
                });
            } else {
                seletedSticker.setIsSelect(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setTouchResult(true);
                    }
                });
            }
        } else {
            // Every non-image sticker is cast to SmallTextSticker, so the canvas is assumed to
            // hold only these two kinds.
            textSticker = (SmallTextSticker) sticker;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setTouchResult(true);
                }
            });
        }
    }

    /**
     * 更新水印贴纸
     */
    public void updateWatermarkSticker() {
        try {
            if (textSticker == null) {
                return;
            }
            textSticker.updateBitmap();
            int width = textSticker.getWidth();
            int height = textSticker.getHeight();
            surfaceView.replaceCurrentStickerSize(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置可以使用拼图的内边距
     */
    public void useCollagePadding() {
        // Flips the flag and requests layout on this view and the collage so the padding mode
        // takes effect.
        isUseCollagePadding = true;
        requestLayout();
        collageView.requestLayout();
    }

    /**
     * 设置可使用当前选中project的window
     */
    public void useSelectLayoutCan() {
        // The holder view is made visible before it is handed to the collage view.
        if (selectLayoutCan.getVisibility() != View.VISIBLE) {
            selectLayoutCan.setVisibility(View.VISIBLE);
        }
        collageView.setSelectedLayoutCan(selectLayoutCan);
    }

    /**
     * Layout加载监听
     */
    public interface CollageLoadingListener {
        /**
         * Called once a blurred background has been applied or its decode failed;
         * setBlurBackground pairs it with startLoading.
         */
        void endLoading();

        void startLoading();
    }
}
