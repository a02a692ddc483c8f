/*
 * Shows the user's favourites screen: initView turns on the back button and sets the title, and
 * initData places one ArticleReceiptFragment into the layout's fl_content container.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.os.Bundle;

import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.ui.fragment.ArticleReceiptFragment;

/**
 * 我的收藏: hosts ArticleReceiptFragment.
 */
public class MyFavoriteActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_favorite;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的收藏");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new ArticleReceiptFragment()).commit();
        }
    }
}
