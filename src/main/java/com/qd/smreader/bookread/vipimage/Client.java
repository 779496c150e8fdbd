/*
 * Defines the callback interface a viewer exposes over Binder so another party can push background
 * and playback settings into it. ClientStub is the receiving side: onTransact checks the interface
 * token, unpacks one argument and dispatches to the abstract setter for that transaction code.
 * ClientProxy is the sending side: each setter writes the token and its argument into a Parcel,
 * makes a blocking transact with the matching code and rethrows any exception the stub reported.
 * Both sides depend on the same descriptor string and the same code-to-method table.
 */
package com.qd.smreader.bookread.vipimage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Client extends IInterface {
    void setBackgroundPicIndex(int index) throws RemoteException;

    void setBackgroundName(String bgn) throws RemoteException;

    void setBackgroundColor(int backgroundColor) throws RemoteException;

    void setBackgroundText(String bgText) throws RemoteException;

    void setPlayMode(int pm) throws RemoteException;

    void setPlayInterval(int pi) throws RemoteException;

    /**
     * Binder base for local implementations such as ClientImpl; attaching itself under the
     * descriptor lets queryLocalInterface in the same process return this object directly instead
     * of a proxy.
     */
    abstract class ClientStub extends Binder implements Client {
        public ClientStub() {
            attachInterface(this, "com.qd.smreader.bookread.vipimage.Client");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true when a code was handled; unknown codes fall through to Binder's default
         * handling, whose result is passed back. Each handled code reads exactly the argument its
         * proxy method wrote and then writes an empty success reply.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                // Code table shared with ClientProxy: 1 pic index, 2 name, 3 color, 4 play mode, 5
                // play interval, 6 text. Renumbering one side alone would route calls to the wrong
                // setter.
                case 1:
                    data.enforceInterface("com.qd.smreader.bookread.vipimage.Client");
                    setBackgroundPicIndex(data.readInt());
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.qd.smreader.bookread.vipimage.Client");
                    setBackgroundName(data.readString());
                    reply.writeNoException();
                    break;
                case 3:
                    data.enforceInterface("com.qd.smreader.bookread.vipimage.Client");
                    setBackgroundColor(data.readInt());
                    reply.writeNoException();
                    break;
                case 4:
                    data.enforceInterface("com.qd.smreader.bookread.vipimage.Client");
                    setPlayMode(data.readInt());
                    reply.writeNoException();
                    break;
                case 5:
                    data.enforceInterface("com.qd.smreader.bookread.vipimage.Client");
                    setPlayInterval(data.readInt());
                    reply.writeNoException();
                    break;
                case 6:
                    data.enforceInterface("com.qd.smreader.bookread.vipimage.Client");
                    setBackgroundText(data.readString());
                    reply.writeNoException();
                    break;
                // Answers with the descriptor string only, without checking a token or writing the
                // no-exception header.
                case 1598968902:
                    reply.writeString("com.qd.smreader.bookread.vipimage.Client");
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        /**
         * Wraps a remote IBinder; TestService's stub builds it when the registered client lives in
         * another process. Every method follows the same pattern, and both Parcels are recycled in
         * finally, so they go back to the pool even when transact throws.
         */
        static final class ClientProxy implements Client {
            private IBinder remote;

            ClientProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void setBackgroundPicIndex(int background_pic_index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.bookread.vipimage.Client");
                    data.writeInt(background_pic_index);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setBackgroundName(String bgn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.bookread.vipimage.Client");
                    data.writeString(bgn);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setBackgroundColor(int bkcolor) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.bookread.vipimage.Client");
                    data.writeInt(bkcolor);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses code 4, while setPlayInterval uses 5 and setBackgroundText 6: the numbering
             * follows the switch in onTransact, not the declaration order of the interface.
             */
            @Override
            public final void setPlayMode(int pm) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.bookread.vipimage.Client");
                    data.writeInt(pm);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setPlayInterval(int pi) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.bookread.vipimage.Client");
                    data.writeInt(pi);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setBackgroundText(String bgText) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qd.smreader.bookread.vipimage.Client");
                    data.writeString(bgText);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
