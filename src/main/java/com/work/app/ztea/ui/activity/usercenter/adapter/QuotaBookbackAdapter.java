/*
 * Binds booking-back records into rows of item_quota_bookback. Each row turns the record's numeric
 * status into a label, builds a sentence from the count (plus the reason when rejected), and shows
 * the creation time. setDataList supplies the records and redraws every row. Until it is called,
 * the adapter reports zero rows.
 */
package com.work.app.ztea.ui.activity.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.entity.BookingDetailEntity;
import com.work.app.ztea.utils.DateUtils;

import java.util.List;

public class QuotaBookbackAdapter extends RecyclerView.Adapter<QuotaBookbackAdapter.AdapterViewHolder> {
    private Context mContext;

    private List<BookingDetailEntity.BookingDetail.BookingBack> disData;

    public QuotaBookbackAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the caller's list reference as it is. Passing null is allowed and shows an empty
     * list.
     */
    public void setDataList(List<BookingDetailEntity.BookingDetail.BookingBack> data) {
        disData = data;
        notifyDataSetChanged();
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_quota_bookback, parent, false);
        AdapterViewHolder holder = new AdapterViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        BookingDetailEntity.BookingDetail.BookingBack data = disData.get(position);
        String status = "";
        String info = "";
        // Codes 0, 1 and 2 map to request, approved and rejected; any other code gets the unknown
        // label and an empty info line. For example, status 2 with count 5 and reason R gives the
        // rejected sentence with 5 and R filled in.
        switch (data.getStatus()){
            case 0:
                status = "申请";
                info = String.format("您申请将征订数量调整为%d", data.getCount());
                break;
            case 1:
                status = "通过";
                info = String.format("征订数量调整通过，数量为%d", data.getCount());
                break;
            case 2:
                status = "驳回";
                info = String.format("征订数量申请为%d，已被驳回，原因：%s",data.getCount(),data.getReason());
                break;
            default:
                status = "未知";
                break;
        }
        holder.tv_status.setText( status);
        // The stored crdate stamp is turned into display text by DateUtils.stampToDate.
        String time = DateUtils.stampToDate(data.getCrdate());
        holder.tv_time.setText(time);
        holder.tv_reson.setText(info);

    }

    @Override
    public int getItemCount() {
        // Returning zero for a null list lets RecyclerView query the adapter safely before
        // setDataList has run.
        return disData == null ? 0 : disData.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding reuses them instead of
     * searching the layout again.
     */
    class AdapterViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tv_time, tv_status, tv_reson;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            tv_status = (TextView) rootView.findViewById(R.id.tv_status);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            tv_reson = (TextView) rootView.findViewById(R.id.tv_reson);
        }
    }

}
