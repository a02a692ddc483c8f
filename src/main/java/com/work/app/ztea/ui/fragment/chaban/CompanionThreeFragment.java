/*
 * Lists the subordinates returned by the chabanYY endpoint, one row each, with name, gold value
 * and creation time, and offers a button that opens the user's code screen. initData binds the
 * RecyclerView to the adapter and loads the list once; a successful response replaces every row. A
 * failure goes to Utils.gotoAction, and a response that is not ok changes nothing.
 */
package com.work.app.ztea.ui.fragment.chaban;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.MySubordinateListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.mine.MineCodeActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.List;

public class CompanionThreeFragment extends BaseFragment {
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Built at field initialisation with the application context, so it exists before initData
     * binds it. crdate is read as a seconds string and multiplied by 1000 for Date, so
     * "1500000000" becomes 1500000000000 ms. A null or non-numeric value makes Long.parseLong
     * throw. The fourth column is hidden, and row clicks do nothing.
     */
    private RecyclerAdapter mAdapter = new RecyclerAdapter<MySubordinateListEntity.Subordinate>(APP.getInstance(), new int[]{R.layout.item_companion_two_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final MySubordinateListEntity.Subordinate item) {
            helper.setText(R.id.tv_data_1,item.getName());
            helper.setText(R.id.tv_data_2,item.getGold());
            helper.setText(R.id.tv_data_3, DateUtils.formatTimeToStringYearMinute(new Date(Long.parseLong(item.getCrdate())*1000)));
            helper.setVisible(R.id.layout_data_4,View.GONE);
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    };

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // The adapter is attached before the request, so replaceAll in the callback updates a list
        // that is already on screen.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);
        netDataList();
    }
    private void netDataList() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.chabanYY(token,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "chabanYY = " + s);
                MySubordinateListEntity entity = AbGsonUtil.json2Bean(s,MySubordinateListEntity.class);
                // Rows are replaced only for a parsed, ok response with data; otherwise the
                // previous rows stay.
                if (entity != null && entity.isOk()&& entity.data!=null){
                    List<MySubordinateListEntity.Subordinate> subordinates = entity.data;
                    mAdapter.replaceAll(subordinates);
                }
            }
        });
    }
    @OnClick(R.id.tv_my_code)
    public void OnClick(View view){
        switch (view.getId()) {
            case R.id.tv_my_code:
                startActivity(new Intent(getContext(), MineCodeActivity.class));
                break;
        }
    }
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_companion_three;
    }
}
