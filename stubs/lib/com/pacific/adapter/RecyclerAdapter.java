// Stand-in for com.pacific.adapter.RecyclerAdapter (thepacific adapter library): a RecyclerView adapter over a
// live list whose items are bound by the subclass's convert.
package com.pacific.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapterHelper> {

    // Read by the callers' convert bodies.
    protected Context context;
    private final int[] layoutResIds;
    private final ArrayList<T> items = new ArrayList<>();

    public RecyclerAdapter(Context context, int... layoutResIds) {
        this.context = context;
        this.layoutResIds = layoutResIds;
    }

    protected abstract void convert(RecyclerAdapterHelper helper, T item);

    @Override
    public RecyclerAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the list's own (activity) context, so the item layouts get the screen's theme.
        return new RecyclerAdapterHelper(LayoutInflater.from(parent.getContext()).inflate(layoutResIds[0], parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerAdapterHelper helper, int position) {
        convert(helper, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void replaceAll(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** The live list: callers change it and then call notifyDataSetChanged. */
    public ArrayList<T> getAll() {
        return items;
    }
}
