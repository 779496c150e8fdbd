/*
 * Carries a set of download fields across a Binder connection, so code in one process can read and
 * set values held by an object in another. A caller wraps an IBinder in Stub.Proxy, and each proxy
 * method writes the interface descriptor and any argument into a pooled Parcel, sends it under a
 * fixed transaction code and reads the reply. The serving side subclasses Stub, whose onTransact
 * checks the descriptor, calls the matching method and writes the outcome back. Both sides work
 * only while each method uses the same code and the same write and read order on either end.
 */
package com.qd.smreader.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException because a call through Proxy can cross processes. Getters
 * take nothing and return one int or String, and setters take one int or String and return
 * nothing, so each transaction carries at most one value each way.
 */
public interface IDownloadData extends IInterface
{

    /**
     * Transaction code 25, and a null category from the server arrives here as null.
     */
    public abstract String getCategory() throws RemoteException;

    /**
     * Transaction code 29.
     */
    public abstract int getChapterCount() throws RemoteException;

    /**
     * Transaction code 17.
     */
    public abstract String getCoverPath() throws RemoteException;

    /**
     * Transaction code 15.
     */
    public abstract String getDescription() throws RemoteException;

    /**
     * Transaction code 11.
     */
    public abstract String getDownloadUrl() throws RemoteException;

    /**
     * Transaction code 23.
     */
    public abstract String getHash() throws RemoteException;

    /**
     * Transaction code 21.
     */
    public abstract String getLanguage() throws RemoteException;

    /**
     * Transaction code 13.
     */
    public abstract int getPageCount() throws RemoteException;

    /**
     * Transaction code 9.
     */
    public abstract String getPath() throws RemoteException;

    /**
     * Transaction code 3.
     */
    public abstract int getProgress() throws RemoteException;

    /**
     * Transaction code 7, returned as an int.
     */
    public abstract int getSize() throws RemoteException;

    /**
     * Transaction code 27.
     */
    public abstract String getSource() throws RemoteException;

    /**
     * Transaction code 1.
     */
    public abstract int getState() throws RemoteException;

    /**
     * Transaction code 5.
     */
    public abstract String getTitle() throws RemoteException;

    /**
     * Transaction code 19.
     */
    public abstract int getVersion() throws RemoteException;

    /**
     * Transaction code 16.
     */
    public abstract void setAuthor(String author) throws RemoteException;

    /**
     * Transaction code 6.
     */
    public abstract void setCookie(String cookie) throws RemoteException;

    /**
     * Transaction code 18.
     */
    public abstract void setCoverUrl(String coverUrl) throws RemoteException;

    /**
     * Transaction code 26.
     */
    public abstract void setEncoding(String encoding) throws RemoteException;

    /**
     * Transaction code 28.
     */
    public abstract void setFileName(String fileName) throws RemoteException;

    /**
     * Transaction code 14.
     */
    public abstract void setFlags(int flags) throws RemoteException;

    /**
     * Transaction code 22.
     */
    public abstract void setMime(String mime) throws RemoteException;

    /**
     * Transaction code 20.
     */
    public abstract void setMode(int mode) throws RemoteException;

    /**
     * Transaction code 8.
     */
    public abstract void setPriority(int priority) throws RemoteException;

    /**
     * Transaction code 4.
     */
    public abstract void setProgress(int progress) throws RemoteException;

    /**
     * Transaction code 24.
     */
    public abstract void setReferer(String referer) throws RemoteException;

    /**
     * Transaction code 30, the highest code in use.
     */
    public abstract void setRetry(int retry) throws RemoteException;

    /**
     * Transaction code 10.
     */
    public abstract void setSavePath(String savePath) throws RemoteException;

    /**
     * Transaction code 2.
     */
    public abstract void setState(int state) throws RemoteException;

    /**
     * Transaction code 12.
     */
    public abstract void setUrl(String url) throws RemoteException;

    /**
     * Base for the serving side: it declares no fields and defines none of the interface methods,
     * asBinder included, so a concrete subclass supplies all of them. Stub only turns each
     * incoming transaction code into a call on that subclass and packs the result.
     */
    public static abstract class Stub extends Binder
        implements IDownloadData
    {

        /**
         * Returns true for every code it handles, after filling reply. Codes 1 to 30 each map to
         * one interface method, with odd codes going to the 15 getters and even codes to the 15
         * setters. Every handled case except the descriptor query first calls enforceInterface,
         * which throws SecurityException when the request does not start with this interface's
         * descriptor token, so a Parcel built for another interface is refused before any argument
         * is read.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Case order does not affect dispatch: default is listed first, yet it only catches
            // codes that no case names.
            switch(code){
            default:
                // Codes outside the table go to Binder's own handling, which returns false for
                // codes it does not know.
                return super.onTransact(code, data, reply, flags);
            // Descriptor query: it writes the descriptor string and nothing else, and skips
            // enforceInterface, so any caller can learn which interface this binder serves.
            case 1598968902: 
                reply.writeString("com.qd.smreader.download.IDownloadData");
                return true;
            // Getter pattern shared by every odd code: check the token, call the method, write the
            // no-exception marker, then the result. For example, getState() returning 3 leaves the
            // reply holding the marker followed by 3, and Proxy.getState reads them in that order.
            case 1: // '\001'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int state = getState();
                // The marker is written only after the method has returned normally, so it never
                // precedes a half-finished result.
                reply.writeNoException();
                reply.writeInt(state);
                return true;
            // Setter pattern shared by every even code: the single argument is read from data
            // right after the token, so Proxy must write exactly one int for this code, and the
            // reply gets only the marker.
            case 2: // '\002'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setState(data.readInt());
                reply.writeNoException();
                return true;
            // Reading an int that Proxy never wrote would misalign the parcel, so each getter case
            // reads nothing beyond the token.
            case 3: // '\003'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int progress = getProgress();
                reply.writeNoException();
                reply.writeInt(progress);
                return true;
            case 4: // '\004'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setProgress(data.readInt());
                reply.writeNoException();
                return true;
            // String getter: writeString carries a null title, which readString on the proxy side
            // returns as null.
            case 5: // '\005'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String title = getTitle();
                reply.writeNoException();
                reply.writeString(title);
                return true;
            // Neighbouring codes need not touch the same field: code 5 reads the title, while code
            // 6 sets the cookie.
            case 6: // '\006'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setCookie(data.readString());
                reply.writeNoException();
                return true;
            case 7: // '\007'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                // getSize is an int on both ends, so the size passes through the parcel unchanged.
                int size = getSize();
                reply.writeNoException();
                reply.writeInt(size);
                return true;
            case 8: // '\b'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setPriority(data.readInt());
                reply.writeNoException();
                return true;
            // String results such as the path follow the same marker-then-value order as int
            // results.
            case 9: // '\t'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String path = getPath();
                reply.writeNoException();
                reply.writeString(path);
                return true;
            // The save path is read as a String, so Proxy.setSavePath must use writeString and not
            // writeInt for this code.
            case 10: // '\n'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setSavePath(data.readString());
                reply.writeNoException();
                return true;
            case 11: // '\013'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String downloadUrl = getDownloadUrl();
                reply.writeNoException();
                reply.writeString(downloadUrl);
                return true;
            // setUrl writes under code 12, while the getter next to it in numbering, code 11,
            // reads getDownloadUrl.
            case 12: // '\f'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setUrl(data.readString());
                reply.writeNoException();
                return true;
            case 13: // '\r'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int pageCount = getPageCount();
                reply.writeNoException();
                reply.writeInt(pageCount);
                return true;
            // Flags pass through as a raw int; no range check happens on this side.
            case 14: // '\016'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setFlags(data.readInt());
                reply.writeNoException();
                return true;
            case 15: // '\017'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String description = getDescription();
                reply.writeNoException();
                reply.writeString(description);
                return true;
            // Author is a String argument and may arrive as null.
            case 16: // '\020'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setAuthor(data.readString());
                reply.writeNoException();
                return true;
            case 17: // '\021'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String coverPath = getCoverPath();
                reply.writeNoException();
                reply.writeString(coverPath);
                return true;
            // The cover URL goes in under code 18, while the neighbouring getter, code 17, returns
            // the cover path.
            case 18: // '\022'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setCoverUrl(data.readString());
                reply.writeNoException();
                return true;
            case 19: // '\023'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int version = getVersion();
                reply.writeNoException();
                reply.writeInt(version);
                return true;
            // Mode is read as an int and handed to setMode without any check.
            case 20: // '\024'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setMode(data.readInt());
                reply.writeNoException();
                return true;
            case 21: // '\025'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String language = getLanguage();
                reply.writeNoException();
                reply.writeString(language);
                return true;
            // The MIME value is a String argument under code 22.
            case 22: // '\026'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setMime(data.readString());
                reply.writeNoException();
                return true;
            case 23: // '\027'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String hash = getHash();
                reply.writeNoException();
                reply.writeString(hash);
                return true;
            // The referer is a String argument under code 24.
            case 24: // '\030'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setReferer(data.readString());
                reply.writeNoException();
                return true;
            case 25: // '\031'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String category = getCategory();
                reply.writeNoException();
                reply.writeString(category);
                return true;
            // The encoding is a String argument under code 26.
            case 26: // '\032'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setEncoding(data.readString());
                reply.writeNoException();
                return true;
            case 27: // '\033'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                String source = getSource();
                reply.writeNoException();
                reply.writeString(source);
                return true;
            // The file name is a String argument under code 28.
            case 28: // '\034'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setFileName(data.readString());
                reply.writeNoException();
                return true;
            case 29: // '\035'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                int chapterCount = getChapterCount();
                reply.writeNoException();
                reply.writeInt(chapterCount);
                return true;
            // Code 30 is the highest in use. A new method needs a case here with an unused code
            // and a Proxy method that sends that same code and writes its argument the same way.
            case 30: // '\036'
                data.enforceInterface("com.qd.smreader.download.IDownloadData");
                setRetry(data.readInt());
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Client side over a remote IBinder. Each method builds one request, makes a two-way
         * transact and unpacks the reply. No value is cached, so every getter call makes a fresh
         * round trip, and a value read twice may differ if the server changed it in between.
         */
        static final class Proxy
            implements IDownloadData
        {

            /**
             * Returns the binder given to the constructor, unchanged.
             */
            @Override
            public final IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Code 25. It shows the getter pattern that every other Proxy getter repeats with its
             * own code and value type.
             */
            @Override
            public final String getCategory() throws RemoteException
            {
                // Both parcels come from Parcel's pool and must be recycled exactly once. The
                // finally block does that even when transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String s;
                try
                {
                    // The token must be the first thing written, because Stub's enforceInterface
                    // reads it before anything else and rejects a mismatch.
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Flags 0 make this a two-way call, so reply is filled before transact
                    // returns. A RemoteException, for example from a binder whose process has
                    // died, propagates after the finally block runs.
                    mRemote.transact(25, parcel, reply, 0);
                    // Reads the marker Stub wrote with writeNoException. If the reply carries an
                    // exception instead, readException rethrows it here and the value is never
                    // read.
                    reply.readException();
                    // The value sits right after the marker, matching the order Stub wrote them
                    // in.
                    s = reply.readString();
                }
                finally
                {
                    // The result was already copied into s, so it outlives the recycling. Neither
                    // parcel may be touched after this point.
                    reply.recycle();
                    parcel.recycle();
                }
                return s;
            }

            /**
             * Code 29, with the int read right after the exception marker.
             */
            @Override
            public final int getChapterCount() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(29, parcel, reply, 0);
                    reply.readException();
                    i = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return i;
            }

            /**
             * Code 17, read as a String.
             */
            @Override
            public final String getCoverPath() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(17, parcel, reply, 0);
                    reply.readException();
                    s = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return s;
            }

            /**
             * Code 15, read as a String.
             */
            @Override
            public final String getDescription() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(15, parcel, reply, 0);
                    reply.readException();
                    s = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return s;
            }

            /**
             * Code 11. The URL read here is whatever the server's getDownloadUrl returns, not
             * necessarily the value last passed to setUrl.
             */
            @Override
            public final String getDownloadUrl() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(11, parcel, reply, 0);
                    reply.readException();
                    s = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return s;
            }

            /**
             * Code 23, read as a String.
             */
            @Override
            public final String getHash() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(23, parcel, reply, 0);
                    reply.readException();
                    s = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return s;
            }

            /**
             * Code 21, read as a String.
             */
            @Override
            public final String getLanguage() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(21, parcel, reply, 0);
                    reply.readException();
                    s = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return s;
            }

            /**
             * Code 13, read as an int.
             */
            @Override
            public final int getPageCount() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(13, parcel, reply, 0);
                    reply.readException();
                    i = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return i;
            }

            /**
             * Code 9. The path read here is whatever the server's getPath returns, not necessarily
             * the value last passed to setSavePath.
             */
            @Override
            public final String getPath() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(9, parcel, reply, 0);
                    reply.readException();
                    s = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return s;
            }

            /**
             * Code 3. A value set with setProgress under code 4 is read back here only if the
             * server's getProgress returns it.
             */
            @Override
            public final int getProgress() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(3, parcel, reply, 0);
                    reply.readException();
                    i = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return i;
            }

            /**
             * Code 7, read as an int.
             */
            @Override
            public final int getSize() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(7, parcel, reply, 0);
                    reply.readException();
                    i = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return i;
            }

            /**
             * Code 27, read as a String.
             */
            @Override
            public final String getSource() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(27, parcel, reply, 0);
                    reply.readException();
                    s = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return s;
            }

            /**
             * Code 1, the lowest code in the table.
             */
            @Override
            public final int getState() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(1, parcel, reply, 0);
                    reply.readException();
                    i = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return i;
            }

            /**
             * Code 5, read as a String.
             */
            @Override
            public final String getTitle() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(5, parcel, reply, 0);
                    reply.readException();
                    s = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return s;
            }

            /**
             * Code 19, read as an int.
             */
            @Override
            public final int getVersion() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int i;
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    mRemote.transact(19, parcel, reply, 0);
                    reply.readException();
                    i = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
                return i;
            }

            /**
             * Code 16. It shows the setter pattern: token, then the single argument, then
             * transact. The reply holds only the marker, which readException still checks so a
             * failure on the server surfaces to the caller.
             */
            @Override
            public final void setAuthor(String author) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // Written after the token because Stub reads the argument only once the token
                    // is consumed. A null author is carried as null.
                    parcel.writeString(author);
                    mRemote.transact(16, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 6. The cookie is sent as a String.
             */
            @Override
            public final void setCookie(String cookie) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(cookie);
                    mRemote.transact(6, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 18. The cover URL is sent as a String.
             */
            @Override
            public final void setCoverUrl(String coverUrl) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(coverUrl);
                    mRemote.transact(18, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 26. The encoding is sent as a String.
             */
            @Override
            public final void setEncoding(String encoding) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(encoding);
                    mRemote.transact(26, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 28. The file name is sent as a String.
             */
            @Override
            public final void setFileName(String fileName) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(fileName);
                    mRemote.transact(28, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 14. Any int passes through unchecked.
             */
            @Override
            public final void setFlags(int flags) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    // writeInt here pairs with readInt in Stub's case 14. Changing either type
                    // alone would misread the parcel.
                    parcel.writeInt(flags);
                    mRemote.transact(14, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 22. The MIME value is sent as a String.
             */
            @Override
            public final void setMime(String mime) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(mime);
                    mRemote.transact(22, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 20. The mode is sent as a raw int.
             */
            @Override
            public final void setMode(int mode) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(mode);
                    mRemote.transact(20, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 8. The priority is sent as a raw int.
             */
            @Override
            public final void setPriority(int priority) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(priority);
                    mRemote.transact(8, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 4. The progress is sent as a raw int with no range check on this side.
             */
            @Override
            public final void setProgress(int progress) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(progress);
                    mRemote.transact(4, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 24. The referer is sent as a String.
             */
            @Override
            public final void setReferer(String referer) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(referer);
                    mRemote.transact(24, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 30. The retry value is sent as a raw int.
             */
            @Override
            public final void setRetry(int retry) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(retry);
                    mRemote.transact(30, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 10. The save path is sent as a String.
             */
            @Override
            public final void setSavePath(String savePath) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(savePath);
                    mRemote.transact(10, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 2. The state is sent as a raw int.
             */
            @Override
            public final void setState(int state) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeInt(state);
                    mRemote.transact(2, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 12. The URL is sent as a String.
             */
            @Override
            public final void setUrl(String url) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.qd.smreader.download.IDownloadData");
                    parcel.writeString(url);
                    mRemote.transact(12, parcel, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Set only by the constructor. Every call goes through it.
             */
            private IBinder mRemote;

            /**
             * Stores the binder without checking it, so a null binder fails with
             * NullPointerException only at the first call.
             */
            Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }
        }
    }

}
