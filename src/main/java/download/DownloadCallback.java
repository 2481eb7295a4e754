package download;

/**
 * The end of a material download: the saved file's path, or a failure.
 */
public interface DownloadCallback {
    void onSuccess(String path);

    void onError();
}
