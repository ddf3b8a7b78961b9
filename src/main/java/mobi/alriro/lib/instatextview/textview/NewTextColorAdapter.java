/*
 * Adapts the texture icons held by the TextTextureManager singleton into gallery items. The count
 * and icons come from the manager, and each item and id is just its position. getView reuses
 * recycled rows through a ViewHolder.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import util.DensityUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.resource.manager.TextTextureManager;
import mobi.alriro.lib.view.image.BorderImageView;

/**
 * Text的颜色适配器
 *
 */

public class NewTextColorAdapter extends BaseAdapter {
    private TextTextureManager manager;
    private Context context;

    public NewTextColorAdapter(Context context) {
        this.manager = TextTextureManager.getInstance(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer; the texture stays in the manager.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates a row and caches its image view only when no recycled view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_insta_gallery_text_color, parent, false);
            vh = new ViewHolder();
            vh.imageView = (BorderImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Rows past the manager's count keep whatever icon the recycled view last showed.
        if (position < manager.getCount()) {
            TextureRes res = (TextureRes) manager.getRes(position);
            Bitmap bitmap = res.getIconBitmap();
            // The icon is forced to a 35 dp square on every bind.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 35), DensityUtil.dip2px(context, 35));
            vh.imageView.setLayoutParams(lp);
            vh.imageView.setImageBitmap(bitmap);
        }
        return convertView;
    }

    class ViewHolder {
        BorderImageView imageView;
    }
}
