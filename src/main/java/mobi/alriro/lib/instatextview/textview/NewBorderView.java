/*
 * Lets the user pick the border color that the text drawer traces around the text of a
 * TextFixedView. The constructor inflates the gallery layout and finds the gallery. initData then
 * points the gallery at the drawer's stored side-traces color index, and only after that installs
 * the color listener. Picked colors go from the gallery callback into the drawer, and the view is
 * invalidated; transparent switches the traces off.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import listener.ColorChangeListener;

import util.DensityUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.TextColorGalleryView;

/**
 * 边框
 *
 */

public class NewBorderView  extends FrameLayout {
    private Context context;
    private TextFixedView textFixedView;
    private TextColorGalleryView bgColor;
    private boolean isCreated = false;
    /**
     * Palette index of the last border color chosen; starts at 33 and is overwritten by initData
     * or by a matched pick.
     */
    private int bgColorPoint = 33;


    public NewBorderView(Context context, TextFixedView textFixedView) {
        super(context);
        this.context = context;
        this.textFixedView = textFixedView;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_border_color, this, true);
        initView();
        initData();
    }

    private void initListener() {
        bgColor.setListener(new ColorChangeListener() {
            // Starts false and is set only after the palette search, so the first non-transparent
            // callback that passes the counter skips the search and only sets the flag.
            private boolean iniFlag = false;
            // Counts callbacks from zero for each listener instance; initData installs a new
            // listener on every call.
            private int index = 0;

            @Override
            public void onColorChanged(int color) {

                // the first callback comes from the initial selection and is ignored
                if (++index < 2) {
                    return;
                }

                // Transparent turns the border off without a palette search; the drawer's stored
                // index and bgColorPoint keep their previous values.
                if (color == android.R.color.transparent) {
                    TextDrawer d = textFixedView.getTextDrawer();
                    if (d != null) {
                        d.setShowSideTraces(false);
                        // Hands the drawer's current shadow layer back to it after the traces flag
                        // changes.
                        d.setPaintShadowLayer(d.getPaintShadowLayer());
                    }
                    textFixedView.invalidate();
                    return;
                }
                for (int i = 0; iniFlag && i < ColorPalette.backgroundColorCount; i++) {
                    // Only exact palette matches apply; a color matching none of the searched
                    // entries leaves the drawer unchanged.
                    if (color != ColorPalette.textColor(i)) continue;
                    bgColor.setPointerVisibility(View.VISIBLE);
                    TextDrawer d = textFixedView.getTextDrawer();
                    if (d != null) {
                        d.setSideTracesColor(color);
                        d.setShowSideTraces(true);
                        d.setPaintShadowLayer(d.getPaintShadowLayer());
                        d.setSideTracesColorIndex(i);
                    }
                    textFixedView.invalidate();
                    bgColorPoint = i;
                    break;
                }
                if (!iniFlag) {
                    iniFlag = true;
                }
            }
        });
    }

    private void initView() {
        bgColor = (TextColorGalleryView) findViewById(R.id.text_color_gallery);
        bgColor.setFocusable(true);
        bgColor.setPointerState(false);
    }

    public void initData() {
        if (textFixedView != null && textFixedView.getTextDrawer() != null) {
            int index = textFixedView.getTextDrawer().getSideTracesColorIndex();
            Log.e("initData", "index=" + index);
            // An in-range index points the gallery at it. An index at or past textColorCount is
            // kept in bgColorPoint, but the gallery is parked at 30 with the pointer hidden. A
            // negative index points at 0 with the pointer shown and leaves bgColorPoint as it was.
            if (index >= 0 && index < ColorPalette.textColorCount) {
                bgColorPoint = index;
                bgColor.setPointTo(index);
                bgColor.setPointerVisibility(VISIBLE);
            } else if (index >= ColorPalette.textColorCount) {
                bgColorPoint = index;
                bgColor.setPointTo(30);
                bgColor.setPointerVisibility(INVISIBLE);
            } else {
                bgColor.setPointTo(0);
                bgColor.setPointerVisibility(VISIBLE);
            }
        }
        initListener();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Applies only on the first size change: the gallery gets the full width w, a 40 dp height
        // and weight 48.
        if (!isCreated) {
            int dimension = DensityUtil.dip2px(getContext(), 40);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, dimension, 48);
            bgColor.setLayoutParams(params);
            bgColor.updateLayout(26, 36, 0, true);
            isCreated = true;
        } else {
            isCreated = true;
        }
    }
}
