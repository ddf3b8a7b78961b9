/*
 * One page of stickers: a vertical grid with a configurable column count, backed by a
 * StickerResList. The owner calls setData and the setters before the view is created, because
 * onCreateView reads them to build a fresh StickerLayoutAdapter. Grid taps pass through to the
 * fragment's ItemClickListener. Each time the view is destroyed the adapter is disposed, so every
 * view creation starts with a new adapter.
 */
package mobi.alriro.newsticker.layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.StickerResList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.layout.adapter.StickerLayoutAdapter;

public class StickerLayoutFragment extends Fragment {
    private RecyclerView recyclerView;
    private StickerResList dataSource;
    /**
     * Column count for the grid; 4 is used until setData supplies another value.
     */
    private int spanCount = 4;
    private StickerLayoutAdapter adapter;
    /**
     * -1 marks "not set", so nothing is forwarded to the adapter.
     */
    private int selectedPosition = -1;

    /**
     * Disposing recycles the bitmaps held by the adapter's holders. A second call finds the
     * adapter null and only clears the RecyclerView reference.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        recyclerView = null;
    }

    /**
     * Read only in onCreateView. Calling this after the view exists does not change the grid
     * already shown.
     */
    public void setData(StickerResList dataSource, int spanCount) {
        this.dataSource = dataSource;
        this.spanCount = spanCount;
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int s) {
        selectedPosition = s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sticker, null, true);
        recyclerView = (RecyclerView) view.findViewById(R.id.sticker_content);
        // The span count fixes how many columns each row has, and the adapter gets the same value
        // to size its cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StickerLayoutAdapter(getContext(), spanCount);
        adapter.setDataSource(dataSource);
        if (selectedPosition != -1) {
            adapter.setSelectedPosition(selectedPosition);
        }

        // The fragment's listener field is read at tap time, so a listener set after the view
        // exists still receives taps.
        adapter.setItemClickListener(new StickerLayoutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WBRes res, int position) {
                if (itemClickListener != null)
                    itemClickListener.item(res, position);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAdapter();
    }

    public interface ItemClickListener {
        void item(WBRes res, int pos);
    }
}
