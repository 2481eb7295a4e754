/*
 * Callback contract for a long-running job: start, integer progress, stop and error.
 */
package mobi.alriro.ffplayerlib.core;

public interface CodingListener {
    void start();
    void codingProgress(int progress);
    void stop();
    void onError();
}
