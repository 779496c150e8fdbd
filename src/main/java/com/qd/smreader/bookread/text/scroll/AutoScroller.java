/*
 * Drives a repeating tick on a dedicated looper thread. The constructor starts that thread and
 * blocks until its handler exists, so the handler is ready before start is called. start posts the
 * first tick at once, and each tick calls onScroll with the current step, then schedules the next
 * one so that ticks stay one interval apart. stop removes pending ticks and quits the looper,
 * ending the thread. ScrollController creates a new instance for each start, pairing each instance
 * with one thread.
 */
package com.qd.smreader.bookread.text.scroll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自动滚屏器
 */
public abstract class AutoScroller {

    private final ScrollThread thread;

    private final AtomicBoolean running = new AtomicBoolean(false);

    private final TickHandler handler;

    /**
     * Zero until resetStep sets it to 1.
     */
    private int step;

    private long interval;

    public AutoScroller() {
        this.thread = new ScrollThread();

        this.handler = thread.getHandler();
    }

    /**
     * 重置步长
     */
    public final void resetStep() {
        step = 1;
    }

    /**
     * 设置时间间隔，单位毫秒
     */
    public final void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 启动滚屏器
     */
    public final synchronized void start() {
        // compareAndSet makes a second start a no-op while already running.
        if (running.compareAndSet(false, true)) {
            // 立即执行下一次跳格
            handler.sendMessage(handler.obtainMessage(TickHandler.MSG_TICK));
        }
    }

    /**
     * 停止滚屏器
     */
    public final synchronized void stop() {
        if (running.compareAndSet(true, false)) {
            handler.removeMessages(TickHandler.MSG_TICK);

            // Quitting the looper ends ScrollThread's run, so this instance's thread does not
            // outlive stop.
            thread.destroy();
        }
    }

    /**
     * 具体的执行步骤，需要去子类实现
     */
    public abstract void onScroll(int step);

    /**
     * Runs on the scroll thread and is synchronized with start and stop, so a stop cannot
     * interleave with a tick half-way through.
     */
    private synchronized void tick() {
        if (running.get()) {
            long tickStart = SystemClock.elapsedRealtime();

            onScroll(step);

            // 时间间隔去掉执行本身后，之差
            long delay = interval + tickStart - SystemClock.elapsedRealtime();

            // 避免发生非法时间
            if (delay < 0) {
                delay = 0L;
            }

            // 继续新的跳格
            handler.sendMessageDelayed(handler.obtainMessage(TickHandler.MSG_TICK), delay);
        }
    }

    final class ScrollThread extends Thread {

        private Looper looper;
        private TickHandler handler;
        /**
         * Released once the handler is built, so getHandler never returns the field before run has
         * set it.
         */
        private CountDownLatch ready = new CountDownLatch(1);

        public ScrollThread() {
            super("RollingThread");
        }

        @Override
        public final void run() {
            super.run();

            Looper.prepare();

            looper = Looper.myLooper();
            handler = new TickHandler(looper);

            // 初始化完毕
            ready.countDown();

            Looper.loop();
        }

        /**
         * Starts the thread and waits for the latch; calling it twice would start the same Thread
         * again, so it is used only once from the constructor.
         */
        public final TickHandler getHandler() {
            // 初始化线程
            this.start();

            try {
                ready.await();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return handler;
        }

        public final void destroy() {
            if (looper != null) {
                looper.quit();
            }
        }
    }

    final class TickHandler extends Handler {
        static final int MSG_TICK = 1;

        public TickHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    tick();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
