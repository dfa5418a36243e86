package callback;

/**
 * Actions the downloads list asks for on one download, by its Fetch id.
 */
public interface DownloadListener {
    void retryDownload(int id);

    void removeDownload(int id);
}
