/*
 * Inflates a color picker panel with a cancel button and passes its events to one
 * ColorSelectListener. It also tracks whether a color is currently chosen: a TextColorSelectView
 * callback or initTextColor sets that state, unSelect clears it, and isColorSelected reports it.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.R;

public class ColorSelectViewNew extends ConstraintLayout {
    private TextColorSelectView colorSelectView;
    private FrameLayout cancelBtn;
    private ColorSelectListener listener;
    private RecyclerView textureRecyclerView;
    /**
     * Set true by a picked color or by initTextColor, and set false only by unSelect;
     * onSelectColorChange leaves it alone.
     */
    private boolean isColorSelected;

    public ColorSelectViewNew(Context context) {
        this(context, null);
    }

    public ColorSelectViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_select_view, this, true);
        colorSelectView = findViewById(R.id.select_color);
        cancelBtn = findViewById(R.id.cancel_button);
        // Posted so it runs after layout, because getLeft returns 0 before then and the button's
        // real left edge would not reach the color view.
        cancelBtn.post(() -> colorSelectView.setDrawStart(cancelBtn.getLeft()));

        cancelBtn.setOnClickListener(view1 -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        // Both callbacks are passed on to the outer listener when one is set, but only
        // onSelectColor marks the view as selected.
        colorSelectView.setListener(new TextColorSelectView.TextColorSelectListener() {
            @Override
            public void onSelectColor(int color) {
                isColorSelected = true;
                if (listener != null) {
                    listener.onSelectColor(color);
                }
            }

            @Override
            public void onSelectColorChange() {
                if (listener != null) {
                    listener.onSelectColorChange();
                }
            }
        });
        textureRecyclerView = findViewById(R.id.select_texture);
    }

    /**
     * Marks the view as selected before handing the color on, so isColorSelected returns true
     * afterwards.
     */
    public void initTextColor(int textColor) {
        isColorSelected = true;
        colorSelectView.initColor(textColor);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // colorSelectView stays null until initView assigns it, so any call before that only
        // invalidates this layout.
        if (colorSelectView != null) {
            colorSelectView.setSelectRect();
            colorSelectView.invalidate();
        }
    }

    public boolean isColorSelected(){
        return isColorSelected;
    }
    public void setColors(int color) {
        colorSelectView.setColors(color);
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void unSelect(){
        isColorSelected = false;
        colorSelectView.unSelect();
    }

    public interface ColorSelectListener {
        void onCancel();

        void onSelectColor(int color);

        void onSelectColorChange();
    }

}
