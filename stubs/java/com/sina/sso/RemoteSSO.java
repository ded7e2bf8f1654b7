/*
 * Stand-in for the Sina Weibo client's SSO service interface (com.sina.sso, an AIDL interface of
 * the Weibo app, not served on Maven Central). The Weibo app is not rebuilt: a binder that is not
 * a RemoteSSO answers with RemoteException, so the caller falls back to web sign-in.
 */
package com.sina.sso;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {
    String getPackageName() throws RemoteException;

    String getActivityName() throws RemoteException;

    /**
     * Stub here offers only asInterface; an AIDL-generated Stub also extends Binder and implements
     * the interface, so no service can be built on this one.
     */
    abstract class Stub {
        public static RemoteSSO asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.sina.sso.RemoteSSO");
            if (local instanceof RemoteSSO) {
                return (RemoteSSO) local;
            }
            return new RemoteSSO() {
                @Override
                public String getPackageName() throws RemoteException {
                    throw new RemoteException("Weibo client not available");
                }

                @Override
                public String getActivityName() throws RemoteException {
                    throw new RemoteException("Weibo client not available");
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
