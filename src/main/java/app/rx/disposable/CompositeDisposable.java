/*
 * Collects Disposables so they can all be disposed together. The set is created lazily under this
 * object's monitor, and the volatile disposed flag is checked both before taking the lock and
 * again inside it. Once disposed, the container stays disposed and disposes anything added later
 * at once. dispose detaches the set under the lock and then disposes each member, gathering
 * non-fatal errors.
 */
package app.rx.disposable;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;
import util.check.Checks;

public final  class CompositeDisposable implements Disposable, DisposableContainer  {
    OpenHashSet<Disposable> disposables;

    /**
     * Volatile so the unlocked checks in add and remove see a dispose made on another thread;
     * nothing shown here sets it back to false.
     */
    volatile boolean disposed;

    @Override
    public boolean add(Disposable d) {
        Checks.checkNotNull(d, "d is null");
    if (!this.disposed) {
        synchronized(this) {
        if (!this.disposed) {
            OpenHashSet<Disposable> ds = this.disposables;
        if (ds == null) {
            ds = new OpenHashSet<Disposable>();
            this.disposables = ds;
        }

        ds.add(d);
        return true;
        }
        }
        }

        // Reached when the container is already disposed: the caller's item is disposed right away
        // rather than kept, and false reports that it was not added.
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
        OpenHashSet<Disposable> ds = this.disposables;
        return ds != null && ds.remove(d);
        }
        }
    }
    }

    @Override
    public boolean delete(Disposable d) {
        // Only an item that was actually removed gets disposed, so after the container is disposed
        // this returns false and leaves d untouched.
        if (this.remove(d)) {
            d.dispose();
        return true;
    } else {
        return false;
    }
    }
    void disposeList(OpenHashSet<Disposable> ds) {
        if (ds == null) {
        return;
    } else {
        List<Throwable> errors = null;
        Object[] items = ds.keys();
        int count = items.length;

        for(int index = 0; index < count; ++index) {
        Object o = items[index];
        if (o instanceof Disposable) {
        try {
            ((Disposable)o).dispose();
        } catch (Throwable caught) {
            Throwable ex = caught;
            // Fatal errors are rethrown at once, while others are collected so the remaining items
            // are still disposed.
            Exceptions.throwIfFatal(ex);
            if (errors == null) {
            errors = new ArrayList();
        }

            errors.add(ex);
        }
        }
        }

        if (errors != null) {
            if (errors.size() == 1) {
            throw ExceptionHelper.wrapOrThrow(errors.get(0));
        } else {
            throw new CompositeException(errors);
        }
        }
        }
    }

    @Override
    public void dispose() {
        if (!this.disposed) {
            OpenHashSet<Disposable> ds;
            synchronized(this) {
                if (this.disposed) {
                    return;
                }

                this.disposed = true;
                ds = this.disposables;
                this.disposables = null;
            }
            // Members are disposed after the lock is released, so their dispose code never runs
            // while this object's monitor is held.
            this.disposeList(ds);
        }

    }

    public boolean isDisposed() {
        return this.disposed;
    }
}
