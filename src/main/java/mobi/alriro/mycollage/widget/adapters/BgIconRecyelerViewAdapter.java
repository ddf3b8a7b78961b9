package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.BgIconManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;

/**
 * The background categories: position 0 is the gallery entry (its bean is null), position i is
 * BgIconManager entry i - 1.
 */
public class BgIconRecyelerViewAdapter extends RecyclerView.Adapter<BgIconRecyelerViewAdapter.BgIconHolder> {
    private final Context mContext;
    private final BgIconManager bgIconManager;
    private OnBgClickIconItemListener listener;

    public BgIconRecyelerViewAdapter(Context context) {
        mContext = context;
        bgIconManager = BgIconManager.getInstance(context);
    }

    public void setOnBgClickIconItemListener(OnBgClickIconItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return bgIconManager.getCount() + 1;
    }

    @NonNull
    @Override
    public BgIconHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new BgIconHolder(LayoutInflater.from(mContext).inflate(R.layout.view_bg_image_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BgIconHolder holder, int position) {
        final BgImageRes res = position == 0 ? null : (BgImageRes) bgIconManager.getRes(position - 1);
        if (res == null) {
            holder.icon.setImageResource(R.mipmap.img_gallery);
            holder.name.setText(R.string.gallery);
        } else {
            holder.icon.setImageBitmap(res.getIconBitmap());
            holder.name.setText(res.getName());
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickItem(res, holder.getAdapterPosition());
            }
        });
    }

    static class BgIconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        BgIconHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.bg_icon_image);
            name = view.findViewById(R.id.bg_itme_name);
        }
    }

    public interface OnBgClickIconItemListener {
        void onClickItem(BgImageRes bgIconBean, int position);
    }
}
