/*
 * Hosts four text-style pages, color, stroke, shadow and label, in a ViewPager2 with tabs, and
 * forwards invalidate, resetUI, updateUI and back presses to them. onCreateView clears the tab
 * views and calls initialize, which reads the titles, builds the four pages in fragmentList, and
 * attaches the adapter, the page callback and the tab mediator. The mediator stores each tab's
 * custom view in views at its position, and updatePointStatus uses those views to mark tabs whose
 * settings differ from the defaults. The adapter hands out the pages from fragmentList first and
 * later stores any replacement in place, so forwarding reaches the page made last for each
 * position.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.AppContextHolder;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.systextlib.R;

public class TextColorEditFragment extends BaseFragment {
    /**
     * Set in initialize from string resources, in the same order as fragmentList; the page
     * callback reads its length.
     */
    private String[] title;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    /**
     * Index 0 color, 1 stroke, 2 shadow, 3 label; the adapter's switch and updatePointStatus both
     * depend on this order.
     */
    private final List<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Custom tab views by position; updatePointStatus reads indices 0 to 3 from it.
     */
    private final List<View> views = new ArrayList<>();
    private TabLayoutMediator mediator;

    public static TextColorEditFragment newInstance() {
        return new TextColorEditFragment();
    }

    /**
     * Returns null while AppContextHolder has no context; otherwise an icon view showing the
     * text_color drawable.
     */
    @Override
    public View getTab() {
        Context context = AppContextHolder.context;

        if (null == context) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.icon_view, null);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.text_color);
        return view;
    }

    @Override
    public void invalidate() {
        for (int i = 0; fragmentList != null && i < fragmentList.size(); i++) {
            fragmentList.get(i).invalidate();
        }
    }

    /**
     * Returns false before any view exists, after onDestroy nulls the pager, and when the current
     * page is none of the four types; otherwise it returns the current page's own answer.
     */
    public boolean onBackPressed() {
        if (viewPager2 == null) {
            return false;
        }
        // After onDestroyView sets the adapter to null this is null and the method returns false.
        MyFragmentStateAdapter adapter = (MyFragmentStateAdapter) viewPager2.getAdapter();
        if (adapter != null) {
            Fragment fragment = adapter.getFragment(viewPager2.getCurrentItem());
            if (fragment instanceof TextColorFragment) {
                return ((TextColorFragment) fragment).onBackPressed();
            } else if (fragment instanceof TextStrokeFragment) {
                return ((TextStrokeFragment) fragment).onBackPressed();
            } else if (fragment instanceof TextShadowFragment) {
                return ((TextShadowFragment) fragment).onBackPressed();
            } else if (fragment instanceof TextLabelFragment) {
                return ((TextLabelFragment) fragment).onBackPressed();
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.text_color_edit_view_new2, container, false);
        // Tabs are inserted by position into views, so entries left from an earlier view would
        // shift the indices updatePointStatus reads.
        views.clear();
        initialize(fragmentView);
        return fragmentView;
    }

    public class MyFragmentStateAdapter extends FragmentStateAdapter {
        /**
         * Holds each page instance already returned to the pager, so a second request for a
         * position can be told apart from the first.
         */
        private final Set<Fragment> created = new HashSet<>();

        public MyFragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The first call for a page hands out the page made in initialize, which getFragment
            // already returns; a page the pager discarded and asks for again gets a new instance.
            BaseFragment fragment = fragmentList.get(position);
            if (created.add(fragment)) {
                return fragment;
            }
            // Positions above 2 fall to the label page, which with four items means only position
            // 3.
            switch (position) {
                case 0:
                    fragment = TextColorFragment.newInstance();
                    break;
                case 1:
                    fragment = TextStrokeFragment.newInstance();
                    break;
                case 2:
                    fragment = TextShadowFragment.newInstance();
                    break;
                default:
                    fragment = TextLabelFragment.newInstance();
                    break;
            }
            // Storing the new page keeps getFragment and the forwarding methods on the instance
            // made last for this position.
            fragmentList.set(position, fragment);
            created.add(fragment);
            return fragment;
        }

        public Fragment getFragment(int pos) {
            return fragmentList.get(pos);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }

    private void initialize(View fragmentView) {
        if (fragmentView == null) {
            return;
        }
        title = new String[]{getString(R.string.text_lib_text), getString(R.string.text_lib_stroke), getString(R.string.text_lib_shadow), getString(R.string.text_lib_label)};
        fragmentView.findViewById(R.id.root_layout).setOnClickListener(v -> {
        });

        tabLayout = fragmentView.findViewById(R.id.function_tab);
        viewPager2 = fragmentView.findViewById(R.id.view_pager);
        // Clearing keeps exactly four pages; without it a recreated view would append a second set
        // and raise getItemCount to eight.
        fragmentList.clear();
        TextColorFragment textColorFragment = TextColorFragment.newInstance();
        TextStrokeFragment textStrokeFragment = TextStrokeFragment.newInstance();
        TextShadowFragment textShadowFragment = TextShadowFragment.newInstance();
        TextLabelFragment textLabelFragment = TextLabelFragment.newInstance();
        fragmentList.add(textColorFragment);
        fragmentList.add(textStrokeFragment);
        fragmentList.add(textShadowFragment);
        fragmentList.add(textLabelFragment);

        // The child fragment manager and the view lifecycle tie the pages to this fragment and to
        // the lifetime of its view.
        MyFragmentStateAdapter adapter = new MyFragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
        viewPager2.setAdapter(adapter);
        viewPager2.registerOnPageChangeCallback(changeCallback);

        mediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            View view = getTabView(position);
            // With views emptied in onCreateView and tabs configured from position 0 upward, the
            // index in views equals the tab position.
            views.add(position, view);
            tab.setCustomView(view);
        });
        mediator.attach();
        if (getTextMaterial() != null) {
            updatePointStatus();
        }
    }

    private View getTabView(int position) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_item, null);
        TextView textView = v.findViewById(R.id.text);
        textView.setTypeface(ResourcesCompat.getFont(activity, R.font.helvetica_neue_medium));
        textView.setText(title[position]);

        return v;
    }

    /**
     * The adapter is cleared before super so the pager lets go of it while the view is being torn
     * down.
     */
    @Override
    public void onDestroyView() {
        if (viewPager2 != null) {
            viewPager2.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(changeCallback);
            viewPager2.setAdapter(null);
            // Dropping the pager reference makes onBackPressed return false from here on.
            viewPager2 = null;
        }
        if (mediator != null) {
            mediator.detach();
        }
    }

    @Override
    public void resetUI() {
        for (int i = 0; fragmentList != null && i < fragmentList.size(); i++) {
            fragmentList.get(i).resetUI();
        }
    }

    /**
     * Pages that report isInit false are skipped, so only initialized pages refresh.
     */
    @Override
    public void updateUI() {
        for (int i = 0; i < fragmentList.size(); i++) {
            BaseFragment fragment = fragmentList.get(i);
            if (fragment.isInit()) {
                fragment.updateUI();
            }
        }
    }

    // Shows a dot on each tab whose setting differs from the default
    public void updatePointStatus() {
        // Empty until the mediator has configured the tabs; returning here avoids index errors
        // below.
        if (views.isEmpty()) {
            return;
        }
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null || getActivity() == null) {
            return;
        }
        // Posting to the UI thread lets callers on other threads request the update.
        getActivity().runOnUiThread(() -> {
            // The color tab gets a dot when color, alpha or color type differs from
            // defaultTextMaterial; all three equal hides it.
            if (defaultTextMaterial.getTextColor() == textMaterial.getTextColor() && defaultTextMaterial.getTextAlpha() == textMaterial.getTextAlpha() && defaultTextMaterial.getTextColorType() == textMaterial.getTextColorType()) {
                views.get(0).findViewById(R.id.point).setVisibility(View.INVISIBLE);
            } else {
                views.get(0).findViewById(R.id.point).setVisibility(View.VISIBLE);
            }
            if (textMaterial.hasStroke()) {
                views.get(1).findViewById(R.id.point).setVisibility(View.VISIBLE);
            } else {
                views.get(1).findViewById(R.id.point).setVisibility(View.INVISIBLE);
            }
            // The shadow dot is left as it is when there is no strategy; with one, a shadow align
            // other than NONE on either the strategy or the material shows it.
            if (getTextStrategy() != null) {
                if (getTextStrategy().getShadowAlign() != TextDrawer.SHADOWALIGN.NONE || textMaterial.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
                    views.get(2).findViewById(R.id.point).setVisibility(View.VISIBLE);
                } else {
                    views.get(2).findViewById(R.id.point).setVisibility(View.INVISIBLE);
                }
            }
            if (textMaterial.hasLabel()) {
                views.get(3).findViewById(R.id.point).setVisibility(View.VISIBLE);
            } else {
                views.get(3).findViewById(R.id.point).setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same idle-state test as the bubble editor, but only the last tab (index 3 with four titles)
     * advances the outer text_layout pager; there is no step back from the first tab.
     */
    private final ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        private int oldPosition;
        private int currentPosition;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager2.SCROLL_STATE_IDLE:
                    // Swiping past the last tab moves the outer text pager instead
                    if (currentPosition == oldPosition) {
                        ViewPager2 editViewPager2 = activity.findViewById(R.id.text_layout);
                        if (viewPager2.getCurrentItem() == title.length - 1) {
                            editViewPager2.setCurrentItem(editViewPager2.getCurrentItem() + 1);
                        }
                    }
                    // Storing the settled index lets the next idle tell a real page change (old 2,
                    // current 3) from an overscroll on the last tab (both 3).
                    oldPosition = currentPosition;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Stops at the first missing tab; custom views that are not RelativeLayout are
                // left unstyled.
                if (tab == null) {
                    break;
                }
                View tabView = tab.getCustomView();
                if (tabView instanceof RelativeLayout) {
                    RelativeLayout relativeLayout = (RelativeLayout) tabView;
                    TextView textView = relativeLayout.findViewById(R.id.text);
                    View view = relativeLayout.findViewById(R.id.point);
                    if (tab.getPosition() == position) {
                        // The point's visibility is not touched here, only its background, so the
                        // dots set by updatePointStatus stay as they are.
                        textView.setTextColor(Color.parseColor("#FFFFFF"));
                        view.setBackgroundResource(R.drawable.text_tab_icon_bg_selected);
                    } else {
                        textView.setTextColor(Color.parseColor("#888888"));
                        view.setBackgroundResource(R.drawable.text_tab_icon_bg);
                    }
                }
            }
        }
    };
}
