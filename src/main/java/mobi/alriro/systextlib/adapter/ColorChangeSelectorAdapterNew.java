/*
 * Lists three fixed color groups, each row with a title, a selection icon and a nested horizontal
 * one-row list of that group's colors. The chosen group is held in a static selectPosition, so
 * every instance of this adapter reads and writes the same value. Tapping a row, or the colors
 * inside it, updates that value and notifies all rows with a payload; the payload bind then only
 * swaps icons, leaving titles and nested lists as they are.
 */
package mobi.alriro.systextlib.adapter;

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

import mobi.alriro.systextlib.ColorChangeSelectorEntity;
import mobi.alriro.systextlib.R;

/**
 * 文字颜色分组选择列表的适配器
 */
public class ColorChangeSelectorAdapterNew extends RecyclerView.Adapter<ColorChangeSelectorAdapterNew.ColorSelectViewHolder> {

    private final List<ColorChangeSelectorEntity> dataSource;
    /**
     * Static, so the selection survives new adapter instances and is shared among all of them.
     */
    private static int selectPosition = 0;

    private final Context mContext;

    public ColorChangeSelectorAdapterNew(Context context){
        super();
        mContext = context;
        dataSource = new ArrayList<>();
        // The last argument is the color array index of the group, and it equals the row position:
        // 0, 1 and 2.
        dataSource.add(new ColorChangeSelectorEntity(R.string.basic_color, R.mipmap.text_color_system_btn, R.mipmap.text_color_system_btn_selected, 0));
        dataSource.add(new ColorChangeSelectorEntity(R.string.morandi, R.mipmap.text_color_system_btn, R.mipmap.text_color_system_btn_selected, 1));
        dataSource.add(new ColorChangeSelectorEntity(R.string.macaron, R.mipmap.text_color_system_btn, R.mipmap.text_color_system_btn_selected, 2));
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public int getSelectPosition(){
        return selectPosition;
    }

    @NonNull
    @Override
    public ColorSelectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.color_change_selector_item_new, viewGroup, false);
        return new ColorSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorSelectViewHolder colorSelectViewHolder, int i) {
        ColorChangeSelectorEntity entity = dataSource.get(i);

        colorSelectViewHolder.titleTV.setText(entity.getDisplayNameID());

        if (i == selectPosition) {
            colorSelectViewHolder.imgSelect.setImageResource(entity.getSelectIconID());
        } else {
            colorSelectViewHolder.imgSelect.setImageResource(entity.getIconID());
        }

        // A new nested adapter and layout manager are made on every full bind, so a recycled row
        // gets the colors of its new group.
        ColorChangeItemAdapterNew colorItemAdapter = new ColorChangeItemAdapterNew();
        colorItemAdapter.setClickListener(arrayIndex -> {
            // Stores the array index as the row position; this works because each group's index
            // equals its position.
            selectPosition = arrayIndex;
            // Notifies every row with a payload, so the payload overload only redraws the icons.
            notifyItemRangeChanged(0, dataSource.size(), "payload");
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        colorSelectViewHolder.colorRecycler.setLayoutManager(layoutManager);
        colorSelectViewHolder.colorRecycler.setAdapter(colorItemAdapter);
        colorItemAdapter.setColors(entity.getColorArrayIndex());
        colorSelectViewHolder.itemView.setOnClickListener(v -> {
            // Captures the bind-time position, which holds here because the list is fixed and
            // never reordered.
            selectPosition = i;
            notifyItemRangeChanged(0, dataSource.size(), "payload");
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ColorSelectViewHolder colorSelectViewHolder, int i, @NonNull List<Object> list) {
        // An empty payload list means a full bind is needed; the icon update below then runs again
        // with the same result.
        if (list.isEmpty()){
            onBindViewHolder(colorSelectViewHolder, i);
        }

        ColorChangeSelectorEntity entity = dataSource.get(i);
        if (i == selectPosition) {
            colorSelectViewHolder.imgSelect.setImageResource(entity.getSelectIconID());
        } else {
            colorSelectViewHolder.imgSelect.setImageResource(entity.getIconID());
        }
    }

    static class ColorSelectViewHolder extends RecyclerView.ViewHolder{

        public final ImageView imgSelect;

        public final TextView titleTV;

        public final RecyclerView colorRecycler;

        public ColorSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            imgSelect = itemView.findViewById(R.id.img_select);
            titleTV = itemView.findViewById(R.id.title);
            colorRecycler = itemView.findViewById(R.id.recycler_color);
        }
    }
}
