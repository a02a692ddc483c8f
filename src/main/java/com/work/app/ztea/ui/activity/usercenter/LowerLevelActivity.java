/*
 * Lists the subordinates of one member and lets the user walk down the hierarchy and filter it by
 * keyword. The first parent id and title come from the launching intent. netDataList fetches the
 * children of a given id using the saved user token and the current keyword, then replaces the
 * adapter contents. Tapping a row's drill-down view makes that member the new parent in place,
 * while tapping the row itself opens a detail screen. The id and keyWord fields are shared state
 * that every fetch reads.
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
import com.work.app.ztea.entity.MySubordinateListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.mine.withtea.SubordinateInfoActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class LowerLevelActivity extends BaseActivity {

    /**
     * Id of the member whose subordinates are on screen. It is updated on drill-down, so a later
     * search queries the current level and not the one from the intent.
     */
    private String id;
    /**
     * Starts empty, so the first fetch is unfiltered. Once a search sets it, it is kept and also
     * applied to every later drill-down fetch.
     */
    private String keyWord = "";

    /**
     * Built while the activity object is constructed, so it is given the application instance as
     * its context. Each row binds level, name and mobile from one Subordinate.
     */
    private RecyclerAdapter mAdapter = new RecyclerAdapter<MySubordinateListEntity.Subordinate>(APP.getInstance(), new int[]{R.layout.item_companion_two_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final MySubordinateListEntity.Subordinate item) {
            helper.setText(R.id.tv_data_1, item.getLevel());
            helper.setText(R.id.tv_data_2, item.getName());
            helper.setText(R.id.tv_data_3, item.getMobile());
            // The drill-down view shows only when has_sub equals "1"; any other value, including
            // null, hides it.
            helper.setVisible(R.id.tv_data_5, TextUtils.equals(item.getHas_sub(), "1") ?
                    View.VISIBLE : View.GONE);

            // Tapping the row opens the detail screen for that member and leaves this list
            // unchanged.
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LowerLevelActivity.this, SubordinateInfoActivity.class)
                            .putExtra("id", item.getId()));
                }
            });

            helper.getView(R.id.tv_data_5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping it on a row with id "42" sets the title to that row's name,
                    // stores "42" in id and reloads the list with 42's subordinates. The keyword
                    // in use is kept.
                    setTopTitle(item.getName());
                    id = item.getId();
                    netDataList(item.getId());
                }
            });
        }
    };
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        String name = getIntent().getStringExtra("name");
        setVisibleLeft(true);
        setTopTitle(name);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        netDataList(id);
    }

    @OnClick({R.id.iv_search})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // The search reuses the current id, so it filters within the level being viewed.
                keyWord = et_search.getText().toString().trim();
                netDataList(id);
                break;
        }
    }

    private void netDataList(String id) {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.chabanXj(token, id, keyWord, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "下级信息 = " + s);
                MySubordinateListEntity mySubordinateListEntity = AbGsonUtil.json2Bean(s, MySubordinateListEntity.class);
                // A null parse, a not-ok reply or missing data leave the current rows in place
                // instead of clearing them.
                if (mySubordinateListEntity != null && mySubordinateListEntity.isOk() && mySubordinateListEntity.data != null) {
                    mAdapter.replaceAll((List) mySubordinateListEntity.data);
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_lower_level;
    }
}
