/*
 * Shares one image Uri through a mail-style send intent. A null Uri shows the no-image warning
 * toast and stops. Otherwise an ACTION_SEND_MULTIPLE intent is built with a placeholder subject
 * and body, the Uri as the only stream item and a read grant, then wrapped in a chooser and
 * started from the activity.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;

import mobi.alriro.lib.sysutillib.R;

public abstract class ShareEmail {
    public static void sendEmail(Activity activity, Uri result) {
        if (result == null) {
            Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // ACTION_SEND_MULTIPLE reads EXTRA_STREAM as an ArrayList of Uris, so the single Uri is
        // put in a one-element list below.
        final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        final String[] recipients = {"", ""};
        final String[] recipientsCC = new String[0];
        String message = "body";
        String subject = "subject";

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);

        emailIntent.putExtra(android.content.Intent.EXTRA_CC, recipientsCC);

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(result);
        // The read-permission flag lets the app the user picks open the content Uri it receives.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.setType("message/rfc822");
        emailIntent.setType("image/*");

        // The chooser lets the user pick the client that receives emailIntent.
        Intent chooser = Intent.createChooser(emailIntent, "Choose Email Client");
        // If the chooser cannot be started, startActivity throws an exception, which is
        // only logged.
        try {
            activity.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
