/*
 * Handler called with data from the JavaScript side and a reply callback.
 */
package com.brivezo.jsbridge;

public interface BridgeHandler {
	
	void handler(String data, CallBackFunction function);

}
