/*
 * Shows a three-row achievement summary in a pull-to-refresh list, filtered by an optional goods
 * id and a start/end day range. Tapping a date field opens a year-month-day picker that stores the
 * chosen bound as seconds and then starts a refresh. Picking a goods item goes through a search
 * activity whose result sets goods_id and also refreshes. Each reload reaches netDataList through
 * loadData, which sends the token, page, goods id and both bounds, then builds one row per order
 * group and fills the two header counters.
 */
package com.work.app.ztea.ui.fragment.chaban;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewPullRefreshFragment;
import com.work.app.ztea.entity.AchievementBean;
import com.work.app.ztea.entity.AchievementEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.search.ZdSearchActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CompanionOneFragment extends BaseRecyclerViewPullRefreshFragment {
    @ViewInject(R.id.tv_cb_total_num)
    TextView tv_cb_total_num;
    @ViewInject(R.id.tv_order_total_num)
    TextView tv_order_total_num;
    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.tv_search_goods)
    TextView tv_search_goods;
    /**
     * Stays null until the search activity returns a result; it is passed to Api.achievement as it
     * is, so the first load has no goods filter.
     */
    private String goods_id;
    /**
     * Seconds at the start of the chosen day; 0 means no start bound was picked, and 0 also turns
     * off the end-date check in selectBirthDay.
     */
    private long startTime;
    /**
     * Seconds of the last second of the chosen end day; 0 means unset, and netDataList then sends
     * the current time instead.
     */
    private long endTime;
    /**
     * Reused for every response and cleared before it is refilled, so after a successful load it
     * holds exactly the three summary rows.
     */
    private List<AchievementBean> beanList = new ArrayList<>();
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_companion_one;
    }
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initPullRefreshAndLoadMore(view);
    }
    /**
     * Request code 1000 is not checked later: onActivityResult matches only on the result code
     * 2019.
     */
    @OnClick({R.id.tv_start_time,R.id.tv_end_time,R.id.tv_search_goods})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time:
                selectBirthDay(1);
                break;
            case R.id.tv_end_time:
                selectBirthDay(2);
                break;
            case R.id.tv_search_goods:
                startActivityForResult(new Intent(getContext(), ZdSearchActivity.class),1000);
                break;
        }
    }
    /**
     * A check of 1 edits the start bound, and any other value edits the end bound. The picker
     * shows only year, month and day columns, so the chosen Date carries no meaningful time of
     * day.
     */
    private void selectBirthDay(int check){
        TimePickerView pickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Despite its name, this local holds the formatted day for either bound. It is
                // parsed back through DateUtils.getMillionTime, so the stored bound comes from the
                // day string and not from the raw Date.
                String startTime = DateUtils.formatTimeToStringYearMonthDay(date);
                if (check==1){
                    // The check compares the raw picked time with the stored end bound, and only
                    // when an end bound exists. A rejected pick shows a toast and returns before
                    // anything is stored or refreshed.
                    if (date.getTime() / 1000 > CompanionOneFragment.this.endTime && CompanionOneFragment.this.endTime!=0){
                        showToast("\u8d77\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4");
                        return;
                    }
                    CompanionOneFragment.this.startTime = DateUtils.getMillionTime(startTime) / 1000;
                    tv_start_time.setText(startTime);
                }else {
                    // Mirrors the start check. An end day earlier than a set start bound is
                    // refused with a toast, and the old end bound stays.
                    if (date.getTime() / 1000 < CompanionOneFragment.this.startTime && CompanionOneFragment.this.startTime!=0){
                        showToast("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u5c0f\u4e8e\u8d77\u59cb\u65f6\u95f4");
                        return;
                    }
                    // last second of the selected day
                    CompanionOneFragment.this.endTime = DateUtils.getMillionTime(startTime)/1000+24*3600-1;
                    tv_end_time.setText(startTime);
                }
                // Runs only after a bound was accepted, so the list is requested again with the
                // new range.
                mBGARefreshLayout.beginRefreshing();

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(null, null).build();
        pickerView.show();
    }
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }
    @Override
    protected void initAdapter() {
        // Each row shows six figures. Every figure is formatted into a string resource and then
        // passed, with its raw value, to getSpannableString so that the number is drawn in red.
        mAdapter = new RecyclerAdapter<AchievementBean>(APP.getInstance(), new int[]{R.layout.item_companion_one_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final AchievementBean item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_obj_price,getSpannableString(getString(R.string.sales_amount, item.getMoney()),item.getMoney()));
                helper.setText(R.id.tv_obj_num,getSpannableString(getString(R.string.distribution_num, item.getNum()),item.getNum()));
                helper.setText(R.id.tv_sale_num,getSpannableString(getString(R.string.people_num, item.getUsers()),item.getUsers()));
                helper.setText(R.id.tv_goods_price,getSpannableString(getString(R.string.distribution_cost, item.getCost()),item.getCost()));
                helper.setText(R.id.tv_sale_price,getSpannableString(getString(R.string.sales_expense, item.getSale_money()),item.getSale_money()));
                helper.setText(R.id.tv_total_price,getSpannableString(getString(R.string.comprehensive_profit, item.getWin_money()),item.getWin_money()));
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
    }
    /**
     * Colours the last queryText.length() characters of text, which assumes the formatted resource
     * ends with the value. For text "Total 120" and value "120", the span covers characters 6 to
     * 9. queryText must not be null and must not be longer than text; an empty value gives a
     * zero-length span.
     */
    private SpannableString getSpannableString(String text,String queryText){
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.red));
        spannableString.setSpan(colorSpan,text.length()-queryText.length(),text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    @Override
    protected boolean isLoadingMoreEnabled() {
        // Paging is off because every response replaces the list with the same three summary rows,
        // even though mPage is still sent.
        return false;
    }
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
    }
    @Override
    protected void loadData() {
        netDataList();
    }
    private void netDataList() {
        // Reads the token on each call, so it uses whichever user is logged in at refresh time.
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        // When no end bound is set, the current time in seconds is sent in its place. The start
        // bound goes as "0" when unset.
        Api.achievement(token,String.valueOf(mPage),this.goods_id,String.valueOf(startTime),String.valueOf(endTime==0?(System.currentTimeMillis() / 1000) :endTime),new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "achievement = " + s);
                // Cleared before parsing so rows from an earlier response never remain in the list
                // passed to onLoadDataSuccess.
                beanList.clear();
                AchievementEntity entity = AbGsonUtil.json2Bean(s,AchievementEntity.class);
                // Rows are built only for an ok response that has data. An ok-less response that
                // still parses shows its msg, and an unparseable body only hides the dialog.
                if (entity != null && entity.isOk() && entity.data!=null){
                    AchievementEntity.Achievement achievement = entity.data;
                    tv_cb_total_num.setText(getString(R.string.cb_num,achievement.getPartner()));
                    tv_order_total_num.setText(getString(R.string.dd_num,achievement.getOrders_num()));
                    // The three order groups are copied into AchievementBean rows in a fixed
                    // order: all orders, partner orders, then own orders. Each field goes through
                    // TextUtils.isEmpty, which is true for null, so getSpannableString always
                    // receives a non-null string.
                    AchievementEntity.Achievement.AllordersBean orders = achievement.getAllorders();
                    AchievementBean allbean = new AchievementBean();
                    allbean.setTitle("\u603b\u8ba2\u5355\u4fe1\u606f");
                    allbean.setUsers(TextUtils.isEmpty(orders.getUsers())?"":orders.getUsers());
                    allbean.setCost(TextUtils.isEmpty(orders.getCost())?"":orders.getCost());
                    allbean.setMoney(TextUtils.isEmpty(orders.getMoney())?"":orders.getMoney());
                    allbean.setNum(TextUtils.isEmpty(orders.getNum())?"":orders.getNum());
                    allbean.setSale_money(TextUtils.isEmpty(orders.getSale_money())?"":orders.getSale_money());
                    allbean.setWin_money(TextUtils.isEmpty(orders.getWin_money())?"":orders.getWin_money());
                    beanList.add(allbean);
                    AchievementEntity.Achievement.PartnerordersBean partnerorders = achievement.getPartnerorders();
                    AchievementBean pbean = new AchievementBean();
                    pbean.setTitle("\u6211\u7684\u5ba2\u6237\u7edf\u8ba1");
                    pbean.setUsers(TextUtils.isEmpty(partnerorders.getUsers())?"":partnerorders.getUsers());
                    pbean.setCost(TextUtils.isEmpty(partnerorders.getCost())?"":partnerorders.getCost());
                    pbean.setMoney(TextUtils.isEmpty(partnerorders.getMoney())?"":partnerorders.getMoney());
                    pbean.setNum(TextUtils.isEmpty(partnerorders.getNum())?"":partnerorders.getNum());
                    pbean.setSale_money(TextUtils.isEmpty(partnerorders.getSale_money())?"":partnerorders.getSale_money());
                    pbean.setWin_money(TextUtils.isEmpty(partnerorders.getWin_money())?"":partnerorders.getWin_money());
                    beanList.add(pbean);
                    AchievementEntity.Achievement.MyordersBean myordersBean = achievement.getMyorders();
                    AchievementBean mbean = new AchievementBean();
                    mbean.setTitle("\u81ea\u6709\u8ba2\u5355");
                    mbean.setUsers(TextUtils.isEmpty(myordersBean.getUsers())?"":myordersBean.getUsers());
                    mbean.setCost(TextUtils.isEmpty(myordersBean.getCost())?"":myordersBean.getCost());
                    mbean.setMoney(TextUtils.isEmpty(myordersBean.getMoney())?"":myordersBean.getMoney());
                    mbean.setNum(TextUtils.isEmpty(myordersBean.getNum())?"":myordersBean.getNum());
                    mbean.setSale_money(TextUtils.isEmpty(myordersBean.getSale_money())?"":myordersBean.getSale_money());
                    mbean.setWin_money(TextUtils.isEmpty(myordersBean.getWin_money())?"":myordersBean.getWin_money());
                    beanList.add(mbean);
                    // Hands over the shared beanList itself, which now holds three rows.
                    onLoadDataSuccess(beanList);
                }else if (entity != null) {
                    showToast(entity.msg);
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the result code set by the search activity, not the request code. It assumes
        // that a 2019 result carries an Intent with "id" and "title" extras; the id becomes the
        // goods filter and the title is shown before a refresh starts.
        switch (resultCode){
            case 2019:
                this.goods_id = data.getStringExtra("id");
                String title = data.getStringExtra("title");
                tv_search_goods.setText(title);
                mBGARefreshLayout.beginRefreshing();
                break;
        }
    }
}
