/*
 * Shows the background palette in a list or gallery widget, one swatch per palette entry. getCount
 * and getView both read ColorPalette, so a cell's position is the only link between the cell and
 * its color.
 */
package mobi.alriro.lib.sysbackground.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import util.DensityUtil;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

public class ColorAdapter extends BaseAdapter {

	private Context context;
	private int itemWidth = 0;
	private int itemHeight = 0;
	/**
	 * Caches a cell's child views and is stored as the cell's tag, so a recycled cell skips the
	 * findViewById lookups.
	 */
	public class ViewHolder{
		private BorderImageView imageView;
		private NiceImageView topImageView;
		private NiceImageView bottomImageView;
	}
	public ColorAdapter(Context c){
		context = c;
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
		return ColorPalette.backgroundColorCount;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if( convertView==null ){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_text_color, parent,false);
			holder = new ViewHolder();
			holder.imageView = (BorderImageView) convertView.findViewById(R.id.imageView);
			holder.topImageView = (NiceImageView) convertView.findViewById(R.id.top_image_view);
			holder.bottomImageView = (NiceImageView) convertView.findViewById(R.id.bottom_image_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled cell may keep visibility set for an earlier position, so each child is reset
		// before the swatch is shown and colored.
		holder.topImageView.setVisibility(View.GONE);
		holder.bottomImageView.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.VISIBLE);
		holder.imageView.setBackgroundColor(ColorPalette.backgroundColor(position));
		return convertView;
	}
}
