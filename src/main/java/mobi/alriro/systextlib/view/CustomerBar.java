/*
 * Builds a text input bar with record and done buttons, styles their backgrounds in code, and
 * forwards button taps and every edit to one CustomerBarListener. Edits reach the listener through
 * CustomerTextWatcher, which clearText detaches while it resets the field. showKeyboard and
 * hideKeyboard pair keyboard visibility with a taller or shorter maximum height for the field, so
 * they work as two opposite states.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import util.DensityUtil;
import mobi.alriro.systextlib.R;

public class CustomerBar extends ConstraintLayout {
    public interface CustomerBarListener {
        void clickRecord();

        void clickDone();

        void textChange(CharSequence contentCS);
    }

    /**
     * Forwards only onTextChanged and passes the whole current text, so the listener gets one call
     * per edit even when several characters change at once.
     */
    class CustomerTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (barListener != null) {
                barListener.textChange(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private CustomerBarListener barListener;
    private EditText editText;
    private CustomerTextWatcher textWatcher;


    public CustomerBar(@NonNull Context context) {
        this(context, null);
    }

    public CustomerBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }





    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.customer_bar, this, true);

        // An empty click listener makes the root clickable, so taps on empty parts of the bar are
        // consumed instead of reaching views behind it.
        findViewById(R.id.root).setOnClickListener((v) -> {
        });
        View record = findViewById(R.id.record);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#323232"));
        shape.setCornerRadius(DensityUtil.dip2px(context, 3.0f));
        record.setBackground(shape);
        record.setOnClickListener((v) -> {
            if (barListener != null) {
                barListener.clickRecord();
            }
        });
        findViewById(R.id.done).setOnClickListener((v) -> {
            if (barListener != null) {
                barListener.clickDone();
            }
        });
        // The watcher is kept in a field so that clearText can remove and re-add this same
        // instance.
        editText = findViewById(R.id.edit_text);
        textWatcher = new CustomerTextWatcher();
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setColor(Color.parseColor("#353535"));
        shape2.setCornerRadius(getResources().getDimension(R.dimen.text_input_corner_radius));
        editText.setBackground(shape2);
        editText.setHint(R.string.hint_text);
        editText.setHintTextColor(context.getResources().getColor(R.color.text_lib_input_hint_text_color));
        editText.setTextColor(context.getResources().getColor(R.color.text_lib_input_text_color));
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Detaching the watcher around the reset to empty keeps the listener from seeing the clear as
     * an edit; without it, textChange would fire with empty text.
     */
    public void clearText() {
        editText.removeTextChangedListener(textWatcher);
        editText.setText("");
        editText.addTextChangedListener(textWatcher);
    }

    public CharSequence getText() {
        return editText.getText();
    }

    /**
     * Lowering the max height to the min-height dimension collapses a multi-line field once the
     * keyboard is gone, and requestLayout applies the new limit.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setMaxHeight((int) getResources().getDimension(R.dimen.customer_edit_min_height));
        editText.requestLayout();

    }

    public void onDestroy() {

    }

    public void setBarListener(CustomerBarListener barListener) {
        this.barListener = barListener;
    }

    /**
     * Unlike clearText, this keeps the watcher attached, so textChange fires with the new text;
     * the cursor then goes to the end, for example index 3 after "abc". Null input leaves the
     * field unchanged.
     */
    public void setText(CharSequence txt) {
        if (txt != null) {
            editText.setText(txt);
            editText.setSelection(txt.length());
        }
    }

    /**
     * Raises the max height first, then makes the field focusable and focused, because
     * showSoftInput acts only on the view that has focus.
     */
    public void showKeyboard() {
        editText.setMaxHeight((int) getResources().getDimension(R.dimen.customer_edit_max_height));
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestLayout();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
