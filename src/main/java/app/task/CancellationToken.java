package app.task;

/**
 * Read side of a {@link CancellationTokenSource}: tells whether cancellation was requested.
 */
public class CancellationToken {
    private final CancellationTokenSource source;

    CancellationToken(CancellationTokenSource source) {
        this.source = source;
    }

    public boolean isCancellationRequested() {
        return source.isCancellationRequested();
    }
}
