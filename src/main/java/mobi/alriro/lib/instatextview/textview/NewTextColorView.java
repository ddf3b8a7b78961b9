/*
 * Edits how the text of a TextFixedView is filled: a palette color, a texture, and an opacity
 * slider. The drawer's paint color index encodes the choice. Values below
 * ColorPalette.backgroundColorCount are palette colors; larger values are textures offset by that
 * count, so with N palette colors texture 2 is stored as N + 2. initData decodes that index to
 * place both gallery pointers and the slider, then iniListener installs listeners that write picks
 * back and invalidate the view.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import listener.ColorChangeListener;

import util.DensityUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;

/**
 * Text的颜色View
 *
 */

public class NewTextColorView extends FrameLayout {
    private LinearLayout ll_top;
    private LinearLayout ll_text;
    private LinearLayout ll_bottom;

    private Context context;
    private TextFixedView textFixedView;
    private ColorGalleryView textColor;
    private TextureGalleryView textTexture;
    private TextView tv_indicator;

    private boolean isCreated = false;
    /**
     * True while the current fill is a palette color; while true, the texture listener ignores its
     * first two callbacks.
     */
    private boolean textChangeColor = true;
    /**
     * 记录透明度
     */
    // Opaque at first, as the slider shows at progress 0.
    private int textAlpha = 255;
    private NewTextColorView newTextColorView;
    private TextThumbSeekBar text_progress_bar;
    /**
     * Cleared by the first color callback that finds a text combination index of 0 or more, and
     * that callback is then ignored.
     */
    private boolean isFirstOpen = true;


    /**
     * Only this constructor inflates and initializes the page; the AttributeSet constructor builds
     * nothing.
     */
    public NewTextColorView(Context context, TextFixedView textFixedView) {
        super(context);
        this.context = context;
        this.textFixedView = textFixedView;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_text_color, this, true);
        initView();
        initData();
    }

    public NewTextColorView(Context context, AttributeSet set) {
        super(context, set);
    }

    private void iniListener() {
        // Captured once and mutated by the slider listener to move the percentage label along with
        // the thumb.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_indicator.getLayoutParams();

        textColor.setListener(new ColorChangeListener() {
            private boolean iniFlag = true;

            @Override
            public void onColorChanged(int color) {

                Log.e("iniListener", "color=" + color);
                if (isFirstOpen) {
                    // While isFirstOpen holds, a set combination index swallows this callback,
                    // leaving the applied text combination in place.
                    int index = textFixedView.getTextDrawer().getTextCombinationIndex();
                    if (index >= 0) {
                        isFirstOpen = false;
                        return;
                    }
                }
                if (textFixedView != null && textFixedView.getTextDrawer() != null) {
                    // Any color callback past that check drops the combination, clearing colors
                    // and setting the index to -1, even when no palette entry matches.
                    textFixedView.getTextDrawer().setColors(null);
                    textFixedView.getTextDrawer().setTextCombinationIndex(-1);
                }
                for (int i = 0; iniFlag && i < ColorPalette.backgroundColorCount; i++) {
                    if (color != ColorPalette.backgroundColor(i)) continue;
                    textColor.setPointerVisibility(View.VISIBLE);
                    textTexture.setPointerVisibility(View.INVISIBLE);
                    // The stored textAlpha is reapplied so a new color keeps the slider's opacity.
                    textFixedView.setTextColor(color);
                    textFixedView.setTextAlpha(textAlpha);
                    TextDrawer d = textFixedView.getTextDrawer();
                    if (d != null) {
                        d.setPaintColorIndex(i);
                    }
                    break;
                }
                // Redraws after every color callback past the first-open check, matched or not.
                textFixedView.invalidate();

                if (!iniFlag) {
                    iniFlag = true;
                }
            }
        });
        textTexture.setOnChangedListener(new TextureGalleryView.OnChangedListener() {
            int index = 0;

            @Override
            public void onChanged(TextureRes res, int position) {
                // In texture state, or after two skipped callbacks in color state, the pick
                // applies; otherwise it is counted and dropped.
                if (!textChangeColor || index >= 2) {
                    textTexture.setPointerVisibility(View.VISIBLE);
                    textColor.setPointerVisibility(View.INVISIBLE);
                    textFixedView.setShaderBitmap(res.getLocalImageBitmap());
                    TextDrawer d = textFixedView.getTextDrawer();
                    if (d != null) {
                        // Texture indices are stored after the palette range: position 3 with N
                        // palette colors becomes N + 3.
                        d.setPaintColorIndex(position + ColorPalette.backgroundColorCount);
                    }
                } else {
                    index++;
                }
            }
        });
        text_progress_bar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float indicatorOffset) {
                Log.e("onProgressChanged", "indicatorOffset=" + indicatorOffset);
                float f1 = (float) progress;
                float f2 = (float) seekBar.getMax();
                // The percentage is truncated: if the maximum were 255, progress 51 would show 20.
                int p = (int) (f1 / f2 * 100);
                String s = String.valueOf(p);
                tv_indicator.setText(s);

                params.setMarginStart((int) indicatorOffset);
                tv_indicator.setLayoutParams(params);

                // Progress 0 gives alpha 255, fully opaque; progress 51 gives alpha 204.
                textFixedView.setTextAlpha(255 - progress);
                textAlpha = 255 - progress;
                textFixedView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // The percentage label is visible only while the thumb is dragged.
                tv_indicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tv_indicator.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initView() {
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        textColor = (ColorGalleryView) findViewById(R.id.text_color_gallery);
        textColor.setFocusable(true);
        textColor.setPointerState(false);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        textTexture = (TextureGalleryView) findViewById(R.id.text_texture_gallery);
        tv_indicator.setTypeface(InstaTextView.mediumFont);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);


        // Screens 560 wide or less, as DensityUtil reports width, get a 10 dp top margin on the
        // top, text and bottom rows; widths up to 720 get it on the bottom row only.
        if (DensityUtil.getScreenWidth(getContext()) <= 560) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            ll_bottom.setLayoutParams(params);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) ll_top.getLayoutParams();
            params1.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            ll_top.setLayoutParams(params1);
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) ll_text.getLayoutParams();
            params3.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            ll_text.setLayoutParams(params3);
        } else if(DensityUtil.getScreenWidth(getContext()) <= 720){
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            ll_bottom.setLayoutParams(params2);
        }

        TxtTextureAdapter adapter = new TxtTextureAdapter(getContext());
        textTexture.setAdapter(adapter);
        textTexture.setPointTo(6);
        textTexture.setPointerState(false);
        // Found before initData runs, which reads and sets its progress.
        text_progress_bar = (TextThumbSeekBar) findViewById(R.id.text_progress_bar);

    }

    public void initData() {

        if (textFixedView != null && textFixedView.getTextDrawer() != null) {
            int index = textFixedView.getTextDrawer().getPaintColorIndex();
            // Palette fill: the color pointer goes to the index, the texture pointer is hidden,
            // and the slider is set to 255 minus the drawer's alpha, so alpha 204 gives progress
            // 51.
            if (index >= 0 && index < ColorPalette.backgroundColorCount) {
                textChangeColor = true;
                textTexture.setPointTo(6);
                textColor.setPointTo(index);
                textColor.setPointerVisibility(View.VISIBLE);
                textTexture.setPointerVisibility(View.INVISIBLE);
                textColor.invalidate();
//텍스트의 투명값
                int alpha = textFixedView.getTextDrawer().getTextAlpha();

                textAlpha = alpha;
                text_progress_bar.setProgress(255 - alpha);
                textTexture.invalidate();
            } else if (index >= ColorPalette.backgroundColorCount) {
                textChangeColor = false;
                textColor.setPointTo(31);
                textTexture.setPointTo(index - ColorPalette.backgroundColorCount);
                int alpha = textFixedView.getTextDrawer().getTextAlpha();
                textAlpha = alpha;
                text_progress_bar.setProgress(255 - alpha);
                textTexture.setPointerVisibility(View.VISIBLE);
                textColor.setPointerVisibility(View.INVISIBLE);
                textTexture.invalidate();
                textColor.invalidate();
            } else {
                textColor.setPointerVisibility(View.INVISIBLE);
                textTexture.setPointerVisibility(View.INVISIBLE);
            }
        }
        Log.e("initdata", "textColorAlpha=" + text_progress_bar.getProgress());
        // Installed after the pointers are set, and installed even when there is no drawer.
        iniListener();

    }


    /**
     * Uses the same 720 threshold as the second layout branch in initView.
     */
    public boolean isMinScreen() {
        int width = DensityUtil.getScreenWidth(getContext());
        if (width <= 720) {
            return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only on the first size change, both galleries get width w, a 40 dp height, weight 48 and
        // 34 by 34 items.
        if (!isCreated) {
            int dimension = DensityUtil.dip2px(getContext(), 40);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, dimension, 48);
            textColor.setLayoutParams(params);
            textColor.updateLayout(34, 34, 0, true);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w, dimension, 48);
            textTexture.setLayoutParams(params2);
            textTexture.setGalleryItemSize(34, 34, 0, true);
            isCreated = true;
        } else {
            isCreated = true;
        }
    }
}
