package com.quavarix.dyrsty.net;

import android.content.Context;

import rx.Subscription;

/**
 * Base of the request classes: keeps the application context and the subscription of the last
 * request started, so that a subclass can cancel it with unsubscribe().
 */
public class BaseBiz {
    protected Context context;
    protected Subscription subscription;

    public BaseBiz(Context _context) {
        // The biz classes are singletons, so they keep the application context, not an activity.
        this.context = _context.getApplicationContext() != null ? _context.getApplicationContext() : _context;
    }

    /**
     * Cancels the last request started through this object, if it is still running. Its observer
     * then gets no further call.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }
}
