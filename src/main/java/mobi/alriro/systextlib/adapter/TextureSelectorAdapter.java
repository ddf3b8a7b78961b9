/*
 * Lists nine texture categories. Each row shows a title, a selection icon and its own horizontal
 * RecyclerView of textures from TextTextureManager. A full bind fills a row's inner strip with a
 * new TextureSelectorItemAdapter for that category. Tapping the row or any texture in it updates
 * the static selectPosition and sends a payload refresh to every row. The payload bind then only
 * swaps each row's icon between its selected and normal image, leaving titles and inner strips
 * untouched.
 */
package mobi.alriro.systextlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.ColorChangeSelectorEntity;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.TextColorItemDecoration;
import mobi.alriro.systextlib.src.TextTextureManager;

public class TextureSelectorAdapter extends RecyclerView.Adapter<TextureSelectorAdapter.ColorSelectViewHolder> {
    
    /**
     * Static, so it is shared by every instance for the life of the process. It starts at 0, which
     * highlights the first category, and both tap handlers in onBindViewHolder write it.
     */
    private static int selectPosition = 0;
    /**
     * Filled with nine entries by the constructor. A row's index here also selects its texture
     * list in onBindViewHolder.
     */
    private final List<ColorChangeSelectorEntity> dataSource ;
    private final Context mContext;
    private final TextTextureManager textureManager;
    
    public TextureSelectorAdapter(Context context) {
        mContext = context;
        dataSource = new ArrayList<>();

        // Rows are added in the same order as the switch cases in onBindViewHolder, from 0 for
        // recommend through 8 for colorful. Reordering one without the other pairs titles with the
        // wrong textures.
        dataSource.add(new ColorChangeSelectorEntity(R.string.recommend
                , R.mipmap.text_color_system_btn
                , R.mipmap.text_color_system_btn_selected, 0));
        dataSource.add(new ColorChangeSelectorEntity(R.string.gradient
                , R.mipmap.text_color_system_btn
                , R.mipmap.text_color_system_btn_selected, 1));
        dataSource.add(new ColorChangeSelectorEntity(R.string.seamless
                , R.mipmap.text_color_system_btn
                , R.mipmap.text_color_system_btn_selected, 2));
        dataSource.add(new ColorChangeSelectorEntity(R.string.metallic
                , R.mipmap.text_color_system_btn
                , R.mipmap.text_color_system_btn_selected, 3));
        dataSource.add(new ColorChangeSelectorEntity(R.string.fuel
                , R.mipmap.text_color_system_btn
                , R.mipmap.text_color_system_btn_selected, 4));
        dataSource.add(new ColorChangeSelectorEntity(R.string.crack
                , R.mipmap.text_color_system_btn
                , R.mipmap.text_color_system_btn_selected, 5));
        dataSource.add(new ColorChangeSelectorEntity(R.string.psyched
                , R.mipmap.text_color_system_btn
                , R.mipmap.text_color_system_btn_selected, 6));
        dataSource.add(new ColorChangeSelectorEntity(R.string.fire
                , R.mipmap.text_color_system_btn
                , R.mipmap.text_color_system_btn_selected, 7));
        dataSource.add(new ColorChangeSelectorEntity(R.string.colorful
                , R.mipmap.text_color_system_btn
                , R.mipmap.text_color_system_btn_selected, 8));
        // Fetched once here and queried on every full bind.
        textureManager = TextTextureManager.getInstance(mContext);
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }
    
    /**
     * Reads the static field, so every instance returns the same value.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    @NonNull
    @Override
    public ColorSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_change_selector_item_new, parent, false);
        return new ColorSelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ColorSelectViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ColorChangeSelectorEntity entity = dataSource.get(position);
        holder.titleTV.setText(entity.getDisplayNameID());
        if(position == selectPosition) {
            holder.imgSelect.setImageResource(entity.getSelectIconID());
        } else {
            holder.imgSelect.setImageResource(entity.getIconID());
        }
        // Starts empty, so a position outside 0 to 8 hands the inner strip no items rather than
        // null.
        List<WBRes> list = new ArrayList<>();
        switch (position) {
            case 0:
                list = textureManager.getRecommendList();
                break;
            case 1:
                list = textureManager.getGradientList();
                break;
            case 2:
                list = textureManager.getSeamlessList();
                break;
            case 3:
                list = textureManager.getMetallicList();
                break;
            case 4:
                list = textureManager.getFuelList();
                break;
            case 5:
                list = textureManager.getCrackList();
                break;
            case 6:
                list = textureManager.getPsychedList();
                break;
            case 7:
                list = textureManager.getFireList();
                break;
            case 8:
                list = textureManager.getColorfulList();
                break;
            default:break;
            
        }
        // Each full bind builds a new inner adapter, replacing whatever a recycled holder carried.
        TextureSelectorItemAdapter adapter = new TextureSelectorItemAdapter(list);
        // The lambda parameter shadows the static field, hence the class-qualified assignment. The
        // value passed in is this category's getColorArrayIndex() set below, so it must be a row
        // index for the highlight to land on a row. The ranged payload refresh then updates all
        // nine icons.
        adapter.setClickListener(selectPosition -> {
            TextureSelectorAdapter.selectPosition = selectPosition;
            notifyItemRangeChanged(0, dataSource.size(),"payload");
        });
        // A new horizontal layout manager is set on each full bind, and setLayoutManager replaces
        // any earlier one.
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(mContext);
        colorLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        holder.textureRecycler.setLayoutManager(colorLayoutManager);
        holder.textureRecycler.setAdapter(adapter);
        // A recycled holder already carries its decoration
        if (holder.textureRecycler.getItemDecorationCount() == 0) {
            holder.textureRecycler.addItemDecoration(new TextColorItemDecoration(0.0F, 15.0F, 0.0F, 0.0F, mContext));
        }
        // The inner adapter reads this at tap time, so setting it after the listener still works.
        // Every texture in this strip reports the same value.
        adapter.setColors(entity.getColorArrayIndex());
        // The handler captures this bind's row index. Tapping the row highlights it and refreshes
        // every icon through the payload path.
        holder.itemView.setOnClickListener(view -> {
            selectPosition = position;
            notifyItemRangeChanged(0, dataSource.size(),"payload");
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ColorSelectViewHolder holder, int position, @NonNull List<Object> payloads) {
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        ColorChangeSelectorEntity entity = dataSource.get(position);
        if(position == selectPosition) {  
            holder.imgSelect.setImageResource(entity.getSelectIconID());
        } else {
            holder.imgSelect.setImageResource(entity.getIconID());
        }
        
    }

    /**
     * Caches a row's views. textureRecycler keeps its item decoration across rebinds, which the
     * decoration-count check in onBindViewHolder relies on.
     */
    static class ColorSelectViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgSelect;
        public final RecyclerView textureRecycler;
        public final TextView titleTV;
        
        public ColorSelectViewHolder(View itemView) {
            super(itemView);
            imgSelect = itemView.findViewById(R.id.img_select);
            titleTV = itemView.findViewById(R.id.title);
            textureRecycler = itemView.findViewById(R.id.recycler_color);
        }
    }
}
