package com.g3.news.entity.model;

import com.orm.SugarRecord;

/**
 * A comment not yet posted, kept per news item (column M_NEWS_ID).
 */
public class CommentDraft extends SugarRecord {
    private String mNewsId;

    private String mContent;

    public void setNewsId(String newsId) {
        mNewsId = newsId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
