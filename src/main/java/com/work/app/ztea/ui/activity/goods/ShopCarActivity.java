/*
 * Loads the user's cart rows once, when the screen opens, and shows them as plain text lines in
 * tvCart. The request sends the saved user's token. A failed request goes to Utils.gotoAction, and
 * a reply that is not ok or has no rows leaves tvCart as the layout set it.
 */
package com.work.app.ztea.ui.activity.goods;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.MyOrderListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 购物车: the user's cart rows (the ones the home badge counts), one line each: goods, price and quantity.
 */
public class ShopCarActivity extends BaseActivity {

    @ViewInject(R.id.tv_cart)
    TextView tvCart;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("购物车");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Api.getCarList(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("params", "getCarList = " + responseString);
                MyOrderListEntity entity = AbGsonUtil.json2Bean(responseString, MyOrderListEntity.class);
                // Rows are shown only when the reply is ok and holds at least one row; otherwise
                // the text is left unchanged.
                if (entity.isOk() && entity.data != null && !entity.data.isEmpty()) {
                    StringBuilder rows = new StringBuilder();
                    for (MyOrderListEntity.MyOrder row : entity.data) {
                        // Each row becomes "title  ¥price xnum". For example, rows A at 10 with 2
                        // and B at 5 with 1 build "A  ¥10 x2\nB  ¥5 x1\n".
                        rows.append(row.getTitle()).append("  ¥").append(row.getPrice()).append(" x").append(row.getGoods_num()).append("\n");
                    }
                    // trim drops the newline after the last row.
                    tvCart.setText(rows.toString().trim());
                }
            }
        });
    }
}
