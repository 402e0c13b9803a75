/*
 * Defines a Binder callback with one event method, plus the usual stub and proxy pair that carries
 * that call across processes. asInterface returns the stub object itself when the caller is in the
 * same process, and otherwise an EventCallbackProxy. The proxy writes the arguments into a Parcel
 * and sends transaction 1, and the stub's onTransact reads them back in the same order before
 * calling onEvent. Both sides must use the same descriptor string and the same argument order.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which a RemoteEventManager reports speech events to a registered callback.
 */
public interface RemoteEventCallback extends IInterface {

	void onEvent(String event, String params, byte[] data, int offset, int length) throws RemoteException;

	abstract class EventCallbackStub extends Binder implements RemoteEventCallback {
		public EventCallbackStub() {
			this.attachInterface(this, "com.baidu.speech.aidl.EventListener");
		}

		public static RemoteEventCallback asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface iin = binder.queryLocalInterface("com.baidu.speech.aidl.EventListener");
			if (iin instanceof RemoteEventCallback) {
				return (RemoteEventCallback) iin;
			}
			return new EventCallbackProxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.baidu.speech.aidl.EventListener");
				return true;
			}
			case 1: {
				data.enforceInterface("com.baidu.speech.aidl.EventListener");
				String event = data.readString();
				String params = data.readString();
				// The array is read before offset and length because the proxy writes it first; a
				// null array written by the proxy comes back as null.
				byte[] data1 = data.createByteArray();
				int offset = data.readInt();
				int length = data.readInt();
				onEvent(event, params, data1, offset, length);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class EventCallbackProxy implements RemoteEventCallback {
			public IBinder remote;

			public EventCallbackProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onEvent(String event, String params, byte[] data, int offset, int length)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.baidu.speech.aidl.EventListener");
					_data.writeString(event);
					_data.writeString(params);
					_data.writeByteArray(data);
					_data.writeInt(offset);
					_data.writeInt(length);
					// Flags 0 make this a two-way call that waits for the reply. readException
					// then rethrows any exception the stub recorded, and finally recycles both
					// parcels even if transact throws.
					remote.transact(1, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
