/*
 * Receives the advert pull result and records through AdvLoader.setHasAdv whether adverts exist.
 * Root entries take precedence. When any are present, it downloads the image of the first root
 * entry that AdvLoader reports as stale, stops there, and marks adverts present. Otherwise it
 * fetches the image of each valid plain advert and deletes the cached image of each invalid one. A
 * missing or empty list, or a failed request, marks no adverts.
 */
package com.qd.smreader.home;

import com.qd.netprotocol.NdAdvData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.util.AppUtils;

final class AdvDataPullCallback implements PullListener {
    final AdvDataListener owner;

    AdvDataPullCallback(final AdvDataListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onPulled(final int protocol, final Object result, final DataPullover.RequestOptions options) {
        final NdAdvData data = (NdAdvData) result;
        if ((data == null) || (data.rootDataList == null) || data.rootDataList.isEmpty()) {
            // This branch is reached only when the root list is missing or empty, so data is
            // checked for null again before the plain list is read.
            if ((data == null) || (data.dataList == null) || data.dataList.isEmpty()) {
                AdvLoader.setHasAdv(false);
            }
            else {
                int size = data.dataList.size();
                for (int i = 0; i < size; i++) {
                    final NdAdvData.AdvInfo advInfo = data.dataList.get(i);
                    if (advInfo == null) {
                        continue;
                    }
                    String imgPath = AdvDataListener.getAdvImagePath(advInfo);
                    if (advInfo.isValid()) {
                        // The continue skips the delete below, so each entry's image is either
                        // downloaded or removed, never both.
                        AppUtils.ensureFileDownloaded(imgPath, advInfo.imgSrc);
                        continue;
                    }
                    AppUtils.deleteFiles(new String[] {imgPath});
                }
                AdvLoader.setHasAdv(true);
            }
        }
        else {
            int size = data.rootDataList.size();
            for (int i = 0; i < size; i++) {
                final NdAdvData.RootInfo rootInfo = data.rootDataList.get(i);
                if (rootInfo == null) {
                    continue;
                }
                if (AdvLoader.isAdvStale(owner.context, rootInfo.name, rootInfo.version)) {
                    String imgPath = AdvLoader.getRootImagePath(rootInfo);
                    AppUtils.ensureFileDownloaded(imgPath, rootInfo.imgSrc);
                    // The break means at most one stale root image is fetched per pull, even when
                    // several entries are stale.
                    break;
                }
            }
            AdvLoader.setHasAdv(true);
        }
    }

    @Override
    public final void onError(final int protocol, final int errorCode, final DataPullover.RequestOptions options) {
        AdvLoader.setHasAdv(false);
    }

}
