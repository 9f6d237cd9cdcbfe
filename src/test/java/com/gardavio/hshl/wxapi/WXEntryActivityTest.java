/*
 * Checks under Robolectric that WXEntryActivity, started with an intent that WXAPIFactory turns
 * into a WeChat response, finishes itself and rebroadcasts the answer's fields under the action
 * com.gardavio.hshl.weixinshare.
 */
package com.gardavio.hshl.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Runs create, start and resume through setup, asserts the activity is finishing, and removes
     * the oldest recorded broadcast, so each call checks the next intent sent.
     */
    private Intent answer(Intent fromWeChat) {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().remove(0);
        assertEquals("com.gardavio.hshl.weixinshare", sent.getAction());
        return sent;
    }

    @Test
    public void signInAndCancelledShareAreBroadcast() {
        // A type 1 intent becomes a sign-in response: errCode falls back to 0, code is passed on,
        // and msg is null because no errStr extra was set.
        assertEquals("Bundle[{errCode=0, msg=null, code=081Auth, type=1}]",
                answer(new Intent().putExtra("type", 1).putExtra("code", "081Auth")).getExtras().toString());
        // Type 2 gives no code key; errStr "cancelled" appears as msg.
        assertEquals("Bundle[{errCode=-2, msg=cancelled, type=2}]", answer(new Intent().putExtra("type", 2)
                .putExtra("errCode", -2).putExtra("errStr", "cancelled")).getExtras().toString());
    }
}
