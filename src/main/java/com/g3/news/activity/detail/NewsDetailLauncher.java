package com.g3.news.activity.detail;

import android.app.Activity;
import android.content.Intent;

import com.g3.news.entity.model.NewsBean;

/**
 * Opens the news detail screen for one news item:
 * {@code NewsDetailLauncher.start(activity, news, channel).setSourceType(1).start(activity)}.
 */
public class NewsDetailLauncher {

    /**
     * @param channel the channel or list the news was opened from
     */
    public static Builder start(Activity activity, NewsBean news, String channel) {
        return new Builder(news, channel);
    }

    public static class Builder {
        private final NewsBean mNews;
        private final String mChannel;
        private int mSourceType;
        private int mEnterAnim;
        private int mExitAnim;

        private Builder(NewsBean news, String channel) {
            mNews = news;
            mChannel = channel;
        }

        /**
         * Where the user came from, as NewsDetailActivity reads its "FROM" extra (1 a
         * notification, 2 a shared link, ...).
         */
        public Builder setSourceType(int sourceType) {
            mSourceType = sourceType;
            return this;
        }

        /**
         * The detail screen of this version has one way in; the type is taken and not used.
         */
        public Builder setTransitionType(int transitionType) {
            return this;
        }

        public Builder setEnterAnim(int enterAnim) {
            mEnterAnim = enterAnim;
            return this;
        }

        public Builder setExitAnim(int exitAnim) {
            mExitAnim = exitAnim;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("NEWS", mNews);
            intent.putExtra("FROM", mSourceType);
            intent.putExtra("CHANNEL", mChannel);
            activity.startActivity(intent);
            if (mEnterAnim != 0 || mExitAnim != 0) {
                activity.overridePendingTransition(mEnterAnim, mExitAnim);
            }
        }
    }
}
