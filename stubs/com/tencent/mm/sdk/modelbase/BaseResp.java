// Stand-in for the WeChat SDK: WeChat's answer.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    /**
     * WeChat's SDK defines more error codes than this stub lists.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
