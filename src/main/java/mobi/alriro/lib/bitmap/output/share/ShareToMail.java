/*
 * Sends one image to a mail app through a chooser. shareImage writes a bitmap out as a JPEG
 * through BitmapIoCache, makes a file URI from the returned path and passes it to
 * shareImageFromUri. That method takes only the URI's path, wraps it as a FileProvider content URI
 * and attaches it to a multi-item send intent.
 */
package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.packages.AppPackages;
import mobi.alriro.lib.sysutillib.R;

public class ShareToMail {

    /**
     * The FileProvider at packageName + ".fileprovider" must cover the file at u's path, or
     * getUriForFile throws; nothing here catches that.
     */
    public static void shareImageFromUri(Activity context, Uri u) {
        if (u == null) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            return;
        }
        Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
        String[] to = {"", ""};
        String[] cc = {};
        email.putExtra(Intent.EXTRA_EMAIL, to);
        email.putExtra(Intent.EXTRA_CC, cc);
        email.putExtra(Intent.EXTRA_TEXT, "body");
        email.putExtra(Intent.EXTRA_SUBJECT, "subject");
        ArrayList<Uri> uris = new ArrayList<>();
        String path = u.getPath();
        File file = new File(path);

        Uri u1 = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        uris.add((u1));
        // The read grant lets the chosen mail app open the content URI in EXTRA_STREAM.
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        // The type set last is the one the intent carries
        email.setType("image/*");
        email.setType("message/rfc822");
        context.startActivity(Intent.createChooser(email, "Choose Email Client"));
    }
    /**
     * A null or recycled bitmap gets a warning toast, a null path returns silently, and any
     * exception is printed.
     */
    public static void shareImage(Activity context, Bitmap bitmap) {
        try{
            if (bitmap == null || bitmap.isRecycled()) {
                Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
                return;
            }
            // The name comes from the app's name, so every call uses the same file name.
            String path  = BitmapIoCache.putJPG(AppPackages.getAppName(context.getPackageName())+".jpg",bitmap);
            if(path == null){
                return;
            }
            Uri bmpUri = Uri.fromFile(new File(path));
            if(bmpUri == null){
                return;
            }
            shareImageFromUri(context,bmpUri);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
