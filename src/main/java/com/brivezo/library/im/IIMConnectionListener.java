/*
 * Connection listener registered by IMManager that logs out of the IM server when a disconnect
 * carries error code 206 or 207. All other disconnects and connect events are ignored.
 */
package com.brivezo.library.im;

import com.hyphenate.EMConnectionListener;

public class IIMConnectionListener implements EMConnectionListener {
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(int error) {
        if (error == 207) {
            // 用户登陆后被管理员踢掉
            IMManager.logoutIMServer();
        } else if (error == 206) {
            // 用户在其他设备重复登录
            IMManager.logoutIMServer();
        }
    }
}
