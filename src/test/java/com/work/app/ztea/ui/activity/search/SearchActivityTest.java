/*
 * Tests the goods search screen: the saved history list, clearing it, search as you type, opening
 * a result, and clearing the query. History lives in UserService, so saveHistory must run before
 * open() for the screen to show it. type() enters text and waits for the result count, and
 * assertOpened checks the hand-off to GoodsDetailActivity.
 */
package com.work.app.ztea.ui.activity.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.SearchListEntity;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.utils.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    private static SearchActivity open() {
        // Opens in search type "0"; idleMainLooper then runs work the screen posted while
        // starting.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", "0")).setup().get();
        idleMainLooper();
        return activity;
    }

    /** History holding one goods, as an earlier search left it. */
    private static void saveHistory() {
        // Goods id "1" is the one showHistory expects a history click to open.
        SearchListEntity.Search.GoodsListBean item = new SearchListEntity.Search.GoodsListBean();
        item.id = "1";
        item.title = "7542青饼";
        item.type = "0";
        SearchListEntity.Search history = new SearchListEntity.Search();
        history.setGoods_list(new ArrayList<SearchListEntity.Search.GoodsListBean>());
        history.getGoods_list().add(item);
        UserService.saveHistorySearch(history);
    }

    /**
     * Setting the text starts the search without a button press. The helper waits until the
     * adapter holds the expected row count, then idles the main looper so the RecyclerView lays
     * out its children and getChildAt works.
     */
    private static RecyclerView type(SearchActivity activity, String text, int rows) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        final RecyclerView list = activity.findViewById(R.id.rv_list);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        idleMainLooper();
        return list;
    }

    private static void assertOpened(SearchActivity activity, String goodsId) {
        // A picked goods opens its detail page with the goods id, and the search screen closes
        // itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(goodsId, next.getStringExtra("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showHistory() {
        saveHistory();
        SearchActivity activity = open();
        RecyclerView history = activity.findViewById(R.id.history_list);
        assertEquals("7542青饼", ((TextView) history.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The delete icon shows only while there is history; searchAsYouType sees it hidden when
        // none is saved.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_del).getVisibility());
        history.getChildAt(0).performClick();
        assertOpened(activity, "1");
    }

    @Test
    public void clearHistory() {
        saveHistory();
        SearchActivity activity = open();
        activity.findViewById(R.id.iv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_del).getVisibility());
        // After clearing, the stored history has no goods list at all, not an empty one.
        assertNull(UserService.getHistorySearch().getGoods_list());
    }

    @Test
    public void searchAsYouType() {
        SearchActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_del).getVisibility());
        // The query matches two goods; row 1 is checked by its second title view.
        RecyclerView list = type(activity, "饼", 2);
        assertEquals("7572熟饼", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title_two)).getText().toString());
        // Showing results hides the history block; clearText shows that clearing the query brings
        // it back.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_history).getVisibility());
    }

    @Test
    public void openResult() {
        SearchActivity activity = open();
        // One match, goods "4". Opening it also puts it first in the saved history, as the next
        // assertion reads.
        type(activity, "沱", 1).getChildAt(0).performClick();
        assertOpened(activity, "4");
        assertEquals("下关沱茶", UserService.getHistorySearch().getGoods_list().get(0).getTitle());
    }

    @Test
    public void clearText() {
        SearchActivity activity = open();
        type(activity, "饼", 2);
        activity.findViewById(R.id.iv_search_clear).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_history).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_search_clear).getVisibility());
    }
}
