/*
 * Carries protocol requests from worker threads back to a Handler looper. fetchData and postData
 * download bytes and build the result through its byte[] constructor. They may cache the raw
 * bytes, then post message 2101 on success or 2102 with a negative error code. handleMessage runs
 * on this Handler's looper, shows any system boxes in the data, and then calls the PullListener
 * unless cancel() was called. The submit methods hand tasks carrying this instance and its scopeId
 * to TaskManager executors. Static helpers check preconditions, build per-account cache names,
 * test cache age and parse cached files.
 */
package com.qd.smreader.common.data;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdResultData;
import com.qd.netprotocol.SuperByteNdData;
import com.qd.netprotocol.SuperTable;
import com.qd.netprotocol.SystemBoxManager;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.bookshelf.usergrade.UserChangePartyActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.guide.ShelfGuideActivity;
import com.qd.smreader.common.task.ScopeIdGenerator;
import com.qd.smreader.common.task.ScopedTask;
import com.qd.smreader.common.task.TaskManager;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadHost;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.share.ShareDialogActivity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.account.ChangeAccountActivity;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

public final class DataPullover extends Handler
{

    /**
     * 当前回调实例所在域id
     */
    private final int scopeId;


    /**
     * 当前的下载任务id
     */
    private int pendingTaskId;

    /**
     * 任务是否已取消
     */
    private boolean cancelled;


    /**
     * 当前网络协议类型
     */
    public enum Protocol
    {
        /**
         * ACT is the only protocol that checkPrecondition lets through without a login; DOM makes
         * parseProtocolData return null, so loadFromFile yields nothing for it.
         */
        QT,ACT,DOM
    }

    /**
     * The result that travels from a worker thread to handleMessage as Message.obj. The
     * constructor leaves errorCode at 0; fetchData and postData set it on failure.
     */
    public static final class PullResult<O>
    {
        /**
         * Copied from the callable when the result is built; it is null if the callable was null
         * or already released, and handleMessage then delivers nothing.
         */
        public PullListener<O> listener;

        public int tag;
        public int errorCode;
        public O data;

        public Protocol protocol;
        public RequestOptions options;

        public PullResult( Protocol protocol, int tag, O data, RequestOptions options, PullListener<O>
                listener )
        {
            this.tag = tag;
            this.protocol = protocol;
            this.data = data;
            this.options = options;
            this.listener = listener;
        }
    }

    /**
     * Pairs a ScopedTask with the listener that fetchData and postData copy into each PullResult;
     * releasing it stops later results from reaching that listener.
     */
    public static abstract class PullCallable<O> extends ScopedTask<O>
    {
        private PullListener<O> listener;

        public final PullListener<O> getListener()
        {
            return listener;
        }

        public PullCallable( int scopeId, int priority, PullListener<O> listener )
        {
            super( scopeId, priority );
            this.listener = listener;
        }

        /**
         * Clears the listener after the base release, so a result built afterwards carries a null
         * listener and handleMessage skips the callback.
         */
        @Override
        public final void releaseListener()
        {
            super.releaseListener();
            listener = null;
        }
    }

    /**
     * Passed unchanged to the listener; its public fields also feed buildCacheFileName, so adding
     * a public field changes every cache name built from an instance.
     */
    public static class RequestOptions
    {
        public boolean isOverdue;
        public int flag;

        public RequestOptions( int flag )
        {
            this.flag = flag;
            isOverdue = false;
        }
    }

    public DataPullover()
    {
        // Each instance asks the generator for its own scope id, which cancel() later targets.
        scopeId = ScopeIdGenerator.getInstance().nextScopeId();
        cancelled = false;
    }

    public DataPullover( Looper looper )
    {
        // Results are then handled on the given looper's thread rather than on the constructing
        // thread's looper.
        super( looper );
        scopeId = ScopeIdGenerator.getInstance().nextScopeId();
        cancelled = false;
    }

    /**
     * 取消本实例域内的任务，之后不再回调
     */
    public final void cancel()
    {
        // Set first so that results already queued as messages are also ignored by handleMessage.
        cancelled = true;

        TaskManager.getInstance().cancelScope(scopeId);
        TaskManager.getInstance().clearScope(scopeId);
    }

    /**
     * 获得协议解析后的数据，如果缓存路径非空，自动缓存协议数据
     */
    public final <T> T fetchData( Protocol protocol, int tag, String param, Class<T> cls, RequestOptions options,
                                  String cacheFileName, PullCallable<T> callable )
    {
        // Error codes used: -104 for an empty param or null class, -103 when not logged in on a
        // non-ACT protocol, -100 when there is no network, -102 for a null or empty response, -108
        // for any exception while building, caching or posting the result.
        int errorCode = 0;
        T t = null ;

        if (TextUtils.isEmpty(param) || cls == null)
        {
            errorCode = -104;
        }
        else
        {
            errorCode = checkPrecondition(protocol);
        }

        if (errorCode == 0)
        {
            // Blocks for the whole download; the outcome reaches listeners only through the
            // messages posted below.
            byte[] bytes = DownloadManager.getInstance().downloadBytes(param);
            if ( bytes != null && bytes.length > 0 )
            {
                try
                {
                    // The target class needs a public constructor taking byte[]; otherwise
                    // getConstructor throws and the error path reports -108.
                    t = cls.getConstructor(byte[].class).newInstance(bytes);
                    if ( !TextUtils.isEmpty( cacheFileName ) )
                    {
                        boolean shouldCache = false;
                        if ( t instanceof BaseNdData )
                        {
                            BaseNdData ndData = (BaseNdData) t;
                            switch ( ndData.resultState )
                            {
                            // Precedence puts the cast on the right side of ||, which is evaluated
                            // only when t is an ACT SuperByteNdData, so the cast cannot fail;
                            // every other successful result is cached.
                            case BaseNdData.RESULT_SUCCSSED:
                                // ACT协议的SuperByteNdData仅在有下次更新间隔时缓存
                                shouldCache = !( protocol == Protocol.ACT && t instanceof SuperByteNdData )
                                        || ( (SuperByteNdData) t ).nextUpdateTimeSpan > 0;
                                break;
                            // Session errors are never cached; the account switch page opens
                            // unless it is already the bottom activity, and the server message is
                            // toasted.
                            case BaseNdData.RESULT_SESSION_ERROR:
                            {
                                // 跳转到切换账户页面并提示错误信息
                                BaseActivity activity = ActivityStack.getInstance().getBottomActivity();
                                if ( activity != null && !( activity instanceof ChangeAccountActivity ) )
                                {
                                    Intent intent = new Intent( activity, ChangeAccountActivity.class );
                                    // SINGLE_TOP keeps a second copy from stacking when the page
                                    // is already on top.
                                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                                    activity.startActivity( intent );
                                }
                                ToastUtils.showShort( ndData.errMsg );
                                break;
                            }
                            default:
                                break;
                            }
                        }
                        if ( shouldCache )
                        {
                            CacheFileUtil.write(bytes, cacheFileName);
                        }
                    }

                    //组织结果数据
                    PullResult<T> data = new PullResult(protocol, tag, t, options,
                            callable != null ? callable.getListener() : null);
                    // 2101 is the success message; handleMessage processes it on this Handler's
                    // looper.
                    obtainMessage(2101, data).sendToTarget();

                }
                catch (Exception e)
                {
                    Logger.error(e);
                    // If the failure came after construction, for example from the cache write, t
                    // is already built and goes out with the error message as well as being
                    // returned.
                    errorCode = -108;
                }
            }
            else
            {
                errorCode = -102;
            }
        }

        if (errorCode != 0)
        {
            // The failure result carries the same listener, so onError reaches the listener that
            // onPulled would have.
            PullResult<T> data = new PullResult(protocol, tag, t, options,
                    callable != null ? callable.getListener() : null);
            data.errorCode = errorCode;
            obtainMessage(2102, data).sendToTarget();
        }

        // Also returns the parsed object to synchronous callers; it is null on every error except
        // a -108 raised after construction.
        return t;
    }

    /**
     * 将获得协议解析后的数据
     * 将缓存路径非空，自动缓存协议数据
     */
    public final <T> T postData( Protocol protocol, int tag, String param, Class<T> cls, RequestOptions options,
                                  String cacheFileName, PullCallable<T> callable, byte[] content )
    {
        int errorCode = 0;
        T t = null ;

        if (TextUtils.isEmpty(param) || cls == null)
        {
            errorCode = -104;
        }
        else
        {
            errorCode = checkPrecondition(protocol);
        }

        if (errorCode == 0)
        {
            // A new POST host is created for each call, with content as the body plus the
            // multipart headers; the error codes match fetchData.
            DownloadHost host = (DownloadHost) DownloadManager.create(DownloadFactory.HttpType.post);
            host.setBody(content);//发送post数据
            host.setHeaders(MultipartBody.getHeaders());
            byte[] bytes = host.downloadBytes(param);
            if ( bytes != null && bytes.length > 0 )
            {
                try
                {
                    t = cls.getConstructor(byte[].class).newInstance(bytes);
                    
                    // Unlike fetchData, caching here needs only a successful BaseNdData, and
                    // session errors are not redirected.
                    if ( !TextUtils.isEmpty( cacheFileName ) && t instanceof BaseNdData
                            && ( (BaseNdData) t ).resultState == BaseNdData.RESULT_SUCCSSED )
                    {
                        CacheFileUtil.write(bytes, cacheFileName);
                    }

                    //组织结果数据
                    PullResult<T> data = new PullResult(protocol, tag, t, options,
                            callable != null ? callable.getListener() : null);
                    obtainMessage(2101, data).sendToTarget();

                }
                catch (Exception e)
                {
                    Logger.error(e);
                    errorCode = -108;
                }
            }
            else
            {
                errorCode = -102;
            }
        }

        if (errorCode != 0)
        {
            PullResult<T> data = new PullResult(protocol, tag, t, options,
                    callable != null ? callable.getListener() : null);
            data.errorCode = errorCode;
            obtainMessage(2102, data).sendToTarget();
        }

        return t;
    }

    /**
     * 在网络线程池中执行拉取任务
     */
    public final <T> Future<?> submitPull( Protocol protocol, String param, Class<T> cls, String cacheFileName,
        PullListener<T> listener, boolean rewrite )
    {
        // Passes this instance and its scopeId to the task; the returned Future can cancel this
        // one request, while cancel() works on the whole scope.
        return TaskManager.getInstance().getNetworkExecutor().submit(new FilePullTask<T>(this, scopeId, listener, protocol, cls, cacheFileName, rewrite, param));
    }

    /**
     * 执行异步任务
     */
    public final <T> Future<?> submitPullWithTag( Protocol protocol, int tag, String param, Class<T> cls,
                                                  RequestOptions options, String cacheFileName, PullListener<T>
                                                          listener, boolean force )
    {
        // Same as submitPullWithLatch with no latch.
        return submitPullWithLatch(protocol, tag, param, cls, options, cacheFileName, listener, force, null);
    }

    public final <T> Future<?> submitPullWithLatch( Protocol protocol, int tag, String param, Class<T> cls,
                                                  RequestOptions options, String cacheFileName, PullListener<T>
                                                          listener, boolean force, CountDownLatch latch )
    {
        Logger.debug("tag: " + tag + "; url: "+param+"; dataFilePath: "+cacheFileName);
        // The latch, when given, goes to the task along with the tag, options and force flag.
        return TaskManager.getInstance().getNetworkExecutor().submit(new LatchPullTask<T>(this, scopeId, listener,
                latch, protocol, cls, cacheFileName, force, tag, options, param));
    }

    public final <T> Future<?> submitPost( Protocol protocol, int tag, String param, Class<T> cls,
                                                  RequestOptions options, String cacheFileName, PullListener<T>
                                                          listener, byte[] content )
    {
        // content travels to the task as the request body.
        return TaskManager.getInstance().getNetworkExecutor().submit(new PostPullTask<T>(this, scopeId, listener, protocol, tag, param, cls,
                options, cacheFileName, content));
    }

    /**
     * 通过查看数据缓存区，缓存数据是否还有效
     */
    public static boolean isCacheExpired( String cacheFilePath, long validTime )
    {
        // Starts as expired, so an empty path or a missing file counts as expired. With validTime
        // 60000 and a file modified 30 s ago, 30000 < 60000 gives not expired; at exactly 60 s it
        // is expired.
        boolean result = true;
        if ( !TextUtils.isEmpty( cacheFilePath ) )
        {
            File dataFile = new File( cacheFilePath );
            if ( dataFile.exists() && System.currentTimeMillis() - dataFile.lastModified() < validTime )
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * 获得错误码
     */
    public static int checkPrecondition(Protocol protocol)
    {
        int errorCode = 0;
        // Login is checked first, so a logged-out QT request with no network reports -103, not
        // -100.
        if ( ( !LoginState.isLoggedIn() && protocol != Protocol.ACT ) )
        {
            errorCode = -103;
        }
        else if ( !DownloadManager.isNetworkAvailable() )
        {
            errorCode = -100;
        }
        return errorCode;
    }


    /**
     * 通过协议生成缓存文件名
     */
    public static String buildCacheFileName( Protocol protocol, int tag, RequestOptions options,
                                             ContentValues values, Class<?> classType )
    {
        String cacheFileName = null;
        try
        {
            UserAccount account = LoginState.getAccount();
            StringBuilder fileNameBuilder = new StringBuilder();
            // The parts are joined without separators: the account id or "__", then the channel
            // id, the protocol name and the tag. For a logged-out QT request with tag 5, that is
            // "__", the channel, then "QT5".
            fileNameBuilder.append( account == null ? "__" : account.getAccountId() ).append( ApplicationInit.channelId )
                    .append( protocol.name() ).append( tag );
            fileNameBuilder.append( "ver=" ).append( UrlConfig.clientVersion );
            // A class without SuperTable contributes version 1, so raising the annotation version
            // moves cached data to a new name.
            fileNameBuilder.append( "superver=" ).append( classType.isAnnotationPresent( SuperTable.class ) ? classType
                    .getAnnotation( SuperTable.class ).version() : 1);
            if ( options != null )
            {
                // flag appears twice, once bare here and again as flag=value in the field loop,
                // since getFields returns every public field, including inherited ones.
                fileNameBuilder.append( options.flag );
                Field[] fields = options.getClass().getFields();
                if ( fields != null && fields.length > 0 )
                {
                    for ( Field field : fields )
                    {
                        fileNameBuilder.append( field.getName() ).append( "=" );
                        Class<?> fieldClassType = field.getType();
                        // Primitive getters avoid boxing; any other field type is appended through
                        // StringBuilder's Object overload.
                        if ( fieldClassType == int.class )
                        {
                            fileNameBuilder.append( field.getInt( options ) );
                        }
                        else if ( fieldClassType == long.class )
                        {
                            fileNameBuilder.append( field.getLong( options ) );
                        }
                        else if ( fieldClassType == float.class )
                        {
                            fileNameBuilder.append( field.getFloat( options ) );
                        }
                        else if ( fieldClassType == char.class )
                        {
                            fileNameBuilder.append( field.getChar( options ) );
                        }
                        else if ( fieldClassType == boolean.class )
                        {
                            fileNameBuilder.append( field.getBoolean( options ) );
                        }
                        else
                        {
                            fileNameBuilder.append( field.get( options ) );
                        }
                    }
                }
            }

            if ( values != null && values.size() > 0 )
            {
                Set<Map.Entry<String, Object>> entries = values.valueSet();
                for ( Map.Entry<String, Object> entry : entries )
                {
                    if ( entry == null )
                        continue;
                    String name = entry.getKey();
                    Object value = entry.getValue();
                    // nickname is skipped so that changing it leaves the cache name unchanged;
                    // entries are appended in valueSet iteration order, each followed by ", ".
                    if ( TextUtils.isEmpty( name ) || name.equals( "nickname" ) || value == null )
                        continue;
                    fileNameBuilder.append( name ).append( "=" ).append( value ).append( ", " );
                }
            }

            Logger.debug("$$ NdData Name: "+fileNameBuilder);
            // The built key goes through AppUtils.getPref before becoming a .dat file name under
            // temp/.
            String fileName = String.format("temp/%1$s.dat", AppUtils.getPref(fileNameBuilder.toString()));
            cacheFileName = StoragePaths.resolvePath(fileName);
        }
        catch ( Exception e )
        {
            // Any reflection or lookup failure yields a null name, which fetchData and postData
            // treat as no caching.
            Logger.error( e );
        }
        return cacheFileName;
    }

    public final Future<?> pullResultData( int tag, String param, RequestOptions options,
                                               PullListener<NdResultData> listener )
    {
        // A QT request parsed as NdResultData, with no cache file and force set.
        return submitPullWithTag( Protocol.QT, tag, param, NdResultData.class, options, null, listener, true );
    }

    private static <T> T parseProtocolData( Protocol protocol, Class<T> cls, byte[] bytes )
    {
        T t = null;
        if ( protocol != null && cls != null )
        {
            try
            {
                switch ( protocol )
                {
                case QT:
                case ACT:
                    // Same byte[] constructor rule as fetchData; a failure is logged and yields
                    // null.
                    t = cls.getConstructor( byte[].class ).newInstance( bytes );
                    break;
                case DOM:
                    break;
                }
            }
            catch ( Exception e )
            {
                Logger.error( e );
            }
        }
        return t;
    }

    public static <T> T loadFromFile( Protocol protocol, Class<T> cls, String cacheFileName )
    {
        T t = null;
        if ( protocol != null && cls != null )
        {
            byte[] bytes = null;
            if ( !TextUtils.isEmpty( cacheFileName ) )
            {
                // An empty name, or null or empty file contents, leaves the result null without
                // parsing.
                bytes = CacheFileUtil.read( new File( cacheFileName ) );
            }
            if ( bytes != null && bytes.length > 0 )
            {
                t = parseProtocolData( protocol, cls, bytes );
            }
        }
        return t;
    }

    //执行本地解析任务
    public final <T> Future<?> submitLocalPull( Protocol protocol, int tag, Class<T> cls, RequestOptions options,
                                             String cacheFilePath, boolean forceCache, PullListener<T> listener )
    {
        // Runs on the local executor; forceCache and the cache path go to the task unchanged.
        return TaskManager.getInstance().getLocalExecutor().submit(new LocalPullTask<T>(this, scopeId, listener, protocol,
                cls, cacheFilePath, options, forceCache, tag));
    }

    public final void cancelPending()
    {
        // pendingTaskId is reset to -1 after each handled message; any other value is passed to
        // DownloadFactory.cancel.
        if ( pendingTaskId != -1 )
        {
            DownloadFactory.cancel(pendingTaskId);
        }
        // Removing queued 2100, 2101 and 2102 messages keeps results already posted by workers
        // from reaching listeners; unlike cancel(), it does not cancel scope tasks or set
        // cancelled.
        removeMessages( 2100 );
        removeMessages( 2101 );
        removeMessages( 2102 );
    }

    public void destroy()
    {
        cancelPending();
    }

    @Override
    public final void handleMessage( Message msg )
    {
        switch ( msg.what )
        {
        case 2101:
            if(msg.obj != null && msg.obj instanceof PullResult) {
                PullResult data = (PullResult) msg.obj;

                BaseActivity activity = ActivityStack.getInstance().getBottomActivity();
                boolean isGuideDisplay = false;
                if (activity != null) {
                    // Refreshes ApplicationInit.logEnabled from the PushInfo preference each time
                    // a success message is handled, defaulting to true when unset.
                    ApplicationInit.logEnabled = (Boolean) SharedPrefsUtil.getPrefValue("PushInfo", "isFirstInstall", true, boolean.class);
                    // System boxes are held back while a shelf guide or party change screen is at
                    // the bottom and the preference is true, or while a share dialog is at the
                    // bottom whatever the preference.
                    isGuideDisplay = (activity instanceof ShelfGuideActivity || activity instanceof UserChangePartyActivity) && ApplicationInit.logEnabled;
                    isGuideDisplay = isGuideDisplay || activity instanceof ShareDialogActivity;
                }

                if (!isGuideDisplay) {
                    // Casts data to BaseNdData; boxes are queued and shown only when the list is
                    // non-empty.
                    if (activity != null && data.data != null && ((BaseNdData) data.data).formInfoModel != null
                            && ((BaseNdData) data.data).formInfoModel.systemBoxs != null
                            && !((BaseNdData) data.data).formInfoModel.systemBoxs.isEmpty()) {
                        SystemBoxManager.getInstance().add(((BaseNdData) data.data).formInfoModel.systemBoxs);
                        SystemBoxManager.getInstance().show();
                    }
                }

                // The cancelled check drops results that were posted before cancel() ran.
                if(data.listener != null && !cancelled) {
                    data.listener.onPulled(data.tag, data.data, data.options);
                }
            }

            // Reset for both message kinds, even when obj is not a PullResult.
            pendingTaskId = -1;
            break;

        case 2102:
            if(msg.obj != null && msg.obj instanceof PullResult) {
                PullResult data = (PullResult) msg.obj;

                if(data.listener != null && !cancelled) {
                    data.listener.onError(data.tag, data.errorCode, data.options);
                }
            }
            pendingTaskId = -1;
            break;

        }

    }


}
