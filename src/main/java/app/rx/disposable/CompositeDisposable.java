package app.rx.disposable;

import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.List;

import rxdisposables.DisposableContainer;
import rxexceptions.Exceptions;
import rxutil.DisposableSet;
import rxutil.ExceptionHelper;
import util.check.Checks;

/**
 * After dispose, every later add disposes its argument at once instead of keeping it.
 */
public final  class CompositeDisposable implements Disposable, DisposableContainer  {
    DisposableSet disposables;

    volatile boolean disposed;

    @Override
    public boolean add(Disposable d) {
        Checks.checkNotNull(d, "d is null");
    // The volatile flag is checked once without the lock and again inside it, so a concurrent
    // dispose cannot miss d.
    if (!this.disposed) {
        synchronized(this) {
        if (!this.disposed) {
            DisposableSet ds = this.disposables;
        if (ds == null) {
            ds = new DisposableSet();
            this.disposables = ds;
        }

        ds.add(d);
        return true;
        }
        }
        }

        // Reached only once disposed: d is disposed here and false is returned.
        d.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable d) {
        Checks.checkNotNull(d, "Disposable item is null");
        if (this.disposed) {
        return false;
    } else {
        synchronized(this) {
        if (this.disposed) {
        return false;
    } else {
        DisposableSet ds = this.disposables;
        // The set is created lazily, so null means nothing was ever added.
        return ds != null && ds.remove(d);
        }
        }
    }
    }

    @Override
    public boolean delete(Disposable d) {
        // Only an item that was actually removed gets disposed.
        if (this.remove(d)) {
            d.dispose();
        return true;
    } else {
        return false;
    }
    }
    void disposeList(DisposableSet ds) {
        if (ds == null) {
        return;
    } else {
        List<Throwable> errors = null;
        // Disposes from a snapshot; entries that are not Disposable are skipped.
        Object[] items = ds.toArray();
        int count = items.length;

        for(int index = 0; index < count; ++index) {
        Object o = items[index];
        if (o instanceof Disposable) {
        try {
            ((Disposable)o).dispose();
        } catch (Throwable caught) {
            Throwable ex = caught;
            Exceptions.reportError(ex);
            if (errors == null) {
            errors = new ArrayList();
        }

            errors.add(ex);
        }
        }
        }

        // Every item is disposed before throwing. One error is rethrown as a runtime exception;
        // several are wrapped in a CompositeException.
        if (errors != null) {
            if (errors.size() == 1) {
            throw ExceptionHelper.toRuntime(errors.get(0));
        } else {
            throw new CompositeException(errors);
        }
        }
        }
    }

    @Override
    public void dispose() {
        if (!this.disposed) {
            DisposableSet ds;
            synchronized(this) {
                if (this.disposed) {
                    return;
                }

                // The set is detached under the lock but disposed outside it, so dispose callbacks
                // never run while the monitor is held.
                this.disposed = true;
                ds = this.disposables;
                this.disposables = null;
            }
            this.disposeList(ds);
        }

    }

    public boolean isDisposed() {
        return this.disposed;
    }
}
