/*
 * Shows the pick-up QR code for one order and a countdown to its pick-up deadline, both driven by
 * the order id and deadline seconds passed in the launching intent. initView must run before
 * initData, since getPickUpTime and getPickUpCode read those two fields. getPickUpCode loads the
 * image returned by Api.pickCode into iv_code, and a Runnable on the main-thread handler repeats
 * that request every 30 seconds. getPickUpTime starts a CountDownTimer, kept in countDownMap, that
 * restarts itself segment by segment until the deadline passes and then hides the code. onDestroy
 * removes the Runnable, cancels every stored timer and clears pending handlerDaojishi messages.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.TimeTools;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提货码
 *
 */
public class ApplyPickUpCodeActivity extends BaseActivity {
    /**
     * Order id sent with every code request; read from the "id" extra.
     */
    public String orders_id = "";
    /**
     * Deadline as a decimal string of epoch seconds from the "endTime" extra; every parse in
     * getPickUpTime and onFinish throws if it is not numeric.
     */
    public String deadline = "";
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.iv_code)
    ImageView iv_code;
    @ViewInject(R.id.tv_daojishi)
    TextView tv_daojishi;
    @ViewInject(R.id.code_bg)
    LinearLayout code_bg;
    private OrderDetailEntity detailEntity;
    /**
     * Refresh period in milliseconds for the code image; it is also the delay before the first
     * repeat, because initData already fetches once directly.
     */
    private int delay = 30 * 1000; //三十秒

    /**
     * Created during construction on the UI thread, so the refresh Runnable runs there and may
     * touch views directly.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    /**
     * 记录动态启动的CountDownTimer
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("提货二维码");
        setVisibleLeft(true);
        orders_id = getIntent().getStringExtra("id");
        deadline = getIntent().getStringExtra("endTime");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getPickUpTime();
        getPickUpCode();
        // Each run schedules the next one, so one removeCallbacks of this same instance stops the
        // whole chain.
        runnable = new Runnable() {
            public void run() {
                getPickUpCode();
                Log.d("params", "postDelayed = " + "postDelayed");
                handler.postDelayed(this, delay);
            }
        };
        handler.postDelayed(runnable, delay);
    }

    private void getPickUpCode() {
        String token = UserService.getUserInfo().getToken();
        // A progress dialog is shown on every call, including each 30-second refresh, and both
        // callbacks hide it first.
        showProgressDialog();
        Api.pickCode(token, orders_id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable body: nothing is shown and the previous code image stays.
                    return;
                }
                // Stays 0 when "code" is absent, which routes to the message branch.
                int iCode = 0;
                try {
                    iCode = jsonObject.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (iCode == 1) {
                    String iCodeStr = "";
                    try {
                        iCodeStr = jsonObject.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The "data" value is used as an image source for Glide; if it is missing an
                    // empty string is loaded.
                    Glide.with(mContext).load(iCodeStr).into(iv_code);
                } else {
                    String msg = "";
                    try {
                        msg = jsonObject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showToast(msg);
                }

            }
        });
    }

    private void getPickUpTime() {
        tv_date.setText(DateUtils.stampToDateYearsMothDay(deadline));
        // Whole days left, truncated toward zero by long division: a deadline 2.5 days away gives
        // 2, and one 0.5 days past gives 0, not -1.
        String syDate = String.valueOf((Long.parseLong(deadline) - (System.currentTimeMillis() / 1000)) / 60 / 60 / 24);
        // Negative day counts show as 0; the label is final so every tick of the timer below can
        // prefix it.
        final String shengyuDay = Integer.parseInt(syDate) < 0 ? 0 + "天" : syDate + "天";
        long syTime = 0;
        // With a full day or more left, the timer covers only part of one day: syTime is the
        // deadline's offset from the time DateUtils returns for its date string, folded by
        // getTomorrowBegin(long) into seconds from now, then milliseconds; onFinish starts the
        // next segment.
        if (Integer.parseInt(syDate) > 0) {
            long zeroBegin = DateUtils.getMillionTime(DateUtils.formatTimeToStringYearMonthDay(new Date(Long.parseLong(deadline) * 1000)));
            syTime = (Long.parseLong(deadline) * 1000 - zeroBegin) / 1000;
            syTime = getTomorrowBegin(syTime) * 1000;
        } else {
            // Under a full day, or already past, count straight to the deadline; a past deadline
            // gives a negative value and reaches the else branch below.
            syTime = (Long.parseLong(deadline) * 1000 - System.currentTimeMillis());
        }


        // One timer per view key: any earlier timer for tv_daojishi is cancelled before the new
        // one replaces it in the map, which matters because onFinish re-enters this method.
        if (syTime > 0 && Integer.parseInt(syDate) >= 0) {
            if (countDownMap.get(tv_daojishi.hashCode()) != null) {
                countDownMap.get(tv_daojishi.hashCode()).cancel();
            }

            CountDownTimer timer = new CountDownTimer(syTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_daojishi.setText(shengyuDay + TimeTools.getCountTimeByLongTime(millisUntilFinished));
                    Log.e("TAG", deadline + " :  " + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // A deadline still in the future means only one segment ended, so the day
                    // count is recomputed and the next segment started.
                    if (Long.parseLong(deadline) * 1000 > System.currentTimeMillis()) {
                        getPickUpTime();
                        return;
                    }
                    // When the deadline is reached, the code image is hidden. The 30-second refresh
                    // keeps running until onDestroy.
                    handlerDaojishi.sendEmptyMessageDelayed(100, 300);
                    tv_daojishi.setText("00:00:00");
                    iv_code.setVisibility(View.GONE);
                }
            }.start();
            countDownMap.put(tv_daojishi.hashCode(), timer);
        } else {
            // Deadline already passed on entry: no timer is started and the code image is hidden
            // at once.
            tv_daojishi.setText("00:00:00");
            iv_code.setVisibility(View.GONE);
        }


    }

    /**
     * 求当前时间和明天零点还差多少秒（本地时间）
     * 参数: 当前已经（离明天零点）秒数 + 累计（离明天零点）秒数
     */
    public long getTomorrowBegin(long nowTomorrow) {
        // Seconds to the next UTC+8 midnight plus the given offset, less one day when above 86400.
        // Example: 50400 s to midnight and an offset of 54000 give 104400, returned as 18000.
        long time = System.currentTimeMillis() / 1000;
        long timefency = getTomorrowBegin() - time + nowTomorrow;
        if (timefency > 60 * 60 * 24) {
            return timefency - 60 * 60 * 24;
        } else {
            return timefency;
        }
    }

    /**
     * 获取明天零点的秒数（GMT时间 已转成东八区）
     */
    public long getTomorrowBegin() {
        // time2 is seconds since midnight at UTC+8 (28800 s is 8 hours); subtracting it and adding
        // a day gives the next such midnight. Example: time 0 gives time2 28800 and returns 57600;
        // at exactly midnight time2 is 0, so the result is a full day ahead.
        long time = System.currentTimeMillis() / 1000;
        long time2 = (28800 + time) % 86400;
        return time - time2 + 86400;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_apply_pickupcode;
    }

    private Handler handlerDaojishi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 取消所有计时器
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        Log.e("TAG", "size :  " + countDownMap.size());
        // Cancels each stored timer but leaves the entries in the map.
        for (int i = 0, length = countDownMap.size(); i < length; i++) {
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("params", "orderDetail = " + "销毁");
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
            Log.d("params", "orderDetail = " + "销毁了");
        }
        cancelAllTimers();
        if (handlerDaojishi != null) {
            handlerDaojishi.removeCallbacksAndMessages(null);
        }
    }
}
