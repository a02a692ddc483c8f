/*
 * Tests the 我的业绩 page, CompanionOneFragment, reached the way a user reaches it from the mine tab.
 * setUp logs in user 1, clicks the entry, takes the fragment's view and waits until its rv_list
 * has three summary rows. pick opens a date field's DatePickerDialog, sets a date, confirms it and
 * idles the looper. The tests check the summary figures, the date-range rules with their refusal
 * toasts, and the goods filter returned from ZdSearchActivity, where each accepted change reloads
 * the rows from the stub server.
 */
package com.work.app.ztea.ui.fragment.chaban;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.search.ZdSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.work.app.ztea.TeaViews.count;
import static com.work.app.ztea.TeaViews.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanionOneFragmentTest {

    private MainActivity activity;
    private View page;

    /** Opened as a user does: the mine tab's 我的业绩 entry. */
    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login("1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_mine).performClick();
        // Running pending transactions creates the mine fragment's view, and with it ll_entries,
        // before the entries are searched.
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewGroup entries = activity.findViewById(R.id.ll_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if ("我的业绩".equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        // The entry click commits a transaction that this call runs, so CompanionOneFragment's
        // view exists when the fragments are scanned.
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompanionOneFragment) {
                // If several CompanionOneFragment instances were attached, page would hold the
                // last one's view.
                page = f.getView();
            }
        }
        // Three rows are expected on a reset server: row 0 titled 总订单信息 with sales, row 1 with a
        // head count, row 2 with combined earnings.
        TestServer.idleUntil(() -> count(list()) == 3);
    }

    @After
    public void settle() {
        TeaViews.settle();
    }

    private RecyclerView list() {
        return page.findViewById(R.id.rv_list);
    }

    /**
     * Reads a TextView's text from the row at position in rv_list.
     */
    private String cell(int position, int id) {
        return ((TextView) row(list(), position).findViewById(id)).getText().toString();
    }

    /**
     * month is zero-based, as DatePickerDialog.updateDate takes it. For example, pick(field, 2025,
     * 0, 15) must show 2025-01-15.
     */
    private void pick(int field, int year, int month, int day) {
        page.findViewById(field).performClick();
        // The field's click must leave a DatePickerDialog as the latest dialog; any other dialog
        // type fails the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button, so the field text and any toast are
        // set before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadTheSummary() {
        // Unfiltered totals for user 1 on a reset server: 5 companions, 2 orders, sales 1700.00,
        // combined earnings 350.00.
        assertEquals("茶伴数：5", ((TextView) page.findViewById(R.id.tv_cb_total_num)).getText().toString());
        assertEquals("订单数：2", ((TextView) page.findViewById(R.id.tv_order_total_num)).getText().toString());
        assertEquals("总订单信息", cell(0, R.id.tv_title));
        assertEquals("销售额：1700.00", cell(0, R.id.tv_obj_price));
        assertEquals("人数：2", cell(1, R.id.tv_sale_num));
        assertEquals("综合收益：350.00", cell(2, R.id.tv_total_price));
    }

    @Test
    public void dateRange() {
        // Traced range: a start of 2025-01-15 cuts sales to 700.00. An end of 2025-01-01, before
        // that start, is refused with a toast. An end of 2025-02-15 is accepted and sales become
        // 500.00. A start of 2025-03-01, after that end, is refused.
        pick(R.id.tv_start_time, 2025, 0, 15);
        assertEquals("2025-01-15", ((TextView) page.findViewById(R.id.tv_start_time)).getText().toString());
        TestServer.idleUntil(() -> "销售额：700.00".equals(cell(0, R.id.tv_obj_price)));
        pick(R.id.tv_end_time, 2025, 0, 1);
        // The toast is read right after pick without waiting, so the refusal must be shown
        // synchronously on confirm.
        assertEquals("结束时间不能小于起始时间", ShadowToast.getTextOfLatestToast());
        pick(R.id.tv_end_time, 2025, 1, 15);
        TestServer.idleUntil(() -> "销售额：500.00".equals(cell(0, R.id.tv_obj_price)));
        pick(R.id.tv_start_time, 2025, 2, 1);
        assertEquals("起始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsFilter() {
        page.findViewById(R.id.tv_search_goods).performClick();
        // The goods field uses startActivityForResult, and the shadow records the request so its
        // intent can be replayed with a result.
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ZdSearchActivity.class.getName(), search.getComponent().getClassName());
        // Delivers a result as ZdSearchActivity would, with request code 2019 and extras id 1202
        // and title. The page must show the title and then filter sales down to 200.00.
        shadowOf(activity).receiveResult(search, 2019, new Intent().putExtra("id", "1202").putExtra("title", "福鼎白毫银针"));
        assertEquals("福鼎白毫银针", ((TextView) page.findViewById(R.id.tv_search_goods)).getText().toString());
        TestServer.idleUntil(() -> "销售额：200.00".equals(cell(0, R.id.tv_obj_price)));
    }
}
