/*
 * Loads the goods catalogue without login and checks its rows, the brand filter, text search and
 * opening a goods. setUp waits for the four stub goods and lays out the list. Each filter test
 * then waits for the adapter to shrink to one item before reading row 0.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ProductIllustratedActivityTest {

    private ProductIllustratedActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.reset();
        activity = Robolectric.buildActivity(ProductIllustratedActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_list);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        idleMainLooper();
    }

    /**
     * Reads the text of a view inside a laid-out row. The row must be attached, or getChildAt
     * gives null.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void loadCatalogue() {
        assertEquals("7542青饼", text(0, R.id.tv_item_title_proxy));
        assertEquals("发售时间：2019年07月01日", text(0, R.id.tv_guige));
        assertEquals("产地归属：云南", text(0, R.id.tv_address));
    }

    @Test
    public void filterByBrand() {
        activity.findViewById(R.id.layout_tab_1).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the brand picker is 中茶. The tab label changes at once, while the list reloads
        // asynchronously.
        shadowOf(picker).clickOnItem(1);
        assertEquals("中茶", ((TextView) activity.findViewById(R.id.tv_tab_1)).getText().toString());
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        idleMainLooper();
        assertEquals("中茶黄印", text(0, R.id.tv_item_title_proxy));
    }

    @Test
    public void search() {
        ((EditText) activity.findViewById(R.id.tv_search)).setText("沱");
        activity.findViewById(R.id.iv_search).performClick();
        // The search runs on the icon tap; only one goods, 下关沱茶, matches 沱.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        idleMainLooper();
        assertEquals("下关沱茶", text(0, R.id.tv_item_title_proxy));
    }

    @Test
    public void openProduct() {
        // Tapping the whole row opens the detail, with the goods id passed as a String extra.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }
}
