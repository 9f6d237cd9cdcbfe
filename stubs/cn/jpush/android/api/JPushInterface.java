// Stand-in for the JPush Android SDK and its server: registration and alias results go to the app.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class JPushInterface {
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    /**
     * In this stub init broadcasts REGISTRATION with a random id at once, whereas the JPush SDK
     * gets the id from its server.
     */
    public static void init(Context context) {
        send(context, new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", UUID.randomUUID().toString().replace("-", "")));
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        send(context, new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("sequence", sequence)
                .putExtra("alias", alias));
    }

    public static void deleteAlias(Context context, int sequence) {
        setAlias(context, sequence, null);
    }

    public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
    }

    private static void send(Context context, Intent intent) {
        if (!stopped) {
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }
    }
}
