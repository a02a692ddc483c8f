/*
 * Top-up or prepaid spending for members: the typed amount is paid through the Alipay PayTask. A
 * success posts event 24 and closes the screen. The "isVip" extra only picks the title, and
 * "money" can prefill the amount.
 */
package com.work.app.ztea.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 会员预存/充值：金额经支付 SDK 支付，成功后通知会员权益页刷新（24）
 */
public class MemberActivity extends BaseActivity {

    @ViewInject(R.id.et_money)
    EditText et_money;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        boolean isVip = getIntent().getBooleanExtra("isVip", false);
        setTopTitle(isVip ? "预存消费" : "充值");
        String money = getIntent().getStringExtra("money");
        // An empty or missing amount extra leaves the field as the layout set it.
        if (!TextUtils.isEmpty(money)) {
            et_money.setText(money);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.tv_pay})
    public void OnClick(View view) {
        final String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            showToast("请输入金额");
            return;
        }
        // payV2 blocks until the payment ends, so it runs on its own thread rather than the main
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(MemberActivity.this).payV2("total_amount=" + money, true);
                // The toasts, the post and finish go back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a resultStatus of "9000" counts as paid. Any other status,
                        // including a missing one, shows the unfinished-payment toast and keeps
                        // the screen open.
                        if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                            showToast("支付成功");
                            EventBus.getDefault().post(new EventCenter(24));
                            finish();
                        } else {
                            showToast("支付未完成");
                        }
                    }
                });
            }
        }).start();
    }
}
