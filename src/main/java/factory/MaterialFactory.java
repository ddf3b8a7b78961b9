/*
 * Factory of materials built from media paths: images and video, picture-in-picture swaps, frames
 * and backgrounds. createMediaPath guesses the media type from the file extension, and every
 * media-based method goes through createMediaMaterial, which hands the path to
 * VideoTextureMaterial. Backgrounds are wrapped in BackgroundWrapper and made infinite, while
 * picture-in-picture items are wrapped for swapping.
 */
package factory;

import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.util.Locale;

import mobi.alriro.lib.filter.gpu.GPUFilterType;


import mobi.alriro.mycollage.materials.VideoTextureMaterial;

import wrappers.BackgroundWrapper;
import swap.SwapMaterial;
import wrappers.SwapMaterialWrapper;

/**
 * 按媒体路径创建素材：图片、视频、背景与画中画
 */
public class MaterialFactory {

    /**
     * 按扩展名判断媒体类型，路径默认在存储卡上
     */
    public static MediaPath createMediaPath(String path) {
        // A null path is matched as an empty string, so it becomes IMAGE, but the MediaPath still
        // gets null.
        String lower = path == null ? "" : path.toLowerCase(Locale.US);
        MediaPath.MediaType type = MediaPath.MediaType.IMAGE;
        // Matching ignores case: "Clip.MP4" lowers to "clip.mp4" and is VIDEO; an unlisted or
        // missing extension falls through to IMAGE.
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov") || lower.endsWith(".mkv")
                || lower.endsWith(".webm") || lower.endsWith(".avi") || lower.endsWith(".ts")) {
            type = MediaPath.MediaType.VIDEO;
        } else if (lower.endsWith(".gif")) {
            type = MediaPath.MediaType.GIF;
        } else if (lower.endsWith(".webp")) {
            type = MediaPath.MediaType.WEBP;
        } else if (lower.endsWith(".mp3") || lower.endsWith(".aac") || lower.endsWith(".m4a") || lower.endsWith(".wav")) {
            type = MediaPath.MediaType.AUDIO;
        }
        // The location is always SDCARD here; asset paths go through createAssetBackground.
        return new MediaPath(path, MediaPath.LocationType.SDCARD, type);
    }

    /**
     * 纹理素材：时间与形状取自媒体，视频再挂上解码片段
     */
    public static RenderHelper createMediaMaterial(MediaPath mediaPath) {
        return VideoTextureMaterial.createMaterial(mediaPath);
    }

    /**
     * This, createImageMaterial and createVideoMaterial all call createMediaMaterial with no
     * type-specific work.
     */
    public static RenderHelper createMaterial(MediaPath mediaPath) {
        return createMediaMaterial(mediaPath);
    }

    public static RenderHelper createImageMaterial(MediaPath mediaPath) {
        return createMediaMaterial(mediaPath);
    }

    public static RenderHelper createVideoMaterial(MediaPath mediaPath) {
        return createMediaMaterial(mediaPath);
    }

    /**
     * 画中画：图片（贴纸）素材放进可交换包装，持续 duration 毫秒
     */
    public static SwapMaterialWrapper createSwapWrapper(MediaPath mediaPath, long duration) {
        RenderHelper material = createMediaMaterial(mediaPath);
        // A null material is passed on as a null wrapper rather than wrapped.
        if (material == null) {
            return null;
        }
        // The item runs from 0 to duration ms; for example, duration 5000 shows it for the first
        // five seconds.
        material.setStartTime(0);
        material.setEndTime(duration);
        return new SwapMaterialWrapper(material);
    }

    public static RenderHelper createFrameSource(String framePath) {
        // The frame is typed IMAGE whatever its extension, unlike createMediaPath.
        return createMediaMaterial(new MediaPath(framePath, MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE));
    }

    /**
     * 画框：铺满画布、一直显示的画中画
     */
    public static SwapMaterialWrapper createFrameWrapper(Material frameSource) {
        // Changes the given material itself to infinite before it is wrapped.
        frameSource.setInfinite(true);
        return new SwapMaterial(frameSource);
    }

    public static BackgroundWrapper createColorBackground(String color) {
        ColorMaterial material = new ColorMaterial(color);
        // A fixed 1000 x 1000 shape gives the colour a size to draw at.
        material.setShape(new RectShape2(1000, 1000));
        return new BackgroundWrapper(material);
    }

    public static BackgroundWrapper createImageBackground(String path) {
        return createBackground(new MediaPath(path, MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE));
    }

    public static BackgroundWrapper createAssetBackground(String assetPath) {
        // ASSERT is the location type used for asset paths.
        return createBackground(new MediaPath(assetPath, MediaPath.LocationType.ASSERT, MediaPath.MediaType.IMAGE));
    }

    /**
     * 模糊背景：该格子素材的媒体作为背景，再加一层模糊滤镜
     */
    public static BackgroundWrapper createBlurBackground(Material item) {
        Material main = item.getMainMaterial();
        // Returns null when the main material has no media part or path, so callers must check.
        if (main.getMediaPart() == null || main.getMediaPart().getMediaPath() == null) {
            return null;
        }
        // The path is cloned so the background does not share a MediaPath object with the item.
        BackgroundWrapper wrapper = createBackground(main.getMediaPart().getMediaPath().clone());
        // The blur filter is made infinite and added to the wrapper's content, covering the whole
        // background.
        FilterMaterial blur = new FilterMaterial(GPUFilterType.VIDEO_BLUR);
        blur.setInfinite(true);
        wrapper.getContent().addMaterial(blur);
        return wrapper;
    }

    private static BackgroundWrapper createBackground(MediaPath mediaPath) {
        RenderHelper material = createMediaMaterial(mediaPath);
        // Backgrounds are infinite, so they show for the whole timeline.
        material.setInfinite(true);
        return new BackgroundWrapper(material);
    }
}
