/*
 * Builds an EffectLayer from a type string. Exact names select one outline renderer, and "shape"
 * pairs a filled curve with a blurred path. Any name containing bg_effect_ adds a blurred
 * background path and picks a GPU filter from further keywords. An unrecognised name yields a
 * named layer with no effects.
 */
package effect;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class EffectFactory {
    public EffectLayer createEffect(String type) {

        EffectLayer effect = new EffectLayer();
        // These are independent ifs, not else-if; an exact name can match only one of them, but
        // the substring tests below can match several.
        if ("line".equals(type)) {
            effect.addEffect(new DrawEffect(new DrawEffect.DottedLineRenderer()));
        }
        if ("dotted".equals(type)) {
            effect.addEffect(new DrawEffect(new DrawEffect.DottedLineRenderer().dashed()));
        }
        if ("double".equals(type)) {
            effect.addEffect(new DrawEffect(new DrawEffect.DoubleLineRenderer()));
        }
        if ("dazzle".equals(type)) {
            effect.addEffect(new DrawEffect(new DrawEffect.DazzleRenderer()));
        }
        if ("neon".equals(type)) {
            effect.addEffect(new DrawEffect(new DrawEffect.NeonRenderer()));
        }
        if ("shape".equals(type)) {
            // The blur radius is cut to 2, and the layer dilates its mask by 1 before building the
            // path that both renderers receive.
            DrawEffect.BlurPathRenderer blurRenderer = new DrawEffect.BlurRenderer();
            blurRenderer.setBlurRadius(2f);
            effect.addEffect(new DrawEffect(new DrawEffect.ShapeRenderer()));
            effect.addEffect(new DrawEffect(blurRenderer));
            effect.setErodeSize(1);
        }

        // type must not be null here, even though the equals checks above accept null.
        if (type.contains("bg_effect_")) {
            effect.addEffect(new DrawEffect(new DrawEffect.BlurRenderer()));
            if (type.contains("mosaic")) {
                effect.setFilterType(GPUFilterType.PIXELATION);
            }
            // When several keywords match, the later test wins, so a name containing both blur and
            // motion gets VIDEO_BLUR.
            if (type.contains("blur")) {
                effect.setFilterType(GPUFilterType.GAUSSIAN_BLUR);
            }
            if (type.contains("rainbow")) {
                effect.setFilterType(GPUFilterType.VIDEO_RAINBOW_HOR);
            }
            if (type.contains("motion")) {
                effect.setFilterType(GPUFilterType.VIDEO_BLUR);
            }
            if (type.contains("detach")) {
                effect.setFilterType(GPUFilterType.GHOST2);
            }
            if (type.contains("4screens")) {
                effect.setFilterType(GPUFilterType.FOUR_GRID);
            }
            if (type.contains("3screens")) {
                effect.setFilterType(GPUFilterType.THREE_GRID_FILTER);
            }
            if (type.contains("mirror1")) {
                effect.setFilterType(GPUFilterType.FOUR_RIGHT_MIRROR);
            }
            if (type.contains("mirror2")) {
                effect.setFilterType(GPUFilterType.FOUR_LEFT_MIRROR);
            }

            // This test is independent of the filter keywords, so one name can both set a filter
            // and mark background removal.
            if (type.contains("remove")) {
                effect.markRemoveBackground();
            }
        }

        effect.setName(type);
        return effect;
    }


}
