package com.gallavia.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.gallavia.base.bean.KUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionUtilTest {

    @Test
    public void loginIsKeptInStorageUntilLogout() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SessionUtil.isLogin(context));

        KUser user = new KUser();
        user.setUid("42");
        user.setNickname("nick");
        SessionUtil.save(context, user, 1, "sig-1", true);

        // what a restarted process sees: only the stored settings file
        String stored = (String) SPUtils.get(context, "SESSION_USER", "");
        KUser restored = GsonUtil.getGson().fromJson(stored, KUser.class);
        assertEquals("42", restored.getUid());

        KUser session = SessionUtil.getSession(context);
        assertEquals("42", session.getUid());
        assertEquals("sig-1", session.getSig());
        assertEquals(1, session.getNew());
        assertTrue(session.isIs_code_login());
        assertTrue(SessionUtil.isLogin(context, false));

        SessionUtil.logout(context);
        assertNull(SessionUtil.getSession(context));
        assertFalse(SessionUtil.isLogin(context, false));
    }
}
