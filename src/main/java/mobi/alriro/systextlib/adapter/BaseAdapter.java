package mobi.alriro.systextlib.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.lib.resource.WBRes;

/**
 * 适配器的抽象类，用于设置数据和选中位置
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * 设置列表数据源
     * @param bundle 列表数据源
     */
    public abstract void setDataList(List<WBRes> bundle);

    /**
     * 设置项目的选中状态
     * @param position 项目的position位置
     */
    public abstract void setSelectPos(int position);

}
