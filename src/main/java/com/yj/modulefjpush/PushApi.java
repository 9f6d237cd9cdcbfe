/*
 * Exposes push control to the JavaScript side as a UZModule. startPush initialises JPush, keeps
 * its module context, and registers MessageReceiver on MESSAGE_RECEIVED_ACTION, the local
 * broadcast that MyReceiver and MyJPushMessageReceiver both send. MessageReceiver passes each
 * payload to that saved context. For notifications flagged for speech, it also reads the alert
 * text aloud through a remote text-to-speech request. stopPush and resumePush detach and reattach
 * the receiver. startPush must run first, or there is no receiver to reattach and no context to
 * report to.
 */
package com.yj.modulefjpush;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpGet;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushApi extends UZModule {

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.yj.modulefjpush.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * The counter is static, so every PushApi instance shares it. It is incremented before each
     * alias call, so the first setAlias or deleteAlias sends 2.
     */
    public static int sequence = 1;
    /**
     * Holds the context from the latest startPush call. Every forwarded push is reported through
     * it, so a later startPush replaces the earlier listener.
     */
    private UZModuleContext start_push_cx;

    public PushApi(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_startPush(UZModuleContext moduleContext) {
        start_push_cx = moduleContext;
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context( ).getApplicationContext( ));

        // Any receiver from an earlier startPush is removed before a new one is registered, so
        // repeated calls do not deliver each payload twice.
        LocalBroadcastManager.getInstance(context()).unregisterReceiver(mMessageReceiver);
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(context()).registerReceiver(mMessageReceiver, filter);
        JSONObject res = new JSONObject();
        try {
            res.put("AppKey",ExampleUtil.getAppKey(context().getApplicationContext( )));
        	res.put("packageName",context().getPackageName());
        	moduleContext.success(res,false);
        }
        catch (Exception e) {        	
        }
    }

    public void jsmethod_stopPush(UZModuleContext cx) {
        LocalBroadcastManager.getInstance(context()).unregisterReceiver(mMessageReceiver);
        JPushInterface.stopPush(context().getApplicationContext());
    }
    
    public void jsmethod_resumePush(UZModuleContext cx) {
        JPushInterface.resumePush(context().getApplicationContext());
        LocalBroadcastManager.getInstance(context()).unregisterReceiver(mMessageReceiver);
        // The receiver exists only after startPush; without it, resumePush restarts JPush but
        // nothing reaches the JavaScript side. It is removed first so that resuming twice does not
        // register it twice.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(context()).registerReceiver(mMessageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
        }
    }
    
    public void jsmethod_setAlias(UZModuleContext cx) {
        String alias = cx.optString("alias", "");
        // A blank alias skips the JPush call but still answers with the device id, AppKey and
        // package name.
        if(!alias.trim().equals("")){
        	sequence++;
        	JPushInterface.setAlias(context( ), sequence, alias);
        }
        JSONObject res = new JSONObject();
        try {
            res.put("deviceid",ExampleUtil.getDeviceId(context().getApplicationContext()));
            res.put("AppKey",ExampleUtil.getAppKey( context( ).getApplicationContext( )));
        	res.put("packageName",context().getPackageName());
        	cx.success(res,true);
        }
        catch (Exception e) {        	
        }
    }


    public void jsmethod_deleteAlias(UZModuleContext cx) {
        	sequence++;
        	JPushInterface.deleteAlias(context( ), sequence);
        JSONObject res = new JSONObject();
        try {
            res.put("deviceid",ExampleUtil.getDeviceId(context().getApplicationContext()));
            res.put("AppKey",ExampleUtil.getAppKey( context( ).getApplicationContext( )));
        	res.put("packageName",context().getPackageName());
        	cx.success(res,true);
        }
        catch (Exception e) {
        }
    }

	/**
	 * 用百度语音合成播报文本
	 *
	 * @param content
	 */
	private void playVoiceWithBaiduAi(final String content) {
		//第一步换token
		String api_key = "YOUR_BAIDU_API_KEY";
		String secret_key = "YOUR_BAIDU_SECRET_KEY";
		// The first request fetches an access token. Its callback then builds the speech URL from
		// the URL-encoded text, the device id and that token, so playback can only begin after the
		// token arrives.
		String url = String.format("https://openapi.baidu.com/oauth/2.0/token?grant_type=client_credentials&client_id=%s&client_secret=%s", api_key, secret_key);
		HttpGet request = new HttpGet(url);
		request.setTimeout(10);
		request.addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.3.4; en-us; Nexus S Build/GRJ22) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		request.setCallback(new RequestCallback() {
			@Override
			public void onFinish(HttpResult result) {
				try {
					String token = new JSONObject(result.data).getString("access_token");
					String url = String.format("http://tsn.baidu.com/text2audio?tex=%s&lan=zh&ctp=1&cuid=%s&tok=%s&per=0&spd=5&pit=4&vol=9",
							URLEncoder.encode(content, "UTF-8"), ExampleUtil.getDeviceId(context().getApplicationContext()), token);

					MediaPlayer mp = new MediaPlayer();
					mp.setDataSource(url);
					// prepareAsync returns at once. The listeners below start playback when
					// preparation finishes and release the player at the end.
					mp.prepareAsync();
					mp.setVolume(1,1);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.release();
						}
					});
					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							mediaPlayer.start();
						}
					});
				}catch (JSONException | IOException e){
					e.printStackTrace();
				}
			}
		});
		APICloudHttpClient.instance().request(request);
	}
    
    /**
     * Builds a notification style that auto-cancels on tap and uses the default sound, and
     * registers it with JPush under builder id 1.
     */
    private void setStyleBasic(int notification_flag , int notification_sound) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context());
	    builder.notificationFlags =Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声（和系统一致）
	    JPushInterface.setPushNotificationBuilder(1, builder);
    }

    
    public class MessageReceiver extends BroadcastReceiver {
	    @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The payload is the "data" JSON built by MyReceiver or MyJPushMessageReceiver. An
                // intent without it fails here and is dropped by the catch.
                JSONObject ret = new JSONObject(intent.getStringExtra("data"));
                if(start_push_cx!=null){
                	// JavaScript receives every payload before the speech check, so a failure in
                	// that check does not stop delivery.
                	start_push_cx.success(ret, false);
					Logger.d("JPUSH_ACTION",ret.getString("action"));
					if("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(ret.getString("action"))){
						Logger.d("JPUSH_MESSAGE",ret.getString("cn.jpush.android.ALERT"));
						// Speech starts only for received notifications whose extra object has
						// speech set to "yes". If a notification has no extra or no speech key,
						// getJSONObject or getString throws, and the catch ignores it after
						// delivery.
						JSONObject extras = ret.getJSONObject("extra");
						if(extras.getString("speech")!=null && extras.getString("speech").equals("yes")){
							playVoiceWithBaiduAi(ret.getString("cn.jpush.android.ALERT"));
						}
					}
                }

            } catch (Exception e){  }
        }
    }
    
}
