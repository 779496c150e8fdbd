package com.qd.smreader.newreader.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter holding its view and the subscriptions it started; detaching the view disposes them.
 */
public class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter<V> {
    public V view;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        disposables.clear();
        view = null;
    }

    protected final void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
