/*
 * Lists the names from the R.array.cities resource. Tapping one posts event 11 carrying that name
 * and closes the picker.
 */
package com.work.app.ztea.ui.activity.search;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择城市：点一个城市，以事件 11 发给首页后关闭。
 */
public class CityPickerActivity extends BaseActivity {

    @ViewInject(R.id.lv_city)
    ListView lv_city;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_city_picker;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("选择城市");
        // The array is final so the click lambda can index it by the tapped position.
        final String[] cities = getResources().getStringArray(R.array.cities);
        lv_city.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        lv_city.setOnItemClickListener((parent, view, position, id) -> {
            // The name is posted before finish, so subscribers receive it even as the picker
            // closes.
            EventBus.getDefault().post(new EventCenter(11, cities[position]));
            finish();
        });
    }

    /**
     * Nothing to load; the list comes from resources.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
