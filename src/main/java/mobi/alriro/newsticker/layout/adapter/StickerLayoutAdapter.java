/*
 * Grid cells for one sticker page. Each cell's icon is loaded asynchronously by file name through
 * the shared ImageLoader2, and a tap reports the position's resource and index to the listener.
 * Cell size is fixed when a holder is created, from the screen width and the column count given to
 * the constructor. Every created holder is kept so dispose can recycle all icon bitmaps.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapUtils;
import app.sticker.StickerResList;

import util.DensityUtil;

import item.SelectableImageRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.sticker2.ImageLoader2;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;

public class StickerLayoutAdapter extends RecyclerView.Adapter<StickerLayoutAdapter.StickerViewHolder> {

    private StickerResList dataSource;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * gapSize is in pixels and is subtracted from the cell size only in the layouts that do not
     * use 3 columns.
     */
    private int columns, gapSize = 30;
    private ImageLoader2 imageLoader;

    public StickerLayoutAdapter(Context context, int columns) {
        this.context = context;
        this.columns = columns;
        imageLoader = ImageLoader2.getInstance();
    }

    public void setDataSource(StickerResList list) {
        this.dataSource = list;
        notifyDataSetChanged();
    }

    StringBuffer textBuffer = new StringBuffer();

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position) {
        if (dataSource != null) {
            // Assumes each entry in the data source is a SelectableImageRes.
            final SelectableImageRes res = (SelectableImageRes) dataSource.getRes(position);
            textBuffer.setLength(0);

            // The callback sets the bitmap only if the holder is still bound to this item when loading finishes.
            holder.boundRes = res;
            imageLoader.loadBitmap(context, res.getIconFileName(), new ImageLoader2.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (holder.boundRes != res)
                        return;
                    ((ImageView)holder.iconRef.get()).setImageBitmap(bitmap);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(dataSource.getRes(position), position);
                }
            });
        }
    }

    public void dispose() {
        for (int i = 0; i < holders.size(); i++) {
            StickerViewHolder mh = (StickerViewHolder) holders.get(i);
            // The weak reference still resolves here, because the holder also keeps the icon view
            // in a plain field and the item view holds it as a child.
            BitmapUtils.recycleImageBitmap((ImageView)mh.iconRef.get());
        }
    }

    private List holders = new ArrayList();

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_item, parent, false);
        StickerViewHolder holder = new StickerViewHolder(view);
        // The cell is square. For a 1080 px screen, 3 columns give 1080 / 4 = 270 px. Any other
        // column count gives 1080 / 5 - 30 = 186 px with the default gap.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(columns == 3 ? DensityUtil.getScreenWidth(parent.getContext()) / 4 : DensityUtil.getScreenWidth(parent.getContext()) / 5 - gapSize, columns == 3 ? DensityUtil.getScreenWidth(parent.getContext()) / 4 : DensityUtil.getScreenWidth(parent.getContext()) / 5 - gapSize);
        lp.gravity = Gravity.CENTER;
        // Converts 10 dp to pixels for the gap above each icon.
        lp.topMargin = DensityUtil.dip2px(parent.getContext(), 10f);
        ((ImageView)holder.iconRef.get()).setLayoutParams(lp);
        holders.add(holder);
        return holder;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int s) {
        gapSize = s;
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setDataSource supplies a list.
        return dataSource != null ? dataSource.getCount() : 0;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private WeakReference iconRef;
        /**
         * The resource this holder was last bound to; load callbacks compare against it.
         */
        private SelectableImageRes boundRes;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.iconRef = new WeakReference((ImageView) itemView.findViewById(R.id.sticker_item));
            this.iconView = (ImageView) itemView.findViewById(R.id.sticker_item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(WBRes res, int position);
    }
}
