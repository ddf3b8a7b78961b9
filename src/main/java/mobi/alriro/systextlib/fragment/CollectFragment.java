/*
 * Collect page of the record panel: it inflates the shared `record_list_view` layout, consumes
 * taps on its root and looks up the recycler view.
 */
package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.RecordCollectAdapter;

public class CollectFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecordCollectAdapter collectAdapter;

    private void initialize(View v) {
        // An empty listener consumes taps on the root, so they don't fall through to the views
        // behind the panel.
        v.findViewById(R.id.root_layout).setOnClickListener(v1 -> {
            //拦截
        });
        recyclerView = v.findViewById(R.id.recycler_view);
    }

    /**
     * Takes no arguments and keeps no state beyond what `onCreateView` builds.
     */
    public static Fragment newInstance() {
        return new CollectFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_list_view, container, false);
        initialize(view);
        return view;
    }
}
