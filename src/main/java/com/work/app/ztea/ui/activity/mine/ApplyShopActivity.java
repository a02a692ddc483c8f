/*
 * Shows the user's shop-application details and sends a shop application with an optional remark.
 * On start, getMyApplyList fetches the user's name, level, invite count and agreement URL and
 * fills the views and webUrl. The TextWatcher copies every edit of the remark field into
 * applyRemark, and applyShop sends that value. The agreement link opens whatever webUrl holds at
 * click time, and a successful application closes the screen.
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

public class ApplyShopActivity extends BaseActivity {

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
	 * Stays "" until the info response brings a non-empty protocol value, so opening the agreement
	 * before then passes an empty URL to WebViewActivity.
	 */
	private String webUrl = "";
	/**
	 * Latest remark text, kept in step with the EditText by the watcher below so applyShop can
	 * send it without reading the view; it stays "" if nothing is typed.
	 */
	private String applyRemark = "";

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_apply_shop;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setVisibleLeft(true);
		setTopTitle("申请开店");
		et_opinion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so applyRemark always equals the field's full current
				// text, including "" after the field is cleared.
				applyRemark = s.toString();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The info request starts here; until it answers, the views keep their layout defaults.
		getMyApplyList();
	}
	/**
	 * 点击事件
	 *
	 */
	@OnClick({R.id.tv_ok, R.id.tv_xy})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			// The checkbox is checked before anything else, so no application request goes out
			// unless the agreement box is ticked.
			if (!cb_remember.isChecked()) {
				showToast("请同意门店协议");
				return;
			}
			applyShop();
			break;
		case R.id.tv_xy:
			Bundle b = new Bundle();
			b.putString("BUNDLE_KEY_TITLE", "门店协议");
			// Reads webUrl at click time, so the agreement page depends on whether the info
			// request has already succeeded.
			b.putString("BUNDLE_KEY_URL", webUrl);
			readyGo(WebViewActivity.class, b);
			break;
		}
	}

	// 申请开店
	private void applyShop() {
		String token = UserService.getUserInfo().getToken();
		// Both callbacks hide this dialog, so it is dismissed whether the request succeeds or
		// fails.
		showProgressDialog();
		Api.applyShop(token, applyRemark, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
				System.out.println("params: eerror: " + s);
				hideProgressDialog();
				Utils.gotoAction(throwable,mContext);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				hideProgressDialog();
				Log.e("申请店铺", arg2);
				BaseEntity baseEntity = AbGsonUtil.json2Bean(arg2, BaseEntity.class);
				// Only an ok result closes the screen; otherwise the server's msg is shown and the
				// user stays on the form to edit and retry.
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
	private void getMyApplyList() {
		String token = UserService.getUserInfo().getToken();
		showProgressDialog();
		Api.getShopBeforeInfo(token, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				Log.e("我的店铺", responseString);
				ApplyShopBean bean = AbGsonUtil.json2Bean(responseString, ApplyShopBean.class);
				// A null parse, a non-ok status or missing data leaves every view unchanged.
				if (bean != null && bean.isOk() && bean.data != null) {
					// An empty name or level keeps the text already shown rather than blanking it.
					if (!TextUtils.isEmpty(bean.data.getUserName())) {
						tv_name.setText(bean.data.getUserName());
					}
					if (!TextUtils.isEmpty(bean.data.getUserLevel())) {
						tv_level.setText(bean.data.getUserLevel());
					}
					if (TextUtils.isEmpty(bean.data.getCheckResult())) {

					}
					// The invite count is written whenever data is present; a count of 0 shows
					// "0".
					tv_count.setText(String.valueOf(bean.data.getInviteCount()));
					// Only a non-empty protocol replaces webUrl, so a URL that was already set is
					// never cleared.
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
