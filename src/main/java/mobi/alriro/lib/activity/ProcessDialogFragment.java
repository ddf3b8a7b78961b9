/*
 * Dialog fragment that shows a progress dialog with a message supplied by the caller. The two show
 * overrides only pass the call on to the base class.
 */
package mobi.alriro.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ProcessDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the message from the arguments bundle under the key "text", so arguments must be
        // set before the dialog is created.
        String text =getArguments().getString("text");
        ProgressDialog dialog= new ProgressDialog(getActivity());
        // A dim amount of zero leaves the screen behind the dialog undarkened.
        dialog.getWindow().setDimAmount(0f);
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }
}
