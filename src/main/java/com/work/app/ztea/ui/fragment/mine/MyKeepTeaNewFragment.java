/*
 * Shows a two-tab screen whose body is one of two child fragments stacked in fragment_container,
 * with a count badge on each tab loaded from the server. A tab click restyles both tabs and calls
 * changeFragment, which adds the chosen child the first time, hides every other child and shows
 * the chosen one, so each child is created once and then kept. getData reads the login token,
 * requests the counts with Api.getTeaKeep and fills the two badges; without a token it opens
 * CodeLoginNewActivity instead. An event with code 32 reruns getData, so the badges can be
 * refreshed from elsewhere.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.KeepTeaEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Objects;

/**
 * 我的茶叶
 */
public class MyKeepTeaNewFragment extends BaseFragment {
    private final static String CUR_INDEX = "curIndex";
    /**
     * Index 0 is the tag of the first tab's child and index 1 the second's. changeFragment indexes
     * this array with the tab number, so the order must match its switch and the click handler,
     * and any index other than 0 or 1 throws.
     */
    public final static String[] FRAGMENT_TAG = new String[]{MyKeepTeaNewOnFragment.class.getSimpleName(), MyKeepTeaNewAlreadyFragment.class.getSimpleName()};
    @ViewInject(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @ViewInject(R.id.rl_keep)
    RelativeLayout rlKeep;
    @ViewInject(R.id.tv_keep)
    TextView tvKeep;
    @ViewInject(R.id.tv_keep_num)
    TextView tvKeepNum;
    @ViewInject(R.id.rl_already)
    RelativeLayout rlAlready;
    @ViewInject(R.id.tv_already)
    TextView tvAlready;
    @ViewInject(R.id.tv_already_num)
    TextView tvAlreadyNum;
    /**
     * Child fragment manager set in initView; changeFragment must not run before it is set.
     */
    private FragmentManager mManager;
    /**
     * Index of the tab last shown by changeFragment; it starts at 0, so the first tab's child
     * appears on first display.
     */
    private int curIndex = 0;

    public static MyKeepTeaNewFragment newInstance() {
        return new MyKeepTeaNewFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current tab index under CUR_INDEX before the base class saves its state.
        outState.putInt(CUR_INDEX, curIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_my_keep_tea_new;
    }

    @Override
    protected void initView(View mContentView, Bundle savedInstanceState) {
        mManager = getChildFragmentManager();
        // Shows the tab given by curIndex; the tab highlight is not touched here.
        changeFragment(curIndex);
    }

    /**
     * 交换Fragment
     *
     * @param newIndex
     */
    private void changeFragment(int newIndex) {
        // Reuses a child already added under the same tag, so repeated switches never create a
        // second copy.
        Fragment fragment = mManager.findFragmentByTag(FRAGMENT_TAG[newIndex]);
        FragmentTransaction transaction = mManager.beginTransaction();
        // Case 1 builds the second tab's child; every other index falls into default and builds
        // the first tab's child.
        switch (newIndex) {
            case 1:
                if (fragment == null) {
                    fragment = MyKeepTeaNewAlreadyFragment.newInstance();
                    transaction.add(R.id.fragment_container, fragment, FRAGMENT_TAG[newIndex]);
                }
                break;
            default:
                if (fragment == null) {
                    fragment = MyKeepTeaNewOnFragment.newInstance();
                    transaction.add(R.id.fragment_container, fragment, FRAGMENT_TAG[newIndex]);
                }
                break;
        }
        // Hiding every fragment except the target leaves exactly one child visible, while the
        // hidden ones keep their views.
        List<Fragment> fragments = mManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f == fragment) continue;
                transaction.hide(f);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // where commit would throw; the change may then be lost on restore.
        transaction.show(fragment).commitAllowingStateLoss();
        curIndex = newIndex;
    }

    @Override
    protected void initData(View mContentView, Bundle savedInstanceState) {
        getData();
    }

    public void getData() {
        // A missing user or an empty token skips the request and sends the user to the login
        // screen.
        LoginEntity.Login login = UserService.getUserInfo();
        if (login != null && !TextUtils.isEmpty(login.getToken())) {
            Api.getTeaKeep(login.getToken(), 2, 0, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    hideProgressDialog();
                    KeepTeaEntity commonEntity = AbGsonUtil.json2Bean(s, KeepTeaEntity.class);
                    // Badges change only when the response is ok and carries data; otherwise they
                    // keep what they showed before.
                    if (commonEntity.isOk() && commonEntity.data != null) {
                        // A zero count hides its badge instead of showing "0"; for example, in_num
                        // 3 with out_num 0 shows "3" on the first tab and no badge on the second.
                        if (commonEntity.data.getIn_num() != 0) {
                            tvKeepNum.setVisibility(View.VISIBLE);
                            tvKeepNum.setText(commonEntity.data.getIn_num() + "");
                        } else {
                            tvKeepNum.setVisibility(View.GONE);
                        }
                        if (commonEntity.data.getOut_num() != 0) {
                            tvAlreadyNum.setVisibility(View.VISIBLE);
                            tvAlreadyNum.setText(commonEntity.data.getOut_num() + "");
                        } else {
                            tvAlreadyNum.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
        }
    }


    /**
     * The selected tab gets the red background and color_f8f8f8 text, and the other gets the ee
     * background and color_71 text; then the matching child is shown. Both branches must stay
     * mirror images.
     */
    @OnClick({R.id.rl_keep, R.id.rl_already})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_keep:
                rlKeep.setBackground(Objects.requireNonNull(getContext()).getResources().getDrawable(R.drawable.red_corner_red_bg));
                rlAlready.setBackground(Objects.requireNonNull(getContext()).getResources().getDrawable(R.drawable.red_corner_ee_bg));
                tvKeep.setTextColor(getContext().getResources().getColor(R.color.color_f8f8f8));
                tvAlready.setTextColor(getContext().getResources().getColor(R.color.color_71));
                changeFragment(0);
                break;
            case R.id.rl_already:
                rlKeep.setBackground(Objects.requireNonNull(getContext()).getResources().getDrawable(R.drawable.red_corner_ee_bg));
                rlAlready.setBackground(Objects.requireNonNull(getContext()).getResources().getDrawable(R.drawable.red_corner_red_bg));
                tvKeep.setTextColor(getContext().getResources().getColor(R.color.color_71));
                tvAlready.setTextColor(getContext().getResources().getColor(R.color.color_f8f8f8));
                changeFragment(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * EventBus 处理事件
     *
     * @param event
     */
    @Override
    protected void onEventComing(EventCenter event) {
        // Only event code 32 reloads the counts; the superclass handler then runs for every event.
        if (event.getEventCode() == 32) {
            getData();
        }
        super.onEventComing(event);
    }

}
