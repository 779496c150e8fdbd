package com.qd.smreader.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side callback the service calls: code 1 is onProgress and code 2 is onComplete. Both
 * sides must use the same codes and descriptor.
 */
public interface ReadCallback extends IInterface {
	public abstract void onProgress(int readProgress) throws RemoteException;
	public abstract void onComplete(int completeState) throws RemoteException;

	public static abstract class ClientStub extends Binder implements ReadCallback {

		static final class ClientProxy implements ReadCallback {

			ClientProxy(IBinder ibinder) {
				remote = ibinder;
			}

			@Override
			public final IBinder asBinder() {
				return remote;
			}

			@Override
			public final void onComplete(int i) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					// The token must match the stub's enforceInterface string, or the call is
					// rejected.
					obtain.writeInterfaceToken("com.qd.smreader.bookread.text.SmartSplitChapterClient");
					obtain.writeInt(i);
					// Flags 0 make this a blocking call. readException then rethrows an exception
					// raised on the other side.
					remote.transact(2, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					// Both parcels are recycled even when transact throws.
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public final void onProgress(int i) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("com.qd.smreader.bookread.text.SmartSplitChapterClient");
					obtain.writeInt(i);
					remote.transact(1, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			private IBinder remote;
		}

		@Override
		public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int j) throws RemoteException {
			switch (i) {
			default:
				return super.onTransact(i, parcel, parcel2, j);
			case 1: // '\001'
				parcel.enforceInterface("com.qd.smreader.bookread.text.SmartSplitChapterClient");
				onProgress(parcel.readInt());
				parcel2.writeNoException();
				return true;
			case 2: // '\002'
				parcel.enforceInterface("com.qd.smreader.bookread.text.SmartSplitChapterClient");
				onComplete(parcel.readInt());
				parcel2.writeNoException();
				return true;
			// Answers a descriptor query with the client interface name only.
			case 1598968902: 
				parcel2.writeString("com.qd.smreader.bookread.text.SmartSplitChapterClient");
				return true;
			}
		}
	}
}
