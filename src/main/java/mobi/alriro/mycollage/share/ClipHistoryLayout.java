/*
 * Self-inflating panel for the clipboard history: a back button, a title, and a vertical
 * RecyclerView whose ClipListAdapter reads the shared MyCollageApplication.stringList. The adapter
 * reads that shared list directly, so any code that changes the list must call notifyData before
 * the rows update. Callers connect the back button and row taps through the two setters after
 * construction.
 */
package mobi.alriro.mycollage.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

public class ClipHistoryLayout extends FrameLayout {

	private LinearLayoutManager layoutManager;

	private FrameLayout btnClipBck;
	private TextView txtClipTitle;
	private RecyclerView clipListView;

	private ClipListAdapter adapter;

	private Context mContext;

	public ClipHistoryLayout(Context context) {
		this(context, null);
	}

	public ClipHistoryLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends up here, so the child views exist as soon as any constructor returns.
	 */
	public ClipHistoryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true for attachToRoot makes this FrameLayout the parent, which lets the
		// findViewById calls below find the inflated children.
		inflater.inflate(R.layout.layout_clip_list, this, true);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		btnClipBck = (FrameLayout) findViewById(R.id.btn_clip_back);
		clipListView = (RecyclerView) findViewById(R.id.clip_list);
		txtClipTitle = (TextView) findViewById(R.id.txt_clip_title);
		txtClipTitle.setTypeface(MyCollageApplication.TextFont);
		clipListView.setLayoutManager(layoutManager);
		// The adapter keeps a reference to the shared list rather than a copy, so entries added
		// elsewhere appear after notifyData.
		adapter = new ClipListAdapter(mContext,
				MyCollageApplication.stringList);
		clipListView.setAdapter(adapter);
		btnClipBck.setBackgroundResource(R.drawable.ripple_bg);
	}

	public void notifyData() {
		adapter.notifyDataSetChanged();
	}

	public void setBtnClipBckClickListener(
			OnClickListener onClickListener) {
		btnClipBck.setOnClickListener(onClickListener);
	}

	/**
	 * Row taps are passed to this listener together with the tapped text view and its position.
	 */
	public void setClipListViewOnItemClcikListener(
			ClipListAdapter.OnItemClickListener onItemClick) {
		adapter.setOnItemClickListener(onItemClick);
	}

}
