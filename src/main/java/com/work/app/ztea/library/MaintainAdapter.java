// TEMPORARY (issue 7's branch only): lets MaintainActivity compile until issue 6 brings its MaintainAdapter.
// Drop this file when merging issue 6.
package com.work.app.ztea.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class MaintainAdapter extends BaseAdapter {
    private final List<MaintainCls> list;

    public MaintainAdapter(Context context, List<MaintainCls> list) {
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
        return convertView;
    }

    public static class MaintainCls {
        public String userNameCN;
        public String userName;
        public String password;
    }
}
