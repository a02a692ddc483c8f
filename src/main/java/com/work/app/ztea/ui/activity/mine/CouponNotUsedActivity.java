/*
 * Lists the signed-in user's coupons so that one can be picked and handed back to the screen that
 * opened this activity. initData first builds the RecyclerView adapter and then requests the
 * coupons with the stored login token. The response handler parses the JSON and either fills the
 * adapter or swaps the list for an empty-state label. Every row is drawn with the same red styling
 * and background, and tapping a row ends the activity with that coupon as its result.
 */
package com.work.app.ztea.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.CouponListEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class CouponNotUsedActivity extends BaseActivity {
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Created in initAdapter and refilled by the request callback, so it must exist before
     * getMyCoupon runs.
     */
    private RecyclerAdapter<CouponListEntity.Coupon> mAdapter;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_coupon_not_used;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("优惠券");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: the network callback calls mAdapter.replaceAll, which would find no
        // adapter if the request went out first.
        initAdapter();
        getMyCoupon();
    }

    /**
     * 获取优惠券
     */
    private void getMyCoupon() {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        // With no user or an empty token, no request is sent and no progress dialog appears, so
        // the views keep whatever visibility the layout gives them.
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getToken())) {
            showProgressDialog();
            Api.getMyCoupon(userInfo.getToken(), 0, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideProgressDialog();
                    // Both callbacks hide the dialog first; on failure the throwable is passed
                    // with the context to Utils.gotoAction.
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    hideProgressDialog();
                    Log.d("params", "获取优惠券" + s);
                    CouponListEntity entity = AbGsonUtil.json2Bean(s, CouponListEntity.class);
                    // A null entity, a null data list or an empty one all fall to the empty-state
                    // branch; only a non-empty list replaces the adapter contents and shows the
                    // list.
                    if (null != entity
                            && null != entity.data
                            && entity.data.size() != 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                        mAdapter.replaceAll(entity.data);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void initAdapter() {
        mAdapter = new RecyclerAdapter<CouponListEntity.Coupon>(mContext, R.layout.item_coupon) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, CouponListEntity.Coupon item) {
                LinearLayout llBack = helper.getView(R.id.ll_back);
                TextView tvTitle = helper.getView(R.id.tv_title);
                TextView tvMoney = helper.getView(R.id.tv_money);
                TextView tvMoneySymbol = helper.getView(R.id.tv_money_symbol);
                // Builds the validity range: start "A" and end "B" give "A-B", only an end gives
                // "-B", only a start gives "A", and neither gives an empty string.
                StringBuilder timeBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(item.getStart_time())) {
                    timeBuilder.append(item.getStart_time());
                }
                if (!TextUtils.isEmpty(item.getEnd_time())) {
                    timeBuilder.append("-");
                    timeBuilder.append(item.getEnd_time());
                }

                // A missing title or amount is set as an empty string, so a recycled row never
                // keeps the previous coupon's text.
                helper.setText(R.id.tv_time, timeBuilder.toString())
                        .setText(R.id.tv_title, !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "")
                        .setText(R.id.tv_money, !TextUtils.isEmpty(item.getGold()) ? item.getGold() : "");
                // Colors and the background are set on every bind, so each row looks the same
                // whatever state its coupon is in.
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.red_main));
                tvMoney.setTextColor(mContext.getResources().getColor(R.color.color_red_cf));
                tvMoneySymbol.setTextColor(mContext.getResources().getColor(R.color.color_red_cf));
                llBack.setBackgroundResource(R.mipmap.weishiyong);

                helper.getItemView().setOnClickListener(v -> {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // putSerializable needs Coupon to be Serializable; the caller reads it back
                    // under the key "coupon" from the result intent.
                    bundle.putSerializable("coupon", item);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    // Finishing right after setResult delivers RESULT_OK with the coupon; backing
                    // out instead leaves the default cancelled result with no coupon.
                    finish();
                });
            }
        };
        // A vertical linear layout shows one coupon per row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }
}
