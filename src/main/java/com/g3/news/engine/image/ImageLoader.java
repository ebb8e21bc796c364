package com.g3.news.engine.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.g3.news.R;
import com.g3.news.entity.UrlConfig;

import java.io.File;

import okhttp3.HttpUrl;

/**
 * The app's image loading, over Glide. create (or with) starts a request for a context, the
 * chained calls set it up, and into or downloadOnly sends it.
 */
public class ImageLoader {
    private Context mContext;
    private Object mModel;
    private int mWidth;
    private int mHeight;
    private int mPlaceholder;
    private boolean mCenterCrop;
    private Runnable mOnLoaded;

    private ImageLoader(Context context) {
        mContext = context;
    }

    /**
     * An Activity context ties the request to that activity's lifecycle.
     */
    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(Context context) {
        return create(context);
    }

    /**
     * A URL, file, resource id or any other model Glide loads.
     */
    public ImageLoader load(Object model) {
        mModel = model instanceof String ? toServerUrl((String) model) : model;
        return this;
    }

    public ImageLoader loadUrl(String url) {
        return load(url);
    }

    /**
     * The image is decoded at this size in pixels rather than the view's.
     */
    public ImageLoader resize(Context context, int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public ImageLoader size(Context context, int width, int height) {
        return resize(context, width, height);
    }

    /**
     * The list's placeholder colour shows until the image is there.
     */
    public ImageLoader withDefaultOptions() {
        return placeholder(R.color.normal_image_bg);
    }

    public ImageLoader placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public ImageLoader centerCrop() {
        mCenterCrop = true;
        return this;
    }

    /**
     * Runs on the main thread once the image is ready, not when it fails.
     */
    public ImageLoader onLoaded(Runnable onLoaded) {
        mOnLoaded = onLoaded;
        return this;
    }

    /**
     * Loads for this activity instead of the context given to with.
     */
    public ImageLoader bind(Activity activity) {
        mContext = activity;
        return this;
    }

    public ImageLoader context(Context context) {
        mContext = context;
        return this;
    }

    public void into(ImageView view) {
        DrawableRequestBuilder<Object> request = Glide.with(mContext).load(mModel);
        if (mCenterCrop) {
            request.centerCrop();
        }
        applyOptions(request).into(view);
    }

    /**
     * Targets get the image as a Bitmap.
     */
    @SuppressWarnings("unchecked")
    public void into(Target<? super Bitmap> target) {
        BitmapRequestBuilder<Object, Bitmap> request = Glide.with(mContext).load(mModel).asBitmap();
        if (mCenterCrop) {
            request.centerCrop();
        }
        applyOptions(request).into((Target<Bitmap>) target);
    }

    /**
     * The target gets the downloaded file in Glide's disk cache.
     */
    public void downloadOnly(Target<File> target) {
        Glide.with(mContext).load(mModel).downloadOnly(target);
    }

    @SuppressWarnings("unchecked")
    private <T extends GenericRequestBuilder> T applyOptions(T request) {
        if (mWidth > 0 && mHeight > 0) {
            request.override(mWidth, mHeight);
        }
        if (mPlaceholder != 0) {
            request.placeholder(mPlaceholder);
        }
        if (mOnLoaded != null) {
            request.listener(new RequestListener<Object, Object>() {
                @Override
                public boolean onException(Exception e, Object model, Target<Object> target,
                                           boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target<Object> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    mOnLoaded.run();
                    return false;
                }
            });
        }
        return request;
    }

    /**
     * Images on the code's fixed hosts come from the news server (UrlConfig.toServer).
     */
    private static String toServerUrl(String url) {
        HttpUrl httpUrl = url != null ? HttpUrl.parse(url) : null;
        return httpUrl != null ? UrlConfig.toServer(httpUrl).toString() : url;
    }
}
