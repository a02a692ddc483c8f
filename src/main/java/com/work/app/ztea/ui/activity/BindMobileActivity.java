/*
 * Links a third-party login account to a phone number, taking the account id and type from the
 * "id" and "title" intent extras. The user may pick a country from a list fetched from the server,
 * whose code is sent with every request. Requesting an SMS code starts a 59-second countdown on a
 * Handler, and the reply's is_register flag decides whether the two password fields are shown and
 * checked. Submitting calls bindThirdUser with flag "0". If the server answers with code 10016, a
 * confirm dialog resubmits the form with flag "1". On success the user info is saved, the IM
 * status is set, MainActivity is started and event 24 is posted.
 */
package com.work.app.ztea.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.CodeEntity;
import com.work.app.ztea.entity.CountryListEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.PromptDataDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 *@explain 绑定手机界面
 */
public class BindMobileActivity extends BaseActivity {

    @ViewInject(R.id.tv_get_code)
    TextView tvGetCode;

    @ViewInject(R.id.et_code)
    EditText et_code;
    @ViewInject(R.id.et_phone)
    EditText et_phone;

    @ViewInject(R.id.et_password)
    EditText et_password;
    @ViewInject(R.id.et_password_again)
    EditText et_password_again;

    @ViewInject(R.id.layout_pwd_1)
    LinearLayout layout_pwd_1;
    @ViewInject(R.id.layout_pwd_2)
    LinearLayout layout_pwd_2;
    @ViewInject(R.id.tv_check_country)
    TextView tv_check_country;


    private InputMethodManager imm;

    /**
     * Holds the is_register value from the send-code reply. It stays null until a code has been
     * sent, so before that the commit checks still require both passwords.
     */
    private String is_register;

    /**
     * The display titles are kept index-for-index with countryList, so a picker position can look
     * up both the title and the code.
     */
    private List<String> stringList = new ArrayList<>();
    private List<CountryListEntity.Country> countryList;
    /**
     * Defaults to "86" and is sent with both sendCode and bindThirdUser until the user picks
     * another country.
     */
    private String countryCode = "86";


    /**
     * userId and type come from the intent extras and are passed unchanged to bindThirdUser.
     */
    private String userId;
    private String type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("第三方登录");

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("title");
        // Builds the confirm dialog once; bindMobile later replaces its message with the server
        // text before showing it.
        initDialog();


    }

    private PromptDataDialog dialogFragment;


    private void initDialog() {


        dialogFragment = PromptDataDialog.newInstance("通知","当前第三方登录账户与手机号未绑定\n是否重新进行绑定");
        dialogFragment.setLeftButton("取消", null);
        // Confirming calls bindMobile("1"), which reads the form fields again, so any edits made
        // while the dialog was open are sent. The left button has no callback.
        dialogFragment.setRightButton("确定", new PromptDataDialog.OnClickApi() {
            @Override
            public void onClick(DialogFragment baseDialogFragment, View view) {
                bindMobile("1");
            }
        });


    }


    @OnClick({R.id.tv_get_code, R.id.tv_commit,R.id.tv_check_country})
    public void OnClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_get_code://获取验证码
                // Only the phone number is needed to request a code; the country code falls back
                // to its default.
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    showToast("请输入手机号");
                    return;
                }
                getCodeNet();
                break;
            case R.id.tv_check_country://选择国家
                // Hides the soft keyboard first so that it does not cover the picker when it
                // opens.
                hideKeyWord();
                getCountrys();
                break;
            case R.id.tv_commit:


                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                String password_again = et_password_again.getText().toString().trim();


                if (TextUtils.isEmpty(phone)) {
                    showToast(et_phone.getHint().toString().trim());
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    showToast(et_code.getHint().toString().trim());
                    return;
                }

                // The password pair is checked only when is_register is not "1". That includes the
                // state before any code is requested, when the value is still null.
                if (!TextUtils.equals(is_register, "1")) {
                    if (TextUtils.isEmpty(password)) {
                        showToast(et_password.getHint().toString().trim());
                        return;
                    }
                    if (TextUtils.isEmpty(password_again)) {
                        showToast(et_password.getHint().toString().trim());
                        return;
                    }
                    if (!TextUtils.equals(password, password_again)) {
                        showToast("两次密码输入不一致");
                        return;
                    }
                }

                // A normal submit always sends flag "0"; flag "1" is sent only from the confirm
                // dialog.
                bindMobile("0");
                break;
        }
    }


    /***
     * 隐藏软键盘
     */
    private void hideKeyWord() {
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    private void selectCountry() {
        // Only the first picker level is used, and options1 indexes both lists to set the shown
        // title and the countryCode.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(BindMobileActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = stringList.get(options1);
                countryCode = countryList.get(options1).getCode();
                tv_check_country.setText(tx);
            }
        }).build();


        pvOptions.setPicker(stringList);//一级选择器
        pvOptions.show();
    }


    /**
     * Each tap fetches the list again; stringList is cleared before it is refilled so titles do
     * not pile up, and the picker opens only after a successful reply.
     */
    private void getCountrys() {

        Api.getCountry(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures are passed to Utils.gotoAction together with the throwable.
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("params", "国家" + responseString);
                hideProgressDialog();
                CountryListEntity entity = AbGsonUtil.json2Bean(responseString, CountryListEntity.class);
                if (entity.data != null && entity.isOk()) {
                    countryList = entity.data;
                    stringList.clear();

                    for (CountryListEntity.Country city : countryList) {
                        stringList.add(city.getTitle());
                    }
                    selectCountry();
                } else {
                    showToast(entity.msg);
                }
            }
        });


    }

    /**
     * Runs the resend countdown. Each message carries the seconds left in arg1, shows them, then
     * either re-arms itself one second later with one less or resets the button. For example, 59
     * shows "59s" and queues 58; when 1 arrives, "1s" is set and then at once replaced by the
     * original label, and the button is enabled again.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with what 1002 are the countdown steps; no other what value is handled.
            if (msg.what == 1002) {
                int time = msg.arg1;
                tvGetCode.setText(time + "s");
                time = time - 1;
                if (time < 1) {
                    tvGetCode.setText("获取验证码");
                    tvGetCode.setEnabled(true);
                } else {
                    // Keeps the button disabled for the whole countdown, so a second code request
                    // cannot start a parallel countdown.
                    tvGetCode.setEnabled(false);
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 1002;
                    msg1.arg1 = time;
                    handler.sendMessageDelayed(msg1, 1000);
                }
            }
        }
    };

    /**
     * The flag f is sent to the server as is. Fields are read at call time, and the confirmation
     * password is sent along so the server receives both entries.
     */
    private void bindMobile(String f) {
        showProgressDialog();
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String password_again = et_password_again.getText().toString().trim();

        Api.bindThirdUser(userId, type, phone, code, password, password_again, f, countryCode,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("params", "绑定手机" + responseString);
                hideProgressDialog();
                LoginEntity entity = AbGsonUtil.json2Bean(responseString, LoginEntity.class);
                if (entity != null) {
                    if (entity.isOk()) {
                        UserService.saveUserInfo(entity.data);
                        Intent intent = new Intent();
                        intent.setClass(BindMobileActivity.this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to
                        // the top and removes the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        //登陆IM
                        if (entity.data.getIs_IM().equals("0")) {
                            APP.IM_STATUS = "REGISTER";
                        } else if (entity.data.getIs_IM().equals("1")) {
                            APP.IM_STATUS = "LOGIN";
                        }
                        startActivity(intent);
                        // Event 24 is posted after MainActivity is started and before this screen
                        // finishes.
                        EventBus.getDefault().post(new EventCenter(24));
                        finish();
                    } else {
                       // Code 10016 shows the confirm dialog with the server message. The toast
                       // with the same message is shown for every error code.
                       if (entity.code == 10016){
                           dialogFragment.setMessage(entity.msg);
                           CustomUtils.showDialogFragment(getSupportFragmentManager(), dialogFragment);
                       }
                        showToast(entity.msg);
                    }

                } else {
                    // When the reply does not map to a LoginEntity, it is parsed again as a
                    // BaseEntity only to show its msg.
                    BaseEntity result = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                    showToast(result.msg);
                }
            }
        });

    }


    /**
     * Starts the countdown at 59 right away through the handler. The 1002 message is delivered on
     * the main thread.
     */
    private void getCode() {
        Message message = handler.obtainMessage();
        message.what = 1002;
        // 60s后倒计时 可重新发送
        message.arg1 = 59;
        message.sendToTarget();
    }


    private void getCodeNet() {
        String phone = et_phone.getText().toString().trim();
        showProgressDialog();
        // The constant "5" is passed as the first sendCode argument, together with the phone
        // number and the current country code.
        Api.sendCode("5", phone,countryCode, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("params", "验证码" + responseString);
                hideProgressDialog();
                CodeEntity mCodeEntity = AbGsonUtil.json2Bean(responseString, CodeEntity.class);
                // The countdown starts only after the server confirms the send, so a failed
                // request leaves the button usable.
                if (mCodeEntity.isOk()) {
                    showToast("验证码发送成功");
                    getCode();
                    is_register = mCodeEntity.data.is_register;
                    // Both password rows are shown or hidden together from the same flag, which
                    // matches the validation rule in OnClick.
                    layout_pwd_1.setVisibility(TextUtils.equals(is_register, "1") ? View.GONE : View.VISIBLE);
                    layout_pwd_2.setVisibility(TextUtils.equals(is_register, "1") ? View.GONE : View.VISIBLE);
                } else {
                    showToast(mCodeEntity.msg);
                }
            }

        });
    }


    @Override
    protected int getContentViewLayoutId() {
        // Supplies the layout that holds the injected views above.
        return R.layout.activity_bind_mobie;
    }
}
