// Stand-in for the X5 web engine's SslError (not served): the certificate error of a load.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();
}
