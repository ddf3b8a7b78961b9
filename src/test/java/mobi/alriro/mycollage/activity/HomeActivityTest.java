/*
 * Drives the home screen's collage button through a media-permission request under Robolectric.
 * One click records a request. A denial answered through onRequestPermissionsResult must show the
 * add-permissions toast and start nothing. A grant of that same request must start the gallery for
 * the collage. Both answers reuse the single recorded request, so its code and permission list
 * come from the activity and not from the test. idleUntil covers work the activity posts to the
 * main looper by polling until a toast or a started intent appears.
 */
package mobi.alriro.mycollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActivityTest {

    @Test
    public void collageAsksForMediaAccessShowsTheToastOnARefusalAndOpensTheGalleryOnAGrant() {
        // The static context is filled before the activity is built, because the test runs under a
        // plain Application and not under MyCollageApplication.
        MyCollageApplication.context = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_collage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(HomeActivity.EXTERNAL_STORAGE_REQ_CODE, request.requestCode);
        // The request itself left a started intent in the queue. Taking it out here means the
        // assertNull further down sees only what the denial started.
        shadowOf(home).getNextStartedActivity(); // the system's permission dialog

        // Each requested permission gets a result. Two are given, matching the two media
        // permissions granted further down.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.toast_add_permissions), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Granting on the shadow application means any permission check the activity makes after
        // the callback also passes, not only the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // peek leaves the intent queued so that the next line can take it.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GalleryActivity.COLLAGE_ACTIVITY, started.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, 0));
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, for at most 30 s of wall time. It returns
     * without failing on success, on timeout or on interrupt, so the caller's next assertion
     * reports a miss.
     */
    private static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
