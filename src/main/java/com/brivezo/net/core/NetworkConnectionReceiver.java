/*
 * A BroadcastReceiver that listens for connectivity-change broadcasts and passes NetworkManager's
 * availability value and network class to one listener. The registered flag means repeated calls
 * to registerReceiver or unregisterReceiver do nothing. It also keeps an unregister without a
 * prior register away from Context.unregisterReceiver, which throws for a receiver that is not
 * registered.
 */
package com.brivezo.net.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 网络连接变化广播接收器
 */
public class NetworkConnectionReceiver extends BroadcastReceiver {

    private IOnNetworkConnectionChangedListener iOnNetworkConnectionChangedListener;
    private boolean registered;

    public void setIOnNetworkConnectionChangedListener(IOnNetworkConnectionChangedListener listener) {
        this.iOnNetworkConnectionChangedListener = listener;
    }

    public void registerReceiver(Context context) {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unregisterReceiver(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, and those that arrive before a listener is set, are
        // dropped. The listener field is read on every broadcast, so a replaced listener gets the
        // next one.
        if (iOnNetworkConnectionChangedListener != null
                && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            iOnNetworkConnectionChangedListener.onNetworkConnectionChanged(
                    NetworkManager.isAvailable(context), NetworkManager.getNetworkClass(context));
        }
    }

    /**
     * 网络连接变化监听
     */
    public interface IOnNetworkConnectionChangedListener {

        /**
         * @param isNetworkAvailable 网络是否可用
         * @param subType            网络分类，见 {@link NetworkManager#getNetworkClass(Context)}（-101 为WiFi）
         */
        void onNetworkConnectionChanged(boolean isNetworkAvailable, int subType);
    }
}
