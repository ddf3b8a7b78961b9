/*
 * Checks the GPU filter factories and filter groups against a GLES20 shadow that records shader
 * sources and uniform writes instead of drawing. Each test starts with a cleared recording;
 * filters are built by type, initialised and sometimes drawn once on a 64 by 48 output with a
 * full-screen quad, after which recorded uniform values are read back by name. Other tests inspect
 * group structure: the order of tone adjustments, the box blur in the brush blur, null for types a
 * factory does not handle, and flattening of nested groups.
 */
package mobi.alriro.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.effect.AdjustFilterFactory;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageDisplacementFilter;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class GPUFilterFactoryTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The recording lists are static, so clearing them here keeps one test's GL calls out of
        // the next.
        RecordingGLES20.reset();
    }

    private static FloatBuffer quad() {
        // 8 floats of 4 bytes make 32 bytes of direct native-order memory; the four clip-space
        // corners go in, and the position is rewound to 0 so reads start at the first vertex.
        FloatBuffer buffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
        return buffer;
    }

    private static void draw(GPUImageFilter filter) {
        filter.onOutputSizeChanged(64, 48);
        // Output size is set first, then one draw with texture id 1 and fresh quads for both
        // coordinate buffers.
        filter.onDraw(1, quad(), quad());
    }

    @Test
    public void effectTypeBuildsItsProgramFromItsRawShader() {
        GPUImageFilter filter = AdjustFilterFactory.createFilterForType(context, GPUFilterType.VIDEO_SKETCH);
        filter.init();

        // The raw shader read from resources must be exactly the second source handed to GL, after
        // the default vertex shader.
        String sketch = TextResourceReader.readTextFileFromResource(context, R.raw.frament_sketch);
        assertTrue(sketch.contains("uniform lowp float mixturePercent;"));
        // Exactly these two sources in this order show that init built one program and compiled no
        // other shader.
        assertEquals(Arrays.asList(GPUImageFilter.NO_FILTER_VERTEX_SHADER, sketch), RecordingGLES20.shaderSources);
    }

    @Test
    public void toneTypeIsAGroupOfTheFourAdjustments() {
        GPUImageFilterGroup group = (GPUImageFilterGroup) GPUFilterFactory.createFilterForType(context, GPUFilterType.TONE_WARM);
        // The flat list must hold the four adjustments in exactly this order.
        List<GPUImageFilter> filters = group.getMergedFilters();
        assertEquals(4, filters.size());
        assertTrue(filters.get(0) instanceof GPUImageBrightnessFilter);
        assertTrue(filters.get(1) instanceof GPUImageContrastFilter);
        assertTrue(filters.get(2) instanceof GPUImageSaturationFilter);
        assertTrue(filters.get(3) instanceof GPUImageWhiteBalanceFilter);
    }

    @Test
    public void strengthSetBeforeInitIsKept() {
        // TemplateCollageActivity sets the mix on each filter, then puts them in a new group
        GPUImageFilterGroup tone = (GPUImageFilterGroup) GPUFilterFactory.createFilterForType(context, GPUFilterType.TONE_BLUE);
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        for (GPUImageFilter f : tone.getFilters()) {
            f.setMix(0.25f);
            group.addFilter(f);
        }
        // The mix is set on each filter before init, so the test shows that init and draw keep it.
        group.init();
        draw(group);

        List<Float> mixes = RecordingGLES20.floatsOf("mixturePercent");
        // Each of the four filters writes its mixturePercent, so exactly four writes of 0.25 must
        // be recorded over all programs.
        assertEquals(4, mixes.stream().filter(v -> v == 0.25f).count());
    }

    @Test
    public void displacementTransitionSamplesTheMapItWasGiven() {
        GPUImageDisplacementFilter filter = new GPUImageDisplacementFilter(context);
        Bitmap map = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        filter.setBitmap(map);
        filter.init();
        // The five-argument draw passes a second texture id, 2, with its own coordinate buffer.
        filter.onDraw(1, quad(), quad(), 2, quad());

        // The map stays set, and the shader's displacementMap reads unit 3, where it is uploaded.
        assertSame(map, filter.getTextureBitmap());
        // The shadow records glUniform1i as a float, so the sampler's unit shows as 3f, written
        // once.
        assertEquals(Arrays.asList(3f), RecordingGLES20.floatsOf("displacementMap"));
    }

    @Test
    public void brushBlurIsAGroupOfBoxBlursAndUnknownTypesGiveNull() {
        GPUImageFilterGroup blur = (GPUImageFilterGroup) GPUFilterFactory.createFilterForType(context, GPUFilterType.GAUSSIAN_BLUR);
        assertTrue(blur.getFilters().get(0) instanceof GPUImageBoxBlurFilter);
        // LIGHTNING_1 gives null from the adjust factory, and a null type gives null from the main
        // factory.
        assertNull(AdjustFilterFactory.createFilterForType(context, GPUFilterType.LIGHTNING_1));
        assertNull(GPUFilterFactory.createFilterForType(context, null));
    }

    @Test
    public void nestedGroupsAreFlattened() {
        GPUImageFilter inner = new GPUImageFilter();
        GPUImageFilterGroup nested = new GPUImageFilterGroup();
        nested.addFilter(inner);
        GPUImageFilterGroup outer = new GPUImageFilterGroup();
        // A group inside a group plus a null entry: merging unwraps the inner group and drops the
        // null, leaving the one inner filter itself.
        outer.addFilter(nested);
        outer.addFilter(null);
        assertEquals(1, outer.getMergedFilters().size());
        assertSame(inner, outer.getMergedFilters().get(0));
    }
}
