/*
 * Callbacks through which FetchListenerManager reports a DownloadStatus that changed, completed or
 * failed.
 */
package app.download;

import app.download.status.DownloadStatus;

public interface DownloadStatusListener {
    void onDownloadChanged(DownloadStatus downloadStatus);

    void onDownloadCompleted(DownloadStatus downloadStatus);

    void onDownloadFailed(DownloadStatus downloadStatus);
}
