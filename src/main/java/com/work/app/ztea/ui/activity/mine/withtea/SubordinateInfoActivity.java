/*
 * Shows one customer's profile. The "id" extra is passed to Api.xjInfo, and a successful response
 * fills the avatar, name, sex, age, address, store, phone and registration-time views. Failures
 * are handed to Utils.gotoAction, and the views keep their layout defaults.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseInfoEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

/**
 * 我的客户详情
 */

public class SubordinateInfoActivity extends BaseActivity {
    @ViewInject(R.id.iv_head)
    CircleImageView iv_head;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;
    @ViewInject(R.id.tv_age)
    TextView tv_age;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_dianpu)
    TextView tv_dianpu;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_register_time)
    TextView tv_register_time;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_subordinate_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("用户资料");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Passed on as is, so a missing extra sends a null id to the request.
        String u_id = getIntent().getStringExtra("id");
        netUserDetail(u_id);
    }

    private void netUserDetail(String u_id) {
        showProgressDialog();
        Api.xjInfo(u_id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "xjInfo = " + responseString);
                BaseInfoEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseInfoEntity.class);
                // Only a parsed, ok response with data changes the views.
                if (baseEntity != null && baseEntity.isOk() && baseEntity.data != null) {
                    BaseInfoEntity.BaseInfo baseInfo = baseEntity.data;
                    // The default head image is shown both while loading and when the image fails
                    // to load.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.default_head);
                    options.error(R.drawable.default_head);
                    Glide.with((Context) mContext)
                            .load(baseInfo.getImage())
                            .apply(options)
                            .into(iv_head);
                    tv_name.setText(baseInfo.getName());
                    // A gender of "1" shows 男, any other non-empty value shows 女, and an empty
                    // value leaves the field blank.
                    tv_sex.setText(TextUtils.isEmpty(baseInfo.getGender()) ? "" : TextUtils.equals(baseInfo.getGender(), "1") ? "男" : "女");
                    tv_age.setText(baseInfo.getAge());
                    // The address is shown only when a province is present; province, city and
                    // area are joined with no separator.
                    tv_address.setText(TextUtils.isEmpty(baseInfo.getProvince()) ? "" : baseInfo.getProvince() + baseInfo.getCity() + baseInfo.getArea());
                    tv_dianpu.setText(baseInfo.getStore_address());
                    tv_phone.setText(baseInfo.getMobile());
                    // crdate must be a numeric string of seconds, because parseLong throws
                    // otherwise. It is multiplied by 1000 to get milliseconds, so "1500000000"
                    // becomes 1500000000000.
                    tv_register_time.setText(DateUtils.formatTimeToStringYearMonthDay(new Date(Long.parseLong(baseInfo.getCrdate())*1000)));
                }
            }
        });
    }

}
