/*
 * Offers several login routes: a phone number handed to CodeVerificationActivity, password login
 * through LoginActivity, or third-party authorization for QQ or WeChat via ShareSDK. Every route
 * except the back button and the agreement link first requires the agreement checkbox to be
 * ticked. In the third-party flow, authorize asks the platform for the user profile, onComplete
 * turns the result into an id, and the handler passes it to checkBind. checkBind calls
 * Api.thirdLogin, then either opens mobile binding or saves the user and opens MainActivity. The
 * type field set on click and the typeIn launch extra are read later by checkBind and back().
 */
package com.work.app.ztea.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.RegisterServerEntity;
import com.work.app.ztea.entity.WeiXinBean;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.ToastUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CodeLoginNewActivity extends BaseActivity implements
		PlatformActionListener {

	@ViewInject(R.id.et_phone)
	EditText et_phone;
	/**
	 * Launch mode from the "type" extra, default 0; it is forwarded to the next screens and picks
	 * which EventCenter code back() and checkBind post.
	 */
	private int typeIn = 0;
	/**
	 * Set to "1" for QQ or "2" for WeChat just before authorize, because checkBind reads this
	 * field later when it calls Api.thirdLogin; it is null until one of those is tapped.
	 */
	private String type;
	/**
	 * Read from the "types" extra and only compared with "3" in checkBind.
	 */
	private String types;
	@ViewInject(R.id.checkbox)
	CheckBox checkbox;
	@ViewInject(R.id.im_back)
	ImageButton im_back;
	/**
	 * Stays null if the extra is absent; only the phone-code route forwards it.
	 */
	private String invite_code;

	@Override
	protected void initView(Bundle savedInstanceState) {
		im_back.setVisibility(View.VISIBLE);
		setTopTitle("登录");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		types = getIntent().getStringExtra("types");
		typeIn = getIntent().getIntExtra("type", 0);
		invite_code = getIntent().getStringExtra("invite_code");
	}

	@OnClick({ R.id.btn_getCode, R.id.im_back, R.id.tv_user_agreement,
			R.id.tv_code_login, R.id.iv_wh, R.id.iv_qq, R.id.iv_wx })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getCode:
			// Only emptiness is checked here; the number is passed on as typed.
			String phoneNumber = et_phone.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				ToastUtils.showMessage("请输入手机号码");
				return;
			}
			if (!checkbox.isChecked()) {
				ToastUtils.showMessage("请先同意《用户协议和隐私政策》");
				return;
			}
			// typeIn and invite_code go along so the verification screen can choose its event code
			// and send the invite code with the login.
			Intent intent = new Intent(CodeLoginNewActivity.this,
					CodeVerificationActivity.class);
			intent.putExtra("phoneNumber", phoneNumber);
			intent.putExtra("type", typeIn);
			intent.putExtra("invite_code", invite_code);
			startActivity(intent);
			break;
		case R.id.im_back:
			back();
			break;
		case R.id.tv_user_agreement:
			// Fetches the agreement page with site type "1"; the page opens in WebViewActivity
			// only after the response arrives.
			getRegisterServer("1");
			break;
		case R.id.tv_code_login:
			if (!checkbox.isChecked()) {
				ToastUtils.showMessage("请先同意《用户协议和隐私政策》");
				return;
			}
			Intent intent2 = new Intent(CodeLoginNewActivity.this,
					LoginActivity.class);
			intent2.putExtra("type", typeIn);
			// Request code 1 ties this to onActivityResult, which closes this screen through
			// back() whenever LoginActivity returns.
			startActivityForResult(intent2, 1);
			break;
		case R.id.iv_qq:
			if (!checkbox.isChecked()) {
				ToastUtils.showMessage("请先同意《用户协议和隐私政策》");
				return;
			}
			// The type must be set before authorize, since the profile callback arrives later and
			// checkBind sends this value.
			type = "1";
			authorize(ShareSDK.getPlatform(QQ.NAME));
			break;// QQ授权登录
		case R.id.iv_wx:
			if (!checkbox.isChecked()) {
				ToastUtils.showMessage("请先同意《用户协议和隐私政策》");
				return;
			}
			type = "2";// 微信授权登录
			authorize(ShareSDK.getPlatform(Wechat.NAME));
			break;
		case R.id.iv_wh:
			if (!checkbox.isChecked()) {
				ToastUtils.showMessage("请先同意《用户协议和隐私政策》");
				return;
			}
			startActivity(new Intent(CodeLoginNewActivity.this, MaintainActivity.class));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() so the launch-mode event is posted; the method returns
		// false for every key, leaving the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	/**
	 * typeIn 1 posts EventCenter code 34, typeIn 2 posts 99, and any other value posts nothing
	 * before the activity finishes.
	 */
	private void back() {
		if (typeIn == 1) {
			EventBus.getDefault().post(new EventCenter(34));
		} else if (typeIn == 2) {
			EventBus.getDefault().post(new EventCenter(99));
		}
		finish();
	}

	/**
	 * True only for 11 digits with one of the listed prefixes: "13812345678" matches ("138" plus
	 * eight digits), while "15412345678" fails on 15[^4]; null or empty returns false before
	 * matching.
	 */
	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;
		String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
		return mobiles.matches(telRegex);
	}

	private void getRegisterServer(final String type) {
		// The response is parsed into RegisterServerEntity; on success its title and link go to
		// WebViewActivity under the bundle keys, a null data block just returns, and a failed
		// result shows the server message.
		Api.getRegisterSite(type, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.i("params", "用户协议" + responseString);
				hideProgressDialog();
				RegisterServerEntity registerServerEntity = AbGsonUtil
						.json2Bean(responseString, RegisterServerEntity.class);
				if (registerServerEntity.isOk()) {
					RegisterServerEntity.Server data = registerServerEntity.data;
					if (data == null)
						return;
					Bundle bundle = new Bundle();
					bundle.putString("BUNDLE_KEY_TITLE", data.getTitle());
					bundle.putString("BUNDLE_KEY_URL", data.getLink());
					readyGo(WebViewActivity.class, bundle);
				} else {
					showToast(registerServerEntity.msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideProgressDialog();
				Utils.gotoAction(throwable, mContext);
			}
		});
	}

	/**
	 * A null platform returns before any dialog is shown. A still-valid authorization is removed
	 * so the user authorizes again, and this activity is registered as listener so onComplete,
	 * onError or onCancel follow showUser(null). The progress dialog shown at the end is hidden by
	 * onError, onCancel or the handler.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		if (plat.isAuthValid()) {
			plat.removeAccount(true);
		}

		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
		showProgressDialog();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		// Only the user-info action is handled; the platform's stored data is exported as JSON and
		// read into WeiXinBean for every platform.
		if (action == Platform.ACTION_USER_INFOR) {
			String temp = platform.getDb().exportData();
			Log.d("params", "platInfo = " + temp);
			System.out.println("onComplete00");
			System.out.println("onComplete0");
			Gson gson = new Gson();
			WeiXinBean weiXinBean = gson.fromJson(temp, WeiXinBean.class);

			// WeChat sends the unionid and QQ or Weibo send the user id as msg.obj; posting
			// through handler makes checkBind run on the main thread that created it.
			Message msg = handler.obtainMessage();
			msg.what = 111;
			System.out.println("onComplete1");
			if (platform.getName().equals(Wechat.NAME)) {
				System.out.println("onComplete2");
				msg.obj = weiXinBean.getUnionid();// unionid
				System.out.println("onComplete2.1");
				handler.sendMessage(msg);
			} else if (platform.getName().equals(QQ.NAME)
					|| platform.getName().equals(SinaWeibo.NAME)) {

				System.out.println("onComplete3");
				msg.obj = weiXinBean.getUserID();// userID
				System.out.println("onComplete3.1");
				handler.sendMessage(msg);
			}

		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showToast("授权失败！");
		hideProgressDialog();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showToast("取消授权");
		hideProgressDialog();
	}

	/**
	 * Created with the activity on the main thread; every message it gets hides the dialog and
	 * passes msg.obj as the code to checkBind, without looking at msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			super.handleMessage(msg);
			String code = (String) msg.obj;
			checkBind(code);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing pending messages keeps checkBind from starting a request after the activity is
		// destroyed.
		APP.getContext().removeActivity(this);
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	/**
	 * A null parse result is reparsed as BaseEntity to show its message, and a not-ok result shows
	 * loginEntity.msg. When nobind is "1" the user is sent to BindMobileActivity with the same
	 * code and type and this screen stays open. Otherwise the user is saved, MainActivity starts
	 * with CLEAR_TOP, an event is posted and the screen finishes.
	 */
	private void checkBind(final String code) {
		// 根据code 查询是否需要绑定手机号码
		// 1.需要，跳转绑定
		// 2.不需要，请求登录接口
		showProgressDialog();
		Api.thirdLogin(code, type, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.i("params", "三方登录" + responseString);
				hideProgressDialog();
				LoginEntity loginEntity = AbGsonUtil.json2Bean(responseString,
						LoginEntity.class);
				if (loginEntity != null) {
					if (loginEntity.isOk()) {

						APP.getContext().setInitOperation();
						if (TextUtils.equals(loginEntity.data.getNobind(), "1")) {
							startAct(BindMobileActivity.class, code, type);
						} else {
							UserService.saveUserInfo(loginEntity.data);
							if (TextUtils.equals(loginEntity.data.getLevel(),
									"3")
									&& TextUtils
											.equals(types, "3")) {
								Intent intents = new Intent();
								intents.setClass(CodeLoginNewActivity.this,
										MainActivity.class);
								intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Is_IM "0" sets REGISTER, "1" sets LOGIN, and any other value
								// leaves APP.IM_STATUS unchanged.
								if (loginEntity.data.getIs_IM()
										.equals("0")) {
									APP.IM_STATUS = "REGISTER";
								} else if (loginEntity.data.getIs_IM().equals(
										"1")) {
									APP.IM_STATUS = "LOGIN";
								}
								startActivity(intents);

							} else {
								Intent intents = new Intent();
								intents.setClass(CodeLoginNewActivity.this,
										MainActivity.class);
								intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								if (loginEntity.data.getIs_IM()
										.equals("0")) {
									APP.IM_STATUS = "REGISTER";
								} else if (loginEntity.data.getIs_IM().equals(
										"1")) {
									APP.IM_STATUS = "LOGIN";
								}
								startActivity(intents);
							}

							showToast("登录成功！");
							// On success typeIn 2 posts 99 and every other value posts 24, so
							// typeIn 1 posts 24 here rather than the 34 that back() posts.
							if (typeIn == 2) {
								EventBus.getDefault().post(new EventCenter(99));
							} else {
								EventBus.getDefault().post(new EventCenter(24));
							}
							finish();
						}
					} else {
						showToast(loginEntity.msg);
					}
				} else {
					BaseEntity baseEntity = AbGsonUtil.json2Bean(
							responseString, BaseEntity.class);
					showToast(baseEntity.msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideProgressDialog();
				Utils.gotoAction(throwable, mContext);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from request 1 closes this screen, whatever the resultCode.
		if (requestCode == 1) {
			back();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_code_login_new;
	}
}
