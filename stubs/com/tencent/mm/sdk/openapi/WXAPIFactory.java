// Stand-in for the WeChat SDK: hands WeChat's answer in the Intent's extras to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Ignores appId and checkSignature and reads the answer from plain extras, unlike the
        // WeChat SDK.
        return (intent, handler) -> {
            int type = intent.getIntExtra("type", 0);
            BaseResp resp = type == 1 ? new SendAuth.Resp() : new BaseResp(type);
            if (type == 1) {
                ((SendAuth.Resp) resp).code = intent.getStringExtra("code");
            }
            resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
            resp.errStr = intent.getStringExtra("errStr");
            handler.onResp(resp);
            return true;
        };
    }
}
