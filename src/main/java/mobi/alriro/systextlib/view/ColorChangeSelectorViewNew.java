/*
 * Inflates the colour system panel into itself, fills its vertical list from
 * ColorChangeSelectorAdapterNew, and on the back button hands the adapter's selected position to
 * the listener. The selection is read only at that moment, so choices made in the list reach the
 * caller only through back. With no listener set, back does nothing.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.ColorChangeSelectorAdapterNew;

/**
 * Panel that lists the colour groups (basic, morandi, macaron). Back reports the group chosen.
 */
public class ColorChangeSelectorViewNew extends ConstraintLayout {

    /**
     * position is the adapter's getSelectPosition at the moment back is pressed.
     */
    public interface SelectorListener {
        void click(int position);
    }

    private SelectorListener selectorListener;

    public ColorChangeSelectorViewNew(Context context) {
        this(context, null);
    }

    public ColorChangeSelectorViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.color_change_selector_new, this, true);
        // Taps on the panel do not reach the views underneath.
        findViewById(R.id.root_layout).setOnClickListener(v -> {});
        findViewById(R.id.mask_layer).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.color_system);
        RecyclerView recyclerColor = findViewById(R.id.recycler_color);
        // Kept in a local that the back listener captures; that listener is the only place the
        // selection is read.
        final ColorChangeSelectorAdapterNew adapter = new ColorChangeSelectorAdapterNew(context);
        recyclerColor.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerColor.setAdapter(adapter);
        ImageView imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(v -> {
            if (selectorListener != null) {
                selectorListener.click(adapter.getSelectPosition());
            }
        });
    }

    public void setSelectorListener(SelectorListener selectorListener) {
        this.selectorListener = selectorListener;
    }
}
