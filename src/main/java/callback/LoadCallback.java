package callback;

/**
 * Answer of a shop group loader: onSuccess with the loaded groups (a List, or null when the
 * merge with the stored groups failed), onError with a message when nothing could be loaded.
 */
public class LoadCallback<T> {

    public void onSuccess(Object data) {
    }

    public void onError(String message) {
    }
}
