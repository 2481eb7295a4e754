/*
 * Base for RxJava queue-fusion objects. Extending AtomicInteger gives subclasses a shared counter,
 * and offer always throws because a fused consumer only polls.
 */
package operators;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class BaseFuseableQueue extends AtomicInteger implements QueueDisposable {

    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
