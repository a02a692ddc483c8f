/*
 * Routes checkout from a subscribed goods page through a result dialog and passes every other
 * start straight on.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Intent;

import com.work.app.ztea.ui.activity.usercenter.ProductDetailActivity;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.widget.GoodsBalanceDialog;

/**
 * 商品详情: the goods detail is ProductDetailActivity (started the same way, with the goods id in "id").
 * Opened from the subscription list ("from" "subscribe", a flash sale), a placed order first shows the
 * flash-sale result dialog, and checkout opens when its count ends or its button is tapped.
 */
public class GoodsDetailActivity extends ProductDetailActivity {

    @Override
    public void startActivity(final Intent intent) {
        // A start goes through unchanged unless "from" is "subscribe" and the intent explicitly
        // names GoodsBalanceActivity.
        if (!"subscribe".equals(getIntent().getStringExtra("from")) || intent.getComponent() == null
                || !GoodsBalanceActivity.class.getName().equals(intent.getComponent().getClassName())) {
            super.startActivity(intent);
            return;
        }
        // A one-slot array lets the dialog's own callback dismiss it, since the lambda cannot read
        // a variable that is still being assigned.
        final GoodsBalanceDialog[] dialog = new GoodsBalanceDialog[1];
        dialog[0] = GoodsBalanceDialog.newInstance(showType -> {
            dialog[0].dismissAllowingStateLoss();
            // super here is ProductDetailActivity's startActivity, so the held intent starts
            // without coming back into this override.
            super.startActivity(intent);
        });
        CustomUtils.showDialogFragment(getSupportFragmentManager(), dialog[0]);
        dialog[0].setShowOk("", 1);
    }
}
