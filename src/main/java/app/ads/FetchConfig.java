package app.ads;

import com.tonyodev.fetch2.HttpUrlConnectionDownloader;

import java.util.Set;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfig extends HttpUrlConnectionDownloader {
    public FetchConfig() {
        super();
    }

    @Override
    public Downloader.FileDownloaderType getRequestFileDownloaderType(Downloader.ServerRequest queue, Set<Downloader.FileDownloaderType> setOfActions) {
        // Always parallel, whatever modes are offered.
        return Downloader.FileDownloaderType.PARALLEL;
    }

    @Override
    public Integer getFileSlicingCount(Downloader.ServerRequest queue, long bytesPerSecond) {
        // Fixed slice count; the measured speed is ignored.
        return 20;
    }
}
