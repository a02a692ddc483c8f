/*
 * Displays at most four goods from a shop response as square picture cards with a title and a
 * price. Entries whose activity type is 2 also get an activity price, a badge image and the line
 * view. onCreateViewHolder inflates item_home_goods_info and ViewHolder caches its child views.
 * onBindViewHolder restyles and fills those views for one entry and sizes the picture frame from
 * the current screen width. Taps are reported as the row position to the listener set through
 * setOnItemClickListener, which must be registered before rows bind for them to respond.
 */
package com.work.app.ztea.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.work.app.ztea.R;
import com.work.app.ztea.entity.MyShopEntity;

import java.util.List;

public class RAdapter extends RecyclerView.Adapter<RAdapter.ViewHolder> {
    private List<MyShopEntity.MyShop.ShopGoodsInfoListBean> data;
    private Context context;
    private OnItemClickListener mListener = null;

    public RAdapter(Context context,List<MyShopEntity.MyShop.ShopGoodsInfoListBean> list) {
        this.context=context;
        this.data = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_home_goods_info, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RAdapter.ViewHolder holder, final int position) {
        // The detail text is hidden on every row, whatever the entry holds.
        holder.tv_detail.setVisibility(View.GONE);
        // Both branches set every visibility, color and text size they touch, so a recycled holder
        // never keeps the styling of the entry it showed before. Activity type 2 shows the
        // activity price after "¥ " and dims the regular price to gray at 16sp, while any other
        // type keeps the regular price red at 18sp.
        if(data.get(position).getActivityType()==2){
            holder.iv_good_miao.setVisibility(View.VISIBLE);
            holder.tv_huodong_price.setVisibility(View.VISIBLE);
            holder.tv_huodong_price.setText("¥ "+data.get(position).getActivityProPrice());
            holder.tv_line_price.setVisibility(View.VISIBLE);
            holder.tv_price.setTextColor(ContextCompat.getColor(context,R.color.color_text_gray));
            holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }else {
            holder.iv_good_miao.setVisibility(View.GONE);
            holder.tv_huodong_price.setVisibility(View.GONE);
            holder.tv_line_price.setVisibility(View.GONE);
            holder.tv_price.setTextColor(ContextCompat.getColor(context,R.color.red));
            holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        }
        if (!TextUtils.isEmpty(data.get(position).getImage())) {
            Glide.with(context).load(data.get(position).getImage()).into(holder.iv_good_pic);
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get(position).getPrice()))){
            holder.tv_price.setText("￥" + data.get(position).getPrice());
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get(position).getTitle()))){
            holder.tv_name.setText(data.get(position).getTitle());
        }

        // The cast requires layout_iv to sit inside a LinearLayout. The frame is made square at
        // half the screen width less 40 px, so a 1080 px wide screen gives 1080 / 2 - 40 = 500 px
        // per side.
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) holder.layout_iv.getLayoutParams();
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        // Without a WindowManager the frame's existing width and height are reapplied unchanged.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            lp.width = lp.height = dm.widthPixels / 2 - 40;
        }
        holder.layout_iv.setLayoutParams(lp);


        // The click handler captures the position at bind time and passes it straight to the
        // listener.
        if (mListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position);
                }
            });
        }
    }


    //define interface
    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Caps the row count at four: 7 entries show 4 rows, 2 entries show 2 and an empty list
        // shows none.
        return data.size()<=4?data.size():4;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_price;
        private TextView tv_name;
        private TextView tv_detail;
        private ImageView iv_good_pic;
        private TextView tv_huodong_price;
        private ImageView iv_good_miao;
        /**
         * Held as a plain View because only its visibility is ever changed.
         */
        private View tv_line_price;
        /**
         * Sized in onBindViewHolder through LinearLayout parameters, which is why its parent
         * layout type matters.
         */
        private FrameLayout layout_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            iv_good_pic=(ImageView) itemView.findViewById(R.id.iv_good_pic);
            iv_good_miao=(ImageView) itemView.findViewById(R.id.iv_good_miao);
            layout_iv=(FrameLayout)itemView.findViewById(R.id.layout_iv);
            tv_huodong_price=(TextView)itemView.findViewById(R.id.tv_huodong_price);
            tv_line_price=itemView.findViewById(R.id.tv_line_price);
        }
    }
}
