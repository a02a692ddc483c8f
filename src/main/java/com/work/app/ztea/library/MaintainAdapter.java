package com.work.app.ztea.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of the maintenance accounts (their Chinese names). Written for the broker branch; issue 6 owns it. */
public class MaintainAdapter extends BaseAdapter {

    private final Context context;
    private final List<MaintainCls> list;

    public MaintainAdapter(Context context, List<MaintainCls> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText(list.get(position).userNameCN);
        return view;
    }

    public static class MaintainCls {
        public String userNameCN;
        public String userName;
        public String password;
    }
}
