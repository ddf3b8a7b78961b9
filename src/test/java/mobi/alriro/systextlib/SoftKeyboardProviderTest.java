/*
 * Checks that a SoftKeyboardProvider built on a bare activity, with no keyboard open, reports a
 * height of 0 in its first call to onHeightChanged.
 */
package mobi.alriro.systextlib;

import static mobi.alriro.mycollage.HostWait.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The keyboard height that the text editor's popup reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoftKeyboardProviderTest {

    @Test
    public void withTheKeyboardClosedTheFirstLayoutReportsNoHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> heights = new ArrayList<>();
        // setListener returns the provider, so init runs on the same object that is later
        // dismissed.
        SoftKeyboardProvider provider = new SoftKeyboardProvider(activity).setListener(new SoftKeyboardProvider.SoftKeyboardHeightListener() {
            @Override
            public void onFirstGlobalLayout() {
            }

            @Override
            public void onHeightChanged(int height) {
                // Records each reported height in order, so the first entry is the first report.
                heights.add(height);
            }
        }).init();
        waitFor(() -> !heights.isEmpty());
        assertEquals(Integer.valueOf(0), heights.get(0));
        // Dismissed at the end so the popup does not outlive the test.
        provider.dismiss();
    }
}
