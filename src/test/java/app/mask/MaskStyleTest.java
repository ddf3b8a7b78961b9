/*
 * For each of the five mask styles, sets an angle, radius and centre, wraps the style in a
 * MaskHost, clones the host, and checks that the clone's style carries all four values exactly
 * (delta 0). Any style added to the array must keep these values through the host's clone.
 */
package app.mask;

import static org.junit.Assert.assertEquals;

import biz.renvania.ffplayerlibx.materials.RenderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import decors.MaskHost;
import masks.RoundMaskStyle;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaskStyleTest {

    @Test
    public void aDuplicatedMaskKeepsItsAngleRadiusAndCenter() {
        for (MaskStyle style : new MaskStyle[] {new LinearMaskStyle(), new MirrorMaskStyle(),
                new RectMaskStyle(), new PuzzleMaskStyle(), new RoundMaskStyle()}) {
            style.setMaskAngle(30f);
            style.setMaskRadius(0.02f);
            style.setLineCentPoint(100f, 200f);
            MaskHost host = new MaskHost(new RenderHelper(), style);

            // Only the values of the clone's style are checked, not whether it is a separate
            // object from the original.
            MaskStyle copy = ((MaskHost) host.clone()).getMaskStyle();
            assertEquals(30f, copy.getMaskAngle(), 0f);
            assertEquals(0.02f, copy.getMaskRadius(), 0f);
            assertEquals(100f, copy.getLineCentPoint().x, 0f);
            assertEquals(200f, copy.getLineCentPoint().y, 0f);
        }
    }
}
