/*
 * A style editing panel for one AnimTextSticker: the bottom tab bar swaps the content of layout_2
 * between an animation list, a color editor, a font grid and a setting view. Each editor writes
 * straight into the sticker and then calls AnimTextStyleListener so the host can redraw. A tab
 * click empties the container through delAllView before the new editor is added. The animation
 * list is shown on construction. The sticker's border is switched on for the life of the panel and
 * switched off again in release.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.resources.AnimTextManager;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.animtext.widgets.adapter.AnimTextAdapter;
import mobi.alriro.animtext.widgets.adapter.FontAdapter;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class AnimTextStyleView extends FrameLayout {

    /**
     * Container for the open editor; every tab switch and every del method empties it completely.
     */
    private FrameLayout layout_2;
    private AnimTextSticker animTextSticker;
    private VideoProject videoProject;

    private AnimTextStyleListener listener;
    private AnimTextBottomView animTextBottomView;

    private TextColorView textColorView;
    private RecyclerView textAnimList;
    private RecyclerView fontList;
    private AnimTextAdapter adapter;
    private SettingView settingView;

    /**
     * The fields are assigned before iniView because iniView calls addAnimTextView, which reads
     * the sticker's current animation to preselect a list item and later uses videoProject when an
     * item is clicked.
     */
    public AnimTextStyleView(@NonNull Context context, final AnimTextSticker animTextSticker, VideoProject videoProject) {
        super(context);
        this.animTextSticker = animTextSticker;
        this.videoProject = videoProject;
        iniView();
        this.animTextSticker.setShowBorder(true);
    }


    private void addColorView() {

        textColorView = new TextColorView(getContext());
        textColorView.iniColorState(animTextSticker);
        textColorView.setListener(new TextColorView.ChangeTextColorListener() {
            @Override
            public void onChangeText(TextColorRes textColorRes) {
                animTextSticker.setTextColor(textColorRes.getColor());
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
            }


            @Override
            public void onChangeShadow(TextColorRes textColorRes) {
                // BLUR and COLOR both make sure a shadow direction exists and set its color. They
                // differ only in radius: 2 dp for BLUR and a near-zero 0.001 for COLOR.
                if (textColorRes.getColorType() == TextColorRes.ColorType.BLUR) {
                    // A default direction of RIGHT_BOTTOM is applied only when the shadow is off,
                    // so a direction the user picked earlier in the setting view is kept.
                    if (animTextSticker.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE) {
                        animTextSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    }
                    animTextSticker.setShadowColor(textColorRes.getColor());
                    animTextSticker.setRadiusShadow(DensityUtil.dp2px(getContext(), 2.0f));
                } else if (textColorRes.getColorType() == TextColorRes.ColorType.COLOR) {
                    if (animTextSticker.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE) {
                        animTextSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    }
                    animTextSticker.setShadowColor(textColorRes.getColor());
                    animTextSticker.setRadiusShadow(0.001f);
                } else if (textColorRes.getColorType() == TextColorRes.ColorType.NONE) {
                    // NONE only clears the direction; the previous shadow color and radius stay on
                    // the sticker.
                    animTextSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.NONE);
                }
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
            }

            @Override
            public void onChangeBorder(TextColorRes textColorRes) {
                // Types other than NONE and COLOR leave the border unchanged but still notify the
                // listener below.
                if (textColorRes.getColorType() == TextColorRes.ColorType.NONE) {
                    animTextSticker.setUseBorder(false);

                } else if (textColorRes.getColorType() == TextColorRes.ColorType.COLOR) {
                    animTextSticker.setUseBorder(true);
                    animTextSticker.setBorderColor(textColorRes.getColor());
                }
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }

            }
        });
        layout_2.addView(textColorView);

    }


    private void addSettingView() {
        settingView = new SettingView(getContext());
        // The bar images are loaded and the view is added before its controls are synced from the
        // sticker. The listener is attached only after that sync.
        settingView.loadImage();
        layout_2.addView(settingView);
        settingView.iniSettingState(animTextSticker);
        settingView.setListener(new SettingView.SettingListener() {
            @Override
            public void onTextAlign(TextDrawer.TEXTALIGN textAlign) {
                animTextSticker.setTextAlign(textAlign);
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
            }

            @Override
            public void onShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
                animTextSticker.setPaintShadowLayer(shadowAlign);
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
            }
        });

    }

    private void addTextFontList() {
        fontList = new RecyclerView(getContext());
        // A grid of three fonts per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        fontList.setLayoutManager(layoutManager);
        FontAdapter adapter = new FontAdapter(getContext());
        fontList.setAdapter(adapter);
        layout_2.addView(fontList);
        // The position is used directly as an index into InstaTextView.getTfList(), so the
        // adapter's item order has to match that list.
        adapter.setOnItemPositionListener(position -> {
            animTextSticker.setTypeface(InstaTextView.getTfList().get(position));
            if (listener != null) {
                listener.onUpdateTextStyle();
            }
        });
        // Preselects the sticker's font by reference equality. If the font appears more than once,
        // the last match wins; if it is absent, nothing is selected.
        int i = 0;
        for (Typeface sef : InstaTextView.getTfList()) {
            if (animTextSticker.getTypeface() == sef) {
                adapter.setSelection(i);
            }
            i++;
        }


    }

    /**
     * Each del method clears layout_2, so the container is already empty after the first call. The
     * rest still run to null their fields, and delAnimTextView also releases the animation
     * adapter.
     */
    private void delAllView() {
        delColorView();
        delTextFontList();
        delAnimTextView();
        delSettingView();
    }

    private void delColorView() {
        layout_2.removeAllViews();
        textColorView = null;
    }

    private void delSettingView() {
        layout_2.removeAllViews();
        settingView = null;
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_anim_text_stype, this, true);
        animTextBottomView = findViewById(R.id.anim_text_bottom_view);
        layout_2 = findViewById(R.id.text_style_fl);
        // Tab ids clear the container and add the matching editor. bottom_key clears it and adds
        // nothing, leaving the area empty before onClickKey. bottom_back only notifies and leaves
        // the current editor in place.
        animTextBottomView.setOnClickListener(v -> {
            if (v.getId() == R.id.bottom_back) {
                if (listener != null) {
                    listener.onBack();
                }
            } else if (v.getId() == R.id.bottom_typeface) {
                delAllView();
                addTextFontList();
                if (listener != null) {
                    listener.onClickNum("typeface");
                }
            } else if (v.getId() == R.id.bottom_anim) {
                delAllView();
                addAnimTextView();
                if (listener != null) {
                    listener.onClickNum("animText");
                }
            } else if (v.getId() == R.id.bottom_color) {
                delAllView();
                addColorView();
                if (listener != null) {
                    listener.onClickNum("color");
                }
            } else if (v.getId() == R.id.bottom_setting) {
                delAllView();
                addSettingView();
                if (listener != null) {
                    listener.onClickNum("setting");
                }
            } else if (v.getId() == R.id.bottom_key) {
                delAllView();
                if (listener != null) {
                    listener.onClickKey();
                    listener.onClickNum("reEdite");
                }
            }
        });
        // Opening on the animation list matches the bottom bar, whose anim marker starts visible.
        addAnimTextView();
        // Consume clicks so they do not reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    /**
     * Builds a new AnimTextManager and adapter on every call. The horizontal list spans the full
     * width, wraps its height and is centered in the container.
     */
    public void addAnimTextView() {
        textAnimList = new RecyclerView(getContext());
        AnimTextManager animTextManager = new AnimTextManager(getContext());
        adapter = new AnimTextAdapter(getContext(), animTextManager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        textAnimList.setLayoutManager(layoutManager);
        textAnimList.setAdapter(adapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout_2.addView(textAnimList, params);
        adapter.setListener(new AnimTextAdapter.OnClickAnimTextListener() {
            @Override
            public void onClickItem(AnimTextRes animTextRes, boolean preview) {

                // The sticker switches to the clicked item's animation class, stretched over the
                // project's full length, before the host is told. The host therefore previews the
                // new animation.
                animTextSticker.changeAnimation(animTextRes.getAnimClass(), videoProject.getLengthInTime());

                if (listener != null) {
                    listener.onStartPreviewAnim(animTextSticker, preview, animTextRes);
                    listener.onClickAnimt(animTextRes.getName());
                }
            }
        });

        // Selects the first resource whose class equals the class of the sticker's current
        // animation. The break keeps a later duplicate from overriding it.
        for (int i = 0; i < animTextManager.getCount(); i++) {
            AnimTextRes res = (AnimTextRes) animTextManager.getRes(i);
            if (res.getAnimClass() == animTextSticker.getAnimText().getClass()) {
                adapter.setSelectPos(i);
                break;
            }
        }

    }


    /**
     * The adapter is released only while the list exists. Nulling textAnimList afterwards means a
     * second call skips the release.
     */
    public void delAnimTextView() {
        layout_2.removeAllViews();
        if (textAnimList != null) {
            ((AnimTextAdapter) textAnimList.getAdapter()).release();
        }
        textAnimList = null;
    }

    public void delTextFontList() {
        layout_2.removeAllViews();
        fontList = null;
    }


    public AnimTextSticker getAnimTextSticker() {
        return animTextSticker;
    }

    /**
     * Removes the animation list and color editor and turns off the border enabled in the
     * constructor. Clearing adapter turns update and updateAnimText into no-ops.
     */
    public void release() {
        delAnimTextView();
        delColorView();
        if (animTextSticker != null) {
            animTextSticker.setShowBorder(false);
        }
        if (adapter != null) {
            adapter = null;
        }
    }


    /**
     * The listener is called straight away so the host renders the sticker's current style. A null
     * argument therefore fails here.
     */
    public void setListener(AnimTextStyleListener listener) {
        this.listener = listener;
        listener.onUpdateTextStyle();

    }

    /**
     * Refreshes only the animation list adapter.
     */
    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Resets the sticker to DefaultAnimText and marks list position 0. adapter is cleared only by
     * release, so this also runs while another tab is open; in that case textAnimList is null and
     * only the scroll is skipped.
     */
    public void updateAnimText() {
        if (adapter != null) {
            if (textAnimList != null) {
                textAnimList.scrollToPosition(0);
            }
            animTextSticker.changeAnimation(DefaultAnimText.class, videoProject.getLengthInTime());
            adapter.setSelectPos(0);
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * onClickNum receives the tab tags "typeface", "animText", "color", "setting" and "reEdite",
     * the last one sent for the key button.
     */
    public interface AnimTextStyleListener {
        void onUpdateTextStyle();

        void onBack();

        void onStartPreviewAnim(mobi.alriro.animtext.AnimTextSticker sticker, boolean preview, AnimTextRes animTextRes);

        void onClickKey();

        void onClickAnimt(String name);

        void onClickNum(String fontEdite);

    }

}
