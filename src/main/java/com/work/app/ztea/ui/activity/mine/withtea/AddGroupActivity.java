/*
 * Builds a new customer group from a name and a list of people. The list arrives in the "list"
 * extra, and initData appends an empty Subordinate as a trailing row: that row draws the add icon
 * and opens SelectUserActivity, and every other row draws the remove icon and drops itself on tap.
 * onActivityResult rebuilds the list from the picker's result, again with a fresh trailing row.
 * Saving checks the name, joins the member ids without the trailing row and sends a type "1"
 * request; on success it posts event 27 and closes.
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

import com.dream.library.eventbus.EventCenter;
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
import com.work.app.ztea.entity.MySubordinateListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddGroupActivity extends BaseActivity{

    @ViewInject(R.id.et_group_name)
    EditText et_group_name;

    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Every row is a real member except the last, which is the empty placeholder; convert and
     * addGroup both count on it being at the end.
     */
    private RecyclerAdapter mAdapter =new RecyclerAdapter<MySubordinateListEntity.Subordinate>(APP.getInstance(),new int[]{R.layout.item_select_user_info}) {

        @Override
        protected void convert(RecyclerAdapterHelper helper, MySubordinateListEntity.Subordinate item) {
            helper.setText(R.id.tv_id,item.getLevel());
            helper.setText(R.id.tv_name,item.getName());

            // The row position is compared with the list size to pick the icon: with [A, B,
            // placeholder], position 2 gets tj and positions 0 and 1 get sc.
            helper.setImageResource(R.id.iv_check,helper.getAdapterPosition()==mAdapter.getAll().size()-1? R.drawable.tj:R.drawable.sc);

            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helper.getAdapterPosition()==mAdapter.getAll().size()-1){
                        // The placeholder is taken off before launching so the picker gets only
                        // real members, and is appended again right after the launch call so the
                        // trailing add row stays in the list.
                        ArrayList<MySubordinateListEntity.Subordinate> subordinates = mAdapter.getAll();
                        subordinates.remove(subordinates.size()-1); //装备跳转界面的参数
                        startActivityForResult(new Intent(AddGroupActivity.this,SelectUserActivity.class).putExtra("list",subordinates),100);
                        subordinates.add(new MySubordinateListEntity.Subordinate());
                    }else {
                        // The position is read at tap time, and the whole list is redrawn so every
                        // row's icon test sees the new size.
                        mAdapter.getAll().remove(helper.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    };

    @OnClick({R.id.tv_save})
    public void OnClick(View view){
        int viewId=view.getId();
        if (viewId==R.id.tv_save){
            String group_name = et_group_name.getText().toString().trim();
            // A name that is empty after trimming stops the save with a toast, and no request is
            // sent.
            if (TextUtils.isEmpty(group_name)){
                showToast("请输入分组名称");
                return;
            }

            addGroup(group_name);
        }
    }

    private void addGroup(String group_name){
        String token = UserService.getUserInfo().getToken();
        ArrayList<MySubordinateListEntity.Subordinate> subordinates = mAdapter.getAll();
        // A size of 1 means only the placeholder is left, so no member has been chosen yet.
        if (subordinates.size()==1){
            showToast("请添加客户");
            return;
        }

        String user_ids="";
        // The loop stops one short of the end to skip the placeholder, and the element at size-2
        // gets no trailing comma: members with ids 5 and 9 give "5,9".
        for (int i = 0; i < subordinates.size()-1; i++) {
            if (i==subordinates.size()-2){
                user_ids=user_ids+subordinates.get(i).getId();
            }else {
                user_ids=user_ids+subordinates.get(i).getId()+",";
            }
        }

        showProgressDialog();
        // Type "1" with an empty group id creates the group; GroupDetailActivity calls the same
        // endpoint with types "2" and "3" for an existing group.
        Api.chabanGroupMmg(token, "1", "", group_name, user_ids, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                hideProgressDialog();
                Log.d("params", "addGroup = " + response);
                BaseEntity baseEntity = AbGsonUtil.json2Bean(response, BaseEntity.class);
                if (baseEntity.isOk()) {
                    EventBus.getDefault().post(new EventCenter(27));
                    showToast("添加成功!");
                    finish();
                } else {
                    showToast(baseEntity.msg);
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_group;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("保存分组");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The caller must pass the current members under "list"; the placeholder is appended
        // before the adapter receives the list.
        ArrayList<MySubordinateListEntity.Subordinate> members = (ArrayList<MySubordinateListEntity.Subordinate>) getIntent().getSerializableExtra("list");
        members.add(new MySubordinateListEntity.Subordinate());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.replaceAll(members);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode!=RESULT_OK){
            return ;
        }

        // Any request code with RESULT_OK is accepted, and the returned "listData" replaces the
        // whole list, so picks made in the picker take effect here, followed by a new placeholder.
        ArrayList<MySubordinateListEntity.Subordinate> memberBeans = (ArrayList<MySubordinateListEntity.Subordinate>) data.getSerializableExtra("listData");
        memberBeans.add(new MySubordinateListEntity.Subordinate());
        mAdapter.replaceAll(memberBeans);
    }
}
