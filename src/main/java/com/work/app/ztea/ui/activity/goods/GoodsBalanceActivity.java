/*
 * Shows an order handed over as an intent extra and pays for it. initView fills in the address,
 * goods and amount and keeps the order. initData builds the pay-way radio buttons: balance at
 * once, the others once the server allows them. The pay button sends the checked way either to a
 * password dialog and the server's balance charge, or to PayTask on a worker thread. Both routes
 * end in paid, which posts event 24, opens the result screen and finishes with RESULT_OK; with no
 * order loaded, nothing can be paid.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.dialog.DialogPostYuEPW;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.entity.PayWayEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;

/**
 * 结算: the order passed as "goodsOrder", where it goes (pick-up shop or receiver), the amount and the pay ways.
 * Paid, it answers RESULT_OK (GrabbingOrderActivity waits for it) and opens PayResultActivity; unpaid, it stays.
 */
public class GoodsBalanceActivity extends BaseActivity {

    // the pay ways, also the ids of their radio buttons
    private static final int WAY_YUE = 1;
    /**
     * The same value goes out as pay_way in pay's order string.
     */
    private static final int WAY_WX = 2;
    private static final int WAY_ALIPAY = 3;

    @ViewInject(R.id.tv_address)
    TextView tvAddress;
    @ViewInject(R.id.tv_goods)
    TextView tvGoods;
    @ViewInject(R.id.tv_money)
    TextView tvMoney;
    @ViewInject(R.id.rg_pay_way)
    RadioGroup rgPayWay;

    /**
     * Stays null until initView finds an OrderDetail in "goodsOrder", and every pay path needs it.
     */
    private OrderDetailEntity.OrderDetail order;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_goods_balance;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("结算");
        Serializable goodsOrder = getIntent().getSerializableExtra("goodsOrder");
        // A missing or different extra leaves the views as laid out and order null.
        if (!(goodsOrder instanceof OrderDetailEntity.OrderDetail)) {
            return;
        }
        order = (OrderDetailEntity.OrderDetail) goodsOrder;
        // zitiType 1 takes the shop from the caller's extras. Otherwise the order's own shop is
        // shown, and with no shop the receiver's name and mobile show.
        if (getIntent().getIntExtra("zitiType", 0) == 1) {
            tvAddress.setText("自提门店：" + getIntent().getStringExtra("shopName") + "\n" + getIntent().getStringExtra("addressStr"));
        } else if (order.getShopInfo() != null) {
            tvAddress.setText("自提门店：" + order.getShopInfo().getName() + "\n" + order.getShopInfo().getAddress());
        } else {
            tvAddress.setText("收货人：" + order.getName() + "  " + order.getMobile());
        }
        StringBuilder goods = new StringBuilder();
        if (order.getGoods_list() != null) {
            for (OrderDetailEntity.OrderDetail.GoodsListBean bean : order.getGoods_list()) {
                // Each goods item gets one line; for example, title "Tea", price 10 and count 2
                // give "Tea  ¥10 x2", and trim drops the last line break.
                goods.append(bean.getTitle()).append("  ¥").append(bean.getPrice()).append(" x").append(bean.getGoods_num()).append("\n");
            }
        }
        tvGoods.setText(goods.toString().trim());
        tvMoney.setText("¥" + order.getTotal_money());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Balance is added before the request, so it is offered even when the pay-way call fails.
        addPayWay("余额支付", WAY_YUE);
        Api.payWay(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("params", "payWay = " + responseString);
                PayWayEntity entity = AbGsonUtil.json2Bean(responseString, PayWayEntity.class);
                if (entity.isOk() && entity.data != null) {
                    // Only a flag of exactly 1 adds a button, and the buttons append after balance
                    // with WeChat before Alipay.
                    if (entity.data.getEnable_wx() == 1) {
                        addPayWay("微信支付", WAY_WX);
                    }
                    if (entity.data.getEnable_alipay() == 1) {
                        addPayWay("支付宝支付", WAY_ALIPAY);
                    }
                }
            }
        });
    }

    private void addPayWay(String name, int way) {
        RadioButton button = new RadioButton(this);
        button.setId(way);
        button.setText(name);
        rgPayWay.addView(button);
    }

    @OnClick({R.id.tv_pay})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:
                // Tapping before an order is loaded does nothing.
                if (order == null) {
                    return;
                }
                final int way = rgPayWay.getCheckedRadioButtonId();
                // -1 is the group's value when nothing is checked, including before the other pay
                // ways have loaded.
                if (way == -1) {
                    showToast("请选择支付方式");
                } else if (way == WAY_YUE) {
                    final DialogPostYuEPW dialog = new DialogPostYuEPW(this);
                    dialog.setOnClickBottomListener(new DialogPostYuEPW.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick(String pw) {
                            // An empty password keeps the dialog open with a toast; only a filled
                            // one closes it and charges the balance.
                            if (TextUtils.isEmpty(pw)) {
                                showToast("请输入支付密码");
                                return;
                            }
                            dialog.dismiss();
                            payByBalance(pw);
                        }
                    });
                    dialog.show();
                } else {
                    pay(way);
                }
                break;
        }
    }

    /** The balance is the user's account on the server, which checks the balance password and charges it. */
    private void payByBalance(String pw) {
        showProgressDialog();
        Api.yuEPay(UserService.getUserInfo().getToken(), order.getOrder_id(), pw, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "yuEPay = " + responseString);
                BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                // Only an ok answer counts as paid; otherwise the server's message shows and the
                // order stays open.
                if (entity.isOk()) {
                    paid();
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }

    /**
     * WeChat and Alipay are charged through the billing SDK (PayTask), with the order and what the callers passed.
     * payV2 blocks until the pay flow ends, so it runs on its own thread.
     */
    private void pay(int way) {
        // Missing extras are read as null and appear as the text "null"; for example,
        // "&apply_id=null" is sent when no apply_id was passed.
        final String orderInfo = "order_id=" + order.getOrder_id() + "&order_type=" + order.getOrder_type()
                + "&number=" + order.getNumber() + "&total_money=" + order.getTotal_money() + "&pay_way=" + way
                + "&apply_id=" + getIntent().getStringExtra("apply_id")
                + "&address_id=" + getIntent().getStringExtra("ApplyAddressId")
                + "&sale_id=" + getIntent().getStringExtra("saleId")
                + "&package_id=" + getIntent().getStringExtra("package_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(GoodsBalanceActivity.this).payV2(orderInfo, true);
                // The result is handled on the UI thread, since paid shows a toast, starts a
                // screen and finishes this one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "9000" is paid; anything else leaves the order unpaid.
                        if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                            paid();
                        } else {
                            showToast("支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    private void paid() {
        showToast("支付成功");
        // Event 24 is the same code that LoginActivity posts after a login of any type but 2.
        EventBus.getDefault().post(new EventCenter(24));
        startActivity(new Intent(mContext, PayResultActivity.class).putExtra("orders_id", order.getOrder_id()));
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
