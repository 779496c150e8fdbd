/*
 * Abstract action with an execute step and a cancel step for subclasses to implement.
 */
package com.qd.smreader.home.base;

public abstract class BaseHomeAction {
    public abstract void execute();
    public abstract void cancel();
}
