/*
 * Checks how BaseEntity and BaseBeanEntity judge a reply parsed from JSON, and which EventCenter
 * codes parsing and isOk post; the PostedEvents rule records those codes. A saved user with token
 * t1 shows whether a reply code also clears the stored login.
 */
package com.work.app.ztea.entity;

import com.dream.library.utils.AbGsonUtil;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.PostedEvents;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reply rule every screen rests on: code 1 is ok; 12, 99999 and 20015 end the session. */
@RunWith(RobolectricTestRunner.class)
public class BaseEntityTest {
    @Rule
    public final PostedEvents events = new PostedEvents();

    @Before
    public void setUp() {
        LoginEntity.Login user = new LoginEntity.Login();
        user.setToken("t1");
        UserService.saveUserInfo(user);
    }

    private static String reply(int code) {
        // Only the code changes between replies, so it alone decides the result; reply(12) gives a
        // JSON object with code 12, msg m and data d.
        return "{\"code\":" + code + ",\"msg\":\"m\",\"data\":\"d\"}";
    }

    @Test
    public void codeOneIsOkWithoutEvent() {
        assertTrue(AbGsonUtil.json2Bean(reply(1), BaseEntity.class).isOk());
        assertTrue(AbGsonUtil.json2Bean(reply(1), BaseBeanEntity.class).isOk());
        assertTrue(events.codes.isEmpty());
    }

    @Test
    public void expiredCodesPostEventTwo() {
        for (int code : new int[]{12, 99999}) {
            assertFalse(AbGsonUtil.json2Bean(reply(code), BaseEntity.class).isOk());
            assertFalse(AbGsonUtil.json2Bean(reply(code), BaseBeanEntity.class).isOk());
        }
        // Two codes times two entity types give four events, each with code 2.
        assertEquals(4, events.codes.size());
        for (int code : events.codes) {
            assertEquals(2, code);
        }
        // These codes post the event but leave the saved token in place.
        assertEquals("t1", UserService.getUserInfo().getToken());
    }

    @Test
    public void code20015AlsoLogsOut() {
        assertFalse(AbGsonUtil.json2Bean(reply(20015), BaseBeanEntity.class).isOk());
        assertEquals(1, events.codes.size());
        // Unlike 12 and 99999, code 20015 also clears the saved token; only BaseBeanEntity is
        // checked for it.
        assertNull(UserService.getUserInfo().getToken());
    }

    @Test
    public void otherCodesFailQuietly() {
        assertFalse(AbGsonUtil.json2Bean(reply(0), BaseEntity.class).isOk());
        assertTrue(events.codes.isEmpty());
        assertEquals("t1", UserService.getUserInfo().getToken());
    }
}
