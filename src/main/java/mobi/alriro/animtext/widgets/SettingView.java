/*
 * A two-pane settings editor for a sticker: one pane for text alignment (left, center, right) and
 * one for shadow direction, switched by two header buttons. ShadowSeekBar positions 0 to 9 map to
 * TextDrawer.SHADOWALIGN values. iniSettingState applies the inverse mapping to show a sticker's
 * current state. The bar callback calls the listener without checking it, so setListener must come
 * before the user moves the bar.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import util.DensityUtil;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.UITextFont;
import mobi.alriro.lib.instatextview.text.TextDrawer;

public class SettingView extends FrameLayout {
    private FrameLayout fl_alignment;
    private FrameLayout fl_shadow;
    private View btnAlignment;
    private View btnShadow;
    private ShadowSeekBar bar;
    private TextView txt_setting_alignment;
    private TextView txt_setting_shadow;
    private ImageView imgLeft;
    private ImageView imgCenter;
    private ImageView imgRight;
    private SettingListener listener;
    private Handler handler = new Handler();

    public SettingView(@NonNull Context context) {
        super(context);
        iniView();
    }


    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_anim_text_setting, this, true);
        btnAlignment = findViewById(R.id.btn_setting_alignment);
        btnShadow = findViewById(R.id.btn_setting_shadow);
        bar = findViewById(R.id.shadow_seek_bar);
        fl_alignment = findViewById(R.id.fl_alignment);
        fl_shadow = findViewById(R.id.fl_shadow);
        imgLeft = findViewById(R.id.alignment_left_img);
        imgCenter = findViewById(R.id.alignment_centre_img);
        imgRight = findViewById(R.id.alignment_right_img);
        txt_setting_alignment = findViewById(R.id.txt_setting_alignment);
        txt_setting_shadow = findViewById(R.id.txt_setting_shadow);
        txt_setting_alignment.setTypeface(UITextFont.UIFont);
        txt_setting_shadow.setTypeface(UITextFont.UIFont);
        // When DensityUtil reports a screen width below 540, both pane labels are hidden and only
        // the buttons remain.
        if (DensityUtil.getScreenWidth(getContext()) < 540) {
            txt_setting_alignment.setVisibility(GONE);
            txt_setting_shadow.setVisibility(GONE);
        }
        // The shadow button shows the shadow pane, hides the alignment pane and swaps both the
        // selected states and the label colors. The active label gets the darker color.
        btnShadow.setOnClickListener(v -> {
            fl_shadow.setVisibility(VISIBLE);
            fl_alignment.setVisibility(GONE);
            btnAlignment.setSelected(false);
            btnShadow.setSelected(true);
            txt_setting_alignment.setTextColor(Color.parseColor("#FF9B9B9B"));
            txt_setting_shadow.setTextColor(Color.parseColor("#FF4A4A4A"));
        });
        btnAlignment.setOnClickListener(v -> {
            fl_shadow.setVisibility(GONE);
            fl_alignment.setVisibility(VISIBLE);
            btnAlignment.setSelected(true);
            btnShadow.setSelected(false);
            txt_setting_alignment.setTextColor(Color.parseColor("#FF4A4A4A"));
            txt_setting_shadow.setTextColor(Color.parseColor("#FF9B9B9B"));
        });
        // Each alignment image marks itself through showTextAlignButton and then reports its
        // alignment.
        imgLeft.setOnClickListener(v -> {
            showTextAlignButton(imgLeft);
            if (listener != null) {
                listener.onTextAlign(TextDrawer.TEXTALIGN.LEFT);
            }
        });
        imgRight.setOnClickListener(v -> {
            showTextAlignButton(imgRight);
            if (listener != null) {
                listener.onTextAlign(TextDrawer.TEXTALIGN.RIGHT);
            }
        });
        imgCenter.setOnClickListener(v -> {
            showTextAlignButton(imgCenter);
            if (listener != null) {
                listener.onTextAlign(TextDrawer.TEXTALIGN.CENTER);
            }
        });
        // Default state: alignment pane active and left marked. iniSettingState may later move the
        // alignment mark.
        btnAlignment.setSelected(true);
        imgLeft.setSelected(true);
        txt_setting_alignment.setTextColor(Color.parseColor("#FF4A4A4A"));
        // Position 0 is NONE, 1 is CENTER, 2 is TOP, and 3 to 9 run clockwise from RIGHT_TOP to
        // LEFT_TOP. Any other position is ignored. This table must stay in step with the inverse
        // one in iniSettingState.
        bar.setListener(position -> {
            switch (position) {
                case 0:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.NONE);
                    break;
                case 1:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.CENTER);
                    break;
                case 2:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.TOP);
                    break;
                case 3:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT_TOP);
                    break;
                case 4:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT);
                    break;
                case 5:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    break;
                case 6:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.BOTTOM);
                    break;
                case 7:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT_BOTTOM);
                    break;
                case 8:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT);
                    break;
                case 9:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT_TOP);
                    break;
            }
        });

    }

    /**
     * All three images are cleared before the chosen one is marked, so exactly one alignment shows
     * as selected.
     */
    private void showTextAlignButton(View v) {
        imgLeft.setSelected(false);
        imgCenter.setSelected(false);
        imgRight.setSelected(false);
        v.setSelected(true);


    }

    /**
     * An alignment other than the three handled leaves the current marks as they are.
     */
    public void iniSettingState(AnimTextSticker sticker) {
        switch (sticker.getTextAlign()) {
            case LEFT:
                showTextAlignButton(imgLeft);
                break;
            case RIGHT:
                showTextAlignButton(imgRight);
                break;
            case CENTER:
                showTextAlignButton(imgCenter);
                break;
        }
        // Inverse of the bar's position table; for example RIGHT_BOTTOM becomes 5. A value not
        // listed leaves the bar at 0, the same position as NONE.
        int shadowAlign = 0;
        switch (sticker.getShadowAlign()) {
            case NONE:
                shadowAlign = 0;
                break;
            case CENTER:
                shadowAlign = 1;
                break;
            case TOP:
                shadowAlign = 2;
                break;
            case RIGHT_TOP:
                shadowAlign = 3;
                break;
            case RIGHT:
                shadowAlign = 4;
                break;
            case RIGHT_BOTTOM:
                shadowAlign = 5;
                break;
            case BOTTOM:
                shadowAlign = 6;
                break;
            case LEFT_BOTTOM:
                shadowAlign = 7;
                break;
            case LEFT:
                shadowAlign = 8;
                break;
            case LEFT_TOP:
                shadowAlign = 9;
                break;
        }
        bar.setNowPosition(shadowAlign);


    }

    /**
     * Forwards to the bar; AnimTextStyleView calls this before adding the view to its container.
     */
    public void loadImage() {
        bar.loadImage();
    }

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    public interface SettingListener {
        void onTextAlign(TextDrawer.TEXTALIGN textAlign);

        void onShadowAlign(TextDrawer.SHADOWALIGN shadowAlign);
    }
}
