/*
 * Shows DialogBindBankCard on top of this activity and finishes the activity whenever the dialog
 * closes. When editing, the form is filled from the "data" card. The result is RESULT_OK only
 * after the dialog reports a bind; otherwise it stays at the Android default, RESULT_CANCELED.
 */
package com.work.app.ztea.ui.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.work.app.ztea.DialogBindBankCard;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BankListEntity;

/**
 * 绑定银行卡：BankListActivity 的添加/编辑，表单是 DialogBindBankCard；编辑时 "data" 的卡先填入表单，并按其 id 修改该卡。
 * 绑定成功返回 RESULT_OK，取消则直接关闭。
 */
public class BindBankActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_bind_bank;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("绑定银行卡");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        DialogBindBankCard dialog = new DialogBindBankCard(this).setDialogHolder(new DialogBindBankCard.DialogHolder() {
            @Override
            public void onBindSuccess() {
                // Sets the result only; closing is left to the dismiss listener.
                setResult(RESULT_OK);
            }
        });
        BankListEntity.Bank bank = (BankListEntity.Bank) getIntent().getSerializableExtra("data");
        // Without a card the form starts empty and cardId is not set, so the dialog adds a new
        // card.
        if (bank != null) {
            dialog.cardId = bank.getId();
            ((TextView) dialog.findViewById(R.id.etBankUserName)).setText(bank.getCardholder());
            ((TextView) dialog.findViewById(R.id.etBankPhone)).setText(bank.getMobile());
            ((TextView) dialog.findViewById(R.id.backName)).setText(bank.getTitle());
            ((TextView) dialog.findViewById(R.id.etBankNumber)).setText(bank.getCard_no());
            ((TextView) dialog.findViewById(R.id.etBankNameItem)).setText(bank.getBranch());
        }
        // Every dismissal, after a bind or a cancel, ends the activity, since it has no other
        // content to show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
