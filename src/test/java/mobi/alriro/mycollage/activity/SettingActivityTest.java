/*
 * Exercises the settings screen with Robolectric: the VIP state it takes from billing as it
 * closes, the policy and licence links, the version label, and clearing the cache. Billing is
 * replaced by writing a dynamic proxy into BillManager's private billInterface field. tearDown
 * writes null back and updates VipManager, so the next test does not start with a paid state. The
 * two @Before methods first set process-wide statics: the application contexts and the click
 * throttle's last view id.
 */
package mobi.alriro.mycollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.AppContextHolder;

import vip.VipManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import mobi.alriro.lib.bill.BillInterface;
import mobi.alriro.lib.bill.BillManager;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.utils.XClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        // What the start sets before any screen opens.
        MyCollageApplication.context = RuntimeEnvironment.getApplication();
        // Both context holders get the same application object.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    @Before
    public void freshTaps() throws Exception {
        // A tap on the same view within a second of the last one is dropped; tests tap afresh.
        Field lastClick = XClickUtil.class.getDeclaredField("mLastClickViewId");
        lastClick.setAccessible(true);
        lastClick.set(null, 0);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including those that never set a backend, so this shared state is
        // restored either way.
        setBackend(null);
        VipManager.getInstance().update(RuntimeEnvironment.getApplication(), null);
    }

    /** Puts a billing backend into BillManager; a paid one exists only here, among the tests. */
    private static void setBackend(BillInterface backend) throws Exception {
        Field field = BillManager.class.getDeclaredField("billInterface");
        field.setAccessible(true);
        // The swap only reaches the screen if getInstance returns the same instance that the
        // activity uses.
        field.set(BillManager.getInstance(RuntimeEnvironment.getApplication()), backend);
    }

    @Test
    public void vipStateIsReadFromBillingWhenSettingsClose() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        // The proxy answers each boolean method with whether its name is isVipUser, so isVipUser
        // is true and every other boolean query is false. Methods of any other return type get
        // null. It is installed after setup, so only a read made later can see it.
        setBackend((BillInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BillInterface.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? method.getName().equals("isVipUser") : null));

        // Closing the screen is what must pull the VIP state from billing, because the backend did
        // not exist when the screen opened.
        controller.pause().stop().destroy();

        assertTrue(VipManager.getInstance().isVip());
        // The chooser wraps the mail intent under EXTRA_INTENT, so the address is read from the
        // inner intent.
        SettingActivity.toMailFeedback(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback+vip@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void linksOpenTheirPagesAndTheVersionShows() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        activity.findViewById(R.id.setting_btn_privacy_policy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://site.example/mycollage_privacy_policy.html", privacy.getDataString());

        activity.findViewById(R.id.btn_license).performClick();
        Intent license = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, license.getAction());
        assertEquals("http://site.example/font_license.html", license.getDataString());
    }

    @Test
    public void clearCacheEmptiesTheTempFolderAndSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // cachePath is pointed at the temporary folder, so the clear works on the .tmpb folder
        // made here and not on a real cache.
        AppContextHolder.cachePath = temp.getRoot().getPath();
        File tmpb = temp.newFolder(".tmpb");
        // A picture and a video file are created so the folder is not empty before the clear. A
        // false result from createNewFile aborts the test.
        for (String name : new String[]{"a.png", "b.mp4"}) {
            if (!new File(tmpb, name).createNewFile()) throw new IOException(name);
        }
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        activity.findViewById(R.id.setting_btn_clear).performClick();
        // Running the pending transactions makes the progress dialog fragment findable by its tag
        // at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("process_dialog"));
        // The clear finishes off the main thread. This loop waits up to about 30 s for its toast
        // and idles the main looper so that posted results run.
        for (int i = 0; i < 3000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(app.getString(R.string.clean_cache_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, tmpb.list().length);
        // The progress dialog has been removed by the time the completion toast shows.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process_dialog"));
    }
}
