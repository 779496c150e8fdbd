package com.qd.smreader.newreader.ui.base;

/**
 * Base of the reader's view/presenter contracts.
 */
public interface BaseContract {
    interface Presenter<V extends View> {
        void attachView(V view);

        void detachView();
    }

    interface View {
    }
}
