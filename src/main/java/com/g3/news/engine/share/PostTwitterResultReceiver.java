/*
 * Receives the result broadcasts of the Twitter tweet composer and tells success, failure and
 * cancel apart by the intent action.
 */
package com.g3.news.engine.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 发twitter后的处理
 */
public class PostTwitterResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras are read once before the action is checked, so every branch works from the same
        // bundle.
        Bundle extras = intent.getExtras();

        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {// 发送Image和Message到Twitter成功
            // On success, the tweet id and the share_type extra are read from that bundle.
            Long twitterId = extras.getLong("EXTRA_TWEET_ID");
            String postId = extras.getString("share_type");

        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {// 失败
            // On failure, the composer supplies a retry intent as a parcelable extra.
            Intent retryIntent = extras.getParcelable("EXTRA_RETRY_INTENT");
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {// 发到Twitter，选择后未发，而是取消
        }
    }
}
