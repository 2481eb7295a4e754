/*
 * Cancellable job that reports to a CodingListener set on it.
 */
package mobi.alriro.ffplayerlib.core;

public interface PlayerController {
    void cancel();
    void setListener(CodingListener listener);
}
