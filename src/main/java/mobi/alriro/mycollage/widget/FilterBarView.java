/*
 * Horizontal strip of filter previews built from the inflated filter-bar layout, whose
 * RecyclerView is fed by a FilterListAdapter. On construction the optional source bitmap is cut to
 * a 125 px square and handed to every FilteredImageRes in FilterArtManager. Item clicks go to
 * OnFilterBarViewListener with the clicked resource, the resource count and the position.
 * selectFilter maps a GPUFilterType back to a list index, and dispose recycles the thumbnail and
 * releases the adapter.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import filter.image.FilteredImageRes;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.FilterArtManager;
import mobi.alriro.mycollage.widget.adapters.FilterListAdapter;

public class FilterBarView extends FrameLayout {
	private Bitmap srcBitmap;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private FilterListAdapter adapter;

	public FilterBarView(Context context) {
		super(context);
		iniView();
	}

	/**
	 * srcBitmap must be assigned before iniView, which replaces it with its square thumbnail; the
	 * other constructors leave it null, so every resource is given a null source.
	 */
	public FilterBarView(Context context, Bitmap srcBitmap) {
		super(context);
		this.srcBitmap = srcBitmap;
		iniView();
	}

	public FilterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	/**
	 * Recycles whatever srcBitmap holds after iniView: the cropped thumbnail, or the caller's own
	 * bitmap when it was 125 px or smaller on a side and so was kept unchanged.
	 */
	public void dispose() {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		srcBitmap = null;

		if (adapter != null)
			adapter.dispose();
	}

	/**
	 * Returns null for a null bitmap or a non-positive edge, and the input itself when either side
	 * is at most edgeLength, so the result is square only when scaling happened. Example for
	 * 500x250 at 125: longerEdge = 125*500/250 = 250, the scaled size is 250x125, the crop starts
	 * at x = 62, y = 0 and is 125x125; integer division rounds longerEdge and the offsets down.
	 */
	private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩至edgeLength
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			// A failure in either scaling or cropping yields null instead of a partial bitmap.
			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			// 截取中心的edgeLength
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				scaledBitmap.recycle();
			} catch (Exception e) {
				return null;
			}
		}

		return result;
	}

	private OnFilterBarViewListener mListener;

	public OnFilterBarViewListener getListener() {
		return mListener;
	}

	public void setListener(OnFilterBarViewListener listener) {
		this.mListener = listener;
	}

	public void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_filter_bar, this, true);

		FilterArtManager manager = FilterArtManager.getSinglonManager(getContext());

		// Overwrites the field, so from here on srcBitmap refers to the thumbnail, not the
		// full-size bitmap given to the constructor.
		srcBitmap = centerSquareScaleBitmap(srcBitmap, 125);

		// Every filter resource shares this one thumbnail as its source image.
		for (int i = 0; i < manager.getCount(); i++) {
			FilteredImageRes res = (FilteredImageRes) manager.getRes(i);
			res.setSourceBitmap(srcBitmap);
		}

		adapter = new FilterListAdapter(getContext());
		adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					FilterArtManager manager = FilterArtManager.getSinglonManager(getContext());
					// oldPath is always null here; the count and position let the listener place
					// the choice within the list.
					mListener.resourceFilterChanged(manager.getRes(position), null, manager.getCount(), position);
				}
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

	}

	/**
	 * Converts the type to a list position through FilterArtManager and lets the adapter mark it.
	 */
	public void selectFilter(GPUFilterType filterType) {
		FilterArtManager manager = FilterArtManager.getSinglonManager(getContext());
		if (adapter != null) {
			adapter.selectFilter(manager.getIndexOf(filterType));
		}

	}

	public interface OnFilterBarViewListener {
		void resourceFilterChanged(WBRes newrRes, String oldPath, int count, int posi);

		void onFilterBarDisappear();
	}

}
