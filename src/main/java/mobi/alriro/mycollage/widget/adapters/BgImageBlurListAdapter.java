package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.res.BlurImageRes;
import mobi.alriro.mycollage.view.CollageOperationView;

/**
 * One blurred icon for each item of the project. The icons are made off the main thread between
 * the loading listener's startLoading and endLoading; a click reports the item's uri.
 */
public class BgImageBlurListAdapter extends RecyclerView.Adapter<BgImageBlurListAdapter.BlurHolder> {
    private static int selectpos = -1;
    private final Context mContext;
    private final List<Uri> uriList;
    private final Bitmap[] icons;
    private ClickBlurListener clickBlurListener;
    private boolean disposed;

    public BgImageBlurListAdapter(Context context, List<Uri> uriList, CollageOperationView.CollageLoadingListener loadingListener) {
        mContext = context;
        this.uriList = uriList;
        icons = new Bitmap[uriList.size()];
        Handler handler = new Handler(Looper.getMainLooper());
        if (loadingListener != null) {
            loadingListener.startLoading();
        }
        new Thread(() -> {
            for (int i = 0; i < icons.length; i++) {
                BlurImageRes res = new BlurImageRes();
                res.setContext(mContext);
                res.setUriPath(uriList.get(i));
                try {
                    Bitmap bitmap = res.getIconBitmap();
                    synchronized (icons) {
                        if (!disposed) {
                            icons[i] = bitmap;
                        } else if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            handler.post(() -> {
                notifyDataSetChanged();
                if (loadingListener != null) {
                    loadingListener.endLoading();
                }
            });
        }).start();
    }

    public static void setSelectpos(int pos) {
        selectpos = pos;
    }

    public void setClickBlurListener(ClickBlurListener clickBlurListener) {
        this.clickBlurListener = clickBlurListener;
    }

    public void dispose() {
        synchronized (icons) {
            disposed = true;
            for (int i = 0; i < icons.length; i++) {
                if (icons[i] != null && !icons[i].isRecycled()) {
                    icons[i].recycle();
                }
                icons[i] = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return uriList.size();
    }

    @NonNull
    @Override
    public BlurHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new BlurHolder(LayoutInflater.from(mContext).inflate(R.layout.view_bg_image_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BlurHolder holder, int position) {
        holder.icon.setImageBitmap(icons[position]);
        holder.mask.setVisibility(position == selectpos ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            int oldPos = selectpos;
            selectpos = holder.getAdapterPosition();
            notifyItemChanged(oldPos);
            notifyItemChanged(selectpos);
            if (clickBlurListener != null) {
                clickBlurListener.onClickItem(uriList.get(selectpos));
            }
        });
    }

    static class BlurHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View mask;

        BlurHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.bg_icon_image);
            mask = view.findViewById(R.id.bg_icon_image_mask);
        }
    }

    public interface ClickBlurListener {
        void onClickItem(Uri uri);
    }
}
