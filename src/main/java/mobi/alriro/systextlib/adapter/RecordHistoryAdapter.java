/*
 * Adapter for a record history list that always reports ten rows, each showing its inflated item
 * layout unchanged because binding does nothing. Holders made by onCreateViewHolder are kept in
 * holderList.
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

public class RecordHistoryAdapter extends RecyclerView.Adapter<RecordHistoryAdapter.MyHolder> {

    private final Context mContext;
    private final List<MyHolder> holderList;

    public RecordHistoryAdapter(Context context) {
        mContext = context;
        holderList = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the context's layout_inflater service with a null root, so attachToRoot
        // has no effect and the row gets no layout params from the parent.
        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.text_record_history_item, null, true);
        MyHolder myHolder = new MyHolder(view);
        holderList.add(myHolder);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A fixed count that ignores any data: ten rows of the same unbound layout.
        return 10;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public MyHolder(View itemView) {
            super(itemView);
        }
    }
}
