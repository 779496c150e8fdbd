// Stand-in for the X5 web engine's JsResult (not served): the answer a page waits for after alert().
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
