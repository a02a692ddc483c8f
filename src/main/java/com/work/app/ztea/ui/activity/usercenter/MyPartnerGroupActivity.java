/*
 * Lets the user pick customers in one of two modes and returns their ids to the caller. In group
 * mode (checkGroup 1, the default), netGroupList fills mAdapterGroup, and each group row expands
 * to show its members with per-member and check-all toggles. In partner mode (checkGroup 2),
 * getPartner runs a keyword search and fills the flat mAdapter list, and the radio group switches
 * between the modes and refetches. On confirm, the checked ids of the current mode go into
 * stringList, each checked user must have level_id "3", and the list is returned as "idList" with
 * RESULT_OK. The static CustomUtils.stringIds is cleared on start and on entering group mode, and
 * is appended to the result in partner mode.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.GroupListEntity;
import com.work.app.ztea.entity.PartnerListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.mine.withtea.SelectUserActivity;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyPartnerGroupActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_core)
    RadioGroup rg_core;
    @ViewInject(R.id.view_group)
    RecyclerView view_group;
    @ViewInject(R.id.layout_user_info)
    LinearLayout layout_user_info;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_my_recommend)
    TextView tv_my_recommend;

    /**
     * Search text sent by getPartner. It starts empty and changes only when the search icon is
     * tapped, so switching to partner mode reuses the last searched term.
     */
    private String keyWord = "";

    /**
     * Flat partner list for partner mode. Tapping a row flips that partner's check flag and
     * rebinds the list so the check icon follows it. The flag lives on the Partner objects, so it
     * is lost when getPartner replaces the data.
     */
    private RecyclerAdapter<PartnerListEntity.Partner> mAdapter = new RecyclerAdapter<PartnerListEntity.Partner>(APP.getInstance(), new int[]{R.layout.item_partner_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, PartnerListEntity.Partner item) {
            helper.setText(R.id.tv_id,item.getId());
            helper.setText(R.id.tv_name,item.getName());
            helper.setText(R.id.tv_check, item.getLevel());
            helper.setImageResource(R.id.iv_check,  item.isCheck()? R.drawable.group_xz:R.drawable.group_wx);

            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setCheck(!item.isCheck());
                    notifyDataSetChanged();
                }
            });

            helper.getView(R.id.tv_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    };

    /**
     * Group list for group mode. Each bind builds a fresh nested member adapter for the row, so
     * member rows reflect the Group's current member objects and their check flags.
     */
    private RecyclerAdapter<GroupListEntity.Group> mAdapterGroup = new RecyclerAdapter<GroupListEntity.Group>(APP.getInstance(), new int[]{R.layout.item_partner_group_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, GroupListEntity.Group item) {
            helper.setText(R.id.tv_data_1, item.getTitle());
            helper.setText(R.id.tv_data_2, String.valueOf(item.getNum()));
            // The member panel is shown only while the group's open flag is set, and the arrow
            // icon below uses the same flag.
            helper.setVisible(R.id.layout_user_info, item.isOpen()?View.VISIBLE:View.GONE);

            helper.setImageResource(R.id.iv_check_all, item.isCheckAll()?R.drawable.group_xz:R.drawable.group_wx);
            helper.setImageResource(R.id.iv_other,item.isOpen()?R.drawable.quanbu_down:R.drawable.quanbu);

            // This local mAdapter shadows the activity's partner adapter, so the check-all
            // listener further down refreshes this nested member list, not the partner list.
            RecyclerAdapter<GroupListEntity.Group.MemberBean> mAdapter=new RecyclerAdapter<GroupListEntity.Group.MemberBean>(APP.getInstance(),new int[]{R.layout.item_partner_two_info}) {
                @Override
                protected void convert(RecyclerAdapterHelper helper2, GroupListEntity.Group.MemberBean childItem) {

                    helper2.setText(R.id.tv_data_1, childItem.getId());
                    helper2.setText(R.id.tv_data_2, childItem.getName());
                    helper2.setText(R.id.tv_data_3, childItem.getLevel());
                    helper2.setImageResource(R.id.tv_data_4, childItem.isCheck() ? R.drawable.group_xz : R.drawable.group_wx);
                    helper2.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            childItem.setCheck(!childItem.isCheck());
                            notifyDataSetChanged();
                            // Recomputes the group's check-all flag. The loop clears the flag at
                            // the first unchecked member, or sets it on reaching the last member
                            // with all of them checked. With three members all checked, i runs 0,
                            // 1, 2 and the flag becomes true at i == 2.
                            for (int i=0;i<item.getMember().size();i++){
                                if (!item.getMember().get(i).isCheck()){
                                    item.setCheckAll(false);
                                    mAdapterGroup.notifyDataSetChanged();
                                    break;
                                }else if (i==item.getMember().size()-1){
                                    item.setCheckAll(true);
                                    mAdapterGroup.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    });
                }
            };
            ((RecyclerView) helper.getView(R.id.mRecyclerView)).setLayoutManager(new LinearLayoutManager(MyPartnerGroupActivity.this, LinearLayoutManager.VERTICAL,false));
            ((RecyclerView) helper.getView(R.id.mRecyclerView)).setAdapter(mAdapter);
            // Loads the group's member objects into the nested list, so toggling a member changes
            // the same object the confirm step later reads.
            mAdapter.replaceAll(item.getMember());

            helper.getView(R.id.iv_check_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Flips the group's check-all flag and copies it onto every member. It then
                   // refreshes the nested list so each member icon matches.
                   item.setCheckAll(!item.isCheckAll());
                    notifyDataSetChanged();
                    List<GroupListEntity.Group.MemberBean> member = item.getMember();
                    for (int i=0;i<member.size();i++){
                        member.get(i).setCheck(item.isCheckAll());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });


            // Tapping the group row toggles its open flag and rebinds, which shows or hides the
            // member panel.
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setOpen(!item.isOpen());
                    notifyDataSetChanged();

                }
            });

        }
    };
    /**
     * Current mode: 1 for groups (the default, matching the initial fetch in initData) and 2 for
     * partners. The tv_sure branch reads it to decide which adapter to collect from.
     */
    private int checkGroup=1;
    /**
     * Ids gathered on confirm and returned as idList. It is cleared when a checked user fails the
     * level check.
     */
    private List<String> stringList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_partner_group;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("选择客户");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Empties the shared id list before this screen starts collecting, so ids already held
        // there are not appended to this result.
        CustomUtils.stringIds.clear();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);

        view_group.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        view_group.setAdapter(mAdapterGroup);

        initListener();
        // The screen starts in group mode, so only the group list is fetched here.
        netGroupList();
    }

    private void initListener() {
        rg_core.setOnCheckedChangeListener(this);

    }

    @OnClick({R.id.iv_search,R.id.tv_my_recommend,R.id.tv_sure})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search://搜索
                keyWord=et_search.getText().toString().trim();
                getPartner();
                break;
            case R.id.tv_my_recommend://我的推荐
                // Opens the selection screen with type "2" and is_rec 1. It is started without a
                // request code, so no result comes back through onActivityResult here.
                startActivity(new Intent(this, SelectUserActivity.class).putExtra("type", "2").putExtra("is_rec",1));
                break;

            case R.id.tv_sure:
               // Group mode walks every member of every group. The first checked member whose
               // level_id is not "3" clears stringList, shows a toast and aborts, so a mixed
               // selection returns nothing.
               if (checkGroup==1){
                   ArrayList<GroupListEntity.Group> all = mAdapterGroup.getAll();
                   if (all!=null){
                       for (GroupListEntity.Group g:all){
                           List<GroupListEntity.Group.MemberBean> member = g.getMember();
                           for (GroupListEntity.Group.MemberBean i:member){
                               if (i.isCheck()){
                                   if (!TextUtils.equals(i.getLevel_id(), "3")){
                                      stringList.clear();
                                       showToast("仅限尊钻会员下单！");
                                       return;
                                   }
                               stringList.add(i.getId());
                               }
                             }
                       }
                   }

               }else{
                   // Partner mode applies the same level check to the checked partners. It then
                   // appends the ids held in CustomUtils.stringIds, which get no level check.
                   ArrayList<PartnerListEntity.Partner> all = mAdapter.getAll();
                   if (all!=null){
                       for ( PartnerListEntity.Partner ii:all){
                            if (ii.isCheck()){
                                if (!TextUtils.equals(ii.getLevel_id(), "3")){
                                    stringList.clear();
                                    showToast("仅限尊钻会员下单！");
                                    return;
                                }
                                stringList.add(ii.getId());
                            }
                       }
                   }
                   stringList.addAll(CustomUtils.stringIds);
               }
                // If nothing is checked (and, in partner mode, no shared ids are held), the list
                // stays empty and the screen stays open.
                if (stringList.size()==0){
                    showToast("请先选择用户");
                   return;
                }
                // -1 is Activity.RESULT_OK. The cast holds because stringList is created as an
                // ArrayList.
                setResult(-1, new Intent().putStringArrayListExtra("idList", (ArrayList<String>) stringList));
                finish();
                break;
        }
    }


    /**
     * 推荐伙伴
     */

    private void getPartner() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        // Sends the token, an empty second argument and the current keyword. On success the
        // partner list is replaced wholesale, which drops earlier check marks.
        Api.myPartner(token,"",keyWord, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "getPartner = " + responseString);
                PartnerListEntity entity = AbGsonUtil.json2Bean(responseString, PartnerListEntity.class);
                // A response that does not parse, or has null data, leaves the current list
                // unchanged. Only a non-ok entity shows the server message.
                if (entity == null) {
                    return;
                }
                if (entity.isOk()) {
                    if (entity.data==null){
                        return;
                    }
                    mAdapter.replaceAll(entity.data);
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }

    private void netGroupList() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.chabanGroup(token,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "CompanionGroup = " + responseString);
                GroupListEntity entity = AbGsonUtil.json2Bean(responseString, GroupListEntity.class);
                // The group list is replaced only when the response parses, is ok and has data.
                // Otherwise the old list stays and no message is shown.
                if (entity != null && entity.isOk() && entity.data!=null) {
                    mAdapterGroup.replaceAll(entity.data);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_ok:
                // Entering group mode clears the shared ids and refetches the groups, which
                // replaces the groups along with their check state.
                CustomUtils.stringIds.clear();
                checkGroup=1;
                view_group.setVisibility(View.VISIBLE);
                layout_user_info.setVisibility(View.GONE);
                netGroupList();
                tv_my_recommend.setVisibility(View.GONE);
                break;
            case R.id.rb_wait:
                // Partner mode keeps the shared ids and fetches with the last searched keyword.
                // The recommend button is visible only in this mode.
                checkGroup=2;
                view_group.setVisibility(View.GONE);
                layout_user_info.setVisibility(View.VISIBLE);
                getPartner();
                tv_my_recommend.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }
}
