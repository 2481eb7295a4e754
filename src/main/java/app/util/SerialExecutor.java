/*
 * Runs every submitted task on the single thread of a single-thread executor. While a drain is in
 * progress, execute queues new tasks instead of scheduling another drain, and the drain keeps
 * polling until the queue is empty. Its last emptiness check holds the same lock as execute, so a
 * task queued just before the drain ends is still run.
 */
package app.util;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialExecutor implements Executor {

    private boolean enabled = true;
    private volatile boolean running;
    private final Queue queue = new LinkedBlockingQueue();
    private final Executor delegate = Executors.newSingleThreadExecutor();


    private void runAndDrain(Runnable r) {
        this.running = true;
        if (!this.enabled) {
            this.running = false;
            return;
        }
        if (r != null) {
            r.run();
        }
        while (true) {
            drainQueue();
            synchronized (this) {
                if (this.queue.isEmpty() || !this.enabled) {
                    this.running = false;
                    return;
                }
            }
        }
    }


    private void drainQueue() {
        while (!this.queue.isEmpty() && this.enabled) {
            Runnable rn = (Runnable) this.queue.poll();
            if (rn != null) {
                rn.run();
            }
        }
    }

    @Override
    public synchronized void execute(Runnable r) {
        if (!this.enabled) {
            return;
        }
        if (this.running) {
            this.queue.add(r);
        } else {
            // A null task sent here is skipped by runAndDrain, whereas queuing null would make
            // LinkedBlockingQueue throw NullPointerException.
            delegate.execute(() -> runAndDrain(r));
        }
    }
}
