/*
 * Tests the banner fallback, the VIP path and that the ad manager does not keep a destroyed
 * activity alive. Before each test the application's static context is pointed at the Robolectric
 * application, and after each test the billing backend inside BillManager is reset to null by
 * reflection so a VIP stub cannot leak into later tests. Banner tests load into a plain
 * FrameLayout and then idle the main looper so posted work finishes before checking.
 */
package mobi.alriro.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import biz.renvania.sysadslib.lib.MaxAdManger;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import mobi.alriro.lib.bill.BillInterface;
import mobi.alriro.lib.bill.BillManager;
import mobi.alriro.mycollage.application.MyCollageApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMobMangerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyCollageApplication.context = app;
    }

    @After
    public void tearDown() throws Exception {
        setBackend(null);
    }

    /** Puts a billing backend into BillManager; a paid one exists only here, among the tests. */
    private void setBackend(BillInterface backend) throws Exception {
        // The backend field is private, so reflection sets it on the BillManager singleton for
        // this application.
        Field field = BillManager.class.getDeclaredField("billInterface");
        field.setAccessible(true);
        field.set(BillManager.getInstance(app), backend);
    }

    @Test
    public void bannerWithoutFillFallsBackToMaxBanner() {
        // Sets up the fallback ad SDK before the banner is requested; the lambda passed last
        // always answers false.
        MaxAdManger.LoadApplovinAdManager(app, null, () -> false);
        FrameLayout container = new FrameLayout(app);

        AdMobManger.getInstance().loadAdmobBanner(container, new Handler(Looper.getMainLooper()));
        // Right after the call an AdMob view is in the container; with no fill in the test
        // environment, idling the main looper must leave exactly one child, a MAX banner view.
        assertTrue(container.getChildAt(0) instanceof AdView);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void vipUserGetsNoBanner() throws Exception {
        // A dynamic proxy stands in for the billing interface: each boolean method answers true
        // only for isVipUser, and every other method returns null.
        setBackend((BillInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BillInterface.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? method.getName().equals("isVipUser") : null));
        FrameLayout container = new FrameLayout(app);

        AdMobManger.getInstance().loadAdmobBanner(container, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();

        // For a VIP the container is hidden and left empty, even after posted work runs.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theAdsKeepNoActivityThatIsGone() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A weak reference lets the test see whether the activity can still be collected.
        WeakReference<Activity> first = new WeakReference<>(controller.get());
        AdManger.getInstance(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        // The full destroy sequence runs, then the controller reference is dropped so the test
        // itself no longer holds the activity.
        controller.pause().stop().destroy();
        controller = null;
        // Up to 20 collections, stopping once the reference clears, since System.gc is only a
        // request.
        for (int i = 0; i < 20 && first.get() != null; i++) {
            System.gc();
        }
        assertNull(first.get());
    }
}
