/*
 * Shows the text colour choices held by a WBManager as swatches: a plain colour, a blur icon, or a
 * fixed none tile. onBindViewHolder resets the reused image view, draws the swatch according to
 * its ColorType, and shows one of two selection masks. A click reports the resource to the
 * listener and moves the selection through setSelectPos.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import app.bitmap.BitmapUtils;

import mobi.alriro.animtext.R;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorHolder> {
    private WBManager manager;
    private Context context;

    public TextColorAdapter(Context context,WBManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    public interface OnColorTextColorListener{
        void onClickColor(TextColorRes res);
    }
    private OnColorTextColorListener listener;

    public void setListener(OnColorTextColorListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds both the new and the old selected positions, so the mask moves from one swatch to
     * the other.
     */
    public void setSelectPos(int selectPos) {
        int unselect = this.selectPos;
        this.selectPos = selectPos;
        notifyItemChanged(selectPos);
        notifyItemChanged(unselect);
    }

    /**
     * Starts at 0, so the first swatch is marked as selected before any click.
     */
    private int selectPos;
    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        TextColorRes res= (TextColorRes) manager.getRes(position);
        // A reused holder may still carry the bitmap, padding and backdrop of a none tile, so all
        // three are cleared before the new swatch is drawn.
        BitmapUtils.recycleImageBitmap(holder.imageView);
        holder.imageView.setPadding(0,0,0,0);
        holder.imageView.setBackground(null);
        if(res.getColorType()==TextColorRes.ColorType.COLOR){
            holder.imageView.setBackgroundColor(res.getColor());
        }else  if(res.getColorType()==TextColorRes.ColorType.BLUR){
            holder.imageView.setImageBitmap(res.getIconBitmap());
        }else   if(res.getColorType()==TextColorRes.ColorType.NONE){
            holder.imageView.setBackgroundColor(Color.parseColor("#636363"));
            holder.imageView.setImageBitmap(BitmapUtils.loadRawBitmap(context.getResources(),R.mipmap.img_text_shadow_none));
            int pdd= DensityUtil.dpToPx(context,4.0F);
            holder.imageView.setPadding(pdd,pdd,pdd,pdd);
        }
        if (position==selectPos){
            // Plain colours use the mask overlay, while blur and none swatches use the blur mask
            // instead.
            if(res.getColorType()==TextColorRes.ColorType.COLOR) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.blurMask.setVisibility(View.GONE);
            }else{
                holder.blurMask.setVisibility(View.VISIBLE);
                holder.mask.setVisibility(View.GONE);
            }
        }else{
            holder.mask.setVisibility(View.GONE);
            holder.blurMask.setVisibility(View.GONE);
        }
        holder.imageView.setOnClickListener(v -> {
            // Without a listener a click does nothing, so the selection also stays where it is.
            if (listener!=null){
                listener.onClickColor(res);
                setSelectPos(position);
            }
        });
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_anim_text_color, null, true);
        return new ColorHolder(view);
    }
    public class ColorHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public View mask;
        public View blurMask;
        public ColorHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.item_image);
            mask=itemView.findViewById(R.id.item_mask);
            blurMask=itemView.findViewById(R.id.item_blur_mask);
            // Seven swatches share the screen width once 54dp is set aside, at a fixed 49dp
            // height. For example, a 1080px screen where 54dp is 162px gives (1080 - 162) / 7 =
            // 131px per swatch after integer division.
            int splash= DensityUtil.dpToPx(context,54.0F);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(( DensityUtil.getScreenWidthPx(context)-splash)/7,DensityUtil.dpToPx(context,49.0F)));
        }
    }

}
