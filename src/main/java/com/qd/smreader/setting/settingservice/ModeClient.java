/*
 * Binder interface for a callback object with one synchronous ping call. ModeClientStub is the
 * receiving side: for transaction code 1 it checks the interface token and calls ping, and it
 * passes codes it does not handle to Binder. ModeClientProxy is the calling side and wraps a
 * remote IBinder. ModeService's stub builds one of these proxies when a registered client binder
 * is not local to its process.
 */
package com.qd.smreader.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.IInterface;

public interface ModeClient extends IInterface {

    public static abstract class ModeClientStub extends Binder implements ModeClient {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case 1:
                    // enforceInterface rejects a parcel whose token differs from the one
                    // ModeClientProxy.ping writes, so both sides must use the same descriptor
                    // string.
                    data.enforceInterface("com.qd.smreader.setting.settingservice.ModeClient");
                    this.ping();
                    // An empty success reply lets the proxy's readException return normally.
                    reply.writeNoException();
                    break;
                // This code is answered with the descriptor string alone, without any token check.
                case 1598968902:
                    reply.writeString("com.qd.smreader.setting.settingservice.ModeClient");
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        static final class ModeClientProxy implements ModeClient {
            private IBinder remote;

            ModeClientProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void ping() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.setting.settingservice.ModeClient");
                    // Flags 0 makes the call block until the stub replies; an exception the stub
                    // wrote into the reply is rethrown here by readException.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from a shared pool, so they are recycled in finally even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void ping() throws RemoteException;
}
