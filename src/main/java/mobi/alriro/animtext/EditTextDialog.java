/*
 * Shows a dialog with a text field and back and done buttons, and lets the caller read and prefill
 * the text. onCreate inflates the layout, looks up the three views, installs a TextWatcher that
 * keeps the latest Editable for getText, and schedules the soft keyboard to appear.
 * setOnClickListener and setText rely on onCreate having run first, because the views are only
 * assigned there; before that the listener is dropped and editText is still null.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

public class EditTextDialog extends AppCompatDialog {
	
	private EditText editText;
	private View backButton;
	private View doneButton;
	/**
	 * Assigned only by the watcher's afterTextChanged, so it stays null until the first edit or
	 * setText call.
	 */
	private Editable editable;

	public EditTextDialog(@NonNull Context context) {
		super(context);
		
	}

	public EditTextDialog(@NonNull Context context, int theme) {
		super(context, theme);
	}

	private void showKeyBoard() {

		// A no-argument Handler posts to the looper of the thread that creates it, so the runnable
		// runs 300 ms later on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so it shows the keyboard when it is
				// hidden.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}
	
	public CharSequence getText() {
		if(editable!=null) {
			return editable;
		}
		return null;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_anim_edit_text);
		
		editText = findViewById(R.id.edit_text);
		backButton = findViewById(R.id.btn_back);
		doneButton = findViewById(R.id.btn_done);
		
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				editable = s;
			}
		});
		
		showKeyBoard();
	}
	
	/**
	 * The same listener serves both buttons, so the caller must tell them apart by the clicked
	 * view.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		if(backButton!=null) {
			backButton.setOnClickListener(l);
		}
		if(doneButton!=null) {
			doneButton.setOnClickListener(l);
		}
		
	}

	public void setText(CharSequence text) {
	    editText.setText(text);
	    if(editText.getText()!=null) {
	        // Puts the cursor after the last character; for "abc" the selection lands at index 3.
	        editText.setSelection(editText.getText().length());
        }
    }
}
