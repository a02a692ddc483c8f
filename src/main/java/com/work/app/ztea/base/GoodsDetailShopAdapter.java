/*
 * Displays goods entries from a goods-detail response as cards with an image, a title and a price
 * after the yuan sign, showing at most six of them. onCreateViewHolder inflates item_shop_goods
 * and ViewHolder looks up its child views once. onBindViewHolder then fills those views from the
 * list entry at that position and, when a listener is registered, reports taps as the row
 * position. The list is kept by reference, so the caller's later changes appear once the adapter
 * is notified.
 */
package com.work.app.ztea.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.work.app.ztea.R;
import com.work.app.ztea.entity.GoodsDetailsEntity;

import java.util.List;

public class GoodsDetailShopAdapter extends RecyclerView.Adapter<GoodsDetailShopAdapter.ViewHolder> {
    private Context mContext;
    private List<GoodsDetailsEntity.Details.RecommendGoodsListBean> mList;
    private OnItemClickListener mListener = null;


    public GoodsDetailShopAdapter(Context context, List<GoodsDetailsEntity.Details.RecommendGoodsListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public GoodsDetailShopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final GoodsDetailShopAdapter.ViewHolder holder, final int position) {


        // Image and title are written only when non-empty; an empty value leaves whatever the view
        // already shows.
        if (!TextUtils.isEmpty(mList.get(position).getImage())) {
            Glide.with(mContext).load(mList.get(position).getImage()).into(holder.iv_goods);
        }
        if (!TextUtils.isEmpty(mList.get(position).getTitle())) {
            holder.tv_name.setText(mList.get(position).getTitle());
        }
        holder.tv_price.setText("￥"+mList.get(position).getPrice()
        );
        // The click handler is attached at bind time, so rows bound before setOnItemClickListener
        // is called do not report clicks until they are bound again.
        if (mListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position);
                }
            });
        }
        Log.e("#####",holder.itemView.getMeasuredWidth()+"   "+position);

    }


    @Override
    public int getItemCount() {
        // Caps the row count at six: a list of 9 entries shows 6 rows, a list of 3 shows 3 and an
        // empty list shows none.
        return mList.size() <= 6 ? mList.size() : 6;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_price;
        private ImageView iv_goods;
        private LinearLayout layout_all;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            layout_all=(LinearLayout)itemView.findViewById(R.id.layout_all);
            iv_goods=(ImageView)itemView.findViewById(R.id.iv_goods);
        }


    }


    //define interface
    public static interface OnItemClickListener {
        /**
         * Receives the adapter position of the tapped row, which indexes the list passed to the
         * constructor.
         */
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
