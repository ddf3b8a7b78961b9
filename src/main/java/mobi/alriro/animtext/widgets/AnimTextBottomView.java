/*
 * A bottom tab bar whose tabs each have a selection marker, with exactly one marker visible at a
 * time. A single click listener passed to setOnClickListener is forwarded from six child buttons;
 * the anim, color, typeface and setting buttons also move the marker to their own tab, while key
 * and back only forward the click. The anim marker starts out visible.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import mobi.alriro.animtext.R;

public class AnimTextBottomView extends FrameLayout {
    private View imageAnim;
    private View imageColor;
    private View imageTypeface;
    private View imageSetting;


    public AnimTextBottomView(Context context) {
        super(context);
        iniView();
    }

    public AnimTextBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Hides all four markers so the caller can then show exactly one.
     */
    private void hideButtonSelects() {
        imageAnim.setVisibility(GONE);
        imageColor.setVisibility(GONE);
        imageTypeface.setVisibility(GONE);
        imageSetting.setVisibility(GONE);
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_anim_text_bottom, this, true);

        imageAnim = findViewById(R.id.image_anim_select);
        imageColor = findViewById(R.id.image_color_select);
        imageSetting = findViewById(R.id.image_setting_select);
        imageTypeface = findViewById(R.id.image_typeface_select);
        // Hiding first and then showing the anim marker makes the anim tab the starting selection.
        hideButtonSelects();
        imageAnim.setVisibility(VISIBLE);
    }

    /**
     * The listener is also set on the bar itself through super. The child buttons pass their own
     * view, so the receiver tells the buttons apart by v.getId(). With a null listener the tab
     * buttons still move the marker but forward nothing.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.bottom_key).setOnClickListener(v -> {
            if (l != null) l.onClick(v);
        });
        findViewById(R.id.bottom_anim).setOnClickListener(v -> {
            if (l != null) l.onClick(v);
            hideButtonSelects();
            imageAnim.setVisibility(VISIBLE);
        });

        findViewById(R.id.bottom_color).setOnClickListener(v -> {
            if (l != null) l.onClick(v);
            hideButtonSelects();
            imageColor.setVisibility(VISIBLE);
        });

        findViewById(R.id.bottom_typeface).setOnClickListener(v -> {
            if (l != null) l.onClick(v);
            hideButtonSelects();
            imageTypeface.setVisibility(VISIBLE);
        });
        findViewById(R.id.bottom_setting).setOnClickListener(v -> {
            if (l != null) l.onClick(v);
            hideButtonSelects();
            imageSetting.setVisibility(VISIBLE);
        });
        findViewById(R.id.bottom_back).setOnClickListener(v -> {
            if (l != null) l.onClick(v);
        });
    }

}
