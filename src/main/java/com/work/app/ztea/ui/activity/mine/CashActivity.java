/*
 * Withdrawal screen: shows the withdrawable balance passed in the "money" extra, lets the user
 * pick one of three payout methods and, for bank cards, a card fetched from the server, then posts
 * the amount. Choosing a method writes checkPay through setCheckUi, and picking a card also writes
 * bankId. cashMoney reads both, so a bank withdrawal only goes through after the card list has
 * loaded and a card has been chosen in the picker. On success the activity returns RESULT_OK to
 * its caller and closes.
 */
package com.work.app.ztea.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BankListEntity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.CashierInputFilter;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CashActivity extends BaseActivity {

    /***************************************** 数据 *****************************************************************************************************/
    // 金额输入过滤
    private InputFilter[] filters = {new CashierInputFilter()};

    /********************************************************************************************************************************************/
    @ViewInject(R.id.et_money)
    EditText et_money;              // 提现金额

    @ViewInject(R.id.tv_cash_money)
    TextView tv_cash_money;         // 可提现余额

    @ViewInject(R.id.check_zfb)
    ImageView check_zfb;            // 支付宝选择按钮

    @ViewInject(R.id.check_wx)
    ImageView check_wx;             // 微信选择按钮

    @ViewInject(R.id.check_yhk)
    ImageView check_yhk;             // 银行卡选择按钮

    @ViewInject(R.id.tv_bank)
    TextView tv_bank;             // 银行卡

    /***************************************** 逻辑操作 *****************************************************************************************************/
    private int checkPay;       // 用来软件是否是以及哪个类目被选中 1：支付宝   2：微信      3:银行卡

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("提现");
        et_money.setFilters(filters);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String money = getIntent().getStringExtra("money");

        // The balance is only displayed; cashMoney never compares the entered amount against it.
        tv_cash_money.setText("¥" + money);
    }

    /**
     * Tapping the bank row or its icon does not select the bank method directly: it fetches the
     * card list first, and setCheckUi(3) runs only after a card is picked in the picker.
     */
    @OnClick({R.id.layout_zfb, R.id.layout_wx, R.id.layout_yhk, R.id.iv_recharge, R.id.check_yhk})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_zfb:
                setCheckUi(1);
                break;
            case R.id.layout_wx:
                setCheckUi(2);
                break;
            case R.id.layout_yhk:
            case R.id.check_yhk:
                getBankList();
                break;
            case R.id.iv_recharge:
                cashMoney();
                break;
        }
    }

    /**************************************************************** 获取开户银行列表 **************************************************************************/

    private List<BankListEntity.Bank> mListBank = new ArrayList<>();
    /**
     * Kept index-aligned with mListBank, because both lists are filled in the same loop, so the
     * picker position can look up both the label and the card id.
     */
    private List<String> mListBankTitle = new ArrayList<>();
    /**
     * An empty string means no card chosen; cashMoney checks it only when checkPay is 3.
     */
    private String bankId = "";

    private void getBankList() {
        String token = UserService.getUserInfo().getToken();

        // The non-cancelable dialog blocks further taps until one of the callbacks hides it.
        showNonCancelableProgressDialog();
        Api.bankList(token, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bankList = " + responseString);

                BankListEntity entity = AbGsonUtil.json2Bean(responseString, BankListEntity.class);
                if (entity.isOk()) {
                    // The lists are refilled on each successful response, so repeated taps do not
                    // duplicate cards.
                    mListBank.clear();
                    if (entity.data != null) {
                        mListBank.addAll(entity.data);

                        mListBankTitle.clear();
                        for (BankListEntity.Bank bank : mListBank) {
                            // The label is the bank title plus the first three and last four card
                            // digits, e.g. a card number "6222021234567890" shows as
                            // "622****7890".
                            mListBankTitle.add(bank.getTitle() + " " + bank.getCard_no().substring(0, 3) + "****" + bank.getCard_no().substring(bank.getCard_no().length() - 4));
                        }

                        selectBankList();
                    } else {
                        showToast("暂无银行卡信息！");
                        // With no cards the bank icon is set to its unchecked image, while
                        // checkPay keeps its previous value.
                        check_yhk.setImageResource(R.drawable.shape_circle_7a3f41);
                    }
                } else {
                    if (entity.msg != null) {
                        showToast(entity.msg);
                    }
                }
            }
        });
    }

    /**
     * Builds a single-level picker over mListBankTitle; only the first index of the callback is
     * used.
     */
    private void selectBankList() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                bankId = mListBank.get(options1).getId();
                tv_bank.setText(mListBankTitle.get(options1));
                setCheckUi(3);
            }
        }).build();

        pvOptions.setPicker(mListBankTitle);
        pvOptions.show();
    }


    /*************************************************************** 提现 **************************************************************************/

    private void cashMoney() {
        String token = UserService.getUserInfo().getToken();
        String money = et_money.getText().toString().trim();
        // An empty input stops first; after that, any amount that parses to zero, such as "0" or
        // "0.00", is rejected.
        if (TextUtils.isEmpty(money)) {
            showToast("请输入提现金额");
            return;
        } else if (Double.parseDouble(money) == 0) {
            showToast("提现金额不能为0");
            return;
        }

        if (checkPay == 0) {
            showToast("请选择提现方式");
            return;
        }

        // Only the bank method needs a card; methods 1 and 2 pass this check whatever bankId
        // holds.
        if (checkPay == 3 && bankId.equalsIgnoreCase("")) {
            showToast("请选择提现银行卡");
            return;
        }

        showProgressDialog();
        // checkPay goes out as its decimal text, "1", "2" or "3".
        Api.withdrawAdd(token, String.valueOf(checkPay), money, bankId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();

                Log.d("params", "member = " + responseString);
                BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (entity.isOk()) {
                    // Signals success to a caller that started this screen for a result; no data
                    // is attached.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    // Codes 10025 and 41013 each open another screen without finishing this one,
                    // and the server message is still toasted for every failure.
                    if (entity.code == 10025) {
                        startActivity(new Intent(CashActivity.this, ShimingActivity.class));
                    }

                    if (entity.code == 41013) {
                        startActivity(new Intent(CashActivity.this, BankListActivity.class));
                    }
                    showToast(entity.msg);
                }
            }
        });
    }

    /************************************** 视图更新 *****************************************************************************************/

    private void setCheckUi(int index) {
        // Updates the state and all three icons together, so exactly one icon shows checked for 1
        // to 3 and none for any other value.
        checkPay = index;
        check_zfb.setImageResource(index == 1 ? R.drawable.shape_circle_checked_7a3f41 : R.drawable.shape_circle_7a3f41);
        check_wx.setImageResource(index == 2 ? R.drawable.shape_circle_checked_7a3f41 : R.drawable.shape_circle_7a3f41);
        check_yhk.setImageResource(index == 3 ? R.drawable.shape_circle_checked_7a3f41 : R.drawable.shape_circle_7a3f41);
    }
}
