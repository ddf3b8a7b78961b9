/*
 * Passes each pixel through unchanged by pairing the base class's pass-through vertex and fragment
 * shaders.
 */
package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Draws the input unchanged.
 */
public class GPUImageNoFilter extends GPUImageFilter {
    public GPUImageNoFilter() {
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }
}
