/*
 * Receives tag, alias and mobile-number operation results from JPush, logs each one, and forwards
 * it as a local broadcast on PushApi.MESSAGE_RECEIVED_ACTION. Every callback goes through
 * processCustomMessage. It wraps the operation name and the message in a JSON string under the
 * "data" extra, the same shape MyReceiver sends, so PushApi.MessageReceiver can pass both to the
 * JavaScript side.
 */
package com.yj.modulefjpush;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "JIGUANG-Example";
    
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Logger.v(TAG, jPushMessage.toString());
        processCustomMessage(context, jPushMessage, "onTagOperatorResult");
    }
    
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        Logger.v(TAG, jPushMessage.toString());
        processCustomMessage(context, jPushMessage, "onCheckTagOperatorResult");
    }
    
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Logger.v(TAG, jPushMessage.toString());
        processCustomMessage(context, jPushMessage, "onAliasOperatorResult");
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        Logger.v(TAG, jPushMessage.toString());
        processCustomMessage(context, jPushMessage, "onMobileNumberOperatorResult");
    }

    /**
     * The action argument names the callback that fired, so the JavaScript side can tell tag,
     * alias and mobile-number results apart.
     */
    private void processCustomMessage(Context context, JPushMessage message, String action) {
        Intent msgIntent = new Intent(PushApi.MESSAGE_RECEIVED_ACTION);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put(PushApi.KEY_MESSAGE, message);
            msgIntent.putExtra("data", jsonObject.toString());
        } catch (JSONException e) {
        	Logger.e(TAG, "Get message extra JSON error!");
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
