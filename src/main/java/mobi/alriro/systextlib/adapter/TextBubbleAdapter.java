/*
 * Lists bubble styles held by a BubbleResManager built from the given resource JSON URL; row count
 * and each row's icon come from it by position. Tapping a row calls setSelection, which refreshes
 * the old and new rows and, only when the selection changes, passes the chosen WBRes to the
 * TextStyleSelectListener. setSelectionItem stores a position with no refresh or callback.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.BubbleResManager;

public class TextBubbleAdapter extends RecyclerView.Adapter<TextBubbleAdapter.MyHolder>{
    private Context mContext;
    private List<MyHolder> holderList;
    private int selectionItem = -1;
    private BubbleResManager bubbleResManager;
    private String url = System.getProperty("materials.host", "https://resources.example") + "/material/blend/";
    private TextStyleSelectListener selectListener;
    public TextBubbleAdapter(Context context, String resJsonUrl){
        mContext = context;
        holderList = new ArrayList<>();
        bubbleResManager = new BubbleResManager(mContext, resJsonUrl);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the layout_inflater service with a null root, so attachToRoot has no
        // effect; the holder then sets its own layout params.
        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.text_bubble_item, null, true);
        MyHolder holder = new MyHolder(view);
        holderList.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final WBRes res = bubbleResManager.getRes(position);
        holder.imageView.setImageBitmap(res.getIconBitmap());
        holder.itemView.setOnClickListener(v -> setSelection(position));
        holder.itemView.setSelected(selectionItem == position);
    }

    @Override
    public int getItemCount() {
        return bubbleResManager.getCount();
    }

    public void release() {
        holderList.clear();
    }

    public void setSelectListener(TextStyleSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSelection(int position) {
        int lastSelection = this.selectionItem;
        selectionItem = position;
        // Payload 1 goes with each refresh, but this adapter has no payload overload of
        // onBindViewHolder, so the full bind runs.
        notifyItemChanged(lastSelection, 1);
        notifyItemChanged(selectionItem, 1);
        // Tapping the row that is already selected rebinds it but sends no callback.
        if (lastSelection != selectionItem) {
            if (selectListener != null) {
                selectListener.onSelectAStyle(bubbleResManager.getRes(position));
            }
        }
    }

    public int getSelectionItem() {
        return selectionItem;
    }

    /**
     * Stores the position without notifying, so highlights change only when those rows are next
     * bound.
     */
    public void setSelectionItem(int position) {
        this.selectionItem = position;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public MyHolder(View itemView) {
            super(itemView);
            // Row height is a quarter of the screen width less 90dp; e.g. 1080px at density 3
            // gives (1080 - 270) / 4 = 202px after integer division.
            int width = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 90.0f)) / 4;
            itemView.setLayoutParams(new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, width));
            imageView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
