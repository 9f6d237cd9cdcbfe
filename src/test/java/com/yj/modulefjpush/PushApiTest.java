/*
 * Tests PushApi under Robolectric: every JS call gets a UZModuleContext whose success appends the
 * result to page, so assertions read exactly what the page would receive, in order. setUp starts
 * push before each test, moves its answers into started and empties page; tearDown stops push and
 * resumes JPushInterface, whose stopped flag is static and would otherwise leak into the next
 * test. Broadcasts arrive only when idle drains the main looper, so tests idle before reading
 * page. Every MediaPlayer created is recorded in players to check speech playback.
 */
package com.yj.modulefjpush;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import baidu.BaiduTokenServer;
import cn.jpush.android.api.JPushInterface;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushApiTest {
    /**
     * Prefix of JPush intent actions and extra keys, so JPUSH + "intent.REGISTRATION" is a full
     * action name.
     */
    private static final String JPUSH = "cn.jpush.android.";
    /**
     * All results handed to js() contexts, in arrival order.
     */
    private final List<JSONObject> page = new ArrayList<>();
    /**
     * Filled by the create listener in setUp; empty means no speech was attempted.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Index 0 is startPush's direct answer, index 1 the REGISTRATION broadcast forwarded as JSON.
     */
    private List<JSONObject> started;
    private Application app;
    private PushApi push;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        push = new PushApi(new UZWebView(app));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every source reports 1000 ms duration and 0 ms preparation delay, so a player can take a
        // data source and reach STARTED without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        push.jsmethod_startPush(js("{}"));
        // The REGISTRATION broadcast from JPushInterface.init is only delivered here.
        idle();
        started = new ArrayList<>(page);
        page.clear();
    }

    @After
    public void tearDown() throws Exception {
        push.jsmethod_stopPush(js("{}"));
        // Clears JPushInterface's static stopped flag, which the stop above and any test's
        // stopPush set for the whole JVM.
        JPushInterface.resumePush(app);
    }

    /**
     * Records every result in page, whatever the delete flag says.
     */
    private UZModuleContext js(String params) throws Exception {
        return new UZModuleContext(params) {
            @Override
            public void success(JSONObject result, boolean delete) {
                page.add(result);
            }
        };
    }

    /**
     * Broadcasts JPUSH + "intent." + action to this package with ALERT "Order 42 shipped" and one
     * extra, then drains the looper; a null value still adds the key, which then reads as null.
     */
    private void fromServer(String action, String key, String value) {
        app.sendBroadcast(new Intent(JPUSH + "intent." + action).setPackage(app.getPackageName())
                .putExtra(JPUSH + "ALERT", "Order 42 shipped").putExtra(key, value));
        idle();
    }

    /**
     * Counts sent intents ending in RECEIVE_MESSAGE, which JPushInterface sends only for setAlias
     * and deleteAlias, and never while stopped; they count when sent, so no idle is needed.
     */
    private long aliasResultsSent() {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().endsWith("RECEIVE_MESSAGE")).count();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The direct answer holds the app key and package name; the second entry is the registration.
     */
    @Test
    public void startPushAnswersAndForwardsTheRegistration() throws Exception {
        assertEquals("{\"AppKey\":\"YOUR_JPUSH_APPKEY\",\"packageName\":\"com.gardavio.hshl\"}", started.get(0).toString());
        assertEquals(JPUSH + "intent.REGISTRATION", started.get(1).getString("action"));
        // JPushInterface makes a random id, so only that one is present is checked.
        assertFalse(started.get(1).getString(JPUSH + "REGISTRATION_ID").isEmpty());
    }

    @Test
    public void pushEventsReachThePageAsJson() throws Exception {
        app.sendBroadcast(new Intent(JPUSH + "intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra(JPUSH + "NOTIFICATION_ID", 7).putExtra(JPUSH + "CONNECTION_CHANGE", true));
        fromServer("MESSAGE_RECEIVED", JPUSH + "EXTRA", "{\"orderId\":\"42\"}");
        assertEquals(JPUSH + "intent.NOTIFICATION_OPENED", page.get(0).getString("action"));
        // get returns the stored object, so these checks fail if the int or boolean extra reached
        // the JSON as a string.
        assertEquals(7, page.get(0).get(JPUSH + "NOTIFICATION_ID"));
        assertEquals(true, page.get(0).get(JPUSH + "CONNECTION_CHANGE"));
        // The EXTRA string is parsed into a JSON object under the key "extra".
        assertEquals("42", page.get(1).getJSONObject("extra").getString("orderId"));
    }

    @Test
    public void notificationWithoutExtrasReachesThePageAndExtraThatIsNotJsonIsDropped() throws Exception {
        // The key set here is MESSAGE, so the notification carries no EXTRA and its result must
        // lack "extra".
        fromServer("NOTIFICATION_RECEIVED", JPUSH + "MESSAGE", null);
        assertEquals("Order 42 shipped", page.get(0).getString(JPUSH + "ALERT"));
        assertFalse(page.get(0).has("extra"));
        fromServer("MESSAGE_RECEIVED", JPUSH + "EXTRA", "not json");
        // The non-JSON message never reaches the page, and neither event creates a MediaPlayer.
        assertEquals(1, page.size());
        assertTrue(players.isEmpty());
    }

    @Test
    public void setAliasAnswersAndTheResultFollowsButBlankAliasCallsNoJPush() throws Exception {
        push.jsmethod_setAlias(js("{\"alias\":\"  \"}"));
        // A blank alias sends no alias request, yet the page still gets a direct answer with
        // deviceid "dev-1" from setUp.
        assertEquals(0, aliasResultsSent());
        assertEquals("dev-1", page.remove(0).getString("deviceid"));
        push.jsmethod_setAlias(js("{\"alias\":\"shop42\"}"));
        idle();
        // Entry 1 is the alias result delivered after idle; its sequence must equal
        // PushApi.sequence as it stands after the call.
        assertEquals("{\"action\":\"onAliasOperatorResult\",\"message\":\"JPushMessage{alias='shop42', sequence="
                + PushApi.sequence + ", errorCode=0}\"}", page.get(1).toString());
    }

    @Test
    public void deleteAliasDeletesWithoutAnAliasGiven() throws Exception {
        push.jsmethod_deleteAlias(js("{}"));
        idle();
        assertEquals("com.gardavio.hshl", page.get(0).getString("packageName"));
        // With no alias given deleteAlias still reaches JPush, which reports a null alias, printed
        // as alias='null'.
        assertTrue(page.get(1).getString("message").contains("alias='null', sequence=" + PushApi.sequence));
    }

    @Test
    public void stopPushSilencesThePageAndJPush() throws Exception {
        push.jsmethod_stopPush(js("{}"));
        fromServer("MESSAGE_RECEIVED", JPUSH + "MESSAGE", "hello");
        push.jsmethod_setAlias(js("{\"alias\":\"shop42\"}"));
        // Only setAlias's direct answer arrives: the message is not forwarded and no alias request
        // is sent.
        assertEquals(1, page.size());
        assertEquals(0, aliasResultsSent());
    }

    @Test
    public void resumePushMakesJPushAndThePageWorkAgain() throws Exception {
        push.jsmethod_stopPush(js("{}"));
        push.jsmethod_resumePush(js("{}"));
        // A second resumePush checks that repeated calls do no harm.
        push.jsmethod_resumePush(js("{}"));
        push.jsmethod_setAlias(js("{\"alias\":\"shop42\"}"));
        // One result shows JPushInterface's stopped flag was cleared.
        assertEquals(1, aliasResultsSent());
        fromServer("MESSAGE_RECEIVED", JPUSH + "MESSAGE", "hello");
        assertEquals(3, page.size());
        assertEquals("hello", page.get(2).getString(JPUSH + "MESSAGE"));
    }

    /**
     * Sends a notification whose EXTRA asks for speech, then polls up to 200 × 50 ms = 10 s until
     * the HTTP client's worker thread posts its callback to the main looper, and drains it.
     */
    private void speechNotification() throws Exception {
        fromServer("NOTIFICATION_RECEIVED", JPUSH + "EXTRA", "{\"speech\":\"yes\"}");
        for (int i = 0; i < 200 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(50); // the token request's answer
        }
        idle();
    }

    @Test
    public void speechNotificationIsReadAloudWithBaiduToken() throws Exception {
        BaiduTokenServer baidu = new BaiduTokenServer();
        // Lets HttpsURLConnection trust the server's self-made certificate; the default is
        // JVM-wide and stays set after this test.
        HttpsURLConnection.setDefaultSSLSocketFactory(baidu.ssl.getSocketFactory());
        try {
            speechNotification();
        } finally {
            baidu.stop();
        }
        // The URL must carry the URL-encoded alert text, "dev-1" as cuid and the first token the
        // server issued.
        assertEquals("http://tsn.baidu.com/text2audio?tex=" + URLEncoder.encode("Order 42 shipped", "UTF-8")
                + "&lan=zh&ctp=1&cuid=dev-1&tok=" + baidu.tokens.get(0) + "&per=0&spd=5&pit=4&vol=9",
                ReflectionHelpers.getField(players.get(0).getDataSource(), "dataSource"));
        // Reaching STARTED depends on the media info that setUp gives every source.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void speechWithoutTokenServerPlaysNothing() throws Exception {
        speechNotification();
        // A failed token request must create no player.
        assertTrue(players.isEmpty());
    }
}
