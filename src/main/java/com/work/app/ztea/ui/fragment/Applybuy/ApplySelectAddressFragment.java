/*
 * Delivery tab of the purchase-booking flow. initData fetches the user's default shipping address,
 * fills the name, phone and address rows, and keeps the address. The confirm button then opens
 * ApplyAppointmentActivity with the goods id, that address's id and selectType 2. The goods id
 * arrives only through the arguments bundle built by newInstance, so the fragment must be created
 * there. Until the address request succeeds, confirming shows a toast and goes nowhere.
 */
package com.work.app.ztea.ui.fragment.Applybuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.DefaultAddrEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.applybuy.ApplyAppointmentActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 申购提货方式：平台配送到默认收货地址
 */
public class ApplySelectAddressFragment extends BaseFragment {

    @ViewInject(R.id.address_name)
    TextView address_name;
    @ViewInject(R.id.address_phone)
    TextView address_phone;
    @ViewInject(R.id.address_text)
    TextView address_text;

    private String goodsId;
    /**
     * Null until a successful reply; OnClick reads it to choose between the toast and the booking
     * screen.
     */
    private DefaultAddrEntity.DefaultAddr address;

    /** type is the tab position (1); ApplyAppointmentActivity takes any selectType but 1 as 配送. */
    public static ApplySelectAddressFragment newInstance(int type, String goodsId) {
        ApplySelectAddressFragment fragment = new ApplySelectAddressFragment();
        Bundle args = new Bundle();
        args.putString("goodsId", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_apply_address;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // getArguments() is non-null only when the fragment came from newInstance.
        goodsId = getArguments().getString("goodsId");
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        Api.getDefaultAddress(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                DefaultAddrEntity entity = AbGsonUtil.json2Bean(responseString, DefaultAddrEntity.class);
                // A reply that fails to parse, is not ok or has no data leaves the rows blank and
                // address null; the address_name check keeps the reply from writing to views that
                // are not bound.
                if (entity != null && entity.isOk() && entity.data != null && address_name != null) {
                    address = entity.data;
                    address_name.setText(address.getName());
                    address_phone.setText(address.getMobile());
                    // The four parts are joined with no separator, so province, city, district and
                    // street read as one run-on string.
                    address_text.setText(address.getProvince() + address.getCity() + address.getArea() + address.getAddress());
                }
            }
        });
    }

    @OnClick({R.id.tv_sure})
    public void OnClick(View view) {
        if (address == null) {
            showToast("暂无收货地址");
            return;
        }
        // The address id travels under "addressId", the same key the pickup tab uses for a store
        // id, and selectType 2 marks this as the delivery path.
        startActivity(new Intent(mContext, ApplyAppointmentActivity.class).putExtra("goodsId", goodsId)
                .putExtra("addressId", address.getId()).putExtra("selectType", 2));
    }
}
