/*
 * A Fetch downloader based on the HttpUrlConnection one that always asks for ranged, parallel
 * transfers split into a fixed number of slices.
 */
package app.ads;

import com.tonyodev.fetch2.HttpUrlConnectionDownloader;

import java.util.Set;

import com.tonyodev.fetch2core.Downloader;

public class ParallelDownloader extends HttpUrlConnectionDownloader {
    public ParallelDownloader() {
        super();
    }

    /**
     * The offered set is never read, so PARALLEL is returned even when it is not among the
     * supported types.
     */
    @Override
    public Downloader.FileDownloaderType getRequestFileDownloaderType(Downloader.ServerRequest request, Set<Downloader.FileDownloaderType> supportedFileDownloaderTypes) {
        // Always parallel, whatever modes are offered.
        return Downloader.FileDownloaderType.PARALLEL;
    }

    @Override
    public Integer getFileSlicingCount(Downloader.ServerRequest request, long contentLength) {
        // Fixed slice count; the content length is ignored.
        return 20;
    }
}
