/*
 * Exercises the share helpers against a bare Robolectric Activity with external storage mounted,
 * then inspects the Intents they start. png writes a blank PNG of a given size to external storage
 * and returns its file Uri. next takes the oldest started intent off the shadow's queue, or null
 * when none is left, so intents are checked in call order. assertSend checks ACTION_SEND, the
 * target package and the stream extra. The tests cover the per-app targets, the chooser and email
 * paths, the copy made for a non-square Instagram image, and the null-Uri warning.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.target.SocialPackages;

/** The share buttons of the share screen, through the app.share calls ShareActivity makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareTargetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The storage state is set before the activity is built, so png can write under
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Uri png(int w, int h) throws Exception {
        // The size is part of the name, so files of different sizes do not overwrite each other.
        File file = new File(Environment.getExternalStorageDirectory(), "saved_" + w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect; only the width and
            // height matter to the tests.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertSend(Intent intent, String pkg, Uri uri) {
        assertNotNull(intent);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(pkg, intent.getPackage());
        assertEquals(uri, intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void eachTargetGetsTheSavedFile() throws Exception {
        Uri uri = png(100, 100);
        // A 100x100 image is square, so Instagram gets the original Uri unchanged. Each call
        // starts exactly one intent, which the following next consumes.
        ShareImages.shareUri(activity, uri, true);
        assertSend(next(), SocialPackages.instagramPackage, uri);
        ShareTargets.shareToFacebook(activity, uri);
        assertSend(next(), SocialPackages.facebookPackage, uri);
        ShareTargets.shareToEmail(activity, uri);
        assertSend(next(), SocialPackages.messengerPackage, uri);
        // Twitter and WhatsApp both go through shareWithPackage with the same "sharetw" string and
        // a tag from ShareTags.buildTag; only the package differs.
        ShareIntents.shareWithPackage(activity, SocialPackages.twitterPackage, "sharetw", ShareTags.buildTag(activity), uri);
        assertSend(next(), SocialPackages.twitterPackage, uri);
        ShareIntents.shareWithPackage(activity, SocialPackages.whatsappPackage, "sharetw", ShareTags.buildTag(activity), uri);
        assertSend(next(), SocialPackages.whatsappPackage, uri);

        ShareGeneric.shareGeneric(activity, uri);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The generic share wraps an ACTION_SEND without a package inside a chooser, so the inner
        // intent's package is expected to be null.
        assertSend(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, uri);

        ShareEmail.sendEmail(activity, uri);
        Intent mailChooser = next();
        assertEquals(Intent.ACTION_CHOOSER, mailChooser.getAction());
        Intent mail = mailChooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent is ACTION_SEND_MULTIPLE, so its stream extra is a list whose first item
        // is the saved file.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(uri, streams.get(0));
    }

    @Test
    public void nonSquareImageGoesToInstagramAsPngCopy() throws Exception {
        // A 120x60 image is not square, so Instagram receives a Uri from the app's fileprovider
        // authority. That Uri names a PNG copy in the cache directory that keeps the original
        // 120x60 size.
        ShareImages.shareUri(activity, png(120, 60), true);
        Intent intent = next();
        assertEquals(SocialPackages.instagramPackage, intent.getPackage());
        Uri shared = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".fileprovider", shared.getAuthority());
        // The copy is found by taking the Uri's last path segment as a file name inside
        // getCacheDir.
        Bitmap copy = BitmapFactory.decodeFile(new File(activity.getCacheDir(), shared.getLastPathSegment()).getPath());
        assertEquals(120, copy.getWidth());
        assertEquals(60, copy.getHeight());
    }

    @Test
    public void noSavedFileShowsWarningAndStartsNothing() {
        // Both helpers get a null Uri and start nothing, so next returns null. The only visible
        // effect is a toast with non-empty text.
        ShareImages.shareUri(activity, null, true);
        ShareEmail.sendEmail(activity, null);
        assertNull(next());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }
}
