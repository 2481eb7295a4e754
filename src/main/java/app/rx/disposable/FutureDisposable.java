/*
 * Disposable that cancels its Future when disposed, passing the flag given at construction to
 * Future.cancel as mayInterruptIfRunning.
 */
package app.rx.disposable;

import java.util.concurrent.Future;

final  class FutureDisposable extends ReferenceDisposable<Future<?>>  {
    private static final long serialVersionUID = 6545242830671168775L;
    /**
     * When true, cancel may interrupt a task that has already started.
     */
    private final boolean cancelHiddenly;

    FutureDisposable(Future<?> value, boolean cancelHiddenly) {
        super(value);
        this.cancelHiddenly = cancelHiddenly;
    }

    @Override
    protected void onDispose(Future<?> value) {
        this.cancelFuture(value);
    }

    protected void cancelFuture(Future<?> f) {
        f.cancel(this.cancelHiddenly);
    }
}
