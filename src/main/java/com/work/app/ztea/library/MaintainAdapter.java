/*
 * Shows a list of account beans as two-line rows built from the platform's simple_list_item_2
 * layout, reusing the rows the list hands back.
 */
package com.work.app.ztea.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the maintenance account list (MaintainActivity): the account's name and number.
 */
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
        // The position doubles as the id, so ids follow the list order rather than the account.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has both text views, so only a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // text1 gets userNameCN and text2 gets userName; password is never put on the row.
        MaintainCls item = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.userNameCN);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.userName);
        return convertView;
    }

    /** One built-in account (Gson bean). */
    public static class MaintainCls {
        public String userNameCN;
        public String userName;
        public String password;
    }
}
