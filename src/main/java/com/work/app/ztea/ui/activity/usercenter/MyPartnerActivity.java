/*
 * Lets the user search users by keyword, pick one from the results and return the pick to the
 * caller. The search button calls getAllUser, which replaces the adapter's rows with the server's
 * list. Tapping a row unchecks every row and checks the tapped one. The confirm button gathers the
 * ids of checked rows into stringList and finishes with RESULT_OK, putting them in the "idList"
 * extra. The selection state lives on the Partner objects themselves, so replacing the rows also
 * replaces the selection.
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
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyPartnerActivity extends BaseActivity {

    @ViewInject(R.id.et_search)
    EditText et_search;

    @ViewInject(R.id.view_list)
    RecyclerView view_list;

    /**
     * Built when the field is initialized, with the application context. The row click handlers
     * refer back to mAdapter to reach every item.
     */
    private RecyclerAdapter mAdapter = new RecyclerAdapter<PartnerListEntity.Partner>(
            APP.getInstance(), new int[]{R.layout.item_partner_info}) {

        @Override
        protected void convert(RecyclerAdapterHelper helper, final PartnerListEntity.Partner item) {
            helper.setText(R.id.tv_id, item.getId());
            helper.setText(R.id.tv_name, item.getName());
            // INVISIBLE rather than GONE keeps the space, so rows line up whether or not has_sub
            // is "1".
            helper.setVisible(R.id.tv_check, TextUtils.equals(item.getHas_sub(), "1") ? View.VISIBLE : View.INVISIBLE);
            // The row's icon reflects only the item's isCheck flag, so it changes only after the
            // adapter rebinds.
            helper.setImageResource(R.id.iv_check, item.isCheck() ? R.drawable.xz : R.drawable.wxzg);
            helper.getView(R.id.tv_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already checked does nothing, so a selection can be
                    // moved to another row but not cleared.
                    if (item.isCheck()) {
                        return;
                    }
                    // Single selection: clear all others before checking this one
                    for (Object partner : mAdapter.getAll()) {
                        ((PartnerListEntity.Partner) partner).setCheck(false);
                    }
                    item.setCheck(true);
                    // A full refresh rebinds every row, so the previously checked row switches
                    // back to the unchecked icon.
                    notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Collects the ids of checked rows when confirm is pressed. A press with nothing checked adds
     * nothing, and a press that adds ids finishes the screen, so the list is filled by at most one
     * press.
     */
    private List<String> stringList = new ArrayList<>();


    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("销售服务商");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        view_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        view_list.setAdapter(mAdapter);
    }

    @OnClick({R.id.iv_search, R.id.tv_sure})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // The keyword is trimmed, and an empty keyword is still sent as a search.
                getAllUser(et_search.getText().toString().trim());
                break;
            case R.id.tv_sure:
                ArrayList<PartnerListEntity.Partner> list = mAdapter.getAll();
                // getAll is null-checked before looping; a null list leads to the empty-selection
                // toast.
                if (list != null) {
                    for (PartnerListEntity.Partner i : list) {
                        if (i.isCheck()) {
                            stringList.add(i.getId());
                        }
                    }
                }
                // Row taps keep a single row checked, so the result normally carries one id.
                if (stringList.size() == 0) {
                    showToast("请先选择用户");
                    return;
                }
                // This cast holds because stringList is created as an ArrayList.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("idList", (ArrayList<String>) stringList));
                finish();
                break;
        }
    }

    private void getAllUser(String key) {
        String token = UserService.getUserInfo().getToken();
        // The dialog opened here is closed in both response handlers.
        showProgressDialog();
        Api.allUser(token, key, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "getAllUser = " + s);
                PartnerListEntity partnerListEntity = AbGsonUtil.json2Bean(s, PartnerListEntity.class);
                if (partnerListEntity.isOk()) {
                    // A successful response with no data returns early and keeps the current rows
                    // and their selection.
                    if (partnerListEntity.data == null) {
                        return;
                    }
                    mAdapter.replaceAll((List) partnerListEntity.data);
                } else {
                    showToast(partnerListEntity.msg);
                }
            }
        });
    }

    private void getPartner(String id) {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.myPartner(token, "", id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "getPartner = " + s);
                PartnerListEntity partnerListEntity = AbGsonUtil.json2Bean(s, PartnerListEntity.class);
                if (partnerListEntity.isOk()) {
                    if (partnerListEntity.data == null) {
                        return;
                    }
                    mAdapter.replaceAll((List) partnerListEntity.data);
                } else {
                    showToast(partnerListEntity.msg);
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_partner;
    }
}
