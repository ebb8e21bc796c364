// Stand-in for the push SDK's image download callback.
package com.tortetix.firebasesdk.download.callback;

public interface DownloadListener {
    void onDownloadFinish(int taskId);

    void onDownloadError(int taskId);

    void onDownloadException(Exception ex);
}
