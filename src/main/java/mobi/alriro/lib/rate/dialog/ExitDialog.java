/*
 * A two-button confirmation dialog whose title, button labels, fonts and click handlers are all
 * supplied by the caller. onCreate inflates the layout and caches the text and button views in
 * fields, and the three setters write into those cached views. The setters therefore need onCreate
 * to have run first, for example after show(); before that the fields are still null.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import mobi.alriro.lib.rate.R;

public class ExitDialog extends Dialog {
	private TextView txt_exit_title;
	private TextView txt_exit_cancel;
	private TextView txt_exit_ok;
	private FrameLayout btn_exit_ok;
	private FrameLayout btn_exit_cancel;
	public ExitDialog(Context context) {
		super(context,R.style.dialog);

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		txt_exit_title=(TextView)findViewById(R.id.txt_exit_title);
		txt_exit_cancel=(TextView)findViewById(R.id.txt_exit_cancel);
		txt_exit_ok=(TextView)findViewById(R.id.txt_exit_ok);
		btn_exit_ok=(FrameLayout) findViewById(R.id.btn_exit_ok);
		btn_exit_cancel=(FrameLayout)findViewById(R.id.btn_exit_cancel);
		// Ripple drawables need API 21, so older devices keep whatever background the layout
		// defines.
		if (Build.VERSION.SDK_INT >= 21) {
			btn_exit_cancel.setBackgroundResource(R.drawable.ripple_bg);
			btn_exit_ok.setBackgroundResource(R.drawable.ripple_bg);
		}
		// Korean titles get a smaller size; setTextSize(float) takes sp units, so this is 15sp.
		if ("ko".equals(Locale.getDefault().getLanguage())) {
			txt_exit_title.setTextSize(15);
		}
	}

	public void setExitTitle(int strId, Typeface textfon){
		txt_exit_title.setText(strId);
		txt_exit_title.setTypeface(textfon);
	}

	/**
	 * The listener goes on the FrameLayout around the label, so a tap anywhere in the button area
	 * triggers it. Nothing here dismisses the dialog, so the listener has to do that.
	 */
	public void setBtnOkListener(int strId, Typeface textfon, View.OnClickListener onClickListener){
		txt_exit_ok.setText(strId);
		txt_exit_ok.setTypeface(textfon);
		btn_exit_ok.setOnClickListener(onClickListener);
	}

	public void setBtnCancelListener(int strId, Typeface textfon, View.OnClickListener onClickListener){
		txt_exit_cancel.setText(strId);
		txt_exit_cancel.setTypeface(textfon);
		btn_exit_cancel.setOnClickListener(onClickListener);
	}

}
