/*
 * Sets up the MaxAdManger singleton through LoadApplovinAdManager with a callback that answers
 * whether the user is VIP. It then asks for a banner in a FrameLayout, passing a failure callback.
 * For a non-VIP user the MaxAdView is added at once, and the failure arrives only when queued
 * main-looper work runs. For a VIP user the callback runs during the call and no view is added.
 */
package biz.renvania.sysadslib.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaxAdMangerTest {

    @Test
    public void bannerWithoutFillTellsTheCallerSoItsFallbackRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // The supplier returns false, so the user counts as not VIP and the banner request goes
        // ahead.
        MaxAdManger.LoadApplovinAdManager(app, null, () -> false);
        FrameLayout container = new FrameLayout(app);
        boolean[] failed = {false};

        MaxAdManger.getInstance().loadMaxBannerAd(container, -1, 150, 0, () -> failed[0] = true);
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        // The failure has not arrived yet during the call itself; it is delivered from the main
        // looper.
        assertFalse(failed[0]);

        // idle runs everything queued on the main looper, which is where the banner's failure
        // callback gets delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
        // With nothing loaded, showMaxInter given null arguments returns false.
        assertFalse(MaxAdManger.getInstance().showMaxInter(null, null));
    }

    @Test
    public void vipUserIsRefusedBeforeAnyRequest() {
        Application app = RuntimeEnvironment.getApplication();
        MaxAdManger.LoadApplovinAdManager(app, null, () -> true);
        FrameLayout container = new FrameLayout(app);
        boolean[] failed = {false};

        MaxAdManger.getInstance().loadMaxBannerAd(container, -1, 150, 0, () -> failed[0] = true);

        assertTrue(failed[0]);
        // The refusal happens before any view is made, so the container stays empty.
        assertEquals(0, container.getChildCount());
    }
}
