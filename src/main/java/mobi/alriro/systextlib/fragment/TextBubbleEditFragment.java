/*
 * Shows six bubble-style pages in a ViewPager2 with a TabLayout, one TextBubbleFragment per entry
 * of title, each given its title as an argument. The pages live in the static fragmentList, which
 * newInstance fills before any view exists and the pager adapter refills and updates as it creates
 * pages. A page-change callback restyles the tab labels on selection. When a swipe settles without
 * leaving the first or last tab, it steps the outer pager found in the activity under text_layout.
 * onDestroy undoes the mediator attachment and callback registration made in onCreateView.
 */
package mobi.alriro.systextlib.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.systextlib.R;

public class TextBubbleEditFragment extends BaseFragment {

    /**
     * Both the tab count and the page count come from this array, and index i gives the label of
     * tab i and the argument of page i.
     */
    private static String[] title = new String[]{"B-Bubble", "Boom", "Box", "Ink", "Memphis", "W-Bubble"};
    /**
     * Static and shared with TextBubbleFragment, which walks it to clear selections on the other
     * pages. newInstance replaces its six entries on every call, and the pager refills it when
     * empty. The pager reads only indices 0 to title.length - 1.
     */
    public static final List<Fragment> fragmentList = new ArrayList<>();

    private ViewPager2 viewPager2;
    private TabLayout tabLayout;
    private TabLayoutMediator mediator;

    /**
     * Clearing before adding keeps the list at exactly six entries however often this is called.
     */
    public static TextBubbleEditFragment newInstance() {
        TextBubbleEditFragment instance = new TextBubbleEditFragment();
        fragmentList.clear();
        for (String str : title) {
            Fragment fragment = TextBubbleFragment.newInstance(str);
            fragmentList.add(fragment);
        }
        return instance;
    }

    @Override
    public View getTab() {
        return null;
    }

    /**
     * Builds one custom tab from tablayout_item; position must be 0 to 5, since it indexes title
     * directly.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_item, null);
        TextView textView = v.findViewById(R.id.text);
        textView.setTypeface(ResourcesCompat.getFont(activity, R.font.helvetica_neue_medium));
        textView.setText(title[position]);

        return v;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.text_bubble_view, container, false);
        // The empty listener makes the root clickable, so touches on its background are consumed
        // here instead of reaching views behind the panel.
        fragmentView.findViewById(R.id.root_layout).setOnClickListener(v -> {
        });

        tabLayout = fragmentView.findViewById(R.id.function_tab);
        viewPager2 = fragmentView.findViewById(R.id.view_pager);

        // Built on this fragment, so the pages are child fragments that follow its lifecycle.
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Refills the list when it is empty, for instance when this fragment was created
                // without newInstance, so the set call below has an index to replace.
                if (fragmentList.isEmpty()) {
                    for (String str : title) {
                        fragmentList.add(TextBubbleFragment.newInstance(str));
                    }
                }
                // Each creation, also of a page the pager discarded, gets a new instance.
                fragmentList.set(position, TextBubbleFragment.newInstance(title[position]));
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return title.length;
            }
        };
        viewPager2.setAdapter(adapter);
        viewPager2.registerOnPageChangeCallback(changeCallback);
        mediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setCustomView(getTabView(position));
            }
        });
        mediator.attach();

        return fragmentView;
    }

    /**
     * oldPosition keeps the page index from the last idle state and currentPosition the latest
     * scrolled index; both start at 0.
     */
    private ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        private int oldPosition;
        private int currentPosition;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // Example: on the last tab (5) a further left swipe only overscrolls, so
                // onPageScrolled keeps reporting 5, both fields equal 5 at idle, and the outer
                // pager advances one item; a real move from 4 to 5 settles with old 4 and current
                // 5, so nothing happens.
                case ViewPager2.SCROLL_STATE_IDLE:
                    // Swiping past the first or last tab moves the outer text pager instead
                    if (currentPosition == oldPosition) {
                        ViewPager2 editViewPager2 = getActivity().findViewById(R.id.text_layout);
                        if (viewPager2.getCurrentItem() == title.length - 1) {
                            editViewPager2.setCurrentItem(editViewPager2.getCurrentItem() + 1);
                        }
                        if (viewPager2.getCurrentItem() == 0) {
                            editViewPager2.setCurrentItem(editViewPager2.getCurrentItem() - 1);
                        }
                    }
                    // Recording the settled index here lets the next idle state tell a real page
                    // change from an overscroll.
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
            // Casts every custom tab to RelativeLayout with text and point children; the selected
            // tab gets white text and a visible point, the rest grey text and a hidden point.
            int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                TextView textView = relativeLayout.findViewById(R.id.text);
                View view = relativeLayout.findViewById(R.id.point);
                if (tab.getPosition() == position) {
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    view.setVisibility(View.VISIBLE);
                } else {
                    textView.setTextColor(Color.parseColor("#888888"));
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Detaching stops the mediator from syncing tabs with the pager, and unregistering drops the
     * callback, which reads this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediator != null) {
            mediator.detach();
        }
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(changeCallback);
        }
    }
}
