/*
 * Shows either the user's subordinates or their groups, switched by a radio group, and fills each
 * list through its own request. initData binds both RecyclerViews, hooks up the radio group and
 * the add-group button, and loads the subordinate list first; the group list loads only when its
 * tab is chosen or when an event-bus event with code 27 arrives. The search icon stores the
 * trimmed text as keyWord and reloads the subordinates. Rows open detail, lower-level or group
 * screens and pass ids as intent extras.
 */
package com.work.app.ztea.ui.fragment.chaban;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.GroupListEntity;
import com.work.app.ztea.entity.MySubordinateListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.mine.withtea.GroupDetailActivity;
import com.work.app.ztea.ui.activity.mine.withtea.SelectUserActivity;
import com.work.app.ztea.ui.activity.mine.withtea.SubordinateInfoActivity;
import com.work.app.ztea.ui.activity.usercenter.LowerLevelActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class CompanionTwoFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.rg_core)
    RadioGroup rg_core;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.iv_add_group)
    ImageView iv_add_group;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.view_group)
    RecyclerView view_group;
    @ViewInject(R.id.layout_group)
    RelativeLayout layout_group;
    @ViewInject(R.id.layout_user_info)
    LinearLayout layout_user_info;
    /**
     * Starts empty, so the first load has no keyword. It keeps its value across tab switches, so
     * returning to the subordinate tab reuses the last search.
     */
    private String keyWord = "";
    /**
     * The "more" link is shown only when has_sub equals "1"; TextUtils.equals also handles a null
     * has_sub, so such rows hide the link.
     */
    private RecyclerAdapter mAdapter = new RecyclerAdapter<MySubordinateListEntity.Subordinate>(APP.getInstance(), new int[]{R.layout.item_companion_two_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final MySubordinateListEntity.Subordinate item) {
            helper.setText(R.id.tv_data_1, item.getLevel());
            helper.setText(R.id.tv_data_2, item.getName());
            helper.setText(R.id.tv_data_3, item.getMobile());
            helper.setVisible(R.id.tv_data_5,TextUtils.equals(item.getHas_sub(),"1")? View.VISIBLE:View.GONE);
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap opens the subordinate's detail screen, passing that row's id.
                    startActivity(new Intent(getContext(), SubordinateInfoActivity.class).putExtra("id",item.getId()));
                }
            });
            helper.getView(R.id.tv_data_5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" link opens the lower-level screen with both the id and the name
                    // of this subordinate.
                    startActivity(new Intent(getContext(), LowerLevelActivity.class)
                            .putExtra("id", item.getId())
                            .putExtra("name",item.getName()));
                }
            });
        }
    };
    private RecyclerAdapter mAdapterGroup = new RecyclerAdapter<GroupListEntity.Group>(APP.getInstance(), new int[]{R.layout.item_companion_group_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final GroupListEntity.Group item) {
            helper.setText(R.id.tv_data_1, item.getTitle());
            // The count is converted with String.valueOf before it is set as text.
            helper.setText(R.id.tv_data_2, String.valueOf(item.getNum()));
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the group id under "groupId", a different key from the "id" used by
                    // the subordinate rows.
                    startActivity(new Intent(getContext(), GroupDetailActivity.class).putExtra("groupId",item.getId()));
                }
            });
        }
    };

    @Override
    protected boolean isBindEventBus() {
        return true;
    }
    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        view_group.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        view_group.setAdapter(mAdapterGroup);
        initListener();

        // Only the subordinate list is loaded at start; the group list waits for its tab or for
        // event 27.
        netDataList();
    }
    private void initListener() {
        rg_core.setOnCheckedChangeListener(this);
        iv_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectUserActivity.class));
            }
        });
    }
    @OnClick({R.id.iv_search,R.id.tv_my_recommend})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // The keyword is trimmed before it is stored, so a field with only spaces sends an
                // empty keyword.
                this.keyWord = et_search.getText().toString().trim();
                netDataList();
                break;
            case R.id.tv_my_recommend:
                // Opens the same user picker as the add-group button, but with type "1" and is_rec
                // 1; is_rec is passed as an int extra, not as a string.
                startActivity(new Intent(getContext(), SelectUserActivity.class)
                        .putExtra("type","1")
                        .putExtra("is_rec",1));
                break;
        }
    }
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_companion_two;
    }

    private void netDataList() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        // The second argument is always sent as an empty string; only keyWord varies between
        // calls.
        Api.chabanXj(token,"",keyWord,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "CompanionTwo = " + s);
                MySubordinateListEntity entity = AbGsonUtil.json2Bean(s,MySubordinateListEntity.class);
                // The subordinate list is replaced only on a parsed, ok response with data, so a
                // failed search leaves the earlier results on screen.
                if (entity != null && entity.isOk()&& entity.data!=null){
                    List<MySubordinateListEntity.Subordinate> subordinates = entity.data;
                    mAdapter.replaceAll(subordinates);
                }
            }
        });
    }
    private void netGroupList() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.chabanGroup(token,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "CompanionGroup = " + s);
                GroupListEntity entity = AbGsonUtil.json2Bean(s, GroupListEntity.class);
                if (entity != null && entity.isOk()&& entity.data!=null){
                    mAdapterGroup.replaceAll(entity.data);
                }
            }
        });
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == 27){
            netGroupList();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_wait:
                layout_group.setVisibility(View.GONE);
                layout_user_info.setVisibility(View.VISIBLE);
                netDataList();
                break;
            case R.id.rb_ok:
                layout_group.setVisibility(View.VISIBLE);
                layout_user_info.setVisibility(View.GONE);
                netGroupList();
                break;
        }
    }
}
