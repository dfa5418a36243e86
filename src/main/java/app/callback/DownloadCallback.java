/*
 * A one-method interface, so a lambda can receive the choice; durationMs is in milliseconds.
 */
package app.callback;

/**
 * The quality sheet's choice: the stream to download, its size text and duration, whether it is
 * audio, and whether the user asked for more resolutions instead.
 */
public interface DownloadCallback {
    void onDownloadRequested(int quality, String url, String sizeMB, long durationMs, boolean isAudio, boolean moreResolution);
}
