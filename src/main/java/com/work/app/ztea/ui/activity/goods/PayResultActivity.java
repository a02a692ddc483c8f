/*
 * Shows an order's payment state from the intent, then loads the order by "orders_id" to show its
 * number and amount. When the order was not opened as awaiting payment, a 评价 button on the right
 * opens CommentActivity with the loaded order.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;

/**
 * 支付结果 of the order "orders_id", with its number and amount.
 */
public class PayResultActivity extends BaseActivity {

    @ViewInject(R.id.tv_state)
    TextView tvState;
    @ViewInject(R.id.tv_number)
    TextView tvNumber;
    @ViewInject(R.id.tv_money)
    TextView tvMoney;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("支付结果");
        // "checkPay" is the Integer 7 for a message in state "4" (等待付款, as DeclareActivity numbers it) and
        // the state as a String otherwise; GoodsBalanceActivity sends none after a payment.
        Serializable checkPay = getIntent().getSerializableExtra("checkPay");
        tvState.setText(Integer.valueOf(7).equals(checkPay) ? "等待付款" : "支付成功");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The progress dialog closes on both answers, before anything else runs.
        showProgressDialog();
        Api.orderDetail(UserService.getUserInfo().getToken(), getIntent().getStringExtra("orders_id"), "0", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + responseString);
                final OrderDetailEntity entity = AbGsonUtil.json2Bean(responseString, OrderDetailEntity.class);
                // A failed or empty answer shows the server's message and leaves the number and
                // amount blank.
                if (entity.isOk() && entity.data != null) {
                    tvNumber.setText("订单编号：" + entity.data.getNumber());
                    tvMoney.setText("订单金额：¥" + entity.data.getTotal_money());
                    // a paid order can be rated
                    if (!Integer.valueOf(7).equals(getIntent().getSerializableExtra("checkPay"))) {
                        // The id the screen was opened with is written into the loaded detail
                        // before it goes to CommentActivity as "goodsOrder".
                        entity.data.setOrder_id(getIntent().getStringExtra("orders_id"));
                        setRightTitle("评价", v -> startActivity(new Intent(mContext, CommentActivity.class).putExtra("goodsOrder", entity.data)));
                    }
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }
}
