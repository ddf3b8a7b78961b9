/*
 * Adapts the shared text texture manager for TextureGalleryView, showing each texture's icon
 * bitmap in one recycled item layout. The position itself serves as both the item and its id.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import util.DensityUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.resource.manager.TextTextureManager;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

public class TxtTextureAdapter extends TextureGalleryView.TextureAdapter {

	public TxtTextureAdapter(Context context) {
		super(context);
		// The manager comes from getInstance, so this adapter reads the same resource list that
		// the gallery's selection callback indexes.
		manager = TextTextureManager.getInstance(context);
	}

	public int getCount() {
		return manager.getCount();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row inflates the layout and caches its three image views in a ViewHolder tag, and a
	 * recycled row reuses them. For a valid position, the top and bottom views are hidden and only
	 * the bordered view shows the icon. Past the count, the row keeps whatever it showed before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_insta_gallery_text_color, parent, false);
			holder = new ViewHolder();
			holder.imageView = (BorderImageView) convertView.findViewById(R.id.imageView);
			holder.topImageView = (NiceImageView) convertView.findViewById(R.id.top_image_view);
			holder.bottomImageView = (NiceImageView) convertView.findViewById(R.id.bottom_image_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < manager.getCount()) {
			TextureRes textureRes = (TextureRes) manager.getRes(position);
			 Bitmap textureBitmap = textureRes.getIconBitmap();
			 holder.topImageView.setVisibility(View.GONE);
			 holder.bottomImageView.setVisibility(View.GONE);
			 holder.imageView.setVisibility(View.GONE);

			 holder.imageView.setVisibility(View.VISIBLE);
			 holder.imageView.setImageBitmap(textureBitmap);

		}

		return convertView;
	}

	public class ViewHolder {
		private BorderImageView imageView;
		private NiceImageView topImageView,bottomImageView;

	}

	/**
	 * Same dp-to-pixel conversion as the base class, so mItemWidth and mItemHeight hold pixels
	 * once the gallery sizes its items.
	 */
	public void setItemSize(int width, int height) {
		mItemWidth = DensityUtil.dpToPx(context, width);
		mItemHeight = DensityUtil.dpToPx(context, height);
	}

}
