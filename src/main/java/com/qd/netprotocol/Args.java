/*
 * Serializable base for data holders; isEmpty returns false unless a subclass overrides it.
 */
package com.qd.netprotocol;

import java.io.Serializable;

/**
 * 传递数据的封装类
 * 只带有数据结构的功能，不具备其他非结构功能
 */
public abstract class Args implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 默认的数据内容不需要重写该方法
     */
    public boolean isEmpty()
    {
        return false;
    }
}
