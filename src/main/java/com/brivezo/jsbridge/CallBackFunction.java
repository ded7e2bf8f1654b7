/*
 * Receives the reply string sent back across the bridge.
 */
package com.brivezo.jsbridge;

public interface CallBackFunction {
	
	void onCallBack(String data);
}
