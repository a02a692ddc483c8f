/*
 * Confirmation screen shown after an order is launched, reading typeFrom, shop_id and orders_id
 * from the intent. Only the share button is visible; tapping it calls getShareCode, which fetches
 * share data for orders_id and hands it to WxUtils to open sharing. A typeFrom of 10 swaps the
 * button background and the description text, and any other value keeps the layout's defaults.
 */
package com.work.app.ztea.ui.activity.broker;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.broker.ShareCode;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 发起成功
 */
public class LaunchResultActivity extends BaseActivity {
    @ViewInject(R.id.tv_dec)
    TextView tv_dec;
    @ViewInject(R.id.btn)
    Button btn;
    @ViewInject(R.id.btn_guakaodianpu)
    Button btn_guakaodianpu;
    private String shop_id = "";//关联商铺id
    /**
     * Sent as the order id to shareOrderByBroker each time the share button is tapped.
     */
    private String orders_id = "";//分享订单id

    public int typeFrom = 0;//10-发起订单转发给买家/0原状态

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_launch_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("发起成功");
        setVisibleLeft(true);

        // typeFrom defaults to 0 when absent, so the layout defaults apply; the two string reads
        // need the intent to carry extras.
        typeFrom = getIntent().getIntExtra("typeFrom", 0);
        shop_id = getIntent().getExtras().getString("shop_id");
        orders_id = getIntent().getExtras().getString("orders_id");

        // btn, whose click only finishes the screen, is hidden, leaving the share button as the
        // only action.
        btn.setVisibility(View.GONE);
        btn_guakaodianpu.setVisibility(View.VISIBLE);

        if (typeFrom == 10) {//发起订单转发给买家
            btn_guakaodianpu.setBackground(getResources().getDrawable(R.drawable.qiangdanzhuanfa));
            tv_dec.setText("恭喜您，发起订单成功，请转发买家支付");
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_guakaodianpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new request is made on every tap; nothing from an earlier response is cached.
                getShareCode();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }


    /**
     * 获取订单分享信息并分享
     */
    private void getShareCode() {
        showProgressDialog();
        Api.shareOrderByBroker(UserService.getUserInfo().getToken(), orders_id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "share_code = " + responseString);
                Logger.json(responseString);
                final ShareCode response = AbGsonUtil.json2Bean(responseString, ShareCode.class);
                // Sharing happens only when the response is ok and has data, otherwise nothing is
                // shown. An empty content is replaced by the fixed "Tea尊享" text so the share
                // always carries a description.
                if (response.isOk() && response.data != null) {
                    WxUtils.getInstance(LaunchResultActivity.this, 3).showShare(LaunchResultActivity.this, response.data.getImage(),
                            response.data.getShare(), response.data.getTitle(), TextUtils.isEmpty(response.data.getContent()) ? "Tea尊享" : response.data.getContent(), response.data.getPath());
                }
            }
        });
    }
}
