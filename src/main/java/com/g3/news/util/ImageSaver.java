/*
 * Saves a remote image to shared storage. The image loader downloads the URL to a local file, and
 * the callback copies that file into a "TOP News" folder on external storage, asks the media
 * scanner to index it, and shows a toast.
 */
package com.g3.news.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.g3.news.engine.image.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageSaver {

    public static void saveImage(Context context, String url) {
        final Context mContext = context;
        ImageLoader.create(context).load(url).downloadOnly(new com.bumptech.glide.request.target.SimpleTarget<File>() {

            @Override
            public void onResourceReady(File resource, final com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
                try {
                    // The saved name is the downloaded file's name with ".jpg" appended; the same
                    // path is rebuilt on the next line for the scan broadcast, so the two must
                    // stay in step.
                    FileUtils.writeStreamToFile(new FileInputStream(resource), Environment.getExternalStorageDirectory().getPath() + "/TOP News/", resource.getName() + ".jpg");
                    String path = Environment.getExternalStorageDirectory().getPath() + "/TOP News/" + resource.getName() + ".jpg";
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    Toast.makeText(mContext, "Saved to folder TOP News in SD card", Toast.LENGTH_LONG).show();


                } catch (FileNotFoundException e) {
                    // A missing source file is only printed, and no toast appears in that case.
                    e.printStackTrace();
                }
            }
        });
    }
}
