package com.rendazo.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendazo.location.permission.PermissionUtil;

/**
 * 接收"再次启动请求"广播的处理类
 *
 */
class RestartReceiver extends BroadcastReceiver {

  final SWLocationClient client;

  RestartReceiver(SWLocationClient client) {
    super();
    this.client = client;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Runs when the restart alarm fires. Once the service starts, the receiver is unregistered;
    // until the permission is granted, another alarm is set.
    if (PermissionUtil.isRuntimePermissionRequired(client.context)) {
      if (PermissionUtil.hasLocationPermissions(client.context)) {
        // Start first; the receiver is unregistered afterwards through the client's field.
        client.startLocationService();
        client.context.unregisterReceiver(client.restartReceiver);
        client.restartReceiver = null;
        SdkLog.logError("permission  PERMISSION_GRANTED");
      } else {
        // Not granted yet: check again at the next alarm.
        client.scheduleRestart();
      }
    } else {
      // Without runtime permissions the service is started directly.
      client.startLocationService();
      client.context.unregisterReceiver(client.restartReceiver);
      client.restartReceiver = null;
    }
  }
}
