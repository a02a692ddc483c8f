/*
 * Shows a list of OrderDetail.Good items in a RecyclerView, with one item_card view per item whose
 * ImageView gets the item's image through Glide. The adapter keeps a reference to the caller's
 * list rather than a copy, so after any change the caller must call dataChange to redraw. The one
 * optional click listener is read when a click happens, so it can be set before or after binding.
 */
package com.work.app.ztea.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.work.app.ztea.R;
import com.work.app.ztea.entity.broker.OrderDetail;

import java.util.List;

/**
 * 卡片: one picture card per goods or package, for the gallery of the custom-made order.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Receives the whole row view and the row's current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_card;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so rebinding a recycled view needs no further
            // findViewById.
            iv_card = itemView.findViewById(R.id.iv_card);
        }
    }

    private final Context mContext;
    private List<OrderDetail.Good> mList;
    private OnItemClickListener mOnItemClickListener;

    public CardAdapter(Context context, List<OrderDetail.Good> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // mList.get throws if the list shrank without a dataChange call.
        Glide.with(mContext).load(mList.get(position).getImage()).into(holder.iv_card);
        // A new listener is set on every bind; it reads the holder rather than the captured
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition gives the row's index at click time, so rows that moved
                    // report their new index. It returns RecyclerView.NO_POSITION (-1) while a
                    // layout is pending.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, whether from the constructor or from dataChange, fails here.
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Shows the new list. */
    public void dataChange(List<OrderDetail.Good> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
