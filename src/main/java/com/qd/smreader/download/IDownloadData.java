package com.qd.smreader.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for one download's metadata and settings. Every call may cross processes, so
 * each method can throw RemoteException.
 */
public interface IDownloadData extends IInterface
{

    public abstract String getCategory() throws RemoteException;

    public abstract int getChapterCount() throws RemoteException;

    public abstract String getCoverPath() throws RemoteException;

    public abstract String getDescription() throws RemoteException;

    public abstract String getDownloadUrl() throws RemoteException;

    public abstract String getHash() throws RemoteException;

    public abstract String getLanguage() throws RemoteException;

    public abstract int getPageCount() throws RemoteException;

    public abstract String getPath() throws RemoteException;

    public abstract int getProgress() throws RemoteException;

    public abstract int getSize() throws RemoteException;

    public abstract String getSource() throws RemoteException;

    public abstract int getState() throws RemoteException;

    public abstract String getTitle() throws RemoteException;

    public abstract int getVersion() throws RemoteException;

    public abstract void setAuthor(String s) throws RemoteException;

    public abstract void setCookie(String s) throws RemoteException;

    public abstract void setCoverUrl(String s) throws RemoteException;

    public abstract void setEncoding(String s) throws RemoteException;

    public abstract void setFileName(String s) throws RemoteException;

    public abstract void setFlags(int i) throws RemoteException;

    public abstract void setMime(String s) throws RemoteException;

    public abstract void setMode(int i) throws RemoteException;

    public abstract void setPriority(int i) throws RemoteException;

    public abstract void setProgress(int i) throws RemoteException;

    public abstract void setReferer(String s) throws RemoteException;

    public abstract void setRetry(int i) throws RemoteException;

    public abstract void setSavePath(String s) throws RemoteException;

    public abstract void setState(int i) throws RemoteException;

    public abstract void setUrl(String s) throws RemoteException;

    /**
     * Service-side half. It maps incoming transaction codes to this interface's methods. The codes
     * must match the ones Proxy sends, or calls reach the wrong method.
     */
    public static abstract class Stub extends Binder
        implements IDownloadData
    {

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not recognise.
            switch(code){
            default:
                return super.onTransact(code, data, reply, flags);
            // This is Binder's standard interface transaction. It answers with the descriptor so a
            // client can check which interface it is talking to.
            case 1598968902: 
                // This descriptor must be the same string that Proxy writes as its interface token
                // and that each case enforces.
                reply.writeString("com.qd.smreader.download.IDownloadData");
                return true;
            // Every case first checks the caller's interface token. A mismatched token throws
            // instead of running the method.
            case 1: // '\001'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                // The reply layout is "no exception" first and then the value. Proxy reads it back
                // in that same order.
                int i = getState();
                reply.writeNoException();
                reply.writeInt(i);
                return true;
            case 2: // '\002'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                // Setters read exactly one argument and write nothing after the no-exception
                // marker.
                setState(data.readInt());
                reply.writeNoException();
                return true;
            case 3: // '\003'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int j = getProgress();
                reply.writeNoException();
                reply.writeInt(j);
                return true;
            case 4: // '\004'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setProgress(data.readInt());
                reply.writeNoException();
                return true;
            case 5: // '\005'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String s1 = getTitle();
                reply.writeNoException();
                reply.writeString(s1);
                return true;
            case 6: // '\006'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setCookie(data.readString());
                reply.writeNoException();
                return true;
            case 7: // '\007'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int k = getSize();
                reply.writeNoException();
                reply.writeInt(k);
                return true;
            case 8: // '\b'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setPriority(data.readInt());
                reply.writeNoException();
                return true;
            case 9: // '\t'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String s2 = getPath();
                reply.writeNoException();
                reply.writeString(s2);
                return true;
            case 10: // '\n'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setSavePath(data.readString());
                reply.writeNoException();
                return true;
            case 11: // '\013'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String s3 = getDownloadUrl();
                reply.writeNoException();
                reply.writeString(s3);
                return true;
            case 12: // '\f'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setUrl(data.readString());
                reply.writeNoException();
                return true;
            case 13: // '\r'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int l = getPageCount();
                reply.writeNoException();
                reply.writeInt(l);
                return true;
            case 14: // '\016'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setFlags(data.readInt());
                reply.writeNoException();
                return true;
            case 15: // '\017'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String s4 = getDescription();
                reply.writeNoException();
                reply.writeString(s4);
                return true;
            case 16: // '\020'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setAuthor(data.readString());
                reply.writeNoException();
                return true;
            case 17: // '\021'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String s5 = getCoverPath();
                reply.writeNoException();
                reply.writeString(s5);
                return true;
            case 18: // '\022'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setCoverUrl(data.readString());
                reply.writeNoException();
                return true;
            case 19: // '\023'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int i1 = getVersion();
                reply.writeNoException();
                reply.writeInt(i1);
                return true;
            case 20: // '\024'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setMode(data.readInt());
                reply.writeNoException();
                return true;
            case 21: // '\025'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String s6 = getLanguage();
                reply.writeNoException();
                reply.writeString(s6);
                return true;
            case 22: // '\026'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setMime(data.readString());
                reply.writeNoException();
                return true;
            case 23: // '\027'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String s7 = getHash();
                reply.writeNoException();
                reply.writeString(s7);
                return true;
            case 24: // '\030'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setReferer(data.readString());
                reply.writeNoException();
                return true;
            case 25: // '\031'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String s8 = getCategory();
                reply.writeNoException();
                reply.writeString(s8);
                return true;
            case 26: // '\032'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setEncoding(data.readString());
                reply.writeNoException();
                return true;
            case 27: // '\033'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String s9 = getSource();
                reply.writeNoException();
                reply.writeString(s9);
                return true;
            case 28: // '\034'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setFileName(data.readString());
                reply.writeNoException();
                return true;
            case 29: // '\035'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int j1 = getChapterCount();
                reply.writeNoException();
                reply.writeInt(j1);
                return true;
            case 30: // '\036'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setRetry(data.readInt());
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Client-side half. Each method packs the token and arguments, sends its fixed code, and
         * unpacks the reply.
         */
        static final class Proxy
            implements IDownloadData
        {

            @Override
            public final IBinder asBinder()
            {
                // Returns the remote binder passed to the constructor.
                return mRemote;
            }

            @Override
            public final String getCategory() throws RemoteException
            {
                // Both parcels come from the shared pool, so they are always returned in finally,
                // even when transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 25 must stay paired with getCategory in onTransact.
                    mRemote.transact(25, parcel, parcel1, 0);
                    // This rethrows any exception written by the service before the value is read.
                    // Skipping it would misread the reply.
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public final int getChapterCount() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 29 pairs with getChapterCount.
                    mRemote.transact(29, parcel, parcel1, 0);
                    parcel1.readException();
                    i = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return i;
            }

            @Override
            public final String getCoverPath() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 17 pairs with getCoverPath.
                    mRemote.transact(17, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public final String getDescription() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 15 pairs with getDescription.
                    mRemote.transact(15, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public final String getDownloadUrl() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 11 pairs with getDownloadUrl.
                    mRemote.transact(11, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public final String getHash() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 23 pairs with getHash.
                    mRemote.transact(23, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public final String getLanguage() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 21 pairs with getLanguage.
                    mRemote.transact(21, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public final int getPageCount() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 13 pairs with getPageCount.
                    mRemote.transact(13, parcel, parcel1, 0);
                    parcel1.readException();
                    i = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return i;
            }

            @Override
            public final String getPath() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 9 pairs with getPath.
                    mRemote.transact(9, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public final int getProgress() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 3 pairs with getProgress.
                    mRemote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                    i = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return i;
            }

            @Override
            public final int getSize() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 7 pairs with getSize.
                    mRemote.transact(7, parcel, parcel1, 0);
                    parcel1.readException();
                    i = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return i;
            }

            @Override
            public final String getSource() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 27 pairs with getSource.
                    mRemote.transact(27, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public final int getState() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 1 pairs with getState.
                    mRemote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                    i = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return i;
            }

            @Override
            public final String getTitle() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 5 pairs with getTitle.
                    mRemote.transact(5, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public final int getVersion() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Code 19 pairs with getVersion.
                    mRemote.transact(19, parcel, parcel1, 0);
                    parcel1.readException();
                    i = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return i;
            }

            @Override
            public final void setAuthor(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Arguments must be written after the token, matching the order onTransact
                    // reads them. Null strings can be sent through writeString.
                    parcel.writeString(s);
                    // Code 16 pairs with setAuthor.
                    mRemote.transact(16, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setCookie(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(s);
                    // Code 6 pairs with setCookie.
                    mRemote.transact(6, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setCoverUrl(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(s);
                    // Code 18 pairs with setCoverUrl.
                    mRemote.transact(18, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setEncoding(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(s);
                    // Code 26 pairs with setEncoding.
                    mRemote.transact(26, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setFileName(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(s);
                    // Code 28 pairs with setFileName.
                    mRemote.transact(28, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setFlags(int i) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(i);
                    // Code 14 pairs with setFlags.
                    mRemote.transact(14, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setMime(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(s);
                    // Code 22 pairs with setMime.
                    mRemote.transact(22, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setMode(int i) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(i);
                    // Code 20 pairs with setMode.
                    mRemote.transact(20, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setPriority(int i) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(i);
                    // Code 8 pairs with setPriority.
                    mRemote.transact(8, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setProgress(int i) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(i);
                    // Code 4 pairs with setProgress.
                    mRemote.transact(4, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setReferer(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(s);
                    // Code 24 pairs with setReferer.
                    mRemote.transact(24, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setRetry(int i) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(i);
                    // Code 30 pairs with setRetry.
                    mRemote.transact(30, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setSavePath(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(s);
                    // Code 10 pairs with setSavePath.
                    mRemote.transact(10, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setState(int i) throws RemoteException
            {
                // Flags 0 makes this a blocking call: it waits for the service to reply.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(i);
                    // Code 2 pairs with setState.
                    mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setUrl(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(s);
                    // Code 12 pairs with setUrl.
                    mRemote.transact(12, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            private IBinder mRemote;

            Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }
        }
    }

}
