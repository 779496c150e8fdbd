/*
 * Starts, binds, unbinds and stops services, and decides whether to start or stop by looking for
 * the service's class name in ActivityManager's list of running services. A single lazily created
 * instance holds the ActivityManager. Binding and unbinding both go through the application
 * context, so unbindAndStop releases a connection bound here through the same context.
 */
package com.qd.smreader.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.qd.smreader.ApplicationInit;

import java.util.List;

/**
 * <p>服务的启动、绑定、解绑与停止。</p>
 */
public class ServiceHelper {

    /**
     * 单件模式
     */
    private static volatile ServiceHelper instance;

    /**
     * Obtained once from the application context when the instance is built.
     */
    private ActivityManager activityManager;

    private ServiceHelper() {
        Context c = ApplicationInit.appContext;
        activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static ServiceHelper getInstance() {
        // Double-checked locking on the volatile field builds the helper only once, even when
        // threads race on first use.
        if (instance == null) {
            synchronized (ServiceHelper.class) {
                if (instance == null)
                    instance = new ServiceHelper();
            }
        }
        return instance;
    }

    /**
     * <p>手动停止一个服务</p>
     */
    public final boolean stopService(Context context, Class<?> service) {
        // A null context or service throws NullPointerException before anything else.
        checkArgs(context, service);
        boolean isOk = false;
        // Returns false without calling stopService when the service is not listed as running.
        if (isServiceRunning(service)) {
            isOk = context.stopService(new Intent(ApplicationInit.appContext, service));
        }
        return isOk;
    }

    /**
     * <p>绑定一个服务，如果服务未启动，先启动服务。</p>
     * 
     * @param service
     * @param connection
     * @return 返回绑定成功时，返回true, 否则false.
     */
    public final boolean startAndBindService(Context context, Class<?> service,
            ServiceConnection connection) {
        checkArgs(context, service);
        checkArgs(context, service);
        // Starting the service first keeps it running after the binding ends, until it is stopped.
        if (!isServiceRunning(service)) {
            context.startService(new Intent(ApplicationInit.appContext, service));
        }
        Intent intent = new Intent(ApplicationInit.appContext, service);
        // BIND_AUTO_CREATE creates the service if needed; the result is bindService's own.
        return ApplicationInit.appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * <p>解除邦定，同时停止服务。</p>
     * 
     * @param context 上下文，不能为空。
     * @param service 服务类型标识，不能为空。
     * @param connection 连接实例。
     * @param isStoped 停止与否。
     * @return 如果停止操作已经正常完成，返回true, 否则false.
     */
    public final boolean unbindAndStop(Context context, Class<?> service,
            ServiceConnection connection, boolean isStoped) {
        checkArgs(context, service);
        // Unbinds first and stops only when asked; with isStoped false the result is false even
        // though the unbind happened.
        ApplicationInit.appContext.unbindService(connection);
        boolean isOk = false;
        if (isStoped) {
            isOk = stopService(context, service);
        }
        return isOk;
    }

    /**
     * <p>查到当前运行服务中是否包含指定的Service实例</p>
     * 
     * @param service 指定要查找的Service的类型
     * @return 是否搜索到了
     */
    private boolean isServiceRunning(Class<?> service) {
        if (service == null) {
            throw new NullPointerException("service is null");
        }
        boolean isOk = false;
        if (service == null) {
            throw new NullPointerException("service is null");
        }
        // Checks at most the first 64 running services, matching the component's class name
        // against the service class's full name.
        List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(64);
        if (list != null && !list.isEmpty()) {
            for (int i = 0, c = list.size(); i < c; i++) {
                ActivityManager.RunningServiceInfo rsi = list.get(i);
                if (rsi.service.getClassName().equals(service.getName())) {
                    isOk = true;
                    break;
                }
            }
        }
        return isOk;
    }

    /**
     * Throws NullPointerException naming whichever argument is null, context first.
     */
    private static void checkArgs(Context context, Class<?> service) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        if (service == null) {
            throw new NullPointerException("service is null");
        }
    }
}
