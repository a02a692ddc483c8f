/*
 * Bottom-sheet dialog for entering or editing a bank card and sending it to the server. A tap on
 * the bank-name field swaps the form panel for a list of bank names, which is fetched once and
 * then kept in stringList. Tapping a row writes the name back and brings the form back. Confirm
 * checks five fields in order and sends them with cardId to Api.editCards. On success it posts
 * event 24 and, if a DialogHolder was set, notifies it and closes. Callers should set cardId and
 * the holder before the user confirms.
 */
package com.work.app.ztea;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.entity.BankListEntity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.WeiXinBean;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.ToastUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogBindBankCard extends Dialog {
    /**
     * backName is a TextView and not an EditText. It only gets its text from a tap on a bank list
     * row.
     */
    private TextView cancel_bind_bank, yes_bind_bank, backName, tvCancel;

    private EditText etBankUserName, etBankPhone, etBankNumber, etBankNameItem;

    /**
     * Exactly one of these two panels is visible at a time: the input form or the bank-name list.
     */
    private View container, banksContainer;
    private RecyclerView recycler;
    private RecyclerAdapter<String> mAdapter;

    /**
     * Used by the network failure handlers. It is cleared in dismiss, so a callback that arrives
     * after dismissal passes null to Utils.gotoAction.
     */
    private Context context;

    private DialogHolder dialogHolder;
    /**
     * Passed unchanged as the card id argument of Api.editCards.
     */
    public String cardId = ""; // the card being edited; empty binds a new one
    /**
     * A non-empty list means the names are already loaded, so bankList shows them without a new
     * request.
     */
    private List<String> stringList = new ArrayList<>();

    public DialogBindBankCard(Context mContext) {
        super(mContext, R.style.CustomDialog);
        this.context = mContext;
        // Touches outside the dialog don't close it; the cancel button and a successful bind with
        // a holder do.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_bind_bank);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width and height that fits the content, so together with BOTTOM gravity the
        // dialog sits along the bottom edge.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // initView has to run first, because initEvent attaches listeners to the views it finds.
        initView();
        initEvent();
    }

    private void initEvent() {
        cancel_bind_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        yes_bind_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindBank();
            }
        });

        backName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankList();
            }
        });
        // Goes back to the form without changing the chosen bank name.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setVisibility(View.VISIBLE);
                banksContainer.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        container = findViewById(R.id.container);
        cancel_bind_bank = (TextView) findViewById(R.id.cancel_bind_bank);
        yes_bind_bank = (TextView) findViewById(R.id.yes_bind_bank);
        etBankUserName = (EditText) findViewById(R.id.etBankUserName);
        etBankPhone = (EditText) findViewById(R.id.etBankPhone);
        etBankNumber = (EditText) findViewById(R.id.etBankNumber);
        backName = (TextView) findViewById(R.id.backName);
        etBankNameItem = (EditText) findViewById(R.id.etBankNameItem);
        banksContainer = findViewById(R.id.banksContainer);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecyclerAdapter<String>(getContext(), R.layout.item_layout_bank_name) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final String item) {
                helper.setText(R.id.name, item);
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backName.setText(item);
                        container.setVisibility(View.VISIBLE);
                        banksContainer.setVisibility(View.GONE);
                    }
                });
            }
        };
        recycler.setAdapter(mAdapter);

    }

    private void bankList() {
        // Cached names are shown at once. Otherwise the list is fetched, and a failed or non-ok
        // reply leaves the cache empty, so the next tap tries again.
        if (stringList.size() > 0) {
            container.setVisibility(View.GONE);
            banksContainer.setVisibility(View.VISIBLE);
        } else {
            Api.bankList(new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Utils.gotoAction(throwable, context);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.i("params", "银行卡" + s);
                    BankListEntity bankListEntity = AbGsonUtil.json2Bean(s, BankListEntity.class);

                    if (bankListEntity.isOk()) {
                        // The cache is cleared before refilling, and the adapter gets the new
                        // names after the list panel has been made visible.
                        stringList.clear();
                        for (BankListEntity.Bank bank : bankListEntity.data) {
                            stringList.add(bank.getTitle());
                        }
                        container.setVisibility(View.GONE);
                        banksContainer.setVisibility(View.VISIBLE);
                        mAdapter.addAll(stringList);
                    } else {
                        ToastUtils.showMessage(bankListEntity.msg);
                    }
                }
            });
        }

    }

    /**
     * Fields are checked in a fixed order, and the first empty one shows its own hint as a toast
     * and stops the request. For example, a name with an empty phone shows the phone hint, and
     * nothing is sent.
     */
    protected void bindBank() {
        String userName = etBankUserName.getText().toString().trim();
        String phone = etBankPhone.getText().toString().trim();
        String bankNumber = etBankNumber.getText().toString().trim();
        String bankName = backName.getText().toString().trim();
        String bankNameItem = etBankNameItem.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showMessage(etBankUserName.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showMessage(etBankPhone.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(bankNumber)) {
            ToastUtils.showMessage(etBankNumber.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showMessage(backName.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(bankNameItem)) {
            ToastUtils.showMessage(etBankNameItem.getHint().toString());
            return;
        }
        // The request carries the user token, cardId and the literal "1", then name, card number,
        // phone, bank name and branch, in the order Api.editCards expects.
        Api.editCards(UserService.getUserInfo().getToken(), cardId, "1", userName, bankNumber, phone, bankName, bankNameItem, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Utils.gotoAction(throwable, context);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.i("params", "绑定银行卡" + s);
                BaseEntity baseEntity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                if (baseEntity.isOk()) {
                    // Event 24 is posted on every successful reply, but the dialog closes only
                    // when a holder was set; without one it stays open after the success toast.
                    EventBus.getDefault().post(new EventCenter(24));
                    ToastUtils.showMessage("银行卡绑定成功");
                    if (dialogHolder != null) {
                        dialogHolder.onBindSuccess();
                        dismiss();
                    }
                } else {
                    ToastUtils.showMessage(baseEntity.msg);
                }
            }
        });
    }

    protected void bindAccount(WeiXinBean bean) {

        // Sends the WeChat openid and nickname with the literal "2". The result of isOk is not
        // used, and failures are ignored.
        Api.bindAccount(UserService.getUserInfo().getToken(), bean.getOpenid(), "2", bean.getNickname(), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d("params", "bind_wx = " + s);
                Logger.json(s);
                AbGsonUtil.json2Bean(s, BaseEntity.class).isOk();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }


    /**
     * Returns this, so the call can be chained after the constructor.
     */
    public DialogBindBankCard setDialogHolder(DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The context reference is dropped when the dialog closes; see the note on the context
        // field.
        this.context = null;
    }

    /**
     * Gets called after a successful bind, just before the dialog dismisses itself.
     */
    public interface DialogHolder {
        void onBindSuccess();
    }
}
