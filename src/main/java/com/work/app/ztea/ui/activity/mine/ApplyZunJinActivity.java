/*
 * Shows the user's details for a ZunJin administrator application and submits that application
 * with an optional remark. getZunJinBeforeInfo runs on start, parses the reply as ApplyShopBean
 * and fills the name, level and invite count views and the agreement URL. Typing in the remark
 * field updates applyRemark, which applyZunjin sends once the agreement checkbox is ticked. A
 * successful submission closes the screen, and a rejected one shows the server message.
 */
package com.work.app.ztea.ui.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.ApplyShopBean;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class ApplyZunJinActivity extends BaseActivity {
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_level)
	TextView tv_level;
	@ViewInject(R.id.tv_count)
	TextView tv_count;
	@ViewInject(R.id.et_opinion)
	EditText et_opinion;
	@ViewInject(R.id.cb_remember)
	CheckBox cb_remember;
	@ViewInject(R.id.tv_ok)
	TextView tv_ok;
	/**
	 * Holds the agreement URL from the info response and stays "" until a non-empty protocol
	 * arrives.
	 */
	private String webUrl = "";
	/**
	 * Mirrors the remark field through the watcher in initView and is sent as-is, so an untouched
	 * field sends "".
	 */
	private String applyRemark = "";

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_apply_zunjin;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setVisibleLeft(true);
		setTopTitle("申请尊金管理员");
		et_opinion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Fires after each change, so the stored remark always matches the whole field
				// text.
				applyRemark = s.toString();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The details load once, when the screen starts.
		getZunJinBeforeInfo();
	}
	/**
	 * 点击事件
	 *
	 */
	@OnClick({R.id.tv_ok, R.id.tv_xy})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			// No request is made until the agreement box is ticked; the toast asks the user to
			// agree first.
			if (!cb_remember.isChecked()) {
				showToast("请同意尊金管理员协议");
				return;
			}
			applyZunjin();
			break;
		case R.id.tv_xy:
			Bundle b = new Bundle();
			b.putString("BUNDLE_KEY_TITLE", "尊金管理员协议");
			// Uses the URL stored at the moment of the click, which is "" if the info request has
			// not yet succeeded.
			b.putString("BUNDLE_KEY_URL", webUrl);
			readyGo(WebViewActivity.class, b);
			break;
		}
	}

	// 申请尊金
	private void applyZunjin() {
		String token = UserService.getUserInfo().getToken();
		// The dialog is hidden in both onSuccess and onFailure, so it closes after any response.
		showProgressDialog();
		Api.applyZunjin(token, applyRemark, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
				hideProgressDialog();
				Utils.gotoAction(throwable,mContext);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				hideProgressDialog();
				Log.e("申请尊金", arg2);
				BaseEntity baseEntity = AbGsonUtil.json2Bean(arg2, BaseEntity.class);
				// An ok status shows a toast and finishes the activity; any other status shows
				// baseEntity.msg and keeps the form open.
				if (baseEntity.isOk()) {
					showToast("申请成功");
					finish();
				}else {
					showToast(baseEntity.msg);
				}
			}
		});
	}

	// 获取申请之前的信息
	private void getZunJinBeforeInfo() {
		String token = UserService.getUserInfo().getToken();
		showProgressDialog();
		Api.getZunJinBeforeInfo(token, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				Log.e("尊金管理员", responseString);
				ApplyShopBean bean = AbGsonUtil.json2Bean(responseString, ApplyShopBean.class);
				// The views are only touched when parsing worked, the status is ok and data
				// exists.
				if (bean != null && bean.isOk() && bean.data != null) {
					// Empty name or level values leave the current text in place.
					if (!TextUtils.isEmpty(bean.data.getUserName())) {
						tv_name.setText(bean.data.getUserName());
					}
					if (!TextUtils.isEmpty(bean.data.getUserLevel())) {
						tv_level.setText(bean.data.getUserLevel());
					}
					// Always set when data is present, so a count of 0 appears as "0".
					tv_count.setText(String.valueOf(bean.data.getInviteCount()));
					// An empty protocol does not overwrite a URL already stored.
					if (!TextUtils.isEmpty(bean.data.getProtocol())) {
						webUrl = bean.data.getProtocol();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				Utils.gotoAction(throwable,mContext);
			}
		});
	}
}
