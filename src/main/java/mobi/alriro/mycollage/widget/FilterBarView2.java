/*
 * Filter strip whose previews follow the current editing target. updateState runs on a
 * BackgroundTaskQueue, reads the target's icon from a FilterViewHolder.FilterState, and on first
 * sight of that icon builds a 125 px square thumbnail, caches it and makes it the source of every
 * FilteredImageRes. Main-thread work is posted through a Handler: first an adapter refresh after a
 * new thumbnail, then scrolling to and selecting the state's filter and updating the adjust bar.
 * Clicks report the chosen resource and its position through FilterListener, and dispose recycles
 * cached thumbnails and releases the adapter.
 */
package mobi.alriro.mycollage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.BackgroundTaskQueue;

import filter.image.FilteredImageRes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.FilterArtManager;
import mobi.alriro.mycollage.widget.adapters.FilterListAdapter;

@SuppressLint("ViewConstructor")
public class FilterBarView2 extends FrameLayout {
	/**
	 * Maps each source icon to its 125 px square thumbnail. A value can be the key bitmap itself
	 * when that bitmap is 125 px or smaller on a side, so dispose does not recycle such a value.
	 */
	private final Map<Bitmap, Bitmap> iconCache = Collections.synchronizedMap(new HashMap<>());
	private RecyclerView recyclerView;
	private FilterListAdapter adapter;

	/**
	 * Bound to the main looper so the background tasks can post view changes.
	 */
	private final Handler handler;

	/**
	 * Supplied by the caller; updateState creates its own queue when none was given.
	 */
	private BackgroundTaskQueue disposeTask;

	/**
	 * Read by both the click listener and the background task, so positions and resources come
	 * from one manager.
	 */
	private FilterArtManager manager;

	public FilterBarView2(Context context, BackgroundTaskQueue disposeTask) {
		super(context);
		this.disposeTask = disposeTask;
		iniView();
		// Assigned after iniView, so iniView must not use the handler.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Returns null for null input or a non-positive edge, and the input unchanged when a side is
	 * at most edgeLength. For 300x600 at 125: longerEdge = 125*600/300 = 250, the bitmap is scaled
	 * to 125x250 and cropped from x = 0, y = 62 to a 125x125 square.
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

	public void dispose() {
		// Iterating a synchronizedMap view needs its lock held; without it a concurrent put from
		// updateState could disturb the loop.
		synchronized (iconCache) {
			for (Map.Entry<Bitmap, Bitmap> entry : iconCache.entrySet()) {
				Bitmap bitmap = entry.getValue();
				if (bitmap != null && bitmap != entry.getKey() && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			iconCache.clear();
		}
		if (adapter != null)
			adapter.dispose();
	}

	private FilterListener mListener;

	public FilterListener getListener() {
		return mListener;
	}

	public void setListener(FilterListener listener) {
		this.mListener = listener;
	}

	public void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_filter_bar, this, true);

		manager = FilterArtManager.getSinglonManager(getContext());

		adapter = new FilterListAdapter(getContext());
		adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.filterChanged(manager.getRes(position), position);
				}
			}
		});

		recyclerView = findViewById(R.id.recycler_view);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

	}

	public void updateState(FilterViewHolder.FilterState state) {
		if (disposeTask == null){
			disposeTask = new BackgroundTaskQueue();
		}
		// The icon lookup and scaling run on the queue; every view change below goes through
		// handler.
		disposeTask.execute(() -> {
			final Bitmap icon = state.getIcon();
			final Bitmap cache = iconCache.get(icon);
			// A null icon, or one whose scaling fails, is stored with a null value, so get returns
			// null again and this branch reruns on the next call.
			if (cache == null) {
				final Bitmap bitmap = centerSquareScaleBitmap(icon, 125);
				iconCache.put(icon, bitmap);
				// Every filter resource is pointed at the new thumbnail, so the whole strip
				// previews the current target.
				for (int i = 0; i < manager.getCount(); i++) {
					FilteredImageRes res = (FilteredImageRes) manager.getRes(i);
					res.setSourceBitmap(bitmap);
				}
				handler.post(() -> {
					if (adapter != null) {
						// Old filtered output is dropped so items are re-rendered from the new source;
						// the strip lets go of it before it is recycled, so no frame draws it.
						adapter.dispose();
						adapter.notifyDataSetChanged();
					}
				});
			}

			// Posted after the refresh above to the same looper, so the selection is applied to
			// the rebuilt list.
			handler.post(() -> {
				int index = manager.getIndexOf(state.getType());
				if (recyclerView != null) {
					recyclerView.smoothScrollToPosition(index);
				}
				if (adapter != null) {
					adapter.selectFilter(index);
				}

				// The adjust bar, when present, is given the same state so its controls match the
				// selected filter.
				if (state.getAdjustFilterBar() != null){
					state.getAdjustFilterBar().updateState(state);
				}
			});
		});
	}

	public interface FilterListener {
		void filterChanged(WBRes newrRes, int index);

	}

}
