/*
 * Stand-in for the legacy Alipay secure-payment service (com.alipay.android.app, an AIDL
 * interface of the Alipay app, not served on Maven Central). The Alipay app is a payment service
 * that is not rebuilt: a binder that is not an IAlixPay answers every payment as cancelled by the
 * user (resultStatus 6001); no money moves.
 */
package com.alipay.android.app;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {
    String Pay(String orderInfo) throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub {
        public static IAlixPay asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.alipay.android.app.IAlixPay");
            if (local instanceof IAlixPay) {
                return (IAlixPay) local;
            }
            // An AIDL-generated Stub would return a proxy forwarding calls over the binder; this
            // one never calls it, Pay always reports a cancel and callbacks are dropped.
            return new IAlixPay() {
                @Override
                public String Pay(String orderInfo) {
                    return "resultStatus={6001};memo={cancelled};result={}";
                }

                @Override
                public void registerCallback(IRemoteServiceCallback callback) {
                }

                @Override
                public void unregisterCallback(IRemoteServiceCallback callback) {
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
