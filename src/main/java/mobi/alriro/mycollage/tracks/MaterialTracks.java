/*
 * Holds process-wide settings for the track strips: two typefaces, a small- or large-screen flag,
 * the thumbnail size in pixels and how many thumbnails to cache. initialize must run first,
 * because resetThumbCaptureSize reads the stored context and divides the screen width by the
 * stored thumbnail width. setTracksThumbSize changes the width that later resets use.
 * getVideoLayer looks through a root material's direct children for the first video layer.
 */
package mobi.alriro.mycollage.tracks;

import android.content.Context;
import android.graphics.Typeface;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;

import util.DensityUtil;

public class MaterialTracks {
    public static boolean isHighPhone = false;
    public static boolean isLowPhone = false;

    public  static int thumbCaptureCacheSize = 16;
    private static int thumbCaptureRowSize = 16;

    private static int tracksThumbWidth, tracksThumbHeight;
    public static Typeface TextFont, NumberFont;
    public static Context context;

    //类似一个初始化的方法，将context传递过去，保存在类中，并定义在一个定长范围内裁剪缩略图
    public static void initialize(Context context, Typeface typeface, Typeface numberFont) {
        MaterialTracks.context = context;
        TextFont = typeface;
        NumberFont = numberFont;

        // Screens narrower than 720 px count as low phones, all others as high phones.
        if (DensityUtil.getScreenWidth(context) < 720) {
            isLowPhone = true;
        } else {
            isHighPhone = true;
        }

        tracksThumbHeight = DensityUtil.dipToPx(MaterialTracks.context, 50);
        tracksThumbWidth = DensityUtil.dipToPx(MaterialTracks.context, 50);

        resetThumbCaptureSize(1);
    }

    public static void setTracksThumbSize(int width, int height) {
        tracksThumbWidth = width;
        tracksThumbHeight = height;
    }

    public static void resetThumbCaptureSize(int trackCount) {
        // One row is the number of thumbnails that fit across the screen plus 20 spare, e.g. a
        // 1080 px screen with 150 px thumbnails gives 1080 / 150 + 20 = 27.
        thumbCaptureRowSize = DensityUtil.getScreenWidth(context) / tracksThumbWidth + 20;  //在一个固定的缩略图宽度下，有多少个缩略图
        if (thumbCaptureRowSize < 16) {
            thumbCaptureRowSize = 26;
        }
        //定义在一个定长范围内裁剪缩略图
        thumbCaptureCacheSize = thumbCaptureRowSize + (trackCount + 1) * thumbCaptureRowSize;
    }

    public static int getTracksThumbWidth() {
        return tracksThumbWidth;
    }

    public static int getTracksThumbHeight() {
        return tracksThumbHeight;
    }

    /**
     * Only direct children are searched and the first match wins; null means no child is a video
     * layer.
     */
    public static VideoLayerMaterial getVideoLayer(RootMaterial videoMaterial) {

        for (int i = 0; i < videoMaterial.getChildSize(); i++) {
            Material subMaterial = videoMaterial.getChild(i);
            if(subMaterial instanceof VideoLayerMaterial){
                return (VideoLayerMaterial) subMaterial;
            }
        }
        return null;
    }

}
