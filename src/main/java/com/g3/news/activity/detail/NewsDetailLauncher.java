package com.g3.news.activity.detail;

import android.app.Activity;
import android.content.Intent;

import com.g3.news.entity.model.NewsBean;

/**
 * Opens a news detail page. (The members LinkActivity calls; helper B2 writes the full class.)
 */
public class NewsDetailLauncher {

    public static Builder start(Activity activity, NewsBean news, String source) {
        return new Builder(news);
    }

    public static class Builder {
        private final NewsBean mNews;
        private int mSourceType;

        Builder(NewsBean news) {
            mNews = news;
        }

        /**
         * The "FROM" the detail page reads.
         */
        public Builder setSourceType(int sourceType) {
            mSourceType = sourceType;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("NEWS", mNews);
            intent.putExtra("FROM", mSourceType);
            intent.putExtra("CHANNEL", mNews.getChannel());
            activity.startActivity(intent);
        }
    }
}
