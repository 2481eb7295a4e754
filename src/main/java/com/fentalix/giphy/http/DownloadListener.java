/*
 * Callbacks a download reports through: completion, whole-percent progress and an error message.
 */
package com.fentalix.giphy.http;

public interface DownloadListener {

    void onSuccess();

    void onDownloading(int progress);

    void onFailed(String errmsg);
}
