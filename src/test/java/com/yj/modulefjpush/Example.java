/*
 * Drives PushApi and WXEntryActivity once in order under Robolectric and prints what happens
 * instead of asserting. Page-side calls go through UZModuleContext, whose success only logs, and
 * server pushes are broadcast intents sent to the app's own package. After each stage the main
 * looper is drained, so queued broadcasts and their answers are delivered and logged before the
 * next heading prints.
 */
package com.yj.modulefjpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.gardavio.hshl.wxapi.WXEntryActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start command (mvn -q test -Dtest=Example): plays the engine, the push server and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Sends Robolectric's Log output to stdout, which makes the logged "to page" results and
        // Logger lines visible.
        ShadowLog.stream = System.out;
        Activity app = Robolectric.setupActivity(Activity.class);
        // Fixes the ANDROID_ID that ExampleUtil.getDeviceId returns.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        PushApi push = new PushApi(new UZWebView(app));
        System.out.println("== engine: startPush, setAlias and deleteAlias {alias: shop42}");
        push.jsmethod_startPush(new UZModuleContext("{}"));
        push.jsmethod_setAlias(new UZModuleContext("{\"alias\":\"shop42\"}"));
        push.jsmethod_deleteAlias(new UZModuleContext("{\"alias\":\"shop42\"}"));
        // Broadcasts wait on the paused main looper, so the registration and alias answers reach
        // PushApi only here.
        idle();
        System.out.println("== push server: a notification with extras, a custom message");
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.ALERT", "Order 42 shipped").putExtra("cn.jpush.android.EXTRA", "{\"orderId\":\"42\"}"));
        // Kept so the same message can be sent before stopPush, after it and after resumePush, to
        // compare what the page gets.
        Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "stock low");
        app.sendBroadcast(message);
        idle();
        System.out.println("== engine: stopPush; the page gets no more pushes; resumePush: it gets them again");
        push.jsmethod_stopPush(new UZModuleContext("{}"));
        app.sendBroadcast(message);
        idle();
        push.jsmethod_resumePush(new UZModuleContext("{}"));
        app.sendBroadcast(message);
        idle();
        System.out.println("== WeChat: a sign-in answer starts WXEntryActivity");
        // setup runs the activity's lifecycle, in which it handles this sign-in intent; its answer
        // is the last broadcast recorded.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("type", 1).putExtra("code", "081Auth")).setup();
        List<Intent> sent = shadowOf(app.getApplication()).getBroadcastIntents();
        System.out.println("app gets " + sent.get(sent.size() - 1).getExtras());
    }

    /**
     * Runs every task queued on the main looper, such as broadcast deliveries and posted
     * callbacks, before returning.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
