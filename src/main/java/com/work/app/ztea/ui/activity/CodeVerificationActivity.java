/*
 * Requests an SMS code for the phone number passed in, shows a countdown, and logs in once the
 * code view is filled. A Handler drives the countdown by re-posting itself every second and swaps
 * the timer view for the resend view when it ends. A successful login saves the user, posts an
 * EventCenter code chosen by typeIn, clears the app's activity list and opens MainActivity.
 */
package com.work.app.ztea.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tuo.customview.VerificationCodeView;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.CodeEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public class CodeVerificationActivity extends BaseActivity {

	@ViewInject(R.id.view_code_get)
	View view_code_get;
	@ViewInject(R.id.view_code_time)
	View view_code_time;
	@ViewInject(R.id.tv_code_phone)
	TextView tv_code_phone;
	@ViewInject(R.id.tv_code_time)
	TextView tv_code_time;
	private String phoneNumber;
	private int typeIn = 0;
	private String invite_code;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setVisibleLeft(true);
		setTopTitle("验证码");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// phoneNumber is shown and sent as is; invite_code may be null and is passed straight to
		// Api.codeLogin.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		invite_code = getIntent().getStringExtra("invite_code");
		typeIn = getIntent().getIntExtra("type", 0);
		tv_code_phone.setText("验证码已发送至" + phoneNumber);

		// The resend view stays hidden until a countdown started by getCode() ends or the request fails.
		view_code_get.setVisibility(View.GONE);
		getCodeNet();
		// Resending requests a new code and hides the resend view until the new countdown ends or
		// the request fails.
		view_code_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCodeNet();
				view_code_get.setVisibility(View.GONE);
			}
		});

		final VerificationCodeView codeView = (VerificationCodeView) findViewById(R.id.icv);
		codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
			@Override
			public void inputComplete() {
				String code = codeView.getInputContent();
				// Login fires only when the content length equals the view's digit count; shorter
				// input does nothing.
				if (code.length() == codeView.getEtNumber()) {
					login2App(code);
				}
			}

			@Override
			public void deleteContent() {

			}
		});
	}

	private void login2App(String code) {
		String phone = phoneNumber;
		if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
			return;
		}

		showProgressDialog();
		Api.codeLogin(phone, code, invite_code, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.i("params", "登录数据" + responseString);
				hideProgressDialog();
				LoginEntity loginEntity = AbGsonUtil.json2Bean(responseString,
						LoginEntity.class);
				// On success the activity list is cleared before MainActivity starts with
				// CLEAR_TOP; Is_IM "0" or "1" sets APP.IM_STATUS and other values leave it
				// unchanged.
				if (loginEntity.isOk()) {
					APP.getContext().setInitOperation();
					UserService.saveUserInfo(loginEntity.data);
					if (typeIn == 2) {
						EventBus.getDefault().post(new EventCenter(99));
					} else {
						EventBus.getDefault().post(new EventCenter(24));
					}
					APP.getContext().clearActivity();
					Intent intent = new Intent();
					intent.setClass(CodeVerificationActivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (loginEntity.data.getIs_IM().equals("0")) {
						APP.IM_STATUS = "REGISTER";
					} else if (loginEntity.data.getIs_IM().equals("1")) {
						APP.IM_STATUS = "LOGIN";
					}
					startActivity(intent);
					finish();
				} else {
					showToast(loginEntity.msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideProgressDialog();
				Utils.gotoAction(throwable,mContext);
			}
		});
	}

	private void getCodeNet() {
		String phoneStr = phoneNumber;
		showProgressDialog();
		// Requests a code for phoneNumber with fixed arguments "3" and an empty string. Both
		// success and a server-side failure start the 59-second countdown, and only a network
		// failure shows the resend view at once.
		Api.sendCode("3", phoneStr, "", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.i("params", "验证码" + responseString);
				hideProgressDialog();
				CodeEntity codeEntity = AbGsonUtil.json2Bean(responseString,
						CodeEntity.class);
				if (codeEntity.isOk()) {
					showToast("验证码发送成功！");
					getCode();
					String code_time = codeEntity.data.code_time;
				} else {
					getCode();
					showToast(codeEntity.msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideProgressDialog();
				view_code_get.setVisibility(View.VISIBLE);
				view_code_time.setVisibility(View.GONE);
				Utils.gotoAction(throwable,mContext);
			}
		});
	}

	/**
	 * Starts the countdown at 59; the length comes from here, not from the response's code_time.
	 */
	private void getCode() {
		Message msg1 = handler.obtainMessage();
		msg1.what = 1002;
		msg1.arg1 = 59;
		msg1.sendToTarget();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Trace: 59 is shown and 58 is posted one second later, and so on down to 1, where
			// code_time2 is 0, so the resend view appears after about 59 seconds.
			case 1002:
				int code_time = msg.arg1;
				tv_code_time.setText(code_time + "s");
				int code_time2 = code_time - 1;
				if (code_time2 < 1) {
					view_code_get.setVisibility(View.VISIBLE);
					view_code_time.setVisibility(View.GONE);
				} else {
					view_code_get.setVisibility(View.GONE);
					view_code_time.setVisibility(View.VISIBLE);
					Message msg1 = obtainMessage();
					msg1.what = 1002;
					msg1.arg1 = code_time2;
					sendMessageDelayed(msg1, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing queued messages stops the countdown from touching views after destruction.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_code_verification;
	}
}
