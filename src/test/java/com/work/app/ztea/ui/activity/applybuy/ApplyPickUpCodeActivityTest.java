package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ApplyPickUpCodeActivityTest {
    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        ApplyTestSupport.loginRealNamed(s);
    }

    @After
    public void tearDown() {
        ApplyTestSupport.closeAll();
    }

    private ApplyPickUpCodeActivity open(long endTime) {
        return ApplyTestSupport.start(ApplyPickUpCodeActivity.class,
                new Intent().putExtra("id", "1001").putExtra("endTime", String.valueOf(endTime)));
    }

    @Test
    public void countdown() {
        ApplyPickUpCodeActivity a = open(System.currentTimeMillis() / 1000 + 3 * 3600);
        idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(a, R.id.tv_daojishi), text(a, R.id.tv_daojishi).startsWith("0天02时59分"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_code).getVisibility());
    }

    @Test
    public void noCodeAfterDeadline() {
        ApplyPickUpCodeActivity a = open(System.currentTimeMillis() / 1000 - 10);
        assertEquals("00:00:00", text(a, R.id.tv_daojishi));
        assertEquals(View.GONE, a.findViewById(R.id.iv_code).getVisibility());
    }

    @Test
    public void showAndRefreshCode() {
        open(4102415999L);
        JsonObject order = s.find("orders", "id", "1001");
        TestServer.idleUntil(() -> order.get("pick_code").getAsString().startsWith("pickcode_"));
        String first = order.get("pick_code").getAsString();
        idleMainLooper(30, TimeUnit.SECONDS);
        TestServer.idleUntil(() -> !order.get("pick_code").getAsString().equals(first));
    }
}
