/*
 * Lets the user pick one or more subordinate partners from a searchable list and reports the
 * choice back to the calling screen. The picked ids live in the static list CustomUtils.stringIds,
 * which initData empties, row taps add to or remove from, and getPartner reads to re-mark rows
 * after each fetch. The "确定" button refuses an empty selection, otherwise finishes with RESULT_OK
 * and an empty intent, so the caller has to read the ids from CustomUtils.stringIds. Searching
 * re-fetches with the typed keyword but keeps earlier selections.
 */
package com.work.app.ztea.ui.activity.usercenter;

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
import com.work.app.ztea.entity.PartnerListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.ToastUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class CheckLevelActivity extends BaseActivity {

    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.et_search)
    EditText et_search;
    String orderId;
    private String keyWord = "";
    private String id;
    /**
     * Created with the activity, so it already exists when initData attaches it to the
     * RecyclerView.
     */
    private RecyclerAdapter<PartnerListEntity.Partner> mAdapter = new RecyclerAdapter<PartnerListEntity.Partner>(APP.getInstance(), R.layout.item_partner_info) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final PartnerListEntity.Partner item) {
            //重定义item 绑定数据 与点击事件
            helper.setText(R.id.tv_id, item.getId());
            helper.setText(R.id.tv_name, item.getName());
            // group_xz marks a checked row and group_wx an unchecked one.
            helper.setImageResource(R.id.iv_check, item.isCheck() ? R.drawable.group_xz : R.drawable.group_wx);
            helper.setText(R.id.tv_check, item.getLevel());
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag and the shared id list together keeps them in step: a row
                    // turning checked adds its id once, and turning unchecked removes that id.
                    item.setCheck(!item.isCheck());
                    if (item.isCheck()) {
                        CustomUtils.stringIds.add(item.getId());
                    } else {
                        CustomUtils.stringIds.remove(item.getId());
                    }
                    // All rows are rebound so the tapped row's icon reflects its new state.
                    notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        String name = getIntent().getStringExtra("name");
        setVisibleLeft(true);
        setTopTitle(name);
        setRightTitle("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomUtils.stringIds.size() == 0){
                    ToastUtils.showMessage("请选择下级经销商");
                    return;
                }
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Emptied before the first fetch so ids left from an earlier use of this screen are not
        // counted as chosen.
        CustomUtils.stringIds.clear();
        id = getIntent().getStringExtra("id");
        orderId = getIntent().getStringExtra("orderId");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        getPartner(id);
    }

    @OnClick({R.id.iv_search})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // The trimmed text becomes the keyword for this and later fetches; an empty box
                // sends "" as at start.
                keyWord = et_search.getText().toString().trim();
                getPartner(id);
                break;
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_check_level;
    }

    private void getPartner(String id) {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.myPartner(token, id, keyWord, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "选择下级 = " + responseString);
                PartnerListEntity partnerListEntity = AbGsonUtil.json2Bean(responseString, PartnerListEntity.class);
                if (partnerListEntity.isOk()) {
                    // A null data list leaves the rows as they were.
                    if (partnerListEntity.data == null) return;
                    List<PartnerListEntity.Partner> partners = partnerListEntity.data;
                    //list排序：
                    PartnerListEntity.Partner partner = null;
                    String userId = UserService.getUserInfo().getId();
                    // Each fetched partner whose id is already in stringIds is marked checked, so
                    // a new search keeps earlier picks visible; the partner whose id equals the
                    // signed-in user's id is remembered, the last such match if several.
                    for (int i = 0; i < partners.size(); i++) {

                        if (CustomUtils.stringIds != null && CustomUtils.stringIds.size() > 0) {
                            for (int j = 0; j < CustomUtils.stringIds.size(); j++) {
                                if (TextUtils.equals(CustomUtils.stringIds.get(j), partners.get(i).getId())) {
                                    partners.get(i).setCheck(true);
                                }
                            }
                        }
                        if (TextUtils.equals(userId, partners.get(i).getId())) {
                            partner = partners.get(i);
                        }
                    }
                    // That partner is moved to the front, e.g. [A, B, U, C] with U as the user
                    // becomes [U, A, B, C]; without a match the server order stays.
                    if (partner != null) {
                        partners.remove(partner);
                        partners.add(0, partner);
                    }
                    mAdapter.replaceAll(partners);
                } else {
                    showToast(partnerListEntity.msg);
                }
            }
        });
    }
}
