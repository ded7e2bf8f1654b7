/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served on Maven Central): a request that
 * the app sends to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The command type; the same number comes back in the matching BaseResp. */
    public abstract int getType();
}
