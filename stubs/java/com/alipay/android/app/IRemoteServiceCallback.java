/*
 * Stand-in for the legacy Alipay secure-payment service (com.alipay.android.app, an AIDL
 * interface of the Alipay app, not served on Maven Central): the callback the app hands the
 * payment service so that it can open its own screens.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
    void startActivity(String packageName, String className, int callingPid, Bundle bundle)
            throws RemoteException;

    boolean isHideLoadingScreen() throws RemoteException;

    void payEnd(boolean isSuccess, String message) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, it has no onTransact, so remote calls never reach these
     * methods.
     */
    abstract class Stub extends Binder implements IRemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
