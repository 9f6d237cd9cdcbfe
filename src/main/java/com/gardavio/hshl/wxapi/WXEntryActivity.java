/*
 * Acts as the screen the IWXAPI SDK opens with a result. onCreate passes the launching intent to
 * the SDK, which calls back onResp. onResp re-broadcasts the outcome inside this package and then
 * finishes the activity.
 */
package com.gardavio.hshl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWeixin.utils.Util;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	private final static String TAG = "WXEntryActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appid = Util.getAppId(getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, appid,false);
		// handleIntent dispatches the launching intent to onReq or onResp on this activity, so the
		// api must be built with the app id first.
		api.handleIntent(getIntent(), this);
	}
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		
		Intent intent = new Intent();
		intent.putExtra("errCode",resp.errCode);
		intent.putExtra("type",resp.getType());
		intent.putExtra("msg",resp.errStr);
		
		// Only auth responses carry a code, and the cast to SendAuth.Resp is valid only for that
		// type.
		if(resp.getType() == 1){//auth
			intent.putExtra("code",((SendAuth.Resp)resp).code);
		}
		
		// Both action and package are set, so only receivers in this package listening for
		// "<package>.weixinshare" get the result.
		intent.setAction(getPackageName()+".weixinshare");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.v(TAG, "发送被拒绝");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.v(TAG, "发送取消");
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.v(TAG, "发送成功");
			break;
		default:
			Log.v(TAG, "发送返回");
			break;
		}
		
		// The screen closes once its single response has been broadcast and logged.
		this.finish();
		
	}

}
