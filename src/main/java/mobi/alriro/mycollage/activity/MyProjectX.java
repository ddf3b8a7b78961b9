/*
 * Holds a collage editing project as a tree of materials under one root: a video layer containing
 * one layout, plus backgrounds, a frame overlay, swap wrappers and text as root children.
 * Observers on the root, the video layer and the layout set isLayoutMediaChanged and raise
 * MATERIAL_CHANGE. The project listener registered in the constructor then rescans the tree for
 * video texture sources, refreshes ProjectTime and calls the media-change listener. Preview and
 * export render-size strategies are computed from available RAM, screen or recorder size and the
 * number of layout spaces, then installed in RenderSizeManager. Background and frame changes write
 * bitmaps to files and swap wrappers in the root.
 */
package mobi.alriro.mycollage.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import app.media.frame.BaseTexture;
import source.WaitableSource;
import app.timeline.KeyframeUtils;
import app.timeline.SyncPartCollector;
import anim.text.effects.AnimTextEffect;
import anim.text.effects.ContentEffect;
import recorder.VideoRecorder;
import utils.BackgroundTaskQueue;
import util.DensityUtil;
import app.AppContextHolder;
import wrappers.BackgroundWrapper;
import wrappers.BlandWrapper;
import wrappers.SwapMaterialWrapper;
import mediaparts.AudioMediaPart;
import builder.MaterialBuilder;
import builder.LayoutDirector;
import factory.MaterialFactory;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.EffectMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.materials.MyLayoutMaterial;
import mobi.alriro.mycollage.materials.template.FadeBuilder;
import mobi.alriro.mycollage.materials.template.FadeOrderBuilder;
import mobi.alriro.mycollage.materials.template.FadeRandomBuilder;
import mobi.alriro.mycollage.materials.template.LayoutTemplate;
import mobi.alriro.mycollage.materials.template.OrderBuilder;
import mobi.alriro.mycollage.materials.template.RandomBuilder;
import mobi.alriro.mycollage.materials.template.ZoomBuilder;
import mobi.alriro.mycollage.materials.template.ZoomOrderBuilder;
import mobi.alriro.mycollage.materials.template.ZoomRandomBuilder;
import mobi.alriro.mycollage.resource.res.BgColorImageRes;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.resource.res.BgTileImageRes;
import mobi.alriro.mycollage.resource.res.BlurImageRes;
import mobi.alriro.mycollage.resource.res.GalleryBgImageRes;
import mobi.alriro.mycollage.resource.res.OnLineBgImageRes;
import mobi.alriro.sysevent.EventRecorder;

public class MyProjectX extends BaseProjectX {

    public static final String watermarkAssetPath = "watermarks/ic_grid_logo.png";

    /**
     * Observer on videoLayer. On TIMING_CHANGE it copies the layer's end time to the root, and on
     * child or material count changes it raises MATERIAL_CHANGE. It is kept in a field so
     * iniVideoLayer can detect an existing registration by identity.
     */
    private final MaterialObserver notifyObserver;

    protected VideoLayerMaterial videoLayer;

    /**
     * The single layout inside videoLayer whose children are the collage spaces; it is created by
     * iniVideoLayer, so it stays null until the constructor reaches that call.
     */
    private MyLayoutMaterial layoutMaterial;
    /**
     * File of the last frame bitmap written by addFrameMaterial; it is deleted before the next one
     * is written, and it is null after a failed write.
     */
    private String framePath;
    /**
     * File of the last tile or blur background written by setBackground, following the same
     * delete-then-rewrite rule as framePath.
     */
    private String bgTilePath;

    private ProjectTime projectTime; //分析工程时间工具类
    protected SimpleDateFormat formatter; //时间格式工具

    /**
     * Largest child count of any layout seen by the export visitor; it starts at 1, so a tree
     * without layouts still counts one space.
     */
    private int inputSpaceSize; //输入的碎片数量

    /**
     * While true, the root observer ignores every update; it is set around internal deletions so
     * they do not rebuild the PIP list or mark media as changed.
     */
    private boolean ignoreAutoNotifyChange; //是否忽略自动通知

    private boolean isMute;
    /**
     * Set by structure changes. The project listener rescans media only when this is true and
     * clears it afterwards, so several MATERIAL_CHANGE events after one edit cost a single scan.
     */
    private boolean isLayoutMediaChanged;

    /**
     * Replaced, not edited, on each rescan; the wait, unwait and sync checks iterate whichever
     * list is current at the time.
     */
    private List<TextureMedia> playSources; //实时播放使用的视频源
    /**
     * When true, isSyncedPlayTime reports the sources as synced without comparing any timestamps.
     */
    private boolean isWaitAtFFSource;
    private SyncPartCollector mediaSearcher;

    private MediaChangeListener mediaChangeListener;//音视频改变监听
    private PIPChangeListener pipChangeListener;//画中画数目改变监听
    /**
     * Swap wrappers found among the root children at the last restPIPMaterialList call, used to
     * work out which wrappers were added and which were removed.
     */
    private List<SwapMaterialWrapper> pipWrapperList;
    private long originatorMark;
    /**
     * Paths registered as space images or videos. Both render strategies cap the texture size only
     * for media whose path is in one of these two lists.
     */
    private List<String> spaceImagePaths;
    private List<String> spaceVideoPaths;

    /**
     * Root child added by addFrameMaterial, kept so delFrameMaterial removes exactly that wrapper.
     */
    private SwapMaterialWrapper frameMaterial;
    
    /**
     * These flags are static, so every instance shares them; the constructor resets both to false.
     */
    public static boolean isAdjustMargin = false; //是否调整余白
    public static boolean isSetBg = false;

    /**
     * Created lazily on the first switch to PHOTO output and reused after that.
     */
    private BackgroundTaskQueue clearTextAnimTack; //清楚文字动画使用的线程池

    public MyProjectX() {
        super();

        // Resetting the statics here means a new project does not inherit flags set while a
        // previous project was edited.
        isAdjustMargin = false;
        isSetBg = false;

        // The video layer must already be a root child before iniVideoLayer attaches the layout
        // and the observers to it.
        videoLayer = new VideoLayerMaterial();
        getRootMaterial().addChild(videoLayer);

        playSources = new ArrayList<>();
        spaceImagePaths = new ArrayList<>();
        spaceVideoPaths = new ArrayList<>();
        pipWrapperList = new ArrayList<>();

        // Built before iniVideoLayer runs, because that method compares registered observers with
        // this instance and then registers it.
        notifyObserver = new MaterialObserver() {
            @Override
            public void onMaterialUpdated(Material material, MaterialUpdateType updateType) {
                // On TIMING_CHANGE the root's end time follows the updated material's end time, so
                // the project length tracks the video layer.
                if (updateType == MaterialUpdateType.TIMING_CHANGE) {
                    getRootMaterial().setEndTime(material.getEndTime());
                }
                if (updateType == MaterialUpdateType.CHILD_COUNT_CHANGE) {
                    notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
                }
                if (updateType == MaterialUpdateType.MATERIALS_COUNT_CHANGE)
                    notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
        };

        iniVideoLayer();

        // Root observer. Child count changes mark media as changed, re-diff the PIP wrappers and
        // notify; material count changes mark and notify; timing changes re-stretch every tracked
        // PIP wrapper to the new root end time.
        getRootMaterial().addObserver(new MaterialObserver() {
            @Override
            public void onMaterialUpdated(Material material, MaterialUpdateType updateType) {
                if (ignoreAutoNotifyChange) {
                    return;
                }
                if (updateType == MaterialUpdateType.CHILD_COUNT_CHANGE) {
                    isLayoutMediaChanged = true;
                    // The PIP diff runs before the event, so listeners reacting to MATERIAL_CHANGE
                    // already see an up-to-date pipWrapperList.
                    restPIPMaterialList();
                    notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
                }
                if (updateType == MaterialUpdateType.MATERIALS_COUNT_CHANGE) {
                    isLayoutMediaChanged = true;
                    notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
                }
                if (updateType == MaterialUpdateType.TIMING_CHANGE) {
                    // All tracked wrappers are realigned, not only new ones, because the root end
                    // time may have moved for all of them.
                    alignmentPipTotalTime(pipWrapperList);
                }
            }
        });

        // A UTC zone makes a millisecond count format as elapsed time; with the device zone, an
        // offset would be added to the hours.
        formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        mediaSearcher = new SyncPartCollector();

        // Registers the media rescan listener; resetProjectEvent calls the same method to restore
        // it after clearing all listeners.
        addProjectListener();

        // ProjectTime reports output type changes to onOutTypeChange, which strips text animations
        // when the project becomes a photo.
        projectTime = new ProjectTime(this);
        projectTime.setOutTypeChangeListener(this::onOutTypeChange);

        // Shared Glide request for bitmaps, with the disk cache kept and the memory cache skipped;
        // it backs a process-wide loader stored in AppContextHolder.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(AppContextHolder.context).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true);
        AppContextHolder.bitmapLoader = (path, width, height) -> {
            try {
                // override(width) sets both target dimensions to width, so height is not used.
                // get() blocks the caller until the bitmap loads, and any failure yields null.
                return requestBuilder.override(width).load(path).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        };
    }

    /**
     * 纠正纹理长度为16的倍数
     */
    private int align16(float value) {
        // Rounds to the nearest multiple of 16 when the value is not already one, and otherwise
        // truncates. Example: 972 gives 972 / 16 = 60.75, rounded to 61, so the result is 976;
        // 960.0 is returned as 960; 5 rounds down to 0.
        int valVal = (int) value;
        if (value % 16 > 0) {
            valVal = Math.round(value / 16) * 16;
        }
        return valVal;
    }

    /**
     * 工程改变封装的时间对象改变类型改变监听响应
     */
    private void onOutTypeChange(ProjectTime.ProjectOutType newType) {
        // Only a switch to PHOTO has an effect. Clearing text animations and requesting a render
        // then run on the background queue instead of the caller's thread.
        if (newType == ProjectTime.ProjectOutType.PHOTO) {
            //放入线程池操作
            if (clearTextAnimTack == null) {
                clearTextAnimTack = new BackgroundTaskQueue();
            }
            clearTextAnimTack.execute(() -> {
                clearAllTextAnim();
                notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
            });
        }
    }

    private void stepRenderSize(Point point, int maxSize) {
        // Scales both sides by maxSize / longer side when the longer side exceeds maxSize, which
        // keeps the aspect ratio; smaller points are left unchanged. Example: 4000x3000 with
        // maxSize 900 uses rate 0.225 and becomes 900x675.
        int max = Math.max(point.x, point.y);
        //保持原来的长宽比缩放
        if (max > maxSize) {
            float rate = (float) maxSize / max;
            point.x = (int) (point.x * rate);
            point.y = (int) (point.y * rate);
        }
    }

    public List<BackgroundWrapper> findRootBackground() {
        // Reads the root's material list (getMaterialSize and getMaterial), not its child list. A
        // null root yields an empty list.
        MaterialGroup root = getRootMaterial();
        List<BackgroundWrapper> wrapperList = new ArrayList<>();
        for (int i = 0; root != null && i < root.getMaterialSize(); i++) {
            if (root.getMaterial(i) instanceof BackgroundWrapper) {
                wrapperList.add(((BackgroundWrapper) root.getMaterial(i)));
            }
        }
        return wrapperList;
    }

    public MyLayoutMaterial getLayoutMaterial() {
        return layoutMaterial;
    }

    /**
     * Stretches each wrapper from 0 to the root end time. A wrapper whose part is a video with a
     * media object ends at the smaller of the root end and that object's frame time. Example: root
     * end 10000 and frame time 6000 give an end of 6000.
     */
    public void alignmentPipTotalTime(List<SwapMaterialWrapper> sameTimeList) {
        for (SwapMaterialWrapper sourceWrapper : sameTimeList) {
            sourceWrapper.setStartTime(0);
            long endTime = getRootMaterial().getEndTime();
            MediaPart2 mediaPart = sourceWrapper.getMediaPart();
            if (mediaPart != null && mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
                MediaObject mediaObject = mediaPart.getMediaObject();
                if (mediaObject != null) {
                    endTime = Math.min(mediaObject.getFrameTime(), endTime);
                }
            }
            sourceWrapper.setEndTime(endTime);
        }
    }

    /**
     * Creates the layout inside videoLayer, then registers notifyObserver on the video layer and a
     * separate observer on the layout. When notifyObserver is already registered, it returns early
     * and the layout observer is not added either.
     */
    private void iniVideoLayer() {
        layoutMaterial = new MyLayoutMaterial();
        videoLayer.addChild(layoutMaterial);

        for (int i = 0; i < videoLayer.getObserverCount(); i++) {
            if (videoLayer.getObserver(i) == notifyObserver) {//防止重复添加
                return;
            }
        }
        videoLayer.addObserver(notifyObserver);

        // Only CHILD_COUNT_CHANGE on the layout marks media as changed. It raises no event itself,
        // so the flag is consumed on the next MATERIAL_CHANGE.
        layoutMaterial.addObserver(new MaterialObserver() {
            @Override
            public void onMaterialUpdated(Material material, MaterialUpdateType updateType) {
                //碎片改变,排列改变
                if (updateType == MaterialUpdateType.CHILD_COUNT_CHANGE) {
                    isLayoutMediaChanged = true;
                }
            }
        });

    }

    @Override
    public VideoLayerMaterial getVideoLayer() {
        return videoLayer;
    }

    public Material getVideoMaterial(PlaybackState playState) {
        // Returns the first video-layer child whose time range contains the state's timestamp, or
        // null when none does. Children are scanned in index order, so when ranges overlap the
        // lowest index wins.
        for (int i = 0; i < videoLayer.getChildSize(); i++) {
            Material material = videoLayer.getChild(i);
            if (material.contains(playState.getTimestamp())) {
                return material;
            }
        }
        return null;
    }

    public boolean isEffectMaterial(Material material) {
        // True for blend wrappers and for materials whose main material is a filter or an effect;
        // null gives false.
        if (material == null) {
            return false;
        }
        return material instanceof BlandWrapper || material.getMainMaterial() instanceof FilterMaterial
                || material.getMainMaterial() instanceof EffectMaterial;
    }

    public ProjectTime getProjectTime() {
        return projectTime;
    }

    public boolean isFreedomLayout() {
        // True as soon as any SpaceMaterial child of the layout uses free positioning; children
        // that are not spaces are skipped.
        boolean isFreedom = false;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material material = layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial) {
                SpaceMaterial mark = (SpaceMaterial) material;
                if (mark.getSpaceStyle().isFreedomLocation()) {
                    isFreedom = true;
                    break;
                }
            }
        }
        return isFreedom;
    }

    private MaterialBuilder getLayoutBuilderFromType(LayoutTemplate.TemplateType type, MyLayoutMaterial layoutMaterial) {
        // Maps each template type to its builder, with the zoom-in types reusing the zoom builders
        // with the flag set to true. Any type not listed, including null, yields null, which
        // setLayoutTemplate handles by zeroing the template duration.
        MaterialBuilder builder = null;
        if (type == LayoutTemplate.TemplateType.ORDER) {
            builder = new OrderBuilder(layoutMaterial);
        }
        if (type == LayoutTemplate.TemplateType.FADE) {
            builder = new FadeBuilder(layoutMaterial);
        }
        if (type == LayoutTemplate.TemplateType.FADE_ORDER) {
            builder = new FadeOrderBuilder(layoutMaterial);
        }
        if (type == LayoutTemplate.TemplateType.RANDOM_ORDER) {
            builder = new RandomBuilder(layoutMaterial);
        }
        if (type == LayoutTemplate.TemplateType.FADE_RANDOM) {
            builder = new FadeRandomBuilder(layoutMaterial);
        }
        if (type == LayoutTemplate.TemplateType.ZOOM) {
            builder = new ZoomBuilder(layoutMaterial, false);
        }
        if (type == LayoutTemplate.TemplateType.ZOOM_ORDER) {
            builder = new ZoomOrderBuilder(layoutMaterial, false);
        }
        if (type == LayoutTemplate.TemplateType.ZOOM_IN) {
            builder = new ZoomBuilder(layoutMaterial, true);
        }
        if (type == LayoutTemplate.TemplateType.ZOOM_IN_ORDER) {
            builder = new ZoomOrderBuilder(layoutMaterial, true);
        }
        if (type == LayoutTemplate.TemplateType.ZOOM_RANDOM) {
            builder = new ZoomRandomBuilder(layoutMaterial, false);
        }
        if (type == LayoutTemplate.TemplateType.ZOOM_IN_RANDOM) {
            builder = new ZoomRandomBuilder(layoutMaterial, true);
        }

        return builder;
    }

    @Override
    public void disableAutoNotifyChange() {
        // Only the root observer registered in the constructor reads this flag; the video-layer
        // and layout observers still fire while it is set.
        ignoreAutoNotifyChange = true;
    }

    @Override
    public void enableAutoNotifyChange() {
        ignoreAutoNotifyChange = false;
    }

    /**
     * Whole-project background wrapper held for callers; this class only stores and returns it.
     */
    protected BackgroundWrapper allBgWrapper;

    public BackgroundWrapper getAllBgWrapper() {
        return allBgWrapper;
    }

    public void setAllBgWrapper(BackgroundWrapper allBgWrapper) {
        this.allBgWrapper = allBgWrapper;
    }

    /**
     * Last resource applied by setBackground, or the blur resource created by setBlurBackground.
     */
    private BgImageRes bgRes;

    public void setBackground(BgImageRes resource, Handler handler) {
        // The resource is compared by reference, so an equal but distinct resource object is
        // applied again.
        if (bgRes == resource) {
            return;
        }
        bgRes = resource;

        BackgroundWrapper wrapper = null;
        // Blur backgrounds live inside spaces, not in the root, so they are removed at once. Root
        // backgrounds are only snapshotted here and removed after the delayed renders.
        delBlurBackground();
        List<BackgroundWrapper> bgList = findRootBackground();
        if (resource instanceof BgColorImageRes) {
            // Formats the color as uppercase hex padded to at least six digits; for example,
            // 0xFF8800 gives #FF8800.
            String color = String.format("#%06X", ((BgColorImageRes) resource).getColor());
            wrapper = MaterialFactory.createColorBackground(color);
        } else if (resource instanceof OnLineBgImageRes && ((OnLineBgImageRes) resource).isImage()) {
            String path = ((OnLineBgImageRes) resource).getOriginalPath();
            // Asset images are wrapped directly as an infinite image material, while other
            // locations go through the factory's image background.
            if (resource.getImageType() == WBRes.LocationType.ASSERT) {
                Material material = MaterialFactory.createMediaMaterial(
                        new MediaPath(path, MediaPath.LocationType.ASSERT, MediaPath.MediaType.IMAGE));
                material.setInfinite(true);
                wrapper = new BackgroundWrapper(material);
            } else {
                wrapper = MaterialFactory.createImageBackground(path);
            }
        } else if ((resource instanceof OnLineBgImageRes && !((OnLineBgImageRes) resource).isImage())
                || resource instanceof BgTileImageRes || resource instanceof BlurImageRes) {

            //在线图片和模糊图片用bitmap处理
            if (bgTilePath != null) {
                // Deletes the previously written tile so only the latest background bitmap stays
                // on disk.
                File delFile = new File(bgTilePath);
                if (delFile.exists()) {
                    delFile.delete();
                }
            }

            // Files go under filesDir/bg with a millisecond timestamp in the name, so each call
            // writes a new file.
            bgTilePath = AppContextHolder.context.getFilesDir().getAbsolutePath() + "/bg";
            File path = new File(bgTilePath);
            if (!path.exists()) {
                path.mkdirs();
            }
            bgTilePath = bgTilePath + "/bg_tile_" + System.currentTimeMillis() + ".png";
            File file = new File(bgTilePath);
            try {
                file.createNewFile();
                // A recycled bitmap is not compressed, which leaves an empty file whose path is
                // still used. Any exception clears bgTilePath, so no wrapper is created.
                Bitmap bitmap = resource.getLocalImageBitmap();
                OutputStream outputStream = new FileOutputStream(file);
                if (!bitmap.isRecycled()) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                bgTilePath = null;
            }
            if (bgTilePath != null) {
                wrapper = MaterialFactory.createImageBackground(bgTilePath);
            }
        } else if (resource instanceof GalleryBgImageRes) {
            // Gallery images are scaled by 1.8 on both axes.
            wrapper = MaterialFactory.createImageBackground(((GalleryBgImageRes) resource).getOriginalPath());
            if (wrapper != null) {
                wrapper.getTransform().setScale(1.8f, 1.8f);
            }
        } else {
            // Any other resource type is treated as an asset image named by its file name.
            wrapper = MaterialFactory.createAssetBackground(resource.getImageFileName());
        }

        // Three renders are requested at 30 ms intervals, and the old root backgrounds are removed
        // only after the third, about 90 ms later. The new wrapper is added immediately below, so
        // old and new sit in the root together until then.
        handler.postDelayed(() -> {
            notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
            handler.postDelayed(() -> {
                notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                handler.postDelayed(() -> {
                    notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                    // Auto notification is off during removal, so the root observer does not mark
                    // media as changed or rebuild the PIP list for these deletions.
                    disableAutoNotifyChange();
                    for (BackgroundWrapper wrapperBefore : bgList) {
                        getRootMaterial().delMaterial(wrapperBefore);
                    }
                    enableAutoNotifyChange();
                }, 30);
            }, 30);
        }, 30);

        // A null wrapper, from a failed write or a null factory result, adds nothing, yet the old
        // backgrounds are still removed by the posted task.
        if (wrapper != null) {
            getRootMaterial().addMaterial(wrapper);
        }
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    public BgImageRes getBgRes() {
        return bgRes;
    }

    public void setBlurBackground(int position, Handler handler) {
        // A new BlurImageRes is stored on each call, so a later setBackground with any resource
        // passes the identity check.
        bgRes = new BlurImageRes();
        bgRes.setName("bg_blur");

        delBlurBackground();
        List<BackgroundWrapper> bgList = findRootBackground();
        // Blurs the first child of the space at position and attaches the blur wrapper to that
        // item. An out-of-range position or an empty space adds nothing, but the root backgrounds
        // are still removed after 30 ms.
        if (layoutMaterial.getChildSize() > position) {
            Material material = layoutMaterial.getChild(position);
            if (material.getChildSize() > 0) {
                Material item = material.getChild(0);
                BackgroundWrapper wrapper = MaterialFactory.createBlurBackground(item);
                item.addMaterial(wrapper);
                notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
        }
        handler.postDelayed(() -> {
            disableAutoNotifyChange();
            for (BackgroundWrapper wrapperBefore : bgList) {
                getRootMaterial().delMaterial(wrapperBefore);
            }
            enableAutoNotifyChange();
        }, 30);
    }

    public void delBlurBackground() {
        // For each space, removes at most the first BackgroundWrapper from the material list of
        // its first child; the break stops the index loop once that list has shrunk.
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material material = layoutMaterial.getChild(i);
            if (material.getChildSize() > 0) {
                Material item = material.getChild(0);
                for (int j = 0; j < item.getMaterialSize(); j++) {
                    Material itemChild = item.getMaterial(j);
                    if (itemChild instanceof BackgroundWrapper) {
                        item.delMaterial(itemChild);
                        break;
                    }
                }
            }
        }
    }

    public void setLayoutTemplate(LayoutTemplate.TemplateType type) {
        // Both builders are created from the template's current type and from the requested type
        // before setType runs, which is why the old one is looked up first. The old builder clears
        // its work, the type changes, and then the new builder applies.
        LayoutTemplate layout = layoutMaterial.getTemplate();
        LayoutDirector director = new LayoutDirector();
        MaterialBuilder oldBuilder = getLayoutBuilderFromType(layout.getType(), layoutMaterial);
        MaterialBuilder newBuilder = getLayoutBuilderFromType(type, layoutMaterial);
        if (oldBuilder != null) {
            director.withBuilder(oldBuilder).clear();
        }
        layout.setType(type);
        // Without a builder, the template duration becomes 0, project time is recomputed and text
        // animations are cleared.
        if (newBuilder != null) {
            director.withBuilder(newBuilder).apply();
            projectTime.updateProjectTime();
        } else {
            layout.setDuration(0);
            projectTime.updateProjectTime();
            clearAllTextAnim();
        }
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    public RenderSizeManager.RenderSizeStrategy getRenderOptions(final int spaceNum, int maxMediaSize, int targetRenderSize) {
        // Preview strategy. It allows 60% of available RAM in MB and estimates (5 * spaces + 3)
        // square RGBA textures of the target side. Example: 4 spaces at 1080 need about 102.3 MB;
        // with 150 MB available the cap is 90 MB, so the side becomes sqrt(90 * 1048576 / 92),
        // about 1012, and maxMediaSize becomes 1113.
        long avalibMemSize = getAvailRam();
        double maxUseRam = (long) (avalibMemSize * 0.6);

        int textRetSize = targetRenderSize;

        double maxNeedMemSize = (5.0 * spaceNum + 3.0) * textRetSize * textRetSize * 4.0 / 1024 / 1024;
        if (maxNeedMemSize > maxUseRam) {
            textRetSize = (int) Math.sqrt((maxUseRam * 1024 * 1024.0) / ((spaceNum * 5L + 3L) * 4L));
            maxMediaSize = (int) (textRetSize * 1.1f);
        }
        final int matchSizeA = textRetSize;
        final int[] targetSizeA = getTextureSizes(matchSizeA);
        int[] mVideoSize = getTextureSizes(maxMediaSize);

        // Average side if the media area were split evenly over the spaces; images get up to 1.5
        // times and videos 1.4 times that, never above maxMediaSize. setPreviewRenderOptions
        // rejects spaceNum <= 0 before this division. Example: maxMediaSize 1200 and 4 spaces give
        // 600, so caps of 900 for images and 840 for videos.
        double aveVideoSide = Math.sqrt((maxMediaSize * maxMediaSize) / (double) spaceNum);
        final int maxSpaceImageMediaSize = Math.min((int) Math.round(aveVideoSide * 1.5), maxMediaSize);
        final int maxSpaceVideoMediaSize = Math.min((int) Math.round(aveVideoSide * 1.4f), maxMediaSize);

        return new RenderSizeManager.RenderSizeStrategy() {

            /**
             * 获取render内部动画中间层渲染的纹理大小
             */
            @Override
            public void getMediaRenderTextureSize(String mediaPath, Point outputSize) {
                // Space media are first scaled down to their cap and then snapped to a level of
                // mVideoSize.
                if (spaceImagePaths.contains(mediaPath)) {
                    stepRenderSize(outputSize, maxSpaceImageMediaSize);
                }
                if (spaceVideoPaths.contains(mediaPath)) {
                    stepRenderSize(outputSize, maxSpaceVideoMediaSize);
                }
                // The output is always square, with both sides set to the chosen level.
                outputSize.x = matchingTexSize(outputSize, mVideoSize);
                outputSize.y = outputSize.x;
            }

            /**
             * 获取render内部动画中间层渲染的纹理大小
             */
            @Override
            public void getCanvasRenderTextureSize(Point outputSize) {
                outputSize.x = matchingTexSize(outputSize, targetSizeA);
                outputSize.y = outputSize.x;
            }

            /**
             * 画布大小
             */
            @Override
            public Point getBaseRenderTextureSize() {
                // The canvas uses targetRenderSize as given; the memory limit only changes the
                // intermediate texture levels.
                return new Point(targetRenderSize, targetRenderSize);
            }


            public int matchingTexSize(Point outputSize, int[] levelTexSize) {
                // Picks the first level, from the largest down, that is strictly smaller than the
                // larger side; a side at or below every level gets the smallest level. Example
                // with levels 1080, 976, 864: side 1000 gives 976, side 2000 gives 1080, and side
                // 100 gives the last level. An empty table falls back to matchSizeA.
                if (levelTexSize == null || levelTexSize.length == 0) {
                    return matchSizeA;
                }
                int size = Math.max(outputSize.x, outputSize.y);
                int leastSize = levelTexSize[levelTexSize.length - 1];
                for (int level : levelTexSize) {
                    if (size > level) {
                        return level;
                    }
                }
                return leastSize;
            }
        };
    }

    public double testPoolMemSize(int spaceNum, int mediaSize, int screenSize) {
        // Estimates pool memory in MB as (2 * spaces + 3) buffers of mediaSize * screenSize * 3
        // bytes; for example, 4 spaces at 1080 by 1080 give about 36.7 MB.
        return (spaceNum * 2.0 + 3.0) * mediaSize * screenSize * 3.0 / 1024 / 1024;
    }

    /**
     * Export strategy. The per-space texture side shrinks in steps as the space count grows and is
     * then doubled. Example: a target of 1080 with 9 spaces gives 360, doubled to 720, then capped
     * by maxMediaSize for both images and videos.
     */
    public RenderSizeManager.RenderSizeStrategy getExportRenderOptions(final int spaceNum, int maxMediaSize, int targetRenderSize) {

        //碎片越多，碎片的纹理尺寸越小
        int textRetSize = 0;
        if (spaceNum >= 14) {
            textRetSize = (int) (targetRenderSize / 5f);
        } else if (spaceNum >= 11) {
            textRetSize = (int) (targetRenderSize / 4f);
        } else if (spaceNum >= 8) {
            textRetSize = (int) (targetRenderSize / 3f);
        } else if (spaceNum >= 4) {
            textRetSize = (int) (targetRenderSize / 2f);
        } else {
            textRetSize = targetRenderSize;
        }

        textRetSize = textRetSize * 2;

        int maxSpaceImageMediaSize = Math.min(textRetSize, maxMediaSize);
        int maxSpaceVideoMediaSize = Math.min(textRetSize, maxMediaSize);

        final int matchSizeB = targetRenderSize;
        // Canvas texture levels are built from the full target size, with no memory check as in
        // the preview strategy.
        final int[] targetSizeB = getTextureSizes(matchSizeB);
        int[] mVideoSizesB = getTextureSizes(maxMediaSize);

        return new RenderSizeManager.RenderSizeStrategy() {

            /**
             * 获取render内部动画中间层渲染的纹理大小
             */
            @Override
            public void getMediaRenderTextureSize(String mediaPath, Point outputSize) {
                if (spaceImagePaths.contains(mediaPath)) {
                    stepRenderSize(outputSize, maxSpaceImageMediaSize);
                }
                if (spaceVideoPaths.contains(mediaPath)) {
                    stepRenderSize(outputSize, maxSpaceVideoMediaSize);
                }
                outputSize.x = matchingTexSize(outputSize, mVideoSizesB);
                outputSize.y = outputSize.x;
            }

            /**
             * 获取render内部动画中间层渲染的纹理大小
             */
            @Override
            public void getCanvasRenderTextureSize(Point outputSize) {
                outputSize.x = matchingTexSize(outputSize, targetSizeB);
                outputSize.y = outputSize.x;
            }

            /**
             * 画布大小
             */
            @Override
            public Point getBaseRenderTextureSize() {
                return new Point(matchSizeB, matchSizeB);
            }


            // Same level search as the preview strategy, falling back to matchSizeB when the table
            // is empty.
            public int matchingTexSize(Point outputSize, int[] levelTexSize) {
                if (levelTexSize == null || levelTexSize.length == 0) {
                    return matchSizeB;
                }
                int size = Math.max(outputSize.x, outputSize.y);
                int leastSize = levelTexSize[levelTexSize.length - 1];
                for (int level : levelTexSize) {
                    if (size > level) {
                        return level;
                    }
                }
                return leastSize;
            }
        };
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        // Stores the flag and pushes it to the audio part of every video-layer child that has one;
        // children added later follow only after syncMuteStatus runs again.
        this.isMute = mute;
        syncMuteStatus();
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    public void syncMuteStatus() {
        for (int i = 0; i < videoLayer.getChildSize(); i++) {
            Material material = videoLayer.getChild(i);
            AudioMediaPart audio = getAudioFromMaterial(material);
            if (audio != null) {
                audio.setMute(isMute);
            }
        }
    }

    public List<ProjectEventListener> stopProjectEvent() {
        // Detaches and returns all current listeners under the listeners lock, so events raised in
        // the meantime reach no one; startProjectEvent reattaches them.
        synchronized (listeners) {
            List<ProjectEventListener> list = new ArrayList<>(listeners);
            listeners.clear();
            return list;
        }
    }

    public void resetProjectEvent() {
        // Clears every listener, including any added by callers, and restores only the internal
        // media listener.
        synchronized (listeners) {
            listeners.clear();
        }
        addProjectListener();
    }

    public void startProjectEvent(List<ProjectEventListener> list) {
        synchronized (listeners) {
            listeners.addAll(list);
        }
    }

    protected void addProjectListener() {
        // Internal listener. On MATERIAL_CHANGE after a structure edit, it collects sync parts
        // over the whole root using a fresh PlaybackState at timestamp -1. It keeps the video
        // parts whose media object is a TextureMedia, replaces playSources, updates ProjectTime
        // and then calls the media-change listener.
        addProjectEventListener((project, type) -> {
            if (type == ProjectEvent.MATERIAL_CHANGE && isLayoutMediaChanged) {
                List<TextureMedia> textureMediaList = new ArrayList<>();
                mediaSearcher.init(new PlaybackState().setTimestamp(-1));
                getRootMaterial().acceptAction(mediaSearcher);
                List<MediaPart2> parts = mediaSearcher.getSyncParts();
                for (MediaPart2 part : parts) {
                    if (part.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO
                            && part.getMediaObject() instanceof TextureMedia) {
                        textureMediaList.add((TextureMedia) part.getMediaObject());
                    }
                }
                playSources = textureMediaList;
                projectTime.updateProjectTime();
                // The flag is cleared before the callback, so events raised from the callback do
                // not rescan unless another edit sets it again.
                isLayoutMediaChanged = false;
                if (mediaChangeListener != null) {
                    mediaChangeListener.onChange();
                }
            }
        });
    }

    public void setMediaChangeListener(MediaChangeListener listener) {
        mediaChangeListener = listener;
    }

    public void setPipChangeListener(PIPChangeListener listener) {
        pipChangeListener = listener;
    }

    public void restPIPMaterialList() {
        // Compares the swap wrappers in the root's child list with the last snapshot: addList
        // holds new wrappers and delList holds vanished ones. Only new wrappers are aligned to
        // root time here. The frame wrapper from addFrameMaterial is also a root
        // SwapMaterialWrapper, so it appears in these lists.
        List<SwapMaterialWrapper> wrapperList = new ArrayList<>();
        for (int i = 0; i < getRootMaterial().getChildSize(); i++) {
            Material item = getRootMaterial().getChild(i);
            if (item instanceof SwapMaterialWrapper) {
                wrapperList.add(((SwapMaterialWrapper) item));
            }
        }

        List<SwapMaterialWrapper> addList = new ArrayList<>(wrapperList);
        addList.removeAll(pipWrapperList);

        List<SwapMaterialWrapper> delList = new ArrayList<>(pipWrapperList);
        delList.removeAll(wrapperList);

        pipWrapperList.clear();
        pipWrapperList.addAll(wrapperList);

        alignmentPipTotalTime(addList);

        if (pipChangeListener != null) {
            pipChangeListener.onChange(addList, delList);
        }
    }

    public void addSpaceImagePath(String path) {
        // Paths are kept in lists, so a path added twice needs two removals before it is gone.
        spaceImagePaths.add(path);
    }

    public void delSpaceImagePath(String path) {
        spaceImagePaths.remove(path);
    }

    public void addSpaceVideoPath(String path) {
        spaceVideoPaths.add(path);
    }

    public void delSpaceVideoPath(String path) {
        spaceVideoPaths.remove(path);
    }

    @Override
    protected void onDestroy() {
        // Clears the ignore flag so the root observer reacts to updates again.
        enableAutoNotifyChange();
    }

    /**
     * Which layer touch gestures act on; the field below defaults to MATERIAL.
     */
    public enum TouchMode {
        LAYOUT,
        MATERIAL,
        SCRAP
    }

    private TouchMode touchMode = TouchMode.MATERIAL;

    public void setTouchMode(TouchMode touchMode) {
        this.touchMode = touchMode;
    }

    public TouchMode getTouchMode() {
        return touchMode;
    }

    public boolean addKeyframe(Material material, PlaybackState pbstate) {
        // Adds a keyframe at the given state to the keyframe layer found for the material, then
        // notifies. It returns false and raises no event when no layer is found.
        KeyframeLayerMaterial keyframeLayerMaterial = KeyframeUtils.findKeyframeLayer(material);
        if (keyframeLayerMaterial != null) {
            keyframeLayerMaterial.addKeyframe(pbstate);
            notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isOutVideoProject() {
        return projectTime.getProjectType() == ProjectTime.ProjectOutType.VIDEO;
    }

    public void addFrameMaterial(final Bitmap bitmap) {
        // Replaces the frame overlay. It removes the previous wrapper and file, writes the bitmap
        // as PNG to filesDir/simple_frame/frame_<millis>.png, then adds an infinite wrapper at
        // scale 1 as a root child. A failed write leaves no frame at all.
        delFrameMaterial();

        if (framePath != null) {
            File delFile = new File(framePath);
            if (delFile.exists()) {
                delFile.delete();
            }
        }

        framePath = AppContextHolder.context.getFilesDir().getAbsolutePath() + "/simple_frame";
        File path = new File(framePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        framePath = framePath + "/frame_" + System.currentTimeMillis() + ".png";
        File file = new File(framePath);
        try {
            file.createNewFile();
            OutputStream outputStream = new FileOutputStream(file);
            // A recycled bitmap is skipped, which leaves an empty file whose path is still used.
            if (!bitmap.isRecycled()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            framePath = null;
        }

        if (framePath != null) {
            SwapMaterialWrapper wrapper = MaterialFactory.createFrameWrapper(
                    MaterialFactory.createFrameSource(framePath));
            wrapper.getTransform().setScale(1f, 1f);
            wrapper.setInfinite(true);
            frameMaterial = wrapper;
            getRootMaterial().addChild(wrapper);
        }
    }

    public void delFrameMaterial() {
        // With no current frame, this only leaves frameMaterial null; the file on disk stays until
        // the next addFrameMaterial.
        if (frameMaterial != null) {
            getRootMaterial().delChild(frameMaterial);
        }
        frameMaterial = null;
    }

    public boolean clearAllTextAnim() {
        // Scans root children only. For each one whose main material is text with an
        // AnimTextEffect, it installs DefaultAnimText, fits the effect's end to the text duration
        // and refreshes the texture. Returns true when at least one was changed.
        boolean hasClear = false;
        for (int i = 0; i < getRootMaterial().getChildSize(); i++) {
            Material material = getRootMaterial().getChild(i);
            if (material.getMainMaterial() instanceof TextMaterial) {
                TextMaterial textMaterial = (TextMaterial) material.getMainMaterial();
                ContentEffect effect = textMaterial.getContentEffect();
                if (effect instanceof AnimTextEffect) {
                    AnimTextEffect animTextEffect = (AnimTextEffect) effect;
                    //设置空类不显示动画
                    animTextEffect.setAnimClass(DefaultAnimText.class);
                    animTextEffect.adjustEndTime(textMaterial.getDuration());
                    //刷新文字纹理
                    textMaterial.refreshMaterial();
                    hasClear = true;
                }
            }
        }
        return hasClear;
    }

    public void unWaitPlaySources() {
        // Clears the wait flag first so isSyncedPlayTime resumes real checks, then releases each
        // waitable source in the current playSources.
        isWaitAtFFSource = false;
        for (TextureMedia textureMedia : playSources) {
            if (textureMedia instanceof WaitableSource) {
                ((WaitableSource) textureMedia).stopWaiting();
            }
        }
    }

    public void waitPlaySources() {
        // Sets the flag and puts each waitable source on hold; sources picked up by a later rescan
        // are not put on hold.
        isWaitAtFFSource = true;
        for (TextureMedia textureMedia : playSources) {
            if (textureMedia instanceof WaitableSource) {
                ((WaitableSource) textureMedia).startWaiting();
            }
        }
    }

    public boolean isSyncedPlayTime() {
        // Returns true while waiting. Otherwise, a source with a texture counts as out of sync
        // when its video timestamp is non-negative and differs from the play time by more than 5
        // times the source's scale. Example: scale 1, play time 1000 and video 1010 give a gap of
        // 10, which is above 5, so the result is false.
        if (isWaitAtFFSource == true) {
            return true;
        }
        for (TextureMedia textureMedia : playSources) {
            BaseTexture baseTexture = textureMedia.getTexture();
            if (baseTexture == null) {
                continue;
            }

            long audioUs = textureMedia.getPlayTime().getTimestamp();
            long videoUs = baseTexture.getTimestamp();
            double scale = textureMedia.getScale();

            if (videoUs >= 0 && Math.abs(audioUs - videoUs) > 5 * scale) {
                return false;
            }
        }
        return true;
    }

    public String msConvertedMin(double ms) {
        // Formats a millisecond value with the current pattern; updateTimeFormat switches between
        // mm:ss and HH:mm:ss after the duration changes.
        return formatter.format(ms);
    }

    /**
     * Uses HH:mm:ss only when the root duration in seconds exceeds 3600; for example, 3,700,000 ms
     * gives 3700 seconds, so hours are shown. A new formatter is created each time and set to UTC,
     * so no offset is added.
     */
    public void updateTimeFormat() {
        //超过一小时显示小时
        if (getRootMaterial().getDuration() / 1000 > 3600) {
            formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        } else {
            formatter = new SimpleDateFormat("mm:ss", Locale.US);
        }
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }


    @Override
    public ProjectXMeo onCreateMemento() {
        return null;
    }

    @Override
    public void onRestoreFromMemento(ProjectXMeo mento) {

    }

    @Override
    public void restoreFromMemento(ObjectMemento mento) {
        // Listeners are detached during the base restore so it raises no project events, then
        // reattached afterwards.
        List<ProjectEventListener> cacheProjectEvents = stopProjectEvent();
        super.restoreFromMemento(mento);
        startProjectEvent(cacheProjectEvents);
    }

    @Override
    public long getDuration() {
        long duration = getRootMaterial().getDuration();
        return duration;
    }

    public void resetRenderSize(int audioSize, int videoSize) {
        // Sizes the preview from the combined audio and video count; a total of zero or less keeps
        // the current strategy.
        int count = audioSize + videoSize;
        if (count <= 0) {
            return;
        }
        setPreviewRenderOptions(count);
    }

    public long getAvailRam() {
        // Returns the system's available memory in MB, truncated.
        ActivityManager am = (ActivityManager) AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / 1024 / 1024;
    }


    /**
     * Receives the wrappers added to and removed from the root since the previous diff.
     */
    public interface PIPChangeListener {
        void onChange(List<SwapMaterialWrapper> addList, List<SwapMaterialWrapper> delList);
    }

    public interface MediaChangeListener {
        void onChange();
    }

    public interface OutTypeChangeListener {
        void onChange(ProjectTime.ProjectOutType projectType);
    }

    public int[] getTextureSizes(int bestSize) {
        // Returns 11 levels: bestSize unchanged, then 90% down to 15% of it, each rounded to a
        // multiple of 16. Example for 1080: 1080, 976, 864, 752, 656, 544 and so on.
        // matchingTexSize reads the array from the front, so it has to stay in descending order.
        int[] ts = new int[11];
        int pos = 0;
        ts[pos++] = bestSize;
        ts[pos++] = (align16(bestSize * 0.9f));
        ts[pos++] = (align16(bestSize * 0.8f));
        ts[pos++] = (align16(bestSize * 0.7f));
        ts[pos++] = (align16(bestSize * 0.6f));
        ts[pos++] = (align16(bestSize * 0.5f));
        ts[pos++] = (align16(bestSize * 0.4f));
        ts[pos++] = (align16(bestSize * 0.3f));
        ts[pos++] = (align16(bestSize * 0.25f));
        ts[pos++] = (align16(bestSize * 0.2f));
        ts[pos++] = (align16(bestSize * 0.15f));
        return ts;
    }

    public void setPreviewRenderOptions(int spaceNum) {
        // Non-positive counts are ignored, so getRenderOptions never divides by zero spaces.
        if (spaceNum <= 0) {
            return;
        }
        int displayWidth = DensityUtil.getScreenWidth(AppContextHolder.context);
        int displayHeight = DensityUtil.getScreenHeight(AppContextHolder.context);
        // Sizes grow from the shorter screen side by a fraction of the difference between the
        // sides: tablets use the smallest fractions, foldables more, and phones the most. Example
        // phone 1080x2340: diff 1260, render 1080 + 1071 = 2151 and media 2340, both then capped
        // at 2048.
        int maxSize = Math.min(displayWidth, displayHeight);
        int diff = Math.abs(displayWidth - displayHeight);
        int maxMediaSize = 0;
        int maxRenderSize = 0;
        if (AppContextHolder.isTablet) {
            maxRenderSize = (int) (maxSize + diff * 0.45f);
            maxMediaSize = (int) (maxSize + diff * 0.55f);

        } else if (AppContextHolder.isFoldable) {
            maxRenderSize = (int) (maxSize + diff * 0.55f);
            maxMediaSize = (int) (maxSize + diff * 0.65f);

        } else {
            maxRenderSize = (int) (maxSize + diff * 0.85f);
            maxMediaSize = (int) (maxSize + diff * 1.0f);

        }

        if (maxRenderSize > 2048) {
            maxRenderSize = 2048;
        }
        if (maxMediaSize > 2048) {
            maxMediaSize = 2048;
        }
        // Installs the strategy globally in RenderSizeManager, replacing the previous one.
        RenderSizeManager.getInstance().setStrategy(getRenderOptions(spaceNum, maxMediaSize, maxRenderSize));
    }

    /**
     * 按可用内存限制导出画质
     */
    @Override
    public RenderSizeManager.RenderSizeStrategy getExportRenderOptions(VideoRecorder recorder) {
        //统计碎片数量
        inputSpaceSize = 1;
        // Finds the largest layout child count anywhere in the tree, visited with timestamp -1,
        // and uses it as the export space count.
        MaterialVisitorAdapter visitor = new MaterialVisitorAdapter() {
            @Override
            public void onLayoutMaterial(LayoutMaterial layoutMaterial) {
                super.onLayoutMaterial(layoutMaterial);
                if (layoutMaterial.getChildSize() > inputSpaceSize) {
                    inputSpaceSize = layoutMaterial.getChildSize();
                }
            }
        };
        visitor.setVisitTime(new PlaybackState().setTimestamp(-1));
        getRootMaterial().acceptAction(visitor);

        //导出尺寸大小采样
        int outputWidth = recorder.getWidth();
        int outputHeight = recorder.getHeight();
        int minSize = Math.min(outputWidth, outputHeight);
        int diff = Math.abs(outputWidth - outputHeight);
        long avalibMemSize = getAvailRam();
        // RAM tiers in MB are: up to 320 low, up to 500 mid, up to 700 high; above 700, both sizes
        // stay at the longer output side. Example 1920x1080 in the mid tier: min 1080 and diff
        // 840, so media 1080 + 546 = 1626 and render 1080 + 504 = 1584.
        boolean isLowRam = avalibMemSize <= 320L;
        boolean isMidRam = 320L < avalibMemSize && avalibMemSize <= 500L;
        boolean isHighRam = 500L < avalibMemSize && avalibMemSize <= 700L;
        int maxMediaSize = Math.max(outputWidth, outputHeight);
        int maxRenderSize = Math.max(outputWidth, outputHeight);

        if (isLowRam) {
            maxMediaSize = (int) (minSize + diff * 0.55f);
            maxRenderSize = (int) (minSize + diff * 0.5f);
        }
        if (isMidRam) {
            maxMediaSize = (int) (minSize + diff * 0.65f);
            maxRenderSize = (int) (minSize + diff * 0.6f);
        }
        if (isHighRam) {
            maxMediaSize = (int) (minSize + diff * 0.80f);
            maxRenderSize = (int) (minSize + diff * 0.75f);
        }
        // Passes the measured space count and the tiered sizes to the export strategy builder.
        return getExportRenderOptions(inputSpaceSize, maxMediaSize, maxRenderSize);
    }


    @Override
    public EventRecorder getEventRecorder() {
        return null;
    }
}
