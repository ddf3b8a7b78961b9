/*
 * A dialog with no title bar, built in code: a message above a row holding a negative and a
 * positive button. Both buttons start hidden, and each becomes visible only when its setter gives
 * it text, a typeface and a click listener, so a dialog can show one button or two.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a positive and a negative button; each button shows once its text is set.
 */
public class ConfirmDialog extends Dialog {

    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels; at density 2.0 this gives 32 px padding on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // The negative button is added first, so it sits to the left of the positive one.
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        // Width 0 with weight 1 and wrap-content height (-2) splits the row equally; a GONE button
        // is skipped, so a lone visible one fills the row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(int resId, Typeface typeface) {
        messageView.setText(resId);
        messageView.setTypeface(typeface);
    }

    public void setPositiveButton(int resId, Typeface typeface, View.OnClickListener listener) {
        setButton(positiveButton, resId, typeface, listener);
    }

    public void setNegativeButton(int resId, Typeface typeface, View.OnClickListener listener) {
        setButton(negativeButton, resId, typeface, listener);
    }

    private void setButton(Button button, int resId, Typeface typeface, View.OnClickListener listener) {
        button.setText(resId);
        button.setTypeface(typeface);
        button.setOnClickListener(listener);
        // A button shows only after this runs, so one never set stays hidden.
        button.setVisibility(View.VISIBLE);
    }
}
