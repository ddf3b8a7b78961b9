/*
 * Lists every typeface from InstaTextView.getTfList as a row that shows the app name drawn in that
 * typeface, with a mask over the selected row. Clicking a row reports its position to an optional
 * listener and moves the selection via setSelection. The text size and padding overrides are read
 * only when a Holder is constructed. setTextSize and setTextPadding therefore have to be called
 * before rows are created, or they have no effect.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import java.util.List;

import mobi.alriro.animtext.R;
import mobi.alriro.lib.rate.AppNames;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    private Context mContext;
    private String appName;
    /**
     * Defaults to 0, so the first typeface row is masked until another one is chosen.
     */
    private int selectionItem=0;
    public interface OnItemPositionListener{
        /**
         * @param item  0开始
         */
        void onClickItem(int item);
    }

    private OnItemPositionListener onItemPositionListener;


    /**
     * The value -1 marks size and padding as unset, which leaves the layout's own values in place.
     */
    private float textSize=-1;
    private int textPadding=-1;

    /**
     * 获取字体包
     */
    private List<Typeface> tfList;

    public void setOnItemPositionListener(OnItemPositionListener onItemPositionListener){
        this.onItemPositionListener=onItemPositionListener;
    }

    public FontAdapter(Context mContext){
        this.mContext=mContext;
        // The typeface list is fetched once here, and its size drives getItemCount.
        tfList= InstaTextView.getTfList();
         // The app name is looked up once from the package name and becomes the sample text shown
         // in every row.
         appName= AppNames.getAppName(mContext.getPackageName());
    }
    /**
     * Notifies the old position and the new position, so only the newly chosen row keeps the mask.
     */
    public void setSelection(int selectionItem){
        int pos = this.selectionItem;
        this.selectionItem = selectionItem;
        notifyItemChanged(pos);
        notifyItemChanged(this.selectionItem);
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getItemCount() {
        return  tfList.size();
    }
    @Override
    public long getItemId(int i) {
        // Item ids are simply the positions.
        return i;
    }

    public class Holder extends RecyclerView.ViewHolder{
        public TextView textView1;
        public View mask;
        public Holder(View itemView) {
            super(itemView);
            textView1=itemView.findViewById(R.id.text_view);
            if(textSize!=-1) textView1.setTextSize(textSize);
            mask=itemView.findViewById(R.id.mask_view);
            // Every row fills the parent's width at a fixed 60dp height; padding, when set,
            // applies equally on all four sides.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,DensityUtil.dpToPx(mContext,60.0F)));
            if(textPadding!=-1) itemView.setPadding(textPadding,textPadding,textPadding,textPadding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // appName
        if(tfList.size()>position){
            holder.textView1.setText(appName);
            holder.textView1.setTypeface(tfList.get(position));
            // The position is stored as the view's tag, so the click handler reads from the tapped
            // view which typeface was chosen.
            holder.textView1.setTag(position);
            holder.textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int item=(int)v.getTag();
                    if(onItemPositionListener!=null){
                        onItemPositionListener.onClickItem(item);
                    }
                    setSelection(item);
                }
            });
        }
        if(selectionItem==position){
            holder.mask.setVisibility(View.VISIBLE);
        }else{
            holder.mask.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView=inflater.inflate(R.layout.item_anim_font_list,null);
        return new Holder(itemView);
    }
}
