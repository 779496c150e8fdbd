/*
 * Starts the update check on a fresh thread when allowed. A single lazily created instance holds
 * one UpdateTask. checkAndUpdate asks canUpdate, which needs the shared LOCK and
 * PushUpdateChecker.isUpdateNeeded, and then runs the task, which takes the same lock again.
 */
package com.qd.smreader.zone;

import com.qd.smreaderlib.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 更新管理器，调度版本升级的检测
 */
public final class UpdateScheduler {
    /**
     * 安全的锁定
     */
    public static ReentrantLock LOCK = new ReentrantLock();

    /**
     * 更新的任务
     */
    private Runnable updateRunnable;

    private UpdateScheduler() {
        updateRunnable = new UpdateTask(this);
    }

    /**
     * 获取单例模式对象
     *
     * @return 单例模式对象
     */
    public static UpdateScheduler getInstance() {
        // The holder class is initialised on first access, and the JVM makes that initialisation
        // thread-safe without explicit locking.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 检查并执行更新。
     */
    public final void checkAndUpdate() {
        // The lock is released before the thread starts, so two close calls can both pass this
        // check; the task's own tryLock then lets only one download run at a time.
        if (canUpdate()) {
            Thread thread = new Thread(updateRunnable);
            thread.start();
        }
    }

    /**
     * 更新管理的单例持有者，主要是为了初始化的时候不用同步
     */
    private static final class InstanceHolder {
        /**
         * 单例模式的对象
         */
        private static final UpdateScheduler INSTANCE = new UpdateScheduler();
    }

    /**
     * 是否可以执行更新操作。
     *
     * @return true，可以更新；false，不可以更新。
     */
    private static boolean canUpdate() {
        boolean result = false;
        // tryLock does not wait, so while an update task holds the lock this returns false at
        // once.
        if (LOCK.tryLock()) {
            try {
                result = PushUpdateChecker.isUpdateNeeded();
            } catch (Throwable e) {
                Logger.error(e);
            } finally {
                LOCK.unlock();
            }
        }
        return result;
    }
}
