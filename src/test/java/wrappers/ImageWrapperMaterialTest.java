/*
 * Gives a wrapper a non-default alpha and blend mode, clones it, and checks that the copy reports
 * both values.
 */
package wrappers;

import static org.junit.Assert.assertEquals;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.RenderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageWrapperMaterialTest {

    @Test
    public void aClonedImageWrapperKeepsItsAlphaAndBlendMode() {
        ImageWrapperMaterial wrapper = new ImageWrapperMaterial(new RenderHelper());
        wrapper.setAlpha(0.4f);
        wrapper.setBlendMode(GLBlendMode.SCREEN);

        ImageWrapperMaterial copy = (ImageWrapperMaterial) wrapper.clone();
        // A zero delta requires the copy's alpha to be exactly the same float that was set.
        assertEquals(0.4f, copy.getAlpha(), 0f);
        assertEquals(GLBlendMode.SCREEN, copy.getBlendMode());
    }
}
