package com.tencent.connect;

import com.tencent.tauth.b;
import com.tencent.tauth.c;
import com.tencent.tauth.d;

/**
 * Stand-in for the QQ Connect SDK's user info request (not served): there is no QQ server, so it
 * answers with an error.
 */
public class a_2 {
    public a_2(c session) {
    }

    public void a(b listener) {
        if (listener != null) {
            listener.a(new d(-1, "QQ user info is not available", null));
        }
    }
}
