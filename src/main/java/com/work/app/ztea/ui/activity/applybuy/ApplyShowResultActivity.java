/*
 * Loads and shows the published result of one application, identified by the "id" intent extra.
 * getData shows a progress dialog and sends the stored user token and applyId through
 * Api.applyShowResult. On success it parses the response text into OrderDetail and copies its
 * fields into the text views; on failure it passes the error to Utils.gotoAction. The views are
 * filled only when the response reports ok and carries data.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.broker.OrderDetail;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/*
 * 申购结果公示
 */

public class ApplyShowResultActivity extends BaseActivity {
    @ViewInject(R.id.current_goodsName)
    TextView current_goodsName;
    @ViewInject(R.id.all_time)
    TextView all_time;
    @ViewInject(R.id.total_num)
    TextView total_num;
    @ViewInject(R.id.total_apply_user)
    TextView total_apply_user;
    @ViewInject(R.id.total_apply_num)
    TextView total_apply_num;
    @ViewInject(R.id.current_time)
    TextView current_time;
    @ViewInject(R.id.this_num)
    TextView this_num;
    @ViewInject(R.id.this_apply_num)
    TextView this_apply_num;
    @ViewInject(R.id.this_success_num)
    TextView this_success_num;
    @ViewInject(R.id.apply_notice_text)
    TextView apply_notice_text;
    private OrderDetail orderDetail;//申购详情
    public String goodsId = "";//产品id
    public String addressId = "";//地址id
    public String applyId = ""; //申购单id
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_apply_showresult;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("公示结果");
        setVisibleLeft(true);
        // Read here so that applyId is set before initData calls getData, which sends it with the
        // request.
        applyId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getData();
    }

    public void getData() {
        // The dialog is hidden in both the failure and the success callback, so it closes
        // whichever way the request ends.
        showProgressDialog();
        Api.applyShowResult(UserService.getUserInfo().getToken(), applyId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                // The raw response text is logged twice, once as plain text and once formatted as
                // JSON by Logger.
                Log.d("params", "ordersdetail = " + s);
                Logger.json(s);
                orderDetail = AbGsonUtil.json2Bean(s, OrderDetail.class);
                // A response that is not ok, or that is ok but has no data, leaves every field at
                // its layout default and shows the user no message.
                if (orderDetail.isOk()) {
                    if (null != orderDetail.data) {
                        apply_notice_text.setText(orderDetail.data.getTitle());
                        // The overall period field and the current period field below both show
                        // the same date value from the response.
                        all_time.setText(orderDetail.data.getDate());
                        total_num.setText(orderDetail.data.getTotal_num());
                        total_apply_user.setText(orderDetail.data.getTotal_apply_user());
                        total_apply_num.setText(orderDetail.data.getTotal_apply_num());
                        current_time.setText(orderDetail.data.getDate());
                        this_num.setText(orderDetail.data.getThis_num());
                        this_apply_num.setText(orderDetail.data.getThis_apply_num());
                        this_success_num.setText(orderDetail.data.getThis_success_num());
                        // The goods title is wrapped in full-width parentheses after the fixed
                        // heading text.
                        current_goodsName.setText("全国申购结果公示（" + orderDetail.data.getGoods_title() + "）");
                    }

                }
            }
        });

    }
}
