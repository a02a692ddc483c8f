/*
 * Shows a single sale record in a fixed set of labels, found by the "id" string extra of the
 * intent that started this screen. initData reads that id and calls getSaleDetail, which sends it
 * with the user's token to Api.saleDetail. On an OK response with data, each label gets its field,
 * or an empty string when the field is empty; otherwise the server's message is shown as a toast.
 * The eight TextView fields are bound by @ViewInject to views in activity_sale_detail2.
 */
package com.work.app.ztea.ui.activity.mine.mingxi;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.SaleDetailEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

//销售明细
public class SaleDetailActivity extends BaseActivity {


    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("销售明细");
    }

    @ViewInject(R.id.tv_order_time)
    TextView tv_order_time;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_level)
    TextView tv_level;
    @ViewInject(R.id.tv_goods_name)
    TextView tv_goods_name;
    @ViewInject(R.id.tv_goods_num)
    TextView tv_goods_num;
    @ViewInject(R.id.tv_goods_price)
    TextView tv_goods_price;
    @ViewInject(R.id.tv_superior)
    TextView tv_superior;
    @ViewInject(R.id.tv_sale_price)
    TextView tv_sale_price;


    @Override
    protected void initData(Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // request unchanged.
        getSaleDetail(getIntent().getStringExtra("id"));


    }

    /**
     * Makes one unpaged request. All labels are filled together inside onSuccess, and the progress
     * dialog is hidden first in both callbacks.
     */
    private void getSaleDetail(String id) {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.saleDetail(token, id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                // Network and server failures go to Utils.gotoAction with the activity context.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "saleDetail = " + s);
                SaleDetailEntity entity = AbGsonUtil.json2Bean(s, SaleDetailEntity.class);
                if (entity.isOk() && entity.data != null) {
                    tv_name.setText(TextUtils.isEmpty(entity.data.getName()) ? "" : entity.data.getName());
                    tv_level.setText(TextUtils.isEmpty(entity.data.getLevel_name()) ? "" : entity.data.getLevel_name());
                    tv_goods_name.setText(TextUtils.isEmpty(entity.data.getTitle()) ? "" : entity.data.getTitle());
                    tv_goods_num.setText(TextUtils.isEmpty(entity.data.getQuantity()) ? "" : entity.data.getQuantity());
                    // The unit suffix is added only for a non-empty price, so "35" shows as "35 元"
                    // and an empty price shows blank instead of a lone " 元".
                    tv_goods_price.setText(TextUtils.isEmpty(entity.data.getPrice()) ? "" : entity.data.getPrice() + " 元");
                    // The isEmpty check runs before Long.parseLong, so an empty crdate leaves the
                    // label blank; otherwise the seconds are multiplied by 1000, e.g. "1500000000"
                    // gives 1500000000000 ms, and formatted by
                    // DateUtils.formatTimeToStringYearMonthDayTwo.
                    tv_order_time.setText(TextUtils.isEmpty(entity.data.getCrdate()) ? "" : DateUtils.formatTimeToStringYearMonthDayTwo(new Date(Long.parseLong(entity.data.getCrdate()) * 1000)));
                    tv_superior.setText(TextUtils.isEmpty(entity.data.getFrom_user()) ? "" : entity.data.getFrom_user());
                    // Same rule as the price with the condition written the other way round: a
                    // non-empty gold of "12" becomes "12 元", an empty one stays blank.
                    tv_sale_price.setText(!TextUtils.isEmpty(entity.data.getGold()) ? entity.data.getGold() + " 元" : "");
                } else {
                    // Responses that are not OK or carry no data show the server's msg text
                    // instead of filling the labels.
                    showToast(entity.msg);
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_sale_detail2;
    }
}
