/*
 * Applies a finished background font load to the list on the handler's thread. It hides the
 * waiting indicator, caps the adapter at the activity's loaded count, swaps in the new font list
 * and redraws.
 */
package com.qd.smreader.setting.color;

final class ListRefreshTask implements Runnable {
    final TypefaceListLoader loadTask;

    ListRefreshTask(TypefaceListLoader loader) {
        this.loadTask = loader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.loadTask.loader.activity.hideWaiting();
        this.loadTask.loader.activity.adapter.setLimit(this.loadTask.loader.activity.loadedCount);
        this.loadTask.loader.activity.adapter.setEntities(this.loadTask.loader.activity.fontList);
        this.loadTask.loader.activity.adapter.notifyDataSetChanged();
    }
}
