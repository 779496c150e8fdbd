/*
 * Orders tasks for the priority pool by a priority and a sequence number through comparePriority:
 * a negative result puts this task ahead in the queue, and any task sorts ahead of null. onCancel
 * is an empty hook that subclasses may override; the pool calls it when it drops a queued task.
 */
package com.qd.smreader.common.d;

public class TaskPriority implements Comparable {

    private int priority;

    private int sequence;


    @Override
    public int compareTo(Object another) {
        return comparePriority((TaskPriority) another);
    }

    public TaskPriority() {
        this(0, 0);
    }

    public TaskPriority(int priority, int sequence) {
        this.priority = priority;
        this.sequence = sequence;
    }


    public final int getPriority() {
        return priority;
    }

    public void onCancel() {

    }

    // 优先级高的排在前面, 优先级相同时序号大的排在前面.
    public final int comparePriority(TaskPriority that) {
        if (this == that) {
            return 0;
        }
        if (that == null) {
            return -1;
        }
        // For example, priority 5 against priority 3 returns -1, so the priority 5 task leaves the
        // queue first. With both at priority 2 and sequences 7 and 4, the task with sequence 7
        // goes first.
        if (priority > that.priority) {
            return -1;
        }
        if (priority < that.priority) {
            return 1;
        }
        if (sequence > that.sequence) {
            return -1;
        }
        if (sequence < that.sequence) {
            return 1;
        }
        return 0;
    }
}
