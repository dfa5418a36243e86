// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2): settings for a Fetch instance.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
    final Downloader downloader;

    FetchConfiguration(Downloader downloader) {
        this.downloader = downloader;
    }

    public static class Builder {
        private Downloader downloader = new HttpUrlConnectionDownloader();

        /**
         * The context is ignored here; Fetch2's builder keeps the application context for its
         * database and storage.
         */
        public Builder(Context context) {
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(downloader);
        }
    }
}
