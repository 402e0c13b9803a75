/*
 * Defines a Binder factory whose single call, code 1, takes a string key and returns a
 * RemoteEventManager living on the serving side. The proxy sends the key and converts the returned
 * binder with EventManagerStub.asInterface. The stub reads the key, calls createEventManager and
 * writes the result's binder back.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteEventManagerFactory extends IInterface {
	RemoteEventManager createEventManager(String key) throws RemoteException;

	public static abstract class EventManagerFactoryStub extends Binder
			implements RemoteEventManagerFactory {

		public EventManagerFactoryStub() {
			// Registers this stub so asInterface in the same process returns it without building a
			// proxy.
			this.attachInterface(this, "com.baidu.speech.aidl.EventManagerFactory");
		}

		public static RemoteEventManagerFactory asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface iin = binder
					.queryLocalInterface("com.baidu.speech.aidl.EventManagerFactory");
			// instanceof is false for null, so a missing local interface falls through to the
			// proxy.
			if ((iin instanceof RemoteEventManagerFactory)) {
				return (RemoteEventManagerFactory) iin;
			}
			return new EventManagerFactoryProxy(binder);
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
				reply.writeString("com.baidu.speech.aidl.EventManagerFactory");
				return true;
			}
			case 1: {
				data.enforceInterface("com.baidu.speech.aidl.EventManagerFactory");
				String name = data.readString();
				RemoteEventManager remote = createEventManager(name);
				reply.writeNoException();
				// A null manager is sent as a null binder, and the proxy's asInterface then
				// returns null to the caller.
				IBinder remote2 = null;
				if (remote != null) {
					remote2 = (remote).asBinder();
				}
				reply.writeStrongBinder(remote2);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class EventManagerFactoryProxy implements
				RemoteEventManagerFactory {

			public IBinder remote;

			public EventManagerFactoryProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public RemoteEventManager createEventManager(String key)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.baidu.speech.aidl.EventManagerFactory");
					_data.writeString(key);
					// Blocking call; readException rethrows any exception the stub wrote, before
					// the binder is read.
					this.remote.transact(1, _data, _reply, 0);
					_reply.readException();
					return RemoteEventManager.EventManagerStub
							.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
