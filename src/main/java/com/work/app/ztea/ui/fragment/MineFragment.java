/*
 * The "Mine" tab: a header with the user's name and level above a vertical list of entry rows,
 * each of which opens a feature screen. initView builds the rows once and keeps the login and
 * merchant-account rows, so loadUser can show one or the other. loadUser runs on every resume and
 * on the account-related bus events. It reads the stored login and, when a token exists, fetches
 * the mine info, whose data is kept in mine for the wallet and broker rows to read later. While
 * mine is null, those rows pass null, or true for the missing-data flags.
 */
package com.work.app.ztea.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.ui.activity.ActionActivity;
import com.work.app.ztea.ui.activity.chat.ChatActivity;
import com.work.app.ztea.ui.activity.msg.MessageActivity;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.MineHomeEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.ShopRegisterActivity;
import com.work.app.ztea.ui.activity.mine.SettingActivity;
import com.work.app.ztea.ui.activity.mine.ApplyShopActivity;
import com.work.app.ztea.ui.activity.mine.ApplyZunJinActivity;
import com.work.app.ztea.ui.activity.mine.CashActivity;
import com.work.app.ztea.ui.activity.mine.CouponActivity;
import com.work.app.ztea.ui.activity.mine.jifen.MyCoreActivity;
import com.work.app.ztea.ui.activity.usercenter.AccountDetailActivity;
import com.work.app.ztea.ui.activity.usercenter.AuthorizeSearchActivity;
import com.work.app.ztea.ui.activity.usercenter.MyFavoriteActivity;
import com.work.app.ztea.ui.activity.usercenter.MyOrderActivity;
import com.work.app.ztea.ui.activity.usercenter.MyPartnerActivity;
import com.work.app.ztea.ui.activity.usercenter.MyPartnerGroupActivity;
import com.work.app.ztea.ui.activity.usercenter.MyRatingActivity;
import com.work.app.ztea.ui.activity.usercenter.OrderStatisActivity;
import com.work.app.ztea.ui.activity.usercenter.ProductIllustratedActivity;
import com.work.app.ztea.ui.activity.usercenter.ProxyOrderActivity;
import com.work.app.ztea.ui.activity.usercenter.SecuritySearchActivity;
import com.work.app.ztea.ui.activity.shop.MineShopActivity;
import com.work.app.ztea.ui.activity.shop.PreferredActivity;
import com.work.app.ztea.ui.activity.shop.ShopActivity;
import com.work.app.ztea.ui.activity.shop.SuperiorShopActivity;
import com.work.app.ztea.ui.activity.mine.withtea.TeaCompanionActivity;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaActivity;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaNewActivity;
import com.work.app.ztea.ui.fragment.chaban.CompanionOneFragment;
import com.work.app.ztea.ui.activity.broker.BrokerActivity;
import com.work.app.ztea.ui.activity.broker.StoreOrderActivity;
import com.work.app.ztea.ui.activity.applybuy.ApplyBuyActivity;
import com.work.app.ztea.ui.activity.applybuy.PickUpManagerActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 我的：当前用户和各功能入口
 */
public class MineFragment extends BaseFragment {

    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_level)
    TextView tv_level;

    @ViewInject(R.id.ll_entries)
    LinearLayout ll_entries;

    /**
     * Kept so loadUser can swap it with accountEntry; it is visible only while there is no token.
     */
    private View loginEntry;
    /**
     * The merchant-account row, visible only while a token is present.
     */
    private View accountEntry;
    /** The last mine-info reply: what the entries hand on (real name, bank card, broker rules). */
    private MineHomeEntity.Mine mine;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected boolean isBindEventBus() {
        // Subscribes to the event bus so that onEventComing receives the codes that trigger a
        // reload.
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Rows are appended in call order, so the order of these calls is the order on screen; the
        // two kept rows are later hidden or shown, never removed.
        loginEntry = addEntry("登录", v -> readyGo(CodeLoginNewActivity.class, null));
        addEntry("设置", v -> readyGo(SettingActivity.class, null));
        accountEntry = addEntry("商户账户", v -> readyGo(ShopRegisterActivity.class, null));
        // Before the first successful info reply, mine is null and the wallet opens with a null
        // money extra.
        addEntry("我的钱包", v -> startActivity(new Intent(mContext, CashActivity.class).putExtra("money", mine == null ? null : mine.getMoney())));
        addEntry("优惠券", v -> startActivity(new Intent(mContext, CouponActivity.class).putExtra("typeIn", 1)));
        addEntry("我的积分", v -> readyGo(MyCoreActivity.class, null));
        addEntry("账户明细", v -> readyGo(AccountDetailActivity.class, null));
        addEntry("申请开店", v -> readyGo(ApplyShopActivity.class, null));
        addEntry("申请尊金管理员", v -> readyGo(ApplyZunJinActivity.class, null));
        addEntry("产品图鉴大全", v -> readyGo(ProductIllustratedActivity.class, null));
        addEntry("防伪查询", v -> readyGo(SecuritySearchActivity.class, null));
        addEntry("授权证书", v -> readyGo(AuthorizeSearchActivity.class, null));
        addEntry("我的评论", v -> readyGo(MyRatingActivity.class, null));
        addEntry("我的收藏", v -> readyGo(MyFavoriteActivity.class, null));
        addEntry("店铺", v -> readyGo(ShopActivity.class, null));
        addEntry("我的店铺", v -> readyGo(MineShopActivity.class, null));
        addEntry("尊享店铺", v -> readyGo(SuperiorShopActivity.class, null));
        addEntry("优选定制", v -> readyGo(PreferredActivity.class, null));
        addEntry("我的茶伴", v -> readyGo(TeaCompanionActivity.class, null));
        // The sales summary page has no screen of its own: it opens over this one, and back closes it.
        addEntry("我的业绩", v -> getActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CompanionOneFragment()).addToBackStack(null).commit());
        addEntry("我的存货", v -> readyGo(MyKeepTeaActivity.class, null));
        addEntry("存茶", v -> readyGo(MyKeepTeaNewActivity.class, null));
        // "name" is true when there is no id card number and "bank" is true when there is no card
        // number; both are also true while mine is null, and agentRule is then null.
        addEntry("经纪人", v -> startActivity(new Intent(mContext, BrokerActivity.class).putExtra("name", mine == null || TextUtils.isEmpty(mine.getIdcard())).putExtra("bank", mine == null || TextUtils.isEmpty(mine.getCardno()))
                .putExtra("agentRule", mine == null ? null : mine.getAgent_rule())));
        addEntry("经纪人订单", v -> startActivity(new Intent(mContext, StoreOrderActivity.class).putExtra("isStore", true)));
        addEntry("预约申购", v -> readyGo(ApplyBuyActivity.class, null));
        addEntry("提货管理", v -> readyGo(PickUpManagerActivity.class, null));
        addEntry("我的征订", v -> readyGo(MyOrderActivity.class, null));
        addEntry("新品订单", v -> readyGo(ProxyOrderActivity.class, null));
        addEntry("销售服务商", v -> readyGo(MyPartnerActivity.class, null));
        addEntry("选择客户", v -> readyGo(MyPartnerGroupActivity.class, null));
        addEntry("订单统计", v -> readyGo(OrderStatisActivity.class, null));
        addEntry("我的消息", v -> readyGo(MessageActivity.class, null));
        addEntry("在线客服", v -> readyGo(ChatActivity.class, null));
        addEntry("火爆活动", v -> readyGo(ActionActivity.class, null));
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
    }

    /** Back from another screen (a withdrawal, a binding, 我的钱包) the account may have changed. */
    @Override
    public void onResume() {
        super.onResume();
        // loadUser touches loginEntry and accountEntry, so initView must have run before the first
        // resume.
        loadUser();
    }

    /** One row of the entry list. */
    private View addEntry(String title, View.OnClickListener listener) {
        // Inflating with ll_entries as the parent but without attaching gives the row the list's
        // layout params; addView then appends it below the rows already added.
        TextView entry = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_mine_entry, ll_entries, false);
        entry.setText(title);
        entry.setOnClickListener(listener);
        ll_entries.addView(entry);
        // Returned so a caller can keep the row and change its visibility later.
        return entry;
    }

    private void loadUser() {
        LoginEntity.Login user = UserService.getUserInfo();
        // Both rows key on the same empty-token test, so exactly one of them is visible at a time.
        loginEntry.setVisibility(TextUtils.isEmpty(user.getToken()) ? View.VISIBLE : View.GONE);
        accountEntry.setVisibility(TextUtils.isEmpty(user.getToken()) ? View.GONE : View.VISIBLE);
        // Logged out: the header is reset and no request is made.
        if (TextUtils.isEmpty(user.getToken())) {
            tv_name.setText("未登录");
            tv_level.setText("");
            return;
        }
        // The name comes from the stored login and shows at once; level and points wait for the
        // reply.
        tv_name.setText(user.getUsername());
        Api.getMineInfo(user.getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MineHomeEntity entity = AbGsonUtil.json2Bean(responseString, MineHomeEntity.class);
                // Only a parsed, ok reply with data updates mine, the customer phone and the level
                // line; the tv_level check skips the update when the view is no longer bound.
                if (entity != null && entity.isOk() && entity.data != null && tv_level != null) {
                    mine = entity.data;
                    APP.setCustomerTel(entity.data.getCustomer_tel());
                    // For example, level 3 with 120 points shows "等级 3    积分 120".
                    tv_level.setText("等级 " + entity.data.getLevel() + "    积分 " + entity.data.getIntegral());
                }
            }
        });
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // The base class sees every event first; the codes below only add a reload on top of that.
        super.onEventComing(eventCenter);
        // 1: bank card unbound; 2: session over; 13: logged out; 24: login or account changed
        if (eventCenter.getEventCode() == 1 || eventCenter.getEventCode() == 2 || eventCenter.getEventCode() == 13
                || eventCenter.getEventCode() == 24) {
            loadUser();
        }
    }
}
