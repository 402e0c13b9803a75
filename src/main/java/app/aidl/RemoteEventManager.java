/*
 * Defines a Binder interface for sending speech events and registering callbacks across processes,
 * with a server-side stub and a client-side proxy. The proxy writes an interface token and the
 * arguments into a Parcel and transacts with a numeric code. The stub's onTransact checks the
 * token, reads the arguments in the same order and calls the matching abstract method. Codes 1, 2
 * and 3 mean send, unregisterCallback and registerCallback on both sides, so the switch arms and
 * the transact calls must change together. asInterface chooses between a local object and a proxy.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteEventManager extends IInterface {

	void send(String in, String params, byte[] data, int offset, int length) throws RemoteException;

	void registerCallback(RemoteEventCallback callback) throws RemoteException;

	void unregisterCallback(RemoteEventCallback callback) throws RemoteException;

	abstract class EventManagerStub extends Binder implements RemoteEventManager {
		public EventManagerStub() {
			super();
			// Registers this object under the descriptor, so queryLocalInterface in the same
			// process returns it directly instead of a proxy.
			this.attachInterface(this, "com.baidu.speech.aidl.EventManager");
		}

		public static RemoteEventManager asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface iin = binder
					.queryLocalInterface("com.baidu.speech.aidl.EventManager");
			// A local implementation is returned as is and skips parcelling; any other binder,
			// such as one from another process, is wrapped in a proxy.
			if ((iin != null)
					&& ((iin instanceof RemoteEventManager))) {
				return (RemoteEventManager) iin;
			}
			return new EventManagerProxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query with the same string the other arms check
			// with enforceInterface.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.baidu.speech.aidl.EventManager");
				return true;
			}
			case 1: {
				// Rejects a parcel whose interface token differs from this descriptor; fields must
				// then be read in exactly the order the proxy wrote them: event, params, bytes,
				// offset, length.
				data.enforceInterface("com.baidu.speech.aidl.EventManager");
				String str = data.readString();
				String params = data.readString();
				byte[] data1 = data.createByteArray();
				int offset = data.readInt();
				int length = data.readInt();
				send(str, params, data1, offset, length);
				reply.writeNoException();
				// The byte array is written back after send returns, so changes the implementation
				// makes to it reach the caller through the proxy.
				reply.writeByteArray(data1);
				return true;
			}
			case 2: {
				data.enforceInterface("com.baidu.speech.aidl.EventManager");
				// The incoming binder is turned back into a callback object; a null binder yields
				// a null callback because asInterface returns null for it.
				unregisterCallback(RemoteEventCallback.EventCallbackStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case 3: {
				data.enforceInterface("com.baidu.speech.aidl.EventManager");
				registerCallback(RemoteEventCallback.EventCallbackStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}

			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply,
					flags);
		}

		public static class EventManagerProxy implements RemoteEventManager {
			/**
			 * Binder of the remote stub; every proxy call transacts on it.
			 */
			public IBinder remote;

			public EventManagerProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void send(String event, String params,
					byte[] data, int offset, int length)
					throws RemoteException {

				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.baidu.speech.aidl.EventManager");
					_data.writeString(event);
					_data.writeString(params);
					_data.writeByteArray(data);
					_data.writeInt(offset);
					_data.writeInt(length);
					// Flags 0 make this a blocking two-way call; readException rethrows an
					// exception reported by the stub before the reply is read.
					remote.transact(1, _data, _reply, 0);
					_reply.readException();
					// Copies the returned bytes into the caller's own array, which Parcel requires
					// to have the same length as the returned one.
					_reply.readByteArray(data);
				} finally {
					// Both parcels come from a pool and are handed back in finally, even when the
					// transaction throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(RemoteEventCallback callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.baidu.speech.aidl.EventManager");
					// A null callback is sent as a null binder, which the stub turns back into
					// null.
					if (callback != null) {
						_data.writeStrongBinder((callback).asBinder());
					} else {
						_data.writeStrongBinder(null);
					}
					// Code 3 is the register arm in onTransact; code 2 is unregister.
					this.remote.transact(3, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(RemoteEventCallback callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.baidu.speech.aidl.EventManager");
					if (callback != null) {
						_data.writeStrongBinder((callback).asBinder());
					} else {
						_data.writeStrongBinder(null);
					}
					remote.transact(2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

}
