/*
 * Bridges the service binding to the client: on connect it stores the LocationBinder and registers
 * listeners queued before connection; on disconnect it clears the binder.
 */
package com.rendazo.location;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rendazo.location.service.LocationBinder;

class LocationServiceConnection implements ServiceConnection {

  final SWLocationClient client;

  LocationServiceConnection(SWLocationClient client) {
    this.client = client;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder service) {
    client.locationService = (LocationBinder) service;
    client.flushPendingListeners();
  }

  @Override
  public void onServiceDisconnected(ComponentName className) {
    client.locationService = null;
  }
}
