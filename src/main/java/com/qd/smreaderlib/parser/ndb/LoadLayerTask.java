/*
 * Background job that reads an element group's header from the shared open file and passes the
 * group to the callback, or only logs a failure.
 */
package com.qd.smreaderlib.parser.ndb;

import com.qd.smreaderlib.parser.ndb.bean.ElementGroup;

final class LoadLayerTask implements Runnable {

    final ElementGroup layer;
    final boolean forceLoad;
    final Callback<ElementGroup> callback;


    LoadLayerTask(ElementGroup layer, Callback<ElementGroup> callback) {
        this.layer = layer;
        // This constructor always sets the flag, so every header read here is forced and starts at
        // offset 0.
        this.forceLoad = true;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            layer.readHeader(NdbLoader.reader, 0, forceLoad);
            callback.onSuccess(layer);
        } catch (Throwable e) {
            Callback.onFailure();
        }
    }
}
