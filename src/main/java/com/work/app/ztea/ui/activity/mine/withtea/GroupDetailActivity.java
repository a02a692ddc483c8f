/*
 * Shows one group, named by the "groupId" extra, and lets the user rename or delete it and change
 * its members. netGroupDetail fills the title, the member count and the list, and editGroup sends
 * type "2" to save a title with a full comma-joined member id list, or type "3" to delete. A long
 * press stores the row in position and opens a bottom sheet whose buttons act on that row, while
 * one PromptDataDialog serves both rename and delete, switched by checkType. Each successful edit
 * posts event 27; a delete closes the screen and an update reloads the detail.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.work.app.ztea.entity.GroupDetailEntity;
import com.work.app.ztea.entity.MySubordinateListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.PromptDataDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private PromptDataDialog dialogFragment;
    private AlertDialog dialogImage;
    /**
     * tv_name lives in the bottom-sheet layout built by initLayout, and long presses write the
     * member's name into it, so initLayout has to run before any row can be long-pressed.
     */
    TextView tv_name;

    private RecyclerAdapter mAdapter=new RecyclerAdapter<GroupDetailEntity.GroupDetail.MemberBean>(APP.getInstance(),new int[]{R.layout.item_group_user_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final GroupDetailEntity.GroupDetail.MemberBean item) {
            helper.setText(R.id.tv_id,item.getId());
            helper.setText(R.id.tv_name,item.getName());
            helper.setText(R.id.tv_level,item.getLevel());

            helper.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    tv_name.setText(item.getName());
                    // The row index is kept in position because the sheet's view and remove
                    // buttons run later and read it back.
                    position= helper.getAdapterPosition();
                    showDialog();
                    return true;
                }
            });
        }
    };

    private int position;
    private String groupId;
    private int checkType=2; //2 重命名   3 删除
    /**
     * title holds the server's group name; it stays null until the detail loads, and it is resent
     * unchanged when members are added or removed.
     */
    private String title;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This group id is sent with every request on this screen.
        groupId = getIntent().getStringExtra("groupId");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);
        // Both dialogs are built before the first request, so they already exist once the list is
        // filled and a row can be long-pressed.
        initDialog();
        initLayout();

        netGroupDetail();
    }

    private void initDialog(){
        dialogFragment = PromptDataDialog.newInstance("删除群组", "");
        dialogFragment.setLeftButton("取消", null);
        dialogFragment.setRightButton("确定", new PromptDataDialog.OnClickApi() {
            @Override
            public void onClick(DialogFragment f, View view) {
                // checkType is set by the rename or delete button just before the dialog opens, so
                // this one confirm button sends the matching request.
                if (checkType==2){
                    //重命名
                    String group_name = dialogFragment.getEditName();
                    if (TextUtils.isEmpty(group_name)){
                        showToast("请输入群组名称");
                        return;
                    }

                    // Renaming resends every current member id with the new name; ids 3 and 7
                    // become "3,7", and an empty member list gives an empty string.
                    ArrayList<GroupDetailEntity.GroupDetail.MemberBean> members = mAdapter.getAll();
                    String user_ids="";

                    for (int i = 0; i < members.size(); i++) {
                        if (i==members.size()-1){
                            user_ids=user_ids+members.get(i).getId();
                        }else {
                            user_ids=user_ids+members.get(i).getId()+",";
                        }
                    }

                    editGroup("2",group_name,user_ids);
                }else {
                    // Deleting needs only the group id, so title and ids go as empty strings.
                    editGroup("3","","");
                }
            }
        });
    }

    private void initLayout() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_user_info, null);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_name = (TextView) inflate.findViewById(R.id.tv_name);
        TextView tv_check_info = (TextView) inflate.findViewById(R.id.tv_check_info);
        TextView tv_yeji = (TextView) inflate.findViewById(R.id.tv_yeji);
        TextView tv_remove = (TextView) inflate.findViewById(R.id.tv_remove);

        tv_check_info.setOnClickListener(this);
        tv_yeji.setOnClickListener(this);
        tv_remove.setOnClickListener(this);

        dialogImage = new AlertDialog.Builder(this, R.style.Dialog_FS).setView(inflate).create();
        dialogImage.setCancelable(true);
    }

    private void showDialog(){
        dialogImage.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogImage.getWindow().getAttributes();
        // After show(), the window is stretched to the full display width and pinned to the
        // bottom, so the sheet spans the screen and enters with dialogAnim.
        layoutParams.width = display.getWidth();
        dialogImage.getWindow().setAttributes(layoutParams);
        dialogImage.getWindow().setGravity(Gravity.BOTTOM);
        dialogImage.getWindow().setWindowAnimations(R.style.dialogAnim);
    }

    private void netGroupDetail() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.chabanGroupDetail(token, groupId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "CompanionGroup = " + s);
                GroupDetailEntity groupDetailEntity = AbGsonUtil.json2Bean(s, GroupDetailEntity.class);
                // A parse failure or a reply that is not ok leaves the screen as it was, with only
                // the progress dialog hidden.
                if (groupDetailEntity != null && groupDetailEntity.isOk()) {
                    if (groupDetailEntity.data != null) {
                        title=groupDetailEntity.data.getTitle();
                        setTopTitle(title);
                        // The right title shows the member count, so three members read "3个".
                        setRightTitle(groupDetailEntity.data.getMember().size()+"个");
                        mAdapter.replaceAll(groupDetailEntity.data.getMember());
                    }
                }
            }

        });
    }

    /**
     * type is final so the callback can tell a delete from an update once the reply arrives.
     */
    private void editGroup(final String type,String title,String ids){
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();

        Api.chabanGroupMmg(token, type, groupId, title, ids, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                hideProgressDialog();
                Log.d("params", "editGroup = " + response);
                BaseEntity baseEntity = AbGsonUtil.json2Bean(response, BaseEntity.class);
                if (baseEntity.isOk()) {
                    EventBus.getDefault().post(new EventCenter(27));
                    if (TextUtils.equals(type,"3")){
                        showToast("删除成功!");
                        finish();
                    }else {
                        showToast("修改成功");
                        // After a rename or member change the detail is fetched again, so the
                        // title, count and list match the server.
                        netGroupDetail();
                    }
                } else {
                    showToast(baseEntity.msg);
                }
            }
        });
    }

    @OnClick({R.id.tv_add,R.id.tv_rename,R.id.tv_delete})
    public void OnClick(View view){
        int viewId = view.getId();
        if (viewId==R.id.tv_add){
            ArrayList<GroupDetailEntity.GroupDetail.MemberBean> oldMembers = mAdapter.getAll();
            // The current members go to SelectUserActivity under "memberBeans", and the chosen set
            // comes back in onActivityResult.
            startActivityForResult(new Intent(this,SelectUserActivity.class).putExtra("memberBeans",oldMembers),100);
        }else if (viewId==R.id.tv_delete){
            checkType=3;
            dialogFragment.setTitle("删除群组");
            // The delete prompt hides the text field and names the group from title; rename
            // instead fills the field with the current title.
            dialogFragment.setMessage("是否确认删除“"+title+"”群组");
            dialogFragment.showEdit(false);
            CustomUtils.showDialogFragment(getSupportFragmentManager(), dialogFragment);
        }else if (viewId==R.id.tv_rename){
            checkType=2;
            dialogFragment.setTitle("重命名群组");
            dialogFragment.setEditMessage(title);
            dialogFragment.showEdit(true);
            CustomUtils.showDialogFragment(getSupportFragmentManager(), dialogFragment);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId=view.getId();
        if (viewId==R.id.tv_cancel){ //取消
            dialogImage.dismiss();
        }else if (viewId==R.id.tv_check_info){ //查看
            // The member at the saved position is opened by its id, and the sheet stays open.
            startAct(SubordinateInfoActivity.class,((GroupDetailEntity.GroupDetail.MemberBean) mAdapter.getAll().get(position)).getId());
        }else if (viewId==R.id.tv_remove){ //移除群组
            dialogImage.dismiss();
            // The member is removed from a copy of the local list first. The remaining ids are then sent
            // with the unchanged title as the group's new member list, and the detail is reloaded
            // on success.
            ArrayList<GroupDetailEntity.GroupDetail.MemberBean> members = new ArrayList<>(mAdapter.getAll());
            members.remove(position);

            // Removing the second of members with ids 4, 6 and 8 leaves "4,8" to send.
            String user_ids="";
            for (int i = 0; i < members.size(); i++) {
                if (i==members.size()-1){
                    user_ids=user_ids+members.get(i).getId();
                }else {
                    user_ids=user_ids+members.get(i).getId()+",";
                }
            }
            editGroup("2",title,user_ids);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a cancelled pick sends nothing.
        if (resultCode!=RESULT_OK){
            return ;
        }

        // The picked list becomes the group's whole membership: its ids are joined the same way,
        // so 2 and 5 give "2,5", and they are sent with the unchanged title as a type "2" update.
        ArrayList<MySubordinateListEntity.Subordinate> members = (ArrayList<MySubordinateListEntity.Subordinate>) data.getSerializableExtra("listData");
        String user_ids="";
        for (int i = 0; i < members.size(); i++) {
            if (i==members.size()-1){
                user_ids=user_ids+members.get(i).getId();
            }else {
                user_ids=user_ids+members.get(i).getId()+",";
            }
        }
        editGroup("2",title,user_ids);
    }
}
