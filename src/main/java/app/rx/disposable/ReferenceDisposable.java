/*
 * Holds a non-null value in an AtomicReference, and disposal swaps it for null so that onDispose
 * runs at most once, even when several threads call dispose together. A null held value is what
 * marks the object as disposed.
 */
package app.rx.disposable;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import util.check.Checks;

/**
 * Holds a value until disposed; the first dispose hands the value to onDispose once.
 */
abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    private static final long serialVersionUID = 6537757548749041217L;

    ReferenceDisposable(T value) {
        // Null is rejected here because a null value would read as already disposed.
        super((T) Checks.checkNotNull(value, "value is null"));
    }

    protected abstract void onDispose(T value);

    @Override
    public final void dispose() {
        // The plain read skips the atomic swap once disposed; getAndSet then lets only one racing
        // caller receive the value.
        T value = get();
        if (value != null) {
            value = getAndSet(null);
            if (value != null) {
                onDispose(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
