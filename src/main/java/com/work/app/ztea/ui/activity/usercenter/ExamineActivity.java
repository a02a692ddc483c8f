/*
 * Shows an image passed in by intent and lets the user approve or reject an offline payment for
 * one order entry. initData reads the order number and two image URLs from the launching intent:
 * the smaller one is loaded into iv_img, and the larger one is kept for the full-screen browser.
 * Tapping either button sends the order number with a status code to the server. A successful
 * reply posts an event and closes the screen.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ExamineActivity extends BaseActivity {

    @ViewInject(R.id.iv_img)
    ImageView iv_img;
    private String orders_goods_num;
    private String imgbig;

    /**
     * Holds just the large image URL, because the image browser takes a list plus a starting
     * index.
     */
    private ArrayList<String> strings = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("审核");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        orders_goods_num = getIntent().getStringExtra("orders_goods_num");
        String img = getIntent().getStringExtra("img");
        imgbig = getIntent().getStringExtra("imgbig");
        strings.add(imgbig);
        Glide.with(mContext).load(img).into(iv_img);
    }

    @OnClick({R.id.iv_img, R.id.tv_ok, R.id.tv_no})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_img:
                // Opens the browser at index 0, the only entry in strings, starting from the
                // tapped view.
                MNImageBrowser.showImageBrowser(this, view,
                        0, strings);
                break;
            case R.id.tv_ok:
                // Approve sends status "1" and reject sends "2". Both use the order number read in
                // initData, so a click only carries a value once initData has run.
                checkOfflinepays("1");
                break;
            case R.id.tv_no:
                checkOfflinepays("2");
                break;
        }
    }


    private void checkOfflinepays(String status) {
        Api.checkOfflinepays(orders_goods_num, status, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "checkOfflinepays = " + s);
                BaseEntity baseEntity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                // The server message is toasted for either outcome. Only when isOk holds is an
                // EventCenter with code 26 posted on the default EventBus and the screen finished.
                // A not-ok reply leaves the user here so they can try again.
                showToast(baseEntity.msg);
                if (baseEntity.isOk()) {
                    EventBus.getDefault().post(new EventCenter(26));
                    finish();
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_examine;
    }
}
