package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;

import mobi.alriro.lib.rate.R;

/**
 * Share prompt of the rate agents; they hold one and answer its left button through LeftListener.
 */
public class ShareDialog extends Dialog {
	public ShareDialog(Context context) {
		super(context, R.style.dialog);
	}

	public interface LeftListener {
		void leftListener();
	}
}
