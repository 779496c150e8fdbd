/*
 * Binder interface through which a client registers a ModeClient callback and asks for a refresh.
 * ModeServiceStub attaches itself under its descriptor, so asInterface returns the same object
 * within a process and a ModeServiceProxy across processes. The proxy writes the descriptor token
 * and any argument into a pooled parcel and sends transaction 1 for registerClient or 2 for
 * refresh. The stub's onTransact checks the token, rebuilds the argument, calls the matching
 * method and writes an empty success reply.
 */
package com.qd.smreader.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModeService extends IInterface {

	public static abstract class ModeServiceStub extends Binder implements ModeService {
		public ModeServiceStub() {
			// Attaching under this descriptor is what lets queryLocalInterface in asInterface find
			// this object when caller and stub share a process, which skips parceling entirely.
			this.attachInterface(ModeServiceStub.this, "com.qd.smreader.setting.settingservice.ModeService");
		}

		public static ModeService asInterface(IBinder iBinder) {
			// A null binder gives a null service rather than a proxy around nothing.
			if (iBinder == null) {
				return null;
			}
			IInterface iInterface = iBinder.queryLocalInterface("com.qd.smreader.setting.settingservice.ModeService");
			if ((iInterface != null) && (iInterface instanceof ModeService)) {
				return (ModeService)iInterface;
			}
			return new ModeService.ModeServiceStub.ModeServiceProxy(iBinder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean result = true;
			IBinder iBinder;
			switch (code) {
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
			case 1598968902:
				reply.writeString("com.qd.smreader.setting.settingservice.ModeService");
				break;
			case 1:
				data.enforceInterface("com.qd.smreader.setting.settingservice.ModeService");
				// The client arrives as a raw binder: a null binder stays a null client, a local
				// one is cast and used directly, and a remote one is wrapped in ModeClientProxy,
				// so registerClient can receive null.
				iBinder = data.readStrongBinder();
				ModeClient client = null;
				if (iBinder != null) {
					IInterface iInterface = iBinder.queryLocalInterface("com.qd.smreader.setting.settingservice.ModeClient");
					if ((iInterface != null) && (iInterface instanceof ModeClient)) {
						client = (ModeClient)iInterface;
					} else {
						client = new ModeClient.ModeClientStub.ModeClientProxy(iBinder);
					}
				}
				this.registerClient(client);
				reply.writeNoException();
				break;
			case 2:
				data.enforceInterface("com.qd.smreader.setting.settingservice.ModeService");
				this.refresh();
				reply.writeNoException();
				break;
			}
			return result;
		}

		private static final class ModeServiceProxy implements ModeService {
			private IBinder remote;

			ModeServiceProxy(IBinder iBinder) {
				super();
				this.remote = iBinder;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void registerClient(ModeClient client) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.qd.smreader.setting.settingservice.ModeService");
					IBinder iBinder;
					// A null client goes out as a null binder, which the stub turns back into a
					// null client.
					if (client != null) {
						iBinder = client.asBinder();
					} else {
						iBinder = null;
					}
					data.writeStrongBinder(iBinder);
					// Transaction 1 must match the case in onTransact that reads a strong binder;
					// the codes on both sides are paired by number only.
					this.remote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void refresh() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.qd.smreader.setting.settingservice.ModeService");
					this.remote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	void registerClient(ModeClient client) throws RemoteException;

	void refresh() throws RemoteException;
}
