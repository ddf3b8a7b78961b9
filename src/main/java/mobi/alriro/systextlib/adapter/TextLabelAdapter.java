/*
 * Shows a row of text label icons from a fixed list, loading each icon from assets, with the
 * selected row showing its selected icon instead. A tap passes the label to MyOnClickListener and
 * then moves the selection, rebinding the old and the new row so both icons swap.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.TextLabelRes;

public class TextLabelAdapter extends RecyclerView.Adapter<TextLabelAdapter.Holder> {
    private MyOnClickListener onClickListener;

    private final List<TextLabelRes> resList;
    private final Context mContext;
    /**
     * -1 means no row is selected, so every row shows its normal icon.
     */
    private int selectPos=-1;

    public TextLabelAdapter(Context context, List<TextLabelRes> resList){
        this.mContext=context;
        this.resList=resList;
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    public int getSelectPos(){
        return selectPos;
    }
    public void setOnClickListener(MyOnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    public void setSelectPos(int pos){
        int oldPos=selectPos;
        selectPos=pos;
        // Only the old row is rebound here, and only when it is in range; the caller must rebind
        // the new row, as the click handler does.
        if(oldPos>=0&&oldPos<getItemCount()){
            notifyItemChanged(oldPos);
        }

    }
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextLabelRes res=resList.get(position);
        if(res==null) {
            return;
        }

        RequestOptions options=new RequestOptions();
        options=options.format(DecodeFormat.PREFER_RGB_565);

        String path;
        // Only the selected row loads getSelectedIconPath; all others load getIconFileName.
        if (selectPos == position){
            path="file:///android_asset/"+res.getSelectedIconPath();
        }else {
            path="file:///android_asset/"+res.getIconFileName();
        }
        Glide.with(mContext).load(path).apply(options).into(holder.imageView);

        holder.itemView.setOnClickListener(v -> {
            if(onClickListener!=null){
                // The listener runs before the selection moves, so getSelectPos() inside it still
                // returns the old row.
                onClickListener.onClick(res);
            }
            // Example: with row 2 selected, tapping row 5 rebinds row 2 here and row 5 on the next
            // line.
            setSelectPos(position);
            notifyItemChanged(position);
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent without attaching keeps the layout params from the item
        // XML.
        View convertView = inflater.inflate(R.layout.text_label_item, parent,false);
        return new Holder(convertView);
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        super.onViewRecycled(holder);
        if(mContext!=null){
            // Clearing on recycle cancels a pending icon load so a reused holder does not show the
            // old row's icon.
            Glide.with(mContext).clear(holder.imageView);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }

    public interface MyOnClickListener {
        void onClick(TextLabelRes res);
    }
}
