/*
 * Turns a GPUFilterType into a newly built filter. A run of tone types is handled first by
 * ordinal; every other type goes through a switch. The shader effects share one helper that pairs
 * the no-filter vertex shader with a fragment shader read from a resource. The three-argument
 * overload builds through the two-argument one and then, for a two-input filter, decodes an image
 * file as its second input. Each call builds new objects, so the caller owns the returned filter.
 */
package mobi.alriro.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageDuoToneFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageHueSaturationFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageMoshRGBShiftFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageRainbowFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageScaleAnimFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSpooky2Filter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageTransformFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageXWarpFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;
import mobi.alriro.lib.filter.gpu.mirror.GPUImageMirrorFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

/**
 * Builds a new filter for a type. A tone of the FILTER bar is a group of four adjustments
 * (brightness, contrast, saturation, white balance); an effect without a class of its own reads
 * its fragment shader from res/raw. Returns null for a type it has no filter for.
 */
public class GPUFilterFactory {

    /**
     * brightness, contrast, saturation, temperature (kelvin) of each tone, in TONE_YOUNG..TONE_BLUE
     * order.
     */
    private static final float[][] TONES = {
            {0.05f, 1.05f, 1.15f, 5000f}, {0.0f, 1.0f, 1.1f, 6500f}, {0.02f, 1.05f, 1.0f, 5200f},
            {0.05f, 0.95f, 0.9f, 5800f}, {0.08f, 0.9f, 0.8f, 4800f}, {0.0f, 1.1f, 0.5f, 6000f},
            {0.1f, 0.9f, 1.0f, 4600f}, {-0.05f, 1.15f, 0.7f, 5600f}, {0.06f, 1.0f, 1.2f, 5400f},
            {0.03f, 1.1f, 1.3f, 4400f}, {-0.03f, 1.2f, 1.1f, 5300f}, {0.0f, 1.1f, 1.4f, 5000f},
            {0.02f, 1.05f, 1.25f, 6200f}, {0.08f, 0.85f, 0.9f, 5500f}, {0.05f, 0.95f, 1.1f, 6800f},
            {0.0f, 1.0f, 1.1f, 7500f}, {0.0f, 1.2f, 1.6f, 4200f}, {0.0f, 1.05f, 1.0f, 3500f},
    };

    /**
     * A null type returns null before any ordinal lookup, since ordinal() on null would throw.
     */
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        if (type == null) {
            return null;
        }
        // The tone range rests on enum declaration order. Every constant from TONE_YOUNG to
        // TONE_BLUE inclusive counts as a tone, so a new tone must be declared inside that run and
        // given a TONES row at the same offset; otherwise it reads the wrong row or runs past the
        // array.
        if (type.ordinal() >= GPUFilterType.TONE_YOUNG.ordinal()
                && type.ordinal() <= GPUFilterType.TONE_BLUE.ordinal()) {
            // The row is the offset from TONE_YOUNG: the third tone has offset 2 and gets {0.02,
            // 1.05, 1.0, 5200}. TONES has 18 rows, so the range may span at most 18 constants.
            float[] tone = TONES[type.ordinal() - GPUFilterType.TONE_YOUNG.ordinal()];
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            group.addFilter(new GPUImageBrightnessFilter(tone[0]));
            group.addFilter(new GPUImageContrastFilter(tone[1]));
            group.addFilter(new GPUImageSaturationFilter(tone[2]));
            group.addFilter(new GPUImageWhiteBalanceFilter(tone[3]));
            return group;
        }
        switch (type) {
            case NOFILTER:
                return new GPUImageNoFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.0f);
            case CONTRAST:
                return new GPUImageContrastFilter(1.0f);
            case EXPOSURE:
                return new GPUImageExposureFilter(0.0f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            // SHARPEN and VIDEO_SHARPEN share one class and differ only in the value passed, 0.0
            // against 2.0.
            case SHARPEN:
                return new GPUImageSharpenFilter(0.0f);
            case VIDEO_SHARPEN:
                return new GPUImageSharpenFilter(2.0f);
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(5000.0f);
            case VIGNETTE:
                return new GPUImageVignetteFilter(0.75f);
            case VIGNETTE_WHITE:
                return new GPUImageVignetteWhiteFilter(0.75f);
            case HUE_SATURATION:
                return new GPUImageHueSaturationFilter();
            // Reuses the saturation filter with 0.0, where SATURATION passes 1.0.
            case MASK_FADE:
                return new GPUImageSaturationFilter(0.0f);
            // Both pixelation types get the same filter with its default settings.
            case PIXELATION:
            case VIDEO_PIXELATION:
                return new GPUImagePixelationFilter();
            // Three blur types share one two-pass group: a box blur at 2 followed by one at 1.
            case GAUSSIAN_BLUR:
            case VIDEO_BLUR:
            case MOTION_BLUR:
                GPUImageFilterGroup blur = new GPUImageFilterGroup();
                blur.addFilter(new GPUImageBoxBlurFilter(2f));
                blur.addFilter(new GPUImageBoxBlurFilter(1f));
                return blur;
            case TRANSFORM:
                return new GPUImageTransformFilter();
            case VIDEO_DUOTONE:
                return new GPUImageDuoToneFilter();
            case ZOOM_BLUE:
                return new GPUImageScaleAnimFilter();
            case VIDEO_RAINBOW:
                return new GPUImageRainbowFilter();
            // The horizontal variant is the plain rainbow filter with its direction set to x 1 and
            // y 0; VIDEO_RAINBOW keeps the class's own direction.
            case VIDEO_RAINBOW_HOR:
                GPUImageRainbowFilter rainbow = new GPUImageRainbowFilter();
                rainbow.setDirectionX(1.0f);
                rainbow.setDirectionY(0.0f);
                return rainbow;
            case WARP_RGB:
                return new GPUImageXWarpFilter();
            case VIDEO_RGB:
                return new GPUImageMoshRGBShiftFilter();
            case GHOST2:
                return new GPUImageSpooky2Filter();
            case FOUR_RIGHT_MIRROR:
                return new GPUImageMirrorFilter(GPUImageMirrorFilter.FOUR_RIGHT_MIRROR_FILTER);
            case FOUR_LEFT_MIRROR:
                return new GPUImageMirrorFilter(GPUImageMirrorFilter.FOUR_LEFT_MIRROR_FILTER);
            // Two types share the same invert shader resource.
            case VIDEO_INVERT:
            case INVERT_FLASH:
                return rawFilter(context, R.raw.frament_invert);
            case RED_COLOR_INVERT:
                return rawFilter(context, R.raw.frament_red_invert);
            case VIDEO_SKETCH:
                return rawFilter(context, R.raw.frament_sketch);
            case VIDEO_TOON:
                return rawFilter(context, R.raw.frament_toon);
            case VIDEO_KUWAHARA:
                return rawFilter(context, R.raw.frament_kuwahara);
            case VIDEO_EMBOSS:
                return rawFilter(context, R.raw.frament_emboss);
            case VIDEO_SOBEL:
                return rawFilter(context, R.raw.frament_sobel);
            case FOUR_GRID:
                return rawFilter(context, R.raw.frament_four_grid);
            case THREE_GRID_FILTER:
                return rawFilter(context, R.raw.frament_three_grid);
            // Any type not listed yields null, so callers must handle a null filter.
            default:
                return null;
        }
    }

    /**
     * As above; name is the path of an image that a two-input filter takes as its second input.
     */
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type, String name) {
        // Null also comes through here for an unknown or null type, and it fails the instanceof
        // test below, so it is returned unchanged.
        GPUImageFilter filter = createFilterForType(context, type);
        // Only two-input filters take an image; other filters, and a null name, return the filter
        // untouched.
        if (filter instanceof GPUImageTwoInputFilter && name != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(name);
            // decodeFile returns null when the file cannot be decoded, and the filter is then
            // returned without a second input.
            if (bitmap != null) {
                ((GPUImageTwoInputFilter) filter).setBitmap(bitmap);
            }
        }
        return filter;
    }

    /**
     * Every effect built here differs only in its fragment shader, which is read as text from the
     * raw resource id.
     */
    private static GPUImageFilter rawFilter(Context context, int rawId) {
        return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                TextResourceReader.readTextFileFromResource(context, rawId));
    }
}
