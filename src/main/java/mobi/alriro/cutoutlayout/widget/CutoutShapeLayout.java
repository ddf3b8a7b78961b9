/*
 * Shows a horizontal, scrollable list of cutout shapes. Each constructor inflates layout_shape
 * into this frame and gives its shape_list RecyclerView a horizontal LinearLayoutManager and a
 * CutoutShapeAdapter. setOnItemClickListener passes the caller's listener through to that adapter.
 */
package mobi.alriro.cutoutlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.cutoutlayout.R;
import mobi.alriro.cutoutlayout.widget.adapter.CutoutShapeAdapter;

public class CutoutShapeLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CutoutShapeAdapter adapter;

    public CutoutShapeLayout(Context context) {
        this(context, null);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout, and the
        // findViewById call below can find shape_list.
        inflater.inflate(R.layout.layout_shape, this, true);

        recyclerView = findViewById(R.id.shape_list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CutoutShapeAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(CutoutShapeAdapter.ItemClickListener listener) {
        // initView always sets the adapter during construction, so this check passes once any
        // constructor has returned.
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }
}
