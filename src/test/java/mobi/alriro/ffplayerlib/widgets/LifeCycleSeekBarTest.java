package mobi.alriro.ffplayerlib.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bar that picks a part's life span in a video: 600 x 120 px, with its 36 dp strip of frames
 * in the middle, a handle at each end of the span and a 48 dp play thumb.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeCycleSeekBarTest {

    @Test
    public void theFirstDrawShowsTheHandlesAndThePlayThumb() {
        LifeCycleSeekBar bar = new LifeCycleSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 120);
        bar.setPlayProgress(500);
        Bitmap shown = Bitmap.createBitmap(600, 120, Bitmap.Config.ARGB_8888);

        bar.draw(new Canvas(shown));

        // At mdpi the strip runs from x 5 to 595 and y 42 to 78; the play thumb from y 36 to 84.
        assertEquals(Color.WHITE, shown.getPixel(10, 60));
        assertEquals(Color.WHITE, shown.getPixel(590, 60));
        assertEquals(Color.rgb(255, 196, 0), shown.getPixel(300, 38));
    }
}
