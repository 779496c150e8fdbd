/*
 * Defines the Binder service interface used to register a Client callback, unregister it and send
 * key/value strings. TestServiceStub.asInterface returns the local object when the binder lives in
 * this process and otherwise wraps it in TestServiceProxy. The stub's onTransact unpacks each call
 * and turns a received client binder back into a Client, while the proxy packs calls with the
 * matching codes 1 to 3.
 */
package com.qd.smreader.bookread.vipimage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TestService extends IInterface {
    void registerClient(com.qd.smreader.bookread.vipimage.Client client) throws RemoteException;

    void unregisterClient() throws RemoteException;

    void sendTestData(String key, String values) throws RemoteException;

    abstract class TestServiceStub extends Binder implements TestService {
        /**
         * Returns null for a null binder; a binder whose local interface under this descriptor is
         * a TestService is returned as is, so same-process calls skip parceling, and any other
         * binder gets a proxy.
         */
        public static TestService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.qd.smreader.bookread.vipimage.TestService");
            if ((iin != null) && ((iin instanceof TestService))) {
                return (TestService) iin;
            }
            return new TestServiceProxy(binder);
        }

        /**
         * Codes are 1 register, 2 unregister and 3 send data, matching TestServiceProxy; each
         * reads the token first, then the arguments in the order the proxy wrote them.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case 1:
                    data.enforceInterface("com.qd.smreader.bookread.vipimage.TestService");
                    // The client arrives as a binder: null stays null, a same-process ClientStub
                    // is used directly, and a remote one is wrapped in ClientProxy so callbacks
                    // travel back over Binder.
                    IBinder ibClient = data.readStrongBinder();
                    com.qd.smreader.bookread.vipimage.Client client;
                    if (ibClient == null) {
                        client = null;
                    } else {
                        IInterface interfaceClient = ibClient.queryLocalInterface("com.qd.smreader.bookread.vipimage.Client");
                        if ((interfaceClient != null) && ((interfaceClient instanceof com.qd.smreader.bookread.vipimage.Client))) {
                            client = (com.qd.smreader.bookread.vipimage.Client) interfaceClient;
                        } else {
                            client = new com.qd.smreader.bookread.vipimage.Client.ClientStub.ClientProxy(ibClient);
                        }
                    }
                    registerClient(client);
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.qd.smreader.bookread.vipimage.TestService");
                    unregisterClient();
                    reply.writeNoException();
                    break;
                case 3:
                    data.enforceInterface("com.qd.smreader.bookread.vipimage.TestService");
                    // Java evaluates arguments left to right, so the first string read is the key
                    // and the second the value, matching the proxy's write order.
                    sendTestData(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                // Replies with the descriptor only, skipping the token check.
                case 1598968902:
                    reply.writeString("com.qd.smreader.bookread.vipimage.TestService");
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        /**
         * Client-side wrapper that asInterface builds for a binder in another process. Each method
         * writes the token and its arguments, makes a blocking transact with flag 0, rethrows a
         * remote exception via readException and recycles both Parcels in finally.
         */
        private static final class TestServiceProxy implements TestService {
            private IBinder remote;

            TestServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void registerClient(com.qd.smreader.bookread.vipimage.Client client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.bookread.vipimage.TestService");
                    // A null client is sent as a null binder, which the stub turns back into a
                    // null Client.
                    data.writeStrongBinder(client != null ? client.asBinder() : null);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void unregisterClient() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.bookread.vipimage.TestService");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void sendTestData(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.bookread.vipimage.TestService");
                    data.writeString(key);
                    data.writeString(value);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
