/*
 * Callback that takes a result of type T and a Throwable in one call.
 */
package app.api;

/**
 * 结果回调结构
 */
public interface ResultCallback<T> {

    void onResult(T t, Throwable err);

}
