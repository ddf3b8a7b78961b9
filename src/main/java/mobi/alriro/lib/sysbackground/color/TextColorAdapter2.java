/*
 * Shows the text-color palette in a gallery, one cell per entry, with position 0 drawn as a clear
 * option instead of a swatch. Cells are recycled through a tagged holder, and getView resets each
 * toggled child before deciding what the position shows.
 */
package mobi.alriro.lib.sysbackground.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import util.DensityUtil;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

public class TextColorAdapter2 extends BaseAdapter {

	private Context context;
	private int itemWidth = 0;
	private int itemHeight = 0;
	/**
	 * Holds the same cached lookups as the background adapter, plus the frame shown for the clear
	 * entry.
	 */
	public class ViewHolder{
		private BorderImageView imageView;
		private NiceImageView topImageView;
		private NiceImageView bottomImageView;
		private FrameLayout clearLayout;
	}
	public TextColorAdapter2(Context context){
		this.context = context;
	}

	/**
	 * Takes sizes in dp and stores them in pixels for this adapter's context.
	 */
	public void setSize(int w, int h){
		itemWidth = DensityUtil.dpToPx(context, w);
		itemHeight =DensityUtil.dpToPx(context, h);
	}
	@Override
	public int getCount() {
		// This is 47 with the current table, and position 0 of those is the clear entry.
		return ColorPalette.textColorCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if( convertView==null ){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_color, parent,false);
			holder = new ViewHolder();
			holder.imageView = (BorderImageView) convertView.findViewById(R.id.imageView);
			holder.topImageView = (NiceImageView) convertView.findViewById(R.id.top_image_view);
			holder.bottomImageView = (NiceImageView) convertView.findViewById(R.id.bottom_image_view);
			holder.clearLayout = (FrameLayout) convertView.findViewById(R.id.flClear);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Without this reset, a recycled cell that last showed position 0 would keep its clear
		// frame over a color, or the reverse.
		holder.clearLayout.setVisibility(View.GONE);
		holder.bottomImageView.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.GONE);
		// the first item is the "no color" entry
		if(position==0){
			holder.clearLayout.setVisibility(View.VISIBLE);
			// The swatch stays hidden and uncolored here, so the color at index 0 of the text
			// table is never painted.
			return convertView;
		}
		holder.imageView.setVisibility(View.VISIBLE);
		// Positions 1 to 46 map to the same index in the text table.
		holder.imageView.setBackgroundColor(ColorPalette.textColor(position));
		return convertView;
	}
}
