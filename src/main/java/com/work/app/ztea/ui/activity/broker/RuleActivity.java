/*
 * Shows the withdrawal rules text passed in through the "content" intent extra.
 */
package com.work.app.ztea.ui.activity.broker;

import android.os.Bundle;
import android.widget.TextView;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

/**
 * 提现规则
 */
public class RuleActivity extends BaseActivity {
    @ViewInject(R.id.tvContent)
    TextView tvContent;

    private String content;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_rule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads the extras bundle directly, so the screen expects the launching intent to carry
        // extras containing "content".
        content = getIntent().getExtras().getString("content");
        setTopTitle("提现规则");
        setVisibleLeft(true);
        tvContent.setText(content);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
