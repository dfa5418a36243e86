package app.ads;

import fetch.BaseDownloader;

import java.util.Set;

import transfer.Downloader;

public class FetchConfig extends BaseDownloader {
    public FetchConfig() {
        // The 3 is passed through unchanged.
        super(null, null, 3);
    }

    @Override
    public Downloader.Mode getDownloadMode(Downloader.Request queue, Set<? extends Downloader.Mode> setOfActions) {
        // Always parallel, whatever modes are offered.
        return Downloader.Mode.PARALLEL;
    }

    @Override
    public Integer getSliceCount(Downloader.Request queue, long bytesPerSecond) {
        // Fixed slice count; the measured speed is ignored.
        return 20;
    }
}
