/*
 * Opens a news detail page from a link. It reads the news_id query parameter of the intent's data
 * URI, fetches that story from ApiClient, hands it to NewsDetailLauncher and then closes itself. A
 * missing URI, a URI without a query or a failed fetch just finishes the activity.
 */
package com.g3.news.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailLauncher;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.model.NewsBean;
import com.jb.ga0.commerce.util.LogUtils;

import rx.Subscriber;

public class LinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        String dataString = getIntent().getDataString();
        LogUtils.d("getDataString", "" + dataString);
        if (dataString == null) {
            finish();
            return;
        }

        String newsId = null;

        // The argument is a regex, so the question mark is escaped; only the part between the
        // first and second ? is read as the query.
        String[] split = dataString.split("\\?");

        if (split.length >= 2) {

            String params = split[1];

            String[] split1 = params.split("&");

            for (String string : split1) {
                if (string.startsWith("news_id")) {
                    // Takes whatever follows the eight-character prefix news_id=, so
                    // ...?a=1&news_id=42 gives 42; the first matching parameter wins.
                    newsId = string.substring("news_id=".length());
                    break;
                }
            }

            ApiClient.getInstance().fetchNewsDetail(newsId).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    finish();
                }

                @Override
                public void onNext(Object newsInfo) {
                    openNewsDetail((NewsBean) newsInfo);
                }
            });


        } else {
            finish();
            return;
        }


    }

    public void openNewsDetail(NewsBean newsInfo) {
        NewsDetailLauncher.start(this, newsInfo, "Share")
                .setSourceType(2)
                .start(this);
        // The activity finishes right after launching the detail page, so it does not stay on the
        // back stack.
        finish();
    }
}
