/*
 * Horizontal strip of effect choices built on the filter-bar layout, with an FxListAdapter and
 * resources from FxArtManager. A click goes to two optional listeners: EffectListener receives the
 * chosen resource, and OnFilterBarViewListener receives it with a null old path, the count and the
 * position. updateState and selectFilter turn a filter type into a list position through the art
 * manager, and updateState also scrolls to it.
 */
package mobi.alriro.mycollage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.CollageActivityX;
import mobi.alriro.mycollage.resource.manager.FxArtManager;
import mobi.alriro.mycollage.widget.adapters.FxListAdapter;

@SuppressLint("ViewConstructor")
public class FxBarView extends FrameLayout {
	private FxArtManager artManager;
	private RecyclerView recyclerView;
	private FxListAdapter adapter;

	public FxBarView(Context context) {
		super(context);
		iniView();
	}

	/**
	 * Disposes the manager obtained from getSinglonManager, not the adapter.
	 */
	public void dispose() {
		if (artManager != null)
			artManager.dispose();
	}

	public void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_filter_bar, this, true);

		adapter = new FxListAdapter(getContext());

		artManager = FxArtManager.getSinglonManager(getContext());

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		// Registered after setAdapter; both listener fields are read at click time, so listeners
		// set later still receive clicks.
		adapter.setItemClickListener((parent, view1, position, id) -> {
			if (mListener != null) {
				mListener.effectChanged(artManager.getRes(position));
			}
			if (filterListener != null) {
				filterListener.resourceFilterChanged(artManager.getRes(position), null, artManager.getCount(), position);
			}
		});
	}

	/**
	 * The index comes from FxArtManager.getIndexOf, the same lookup selectFilter uses.
	 */
	public void updateState(CollageActivityX.EffectState effectState) {
		int index = artManager.getIndexOf(effectState.getType());
		if (recyclerView != null) {
			recyclerView.smoothScrollToPosition(index);
		}
		if (adapter != null) {
			adapter.selectFilter(index);
		}
	}

	private EffectListener mListener;

	public void setListener(EffectListener listener) {
		this.mListener = listener;
	}

	private OnFilterBarViewListener filterListener;

	/**
	 * Sets the filter-style listener; setListener sets the effect listener.
	 */
	public void setmListener(OnFilterBarViewListener listener) {
		this.filterListener = listener;
	}

	public void selectFilter(GPUFilterType filterType) {
		if (adapter != null) {
			adapter.selectFilter(artManager.getIndexOf(filterType));
		}
	}

	public interface OnFilterBarViewListener {
		void resourceFilterChanged(WBRes newrRes, String oldPath, int count, int posi);

		void onFilterBarDisappear();
	}

	public interface EffectListener {

		void effectChanged(WBRes newrRes);
	}

}
