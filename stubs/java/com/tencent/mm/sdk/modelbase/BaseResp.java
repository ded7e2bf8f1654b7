/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served on Maven Central): WeChat's answer
 * to a request, handed to IWXAPIEventHandler.onResp. errCode 0 is success, -1 an error, -2 a user
 * cancel.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
