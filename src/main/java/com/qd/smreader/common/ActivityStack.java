/*
 * Keeps the app's open BaseActivity pages in one process-wide stack, made of a list and a separate
 * size counter that every change updates together. Most instance operations build a small task
 * object and run it through StackTask.trimAndExecute. That method locks on the stack and cuts it
 * back to the 16 newest pages, or empties it when the counter is zero or less, and only then runs
 * the task's execute. clear and finishActivitiesAbove take the same lock directly, so all of these
 * run one at a time. Separate static helpers ask ActivityManager whether the top task belongs to
 * this app.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;

import java.util.List;
import java.util.Stack;

/**
 * <p>
 * 记录继承自BaseActivity的页面的栈。
 * </p>
 */
public final class ActivityStack {

    /**
     * Count of entries the stack code treats as valid. Each removal decrements it together with
     * the list, and the loops index the list from size - 1 down, so it must never exceed the list
     * length.
     */
    int size = 0;

    /**
     * Index 0 is the bottom (oldest) page and index size - 1 is the top; trimming removes from
     * index 0.
     */
    Stack<BaseActivity> activities = new Stack<BaseActivity>();

    /**
     * <p>从栈中查找并移除指定的页面实例。</p>
     * @param stack      页面栈。
     * @param activity   需要移除的页面。
     * @return   移除的页面，没有找到时返回null。
     */
    static BaseActivity removeFromStack(ActivityStack stack, BaseActivity activity) {
        // Not synchronized itself, so callers must hold the stack's lock. It scans from the top
        // down, compares by identity and removes only the topmost match. Example: with [A, B, C]
        // and size 3, removing B skips C at index 2, removes index 1, leaves [A, C] with size 2
        // and returns B. A page not on the stack, a null page or an empty stack gives null.
        if (stack.size > 0 && activity != null) {
            for (int i = stack.size - 1; i >= 0; i--) {
                BaseActivity item = stack.activities != null && !stack.activities.isEmpty()
                        ? stack.activities.get(i) : null;
                if (item != null && item == activity) {
                    if (stack.activities != null) {
                        stack.activities.remove(i);
                        stack.size--;
                    }
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Empties the list and the counter under the same monitor that StackTask locks.
     */
    public final synchronized void clear() {
        if (activities != null) {
            activities.clear();
        }
        size = 0;
    }

    /**
     * <p>获取数据栈中处于顶部的页面。</p>
     * 
     * @return 如果栈中有页面，则返回栈顶端的那个页面，否则返回null。
     */
    public final BaseActivity getTopActivity() {
        // The constructor is private, so InstanceHolder.instance is this same object and the task
        // receives the stack twice.
        return new TopActivityGetter(this, InstanceHolder.instance).trimAndExecute();
    }
    
    /**
     * <p>把页面压到栈顶；已在栈中的先移除。</p>
     * @param activity   新显示的页面。
     */
    public final void pushActivity(BaseActivity activity) {
        new ActivityPusher(this, InstanceHolder.instance, activity).trimAndExecute();
    }

    /**
     * <p>从堆栈上找到此页面，并且将其移除。</p>
     * @param activity   需要查找的页面。
     * @return   移除的页面。
     */
    public final BaseActivity removeActivity(BaseActivity activity) {
        return new RemoveActivityTask(this, InstanceHolder.instance, activity).trimAndExecute();
    }

    /**
     * <p>判断数据栈中是否有指定类型的页面。</p>
     * 
     * @param filter 用来判断页面是否符合条件的判断器。
     * @return 如果堆栈中有指定类型的页面，则返回true。
     */
    public final boolean hasActivity(ActivityFilter filter) {
        // True exactly when findActivity returns a page, so it follows the same filter and the
        // same trimming.
        return findActivity(filter) != null;
    }

    /**
     * <p>获取数据栈中处于最底部的页面。</p>
     * 
     * @return 如果栈中有页面，则返回栈最底部的那个页面，否则返回null。
     */
    public final BaseActivity getBottomActivity() {
        return new GetBottomTask(this, InstanceHolder.instance).trimAndExecute();
    }
    
    /**
     * <p>从堆栈上找到此类型的页面。</p>
     * @param filter   需要过滤的页面。
     * @return   查到到的页面，没有的话，返回null。
     */
    public final BaseActivity findActivity(ActivityFilter filter) {
        return new FindActivityAccessor(this, filter).trimAndExecute();
    }

    /**
     * <p>获取数据栈中指定索引的页面</p>
     * 
     * @param index 索引号，从0开始。
     * @return 如果栈中有对应索引的页面，则返回对应的页面，否则返回null。
     */
    public final BaseActivity getActivityAt(int index) {
        return new ActivityAtOffsetGetter(this, InstanceHolder.instance, index).trimAndExecute();
    }

    /**
     * @return 如果没有则返回null。
     */
    public final BaseActivity getLastActivity() {
        return new PeekStackAccessor(this).trimAndExecute();
    }

    /**
     * <p>顶部页面派退到指定页面中</p>
     * 
     * @param activity 需要派退到的页面。
     * @return 执行派退操作时返回页面，否则返回null。
     */
    public final BaseActivity popToActivity(BaseActivity activity) {
        return new PopToActivityTask(this, InstanceHolder.instance, activity).trimAndExecute();
    }

    /**
     * <p>获取数据栈中有记录的的页面数量</p>
     * 
     * @return 数据栈中页面数量。
     */
    public final int getSize() {
        // Read without the lock, so a concurrent task may change it right after.
        return size;
    }

    /**
     * <p>应用是否处于前台运行。</p>
     */
    public static boolean isAppInForeground() {
        ActivityManager.RunningTaskInfo topTaskInfo = getTopTask();
        // A null task counts as not in the foreground; otherwise the top activity's package must
        // equal the app's package name.
        return topTaskInfo != null
                && ApplicationInit.packageName.equals(topTaskInfo.topActivity.getPackageName());
    }

    /**
     * <p>获取最上层页面的任务信息。</p>
     */
    public static ActivityManager.RunningTaskInfo getTopTask() {
        ActivityManager am = (ActivityManager) ApplicationInit.appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the single most recent task; a null or empty list yields null.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo taskInfo = null;
        if (list != null && !list.isEmpty()) {
            taskInfo = list.get(0);
        }
        return taskInfo;
    }
    
    /**
     * <p>在堆栈上保持给定的Activity，关闭其它上层页面。</p>
     */
    public final synchronized void finishActivitiesAbove(Activity activity) {
        // Pops and finishes pages from the top down until it reaches the given activity (compared
        // by identity) or a null slot, and the given activity itself stays. If it is not on the
        // stack, every page is popped and finished. Example: with [A, B, C] and B given, C is
        // finished and the loop stops at B, leaving size 2.
        if (size > 0 && activity != null) {
            for (int i = size - 1; i >= 0; i--) {
                BaseActivity item = activities != null && !activities.isEmpty() ? activities.get(i) : null;
                if (item != null && item != activity) {
                    if (activities != null) {
                        activities.remove(i);
                        size--;
                    }
                    item.finish();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Only the holder below creates an instance.
     */
    private ActivityStack() {
    }

    /**
     * <p>
     * 利用holder类的初始化实现延时创建单例。
     * </p>
     */
    static final class InstanceHolder {
        /**
         * Created the first time InstanceHolder is touched; the JVM runs this once and
         * thread-safely.
         */
        static final ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * <p>
     * Activity类型判断器接口，便于根据类型查找页面。
     * </p>
     */
    public interface ActivityFilter {
        /**
         * <p>判断类型是否属性此filter。</p>
         * @param o   类型的对象。
         * @return   如果属性，返回true, 否则false.
         */
        boolean test(BaseActivity o);
    }

    /**
     * <p>
     * 栈操作任务：执行前将记录的页面数限制在16个以内，数量不大于0时清空栈。
     * </p>
     */
    abstract class StackTask<T> {
        public final T trimAndExecute() {
            // Other threads read (and trim) the stack while the main thread pushes and removes: one at a
            // time, or size and the list fall out of step.
            synchronized (ActivityStack.this) {
                // Example: size 20 removes index 0 four times, dropping the four oldest pages and
                // keeping the 16 newest, then sets size to 16.
                if (size > 16) {
                    for (int i = size - 16; i > 0; i--) {
                        if (activities != null) {
                            activities.remove(0);
                        }
                    }
                    size = 16;
                } else if (size <= 0) {
                    if (activities != null && !activities.isEmpty()) {
                        activities.clear();
                    }
                    size = 0;
                }
            
                // execute runs while the lock is held, so a task can change the stack without
                // locking again.
                return execute();
            }
        }
        
        
        public abstract T execute();
    }

}
