/*
 * Supplies exactly one row that holds a TextColorSelectViewNew showing the color set chosen by an
 * array index. setColors stores that index, and each bind pushes it into the view, widens the row
 * to fit every color, and makes a tap report the index to the listener. It is used as the nested
 * list inside each group row of ColorChangeSelectorAdapterNew.
 */
package mobi.alriro.systextlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.view.TextColorSelectViewNew;

/**
 * 文字颜色横向选择列表的适配器
 */
public class ColorChangeItemAdapterNew extends RecyclerView.Adapter<ColorChangeItemAdapterNew.MyHolder> {

    /**
     * Must be set before the row binds, because binding reads it for both the colors and the click
     * callback.
     */
    private int colorArrayIndex;
    private OnClickListener clickListener;
    /**
     * Keeps the last inflated row; with a single item this is the row being bound.
     */
    private View view;

    public void setClickListener(OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setColors(int arrayIndex){
        colorArrayIndex = arrayIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder viewHolder, int i) {
        viewHolder.colorSelectView.setColors(colorArrayIndex);
        // Width is (color count + 1) times the item width, rounded. Example: 10 colors at 30.5 px
        // each give 11 * 30.5 = 335.5, so 336 px.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Math.round((viewHolder.colorSelectView.getColorSize() + 1) * viewHolder.colorSelectView.getItemWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        viewHolder.itemView.setOnClickListener(v -> {
            // With no listener set, taps are ignored.
            if (clickListener != null){
                clickListener.click(colorArrayIndex);
            }
        });
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View parent = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_color_selector_new, viewGroup, false);
        view = parent;
        return new MyHolder(parent);
    }

    @Override
    public int getItemCount() {
        // Always one row; the width of the row carries all the colors.
        return 1;
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        public TextColorSelectViewNew colorSelectView;

        public MyHolder(View itemView) {
            super(itemView);
            colorSelectView = itemView.findViewById(R.id.select_color);
        }
    }

    public interface OnClickListener{
        void click(int arrayIndex);
    }
}
