/*
 * Lists the typefaces from InstaTextView's static list, each row showing the app name in that
 * typeface. The row at selectionItem gets the selected color and all others the unselected one. A
 * row click sets that typeface on the input view bound through setEditText, stores its index on
 * the view's drawer, and moves the highlight, so setEditText must come before any click.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.rate.AppNames;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class FontAdapter extends BaseAdapter {
	private Context mContext;
	private List<Typeface> tfList;
	private TextFixedView editText;
	/**
	 * Index of the highlighted row; it starts at 0 until setSelection is called.
	 */
	private int selectionItem=0;
	private String appName;
	
	public FontAdapter(Context context){
		this.mContext=context;
		// The list is read once here, so the row count follows this list.
		this.tfList= InstaTextView.getTfList();
		appName=AppNames.getAppName(context.getPackageName());
	}
	@Override
	public int getCount() {
		return tfList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the typeface.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView btn1=null;
		Holder holder=null;
		// A new row stores its TextView in a Holder tag; a recycled row reuses it.
		if (view==null) {
    		
    		LayoutInflater layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    view=(LinearLayout)layoutInflater.inflate(R.layout.text_font_item_view, null);
    	    btn1=(TextView) view.findViewById(R.id.font_name1);
    	    holder=new Holder();
    	    holder.textView1=btn1;
     		view.setTag(holder);
    	}else{
    		holder=(Holder)view.getTag();
    		btn1=holder.textView1;
    	}
		if(tfList.size()>position){
			btn1.setText(appName);
			btn1.setTypeface(tfList.get(position));
			
			// The tag holds the position so the click listener knows which typeface to apply.
			btn1.setTag(position);
			btn1.setOnClickListener(new BtnFontClickListener());
		}
		
		if(selectionItem==position){
			btn1.setTextColor(mContext.getResources().getColor(R.color.font_select_color));
		}else{
			btn1.setTextColor(mContext.getResources().getColor(R.color.font_un_select_color));
		}
		return view;
	}
	
	private class BtnFontClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Reads the typeface from InstaTextView's list again, by the position stored in the
			// tag.
			int tag=(Integer) v.getTag();
			editText.setTextTypeface(InstaTextView.getTfList().get(tag));
			editText.getTextDrawer().setTypefaceIndex(tag);
			setSelection(tag);
		}
	}
	
	private static class Holder{
		public TextView textView1;
	}
	
	public void setEditText(TextFixedView editText) {
		this.editText = editText;
	}
	
	/**
	 * Redraws all rows so the old highlight goes and the new one shows.
	 */
	public void setSelection(int selectionItem) {
		this.selectionItem = selectionItem;
		this.notifyDataSetChanged();
	}
}
