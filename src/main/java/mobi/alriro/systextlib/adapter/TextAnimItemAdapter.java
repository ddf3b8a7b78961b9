/*
 * Shows text animation icons from a fixed AnimTextRes list, drawing the selected icon for the row
 * at selectedPos and the normal icon for the rest. A click counts only while allowClick is true
 * and a listener is set; it then moves the selection and passes the AnimTextRes to the listener.
 * With allowClick false rows are drawn at half opacity. Each created holder goes into holderList
 * so release() can pass every holder's ImageView to BitmapUtils.recycleImageBitmap and then forget
 * them.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.systextlib.R;

public class TextAnimItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseTextAnimAdapterListener listener;
    private final List<AnimTextRes> transResList;
    private final List<MyHolder> holderList;
    private final Context mContext;
    private int selectedPos = -1;
    private boolean allowClick;

    public TextAnimItemAdapter(Context context, List<AnimTextRes> transResList, boolean allowClick) {
        this.transResList = transResList;
        holderList = new ArrayList<>();
        mContext = context;
        this.allowClick = allowClick;
    }

    @Override
    public int getItemCount() {
        return transResList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // The ImageView is handed to recycleImageBitmap before a new bitmap is set, because
        // holders are reused across positions.
        BitmapUtils.recycleImageBitmap(myHolder.item);
        AnimTextRes transRes = transResList.get(position);
        if (selectedPos == position) {
            myHolder.item.setImageBitmap(transRes.getSelectedIcon());
        } else {
            myHolder.item.setImageBitmap(transRes.getIconBitmap());
        }
        myHolder.itemView.setTag(transRes);
        // The click captures the bind-time position and item; setSelectedPos refreshes old and new
        // rows before the listener hears of it.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && allowClick) {
                setSelectedPos(position);
                listener.onSelectAnim(transRes);
            }
        });
        holder.itemView.setSelected(selectedPos == position);

        if (allowClick) {
            holder.itemView.setAlpha(1f);
        } else {
            holder.itemView.setAlpha(0.5f);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_anim_item, parent, false);
        MyHolder myHolder = new MyHolder(view);
        holderList.add(myHolder);
        return myHolder;
    }

    public void setListener(BaseTextAnimAdapterListener listener) {
        this.listener = listener;
    }

    public void release() {
        for (MyHolder myHolder : holderList) {
            BitmapUtils.recycleImageBitmap(myHolder.item);
        }
        holderList.clear();
    }

    /**
     * No rebind happens here, so opacity and click handling follow the new flag only as rows are
     * next bound.
     */
    public void setAllowClick(boolean allowClick) {
        this.allowClick = allowClick;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item;

        public MyHolder(View itemView) {
            super(itemView);
            // Row height is a sixth of the screen width less 115dp; e.g. a 1080px screen at
            // density 3 gives (1080 - 345) / 6 = 122px after integer division.
            int width = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 115.0f)) / 6;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, width));
            item = itemView.findViewById(R.id.text_anim);
        }
    }

    /**
     * Refreshes the previous row and, unless pos is -1, the new one, so setSelectedPos(-1) clears
     * the highlight.
     */
    public void setSelectedPos(int pos) {
        int lastPos = selectedPos;
        selectedPos = pos;
        notifyItemChanged(lastPos);
        if (selectedPos != -1) {
            notifyItemChanged(pos);
        }
    }

    public interface BaseTextAnimAdapterListener {
        void onSelectAnim(AnimTextRes transRes);
    }
}
