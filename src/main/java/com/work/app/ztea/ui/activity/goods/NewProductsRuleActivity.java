/*
 * Shows a text page whose title comes from the "type" intent extra (1 activity rules, 2 prize
 * notes, 3 fee standards, 4 details) and whose body is the "rule" extra.
 */
package com.work.app.ztea.ui.activity.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

public class NewProductsRuleActivity extends BaseActivity {

    @ViewInject(R.id.tv_content)
    TextView tvContent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        // A missing type defaults to 1; a value outside 1–4 leaves the title unset.
        int type = getIntent().getIntExtra("type", 1);
        switch (type){
            case 1:
                setTopTitle("活动规则");
                break;
            case 2:
                setTopTitle("兑奖须知");
                break;
            case 3:
                setTopTitle("收费标准");
                break;
            case 4:
                setTopTitle("详情");
                break;
        }
        // A missing or empty "rule" extra shows empty text.
        tvContent.setText(TextUtils.isEmpty(getIntent().getStringExtra("rule"))?"":getIntent().getStringExtra("rule"));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_new_products_rule;
    }
}
