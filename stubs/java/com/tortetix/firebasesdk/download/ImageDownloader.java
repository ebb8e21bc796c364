// Stand-in for the push SDK's notification image download: nothing is fetched, every download reports an exception.
package com.tortetix.firebasesdk.download;

import android.os.Environment;

import com.tortetix.firebasesdk.download.callback.DownloadListener;

import java.io.IOException;

public class ImageDownloader {
    /**
     * Where a downloaded image would be kept.
     */
    public static String imagePath = Environment.getExternalStorageDirectory() + "/firebasesdk/image";

    public static void download(String url, DownloadListener listener) {
        listener.onDownloadException(new IOException("image download is not available: " + url));
    }
}
