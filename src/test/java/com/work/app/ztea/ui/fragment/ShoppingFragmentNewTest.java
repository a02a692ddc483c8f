/*
 * Exercises the home tab that MainActivity shows first: goods list, brand and vintage chips, cart
 * badge, city picker, AI guide, purchase ticker, new-product draw and pick-up code scanning. setUp
 * resets the stub server. A test may log in user 1 and edit stub records, then calls open, which
 * builds the activity and waits until the list_tags goods list has rows. Assertions read
 * RecyclerView rows through the TeaViews helpers or check the class of the next started activity.
 * tearDown calls TeaViews.settle after every test.
 */
package com.work.app.ztea.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.vondear.rxfeature.module.scaner.OnRxScanerListener;
import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.ui.activity.applybuy.ApplyPickUpDetailActivity;
import com.work.app.ztea.ui.activity.broker.GrabbingOrderActivity;
import com.work.app.ztea.ui.activity.goods.IntegralGoodsActivity;
import com.work.app.ztea.ui.activity.goods.NewProductsDrawActivity;
import com.work.app.ztea.ui.activity.scanercode.ActivityScanerCode;
import com.work.app.ztea.ui.activity.search.CityPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab as MainActivity shows it first. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingFragmentNewTest {
    /**
     * Returned by TestServer.reset, so tests can read and change stub records such as goods and
     * orders before or after opening the page.
     */
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestServer.reset();
    }

    @After
    public void tearDown() {
        TeaViews.settle();
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for list_tags to fill ensures the home page's first load is done before any row
        // or chip is read. Tests that need a user must log in before calling open.
        TestServer.idleUntil(() -> TeaViews.count(list(R.id.list_tags)) > 0);
    }

    private String next() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Pops the next started intent and returns its class name; if nothing was started the null
        // intent throws here.
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsGoodsAndFilterRows() {
        open();
        // On a reset server the home list shows 4 goods and the brand row 3 chips, the one at
        // index 2 being 下关.
        assertEquals(4, TeaViews.count(list(R.id.list_tags)));
        assertEquals(3, TeaViews.count(list(R.id.recyclerBrand)));
        assertEquals("下关", ((TextView) TeaViews.row(list(R.id.recyclerBrand), 2).findViewById(R.id.tvTag)).getText().toString());
    }

    @Test
    public void brandChipFiltersGoods() {
        open();
        TeaViews.row(list(R.id.recyclerBrand), 2).performClick();
        // Clicking the 下关 chip reloads the goods list. The wait ends when one row remains, and the
        // next line confirms that goods record 4 carries that brand.
        TestServer.idleUntil(() -> TeaViews.count(list(R.id.list_tags)) == 1);
        assertEquals("下关", server.find("goods", "id", "4").get("brand").getAsString());
    }

    @Test
    public void vintageChipOpensVintageGoods() {
        open();
        RecyclerView years = list(R.id.recyclerDate);
        // The last vintage chip is chosen as count minus one, so the test does not depend on how
        // many years are listed.
        TeaViews.row(years, TeaViews.count(years) - 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IntegralGoodsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("typeIn", 0));
    }

    @Test
    public void cartBadgeShowsCartCount() {
        TestServer.login("1");
        open();
        TextView badge = main.findViewById(R.id.tv_msg_num);
        // The badge is polled because user 1's cart count is only shown after the page opens; a
        // reset server gives 2.
        TestServer.idleUntil(() -> "2".equals(badge.getText().toString()));
    }

    @Test
    public void pickedCityShowsAsAddress() {
        open();
        main.findViewById(R.id.tv_address).performClick();
        assertEquals(CityPickerActivity.class.getName(), next());
        // A separate CityPickerActivity is built without the started intent. Picking a row there
        // must still update tv_address on the MainActivity that is already open.
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
        android.widget.ListView cities = picker.findViewById(R.id.lv_city);
        // performItemClick passes a null view with position and id both 5; the city at position 5
        // is expected to be 昆明市.
        cities.performItemClick(null, 5, 5);
        assertEquals("昆明市", ((TextView) main.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void aiGuideOpensInBrowserView() {
        open();
        main.findViewById(R.id.layout_ai_daogou).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("AI导购", intent.getStringExtra("BUNDLE_KEY_TITLE"));
        // The URL must point at the local stub server, whose port is not fixed, so only the prefix
        // is compared.
        assertTrue(intent.getStringExtra("BUNDLE_KEY_URL").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void tickerShowsPurchasesAndOpensGrabbing() {
        TestServer.login("1");
        open();
        ViewGroup ticker = main.findViewById(R.id.limitScroll);
        // With user 1 logged in the ticker fills with one purchase entry; its label 抢 is checked
        // before the click opens GrabbingOrderActivity.
        TestServer.idleUntil(() -> ticker.getChildCount() == 1);
        assertEquals("抢", ((TextView) ticker.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        ticker.getChildAt(0).performClick();
        assertEquals(GrabbingOrderActivity.class.getName(), next());
    }

    @Test
    public void newProductsOpensTheDraw() {
        TestServer.login("1");
        open();
        main.findViewById(R.id.iv_xinpin).performClick();
        // The draw screen starts asynchronously. peek leaves the intent queued while waiting, and
        // the next line pops it.
        TestServer.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewProductsDrawActivity.class.getName(), intent.getComponent().getClassName());
        // 501 is the id of the new-product draw on a reset server.
        assertEquals("501", intent.getStringExtra("id"));
    }

    @Test
    public void scannedPickUpCodeOpensPickUpDetail() {
        TestServer.login("1");
        // Gives order 1001 a pick code before opening, so scanning the same string can match that
        // order.
        server.find("orders", "id", "1001").addProperty("pick_code", "pickcode_12345678");
        open();
        main.findViewById(R.id.iv_search).performClick();
        // The scanner screen is not run. The test takes the listener held in ActivityScanerCode's
        // static mScanerListener field after iv_search was clicked, and calls onSuccess directly
        // with a QR result.
        OnRxScanerListener listener = ReflectionHelpers.getStaticField(ActivityScanerCode.class, "mScanerListener");
        listener.onSuccess("", new Result("pickcode_12345678", null, null, BarcodeFormat.QR_CODE));
        TestServer.idleUntil(() -> ApplyPickUpDetailActivity.class.getName().equals(
                shadowOf(main).peekNextStartedActivity() == null ? null : shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void unknownPickUpCodeIsRefused() {
        TestServer.login("1");
        open();
        main.findViewById(R.id.iv_search).performClick();
        OnRxScanerListener listener = ReflectionHelpers.getStaticField(ActivityScanerCode.class, "mScanerListener");
        listener.onSuccess("", new Result("pickcode_00000000", null, null, BarcodeFormat.QR_CODE));
        // A code that matches no order must produce the toast 提货码无效.
        TestServer.idleUntil(() -> "提货码无效".equals(ShadowToast.getTextOfLatestToast()));
    }
}
