package com.nd.android.smartupdate.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the update app's service (the SDK and that app are not
 * served): asks it to download and install a package, as a plain Java binder interface.
 */
public interface IUpdateService extends IInterface {

    void download(String packageName, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateService {

        static final String DESCRIPTOR = "com.nd.android.smartupdate.aidl.IUpdateService";

        public static IUpdateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IUpdateService ? (IUpdateService) local : new Proxy(binder);
        }

        static final class Proxy implements IUpdateService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void download(String packageName, ICallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
