/*
 * Runs submitted Runnables in FIFO order on one background thread, which the constructor creates
 * and starts. execute appends under the queue's monitor and notifies. The worker waits on that
 * monitor, takes the head, and runs it outside the lock, so new tasks can be queued meanwhile. An
 * exception from a task is logged and the worker goes on to the next one.
 */
package com.qd.smreader.bookshelf;

import com.qd.smreaderlib.util.Logger;

import java.util.LinkedList;

/**
 * 任务队列  由一个工作线程依次执行
 */
public final class TaskQueue
{
    private final LinkedList<Runnable> taskQueue;
    private final WorkerThread[]       workers;
    
    /**
     * The worker checks this together with emptiness; execute clears it.
     */
    private volatile boolean           paused = false;
    
    public TaskQueue(){
        paused = false;
        taskQueue = new LinkedList<Runnable>();
        // The array has length one, so the loop creates exactly one worker, named poolworker-#0.
        workers = new WorkerThread[1];
        for (int i = 0; i <= 0; i++)
        {
            workers[i] = new WorkerThread("poolworker-#" + i);
            workers[i].start();
        }
    }
    
    public final void execute(Runnable r)
    {
        synchronized (taskQueue)
        {
            paused = false;
            taskQueue.addLast(r);
            // A single notify is enough because only one worker waits.
            taskQueue.notify();
        }
    }
    
    private final class WorkerThread extends Thread
    {
        public WorkerThread(String name){
            super(name);
        }
        
        @Override
        public final void run()
        {
            Runnable r;
            do
            {
                synchronized (taskQueue)
                {
                    while (paused || taskQueue.isEmpty())
                    {
                        try
                        {
                            // The timed wait re-checks the condition every second even if a notify
                            // is missed; an interrupt is logged and waiting continues.
                            taskQueue.wait(1000);
                        }
                        catch (Throwable ex)
                        {
                            Logger.error(ex);
                        }
                    }
                    if (!taskQueue.isEmpty()) r = taskQueue.removeFirst();
                    else return;
                }
                try
                {
                    // Runs outside the synchronized block, so a long task does not block execute.
                    r.run();
                }
                catch (Throwable e)
                {
                    Logger.error(e);
                }
            }
            while (true);
        }
    }
}
