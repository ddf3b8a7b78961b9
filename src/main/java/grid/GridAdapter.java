/*
 * Feeds a grid of sticker icons from a StickerResManager built over an ItemSource. Each cell shows
 * its icon, plus a delete button in edit mode or a selected mark otherwise. Selection flags live
 * in a fixed group-by-position table, and the group used both for marking and for reading marks is
 * whichever setSource or toggleSelection set last. Every ViewHolder created while binding is kept,
 * so releaseBitmaps can later hand each held icon to BitmapUtils for recycling.
 */
package grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bitmap.BitmapUtils;
import item.SelectableImageRes;
import app.sticker2.MenuStore;
import source.ItemSource;
import app.sticker.StickerResManager;

import mobi.alriro.newsticker.R;

/**
 * GridAdapter.java GridAdapter控制资源显示表
 * 注意，会持有Bitmap需要手动释放
 */
public class GridAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Gets one entry per getView call, not one per distinct view, so it keeps growing as cells are
     * bound; releaseBitmaps walks every entry.
     */
    private List holders;
    private ViewHolder currentHolder;

    private StickerResManager resources;
    private int selectedGroup; // 选择第几个grouop
    private boolean[][] selections;    //标记哪个贴纸被选中。数组第一维:group 第二维：position
    private boolean editable;            //为true时显示删除按钮，且不标记选中
    private ItemSource source;
    private OnDeleteListener listener;

    public GridAdapter(Context context, ItemSource src)
    {
        super(context, 0);
        this.context=context;
        this.source=src;

        holders = new ArrayList();

        // A non-empty sticker list in MenuStore starts the grid on group 1, otherwise on group 0;
        // either value is non-negative, so setSource below always builds resources and getCount
        // has something to read.
        if(0 < MenuStore.getInstance(context).getStickers().size()) selectedGroup = 1;
        else selectedGroup = 0;

        setSource(selectedGroup,src);
        initSelections();
    }
    private void initSelections(){
        // Fixed bounds: group 0 to 24 and position 0 to 149; any toggle or bind outside them
        // throws ArrayIndexOutOfBoundsException. Java boolean arrays already start false, so the
        // loop below only restates the default.
        selections=new boolean[25][150];
        for (int i=0;i<25;i++){
            for (int j=0;j<150;j++){
                selections[i][j]=false;
            }
        }
    }

    //释放持有的Bitmap
    public void releaseBitmaps()
    {
        for(Iterator iter = holders.iterator(); iter.hasNext();)
        {
            ViewHolder holder = (ViewHolder)iter.next();
            BitmapUtils.recycleImageBitmap(holder.icon);
        }//for
    }

    @Override
    public SelectableImageRes getItem(int position)
    {
        // Assumes every resource the manager returns is a SelectableImageRes; anything else throws
        // ClassCastException.
        return (SelectableImageRes) resources.getRes(position);
    }

    public StickerResManager getResources()
    {
        if(resources!=null) return resources;
        else return null;
    }

    @Override
    public int getCount(){
        return this.resources.getCount();
    }//getCount

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v;
        if(convertView!=null) v=convertView;
        else{
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=inflater.inflate(R.layout.layout_grid_item,null,true);
        }
        currentHolder=new ViewHolder(v);

        holders.add(currentHolder);
        // A reused convertView may still show an earlier position's bitmap, so that bitmap goes to
        // recycleImageBitmap before this position's icon is set.
        BitmapUtils.recycleImageBitmap(currentHolder.icon);

        //设置控件：item
        final SelectableImageRes item = (SelectableImageRes) this.resources.getRes(position);
        currentHolder.icon.setImageBitmap(item.getIconBitmap());

        //设置控件：item_delete
        if(editable)
        {
            currentHolder.deleteButton.setVisibility(View.VISIBLE);
            currentHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(GridAdapter.this.listener!=null)
                    {
                        // Runs only when a listener is set; without one the click does nothing and
                        // the mark stays. The position is the one captured at bind time, and the
                        // flag is cleared in whichever group is selected when the click happens.
                        GridAdapter.this.listener.onDeleteClick(item);
                        //清除selection中这个item的标记
                        if(selections[selectedGroup][position]) selections[selectedGroup][position]=false;
                    }
                }
            });
        }
        else
        {
            currentHolder.deleteButton.setVisibility(View.GONE);
        }

        //设置控件：item_selected
        if(selections[selectedGroup][position])
        {
            currentHolder.selectedMark.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the mark's layout space reserved in every cell.
            currentHolder.selectedMark.setVisibility(View.INVISIBLE);
        }

        return v;
    }//getView

    public boolean isEditable()
    {
        return editable;
    }

    //切换类型，group为负数时只刷新
    public void setSource(int group,ItemSource src)
    {
        // A negative group skips the rebuild, keeping source, group and resources, and only
        // redraws; a non-negative one always builds a fresh StickerResManager, even for the same
        // source.
        if(group>=0)
        {
            this.source=src;
            if(this.selectedGroup!=group)
                this.selectedGroup =group;
            //根据src初始化resources
            resources = new StickerResManager(this.context,src);
        }
        notifyDataSetChanged();
    }//setSource

    //为删除设置监听器
    public void setListener(OnDeleteListener lsn)
    {
        this.listener = lsn;
    }//setListener

    //切换这个item的选中标记
    public void toggleSelection(int group, int position){
        // Ignored for a negative group and in edit mode. Example: toggleSelection(2, 5) on a clear
        // table sets [2][5] true and switches selectedGroup to 2; a second identical call clears
        // it again.
        if(group<0) return;
        if(editable)                //可编辑时，不标记
            return;

        boolean s=selections[group][position];
        selections[group][position]=!s;
        selectedGroup=group;
        notifyDataSetChanged();
    }//toggleSelection

    public void setEditable(boolean canEdit)
    {
        this.editable=canEdit;
        notifyDataSetChanged();
    }//setEditable

    /**
     * ViewHolder.class - 格式化一个贴纸显示
     */
    class ViewHolder
    {
        private ImageView icon;
        private ImageView selectedMark;
        private ImageView deleteButton;

        public ViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.item_icon);
            selectedMark = (ImageView) v.findViewById(R.id.item_selected);
            deleteButton = (ImageView) v.findViewById(R.id.item_delete);
        }//ViewHolder
    }//ViewHolder

    //贴纸删除监听器
    public interface OnDeleteListener
    {
        void onDeleteClick(SelectableImageRes e);
    }//OnDeleteListener
}//GridAdapter
