/*
 * Lets the user pick one or more customers from a list fetched from the server, with an optional
 * keyword search. The intent extras set the mode. "is_rec" goes with every list request. A "type"
 * of "1" or "2" sends the picked ids to recAgent. When "type" is empty, the "list" and
 * "memberBeans" extras give the customers that start out ticked. Each fetch parses new items,
 * re-ticks the preset ids and replaces the adapter contents. The confirm button reads the ticks
 * back from the adapter. Depending on mode, it submits the ids, returns the picks to the caller,
 * or opens AddGroupActivity with them.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.GroupDetailEntity;
import com.work.app.ztea.entity.MySubordinateListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择伴侣——客户
 */

public class SelectUserActivity extends BaseActivity {
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Read from the "type" extra; the values "1" and "2" make confirm submit a recommendation, and
     * an empty value makes initData read the preset lists.
     */
    private String type;
    /**
     * Defaults to 0 when the extra is absent, and is sent unchanged with every list request.
     */
    private int is_rec;
    /**
     * Starts empty, so the first request is unfiltered; it changes only when the search icon is
     * tapped.
     */
    private String keyWord = "";
        /**
         * Customers that start out ticked; this and memberBeans are read only when type is empty
         * and stay null otherwise.
         */
        private ArrayList<MySubordinateListEntity.Subordinate> subordinates;
        private ArrayList<GroupDetailEntity.GroupDetail.MemberBean> memberBeans;
    /**
     * The ticked state is kept on each Subordinate item itself. A refetch replaces the items with
     * freshly parsed objects, so manual ticks do not survive a new search; only the preset ids are
     * ticked again.
     */
    private RecyclerAdapter<MySubordinateListEntity.Subordinate> mAdapter = new RecyclerAdapter<MySubordinateListEntity.Subordinate>(APP.getInstance(), new int[]{R.layout.item_select_user_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final MySubordinateListEntity.Subordinate item) {
            helper.setText(R.id.tv_id, item.getLevel());
            helper.setText(R.id.tv_name, item.getName());
            helper.setImageResource(R.id.iv_check, item.isCheck() ? R.drawable.checkbox_checked : R.drawable.checkbox_default);
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the item's own flag, then redraws every row so the checkbox image is
                    // bound again from that flag.
                    item.setCheck(!item.isCheck());
                    notifyDataSetChanged();
                }
            });
        }
    };
    /**
     * Reused buffer for the confirmed selection, cleared at the start of every confirm.
     */
    private ArrayList<MySubordinateListEntity.Subordinate> subordinateList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_select_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("选择客户");

        type = getIntent().getStringExtra("type");
        is_rec = getIntent().getIntExtra("is_rec",0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The preset lists are used only when no type was given, so the recommend modes always
        // start with nothing ticked.
        if(TextUtils.isEmpty(type)){
            subordinates = (ArrayList<MySubordinateListEntity.Subordinate>) getIntent().getSerializableExtra("list");
            memberBeans = (ArrayList<GroupDetailEntity.GroupDetail.MemberBean>) getIntent().getSerializableExtra("memberBeans");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        netDataList();
    }

    /**
     * 我的客户列表
     */
    private void netDataList() {
        // The user's token is what gets sent as the uid argument.
        String uid = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.chabanXjNew(uid, "", keyWord,is_rec, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "CompanionTwo = " + responseString);
                MySubordinateListEntity infoEntity = AbGsonUtil.json2Bean(responseString, MySubordinateListEntity.class);
                // A response that fails to parse, is not ok, or has no data leaves the current
                // list and title as they were.
                if (infoEntity != null && infoEntity.isOk() && infoEntity.data != null) {
                    List<MySubordinateListEntity.Subordinate> list = infoEntity.data;

                    // Ticks each fetched item whose id matches a preset customer. For example,
                    // preset ids A and C against a fetched list A, B, C leaves A and C ticked and
                    // B unticked.
                    if(subordinates != null && subordinates.size() > 0){
                        for (int i = 0; i < subordinates.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                if(TextUtils.equals(subordinates.get(i).getId(),list.get(j).getId())){
                                    list.get(j).setCheck(true);
                                }
                            }
                        }
                    }

                    //群成员
                    if(memberBeans != null && memberBeans.size() > 0){
                        for (int i = 0; i < memberBeans.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                // Group members are matched the same way; an id found in both
                                // preset lists is simply ticked twice.
                                if(TextUtils.equals(memberBeans.get(i).getId(),list.get(j).getId())){
                                    list.get(j).setCheck(true);
                                }
                            }
                        }
                    }
                    mAdapter.replaceAll(list);
                    // The count covers every returned entry, not only the ticked ones; 12 entries
                    // shows "12个".
                    setRightTitle(String.valueOf(infoEntity.data.size()) + "个");
                }
            }
        });
    }

    //提交推荐
    private void recAgent(String u_id) {
        String uid = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.recAgent(uid, u_id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "recAgent = " + responseString);
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (baseEntity == null) {
                    return;
                }

                showToast(baseEntity.msg);
                if (baseEntity.isOk()) {
                    finish();
                }
            }
        });
    }

    @OnClick({R.id.iv_search, R.id.tv_sure})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // Trimmed, so a keyword of only spaces becomes empty and fetches the unfiltered
                // list again.
                keyWord = et_search.getText().toString().trim();
                netDataList();
                break;

            case R.id.tv_sure:
                ArrayList<MySubordinateListEntity.Subordinate> list = mAdapter.getAll();
                subordinateList.clear();
                for (MySubordinateListEntity.Subordinate info : list) {
                    if (info.isCheck()) subordinateList.add(info);
                }

                // Confirm does nothing but warn when no row is ticked.
                if (subordinateList.size() == 0) {
                    showToast("请至少选择一位客户");
                    return;
                }

                if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("1")||type.equalsIgnoreCase("2"))) {
                    String u_id = "";
                    // Joins the ids with commas and no trailing comma; ids 5, 8 and 9 give
                    // "5,8,9".
                    for (int i = 0; i < subordinateList.size(); i++) {
                        if (i == subordinateList.size() - 1) {
                            u_id += subordinateList.get(i).getId();
                        }else {
                            u_id += subordinateList.get(i).getId()+",";
                        }
                    }
                    recAgent(u_id);
                }else {
                    //修改群人
                    if(subordinates != null || memberBeans != null){
                        Intent intent = new Intent();
                        intent.putExtra("listData", subordinateList);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }

                    // Without preset lists, the selection is passed on under "list" and this
                    // screen closes.
                    startActivity(new Intent(this,AddGroupActivity.class).putExtra("list", subordinateList));
                    finish();
                }
                break;
        }
    }

}
