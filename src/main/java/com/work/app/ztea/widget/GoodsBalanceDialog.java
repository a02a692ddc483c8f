/*
 * Shows a purchase or reservation status dialog whose texts, colours and countdown depend on
 * showType, values 1 to 6. A caller gets an instance from newInstance with an OnTimeSuccess
 * callback, optionally calls setText, and passes the image and type through setShowOk. initData
 * applies them once the views exist, either from onViewCreated or from setShowOk. Each type posts
 * a tick message 1002, which the handler decrements every second. When the count reaches zero, or
 * when the status button is tapped, timeEnd receives the type. onDestroyView removes any pending
 * ticks.
 */
package com.work.app.ztea.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;

public class GoodsBalanceDialog extends DialogFragment {

    private LinearLayout layout_close;
    private RoundedImageView iv_pic;
    private TextView tv_close_time,tv_time,tv_prompt_1,tv_prompt_2,tv_order_status;

    private int showType;
    private String imgUrl;
    private String text;


    private OnTimeSuccess timeSuccess;
    /**
     * The callback lives only in this field, not in the arguments bundle, so it must be supplied
     * through this factory.
     */
    public static GoodsBalanceDialog newInstance(OnTimeSuccess timeSuccess) {
        GoodsBalanceDialog fragment = new GoodsBalanceDialog();
        fragment.timeSuccess = timeSuccess;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(true);
        // The inflated view is kept and reused when onCreateView runs again. The next lines detach
        // it from any previous parent, so it can be returned without the error Android raises for
        // a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_goods_balance, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) viewGroup.removeAllViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first because initData reads the view references it fills; state set
        // earlier through setShowOk is applied here.
        initView();
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    private View rootView;

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog takes 80% of the screen width (for example, 1080 px gives 864 px) and wraps
        // its height.
        double widthValue = dm.widthPixels * 0.80;
        window.setLayout((int) widthValue, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Dropping queued ticks keeps the countdown from updating views or calling timeEnd after
        // the view is gone.
        handler.removeMessages(1002);
        super.onDestroyView();
    }

    private void initView() {
        layout_close = rootView.findViewById(R.id.layout_close);
        tv_close_time = rootView.findViewById(R.id.tv_close_time);
        iv_pic =  rootView.findViewById(R.id.iv_pic);
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_prompt_1 = rootView.findViewById(R.id.tv_prompt_1);
        tv_prompt_2 = rootView.findViewById(R.id.tv_prompt_2);
        tv_order_status = rootView.findViewById(R.id.tv_order_status);
    }


    private void initData() {
        // If setShowOk runs before the view exists, these views are still null, so only the fields
        // are stored and onViewCreated applies them later.
        if (iv_pic == null || tv_time == null || tv_order_status == null) return;
        if (!TextUtils.isEmpty(imgUrl) && iv_pic != null)
            Glide.with(APP.getContext()).load(imgUrl).into(iv_pic);
        tv_order_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 4, taps are ignored and only the countdown ends the dialog. For other
                // types, a tap cancels the pending tick and reports the type at once.
                if (showType == 4) return;
                handler.removeMessages(1002);
                timeSuccess.timeEnd(showType);
            }
        });
        // Each type sets texts, colours and visibility, then posts the first tick one second later
        // with the starting seconds in arg1.
        switch (showType) {
            case 1:
                tv_time.setTextColor(APP.getContext().getResources().getColor(R.color.red));
                tv_order_status.setTextColor(APP.getContext().getResources().getColor(R.color.color_address_black));
                tv_order_status.setBackgroundResource(R.drawable.shape_dash_red_normal);
                layout_close.setVisibility(View.VISIBLE);
                tv_prompt_1.setText("恭喜您，抢购成功！");
                tv_prompt_2.setText(getString(R.string.second_30_prompt));
                tv_order_status.setText("立即前往支付");
                tv_time.setText("00:00");
                Message message = handler.obtainMessage();
                message.what = 1002;
                // Types 1, 2 and 6 count down five seconds on tv_close_time: the first tick shows
                // 4s, and the fifth shows 0s and calls timeEnd.
                message.arg1 = 5;
                handler.sendMessageDelayed(message, 1000);
                break;
            case 2:
                tv_time.setTextColor(APP.getContext().getResources().getColor(R.color.red));
                tv_order_status.setTextColor(APP.getContext().getResources().getColor(R.color.red));
                tv_order_status.setBackgroundResource(R.drawable.shape_dash_red_normal);
                layout_close.setVisibility(View.VISIBLE);
                tv_prompt_1.setText(TextUtils.isEmpty(text) ? "抢购已结束" : text);
                tv_prompt_2.setText(getString(R.string.data_shouqing));
                tv_order_status.setText("前往尊享会商城");
                // The custom heading is used only once; a later type-2 display shows the default
                // text unless setText is called again.
                text = "";
                tv_time.setText("00:00");
                Message message2 = handler.obtainMessage();
                message2.what = 1002;
                message2.arg1 = 5;
                handler.sendMessageDelayed(message2, 1000);
                break;
            case 3:
                tv_time.setTextColor(APP.getContext().getResources().getColor(R.color.red));
                tv_order_status.setTextColor(APP.getContext().getResources().getColor(R.color.red));
                tv_order_status.setBackgroundResource(R.drawable.shape_dash_red_normal);
                tv_prompt_1.setText("抢购已结束");
                tv_prompt_2.setText(getString(R.string.data_shouqing));
                tv_prompt_1.setTextColor(APP.getContext().getResources().getColor(R.color.color_address_black));
                tv_prompt_2.setTextColor(APP.getContext().getResources().getColor(R.color.color_text_gray));
                tv_order_status.setText("前往尊享会商城");
                // Type 3 hides the second prompt, the button and the timer, leaving only the
                // heading during a three-second countdown.
                tv_prompt_2.setVisibility(View.INVISIBLE);
                tv_order_status.setVisibility(View.INVISIBLE);
                tv_time.setText("00:00");
                 tv_time.setVisibility(View.INVISIBLE);
                Message message42 = handler.obtainMessage();
                message42.what = 1002;
                message42.arg1 = 3;
                handler.sendMessageDelayed(message42, 1000);
                break;
            case 4:
                tv_time.setTextColor(APP.getContext().getResources().getColor(R.color.red));
                tv_order_status.setTextColor(APP.getContext().getResources().getColor(R.color.color_address_black));
                tv_order_status.setBackgroundResource(R.drawable.shape_dash_normal);
                tv_prompt_1.setText("正在努力为您预约，请稍等！");
                tv_prompt_2.setText(getString(R.string.second_30));
                tv_order_status.setText("预约进行中，请稍等......");
                tv_time.setText("00:30");
                Message message1 = handler.obtainMessage();
                message1.what = 1002;
                // This gives a thirty-second countdown: the label starts at 00:30, ticks down to
                // 00:00 and then calls timeEnd(4).
                message1.arg1 = 30;
                handler.sendMessageDelayed(message1, 1000);
                break;
            case 5:
                tv_time.setTextColor(APP.getContext().getResources().getColor(R.color.red));
                tv_order_status.setTextColor(APP.getContext().getResources().getColor(R.color.red));
                tv_order_status.setBackgroundResource(R.drawable.shape_dash_red_normal);
                tv_prompt_1.setText("抢购已结束");
                tv_prompt_2.setText(getString(R.string.data_shouqing));
                tv_prompt_1.setTextColor(APP.getContext().getResources().getColor(R.color.color_address_black));
                tv_prompt_2.setTextColor(APP.getContext().getResources().getColor(R.color.color_text_gray));
                tv_order_status.setText("前往尊享会商城");
                // Type 5 matches type 3, except that the second prompt stays visible.
                tv_order_status.setVisibility(View.INVISIBLE);
                tv_time.setText("00:00");
                 tv_time.setVisibility(View.INVISIBLE);
                Message message3 = handler.obtainMessage();
                message3.what = 1002;
                message3.arg1 = 3;
                handler.sendMessageDelayed(message3, 1000);
                break;
            case 6:
                tv_time.setTextColor(APP.getContext().getResources().getColor(R.color.red));
                tv_order_status.setTextColor(APP.getContext().getResources().getColor(R.color.color_address_black));
                tv_order_status.setBackgroundResource(R.drawable.shape_dash_normal);
                tv_prompt_1.setText("恭喜您，预约成功！");
                tv_prompt_2.setText(getString(R.string.second_5));
                tv_order_status.setText("立即前往提交订单");
                // This replaces the shared listener set above, so in type 6 a tap does nothing and
                // only the countdown reaches timeEnd.
                tv_order_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                layout_close.setVisibility(View.VISIBLE);
                tv_time.setText("00:00");
                Message message4 = handler.obtainMessage();
                message4.what = 1002;
                message4.arg1 = 5;
                handler.sendMessageDelayed(message4, 1000);
                break;
        }

    }


    // Counts down once per second; arg1 holds the remaining seconds
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1002) {
                int time = msg.arg1;
                time = time - 1;
                // Types 1, 2 and 6 show plain seconds on tv_close_time; the other types update
                // tv_time, even when it was made invisible.
                if (showType == 1 || showType == 2  || showType ==6){
                    tv_close_time.setText(time+"s");
                }else {
                    // Single digits get a leading zero, so 7 gives 00:07 and 12 gives 00:12.
                    tv_time.setText(time>9? "00:"+time :"00:0"+time );
                }
                // At zero, the callback runs and any remaining ticks are cleared, which ends the
                // chain.
                if (time == 0) {
                    timeSuccess.timeEnd(showType);
                    handler.removeMessages(1002);
                } else {
                    // Otherwise, exactly one new tick carrying the decremented count is queued, so
                    // each message schedules the next one.
                    Message message = handler.obtainMessage();
                    message.what = 1002;
                    message.arg1 = time;
                    handler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };


    /**
     * Only type 2 reads this text, using it as its heading.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Can be called before or after the dialog is shown. Once the view exists, it refreshes the
     * content and posts a new countdown tick.
     */
    public void setShowOk(String imgUrl, int showType) {
        this.imgUrl = imgUrl;
        this.showType = showType;

        initData();
    }

    public interface OnTimeSuccess {
        /**
         * Receives the type that ended, whether the countdown reached zero or the status button
         * was tapped.
         */
        void timeEnd(int showType);
    }

}
