/*
 * Record panel with two pages, history and collect, shown in a `ViewPager2` inside this fragment's
 * child fragment manager. A `TabLayoutMediator` ties the `TabLayout` to the pager and gives each
 * tab a custom view built from `record_tablayout_item`. A page-change callback then restyles every
 * tab's text, indicator and heart to mark the selected page. The callback and the mediator are set
 * up in `onCreateView` and removed in `onDestroy`.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.systextlib.R;

public class RecordFragment extends Fragment {
    private ImageView close;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private List<Fragment> fragmentList;
    private TabLayoutMediator mediator;
    private FragmentActivity activity;
    /**
     * Indexed by tab position, so its order and length have to match `fragmentList`.
     */
    String[] title = {"HISTORY", "COLLECT"};

    public RecordFragment() {
        super();
    }

    /**
     * Builds one tab's custom view; the first tab hides its heart icon, while the others keep it
     * so `onPageSelected` can toggle its selected state.
     */
    private View getTabView(int pos) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.record_tablayout_item, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(title[pos]);
        if (pos == 0) {
            view.findViewById(R.id.heart).setVisibility(View.GONE);
        }
        return view;
    }

    private void initialize(View v) {
        v.findViewById(R.id.root_layout).setOnClickListener(v1 -> {
            //拦截
        });
        tabLayout = v.findViewById(R.id.tab_layout);
        close = v.findViewById(R.id.close);
        viewPager = v.findViewById(R.id.view_pager);
        // Position 0 is history and position 1 is collect, matching the order in `title`.
        fragmentList = new ArrayList<>();
        fragmentList.add(HistoryFragment.newInstance());
        fragmentList.add(CollectFragment.newInstance());
        // Uses this fragment's child fragment manager and view lifecycle. createFragment hands back the same
        // prebuilt instances from fragmentList rather than new ones.
        FragmentStateAdapter stateAdapter = new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
            @Override
            public int getItemCount() {
                return fragmentList.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }
        };
        viewPager.setAdapter(stateAdapter);
        // The callback reads each tab's custom view, which the mediator's strategy on the next
        // line supplies for every tab once `attach` runs.
        viewPager.registerOnPageChangeCallback(changeCallback);
        // Each tab receives the custom view from `getTabView`, with the title looked up by
        // position.
        mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setCustomView(getTabView(position)));
        mediator.attach();
    }

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    private void setListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cast requires a `FragmentActivity` host; another context type throws
        // `ClassCastException`.
        activity = (FragmentActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup needs the inflated view, and `setListener` needs `close`, which `initialize`
        // assigns first.
        View view = inflater.inflate(R.layout.record_view, container, false);
        initialize(view);
        setListener();
        return view;
    }

    /**
     * On each page change, restyles every tab rather than only the old and new ones, so all tabs
     * stay consistent.
     */
    private final ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // The root of `record_tablayout_item` has to be a `ConstraintLayout`, or this cast
                // fails.
                ConstraintLayout constraintLayout = (ConstraintLayout) tab.getCustomView();
                View text = constraintLayout.findViewById(R.id.text);
                View indicator = constraintLayout.findViewById(R.id.indicator);
                View isLike = constraintLayout.findViewById(R.id.heart);
                // The heart is marked selected only on the tab for the current page.
                isLike.setSelected(tab.getPosition() == position);
                // The selected tab gets the lighter text colour and a visible indicator, and the
                // others get grey text.
                if (tab.getPosition() == position) {
                    ((TextView) text).setTextColor(Color.parseColor("#FFFFFF"));
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    ((TextView) text).setTextColor(Color.parseColor("#888888"));
                    // `INVISIBLE` rather than `GONE` keeps the indicator's space, so tab contents
                    // don't shift between states.
                    indicator.setVisibility(View.INVISIBLE);
                }
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the mediator and unregistering the callback stops page events from restyling
        // tabs after the fragment is destroyed.
        mediator.detach();
        viewPager.unregisterOnPageChangeCallback(changeCallback);
    }
}
