/*
 * Defines a one-method binder interface for asking the audio service for its current playback URI,
 * in the standard Binder stub-and-proxy layout. Stub is the service-side binder that unpacks
 * calls. asInterface hands back the local object when caller and service share a process, and
 * otherwise wraps the binder in Proxy, which packs the call into a Parcel.
 */
package com.brivezo.lib.media.audio.backend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 播放进行操作
 */
public interface IBackendAudioService extends IInterface {

	public abstract String getPlayUri() throws RemoteException;

	public static abstract class Stub extends Binder implements
			IBackendAudioService {
		private static final String DESCRIPTOR = "com.brivezo.lib.media.audio.backend.IBackendAudioService";
		/**
		 * Call code shared by Stub.onTransact and Proxy; both sides must agree on it.
		 */
		static final int TRANSACTION_getPlayUri = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBackendAudioService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IBackendAudioService))
				return (IBackendAudioService) iin;

			return new Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {

			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_getPlayUri:
				// Rejects a call whose interface token, written by Proxy, does not match the
				// descriptor.
				data.enforceInterface(DESCRIPTOR);
				String uri = getPlayUri();
				// The no-exception marker must come before the result, because Proxy calls
				// readException before readString.
				reply.writeNoException();
				reply.writeString(uri);
				return true;
			}
			return super.onTransact(code, data, reply,
					flags);
		}

		static class Proxy implements IBackendAudioService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			public String getPlayUri() throws RemoteException {
				String ret;

				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPlayUri, _data,
							_reply, 0);
					_reply.readException();
					ret = _reply.readString();
				} finally {
					// Both parcels go back to the pool even when transact throws.
					_reply.recycle();
					_data.recycle();
				}

				return ret;
			}
		}
	}

}
