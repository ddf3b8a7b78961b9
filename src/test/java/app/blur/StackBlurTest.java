/*
 * Checks StackBlur.blur on a 20x4 bitmap whose left half is black and right half is white. With
 * reuse off, it returns a new bitmap and leaves the input unchanged. With reuse on, it blurs the
 * input and returns it. A radius of 0 gives null. Each test builds its own bitmap through
 * halfBlackHalfWhite, because the in-place case writes into it.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StackBlurTest {

    /**
     * Columns 0 to 9 are black and 10 to 19 are white, so the colour edge lies between columns 9
     * and 10 in every row.
     */
    private static Bitmap halfBlackHalfWhite() {
        Bitmap b = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 4; y++) {
                b.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void blurSoftensTheEdgeAndKeepsTheInputWhenNotReused() {
        Bitmap in = halfBlackHalfWhite();
        Bitmap out = StackBlur.blur(in, 2, false);
        assertNotSame(in, out);
        assertEquals(Color.WHITE, in.getPixel(10, 1));
        // Column 10 is the first white column, and a radius of 2 reaches the black of columns 8
        // and 9, so its red channel must fall strictly between 0 and 255. Columns 0 and 19, far
        // from the edge, keep pure black and pure white.
        int edge = Color.red(out.getPixel(10, 1));
        assertTrue("edge is grey: " + edge, edge > 0 && edge < 255);
        assertEquals(0, Color.red(out.getPixel(0, 1)));
        assertEquals(255, Color.red(out.getPixel(19, 1)));
    }

    @Test
    public void reusedInputIsBlurredInPlaceAndRadiusBelowOneGivesNull() {
        Bitmap in = halfBlackHalfWhite();
        assertEquals(in, StackBlur.blur(in, 2, true));
        int edge = Color.red(in.getPixel(10, 1));
        assertTrue(edge > 0 && edge < 255);
        // The radius check comes after the in-place blur, so the bitmap is already blurred when
        // blur returns null.
        assertEquals(null, StackBlur.blur(in, 0, true));
    }
}
