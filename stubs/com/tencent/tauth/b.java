package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK's UI listener (not served; QQ sign-in is not rebuilt):
 * a() cancelled, a(d) failed, a(Object) answered.
 */
public interface b {
    void a();

    void a(d error);

    void a(Object response);
}
