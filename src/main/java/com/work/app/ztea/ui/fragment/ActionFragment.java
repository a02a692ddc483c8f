/*
 * Shows the activity_action layout with only a back button, and loads no data. Tapping the button
 * posts an EventCenter with code 99 on the default EventBus, so whatever subscribes to that code
 * handles the navigation.
 */
package com.work.app.ztea.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class ActionFragment extends BaseFragment {

    @ViewInject(R.id.im_back)
    ImageButton im_back;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        im_back.setOnClickListener(v -> {
                EventCenter eventCenter = new EventCenter(99);
                EventBus.getDefault().post(eventCenter);
            }
        );
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_action;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

    }
}
