/*
 * Defines the Binder contract for controlling chapter splitting: register a progress callback,
 * start, abort and exit. Clients call ServiceStub.asInterface to get either the in-process object
 * or a ServiceProxy. The proxy marshals each call as a synchronous transaction with code 1 for
 * register, 2 for start, 3 for abort and 4 for exit. On the service side, ServiceStub.onTransact
 * checks the descriptor and dispatches each code to the abstract method a subclass implements. For
 * registration it first turns the received binder back into a ReadCallback. The proxy codes and
 * the descriptor string must stay in step with onTransact.
 */
package com.qd.smreader.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReaderAidl extends IInterface {
	public abstract void abort() throws RemoteException;
	public abstract void startIdentify() throws RemoteException;
	public abstract void registerCallback(ReadCallback readcallback) throws RemoteException;	
	public abstract void exitSplit() throws RemoteException;

	public static abstract class ServiceStub extends Binder implements ReaderAidl {
		/**
		 * Returns null for a null binder. If the binder was created in this process,
		 * queryLocalInterface yields the stub attached in the constructor, and calls go straight
		 * to it without parceling. Otherwise a ServiceProxy is wrapped around the remote binder.
		 */
		public static ReaderAidl asInterface(android.os.IBinder ibinder) {
			if (ibinder == null) {
				return null;
			}
			Object localInterface = ibinder.queryLocalInterface("com.qd.smreader.bookread.text.SmartSplitChapterService");
			if (localInterface != null && (localInterface instanceof ReaderAidl)) {
				return (ReaderAidl) localInterface;
			} else {
				return new ServiceProxy(ibinder);
			}
		}

		public ServiceStub() {
			// Registers this stub under the service descriptor, which is what lets asInterface and
			// queryLocalInterface find it locally.
			attachInterface(this, "com.qd.smreader.bookread.text.SmartSplitChapterService");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, parcel, reply, flags);

			case 1: // '\001'
			{
				parcel.enforceInterface("com.qd.smreader.bookread.text.SmartSplitChapterService");
				IBinder binder = parcel.readStrongBinder();
				ReadCallback callback;
				// A null binder is passed on as a null callback rather than rejected.
				if (binder == null) {
					callback = null;
				} else {
					// This makes the same local-or-proxy choice as asInterface, but uses the
					// client descriptor from ReadCallback.
					IInterface localInterface = binder.queryLocalInterface("com.qd.smreader.bookread.text.SmartSplitChapterClient");
					callback = localInterface != null && localInterface instanceof ReadCallback
							? (ReadCallback) localInterface
							: new ReadCallback.ClientStub.ClientProxy(binder);
				}
				registerCallback(callback);
				reply.writeNoException();
				return true;
			}

			case 2: // '\002'
				parcel.enforceInterface("com.qd.smreader.bookread.text.SmartSplitChapterService");
				startIdentify();
				reply.writeNoException();
				return true;

			case 3: // '\003'
				parcel.enforceInterface("com.qd.smreader.bookread.text.SmartSplitChapterService");
				abort();
				reply.writeNoException();
				return true;

			case 4: // '\004'
				parcel.enforceInterface("com.qd.smreader.bookread.text.SmartSplitChapterService");
				exitSplit();
				reply.writeNoException();
				return true;

			// This is IBinder.INTERFACE_TRANSACTION, which replies with the service descriptor.
			case 1598968902: 
				reply.writeString("com.qd.smreader.bookread.text.SmartSplitChapterService");
				return true;
			}
		}

		/**
		 * Stands in for the service on the client side. Each method writes the descriptor, sends
		 * its code with flags 0 and waits for the reply. It then rethrows any remote exception
		 * through readException and recycles both parcels in finally.
		 */
		private static final class ServiceProxy implements ReaderAidl {

			ServiceProxy(IBinder ibinder) {
				remote = ibinder;
			}

			@Override
			public final IBinder asBinder() {
				return remote;
			}

			@Override
			public final void abort()
					throws RemoteException {
				Parcel parcel = null;
				parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.qd.smreader.bookread.text.SmartSplitChapterService");
					remote.transact(3, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void exitSplit() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.qd.smreader.bookread.text.SmartSplitChapterService");
					remote.transact(4, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void registerCallback(
					ReadCallback readcallback)
					throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.qd.smreader.bookread.text.SmartSplitChapterService");
					// A null callback is sent as a null binder, which onTransact case 1 turns back
					// into null.
					IBinder binder = null;
					if (null != readcallback)
						binder = readcallback.asBinder();
					parcel.writeStrongBinder(binder);
					remote.transact(1, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void startIdentify()
					throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.qd.smreader.bookread.text.SmartSplitChapterService");
					remote.transact(2, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			private IBinder remote;
		}
	}
}
