// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2core): the HTTP client contract.
package com.tonyodev.fetch2core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

/**
 * Here execute returns the open HttpURLConnection and takes no interrupt monitor, unlike Fetch2's
 * generic Downloader.
 */
public interface Downloader {

    FileDownloaderType getRequestFileDownloaderType(ServerRequest request, Set<FileDownloaderType> supportedFileDownloaderTypes);

    Integer getFileSlicingCount(ServerRequest request, long contentLength);

    /** Opens the connection for the request, redirects followed; the caller reads and disconnects it. */
    HttpURLConnection execute(ServerRequest request) throws IOException;

    enum FileDownloaderType { SEQUENTIAL, PARALLEL }

    class ServerRequest {
        public final String url;
        public final Map<String, String> headers;

        public ServerRequest(String url, Map<String, String> headers) {
            this.url = url;
            this.headers = headers;
        }
    }
}
