package com.work.app.ztea.entity;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.work.app.ztea.utils.UserService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reply rule every screen rests on: code 1 is ok; 12, 99999 and 20015 end the session. */
@RunWith(RobolectricTestRunner.class)
public class BaseEntityTest {
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventCenter center) {
        events.add(center.getEventCode());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        LoginEntity.Login user = new LoginEntity.Login();
        user.setToken("t1");
        UserService.saveUserInfo(user);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static String reply(int code) {
        return "{\"code\":" + code + ",\"msg\":\"m\",\"data\":\"d\"}";
    }

    @Test
    public void codeOneIsOkWithoutEvent() {
        assertTrue(AbGsonUtil.json2Bean(reply(1), BaseEntity.class).isOk());
        assertTrue(AbGsonUtil.json2Bean(reply(1), BaseBeanEntity.class).isOk());
        assertTrue(events.isEmpty());
    }

    @Test
    public void expiredCodesPostEventTwo() {
        for (int code : new int[]{12, 99999}) {
            assertFalse(AbGsonUtil.json2Bean(reply(code), BaseEntity.class).isOk());
            assertFalse(AbGsonUtil.json2Bean(reply(code), BaseBeanEntity.class).isOk());
        }
        assertEquals(4, events.size());
        for (int code : events) {
            assertEquals(2, code);
        }
        assertEquals("t1", UserService.getUserInfo().getToken());
    }

    @Test
    public void code20015AlsoLogsOut() {
        assertFalse(AbGsonUtil.json2Bean(reply(20015), BaseBeanEntity.class).isOk());
        assertEquals(1, events.size());
        assertNull(UserService.getUserInfo().getToken());
    }

    @Test
    public void otherCodesFailQuietly() {
        assertFalse(AbGsonUtil.json2Bean(reply(0), BaseEntity.class).isOk());
        assertTrue(events.isEmpty());
        assertEquals("t1", UserService.getUserInfo().getToken());
    }
}
