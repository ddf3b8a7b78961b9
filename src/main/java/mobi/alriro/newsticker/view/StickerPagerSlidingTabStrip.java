/*
 * Builds one fixed-width icon tab for each page of the attached ViewPager and tints the tab of the
 * current page. setViewPager must come first, because it registers a page listener and builds the
 * tabs, and notifyDataSetChanged reads pager without a null check. Selection flows both ways
 * through select(): a tab tap sets the pager's current item, and the pager's page-selected
 * callback recolours the tabs. setTabPaddingLeftRight only affects tabs built after it, so it
 * should be called before setViewPager or followed by notifyDataSetChanged.
 */
package mobi.alriro.newsticker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mobi.alriro.newsticker.R;

/**
 * A row of icon tabs over a ViewPager: one tab a page, the icon given by the adapter when it is a
 * StickerTabIconProvider (a plain mark when it gives none). A tap selects its page; the selected
 * tab is highlighted.
 */
public class StickerPagerSlidingTabStrip extends HorizontalScrollView {

    public interface StickerTabIconProvider {
        /**
         * index is the page position, from 0 to the adapter's count minus 1.
         */
        android.graphics.Bitmap getPageIconResBitmap(int index);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabPadding;
    /**
     * Index of the tinted tab; reset() puts it back to 0 without recolouring any tab.
     */
    private int selected;

    public StickerPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public StickerPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content so the row of tabs can grow wider than the strip and
        // scroll horizontally.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Padding at each side of a tab, in dp. */
    public void setTabPaddingLeftRight(int dp) {
        // Converts dp to pixels, rounding to the nearest pixel. For example, 8 dp at density 2.75
        // gives 22.0 + 0.5 = 22.5, cast to 22.
        tabPadding = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Empties the strip; tabs come back only on notifyDataSetChanged, and the page listener stays
     * registered.
     */
    public void reset() {
        tabsContainer.removeAllViews();
        selected = 0;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call registers another listener on the given pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Tab width of 48 dp in pixels, e.g. 48 * 3.0 + 0.5 = 144.5, cast to 144.
        int size = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            android.graphics.Bitmap icon = adapter instanceof StickerTabIconProvider
                    ? ((StickerTabIconProvider) adapter).getPageIconResBitmap(i) : null;
            if (icon != null) {
                tab.setImageBitmap(icon);
            } else {
                // A page with no icon at hand (an online pack's icon is not fetched) shows a plain mark.
                tab.setImageResource(R.drawable.sticker_tab_no_icon);
            }
            // A final copy, so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerPagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Tints the tab of the page already showing, since a rebuild brings no page-selected
        // event.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The parsed colour marks the selected tab and every other tab is cleared; a position
            // with no tab leaves all of them clear.
            tabsContainer.getChildAt(i).setBackgroundColor(i == selected ? Color.parseColor("#552196F3") : Color.TRANSPARENT);
        }
    }
}
