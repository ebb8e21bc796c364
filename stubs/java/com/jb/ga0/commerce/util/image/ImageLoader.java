// Stand-in for the maker's commerce util image loader: shows an image URL in an ImageView, through Glide.
package com.jb.ga0.commerce.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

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
        Glide.with(mContext).load(url).into(imageView);
    }
}
