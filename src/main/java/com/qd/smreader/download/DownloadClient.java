/*
 * Defines the callback channel a download service uses to report state changes and progress for
 * one download, across a Binder connection. Each download is named by an int type and a URL
 * string. Stub is the receiving side: onTransact reads the arguments from the incoming Parcel in
 * the order the Proxy wrote them, then calls the abstract methods that subclasses implement. Proxy
 * is the sending side: each method writes an interface token and its arguments, makes a two-way
 * transact call and rethrows any exception carried in the reply. Both sides must agree on the
 * TRANSACTION_ codes and the argument order, so a change to one callback has to be made in the
 * interface, onTransact, Proxy and the constants together.
 */
package com.qd.smreader.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadClient extends IInterface {

    /**
     * Carries no arguments; onTransact only checks the interface token before calling it.
     */
    public abstract void onReady() throws RemoteException;

    public abstract void onDownloadStopped(int downloadType, String downloadUrl) throws RemoteException;

    /**
     * value is an int; PanelClientCallback reads it as tenths of a percent, so 537 is shown as
     * 53.7% against the bar maximum of 1000 set in DownloadPanel.
     */
    public abstract void onProgress(int downloadType, String downloadUrl, int value) throws RemoteException;

    /**
     * fileSize crosses the connection as a long, paired with readLong in onTransact.
     */
    public abstract void onSizeKnown(int downloadType, String downloadUrl, long fileSize) throws RemoteException;

    /**
     * amount and totalSize are written in that order and read back in the same order, so swapping
     * them on only one side would silently swap their meaning.
     */
    public abstract void onBytesDownloaded(int downloadType, String downloadUrl, long amount, long totalSize)
            throws RemoteException;

    public abstract void onDownloadFailed(int downloadType, String downloadUrl) throws RemoteException;

    public abstract void onDownloadWaiting(int downloadType, String downloadUrl) throws RemoteException;

    public abstract void onDownloadStarted(int downloadType, String downloadUrl) throws RemoteException;

    public abstract void onDownloadCompleted(int downloadType, String downloadUrl) throws RemoteException;

    /**
     * Base class for receivers: a subclass supplies the nine callbacks. The constructor registers
     * this object under DESCRIPTOR, so a caller in the same process can get it back as a
     * DownloadClient without going through a Parcel.
     */
    public static abstract class Stub extends Binder implements DownloadClient {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface in
         * onTransact; if the two strings differ, enforceInterface throws a SecurityException and
         * the call fails.
         */
        private static final String DESCRIPTOR = "com.qd.smreader.download.DownloadClient";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the object can be handed to a service directly as
            // the callback.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, reads the fields in the order the matching Proxy method
            // wrote them, calls the local implementation and writes an empty success reply.
            switch (code) {
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    // For onProgress the Parcel holds an int type, a String URL and an int value,
                    // so these three reads must stay in this order.
                    this.onProgress(data.readInt(), data.readString(), data.readInt());
                    // Writes the no-exception marker that the Proxy's readException consumes, so
                    // the sender returns normally.
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onReady:
                    data.enforceInterface(DESCRIPTOR);
                    this.onReady();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onDownloadStopped:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadStopped(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onDownloadFailed:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadFailed(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onDownloadWaiting:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadWaiting(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onDownloadStarted:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadStarted(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onSizeKnown:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSizeKnown(data.readInt(), data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onBytesDownloaded:
                    data.enforceInterface(DESCRIPTOR);
                    this.onBytesDownloaded(data.readInt(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onDownloadCompleted:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadCompleted(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;

                // INTERFACE_TRANSACTION is the platform's query for the descriptor; it is answered
                // without enforceInterface because the caller is asking which interface this is.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }

            // Codes not listed here go to Binder's own handler, which answers the remaining system
            // transactions and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: wraps a remote IBinder and turns each callback into a transact call with
         * the matching TRANSACTION_ code.
         */
        static final class Proxy implements DownloadClient {
            private android.os.IBinder remote;

            /**
             * The IBinder is stored as given; every call goes through it, and asBinder returns it.
             */
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public final android.os.IBinder asBinder() {
                return remote;
            }

            public final void onProgress(int downloadType, String downloadUrl, int value) throws RemoteException {
                // Both Parcels come from the platform pool and are recycled in finally, so they go
                // back to the pool even when transact or readException throws.
                Parcel datamParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    datamParcel.writeInterfaceToken(DESCRIPTOR);
                    datamParcel.writeInt(downloadType);
                    datamParcel.writeString(downloadUrl);
                    datamParcel.writeInt(value);
                    // Flags 0 make this a two-way call: the sender waits until the receiver's
                    // onProgress has run and the reply has been filled.
                    remote.transact(TRANSACTION_onProgress, datamParcel, replyParcel, 0);
                    // Rethrows an exception that the receiving side wrote into the reply; after
                    // writeNoException it simply returns.
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    datamParcel.recycle();
                }
            }

            public final void onReady() throws RemoteException {
                Parcel datamParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    datamParcel.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, because onTransact reads nothing more for this code.
                    remote.transact(TRANSACTION_onReady, datamParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    datamParcel.recycle();
                }
            }

            public final void onDownloadStopped(int downloadType, String downloadUrl) throws RemoteException {
                Parcel datamParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    datamParcel.writeInterfaceToken(DESCRIPTOR);
                    datamParcel.writeInt(downloadType);
                    datamParcel.writeString(downloadUrl);
                    remote.transact(TRANSACTION_onDownloadStopped, datamParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    datamParcel.recycle();
                }
            }

            public final void onDownloadFailed(int downloadType, String downloadUrl) throws RemoteException {
                Parcel datamParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    datamParcel.writeInterfaceToken(DESCRIPTOR);
                    datamParcel.writeInt(downloadType);
                    datamParcel.writeString(downloadUrl);
                    remote.transact(TRANSACTION_onDownloadFailed, datamParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    datamParcel.recycle();
                }
            }

            public final void onDownloadWaiting(int downloadType, String downloadUrl) throws RemoteException {
                Parcel datamParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    datamParcel.writeInterfaceToken(DESCRIPTOR);
                    datamParcel.writeInt(downloadType);
                    datamParcel.writeString(downloadUrl);
                    remote.transact(TRANSACTION_onDownloadWaiting, datamParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    datamParcel.recycle();
                }
            }

            public final void onDownloadStarted(int downloadType, String downloadUrl) throws RemoteException {
                Parcel datamParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    datamParcel.writeInterfaceToken(DESCRIPTOR);
                    datamParcel.writeInt(downloadType);
                    datamParcel.writeString(downloadUrl);
                    remote.transact(TRANSACTION_onDownloadStarted, datamParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    datamParcel.recycle();
                }
            }

            public final void onSizeKnown(int downloadType, String downloadUrl, long fileSize) throws RemoteException {
                Parcel datamParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    datamParcel.writeInterfaceToken(DESCRIPTOR);
                    datamParcel.writeInt(downloadType);
                    datamParcel.writeString(downloadUrl);
                    // Written as a long to match readLong in onTransact; writing an int here would
                    // misalign the read.
                    datamParcel.writeLong(fileSize);
                    remote.transact(TRANSACTION_onSizeKnown, datamParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    datamParcel.recycle();
                }
            }

            public final void onBytesDownloaded(int downloadType, String downloadUrl, long amount, long totalSize)
                    throws RemoteException {
                Parcel datamParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    datamParcel.writeInterfaceToken(DESCRIPTOR);
                    datamParcel.writeInt(downloadType);
                    datamParcel.writeString(downloadUrl);
                    datamParcel.writeLong(amount);
                    // Written after amount, matching the second of the two readLong calls in
                    // onTransact.
                    datamParcel.writeLong(totalSize);
                    remote.transact(TRANSACTION_onBytesDownloaded, datamParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    datamParcel.recycle();
                }
            }

            public final void onDownloadCompleted(int downloadType, String downloadUrl) throws RemoteException {
                Parcel datamParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    datamParcel.writeInterfaceToken(DESCRIPTOR);
                    datamParcel.writeInt(downloadType);
                    datamParcel.writeString(downloadUrl);
                    remote.transact(TRANSACTION_onDownloadCompleted, datamParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    datamParcel.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one per callback. The numbers only
         * need to match between onTransact and Proxy, but reusing or renumbering one would send
         * calls to the wrong callback.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onReady = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onDownloadStopped = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_onDownloadFailed = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_onDownloadWaiting = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_onDownloadStarted = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_onSizeKnown = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_onBytesDownloaded = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_onDownloadCompleted = IBinder.FIRST_CALL_TRANSACTION + 8;

    }
}
