/*
 * Binds a list of sticker resources into the image cells of a RecyclerView grid and reports taps
 * by adapter index. The constructors derive a Glide decode size from screen width and column
 * count, replaced by fixed sizes on low- and middle-memory devices. Each view holder sizes its
 * image from the column count and the optional height scale. Online stickers load from their icon
 * URL into a custom target, and the others load from the app's assets directly into the ImageView.
 * Both paths clear the cell background once a bitmap arrives.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import util.DensityUtil;

import item.SelectableImageRes;

import java.util.List;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.res.OnLineStickerRes;

public class StickerSelectAdapter extends RecyclerView.Adapter<StickerSelectAdapter.StickerViewHolder> {


    public interface OnItemClickListener {
        void onItemClick(int index);

    }

    /**
     * Sizes its image view once, at creation, from the outer adapter's column, scale and context,
     * so rebinding never changes the size.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_sticker;

        public StickerViewHolder(View itemView) {
            super(itemView);

            iv_sticker = itemView.findViewById(R.id.sticker_item);
            // Five or more columns force a 48dp square. Otherwise a positive scale sets only the
            // height: cell width is screen width minus 5×24dp split over 4, so 1080px at density 3
            // gives (1080-360)/4 = 180px, and scale 1.5 gives 270px.
            if(column >= 5){
                LinearLayout.LayoutParams stickerParam = (LinearLayout.LayoutParams)iv_sticker.getLayoutParams();
                int dpSize = DensityUtil.dp2px(context, 48);
                stickerParam.height = stickerParam.width = dpSize;
            }else{
                if(scale > 0){
                    LinearLayout.LayoutParams stickerParam = (LinearLayout.LayoutParams)iv_sticker.getLayoutParams();
                    int dpSize = DensityUtil.dp2px(context, 24) * 5;
                    int cellWitdh =(int)((DensityUtil.getScreenWidth(context) - dpSize)/4f);
                    stickerParam.height = (int)(cellWitdh * scale);
                }
            }
        }
    }

    private final Context context;
    private final List<SelectableImageRes> list;
    private OnItemClickListener listener;
    private final int column;
    /**
     * Decode size in pixels, passed to Glide's override as both width and height.
     */
    private int iconSize;
    /**
     * Height-to-width ratio of a cell; it stays 0 with the three-argument constructor, which skips
     * the height adjustment in the view holder.
     */
    private float scale;

    public StickerSelectAdapter(Context context, List<SelectableImageRes> list, int column) {
        this.context = context;
        this.list = list;
        this.column = column;
        // Integer division runs before the 0.8 factor, so 1080px over 4 columns gives 270 and then
        // 216. The memory flags then replace it, and the low-memory check comes last, so it wins
        // when both flags are set.
        iconSize = (int)(DensityUtil.getScreenWidth(context) / column * 0.8f);
        if(MyCollageApplication.isMiddleMemoryDevice){
            iconSize = 70;
        }

        if(MyCollageApplication.isLowMemoryDevice){
            iconSize = 55;
        }
    }

    public StickerSelectAdapter(Context context, List<SelectableImageRes> list,
                                int column, float scale) {
        this.scale = scale;
        this.context = context;
        this.list = list;
        this.column = column;
        iconSize = (int)(DensityUtil.getScreenWidth(context) / column * 0.8f);
        if(MyCollageApplication.isMiddleMemoryDevice){
            iconSize = 70;
        }

        if(MyCollageApplication.isLowMemoryDevice){
            iconSize = 55;
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        int result = list != null && list.size() > 0 ? list.size() : 0;
        return result;
    }

    public void setOnItemClickListeners(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker_select, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        SelectableImageRes  mImageRes = list.get(position);
        // Online stickers go into a custom target, which sets the bitmap by hand and only when it
        // is not recycled; a failed load leaves the view as it was.
        if(mImageRes instanceof OnLineStickerRes){
            String iconUrl = ((OnLineStickerRes)mImageRes).getIconUrl();

            // Decoded at iconSize and cached on disk both as source data and as the resized
            // result, preferring RGB_565 at two bytes per pixel.
            Glide.with(context)
                    .asBitmap()
                    .override(iconSize)
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(new CustomViewTarget<ImageView, Bitmap>(holder.iv_sticker) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                            // Called when Glide clears this request; showing the placeholder keeps
                            // the previous sticker from staying in a reused cell.
                            holder.iv_sticker.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            if(!resource.isRecycled()){
                                holder.iv_sticker.setBackground(null);
                                holder.iv_sticker.setImageBitmap(resource);
                            }

                        }
                    });

        }else{

            Glide.with(context)
                    .asBitmap()
                    .override(iconSize)
                    .load("file:///android_asset/" + mImageRes.getIconFileName())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure in its usual way.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model,
                                                       Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {

                            // Only the background is cleared here, and returning false lets Glide
                            // still set the bitmap into the ImageView.
                            holder.iv_sticker.setBackground(null);

                            return false;
                        }

                    }).into(holder.iv_sticker);


        }

        // The position is captured at bind time, so a tap reports the index from the last bind.
        // The listener is read at tap time, so one set after binding still applies.
        holder.iv_sticker.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position);
            }

        });

    }

}
