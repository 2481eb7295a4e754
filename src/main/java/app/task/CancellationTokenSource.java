/*
 * Tracks whether cancellation was requested and whether the source is closed, with both flags and
 * the registration list guarded by one lock. cancel sets the flag at most once and cancels any
 * pending scheduled future. close cancels the pending future, clears the registrations and marks
 * the source closed. After close, cancel, getToken and isCancellationRequested throw
 * IllegalStateException, while a second close returns quietly. Tokens from getToken hold a
 * reference back to this source.
 */
package app.task;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class CancellationTokenSource implements Closeable {
    private final List registrations;
    private final ScheduledExecutorService scheduler;
    private final Object lock = new Object();
    private ScheduledFuture pendingFuture;
    private boolean cancellationRequested;
    private boolean closed;

    public CancellationTokenSource() {
        this.registrations = new ArrayList();
        this.scheduler = TaskExecutors.getScheduledExecutor();
    }

    private void cancelPending() {
        if (this.pendingFuture != null) {
            this.pendingFuture.cancel(true);
            this.pendingFuture = null;
        }
    }

    private void closeRegistrations(List list) {
        Iterator it = list.iterator();
        if (it.hasNext()) {
            it.next();
            throw null;
        }
    }

    private void throwIfClosed() {
        if (this.closed) {
            throw new IllegalStateException("Object already closed");
        }
    }

    public void cancel() {
        List list;
        synchronized (this.lock) {
            throwIfClosed();
            // Repeat calls return here, so the pending future and the registrations are handled
            // only on the first cancel.
            if (this.cancellationRequested) {
                return;
            }
            cancelPending();
            this.cancellationRequested = true;
            // The registrations are copied under the lock, so the work after the synchronized
            // block runs on a fixed snapshot without holding the lock.
            list = new ArrayList(this.registrations);
        }
        closeRegistrations(list);
    }

    @Override
    public void close() {
        synchronized (this.lock) {
            if (this.closed) {
                return;
            }
            cancelPending();
            Iterator it = this.registrations.iterator();
            if (it.hasNext()) {
                it.next();
                throw null;
            }
            this.registrations.clear();
            this.closed = true;
        }
    }

    public CancellationToken getToken() {
        CancellationToken token;
        synchronized (this.lock) {
            throwIfClosed();
            token = new CancellationToken(this);
        }
        return token;
    }

    public boolean isCancellationRequested() {
        boolean requested;
        synchronized (this.lock) {
            throwIfClosed();
            requested = this.cancellationRequested;
        }
        return requested;
    }

    @Override
    public String toString() {
        // Goes through isCancellationRequested, so toString also throws once the source is closed.
        return String.format(Locale.US, "%s@%s[cancellationRequested=%s]", new Object[]{getClass().getName(), Integer.toHexString(hashCode()), Boolean.toString(isCancellationRequested())});
    }
}
