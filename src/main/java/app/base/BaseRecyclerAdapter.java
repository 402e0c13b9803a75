/*
 * Adapts a list to RecyclerView, delegating holder creation and binding to the abstract
 * onCreateItem and onBindItem. Each mutation helper edits the held list in place and then calls
 * notifyDataSetChanged, so the whole list is rebound after any change. The list given to the
 * constructor, addAll or setData is held by reference, so the caller and the adapter share it. The
 * click listener is only stored here; subclasses must call it from their own bindings.
 */
package app.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> data;

    public Context context;

    public OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.data = dataList;
    }

    public void addItem(T item) {
        if (data == null)
            data = new ArrayList<>();
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> datas) {
        if (datas != null) {
            // When no list is held yet, the passed list itself is adopted, so later addItem calls
            // also grow the caller's list.
            if (data == null)
                data = datas;
            else
                data.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Out-of-range positions return null rather than throwing; for example, position 3 on a
        // three-item list gives null.
        if (data != null && data.size() > 0 && position >= 0 && position < data.size()) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void removeData(List<T> datas) {
        if (data != null && data.size() > 0) {
            if (datas != null && datas.size() > 0) {
                for (T item : datas) {
                    // This uses remove(Object), so each entry removes only the first element equal
                    // to it by equals; if an item appears twice in datas, two matches are removed.
                    data.remove(item);
                }
                notifyDataSetChanged();
            }
        }
    }

    public void removeItem(int position) {
        if (data != null && data.size() > 0) {
            if (position >= 0 && position < data.size()) {
                // This is the index-based remove(int), so the position must be within 0 to size-1;
                // the check above makes any other value do nothing.
                data.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public abstract void onBindItem(VH holder, int position);

    public abstract VH onCreateItem(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(VH holder, int pos) {
        onBindItem(holder, pos);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItem(parent, viewType);
    }

    /**
     * Null is accepted here, and getItemCount then reports 0.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
