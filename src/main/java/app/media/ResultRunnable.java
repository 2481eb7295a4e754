package app.media;

/**
 * A queued thumbnail task; onResult(true) asks it to stop at its next check.
 */
interface ResultRunnable extends Runnable {
    void onResult(boolean cancel);
}
