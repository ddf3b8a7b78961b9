/*
 * Adapter for a record collection list whose getItemCount returns 0, so RecyclerView creates and
 * binds no rows. Each holder made by onCreateViewHolder would wrap an unbound item layout and be
 * kept in holderList.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.systextlib.R;

public class RecordCollectAdapter extends RecyclerView.Adapter<RecordCollectAdapter.MyHolder> {

    private final Context mContext;
    private final List<MyHolder> holderList;

    public RecordCollectAdapter(Context context) {
        mContext = context;
        holderList = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the context's layout_inflater service with a null root, so attachToRoot
        // has no effect and the row gets no layout params from the parent.
        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.text_record_collect_item, null, true);
        MyHolder myHolder = new MyHolder(view);
        holderList.add(myHolder);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // While this is 0, onCreateViewHolder and onBindViewHolder are never reached.
        return 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public MyHolder(View itemView) {
            super(itemView);
        }
    }
}
