/*
 * A picker of collage aspect ratios. On construction it inflates a container, builds a fixed list
 * of Ratio entries and wraps each entry in a RatioView. Each RatioView adds an item with a preview
 * box whose width comes from the entry and whose height comes from its scale. Tapping an item
 * reports its AspectRatio to the LayoutRatioListener and leaves only that item selected.
 * selectARatio does the same marking from outside, by scale value or by AspectRatio identity,
 * without notifying the listener.
 */
package mobi.alriro.mycollage.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

import app.ratio.AspectRatio;

public class LayoutRatioLayout extends FrameLayout {
    private List<RatioView> ratioViews = new ArrayList<>();
    private LayoutRatioListener listener;


    public LayoutRatioLayout(Context context) {
        super(context);
        iniView();
    }

    /**
     * The RatioView constructor already adds the item to container; this step only attaches the
     * ratio and its click handling.
     */
    private RatioView addRatioView(Ratio ratio, ViewGroup container) {
        RatioView ratioView = new RatioView(container).setRatio(ratio);
        return ratioView;
    }

    private void iniView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_layout_ratio, this, true);
        ViewGroup viewById = findViewById(R.id.ratio_ll);
        // List order is display order, because each RatioView appends its item to the container as
        // soon as it is created. Entries without setIconId keep iconId -1. RatioView then shows
        // the remind text if one is set (the print sizes below), or otherwise a small outline box.
        ArrayList<Ratio> ratios = new ArrayList<>();
        ratios.add(new Ratio().setName("1:1").setWidthDp(57).setScale(AspectRatio.SCALE_1_TO_1).setIconId(R.drawable.btn_ratio_ins_selector));
        ratios.add(new Ratio().setName("4:5").setWidthDp(53).setScale(AspectRatio.SCALE_4_TO_5).setIconId(R.drawable.btn_ratio_ins_selector));
        ratios.add(new Ratio().setName("Story").setWidthDp(42).setScale(AspectRatio.SCALE_9_TO_16).setIconId(R.drawable.btn_ratio_ins_selector));
        ratios.add(new Ratio().setName("16:9").setWidthDp(70).setScale(AspectRatio.SCALE_16_TO_9).setIconId(R.drawable.btn_ratio_yt_selector));
        ratios.add(new Ratio().setName("2:3").setWidthDp(45).setScale(AspectRatio.SCALE_2_TO_3).setIconId(R.drawable.btn_ratio_pintrest_selector));
        ratios.add(new Ratio().setName("3:2").setWidthDp(60).setScale(AspectRatio.SCALE_3_TO_2));

        // Profile repeats the 1:1 scale and Poster repeats 2:1. Both selectARatio methods stop at
        // the first match, so they highlight 1:1 and 2:1, not these; only a tap selects Profile or
        // Poster.
        ratios.add(new Ratio().setName("Profile").setWidthDp(57).setScale(AspectRatio.SCALE_1_TO_1).setIconId(R.drawable.btn_ratio_facebook_selector));
        ratios.add(new Ratio().setName("Cover").setWidthDp(70).setScale(AspectRatio.SCALE_27_TO_10).setIconId(R.drawable.btn_ratio_facebook_selector));

        ratios.add(new Ratio().setName("3:4").setWidthDp(45).setScale(AspectRatio.SCALE_3_TO_4));

        ratios.add(new Ratio().setName("4:3").setWidthDp(60).setScale(AspectRatio.SCALE_4_TO_3));
        ratios.add(new Ratio().setName("Card").setWidthDp(45).setScale(AspectRatio.SCALE_5_TO_7));
        ratios.add(new Ratio().setName("7:5").setWidthDp(60).setScale(AspectRatio.SCALE_7_TO_5));
        ratios.add(new Ratio().setName("3:5").setWidthDp(41).setScale(AspectRatio.SCALE_3_TO_5));
        ratios.add(new Ratio().setName("5:3").setWidthDp(60).setScale(AspectRatio.SCALE_5_TO_3));
        ratios.add(new Ratio().setName("2:1").setWidthDp(70).setScale(AspectRatio.SCALE_2_TO_1));
        ratios.add(new Ratio().setName("1:2").setWidthDp(35).setScale(AspectRatio.SCALE_1_TO_2));
        ratios.add(new Ratio().setName("Header").setWidthDp(72).setScale(AspectRatio.SCALE_3_TO_1).setIconId(R.drawable.btn_ratio_twitter_selector));
        ratios.add(new Ratio().setName("Poster").setWidthDp(70).setScale(AspectRatio.SCALE_2_TO_1).setIconId(R.drawable.btn_ratio_twitter_selector));

        ratios.add(new Ratio().setName("25:35").setWidthDp(41).setScale(AspectRatio.SCALE_25_TO_35).setRemind("1in"));
        ratios.add(new Ratio().setName("127:89").setWidthDp(60).setScale(AspectRatio.SCALE_127_TO_89).setRemind("5in"));
        ratios.add(new Ratio().setName("152:102").setWidthDp(60).setScale(AspectRatio.SCALE_152_TO_102).setRemind("6in"));
        ratios.add(new Ratio().setName("203:152").setWidthDp(60).setScale(AspectRatio.SCALE_203_TO_152).setRemind("8in"));

        for (Ratio ratio : ratios) {
            ratioViews.add(addRatioView(ratio, viewById));
        }
        // Only the first item gets a 16dp left margin instead of 6dp, so the list starts indented.
        // This changes params already passed to addView, which is why a relayout is requested.
        ViewGroup.LayoutParams layoutParams = ratioViews.get(0).item.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
            layoutParams1.leftMargin = DensityUtil.dpToPx(getContext(), 16);
        }
        // Posted so the relayout runs after the current layout pass and picks up the changed
        // margin.
        post(viewById::requestLayout);
    }

    public void setListener(LayoutRatioListener listener) {
        this.listener = listener;
    }

    /**
     * Matching uses a tolerance of 0.001, so a scale computed from a width and a height still
     * finds its entry. The first entry within tolerance wins. If nothing matches, every item is
     * deselected.
     */
    public void selectARatio(float currentRatio) {
        RatioView selectRatioView = null;
        for (RatioView ratioView : ratioViews) {
            if (Math.abs(ratioView.ratio.scaleConfig.scale - currentRatio) < 0.001f) {
                selectRatioView = ratioView;
                break;
            }
        }
        for (RatioView ratioView : ratioViews) {
            ratioView.setSelected(ratioView == selectRatioView);
        }
    }

    /**
     * Compares by reference. A null value or an AspectRatio not in the list leaves every item
     * deselected.
     */
    public void selectARatio(AspectRatio currentRatio) {
        RatioView selectRatioView = null;
        for (RatioView ratioView : ratioViews) {
            if (ratioView.ratio.scaleConfig == currentRatio) {
                selectRatioView = ratioView;
                break;
            }
        }
        for (RatioView ratioView : ratioViews) {
            ratioView.setSelected(ratioView == selectRatioView);
        }
    }

    /**
     * Holds one inflated picker item together with its Ratio and its selection flag.
     */
    private class RatioView {
        View item;
        View bg;
        ImageView icon;
        TextView remind;
        TextView name;
        Ratio ratio;
        boolean selected;

        /**
         * The item is inflated without a parent, so only the params built here apply. These are
         * wrap_content (-2) in both directions, with bottom gravity and 6dp margins on the left,
         * right and bottom.
         */
        RatioView(ViewGroup viewById) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = inflater.inflate(R.layout.item_layout_ratio, null, false);
            bg = item.findViewById(R.id.ratio_bg);
            icon = item.findViewById(R.id.icon);
            remind = item.findViewById(R.id.text);
            name = item.findViewById(R.id.name);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.leftMargin = DensityUtil.dpToPx(getContext(), 6);
            layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), 6);
            layoutParams.bottomMargin = DensityUtil.dpToPx(getContext(), 6);
            remind.setTypeface(MyCollageApplication.TextFont);
            name.setTypeface(MyCollageApplication.TextFont);
            viewById.addView(item, layoutParams);
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * The preview box bg is w pixels wide, where w is widthDp passed through dpToPx, and w /
         * scale pixels high, so scale acts as width over height. Example: w = 120 px with a scale
         * of 1.5 gives a 120x80 box.
         */
        public RatioView setRatio(Ratio ratio) {
            this.ratio = ratio;
            float w = DensityUtil.dpToPx(getContext(), ratio.widthDp);
            float h = w / ratio.scaleConfig.scale;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) w, (int) h);
            bg.setLayoutParams(layoutParams);
            name.setText(ratio.name);
            // An icon takes precedence over everything else. Without one, the remind text is shown
            // if set. Otherwise the icon view becomes an outline box 35% of the preview's width
            // and height, centered.
            if (ratio.iconId != -1) {
                icon.setImageResource(ratio.iconId);
            } else {
                if (ratio.remind != null) {
                    remind.setText(ratio.remind);
                } else {
                    icon.setBackgroundResource(R.drawable.shape_layout_ratio_icon_selector);
                    FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams((int) (w * 0.35f), (int) (h * 0.35f));
                    rp.gravity = Gravity.CENTER;
                    icon.setLayoutParams(rp);

                }
            }
            // The listener is notified first, then the other items are cleared and this one is
            // marked, so exactly one item stays selected. Tapping an already selected item still
            // notifies the listener again.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.selectScaleType(ratio.scaleConfig);
                }
                for (RatioView ratioView : ratioViews) {
                    if (ratioView != this) {
                        ratioView.setSelected(false);
                    }
                }

                setSelected(true);
            });
            return this;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            item.setSelected(selected);
            // The remind text switches between two colors so it stays readable against the item's
            // selected and unselected backgrounds.
            remind.setTextColor(Color.parseColor(selected ? "#DFE0E0" : "#2F3133"));
        }
    }

    /**
     * Fluent holder for one picker entry; an iconId of -1 means the entry has no icon.
     */
    private class Ratio {
        String name;
        String remind;
        float widthDp;
        AspectRatio scaleConfig;
        int iconId = -1;

        public Ratio setName(String name) {
            this.name = name;
            return this;
        }

        public Ratio setRemind(String remind) {
            this.remind = remind;
            return this;
        }

        public Ratio setWidthDp(float widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Ratio setScale(AspectRatio scaleConfig) {
            this.scaleConfig = scaleConfig;
            return this;
        }

        public Ratio setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }
    }

    /**
     * Receives the AspectRatio of whichever item the user taps.
     */
    public interface LayoutRatioListener {
        void selectScaleType(AspectRatio scaleConfig);
    }
}
