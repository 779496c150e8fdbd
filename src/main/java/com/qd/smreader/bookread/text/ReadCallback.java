/*
 * Defines the Binder callback through which the split service reports progress and completion to a
 * client, each as one int. ClientProxy runs on the calling side. It writes the descriptor and the
 * int into a parcel and makes a blocking transact, with code 1 for progress or 2 for completion.
 * ClientStub runs on the receiving side. Its onTransact checks the same descriptor, reads the int
 * and calls the matching abstract method, so both sides must keep the codes and the descriptor
 * string in step.
 */
package com.qd.smreader.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReadCallback extends IInterface {
	public abstract void onProgress(int readProgress) throws RemoteException;
	public abstract void onComplete(int completeState) throws RemoteException;

	public static abstract class ClientStub extends Binder implements ReadCallback {

		/**
		 * Wraps a remote IBinder. ReaderAidl's stub builds one when the registered callback binder
		 * is not local to its process.
		 */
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
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// The descriptor must match the one the receiving onTransact enforces, or
					// enforceInterface throws before onComplete runs.
					data.writeInterfaceToken("com.qd.smreader.bookread.text.SmartSplitChapterClient");
					data.writeInt(i);
					// Flags 0 make this a two-way call that waits for the reply; readException
					// then rethrows any exception the remote side wrote.
					remote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					// Recycling sits in finally so that both pooled parcels are returned even when
					// transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void onProgress(int i) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.qd.smreader.bookread.text.SmartSplitChapterClient");
					data.writeInt(i);
					remote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			private IBinder remote;
		}

		@Override
		public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Codes other than those handled below fall through to Binder's default handling.
			default:
				return super.onTransact(code, parcel, reply, flags);
			case 1: // '\001'
				parcel.enforceInterface("com.qd.smreader.bookread.text.SmartSplitChapterClient");
				onProgress(parcel.readInt());
				reply.writeNoException();
				return true;
			case 2: // '\002'
				parcel.enforceInterface("com.qd.smreader.bookread.text.SmartSplitChapterClient");
				onComplete(parcel.readInt());
				reply.writeNoException();
				return true;
			// This is IBinder.INTERFACE_TRANSACTION. It answers a descriptor query with the
			// interface name and reads no arguments.
			case 1598968902: 
				reply.writeString("com.qd.smreader.bookread.text.SmartSplitChapterClient");
				return true;
			}
		}
	}
}
