/*
 * Base for RxJava 2 intermediate observers that sit between an upstream source and a downstream
 * observer and can take part in queue fusion. onSubscribe stores the upstream and keeps it as a
 * queue when it can fuse. A subclass can veto or prepare through beforeDownstream before this
 * object is handed downstream and onStart runs. The done flag lets only one terminal event
 * through, and later errors go to RxJavaPlugins.
 */
package operators;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class BasicFuseableObserver implements
        Observer,
        QueueDisposable {

    protected boolean done;
    protected final Observer downstream;
    protected Disposable upstream;
    protected int sourceMode;
    protected QueueDisposable queue;

    public BasicFuseableObserver(Observer downstream) {
        this.downstream = downstream;
    }

    /**
     * 在调用下游的onSubscribe方法前后
     * 将onSubscribe()方法中的其他工作交给子类自行实现
     * @param disposable
     */
    @Override
    public final void onSubscribe(Disposable disposable) {
        // validate refuses a second subscription by disposing the new Disposable and reporting a
        // protocol error, so only the first upstream is ever kept.
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            if (disposable instanceof QueueDisposable) {
                this.queue = (QueueDisposable)disposable;
            }

            if (this.beforeDownstream()) {
                this.downstream.onSubscribe(this);
                this.onStart();
            }
        }

    }

    protected void onStart() {
    }

    protected boolean beforeDownstream() {
        return true;
    }

    /**
     * clear and isEmpty delegate to queue, which is set only when the upstream can fuse; they are
     * meant for use after fusion succeeded.
     */
    @Override
    public void clear() {
        this.queue.clear();
    }

    public void onComplete() {
        if (!this.done) {
            this.done = true;
            this.downstream.onComplete();
        }

    }

    public void onError(Throwable error) {
        if (this.done) {
            RxJavaPlugins.onError(error);
        } else {
            this.done = true;
            this.downstream.onError(error);
        }

    }

    /**
     * throwIfFatal rethrows fatal errors such as VirtualMachineError. Otherwise the upstream is
     * disposed before the error is signalled, so no further items arrive.
     */
    protected final void fail(Throwable error) {
        Exceptions.throwIfFatal(error);
        this.upstream.dispose();
        this.onError(error);
    }

    public void dispose() {
        this.upstream.dispose();
    }

    public final int requestFusion(int mode) {
        QueueFuseable fusionSource = this.queue;
        // Requests carrying QueueFuseable.BOUNDARY (4) are refused with NONE (0). For example, ANY
        // (3) passed upstream that comes back as SYNC (1) is recorded in sourceMode.
        if (fusionSource != null && (mode & 4) == 0) {
            mode = fusionSource.requestFusion(mode);
            if (mode != 0) {
                this.sourceMode = mode;
            }

            return mode;
        } else {
            return 0;
        }
    }

    public boolean isEmpty() {
        return this.queue.isEmpty();
    }

    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
