// Stand-in for the maker's commerce util image loader: shows an image URL in an ImageView through the app's own loader
// (Glide), which takes images on the code's fixed hosts from the news server.
package com.jb.ga0.commerce.util.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

    private static ImageLoader sInstance;

    private final Context mContext;

    private ImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context);
        }
        return sInstance;
    }

    /**
     * The group, options and listener are not used.
     */
    public void displayImage(ImageView imageView, String group, String url, Object options, Object listener) {
        com.g3.news.engine.image.ImageLoader.create(mContext).load(url).into(imageView);
    }
}
