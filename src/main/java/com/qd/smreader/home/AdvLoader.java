/*
 * Loads advertisement data for the splash flow: load reads the configured action URL, turns it
 * into an act type and submits a local pull whose result goes to AdvDataListener along with the
 * caller's callback. When either step fails, a non-null callback is told found=false at once. The
 * DataPullover in puller is shared by load and close. close must be called when done, because
 * finalize logs an error for a loader that was never closed. Static helpers persist the has-adv
 * flag and decide whether an advert is stale.
 */
package com.qd.smreader.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qd.netprotocol.NdAdvData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

public final class AdvLoader {

    /**
     * Receives the outcome of load; on each early failure in load it gets found=false, a null
     * path, zero delay and null strings.
     */
    public interface AdvCallback {
        void onAdvResult(boolean found, String path, long delayMs, String action, String url, NdAdvData.RootInfo rootInfo);
    }

    /**
     * Shared by load, which submits pulls on it, and close, which cancels them.
     */
    DataPullover puller = new DataPullover();
    /**
     * Set only by close; finalize reads it to report a loader dropped without close.
     */
    private boolean closed = false;

    // image file of a root advertisement
    static String getRootImagePath(NdAdvData.RootInfo info) {
        // The id and .img are appended directly to the resolved prefix, so two infos with the same
        // id map to the same file.
        return StoragePaths.resolvePath("/download/adv/91xmks.adv.root.img") + info.id + ".img";
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        // Only logs through Logger; nothing is thrown here.
        if (!closed) {
            Logger.error(new IllegalStateException("AdvCheck has created, but never closed."));
        }
    }

    public final void close() {
        closed = true;
        puller.cancel();
    }

    public final void load(final Context context, final boolean removePrevious, final AdvCallback result) {
        String action = ZoneManager.getUrlForKey("pandainitadvurl");
        // An empty configured URL falls through to the not-found callback below.
        if (!TextUtils.isEmpty(action) && puller != null) {
            int actType = StyleHelper.parseActParam(action);
            // -1 from parseActParam means no usable act type, which is also reported as not found.
            if (actType != -1) {
                final String file = StoragePaths.resolvePath("/download/adv/91xmks.adv");
                // With removePrevious the cached advert file is deleted first, so the pull starts
                // without the old copy.
                if (removePrevious) {
                    AppUtils.deleteFiles(new String[]{file});
                }

                // file is passed as the pull's local target, and AdvDataListener gets this loader,
                // the flags, the action and the file so it can report through result.
                puller.submitLocalPull(DataPullover.Protocol.ACT, actType, NdAdvData.class, null, file, false,
                        new AdvDataListener(this, removePrevious, context, result, action, file));
            } else if (result != null) {
                result.onAdvResult(false, null, 0L, null, null, null);
            }
        } else if (result != null) {
            result.onAdvResult(false, null, 0L, null, null, null);
        }
    }

    /**
     * Stored in the ADV_STATE preferences; commit writes synchronously before returning.
     */
    public static void setHasAdv(boolean isShow) {
        SharedPreferences sp = ApplicationInit.appContext
                .getSharedPreferences("ADV_STATE",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("has_adv", isShow);
        ed.commit();
    }

    /**
     * Stale when no package is given, when that package is not installed, or when isVersionNewer
     * is true for it and staleMinVer; any one of the three is enough.
     */
    public static boolean isAdvStale(Context context, String stalePkg, String staleMinVer) {
        return TextUtils.isEmpty(stalePkg)
                || !AppUtils.isPackageInstalled(context, stalePkg)
                || AppUtils.isVersionNewer(stalePkg, staleMinVer);
    }
}
