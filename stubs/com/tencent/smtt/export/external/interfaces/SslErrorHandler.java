// Stand-in for the X5 web engine's SslErrorHandler (not served): goes on with or stops a load after a
// certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
