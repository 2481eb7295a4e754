/*
 * Factory methods for Disposables: a shared no-op instance, a wrapper that cancels a Future, and a
 * wrapper that runs a Runnable when disposed.
 */
package app.rx.disposable;

import java.util.concurrent.Future;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import util.check.Checks;

public abstract class Disposables {
    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }

    public static Disposable fromFuture(Future<?> future) {
        Checks.checkNotNull(future, "future is null");
        // The one-argument form passes true, so disposing may interrupt a task the Future is
        // already running.
        return fromFuture(future, true);
    }

    public static Disposable fromFuture(Future<?> future, boolean allowInterrupt) {
        Checks.checkNotNull(future, "future is null");
        return new FutureDisposable(future, allowInterrupt);
    }

    public static Disposable fromRunnable(Runnable runnable) {
        Checks.checkNotNull(runnable, "run is null");
        return new RunnableDisposable(runnable);
    }
}
