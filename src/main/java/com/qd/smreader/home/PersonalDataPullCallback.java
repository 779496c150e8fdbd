/*
 * Passes the pulled personal data to ShelfMenu.onPersonalDataLoaded. On error it passes null, so
 * that method receives a failed pull as a null result.
 */
package com.qd.smreader.home;

import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class PersonalDataPullCallback implements PullListener {
    private final ShelfMenu owner;

    PersonalDataPullCallback(final ShelfMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onPulled(final int protocol, final Object result, final DataPullover.RequestOptions options) {
        // The cast throws ClassCastException if the pull delivers anything other than
        // NdPersonalData or null.
        final NdPersonalData data = (NdPersonalData) result;
        ShelfMenu.onPersonalDataLoaded(owner, data);
    }

    @Override
    public final void onError(final int protocol, final int errorCode, final DataPullover.RequestOptions options) {
        ShelfMenu.onPersonalDataLoaded(owner, null);
    }

}
