/*
 * Background job that walks an element group's children in order, loading each child's data from
 * the shared open file and passing every child to the callback, then the group itself. Any error
 * ends the walk and only logs it.
 */
package com.qd.smreaderlib.parser.ndb;

import android.util.Log;

import com.qd.smreaderlib.parser.ndb.bean.ElementGroup;
import com.qd.smreaderlib.parser.ndb.bean.Layer;

import java.util.List;

final class ErgodicPageTask implements Runnable {

    final ElementGroup layer;
    final Callback callback;


    ErgodicPageTask(ElementGroup layer, Callback callback) {
        this.layer = layer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            //计算每一页的内容
            List<Layer> list = layer.getChildren();
            // Children not read yet: the group's header is read from offset 0 with forced loading,
            // and then the children list is fetched again.
            if (list == null) {
                layer.readHeader(NdbLoader.reader, 0, true);
                list = layer.getChildren();
            }
            // Each child is loaded and delivered before the next one starts, so the callback sees
            // children in list order.
            for (Layer child : list) {
                child.loadData(NdbLoader.reader);
                callback.onSuccess(child);
            }
            // This final call tells the caller that the walk is complete.
            callback.onSuccess(layer);
            Log.d("ergodicPageLayerAsync", "end");
        } catch (Throwable e) {
            Callback.onFailure();
        }
    }
}
