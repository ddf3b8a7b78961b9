package mobi.alriro.mycollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import biz.renvania.sysadslib.lib.MaxAdManger;

import java.lang.reflect.Field;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.utils.XClickUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeStartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MyCollageApplication.context = app;
        // The ad manager is process-wide; start each test without one, as a fresh start does.
        Field manager = MaxAdManger.class.getDeclaredField("maxAdManger");
        manager.setAccessible(true);
        manager.set(null, null);
        // A tap on the same view within a second of the last one is dropped; tests tap afresh.
        Field lastClick = XClickUtil.class.getDeclaredField("mLastClickViewId");
        lastClick.setAccessible(true);
        lastClick.set(null, 0);
    }

    /** Idles the main thread until the condition holds, for work that hops through background queues. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void consentStartsTheAdsAndSettingOpensSettings() throws Exception {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> MaxAdManger.getInstance() != null);
        assertNotNull(MaxAdManger.getInstance());

        activity.findViewById(R.id.layout_setting).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }
}
