/*
 * Callbacks for a text request: the response body on success, or the error message.
 */
package com.fentalix.giphy.http;

public interface OkhttpListener {
    void onSuccess(String result);
    void onFail(String errMsg);
}
