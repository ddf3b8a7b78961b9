/*
 * Binds each shape resource from ShapeManager.getInstance to a list item that shows its icon, with
 * a marker visible only on the item at selectPos. A tap calls the registered ItemClickListener
 * with the item's view, its position and its resource. It then moves the selection, which rebinds
 * both the previously and the newly selected items so their markers update.
 */
package mobi.alriro.cutoutlayout.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.cutoutlayout.res.ShapeManager;

import mobi.alriro.cutoutlayout.R;
import mobi.alriro.lib.resource.WBRes;

public class CutoutShapeAdapter extends RecyclerView.Adapter<CutoutShapeAdapter.ShapeViewHolder> {

    private Context context;
    private ShapeManager resourceList;

    public CutoutShapeAdapter(Context context) {
        this.context = context;
        resourceList = ShapeManager.getInstance(context);
    }
    /**
     * Starts at 0, so the first item shows the marker before any tap.
     */
    private int selectPos = 0;
    class ShapeViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView  selectIcon;

        public ShapeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_res);
            selectIcon = itemView.findViewById(R.id.img_select);
        }
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder holder, final int position) {
        WBRes wbRes = resourceList.getRes(position);
        holder.imageView.setImageBitmap(wbRes.getIconBitmap());
        holder.selectIcon.setVisibility(position == selectPos ? View.VISIBLE : View.INVISIBLE);
        // The resource is also stored as the item view's tag, so code holding only the view can
        // read it back.
        holder.itemView.setTag(wbRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (listener != null) {
                   // The listener runs before setSelectPos, so during the callback selectPos still
                   // names the previously selected item.
                   listener.onItemClick(holder.itemView, position, resourceList.getRes(position));
               }
                setSelectPos(position);
            }
        });
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_shape,null,true);
        return new ShapeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared ShapeManager, so getRes must accept every position
        // from 0 to count - 1.
        return resourceList.getCount();
    }

    public interface ItemClickListener{
        void onItemClick(View view, int position, WBRes res);
    }

    /**
     * Stays null until setItemClickListener is called; until then a tap only moves the selection.
     */
    private ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The old and the new positions are both notified so each rebinds with the right marker.
     * Tapping the item that is already selected notifies the same position twice, which only
     * rebinds it again.
     */
    public void setSelectPos(int  pos){
        int temp = selectPos;
        selectPos = pos;
        notifyItemChanged(temp);
        notifyItemChanged(selectPos);
    }

}
