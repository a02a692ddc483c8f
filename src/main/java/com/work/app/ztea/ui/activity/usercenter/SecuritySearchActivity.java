/*
 * Checks whether a product code is genuine, using a code typed in or read by the scanner screen.
 * Scanning only fills the input field; the lookup starts when the check button is tapped.
 * checkGoods sends the code. On an ok response whose data is a number, it shows a reused prompt
 * dialog that says counterfeit for zero and genuine otherwise.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.google.zxing.Result;
import com.loopj.android.http.TextHttpResponseHandler;
import com.vondear.rxfeature.module.scaner.OnRxScanerListener;
import com.vondear.rxtool.RxActivityTool;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.scanercode.ActivityScanerCode;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.PromptDataDialog;

import cz.msebera.android.httpclient.Header;

public class SecuritySearchActivity extends BaseActivity {
    @ViewInject(R.id.et_code)
    EditText et_code;
    /**
     * Built once in initData and reused; each result replaces its message before it is shown.
     */
    private PromptDataDialog dialogFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("防伪查询");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initDialog();
    }

    /**
     * 弹出框
     */
    private void initDialog() {
        dialogFragment = PromptDataDialog.newInstance("提示", "");
        dialogFragment.setRightButton("确定", null);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_security_search;
    }

    @OnClick({R.id.tv_look_voucher, R.id.tv_right})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_look_voucher:
                String code = et_code.getText().toString().trim();
                // An empty or whitespace-only entry stops here with a hint and sends nothing.
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入或扫描产品编号");
                    return;
                }
                checkGoods(code);
                break;
            case R.id.tv_right://扫描
                // The listener is registered before the scanner opens, so the scanner has it when
                // it reads a code.
                ActivityScanerCode.setScanerListener(new OnRxScanerListener() {
                    @Override
                    public void onSuccess(String type, final Result result) {
                        Log.d("params", "result = " + result.getText());
                        // Closes the scanner first so the user is back on this screen to see the
                        // filled-in code.
                        RxActivityTool.finishActivity(ActivityScanerCode.class);
                        String code = result.getText();
                        et_code.setText(code);
                    }

                    @Override
                    public void onFail(String type, String message) {

                    }
                });
                RxActivityTool.skipActivity(this, ActivityScanerCode.class);
                break;
        }
    }

    private void checkGoods(String orderCode) {
        showProgressDialog();
        Api.checkgoods(orderCode, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("params", "checkgoods" + responseString);
                hideProgressDialog();
                BaseEntity bean = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (bean.isOk() && bean.data != null) {
                    // A numeric result arrives as Double; data of any other type shows nothing.
                    if (bean.data instanceof Double) {
                        Double code = (Double) bean.data;
                        // Only exactly 0 means counterfeit; 1 or any other number is reported as
                        // genuine.
                        dialogFragment.setMessage(code == 0.0 ? "您所查询的商品是：伪冒品" : "您所查询的商品是：正品");
                        CustomUtils.showDialogFragment(getSupportFragmentManager(), dialogFragment);
                    }
                } else {
                    showToast(bean.msg);
                }
            }
        });
    }
}
