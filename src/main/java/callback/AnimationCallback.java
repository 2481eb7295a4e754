package callback;

/**
 * Told when a preview pager's intro animation has finished.
 */
public interface AnimationCallback {
    void onFinished();
}
