/*
 * Shows the entries of the TextCombinationManager singleton as icons in a RecyclerView and tracks
 * one selected position. A tap on an icon marks it selected, redraws the list so only that item
 * shows its selection view, and then reports the position to the optional click listener.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextCombinationRes;
import mobi.alriro.lib.instatextview.resource.manager.TextCombinationManager;

public class TextCombinationAdapter extends RecyclerView.Adapter<TextCombinationAdapter.Holder> {
    private OnItemClickListener listener;

    /**
     * -1 means no item is selected, so no selection view is shown until setSelect or a tap sets a
     * position.
     */
    private int selectPosition = -1;

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View selectView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            selectView = itemView.findViewById(R.id.view_select);
        }
    }

    private Context context;
    private TextCombinationManager manager;

    public TextCombinationAdapter(Context context) {
        this.context = context;
        manager = TextCombinationManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelect(int selectPosition) {
        this.selectPosition = selectPosition;
        // Rebinds every item so the previously selected one hides its selection view and the new
        // one shows it.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {


        // Guards the lookup so a position past the manager's count keeps whatever image the
        // recycled holder already had.
        if (position < manager.getCount()) {
            Bitmap bitmap = ((TextCombinationRes) manager.getRes(position)).getIconBitmap();
            holder.imageView.setImageBitmap(bitmap);

        }
        if (selectPosition == position) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs, so the listener sees the new
                // highlight already applied.
                setSelect(position);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the item's layout params are read.
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_combination, viewGroup, false);
        return new Holder(view);
    }


}
