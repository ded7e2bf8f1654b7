/*
 * Fallback bridge handler that logs the incoming data and replies with a fixed response string.
 */
package com.brivezo.jsbridge;

import android.util.Log;

public class DefaultHandler implements BridgeHandler{

	String TAG = "DefaultHandler";

	@Override
	public void handler(String data, CallBackFunction function) {
            Log.e(TAG, data);
            // The reply is skipped when no callback is supplied.
            if(function != null){
                function.onCallBack("DefaultHandler response data");
            }
	}

}
