/*
 * Shows a paged, pull-to-refresh list of reservation goods, with a banner filled from the same
 * server response. loadData fetches page mPage, passing the user's token when one exists, and
 * hands the goods list to the base class through onLoadDataSuccess. Binding a row works out a
 * countdown and starts a CountDownTimer, which is stored in countDownMap under the hash of that
 * row's tv_hour view. When a timer finishes, it posts a delayed message to handler, which starts a
 * refresh. onDestroyView cancels every stored timer and any pending message, so nothing runs
 * against a torn-down view.
 */
package com.work.app.ztea.ui.fragment.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewPullRefreshFragment;
import com.work.app.ztea.entity.GoodsListEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.TimeTools;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.List;

public class SubscribeFragment extends BaseRecyclerViewPullRefreshFragment {
    private int position;
    private int type = 0;

    /**
     * type is written straight to the field and not into the arguments bundle, so getArguments
     * stays null for fragments built here.
     */
    public static SubscribeFragment newInstance(int type) {
        SubscribeFragment futureFragment = new SubscribeFragment();
        futureFragment.type = type;
        return futureFragment;
    }

    /**
     * Lets the base class request further pages, with loadData reading mPage each time.
     */
    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    public SubscribeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Only fragments given an arguments bundle set position; otherwise it stays 0.
        if (b != null)
            position = b.getInt("point");
    }

    @ViewInject(R.id.home_banner)
    BGABanner mBanner;

    /**
     * Any message starts a refresh, whatever its what value; the only sender is the timer's
     * onFinish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mBGARefreshLayout.beginRefreshing();
        }
    };

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_subscribe;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The dialog is hidden in both the success and the failure callback of loadData.
        showProgressDialog();
        initPullRefreshAndLoadMore(view);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<GoodsListEntity.GoodsData.GoodsListBean>(APP.getInstance(), R.layout.item_subscribe_info) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final GoodsListEntity.GoodsData.GoodsListBean item) {
                // An empty or null price is shown as zero, so the row always has a price string.
                helper.setText(R.id.tv_price, TextUtils.isEmpty(item.getPrice())?"¥ 0.00元":"¥ " + item.getPrice() + "元");
                helper.setText(R.id.tv_name, item.getTitle());
                helper.setText(R.id.tv_detail, item.getRemark());
                // Rows without a remark drop tv_detail from the layout instead of showing a blank
                // line.
                helper.setVisible(R.id.tv_detail, TextUtils.isEmpty(item.getRemark()) ? View.GONE : View.VISIBLE);
                Glide.with((Context) mContext).load(item.getWide_img()).into((ImageView) helper.getView(R.id.iv_goods_img));
                // A null is_sample is not equal to "0", so the sample button is shown in that
                // case; its value is later sent as the detail id.
                helper.setVisible(R.id.tv_btn_1, !TextUtils.equals(item.getIs_sample(), "0") ? View.VISIBLE : View.GONE);
                // activity_end is in seconds, and the division truncates toward zero. For example,
                // end 1,000,000 and now 800,000 give 200,000 / 86400 = 2 days. Anything less than
                // a day past the end also gives 0.
                String day = String.valueOf((Long.parseLong(item.getActivity_end()) - System.currentTimeMillis() / 1000) / 86400);
                // Negative day counts are shown as 0, but day itself keeps its sign for the checks
                // below.
                helper.setText(R.id.tv_date, "剩余" + (Integer.parseInt(day) < 0 ? 0 : day) + "天");
                // Type values other than these five leave tv_start_time with whatever a recycled
                // row last showed. tv_btn_2 is set only for type "1".
                switch (item.getType()) {
                    case "1":
                        helper.setText(R.id.tv_start_time, DateUtils.formatTimeToStringHourMinuteSecond(new Date(Long.parseLong(item.getActivity_end()) * 1000)) + "准时开始");
                        helper.setText(R.id.tv_btn_2, "立即预约");
                        break;
                    case "2":
                        helper.setText(R.id.tv_start_time, "活动进行中");
                        break;
                    case "3":
                        helper.setText(R.id.tv_start_time, "活动已结束");
                        break;
                    case "4":
                        helper.setText(R.id.tv_start_time, "已售罄");
                        break;
                    case "5":
                        helper.setText(R.id.tv_start_time, "活动未开始");
                        break;
                }
                long temp;
                // With more than a day left, the countdown is to the end's time of day, whether
                // that falls today or tomorrow, not to the end itself.
                if (Integer.parseInt(day) > 0) {
                    long end = Long.parseLong(item.getActivity_end());
                    // Takes end in milliseconds minus the value getMillionTime returns for end's
                    // formatted date, which gives the offset into that day as DateUtils reckons
                    // it.
                    long temp2 = end*1000 - DateUtils.getMillionTime(DateUtils.formatTimeToStringYearMonthDay(new Date(end*1000)));
                    temp = getTomorrowBegin(temp2/1000)*1000;
                } else {
                    // On the last day, or after it, the countdown is simply the milliseconds left
                    // until activity_end; this value may be negative.
                    temp = Long.parseLong(item.getActivity_end()) * 1000 - System.currentTimeMillis();
                }
                // Timers are keyed by the hash of the recycled tv_hour view. Cancelling the old
                // one on every rebind stops it writing to the row, whatever the new item is.
                if (countDownMap.get(helper.getView(R.id.tv_hour).hashCode()) != null)
                    countDownMap.get(helper.getView(R.id.tv_hour).hashCode()).cancel();
                // No timer is started for type "5", for a non-positive span, or once the end is
                // more than a day past. Those rows show zeros instead.
                if (temp > 0 && Integer.parseInt(day) >= 0 && !TextUtils.equals(item.getType(), "5")) {
                    CountDownTimer time =
                            new CountDownTimer(temp, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    //时分秒
                                    helper.setText(R.id.tv_hour, TimeTools.getCountTimeByLong(millisUntilFinished));
                                    Log.e("TAG", item.getTitle()+" :  " + millisUntilFinished);
                                }
                                @Override
                                public void onFinish() {
                                    // The 300 ms delay comes before the refresh that reloads the
                                    // list from the server.
                                    handler.sendEmptyMessageDelayed(100, 300);
                                    helper.setText(R.id.tv_hour, "00:00:00");
                                }
                            }.start();
                    // SparseArray.put replaces any earlier timer under the same view hash. Entries
                    // are never removed, only cancelled.
                    countDownMap.put(helper.getView(R.id.tv_hour).hashCode(), time);
                } else {
                    helper.setText(R.id.tv_hour, "00:00:00");
                }
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra("id", item.getId()).putExtra("from", "subscribe"));
                    }
                });
                helper.getView(R.id.tv_btn_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sample's id is taken from is_sample, not from item.getId().
                        startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra("id", item.getIs_sample()).putExtra("rgtype", "1"));
                    }
                });
            }
        };
    }

    /**
     * Returns the seconds from now to the next moment at offset temp past a UTC+8 midnight. If now
     * is 10:00 and temp is 19:00 (68400 s), then 50400 + 68400 = 118800, which is more than 86400,
     * so 32400 is returned: nine hours, today's 19:00. If now is 22:00, then 7200 + 68400 = 75600
     * is returned as it is.
     */
    public long getTomorrowBegin(long temp) {
        long current = System.currentTimeMillis() / 1000;
        long begin = getTomorrowBegin() - current + temp;
        if (begin > 24 * 3600) {
            return begin - 24 * 3600;
        }
        return begin;
    }

    public long getTomorrowBegin() {
        long current = System.currentTimeMillis() / 1000;
        // Adding a full day does not change the modulo below; only the 8-hour shift matters, which
        // moves the day boundary to UTC+8 midnight.
        long tempTime = 24 * 3600 + 8 * 3600;
        // Seconds elapsed since the last UTC+8 midnight. At 10:00 that is 36000, so the result is
        // current + 50400, which is the coming midnight in epoch seconds.
        long subHour = (current + tempTime) % (24 * 3600);
        return current - subHour + 24 * 3600;
    }

    public long getBegin19() {
        long current = System.currentTimeMillis() / 1000;
        long tempTime = 19 * 3600 + 8 * 3600;
        long subHour = (current + tempTime) % (19 * 3600);
        return current - subHour + 19 * 3600;
    }

    @Override
    protected void loadData() {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        // Guests send an empty token rather than null.
        String token = "";
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken()))
            token = userInfo.getToken();
        Api.getSubscribeList(token, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                // The error is passed to Utils.gotoAction; no list update happens, so existing
                // rows stay.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "ntegralList = " + responseString);
                // Only an isOk response updates the banner or the list. A non-ok reply just closes
                // the dialog.
                final GoodsListEntity entity = AbGsonUtil.json2Bean(responseString, GoodsListEntity.class);
                if (entity.isOk()) {
                    // Every page that carries slides, load-more pages included, rebuilds the
                    // banner.
                    if (entity.data.getSlideShow() != null) {
                        setBanner(entity.data.getSlideShow());
                        entity.data.getSlideShow().size();
                    }
                    onLoadDataSuccess(entity.data.getGoods_list());
                }
            }
        });
    }

    public void setBanner(final List<GoodsListEntity.GoodsData.SlideShowBean> list) {
        // list.size() is read before the mBanner null check, so list must not be null.
        Log.d("list", "listlistlist = " + list.size());
        if (mBanner == null)
            return;
        ViewGroup.LayoutParams params = mBanner.getLayoutParams();
        // Autoplay is off only for exactly one slide; an empty list still turns it on.
        if (list.size() == 1) {
            mBanner.setAutoPlayAble(false);
        } else {
            mBanner.setAutoPlayAble(true);
        }
        mBanner.setLayoutParams(params);
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                if (itemView instanceof ImageView) {
                    // The banner position indexes straight into list; model is ignored.
                    final String url = list.get(position).getImage();
                    ImageView imageView = (ImageView) itemView;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with((Context) mContext).load(url).into(imageView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }
        });
        // The second argument, null, is passed in place of per-slide tip texts.
        mBanner.setData(list, null);
    }

    /**
     * Shared by every row binding and by cancelAllTimers; a key is the hashCode of a tv_hour view,
     * not an item id.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<CountDownTimer>();

    /**
     * Cancels each stored timer but leaves the map entries in place, so a later rebind may cancel
     * an already-stopped timer, which is harmless.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        Log.e("TAG", "size :  " + countDownMap.size());
        int size = countDownMap.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops onTick and onFinish from writing to views after they are destroyed.
        cancelAllTimers();
        if (handler != null) {
            // Passing null removes every pending message and callback, so a finished timer cannot
            // trigger a refresh on a destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
