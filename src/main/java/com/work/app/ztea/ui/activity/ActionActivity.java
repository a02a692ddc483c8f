/*
 * Shows a full-screen promotional image and closes when the back button is pressed. The image
 * address comes from UserService; when that string is empty, or the address fails to load, a
 * bundled picture is shown instead. Before finishing, the screen posts an event on the default
 * EventBus.
 */
package com.work.app.ztea.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.utils.UserService;

import org.greenrobot.eventbus.EventBus;

public class ActionActivity extends BaseActivity {
    @ViewInject(R.id.im_back)
    ImageButton im_back;
    @ViewInject(R.id.iv_splash)
    ImageView iv_splash;



    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets the window to full screen, which hides the status bar while the image is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏隐藏状态栏
        final RequestOptions options = new RequestOptions()
                .error(R.mipmap.action);//加载失败显示图片
        Log.e("火爆图片", UserService.getActionHuoBaoImageStr());
        // An empty stored address loads the bundled resource directly, while the error option
        // covers an address that is present but fails to load.
        Glide.with(mContext).load(!TextUtils.isEmpty(UserService.getActionHuoBaoImageStr())
                ? UserService.getActionHuoBaoImageStr()
                : R.mipmap.action).apply(options).into(iv_splash);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Posts EventCenter code 33 before finish(), so subscribers are told about the close while
        // this screen is still running.
        im_back.setOnClickListener(v -> {
            EventBus.getDefault().post(new EventCenter(33));
            finish();
        });
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_action;
    }
}
