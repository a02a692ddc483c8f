/*
 * Lists the signed-in user's coupons of one status and lets the user pick an unused coupon, which
 * is handed back to the hosting CouponActivity as its result. newInstance fixes the status,
 * initView restores it from the arguments and builds the adapter, and then initData sends the
 * request. That order matters because the network callback fills mAdapter. The same status field
 * chooses what is requested, how every row is colored and whether a tap may select a coupon.
 */
package com.work.app.ztea.ui.fragment.mine;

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
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.CouponListEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.mine.CouponActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * @describe: 描述：优惠卷
 */
public class CouponFragment extends BaseFragment {
    /**
     * Injected from the layout named in getContentViewLayoutId. The request callback shows either
     * this list or tvEmpty, never both.
     */
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Set through newInstance and kept in arguments, so an instance the system recreates
     * keeps the same value.
     */
    private int type = 0;// 0未使用 1已使用，2已过期
    private RecyclerAdapter<CouponListEntity.Coupon> mAdapter;

    /**
     * The value is written to the field and to the arguments. initView reads the arguments copy
     * back and overwrites the field with it.
     */
    public static CouponFragment newInstance(int type) {
        CouponFragment couponFragment = new CouponFragment();
        couponFragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        couponFragment.setArguments(args);
        return couponFragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The current field value is the fallback when the key is absent, so a fragment built
            // without newInstance keeps status 0.
            type = getArguments().getInt("type", type);
        }
        // The adapter must exist before initData starts the request, because onSuccess calls
        // mAdapter.replaceAll.
        initAdapter();
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        getMyCoupon(type);
    }

    /**
     * 获取优惠卷
     *
     * @param type
     */
    private void getMyCoupon(int type) {
        LoginEntity.Login model = UserService.getUserInfo();
        // With no stored user or an empty token, no request is sent. The list and the empty view
        // then keep the visibility they have in the layout.
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            return;
        }
        Api.getMyCoupon(model.getToken(), type, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "获取优惠券" + responseString);
                // This local model hides the user model of the enclosing method. A null parse
                // result, a null list and an empty list all count as having no coupons.
                CouponListEntity model = AbGsonUtil.json2Bean(responseString, CouponListEntity.class);
                if (model == null || model.data == null || model.data.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    // The raw List cast lets the entity's data list be passed to the adapter's
                    // typed replaceAll.
                    mAdapter.replaceAll((List) model.data);
                }
            }
        });
    }


    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Every row uses the single item_coupon layout. The row's look comes from the fragment's
        // type and not from the coupon itself.
        mAdapter = new RecyclerAdapter<CouponListEntity.Coupon>(mContext, new int[]{R.layout.item_coupon}) {

            @Override
            protected void convert(RecyclerAdapterHelper helper, CouponListEntity.Coupon data) {
                final CouponListEntity.Coupon coupon = data;
                LinearLayout llBack = (LinearLayout) helper.getView(R.id.ll_back);
                TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
                TextView tvMoney = (TextView) helper.getView(R.id.tv_money);
                TextView tvMoneySymbol = (TextView) helper.getView(R.id.tv_money_symbol);
                // Builds the validity text from whichever ends are present. A start of "A" and an
                // end of "B" give "A-B", an end alone gives "-B", a start alone gives "A", and
                // neither gives an empty string.
                StringBuilder timeSb = new StringBuilder();
                if (!TextUtils.isEmpty(data.getStart_time())) {
                    timeSb.append(data.getStart_time());
                }
                if (!TextUtils.isEmpty(data.getEnd_time())) {
                    timeSb.append("-");
                    timeSb.append(data.getEnd_time());
                }
                helper.setText(R.id.tv_time, timeSb.toString());
                helper.setText(R.id.tv_title, TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle());
                helper.setText(R.id.tv_money, TextUtils.isEmpty(data.getGold()) ? "" : data.getGold());
                // Colors and background are set on every bind because rows are recycled. A type
                // outside 0 to 2 matches no case, so the row keeps whatever styling it already
                // had.
                switch (type) {
                    case 0:
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.red_main));
                        tvMoney.setTextColor(mContext.getResources().getColor(R.color.color_red_cf));
                        tvMoneySymbol.setTextColor(mContext.getResources().getColor(R.color.color_red_cf));
                        llBack.setBackgroundResource(R.mipmap.weishiyong);
                        break;
                    case 1:
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                        tvMoney.setTextColor(mContext.getResources().getColor(R.color.color_red_cf));
                        tvMoneySymbol.setTextColor(mContext.getResources().getColor(R.color.color_red_cf));
                        llBack.setBackgroundResource(R.mipmap.yishiyong);
                        break;
                    case 2:
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_af));
                        tvMoney.setTextColor(mContext.getResources().getColor(R.color.gray_line));
                        tvMoneySymbol.setTextColor(mContext.getResources().getColor(R.color.gray_line));
                        llBack.setBackgroundResource(R.mipmap.yiguoqi);
                        break;
                }
                // A tap does nothing when the host's typeIn is 1. Otherwise only the unused tab
                // (type 0) may pick a coupon, and the other tabs show a toast instead.
                helper.getItemView().setOnClickListener(v -> {
                    /* 表示使用点击事件 */
                    if (((CouponActivity) mContext).typeIn == 1) {
                        return;
                    }
                    /* 表示点击已失效优惠卷 */
                    if (type != 0) {
                        showToast("请选择未使用优惠券");
                        return;
                    }
                    // The coupon travels under the key "coupon" through putSerializable, so
                    // CouponListEntity.Coupon must stay Serializable. The host then closes with
                    // RESULT_OK.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coupon", coupon);
                    intent.putExtras(bundle);
                    ((CouponActivity) mContext).setResult(Activity.RESULT_OK, intent);
                    ((CouponActivity) mContext).finish();
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

}
