/*
 * Cross-process contract for the download service, built on Android Binder: callers manage tasks
 * by format and book id, query state, register callbacks and hand over DownloadData. Stub is the
 * receiving side and turns each incoming transaction code back into a call on the implementing
 * object. Proxy is the calling side, which packs arguments into a Parcel and calls transact.
 * asInterface chooses between the two. Both sides depend on the same DESCRIPTOR, transaction
 * numbers and argument order, so any change to these must be made in Stub and Proxy together.
 */
package com.qd.smreader.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadServiceBinder extends IInterface {

    /**
     * True when the service reports a task for this book id as running, sent back as int 1 or 0.
     */
    public boolean isTaskRunning(String bookId) throws RemoteException;

    /** Whether a running or waiting download saves into a folder of this name. */
    public boolean isDirectoryInUse(String dirName) throws RemoteException;

    /**
     * Tasks are addressed by an int format paired with a book id, and pause, remove and cancel all
     * send the format first, then the id.
     */
    public void pauseTask(int format, String bookId) throws RemoteException;

    public void removeTask(int format, String bookId) throws RemoteException;

    /**
     * The DownloadClient crosses as a binder, so the service can call back into the caller's
     * process, and null is allowed.
     */
    public void registerCallback(DownloadClient callback) throws RemoteException;

    /**
     * Works like registerCallback but for an IDownloadData listener, and a null listener arrives
     * as null.
     */
    public void registerDataCallback(IDownloadData callback) throws RemoteException;

    /**
     * Arguments travel as format, notifyTitle, bookId, uuid, and Stub reads them back in that same
     * order.
     */
    public void addTask(int format, String notifyTitle, String bookId, String uuid) throws RemoteException;

    /**
     * Uses the same format and id pair as pauseTask.
     */
    public void cancelTask(int format, String bookId) throws RemoteException;

    /** Adds the download to the service's list and starts it, or lets it wait its turn. */
    public void download(DownloadData data) throws RemoteException;

    /**
     * Receiving base class in which subclasses implement the interface methods, and onTransact
     * dispatches each incoming call to them.
     */
    public static abstract class Stub extends Binder implements DownloadServiceBinder {

        /**
         * Interface token written first into every request Parcel and checked by enforceInterface
         * on arrival, so it must be identical in every process that talks to this service.
         */
        private static final String DESCRIPTOR = "com.qd.smreader.download.DownloadService";

        /**
         * Transaction numbers are part of the wire format: registerCallback takes
         * FIRST_CALL_TRANSACTION and the rest run from 2 to 9, and Proxy and Stub must agree on
         * each one.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_pauseTask = 2;
        static final int TRANSACTION_cancelTask = 3;
        static final int TRANSACTION_addTask = 4;
        static final int TRANSACTION_removeTask = 5;
        static final int TRANSACTION_registerDataCallback = 6;
        static final int TRANSACTION_isTaskRunning = 7;
        static final int TRANSACTION_download = 8;
        static final int TRANSACTION_isDirectoryInUse = 9;

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, which lets
            // queryLocalInterface in asInterface find it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process, and otherwise a Proxy that forwards every call across processes.
         */
        public static DownloadServiceBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers an object registered under the same descriptor but of
            // another type, which also falls back to a Proxy.
            if (localInterface == null || !(localInterface instanceof DownloadServiceBinder)) {
                return new Proxy(obj);
            }

            return (DownloadServiceBinder) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Handles one incoming call: it reads arguments in the order Proxy wrote them, invokes the
         * method, writes writeNoException and any return value, and returns true, while unknown
         * codes go to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor, without checking a
                // token first.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_pauseTask: {
                    // enforceInterface verifies the token at the front of the Parcel and throws
                    // SecurityException on a mismatch before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.pauseTask(data.readInt(), data.readString());
                    // writeNoException marks the reply as successful, and Proxy's readException
                    // consumes this marker before reading any return value.
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_cancelTask: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelTask(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_addTask: {
                    data.enforceInterface(DESCRIPTOR);
                    this.addTask(data.readInt(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_removeTask: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeTask(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadClient callback;
                    // The callback arrives as a binder: null stays null, a binder from this
                    // process is used directly, and a remote one is wrapped in
                    // DownloadClient.Stub.Proxy so later calls go back to its owner.
                    IBinder binder = data.readStrongBinder();
                    if (binder == null) {
                        callback = null;
                    } else {
                        IInterface iInterface = binder.queryLocalInterface("com.qd.smreader.download.DownloadClient");
                        if (iInterface == null || !(iInterface instanceof DownloadClient)) {
                            callback = new DownloadClient.Stub.Proxy(binder);
                        } else {
                            callback = (DownloadClient) iInterface;
                        }
                    }
                    this.registerCallback(callback);
                    reply.writeNoException();
                    break;

                }
                case TRANSACTION_registerDataCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IDownloadData dataCallback;
                    // Same unwrapping as for registerCallback, using IDownloadData's descriptor
                    // and proxy.
                    IBinder binder = data.readStrongBinder();
                    if (binder == null) {
                        dataCallback = null;
                    } else {
                        IInterface iInterface = binder.queryLocalInterface("com.qd.smreader.download.IDownloadData");
                        if (iInterface == null || !(iInterface instanceof IDownloadData)) {
                            dataCallback = new IDownloadData.Stub.Proxy(binder);
                        } else {
                            dataCallback = (IDownloadData) iInterface;
                        }
                    }
                    this.registerDataCallback(dataCallback);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_isTaskRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean vb = this.isTaskRunning(data.readString());
                    reply.writeNoException();
                    // Booleans cross the boundary as ints, with true as 1 and false as 0, and
                    // Proxy reads them back with != 0.
                    reply.writeInt(vb ? 1 : 0);
                    break;
                }
                case TRANSACTION_isDirectoryInUse: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean inUse = this.isDirectoryInUse(data.readString());
                    reply.writeNoException();
                    reply.writeInt(inUse ? 1 : 0);
                    break;
                }
                case TRANSACTION_download: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a DownloadData follows: 0 means null, and any
                    // other value builds DownloadData from the rest of the Parcel.
                    this.download(data.readInt() != 0 ? new DownloadData(data) : null);
                    reply.writeNoException();
                    break;
                }
                default: {
                    // Unrecognised codes are left to Binder's default handling, whose answer is
                    // returned as is.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Each handled code reports true, meaning the transaction was consumed.
            return true;
        }

        private static final class Proxy implements DownloadServiceBinder {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote binder, so handing this proxy on passes along the same
                // service connection.
                return this.remote;
            }

            @Override
            public final boolean isTaskRunning(String bookId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(bookId);
                    this.remote.transact(TRANSACTION_isTaskRunning, data, reply, 0);
                    reply.readException();
                    // Read only after readException, so a remote exception is thrown before the
                    // int would be consumed.
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final boolean isDirectoryInUse(String dirName) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dirName);
                    this.remote.transact(TRANSACTION_isDirectoryInUse, data, reply, 0);
                    reply.readException();
                    // The finally block still recycles both Parcels after this value is computed
                    // and before it is returned.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void pauseTask(int format, String bookId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(format);
                    data.writeString(bookId);
                    this.remote.transact(TRANSACTION_pauseTask, data, reply, 0);
                    // readException rethrows an exception that the service recorded in the reply
                    // while running pauseTask.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void removeTask(int format, String bookId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(format);
                    data.writeString(bookId);
                    this.remote.transact(TRANSACTION_removeTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerCallback(DownloadClient callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, which Stub turns back into a
                    // null callback.
                    data.writeStrongBinder(callback == null ? null : callback
                            .asBinder());
                    this.remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerDataCallback(IDownloadData callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback == null ? null : callback
                            .asBinder());
                    this.remote.transact(TRANSACTION_registerDataCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void addTask(int format, String notifyTitle, String bookId, String uuid) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(format);
                    // The order must match Stub exactly: format, notifyTitle, bookId, uuid.
                    data.writeString(notifyTitle);

                    data.writeString(bookId);
                    data.writeString(uuid);
                    this.remote.transact(TRANSACTION_addTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void download(DownloadData download) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag comes first, so a DownloadData is sent as 1 followed by
                    // its fields and null as just 0, matching the check in Stub.
                    data.writeInt(download != null ? 1 : 0);
                    if (download != null) {
                        // Flags 0 mark a plain call argument rather than a return value.
                        download.writeToParcel(data, 0);
                    }
                    this.remote.transact(TRANSACTION_download, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void cancelTask(int format, String bookId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(format);
                    data.writeString(bookId);
                    this.remote.transact(TRANSACTION_cancelTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
