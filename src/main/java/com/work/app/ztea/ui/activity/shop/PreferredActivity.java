/*
 * Hosts CustomMadeFragment and tracks its two steps through the event bus. Event 38 marks the
 * second step, and back then posts event 39 instead of leaving. Both the system back key and the
 * im_back button go through onBackPressed, so they behave alike.
 */
package com.work.app.ztea.ui.activity.shop;

import android.os.Bundle;
import android.view.View;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.ui.fragment.shop.CustomMadeFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 优选定制: the store's custom-made tea order (CustomMadeFragment). Back in its second step (event 38) goes
 * back to the first (event 39); a sent application (event 40) loads the order again, now at its first step.
 */
public class PreferredActivity extends BaseActivity {

    /**
     * True between event 38 and the next back press; false means back leaves the screen.
     */
    private boolean isSecondStep = false;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop_host;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("优选定制");
        findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showOrder();
    }

    private void showOrder() {
        // replace rather than add, so reloading on event 40 swaps in a fresh fragment instead of
        // stacking one over the old one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, CustomMadeFragment.newInstance(0)).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (isSecondStep) {
            // Cleared before posting, so the next back press leaves the screen.
            isSecondStep = false;
            EventBus.getDefault().post(new EventCenter(39));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        switch (eventCenter.getEventCode()) {
            case 38:
                isSecondStep = true;
                break;
            case 40:
                showOrder();
                break;
        }
    }
}
