// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2): the java.net HTTP(S) client.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HttpUrlConnectionDownloader implements Downloader {

    @Override
    public FileDownloaderType getRequestFileDownloaderType(ServerRequest request, Set<FileDownloaderType> supportedFileDownloaderTypes) {
        // This stub always answers SEQUENTIAL and ignores the supported set; Fetch2's class
        // returns the type it was constructed with, which is SEQUENTIAL by default.
        return FileDownloaderType.SEQUENTIAL;
    }

    @Override
    public Integer getFileSlicingCount(ServerRequest request, long contentLength) {
        return null;
    }

    @Override
    public HttpURLConnection execute(ServerRequest request) throws IOException {
        URL url = new URL(request.url);
        // Redirects are followed here, also between http and https, which HttpURLConnection won't do.
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code < 300 || code > 399 || location == null || redirects == 10) {
                return connection;
            }
            connection.disconnect();
            url = new URL(url, location);
        }
    }
}
