/*
 * Shows the member-privilege screen for the current user's level. initData attaches the image list
 * to its adapter and calls levelInfo, which sends the stored token; the reply fills the level
 * name, amount and remaining value, then picks the badge, button texts and title by level and
 * replaces the image list. The remaining value is kept in a field and sent as the "money" extra
 * when tv_set_vip opens MemberActivity. The tv_jy click fetches a link entry with argument "2" and
 * opens it in WebViewActivity. The screen registers for events and reloads level info when an
 * event with code 24 arrives.
 */
package com.work.app.ztea.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.RegisterServerEntity;
import com.work.app.ztea.entity.VipPrivilegeEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.BaseUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.SelfAdaptionRecycler;

import cz.msebera.android.httpclient.Header;

/*
 * 会员权益
 */
public class VipPrivilegeActivity extends BaseActivity {
    @ViewInject(R.id.cb_remember)
    CheckBox cb_remember;
    @ViewInject(R.id.view_list)
    SelfAdaptionRecycler view_list;
    @ViewInject(R.id.tv_vip)
    TextView tv_vip;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_recharge)
    TextView tv_recharge;
    @ViewInject(R.id.tv_set_vip)
    TextView tv_set_vip;
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    @ViewInject(R.id.iv_vip)
    ImageView iv_vip;
    @ViewInject(R.id.tv_tq)
    TextView tv_tq;
    @ViewInject(R.id.layout_zunjin)
    LinearLayout layout_zunjin;
    @ViewInject(R.id.layout_recharge)
    LinearLayout layout_recharge;
    @ViewInject(R.id.tv_title_1)
    TextView tv_title_1;
    @ViewInject(R.id.intoKefu)
    ImageView intoKefu;
    /**
     * Each string in the list is passed to Glide as the load source for the row's rounded image.
     * Glide is tied to the activity's mContext, while the adapter itself is built with the
     * application instance.
     */
    private RecyclerAdapter<String> mAdapter = new RecyclerAdapter<String>(APP.getInstance(), new int[]{R.layout.item_vip_img_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, String item) {
            Glide.with((Context) VipPrivilegeActivity.this.mContext).load(item).into((RoundedImageView) helper.getView(R.id.iv_img));
        }
    };
    /**
     * Holds the entry parsed by the last successful getRegisterServer call; its title and link
     * become the bundle passed to WebViewActivity.
     */
    private RegisterServerEntity.Server server;
    /**
     * Null until levelInfo succeeds, so a tv_set_vip click before then sends a null "money" extra.
     */
    private String less;
    private boolean canRecharge = false;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Falls back to false when the starting intent has no "CanRecharge" extra.
        canRecharge = getIntent().getBooleanExtra("CanRecharge", false);
        this.setVisibleLeft(true);
        // The title stays empty until a levelInfo reply sets a title for the level.
        this.setTopTitle("");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter is attached before levelInfo starts, so the list is ready when the reply
        // calls replaceAll.
        view_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        view_list.setAdapter(mAdapter);
        levelInfo();
    }

    @OnClick({R.id.tv_set_vip, R.id.tv_save, R.id.tv_jy, R.id.intoKefu})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.intoKefu:
                BaseUtils.intoTencent(this);
                break;
            case R.id.tv_jy:
                getRegisterServer("2");
                break;
            case R.id.tv_save:
                // tv_save opens MemberActivity with no extras, unlike tv_set_vip.
                startActivity(new Intent(this, MemberActivity.class));
                break;
            case R.id.tv_set_vip:
                // The agreement checkbox is only enforced while layout_zunjin is shown. Otherwise
                // the same navigation runs without the check.
                if (layout_zunjin.getVisibility() == View.VISIBLE) {
                    if (!cb_remember.isChecked()) {
                        showToast("请先同意尊金交易规则");
                        return;
                    } else {
                        startActivity(new Intent(this, MemberActivity.class).putExtra("isVip", true).putExtra("money", less));
                    }
                } else {
                    startActivity(new Intent(this, MemberActivity.class).putExtra("isVip", true).putExtra("money", less));
                }
                break;

        }
    }

    private void getRegisterServer(String msg) {

        // On success, a not-ok reply shows the server message, and an ok reply with no data does
        // nothing.
        Api.getRegisterSite(msg, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.i("params", "用户协议" + response);
                hideProgressDialog();
                RegisterServerEntity entity = AbGsonUtil.json2Bean(response, RegisterServerEntity.class);
                if (entity.isOk()) {
                    server = entity.data;
                    // A missing data object returns without a toast or navigation.
                    if (server == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_KEY_TITLE", server.getTitle());
                    bundle.putString("BUNDLE_KEY_URL", server.getLink());
                    readyGo(WebViewActivity.class, bundle);
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }

    private void levelInfo() {
        Api.levelInfo(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                hideProgressDialog();
                Log.d("params", "levelInfo = " + response);
                VipPrivilegeEntity entity = AbGsonUtil.json2Bean(response, VipPrivilegeEntity.class);
                // Both the ok flag and a data object are required. Any other reply shows the
                // server's message instead.
                if (entity.isOk() && entity.data != null) {
                    tv_vip.setText(entity.data.getUp_name());
                    tv_price.setText(entity.data.getAmount());
                    tv_recharge.setText(entity.data.getLess());
                    less = entity.data.getLess();
                    // Each reply first resets these three views to the same default visibilities,
                    // so a reload after an event starts clean. The level cases below then adjust
                    // from there.
                    tv_tq.setVisibility(View.VISIBLE);
                    layout_recharge.setVisibility(View.VISIBLE);
                    layout_zunjin.setVisibility(View.GONE);
                    // The level arrives as a string. Any value other than "1", "2" or "3" keeps
                    // the reset visibilities and the previous texts and title, but the images are
                    // still replaced.
                    switch (entity.data.getLevel()) {
                        case "1":
                            iv_vip.setImageResource(R.drawable.ic_zxhy);
                            tv_tq.setText("，成为尊金会员");
                            tv_set_vip.setText("预存消费 >");
                            tv_save.setText("预存消费 >");
                            setTopTitle("尊享会员权益");
                            break;
                        case "2":
                            iv_vip.setImageResource(R.drawable.ic_zjhy);
                            tv_set_vip.setText("继续消费 >");
                            tv_set_vip.setText("预存消费 >");
                            // INVISIBLE hides the recharge row but keeps its space in the layout,
                            // unlike the GONE used for layout_zunjin.
                            layout_recharge.setVisibility(View.INVISIBLE);
                            tv_save.setText("预存消费");
                            setTopTitle("尊金会员权益");
                            break;
                        case "3":
                            iv_vip.setImageResource(R.drawable.ic_zzhy);
                            // For level "3", is_gold "1" hides the recharge row. Any other value
                            // keeps the row and sets the tv_tq text.
                            if (TextUtils.equals(entity.data.getIs_gold(), "1")) {
                                layout_recharge.setVisibility(View.INVISIBLE);
                            } else {
                                tv_tq.setText("，立享特权");
                            }
                            tv_set_vip.setText("预存消费");
                            tv_save.setText("预存消费");
                            setTopTitle("尊钻会员权益");
                            break;
                    }
                    // Replaces the whole image list with this reply's images, so a reload does not
                    // append.
                    mAdapter.replaceAll(entity.data.getImages());
                } else {
                    showToast(entity.msg);
                }

            }
        });
    }

    @Override
    protected void onEventComing(EventCenter event) {
        // The base class handles every event first; only code 24 triggers a reload here.
        super.onEventComing(event);
        if (event.getEventCode() == 24) {
            levelInfo();
        }
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true registers the screen for events, which is what lets onEventComing receive
        // them.
        return true;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_vip_privilege;
    }
}
