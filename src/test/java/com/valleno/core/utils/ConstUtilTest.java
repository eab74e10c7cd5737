package com.valleno.core.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConstUtilTest {

    @Test
    public void deepLinkQueryIsReadPairByPairAndFlagged() {
        JSONObject body = ConstUtil.urlObject("server=127.0.0.1:3004&roomID=100&account=alice&password=pw");
        assertEquals("1", body.optString("flag"));
        assertEquals("127.0.0.1:3004", body.optString("server"));
        assertEquals("100", body.optString("roomID"));
        assertEquals("alice", body.optString("account"));
        assertEquals("pw", body.optString("password"));
    }
}
