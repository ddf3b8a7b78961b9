/*
 * Horizontal strip of frame choices: it inflates its layout, attaches a FrameListAdapter to the
 * RecyclerView, and forwards the click listener, the selected FrameImageRes and dispose to that
 * adapter.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.res.FrameImageRes;
import mobi.alriro.mycollage.widget.adapters.FrameListAdapter;

public class FrameBarView extends FrameLayout {
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private FrameListAdapter adapter;

	public FrameBarView(Context context) {
		super(context);
		iniView();
	}

	/**
	 * Both constructors run iniView, so the adapter exists before callers can reach the setters
	 * below.
	 */
	public FrameBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	public void dispose() {
		if (adapter != null)
			adapter.dispose();
	}

	public void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_frame_bar, this, true);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new FrameListAdapter(getContext());
		recyclerView.setAdapter(adapter);
	}

	/**
	 * The listener is stored in the adapter; this view keeps no reference to it.
	 */
	public void setFrameOnItemClickListener(FrameListAdapter.OnClickResListener listener) {
		if (adapter != null) {
			adapter.setOnItemClickListener(listener);
		}
	}

	/**
	 * Selection state lives in the adapter; this view keeps none of its own.
	 */
	public void setSelectRes(FrameImageRes res) {
		if (adapter != null) {
			adapter.setSelectRes(res);
		}
	}

}
