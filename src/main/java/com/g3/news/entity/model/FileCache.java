/*
 * Sugar ORM record tracking one URL with its content length and a cached flag that setCached can
 * only turn on.
 */
package com.g3.news.entity.model;

import com.orm.dsl.Unique;
import com.orm.SugarRecord;

public class FileCache extends SugarRecord {
    @Unique
    private String mUrl;

    private long mContentLength;

    private boolean mCached = false;

    public FileCache() {
    }

    public FileCache(String url, long contentLength) {
        mUrl = url;
        mContentLength = contentLength;
    }

    public void setCached() {
        mCached = true;
    }
}
