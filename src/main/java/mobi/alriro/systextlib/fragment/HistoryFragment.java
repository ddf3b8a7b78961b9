/*
 * History page of the record panel. It inflates the same `record_list_view` layout as the collect
 * page and sets up the recycler view as a vertical list with dividers. It then shows the list
 * through a `RecordHistoryAdapter`. Taps on the root are consumed so they don't reach the views
 * underneath.
 */
package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.DividerItemDecoration;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.RecordHistoryAdapter;

public class HistoryFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecordHistoryAdapter historyAdapter;

    private void initialize(View v) {
        // An empty click listener keeps taps from passing through to whatever lies behind this
        // page.
        v.findViewById(R.id.root_layout).setOnClickListener(v1 -> {
            //拦截
        });
        recyclerView = v.findViewById(R.id.recycler_view);
        // The default `LinearLayoutManager` lays the rows out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Divider thickness comes from the `divider_height` dimension in pixels and its colour
        // from `divider_color`.
        DividerItemDecoration decoration = new DividerItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.divider_height),
                getResources().getColor(R.color.divider_color));
        recyclerView.addItemDecoration(decoration);
        // Adapter created with the fragment's context; `getContext()` is non-null here because
        // `onCreateView` runs while attached.
        historyAdapter = new RecordHistoryAdapter(getContext());
        recyclerView.setAdapter(historyAdapter);
    }

    public static Fragment newInstance() {
        return new HistoryFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_list_view, container, false);
        initialize(view);
        return view;
    }
}
