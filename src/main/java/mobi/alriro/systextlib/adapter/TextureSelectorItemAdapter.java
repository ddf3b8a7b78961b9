/*
 * Shows one category's textures as image tiles and reports taps through a single OnClickListener.
 * Each tap passes the index set by setColors, not the tapped tile's position, so every tile in one
 * strip reports the same value. The Context captured in onCreateViewHolder is what
 * onBindViewHolder uses to load the placeholder drawable.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.TextTextureRes;

public class TextureSelectorItemAdapter extends RecyclerView.Adapter<TextureSelectorItemAdapter.MyHolder> {

    /**
     * Held by reference and not copied. It must be non-null, and each entry must be a
     * TextTextureRes for the cast in onBindViewHolder.
     */
    private final List<WBRes> textureResList;
    private OnClickListener clickListener;
    /**
     * Stays 0 until setColors is called.
     */
    private int colorArrayIndex;
    /**
     * Set in onCreateViewHolder. RecyclerView creates a holder before binding it, so the value is
     * in place before onBindViewHolder reads it.
     */
    private Context context;

    public interface OnClickListener {
        void click(int colorArrayIndex);
    }

    public TextureSelectorItemAdapter(List<WBRes> textureResList){
        this.textureResList = textureResList;
    }

    @Override
    public int getItemCount() {
        return textureResList.size();
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setColors(int colorArrayIndex) {
        this.colorArrayIndex = colorArrayIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        TextTextureRes textureRes = (TextTextureRes) textureResList.get(position);
        // A texture with a null bitmap shows the placeholder drawable instead.
        if(textureRes.getTextureBitmap() == null) {
            holder.texture.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.text_lib_texture_place_holder));
        } else {
            holder.texture.setImageBitmap(textureRes.getTextureBitmap());
        }
        holder.itemView.setOnClickListener(view -> {
            if(clickListener != null) {
                clickListener.click(colorArrayIndex);
            }
        });
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.text_lib_texture_selector, parent, false);
        return new MyHolder(itemView);
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView texture;
        public MyHolder(View itemView) {
            super(itemView);
            texture = itemView.findViewById(R.id.texture);
        }
    }

}
