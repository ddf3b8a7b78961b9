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

        // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList, even for a single URI.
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
        // Lets the receiving app read the content URI in EXTRA_STREAM.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.setType("image/*");
        emailIntent.setType("message/rfc882");

        // The chooser intent returned here is not used, and emailIntent is started directly.
        Intent.createChooser(emailIntent, "Choose Email Client");
        // If no app handles the intent, startActivity throws ActivityNotFoundException, which is
        // only logged.
        try {
            activity.startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
