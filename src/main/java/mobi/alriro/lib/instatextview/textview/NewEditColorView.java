/*
 * Hosts three editing pages for a TextFixedView (text color, background color and border) in a
 * LockViewPager with a matching row of three tabs. Callers call setColorListener first, because
 * iniView builds the pages from the stored textFixedView. Then iniView inflates the layout and
 * wires the tabs, and initData later makes each page reread the drawer. Tab clicks and page swipes
 * both go through selectButton, which keeps the highlighted label and indicator bar on the current
 * page.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.labelview.LockViewPager;

/**
 * 试图容器
 *
 */

public class NewEditColorView extends FrameLayout implements View.OnClickListener {
    private RelativeLayout rtl_text_color;
    private RelativeLayout rtl_text_label;
    private RelativeLayout rtl_text_border;
    private TextView tv_text_color;
    private TextView tv_text_label;
    private TextView tv_text_border;
    private View select_text_color;
    private View select_text_label;
    private View select_text_border;
    private LockViewPager pager;
    private MyPagerAdapter myPagerAdapter;
    private TextFixedView textFixedView;
    private NewTextColorView newTextColorView;
    private NewBgColorView newBgColorView;
    private NewBorderView newBorderView;
    /**
     * Pages in pager order: 0 text color, 1 background color, 2 border; built once and reused by
     * the adapter.
     */
    private List<View> views;

    /**
     * Neither constructor inflates anything; iniView does that.
     */
    public NewEditColorView(Context context) {
        super(context);
    }

    public NewEditColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {

        pager = (LockViewPager) findViewById(R.id.pager);
        rtl_text_color = (RelativeLayout) findViewById(R.id.rtl_text_color);
        rtl_text_label = (RelativeLayout) findViewById(R.id.rtl_text_label);
        rtl_text_border = (RelativeLayout) findViewById(R.id.rtl_text_border);
        tv_text_color = (TextView) findViewById(R.id.tv_text_color);
        tv_text_label = (TextView) findViewById(R.id.tv_text_label);
        tv_text_border = (TextView) findViewById(R.id.tv_text_border);
        select_text_color = findViewById(R.id.select_text_color);
        select_text_label = findViewById(R.id.select_text_label);
        select_text_border = findViewById(R.id.select_text_border);
        rtl_text_border.setOnClickListener(this);
        rtl_text_color.setOnClickListener(this);
        rtl_text_label.setOnClickListener(this);

        // The tab labels keep their default typeface when InstaTextView.boldFont is null.
        if(InstaTextView.boldFont != null) {
            tv_text_color.setTypeface(InstaTextView.boldFont);
            tv_text_label.setTypeface(InstaTextView.boldFont);
            tv_text_border.setTypeface(InstaTextView.boldFont);
        }

        views = new ArrayList<>();
        // Each page is built with the textFixedView held now, which is null unless
        // setColorListener ran earlier.
        newBgColorView = new NewBgColorView(getContext(), textFixedView);

        newTextColorView = new NewTextColorView(getContext(), textFixedView);
        newBorderView = new NewBorderView(getContext(), textFixedView);

        views.add(newTextColorView);
        views.add(newBgColorView);
        views.add(newBorderView);

        myPagerAdapter = new MyPagerAdapter();
        pager.setAdapter(myPagerAdapter);
        // With three pages, a limit of 3 keeps every page attached, so swiping between them does
        // not destroy any.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the first tab to match the pager's initial page.
        selectButton(0);
    }

    /**
     * Resets all three labels to the unselected color, then colors label i and shows only
     * indicator i. An i outside 0..2 leaves every label unselected and every indicator hidden.
     */
    private void selectButton(int i) {
        View[] selectViews = new View[]{select_text_color, select_text_label, select_text_border};

        int selectColor = getContext().getResources().getColor(R.color.font_select_color);
        setUnSelectColor();
        switch (i) {
            case 0:
                tv_text_color.setTextColor(selectColor);
                break;
            case 1:
                tv_text_label.setTextColor(selectColor);
                break;
            case 2:
                tv_text_border.setTextColor(selectColor);
                break;
            default:
                break;
        }

        for (int j = 0; j < 3; j++) {
            if (i == j) {
                selectViews[j].setVisibility(View.VISIBLE);
            } else {
                selectViews[j].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setUnSelectColor() {
        int color = getContext().getResources().getColor(R.color.font_un_select_color);
        tv_text_color.setTextColor(color);
        tv_text_label.setTextColor(color);
        tv_text_border.setTextColor(color);
    }

    /**
     * Serves the prebuilt views list. Each view is its own page key, so isViewFromObject is an
     * identity check, and pages are added to and removed from the container rather than created.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Must run before initData or onClick, since those use fields that initView fills in.
     */
    public void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.new_edit_color_view, this, true);
        initView();
    }

    /**
     * Asks each page to reread the drawer state; each call also makes the text color and border
     * pages install fresh gallery listeners.
     */
    public void initData() {
        newTextColorView.initData();
        newBgColorView.initData();
        newBorderView.initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // rtl_text_label selects pager index 1, the background color page.
        if (id == R.id.rtl_text_color) {
            selectButton(0);
            pager.setCurrentItem(0);
        } else if (id == R.id.rtl_text_label) {
            selectButton(1);
            pager.setCurrentItem(1);
        } else if (id == R.id.rtl_text_border) {
            selectButton(2);
            pager.setCurrentItem(2);
        }
    }

    /**
     * Only stores the view; it must be called before iniView for the pages to receive it.
     */
    public void setColorListener(TextFixedView textFixedView) {
        this.textFixedView = textFixedView;
    }
}
