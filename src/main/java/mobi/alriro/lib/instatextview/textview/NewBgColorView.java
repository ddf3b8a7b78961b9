/*
 * Builds a panel for choosing the background of a TextFixedView, either a solid color from a color
 * gallery or a tiled texture from a texture gallery, with a seek bar for opacity. The constructor
 * inflates the layout and runs initView to look up children and adjust margins for small screens.
 * It then runs initData, which positions both galleries from the drawer's stored index and alpha
 * and then attaches the listeners. One index, bgColorPoint, covers both galleries: values below
 * ColorPalette.textColorCount are color positions, and higher values are texture positions offset
 * by that count.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import listener.ColorChangeListener;

import util.DensityUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.text.Imager;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.TextColorGalleryView;

/**
 * Description:  textview背景色选择
 */
public class NewBgColorView extends FrameLayout {
    private Context context;

    private LinearLayout ll_top;
    private LinearLayout ll_bottom;

    /**
     * Guards onSizeChanged so gallery sizes are applied only on the first size change.
     */
    private boolean isCreated = false;
    /**
     * Stays true unless initData finds a stored texture; while true, the texture listener ignores
     * its first two callbacks.
     */
    private boolean bgChangeColor = true;
    //背景色索引
    private int bgColorPoint = 33;
    /**
     * Order matters: textFixedView must be assigned and the layout inflated before initView and
     * initData, because initData reads the drawer and moves the gallery pointers.
     */
    public NewBgColorView(Context context, TextFixedView textFixedView) {
        super(context);
        this.context = context;
        this.textFixedView = textFixedView;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_bg_color, this, true);
        initView();
        initData();
    }

    /**
     * Called only at the end of initData, so the listeners are attached after the galleries and
     * seek bar are positioned; indicatorLayoutParams is fetched once and mutated on every progress
     * change.
     */
    private void initListener() {
        LinearLayout.LayoutParams indicatorLayoutParams;
        indicatorLayoutParams = (LinearLayout.LayoutParams) tv_indicator.getLayoutParams();
        bgColor.setListener(new ColorChangeListener() {
            private boolean iniFlag = false;
            // Counts callbacks; the first call returns at once without touching the view.
            private int index=0;
            @Override
            public void onColorChanged(final int color) {
                index++;
                if (index<2){
                     return;
                }
                // A transparent selection only removes the background image and installs nothing
                // in its place.
                if (color == android.R.color.transparent) {
                    textFixedView.cleanBgImage();
                    textFixedView.invalidate();
                } else {
                    // The loop runs only once iniFlag is set, so the second call just sets the
                    // flag; from the third call on, the color is matched against each palette
                    // entry, and its position i becomes the stored index.
                    for (int i = 0; iniFlag && i < ColorPalette.textColorCount; i++) {
                        if (color == ColorPalette.textColor(i)) {
                            bgColor.setPointerVisibility(View.VISIBLE);
                            bgTexture.setPointerVisibility(INVISIBLE);
                            textFixedView.cleanBgImage();
                            // The same Rect(-15, -10, 15, 10) is passed for textures, so colors
                            // and textures get the same bounds around the text.
                            Imager.StretchDrawable sd = new Imager.StretchDrawable(textFixedView.getTextDrawer(), new ColorDrawable(color), new Rect(-15, -10, 15, 10));
                            textFixedView.setBgImage(sd, null, null,null, null);
                            textFixedView.setBgAlpha(backgroundAlpha);
                            TextDrawer textDrawer = textFixedView.getTextDrawer();
                            if (textDrawer != null) {
                                textDrawer.setBgColorIndex(i);
                            }
                            textFixedView.invalidate();
                            // Lets the alpha seek bar push changes to the view from now on.
                            colorSwitchFlag = true;
                            bgColorPoint = i;
                            break;
                        }
                    }

                    if (!iniFlag) {
                        iniFlag = true;
                    }
                }
            }
        });

        bgTexture.setOnChangedListener(new TextureGalleryView.OnChangedListener() {
            int index = 0;
            @Override
            public void onChanged(TextureRes res, int pos) {
                // With bgChangeColor true the first two callbacks are dropped; when a texture was
                // stored, every callback applies.
                if (bgChangeColor && index < 2) {
                    index++;
                    return;
                }
                // Textures are stored after all colors, so texture position 3 is saved as
                // textColorCount + 3; initData subtracts the count again.
                bgColorPoint = pos + ColorPalette.textColorCount;
                bgTexture.setPointerVisibility(View.VISIBLE);
                bgColor.setPointerVisibility(INVISIBLE);
                textFixedView.cleanBgImage();
                BitmapDrawable sd = new BitmapDrawable(getResources(), res.getLocalImageBitmap());
                // REPEAT tiles the bitmap across the stretched area instead of scaling one copy.
                sd.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
                Imager.StretchDrawable st = new Imager.StretchDrawable(textFixedView.getTextDrawer(), sd, new Rect(-15, -10, 15, 10));
                textFixedView.setBgImage(st, null, null,null, null);
                textFixedView.setBgAlpha(backgroundAlpha);
                textFixedView.invalidate();
                textFixedView.getTextDrawer().setBgColorIndex(bgColorPoint);
                colorSwitchFlag = true;
            }
        });

        //透明度
        bg_progress_bar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float offsetX) {
                // Inverted so the bar shows transparency: progress 0 gives alpha 255 (opaque) and
                // progress 55 gives 200.
                backgroundAlpha = 255 - progress;
                // Percentage of the bar's max, truncated; for example progress 51 of a max of 255
                // shows 20.
                int ovalP = (int) (((float) progress / seekBar.getMax()) * 100);
                String s = String.valueOf(ovalP);

                tv_indicator.setText(s);
                // offsetX from the seek bar moves the indicator label horizontally to follow the
                // thumb.
                indicatorLayoutParams.setMarginStart((int) offsetX);
                tv_indicator.setLayoutParams(indicatorLayoutParams);

                // Before any color or texture is picked in this panel, only backgroundAlpha is
                // updated; it is applied at the next selection.
                if (colorSwitchFlag) {
                    textFixedView.setBgAlpha(backgroundAlpha);
                    textFixedView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tv_indicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_indicator.setVisibility(INVISIBLE);
            }
        });
    }

    private TextFixedView textFixedView;
    //背景颜色画廊
    private TextColorGalleryView bgColor;
    //背景纹理
    private TextureGalleryView bgTexture;
    /*
     * 进度条
     */
    private TextThumbSeekBar bg_progress_bar;
    //背景alpha值
    private int backgroundAlpha = 255;
    private TextView tv_indicator;
    private LinearLayout ll_text;

    private void initView() {
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        bgColor = (TextColorGalleryView) findViewById(R.id.text_color_gallery);
        bgColor.setFocusable(true);
        bgColor.setPointerState(false);
        // Starts at the middle of the palette; initData repositions it when a drawer is present.
        bgColor.setPointTo(ColorPalette.textColorCount / 2);

        tv_indicator=(TextView)findViewById(R.id.tv_indicator);
        tv_indicator.setTypeface(InstaTextView.mediumFont);

        bgTexture = (TextureGalleryView) findViewById(R.id.text_texture_gallery);
        bgTexture.setAdapter(new BgTextureAdapter(getContext()));
        bgTexture.setPointTo(6);
        bgTexture.setPointerState(false);

        bg_progress_bar = (TextThumbSeekBar) findViewById(R.id.text_progress_bar);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        //小屏幕手机对工具栏边距进行调整
        if (DensityUtil.getScreenSizeDp(getContext()) <= 560) {
            // ll_bottom gets new MATCH_PARENT by WRAP_CONTENT params, replacing those from the
            // layout, while the other two containers keep their existing params with only the
            // margin changed.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            ll_bottom.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams ll_topLayoutParams = (FrameLayout.LayoutParams) ll_top.getLayoutParams();
            ll_topLayoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            ll_top.setLayoutParams(ll_topLayoutParams);

            LinearLayout.LayoutParams ll_textParams = (LinearLayout.LayoutParams) ll_text.getLayoutParams();
            ll_textParams.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            ll_text.setLayoutParams(ll_textParams);

        } else if (DensityUtil.getScreenSizeDp(getContext()) <= 720) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            ll_bottom.setLayoutParams(layoutParams);

        }
    }

    //判断原有设置数据
    public void initData() {
        // Without a drawer the galleries keep the pointers from initView, and bgColorPoint keeps
        // its default of 33.
        if (textFixedView != null && textFixedView.getTextDrawer() != null) {
            int bgPoint = textFixedView.getTextDrawer().getBgColorIndex();
            // A stored color index selects that color, parks the texture gallery at 5 and restores
            // the saved alpha onto the inverted bar.
            if (bgPoint >= 0 && bgPoint < ColorPalette.textColorCount) {
                bgChangeColor = true;
                //bgColorPoint对应设置的颜色索引
                bgColorPoint = bgPoint;
                bgTexture.setPointTo(5);
                bgColor.setPointTo(bgColorPoint);
                backgroundAlpha = textFixedView.getTextDrawer().getBgAlpha();
                bg_progress_bar.setProgress(255 - backgroundAlpha);
                bgColor.setPointerVisibility(View.VISIBLE);
                bgTexture.setPointerVisibility(INVISIBLE);
            } else if (bgPoint >= ColorPalette.textColorCount) {
                bgChangeColor = false;
                //bgColorPoint对应设置的颜色索引
                bgColorPoint = bgPoint;
                bgColor.setPointTo(30);
                bgTexture.setPointTo(bgColorPoint - ColorPalette.textColorCount);
                backgroundAlpha = textFixedView.getTextDrawer().getBgAlpha();
                bg_progress_bar.setProgress(255 - backgroundAlpha);
                bgColor.setPointerVisibility(INVISIBLE);
                bgTexture.setPointerVisibility(View.VISIBLE);
            } else {
                bgColor.setPointTo(0);
                bgTexture.setPointTo(5);
                bgColor.setPointerVisibility(View.VISIBLE);
                bgTexture.setPointerVisibility(INVISIBLE);
            }
        }
        Log.e("initdata", "BgColorAlpha=" + bg_progress_bar.getProgress());
        initListener();
    }
    /**
     * Uses the same 720dp threshold as the second margin branch in initView.
     */
    public boolean isMinScreen() {
        return DensityUtil.getScreenSizeDp(getContext()) <= 720;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // On the first size change, both galleries get the full width w, a height of 40dp and
        // weight 48; later size changes leave them as they are.
        if (!isCreated) {
            int itemHeight = DensityUtil.dip2px(getContext(), 40);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, itemHeight, 48);
            bgColor.setLayoutParams(layoutParams);
            bgColor.updateLayout(26, 36, 0, true);

            LinearLayout.LayoutParams params_texture = new LinearLayout.LayoutParams(w, itemHeight, 48);
            bgTexture.setLayoutParams(params_texture);
            bgTexture.setGalleryItemSize(34, 34, 0, true);
            isCreated = true;
        } else {
            isCreated = true;
        }
    }
    /**
     * Only calls the superclass constructor: nothing is inflated, and textFixedView and the child
     * view fields are not assigned.
     */
    public NewBgColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by either gallery listener once a background has been applied; gates alpha updates from
     * the seek bar.
     */
    private boolean colorSwitchFlag = false;
}
