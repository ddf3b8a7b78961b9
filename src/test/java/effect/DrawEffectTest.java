/*
 * Renders a DrawEffect with a dotted-line renderer over a 200x200 byte mask whose square from 50
 * to 149 is set to 255. It uses an identity matrix and draws onto a transparent bitmap under
 * native graphics. Pixels near the edge of the grown mask must be painted, while the centre and a
 * far corner stay transparent.
 */
package effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawEffectTest {

    @Test
    public void outlineEffectTracesTheMaskEdge() {
        int size = 200;
        // The mask is row-major, one byte per pixel, indexed as y * size + x.
        byte[] mask = new byte[size * size];
        for (int y = 50; y < 150; y++) {
            for (int x = 50; x < 150; x++) {
                mask[y * size + x] = (byte) 255;
            }
        }
        DrawEffect effect = new DrawEffect(new DrawEffect.DottedLineRenderer()).applyMatrix(new Matrix());
        effect.processBytes(mask, size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        effect.drawOn(new Canvas(out));

        // the mask grown by 5 has its edge near 45 and 154 on each side
        assertNotEquals(Color.TRANSPARENT, out.getPixel(46, 100));
        assertNotEquals(Color.TRANSPARENT, out.getPixel(153, 100));
        assertNotEquals(Color.TRANSPARENT, out.getPixel(100, 46));
        // The effect draws only the outline, so the inside of the square at 100,100 and the corner
        // at 10,10 stay transparent.
        assertEquals(Color.TRANSPARENT, out.getPixel(100, 100));
        assertEquals(Color.TRANSPARENT, out.getPixel(10, 10));
    }
}
