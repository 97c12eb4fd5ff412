package com.alderel.watch.timo.presenter.base;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters. The view is held weakly and dropped by detachView when the activity or
 * fragment is destroyed, so a late server reply sees getView() == null.
 */
public abstract class BasePresenter<V> {
    protected String TAG = getClass().getSimpleName();
    private WeakReference<V> mViewRef;

    public BasePresenter(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public V getView() {
        return mViewRef.get();
    }

    /**
     * Called by the base activity and fragment in onDestroy.
     */
    public void detachView() {
        mViewRef.clear();
    }
}
