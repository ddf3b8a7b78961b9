/*
 * Drives FilterManager and FilterMaterial under Robolectric, with RecordingGLES20 shadowing
 * GLES20, then reads back the floats the filters set on named uniforms. setUp points
 * AppContextHolder at the test application and clears the recorder, so each test sees only its own
 * GL calls. drawAndRead sizes a filter to 64x64 and draws one quad, which makes the filter push
 * its uniforms. The assertions then take the last value recorded for a uniform.
 */
package app.filter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AppContextHolder;
import app.render.GLCanvas;
import app.render.ScaledFrame;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.RecordingGLES20;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class FilterManagerTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with its own manager and an
     * empty filter cache.
     */
    private final FilterManager manager = new FilterManager();

    @Before
    public void setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        RecordingGLES20.reset();
    }

    private static List<Float> drawAndRead(GPUImageFilter filter, String uniform) {
        // The 32 bytes hold 8 floats, the four corners of a full-screen quad. The same direct,
        // native-order buffer is passed as both positions and texture coordinates, since only
        // uniforms are inspected.
        FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
        filter.onOutputSizeChanged(64, 64);
        filter.onDraw(1, quad, quad);
        return RecordingGLES20.floatsOf(uniform);
    }

    @Test
    public void filterMaterialStrengthReachesTheMixUniformOfEveryToneFilter() {
        FilterMaterial material = new FilterMaterial(GPUFilterType.TONE_WARM);
        material.setFilterMix(0.4f);
        // The frame is initialised before a GLCanvas wraps it and the material draws through it
        // with the manager.
        ScaledFrame frame = new ScaledFrame(new RectShape2(100, 100), 100, 100);
        frame.init();
        material.drawFilter(new GLCanvas(frame), manager);

        // the tone is a group of four adjustments; the group and each of them get the strength
        List<Float> mixes = RecordingGLES20.floatsOf("mixturePercent");
        assertEquals(5, mixes.stream().filter(v -> v == 0.4f).count());
    }

    @Test
    public void whiteBalanceProgressReachesTheTemperatureUniform() {
        manager.applyWhiteBalance(500);
        List<Float> temperature = drawAndRead(manager.getCurrentFilter(), "temperature");
        // 500 is the middle, 5000 K, which leaves the colours as they are
        assertEquals(0f, temperature.get(temperature.size() - 1), 1e-6f);

        manager.applyWhiteBalance(0);
        temperature = drawAndRead(manager.getCurrentFilter(), "temperature");
        // Progress 0 stands for 2000 K, so the expected temperature is 0.0004 × (2000 − 5000) =
        // −1.2. The 1e-4 tolerance absorbs float rounding.
        assertEquals(0.0004f * (2000 - 5000), temperature.get(temperature.size() - 1), 1e-4f);
    }

    @Test
    public void vignetteSwitchesToWhiteAboveTheMiddleAndFiltersAreCachedByType() {
        // Progress 200 is below the middle and gives the dark vignette, while 1000 is above it and
        // gives the white one.
        manager.applyVignette(200);
        GPUImageFilter dark = manager.getCurrentFilter();
        assertTrue(dark instanceof GPUImageVignetteFilter);

        manager.applyVignette(1000);
        GPUImageFilter white = manager.getCurrentFilter();
        assertTrue(white instanceof GPUImageVignetteWhiteFilter);
        List<Float> start = drawAndRead(white, "vignetteStart");
        // At progress 1000 the white vignette's start uniform must come out as 0.375, within 1e-3.
        assertEquals(0.375f, start.get(start.size() - 1), 1e-3f);

        manager.applyVignette(100);
        // Going back below the middle returns the very same dark instance, so filters are kept per
        // type. After release, setFilterType builds a new vignette instead.
        assertSame(dark, manager.getCurrentFilter());
        manager.release();
        manager.setFilterType(GPUFilterType.VIGNETTE);
        assertNotSame(dark, manager.getCurrentFilter());
    }
}
