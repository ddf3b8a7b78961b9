/*
 * Binds a list of strings to clickable text rows, one row per string, with a divider under every
 * row except the last. A tap on a row's text goes to the registered OnItemClickListener with the
 * text view and the bound position. The string is also stored as the view's tag, so a listener can
 * read it back from the view.
 */
package mobi.alriro.mycollage.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

public class ClipListAdapter extends
		RecyclerView.Adapter<ClipListAdapter.ViewHolder> {

	private List<String> stringList;
	private OnItemClickListener listener;
	private Context mContext;

	public interface OnItemClickListener {
		void itemClick(View view, int position);
	}

	public ClipListAdapter(Context mContext, List<String> stringList) {
		this.mContext = mContext;
		this.stringList = stringList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated with no parent, so its layout params are set by hand: full width
		// and content height.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_clip_list, null, true);
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		String text = stringList.get(position);
		holder.txtClipItem.setText(text);
		holder.txtClipItem.setTag(text);
		// Each bind sets a new listener that captures that bind's position. setOnItemClickListener
		// must have been called before any tap, because the listener is invoked without a null
		// check.
		holder.txtClipItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemClick(holder.txtClipItem, position);
			}
		});
		holder.txtClipItem.setTypeface(MyCollageApplication.TextFont);
		// Only the last position hides its divider; for example, with 3 strings only position 2
		// does. INVISIBLE keeps the divider's space, so every row has the same height. The else
		// branch is needed because recycled holders may still carry a hidden divider from an
		// earlier last row.
		if (position == stringList.size() - 1) {
			holder.boundary.setVisibility(View.INVISIBLE);// 隐藏最后一条邊界
		} else {
			holder.boundary.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return stringList.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the text and divider views of one row, so binding does not look them up again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private View boundary;
		private TextView txtClipItem;

		public ViewHolder(View view) {
			super(view);
			txtClipItem = (TextView) view.findViewById(R.id.txt_clip_item);
			boundary = view.findViewById(R.id.boundary);
		}
	}

}
